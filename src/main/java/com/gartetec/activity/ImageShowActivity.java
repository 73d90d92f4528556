/*
 * Full-screen image viewer: onCreate reads the image_url extra and hands it to the shared
 * Universal Image Loader together with the application's display options, which load the picture
 * into imageView. Both the surrounding layout and the image send their clicks to onClick, which
 * finishes the activity.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看大图: shows the picture at extra "image_url" over the whole screen; a tap closes it.
 */
public class ImageShowActivity extends Activity implements View.OnClickListener {

	private LinearLayout llImage;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_show);
		String imageUrl = getIntent().getStringExtra("image_url");

		llImage = (LinearLayout) findViewById(R.id.ll_image);
		llImage.setOnClickListener(this);
		imageView = (ImageView) findViewById(R.id.imageView);
		// The image gets its own listener as well, so a tap on the picture closes the screen just
		// as a tap on the margin does.
		imageView.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(imageUrl, imageView, BilkApplication.getInstance().getDisplayImageOptions());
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
		finish();
	}
}
