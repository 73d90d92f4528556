/*
 * Shows the about page: a close icon and the app's version name, read from the package manager for
 * this app's own package. setContentView runs before initView, so the views exist when initView
 * looks them up. onResume and onPause hand the screen to Baidu's StatService.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gartetec.R;

/**
 * 关于我们: the GP about page, with the app's version name.
 */
public class GPAboutUsActivity extends Activity implements View.OnClickListener {

	private ImageView iv_canel;
	private TextView tv_version_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gp_abount_us);
		initView();
	}

	private void initView() {
		iv_canel = (ImageView) findViewById(R.id.iv_canel);
		iv_canel.setOnClickListener(this);
		tv_version_name = (TextView) findViewById(R.id.tv_version_name);
		try {
			// Flag 0 asks for no extra package details, since only versionName is needed. If the
			// lookup throws, the stack trace is printed and the text view keeps its layout text.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			tv_version_name.setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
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
		case R.id.iv_canel:
			finish();
			break;
		default:
			break;
		}
	}
}
