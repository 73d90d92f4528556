/*
 * Binds user photos into list rows and, when built with isDel true, lets the user delete a photo
 * after a confirmation dialog. getView loads each image from a fixed media host plus the item's
 * photo URL and records the photo id and URL on a ViewHolder. Confirming the dialog runs
 * DDPDelPhotoTask, which sends the delete request off the main thread with the holder's photo id
 * and the application's user id, then on success removes the matching item and refreshes the list.
 */
package com.gartetec.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.DDPUserPhoto;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;

public class DDPUserPhotoAdapter extends BaseListAdapter<DDPUserPhoto> {

	LayoutInflater inflater;
	private Context context;
	/**
	 * Set once in the constructor; when false no click listener is attached and the delete icon
	 * keeps its layout visibility.
	 */
	private boolean isDel;

	public DDPUserPhotoAdapter(LayoutInflater inflater, Context context, boolean isDel) {
		this.inflater = inflater;
		this.context = context;
		this.isDel = isDel;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so each holder, with its photo id and listener, belongs to
		// exactly one row.
		final ViewHolder holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.item_ddp_user_photo, null);
		holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
		holder.ib_del = (ImageView) convertView.findViewById(R.id.ib_del);
		convertView.setTag(holder);

		DDPUserPhoto item = getItem(position);
		// A blank URL skips loading and leaves the image view as inflated.
		if (StringUtils.isNotBlank(item.getPhoto_url())) {
			ImageLoader.getInstance().displayImage("http://www.media-host.example/" + item.getPhoto_url(), holder.iv_photo,
					BilkApplication.getInstance().getDisplayImageOptions());
		}
		// The delete task later reads this id to know which photo the row was bound to.
		holder.photoId = item.getPhoto_id();
		holder.photoUrl = item.getPhoto_url();

		if (isDel) {
			holder.ib_del.setVisibility(View.VISIBLE);
			holder.ib_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new AlertDialog.Builder(context).setTitle("确定删除吗？").setIcon(android.R.drawable.ic_dialog_info)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The position is captured when the row is bound. The row to
									// remove is looked up by photo id after the request returns.
									new DDPDelPhotoTask(holder, position).execute();
								}
							}).setNegativeButton("手抖按错了", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
				}
			});
		}

		return convertView;
	}

	/**
	 * An inner, non-static task, so its post-execute step can reach the adapter's getCount,
	 * getItem and remove.
	 */
	class DDPDelPhotoTask extends AsyncTask<Void, Void, NetworkBean> {
		ViewHolder vh;
		int position;

		public DDPDelPhotoTask(ViewHolder holder, int position) {
			this.vh = holder;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			String photoId = vh.getPhotoId();
			String userId = BilkApplication.getInstance().getUserId_2();
			return BilkApplication.getInstance().getNetApi().delDDPUserPhoto(userId, photoId);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			// Only the response code string 10020 counts as success; any other code shows nothing
			// and leaves the list unchanged.
			if (result.getCode().equals("10020")) {
				ToastUtil.showMessage("删除成功!");
				// The break stops at the first item with the same id, so any duplicates stay, and
				// no match removes nothing.
				for (int i = 0; i < getCount(); i++) {
					if (StringUtils.equals(getItem(i).getPhoto_id(), vh.getPhotoId())) {
						remove(getItem(i));
						break;
					}
				}
				// Called even when no item matched.
				DDPUserPhotoAdapter.this.notifyDataSetChanged();
			}
		}
	}

	public class ViewHolder {
		ImageView iv_photo;
		ImageView ib_del;
		String photoId;
		String photoUrl;

		public String getPhotoId() {
			return photoId;
		}

		public String getPhotoUrl() {
			return photoUrl;
		}
	}
}
