/*
 * Renders gift package order reviews: reviewer head image, name, group, text, formatted creation
 * time and up to five review pictures. getView reuses recycled rows through a ViewHolder, hides
 * every picture slot and the picture strip, then fills slots in list order from the item's picture
 * list. Tapping a picture opens ImageShowActivity with the full image URL, built from the picture
 * object stored in the tapped view's tag.
 */
package com.gartetec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldanex.common.utils.DateUtils;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.ImageShowActivity;
import com.gartetec.model.GPGiftPackageOrderAppraise;
import com.gartetec.model.GPGiftPackageOrderAppraisePicture;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;

public class GPGiftPackageAppraiseAdapter extends BaseListAdapter<GPGiftPackageOrderAppraise> {

	private LayoutInflater inflater;
	private Context context;

	public GPGiftPackageAppraiseAdapter(LayoutInflater inflater, Context context) {
		this.inflater = inflater;
		this.context = context;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_shop_goods_appraise, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_user_nickname = (TextView) convertView.findViewById(R.id.tv_user_nickname);
			holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
			holder.iv_1 = (ImageView) convertView.findViewById(R.id.iv_1);
			holder.iv_2 = (ImageView) convertView.findViewById(R.id.iv_2);
			holder.iv_3 = (ImageView) convertView.findViewById(R.id.iv_3);
			holder.iv_4 = (ImageView) convertView.findViewById(R.id.iv_4);
			holder.iv_5 = (ImageView) convertView.findViewById(R.id.iv_5);
			holder.ll_iv_list = (LinearLayout) convertView.findViewById(R.id.ll_iv_list);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GPGiftPackageOrderAppraise gpoa = getItem(position);
		// Without a head URL, cancelling the pending load and clearing the drawable keeps a
		// recycled row from showing the previous reviewer's image.
		if (StringUtils.isNotBlank(gpoa.getUser_head_url())) {
			ImageLoader.getInstance().displayImage("http://www.media-host.example/" + gpoa.getUser_head_url(), holder.iv_head,
					BilkApplication.getInstance().getDisplayImageOptions());
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_head);
			holder.iv_head.setImageDrawable(null);
		}
		holder.tv_user_nickname.setText(gpoa.getUser_name());
		holder.tv_group_name.setText(gpoa.getUser_group_name());
		holder.tv_content.setText(gpoa.getContent());
		// create_time must be numeric text; Long.valueOf throws NumberFormatException otherwise.
		// DateUtils formats it as year/month/day hours:minutes:seconds.
		String timestamp2Date = DateUtils.timestamp2Date(Long.valueOf(gpoa.getCreate_time()), "yyyy/MM/dd HH:mm:ss");
		holder.tv_create_time.setText(timestamp2Date);
		// Everything is reset on each bind because rows are recycled; without this, a review with
		// two pictures could still show slots three to five from an earlier review. INVISIBLE
		// rather than GONE keeps unused slots taking space, so filled slots keep their places.
		holder.ll_iv_list.setVisibility(View.GONE);
		holder.iv_1.setVisibility(View.INVISIBLE);
		holder.iv_2.setVisibility(View.INVISIBLE);
		holder.iv_3.setVisibility(View.INVISIBLE);
		holder.iv_4.setVisibility(View.INVISIBLE);
		holder.iv_5.setVisibility(View.INVISIBLE);
		// An empty picture list leaves the strip hidden.
		if (gpoa.getOrderAppraisePictureList().size() > 0) {
			ImageView iv = null;
			// List index i maps to holder.iv_1 for i == 0, iv_2 for 1, iv_3 for 2, iv_4 for 3 and iv_5 for 4.
			for (int i = 0; i < gpoa.getOrderAppraisePictureList().size(); i++) {
				if (i == 0) {
					iv = holder.iv_1;
				} else if (i == 1) {
					iv = holder.iv_2;
				} else if (i == 2) {
					iv = holder.iv_3;
				} else if (i == 3) {
					iv = holder.iv_4;
				} else if (i == 4) {
					iv = holder.iv_5;
				} else {
					// Pictures past the fifth are ignored: with seven pictures, slots one to five
					// show indexes 0 to 4 and the loop stops at index 5.
					break;
				}
				iv.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("http://www.media-host.example/" + gpoa.getOrderAppraisePictureList().get(i).getOrig_url(), iv, BilkApplication.getInstance().getDisplayImageOptions());
				// The tag holds the picture object, so the click handler reads whatever was last
				// bound to this view, even after recycling.
				iv.setTag(gpoa.getOrderAppraisePictureList().get(i));
				// A new listener is set on each bind and replaces the previous one.
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GPGiftPackageOrderAppraisePicture gpoap = (GPGiftPackageOrderAppraisePicture) v.getTag();
						Intent intent = new Intent();
						// The same orig_url that loaded the slot is passed on as the image_url
						// extra.
						intent.putExtra("image_url", "http://www.media-host.example/" + gpoap.getOrig_url());
						intent.setClass(context, ImageShowActivity.class);
						context.startActivity(intent);
					}
				});
			}
			holder.ll_iv_list.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public interface ViewCallBack {
		public void getCurreInfo(View view, int position);
	}

	public class ViewHolder {
		ImageView iv_head;
		TextView tv_user_nickname;
		TextView tv_group_name;
		TextView tv_content;
		TextView tv_create_time;
		ImageView iv_1;
		ImageView iv_2;
		ImageView iv_3;
		ImageView iv_4;
		ImageView iv_5;
		LinearLayout ll_iv_list;
	}
}
