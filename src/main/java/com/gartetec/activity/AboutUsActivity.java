/*
 * Shows the about-us web page from ApiUrlConfig.ABOUT_US in a WebView under the usual title bar,
 * whose left button closes the screen; page statistics are reported in onResume and onPause.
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
 * 关于我们: the about-us page.
 */
public class AboutUsActivity extends Activity implements View.OnClickListener {

	private ImageView ivLeft;
	private TextView tvCenter;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);

		tvCenter = (TextView) findViewById(R.id.title_bar_center);
		tvCenter.setText("关于我们");
		tvCenter.setVisibility(View.VISIBLE);
		ivLeft = (ImageView) findViewById(R.id.title_bar_left);
		ivLeft.setVisibility(View.VISIBLE);
		ivLeft.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webview);
		// With a WebViewClient set, links opened from the page load inside this WebView rather
		// than being handed to an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(ApiUrlConfig.ABOUT_US);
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
