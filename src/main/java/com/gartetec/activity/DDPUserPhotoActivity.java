/*
 * Shows the user's photos in a paged grid and lets them add one with the camera or from the
 * gallery. GetDDPUserPhotoTask fetches the page in currentPage and appends it to the adapter. The
 * scroll listener moves to the next page when the grid stops on its last item. A new photo's local
 * path goes into localPicPath, and a TO_UPLOAD_PHOTO message makes the handler upload that file.
 * DDPSavePhotoTask then saves the returned uploadPicPath for the user and puts the new photo first
 * in the grid.
 */
package com.gartetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldanex.common.utils.FileUtils;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.DDPUserPhotoAdapter;
import com.gartetec.model.DDPUserPhoto;
import com.gartetec.model.UploadImageResult;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.gartetec.utils.UploadLogo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDPUserPhotoActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {

	private ImageView ivCancel;
	private ImageView iv_take_photo, iv_local_upload;
	private GridView gvuserphoto;
	private DDPUserPhotoAdapter ddpUserPhotoAdapter;
	/**
	 * The 1-based page to request next. GetDDPUserPhotoTask reads it when it runs, and it is reset
	 * to 1 whenever the edit mode changes.
	 */
	private int currentPage = 1;
	/**
	 * The page count from the latest list response. It stays 0 until the first response sets it.
	 */
	private int totalPage;
	private TextView tvEdit;
	private boolean isDel;
	private UploadLogo logoUpload;
	/**
	 * The path the server returned for the uploaded file. DDPSavePhotoTask saves this value, and
	 * it is cleared before each new camera or gallery pick.
	 */
	private String uploadPicPath;
	/**
	 * The local file path of the photo to upload. onActivityResult sets it, and the handler reads
	 * it when it starts the upload.
	 */
	private String localPicPath;
	private Bitmap photo;
	/**
	 * The folder for camera photos, built once from the external storage root when the activity
	 * object is created.
	 */
	private String saveDir = Environment.getExternalStorageDirectory().getPath() + "/temp_image";
	private File file;
	public static final int REQUEST_CODE_TAKE_PHOTO = 1;
	public static final int REQUEST_CODE_PICK_PHOTO = 2;
	/**
	 * The what-code of the message that starts an upload of localPicPath. The two request codes
	 * above tell camera and gallery results apart in onActivityResult.
	 */
	public static final int TO_UPLOAD_PHOTO = 1002;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_UPLOAD_PHOTO:
				// The handler runs on the main thread, so the upload runs in the background.
				new AsyncTask<String, Void, UploadImageResult>() {
					@Override
					protected UploadImageResult doInBackground(String... path) {
						//返回图片路径
						String logo="file";
						// The upload uses the field name file, and the extra form parameters map
						// that same name to itself.
						Map<String, String> logoParams = new HashMap<String, String>();
						logoParams.put(logo, logo);
						return logoUpload.uploadFile(path[0], logo, "http://www.shop.example/mobilecode.php?m=ddp&a=uploadPhoto", logoParams);
					}

					@Override
					protected void onPostExecute(UploadImageResult uploadResult) {
						// A blank image path in the upload result counts as failure. Otherwise the
						// second step records the uploaded path for the user.
						uploadPicPath=uploadResult.getImagePath();
						if(StringUtils.isBlank(uploadPicPath)){
							ToastUtil.showMessage("上传图片失败,请重新上传");
						}else{
							new DDPSavePhotoTask().execute();
						}
					}
				}.execute(localPicPath);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddp_user_photo);
		initView();
	}

	private void initView() {
		ivCancel = (ImageView) findViewById(R.id.title_bar_left);
		ivCancel.setOnClickListener(this);

		ddpUserPhotoAdapter = new DDPUserPhotoAdapter(getLayoutInflater(), this, false);

		iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
		iv_take_photo.setOnClickListener(this);

		iv_local_upload = (ImageView) findViewById(R.id.iv_local_upload);
		iv_local_upload.setOnClickListener(this);

		gvuserphoto = (GridView) findViewById(R.id.gv_user_photo);
		gvuserphoto.setAdapter(ddpUserPhotoAdapter);
		gvuserphoto.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gvuserphoto.setOnScrollListener(this);
		gvuserphoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked cell's ViewHolder tag supplies the relative photo path. That path is
				// prefixed with the site root to give the full image_url that ImageShowActivity
				// receives.
				DDPUserPhotoAdapter.ViewHolder vh = (DDPUserPhotoAdapter.ViewHolder) view.getTag();
				Intent intent = new Intent();
				intent.putExtra("image_url", "http://www.shop.example/" + vh.getPhotoUrl());
				intent.setClass(DDPUserPhotoActivity.this, ImageShowActivity.class);
				startActivity(intent);
			}
		});
		logoUpload=UploadLogo.getInstance();
		
		tvEdit = (TextView) findViewById(R.id.tv_edit);
		tvEdit.setOnClickListener(this);

		// Loads page 1 once the grid, its adapter and its listeners are in place.
		new GetDDPUserPhotoTask().execute();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.tv_edit:
			// Switching mode replaces the adapter with a fresh, empty one (the third argument is
			// true in edit mode). The grid is then reloaded from the first page.
			if (isDel) {
				tvEdit.setText("编辑");
				ddpUserPhotoAdapter = new DDPUserPhotoAdapter(getLayoutInflater(), this, false);
			} else {
				tvEdit.setText("取消编辑");
				ddpUserPhotoAdapter = new DDPUserPhotoAdapter(getLayoutInflater(), this, true);
			}
			gvuserphoto.setAdapter(ddpUserPhotoAdapter);
			currentPage = 1;
			new GetDDPUserPhotoTask().execute();
			// This flips after the reload has started, because the branch above tests the old
			// value. A true isDel therefore means the adapter now in use was built with true.
			isDel = !isDel;
			break;
		case R.id.iv_take_photo:
			// Clearing both paths keeps a path left over from an earlier photo from being uploaded
			// or saved again.
			localPicPath=null;
			uploadPicPath=null;
			destoryImage();
			// The camera is launched only while external storage is mounted, because its result is
			// written under saveDir.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
			} else {
				Toast.makeText(this, "sdcard无效或没有插入!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_local_upload:
			localPicPath=null;
			uploadPicPath=null;
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Obtained up front for whichever branch ends by sending TO_UPLOAD_PHOTO.
		Message msg=Message.obtain();
		if (requestCode == REQUEST_CODE_TAKE_PHOTO && resultCode == RESULT_OK) {
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				Log.v("TestFile", "SD card is not avaiable/writeable right now.");
				return;
			}

			// With no output file requested, the camera returns a thumbnail Bitmap under the data
			// extra.
			Bundle bundle = data.getExtras();
			Bitmap photo = (Bitmap) bundle.get("data");
			FileOutputStream fos = null;
			File cameraPhotoDir = new File(saveDir);
			cameraPhotoDir.mkdirs();
			// A random name keeps each capture from overwriting an earlier file in saveDir.
			String fileName=FileUtils.generateRandomFileName()+".jpg";
			File f = new File(cameraPhotoDir, fileName);
			try {
				fos = new FileOutputStream(f);
				// Quality 100 writes the thumbnail at full JPEG quality. localPicPath is set only
				// after the output stream has opened.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				localPicPath=f.getPath();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// Flushing and closing in finally releases the file even when compress throws.
				try {
					if (fos != null) {
						fos.flush();
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Posting to the handler starts the upload on a new AsyncTask from the main thread.
			msg.what=TO_UPLOAD_PHOTO;
			handler.sendMessage(msg);
		}else if(requestCode==REQUEST_CODE_PICK_PHOTO && resultCode==RESULT_OK){
			if(data==null){
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
			Uri photoUri = data.getData();
			if (photoUri == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
			
			String[] proj={MediaStore.Images.Media.DATA};
			// Resolves the picked content URI to a file path through the DATA column. With no
			// cursor, localPicPath stays null and the check below rejects it. The cursor is closed
			// here, so it is not a managed one that the activity would requery when it restarts.
			Cursor  cursor = getContentResolver().query(photoUri,proj,null,null ,null);
			if(cursor!=null){
				int column_index=cursor.getColumnIndexOrThrow(proj[0]);
				cursor.moveToFirst();
				localPicPath=cursor.getString(column_index);
				cursor.close();
			}

			 // Only paths ending in .png, .PNG, .jpg, .JPG or .jpeg pass. For example, a.jpeg is
			 // uploaded, while a.JPEG or a.gif gets the error toast.
			 if(localPicPath==null ||
	                     !(localPicPath.endsWith(".png")||localPicPath.endsWith(".PNG")||localPicPath.endsWith(".jpg")||localPicPath.endsWith(".JPG")||localPicPath.endsWith(".jpeg")))
	         {
	             Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
	         }else{
	        	 msg.what=TO_UPLOAD_PHOTO;
					handler.sendMessage(msg);
	         }
		}
	}
	
	/**
	 * Recycles the bitmap held in the photo field, if there is one, and drops the reference.
	 */
	private void destoryImage() {
		if (photo != null) {
			photo.recycle();
			photo = null;
		}
	}
	
	/**
	 * The second step of adding a photo. It records uploadPicPath against the current user and
	 * turns the returned data into a DDPUserPhoto.
	 */
	class DDPSavePhotoTask extends AsyncTask<Void, Void, NetworkBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			String userId = BilkApplication.getInstance().getUserId_2();
			NetworkBean data = BilkApplication.getInstance().getNetApi().saveUserPhoto(userId, uploadPicPath);
			return data;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			// A failed save adds no photo; the user is asked to upload again.
			if (result == null) {
				ToastUtil.showMessage("上传图片失败,请重新上传");
				return;
			}
			JSONObject data=result.getData();
			DDPUserPhoto photo = new DDPUserPhoto(data);
			// Inserting at position 0 shows the new photo first without reloading the pages
			// already shown.
			ddpUserPhotoAdapter.addItem(0, photo);
			ddpUserPhotoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// When scrolling stops with the last adapter item visible, the next page is requested.
			// currentPage rises before the check. With totalPage 2 and page 2 shown, it becomes 3
			// and only the no-more toast appears, and each later stop at the end raises it again.
			if (view.getLastVisiblePosition() == (ddpUserPhotoAdapter.getCount() - 1)) {
				currentPage++;
				if (currentPage <= totalPage) {
					new GetDDPUserPhotoTask().execute();
				} else {
					ToastUtil.showMessage("没有更多了");
					return;
				}
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Fetches page currentPage of the user's photos and appends its entries to the adapter, after
	 * the pages already loaded.
	 */
	class GetDDPUserPhotoTask extends AsyncTask<Void, Void, NetworkBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			String userId = BilkApplication.getInstance().getUserId_2();
			NetworkBean networkBean = BilkApplication.getInstance().getNetApi().userPhotoList(userId,
					String.valueOf(currentPage));
			return networkBean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					JSONArray jsonArray = result.getData().getJSONArray("list");
					// The total_page value from each response bounds later page requests in
					// onScrollStateChanged.
					totalPage = result.getData().getInt("total_page");
					// An empty list leaves the grid unchanged, but totalPage is still updated.
					if (jsonArray != null && jsonArray.length() > 0) {
						List<DDPUserPhoto> list = new ArrayList<DDPUserPhoto>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jo = jsonArray.getJSONObject(i);
							DDPUserPhoto ddpUserPhoto = new DDPUserPhoto(jo);
							list.add(ddpUserPhoto);
						}
						// Items are added only after the loop, so a JSONException on any entry
						// drops that whole page.
						ddpUserPhotoAdapter.addAll(list);
						ddpUserPhotoAdapter.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
