/*
 * Shows a three-button dialog for getting one picture. Taking a photo sends the camera a new file
 * in the cache directory. Picking one opens the gallery. onActivityResult turns either answer into
 * a local path and hands the caller's own intent back with it. photoFile is set in takePhoto
 * before the camera starts and is read when the result arrives. It is kept in the saved state so
 * that the result can still find it if this activity was recreated while the camera was open.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.gartetec.R;
import com.gartetec.utils.ToastUtil;

import java.io.File;

/**
 * 选择图片: takes a photo or picks one from the gallery. The result is RESULT_OK with the local
 * file path in "photo_path"; every extra the caller sent (such as "position" or "order_item_id")
 * comes back with it.
 */
public class SelectPicActivity extends Activity implements View.OnClickListener {

	private static final int REQUESTCODE_TAKE_PHOTO = 1;
	private static final int REQUESTCODE_PICK_PHOTO = 2;

	private LinearLayout dialogLayout;
	private Button btnTakePhoto;
	private Button btnPickPhoto;
	private Button btnCancel;
	/** 拍照保存的文件 */
	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView adds the content, so this
		// call comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_select);
		// Restores the file name saved by onSaveInstanceState. Without it, a camera result that
		// arrives after recreation would find photoFile null and show the error toast.
		if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
			photoFile = new File(savedInstanceState.getString("photo_file"));
		}
		dialogLayout = (LinearLayout) findViewById(R.id.dialog_layout);
		dialogLayout.setOnClickListener(this);
		btnTakePhoto = (Button) findViewById(R.id.btn_take_photo);
		btnTakePhoto.setOnClickListener(this);
		btnPickPhoto = (Button) findViewById(R.id.btn_pick_photo);
		btnPickPhoto.setOnClickListener(this);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoFile != null) {
			outState.putString("photo_file", photoFile.getAbsolutePath());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			takePhoto();
			break;
		case R.id.btn_pick_photo:
			pickPhoto();
			break;
		// Covers btn_cancel and the dialog_layout background. Finishing without setResult returns
		// RESULT_CANCELED to the caller.
		default:
			finish();
			break;
		}
	}

	private void takePhoto() {
		// getExternalCacheDir returns null when external storage is not available, and the app's
		// internal cache is then used instead.
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		// The name is the current millisecond time, so each new photo gets its own file.
		photoFile = new File(dir, System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		startActivityForResult(intent, REQUESTCODE_TAKE_PHOTO);
	}

	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, REQUESTCODE_PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery returns here with no toast, and the dialog stays open.
		if (resultCode != RESULT_OK) {
			return;
		}
		String photoPath = null;
		if (requestCode == REQUESTCODE_TAKE_PHOTO) {
			// photoFile is null only if no photo was started in this instance or in the state it
			// restored.
			if (photoFile != null) {
				photoPath = photoFile.getAbsolutePath();
			}
		} else if (requestCode == REQUESTCODE_PICK_PHOTO && data != null && data.getData() != null) {
			photoPath = getPath(data.getData());
		}
		// The activity stays open after the toast, so the user can try either button again.
		if (photoPath == null) {
			ToastUtil.showMessage("选择图片文件不正确");
			return;
		}
		Intent intent = getIntent();
		intent.putExtra("photo_path", photoPath);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * The file path of a picked picture: a file: uri gives its path, a content: uri is looked up
	 * in the media store.
	 */
	private String getPath(Uri uri) {
		// Returns null when the query gives no cursor or no row. getColumnIndexOrThrow throws if
		// the provider has no DATA column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
