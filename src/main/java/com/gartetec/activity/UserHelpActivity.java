/*
 * Shows the help page at ApiUrlConfig.USERHELP in a WebView under a fixed title, and the title
 * bar's left icon closes the page.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gartetec.R;
import com.gartetec.network.ApiUrlConfig;

/**
 * 用户帮助: the user help page.
 */
public class UserHelpActivity extends Activity implements View.OnClickListener {

	private ImageView ivLeft;
	private TextView tvCenter;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		tvCenter = (TextView) findViewById(R.id.title_bar_center);
		tvCenter.setText("用户帮助");
		tvCenter.setVisibility(View.VISIBLE);
		ivLeft = (ImageView) findViewById(R.id.title_bar_left);
		ivLeft.setVisibility(View.VISIBLE);
		ivLeft.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webView);
		// A WebViewClient keeps navigations inside this WebView instead of passing them to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(ApiUrlConfig.USERHELP);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is reported together with the onPause call so the stats service can time this page.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left title icon closes the page, and other ids are ignored.
		case R.id.title_bar_left:
			finish();
			break;
		default:
			break;
		}
	}
}
