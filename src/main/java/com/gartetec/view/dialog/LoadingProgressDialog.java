/*
 * Builds a centred loading dialog with a frame animation and a message. Use createDialog, since it
 * sets the content view that onWindowFocusChanged and setMessage look up.
 */
package com.gartetec.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetec.R;

/**
 * 加载中对话框: a turning image and a message.
 */
public class LoadingProgressDialog extends Dialog {

	public LoadingProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static LoadingProgressDialog createDialog(Context context) {
		LoadingProgressDialog loadingProgressDialog = new LoadingProgressDialog(
				context, R.style.LoadingProgressDialog);
		loadingProgressDialog.setContentView(R.layout.dialog_progress_loading);
		loadingProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return loadingProgressDialog;
	}

	/**
	 * The frame animation can only start once the window is shown.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change, gained or lost. It needs loadingImageView with an
		// AnimationDrawable background, or it throws.
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
	}

	public LoadingProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		// Before a content view is set, nothing is found and the message is ignored.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		return this;
	}
}
