/*
 * Loads any page given by the "url" extra in a WebView, under the title given by the "title"
 * extra. JavaScript is enabled for that page, and the left title icon closes the activity.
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

/**
 * 网页查看: shows the page of extra "url" under the title of extra "title".
 */
public class WebViewActivity extends Activity implements View.OnClickListener {

	private ImageView ivLeft;
	private TextView tvCenter;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");

		tvCenter = (TextView) findViewById(R.id.title_bar_center);
		// If the "title" extra is missing, setText(null) leaves the title empty.
		tvCenter.setText(title);
		tvCenter.setVisibility(View.VISIBLE);
		ivLeft = (ImageView) findViewById(R.id.title_bar_left);
		ivLeft.setVisibility(View.VISIBLE);
		ivLeft.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webView);
		// JavaScript is turned on only on this generic page. The agreement and help pages leave it
		// off.
		webView.getSettings().setJavaScriptEnabled(true);
		// This keeps followed links inside the view rather than opening them in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		case R.id.title_bar_left:
			finish();
			break;
		default:
			break;
		}
	}
}
