/*
 * Binds each ordered item to an editable appraisal row with text, a three-level grade and a photo
 * button. Typed text and the checked grade are kept per order item id in two maps, so recycled
 * rows restore the right values. Text is also written into the matching entry of the activity's
 * static orderItemAppraiseMap on focus loss or when the row is rebound, and the grade on each
 * check change. Listeners reach the row through its holder, stored as a view tag, and the holder's
 * sog field tells them which item the row currently shows. The photo button starts
 * SelectPicActivity for a result through the supplied activity and may post a message to the
 * supplied handler.
 */
package com.gartetec.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.SelectPicActivity;
import com.gartetec.activity.ShopOrderAppraiseActivity;
import com.gartetec.model.ShopOrderItem;
import com.gartetec.model.ShopOrderItemAppraise;
import com.gartetec.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ShopOrderItemAppraiseAdapter extends BaseListAdapter<ShopOrderItem> {
	private LayoutInflater inflater;
	private Context context;
	private String orderId;
	private Activity activity;
	private Handler handler;
	/**
	 * Last text typed for each order item id, read back when a recycled row is rebound so the text
	 * survives scrolling.
	 */
	private final Map<Object, String> contents = new HashMap<Object, String>();
	/**
	 * Checked radio button id for each order item id. Only the three grade ids are ever stored,
	 * and a missing entry means the good grade is shown.
	 */
	private final Map<Object, Integer> grades = new HashMap<Object, Integer>();

	public ShopOrderItemAppraiseAdapter(LayoutInflater inflater, Context context, String orderId, Activity activity, Handler handler) {
		this.inflater = inflater;
		this.context = context;
		this.orderId = orderId;
		this.activity = activity;
		this.handler = handler;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;

		// A null view gets a fresh row and holder. Otherwise the holder stored in the recycled
		// row's tag is reused along with the listeners attached to its views.
		if (view == null) {
			view = inflater.inflate(R.layout.item_shop_order_item_appraise, null);
			holder = new ViewHolder();
			holder.iv_goods_pic = (ImageView) view.findViewById(R.id.iv_goods_pic);
			holder.iv_1 = (ImageView) view.findViewById(R.id.iv_1);
			holder.iv_2 = (ImageView) view.findViewById(R.id.iv_2);
			holder.iv_3 = (ImageView) view.findViewById(R.id.iv_3);
			holder.iv_4 = (ImageView) view.findViewById(R.id.iv_4);
			holder.iv_5 = (ImageView) view.findViewById(R.id.iv_5);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			holder.tv_score = (TextView) view.findViewById(R.id.tv_score);
			holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
			holder.et_content = (EditText) view.findViewById(R.id.et_content);
			holder.ib_take_photo = (ImageButton) view.findViewById(R.id.ib_take_photo);
			holder.ll_photo_list = (LinearLayout) view.findViewById(R.id.ll_photo_list);
			holder.rg_appraise = (RadioGroup) view.findViewById(R.id.rg_appraise);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		ShopOrderItem sog = getItem(position);
		ShopOrderItem previous = holder.sog;
		// When a recycled row last showed another item, its unsaved text is flushed to that item
		// before rebinding. The shared map must hold an entry for that id, or get() returns null
		// and setContent throws.
		if (previous != null && previous != sog) {
			String text = holder.et_content.getText().toString();
			contents.put(previous.getOrder_item_id(), text);
			ShopOrderAppraiseActivity.orderItemAppraiseMap.get(previous.getOrder_item_id()).setContent(text);
		}
		// sog is updated before check() below so that, on a recycled row, the listener left from
		// the earlier bind records the restored grade under the new item. Restoring only when the
		// item changed keeps an in-progress edit when the same item is rebound.
		holder.sog = sog;
		if (previous != sog) {
			String content = contents.get(sog.getOrder_item_id());
			holder.et_content.setText(content == null ? "" : content);
			Integer grade = grades.get(sog.getOrder_item_id());
			// On a fresh row no listener is attached yet, so this default check writes nothing to
			// grades or the shared map.
			holder.rg_appraise.check(grade == null ? R.id.rb_appraise_grade_good : grade);
		}
		holder.tv_name.setText("[" + sog.getName() + "] " + sog.getDes());
		holder.tv_price.setText(sog.getReal_price());
		holder.tv_score.setText(sog.getReal_score());
		holder.tv_num.setText(sog.getQuantity());

		if (StringUtils.isNotBlank(sog.getPic_200_200())) {
			ImageLoader.getInstance().displayImage("http://www.app-host.example/app_shop/" + sog.getPic_200_200(),
					holder.iv_goods_pic, BilkApplication.getInstance()
							.getDisplayImageOptions());
		}

		holder.et_content.setTag(holder);
		// Losing focus commits the text to both the shared appraisal entry and contents, keyed by
		// whichever item the holder shows at that moment.
		holder.et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					ViewHolder vh = (ViewHolder) v.getTag();
					ShopOrderItemAppraise orderItemAppraise = ShopOrderAppraiseActivity.orderItemAppraiseMap
							.get(vh.sog.getOrder_item_id());
					orderItemAppraise.setContent(vh.et_content
							.getText().toString());
					contents.put(vh.sog.getOrder_item_id(), vh.et_content.getText().toString());
				}
			}
		});

		holder.ib_take_photo.setTag(holder);
		holder.ib_take_photo
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ViewHolder vh = (ViewHolder) v.getTag();
						vh.ll_photo_list.setVisibility(View.VISIBLE);
						// The list area is made visible before this check either way, and the
						// toast about the five-picture limit appears only when the holder's
						// counter exceeds 5.
						if (vh.imageViewPoint > 5) {
							ToastUtil.showMessage("最多只能上传5张图片");
						} else {
							Intent intent = new Intent();
							intent.setClass(context, SelectPicActivity.class);
							intent.putExtra("order_item_id",
									vh.sog.getOrder_item_id());
							// The listener is reinstalled on every bind, so the captured position
							// matches the item in vh.sog.
							intent.putExtra("position", position);
							activity.startActivityForResult(
									intent, 4);
							if (vh.imageViewPoint == 1) {
								handler.sendEmptyMessage(2);
							}
						}
					}
				});

		holder.rg_appraise.setTag(holder);
		holder.rg_appraise.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				ViewHolder vh = (ViewHolder) group.getTag();
				ShopOrderItemAppraise orderItemAppraise = ShopOrderAppraiseActivity.orderItemAppraiseMap.get(vh.sog.getOrder_item_id());
				// Any checked id outside the three grades leaves both grades and appraise_type
				// untouched. For example, checking the middle button stores its id and sets type
				// "2".
				if(checkedId == R.id.rb_appraise_grade_good || checkedId == R.id.rb_appraise_grade_middle
						|| checkedId == R.id.rb_appraise_grade_bad) {
					grades.put(vh.sog.getOrder_item_id(), checkedId);
				}
				if(checkedId == R.id.rb_appraise_grade_good) {
					orderItemAppraise.setAppraise_type("1");
				} else if(checkedId == R.id.rb_appraise_grade_middle) {
					orderItemAppraise.setAppraise_type("2");
				} else if(checkedId == R.id.rb_appraise_grade_bad) {
					orderItemAppraise.setAppraise_type("3");
				}
			}
		});

		return view;
	}

	/**
	 * Row holder shared with the listeners through view tags. sog is null until the first bind,
	 * and imageViewPoint starts at 1.
	 */
	public class ViewHolder {
		private ImageView iv_goods_pic;
		public ImageView iv_1;
		public ImageView iv_2;
		public ImageView iv_3;
		public ImageView iv_4;
		public ImageView iv_5;
		private TextView tv_name;
		private TextView tv_price;
		private TextView tv_score;
		private TextView tv_num;
		private EditText et_content;
		public ImageView ib_take_photo;
		private ShopOrderItem sog;
		public int imageViewPoint = 1;
		private LinearLayout ll_photo_list;
		private RadioGroup rg_appraise;
	}

	public interface ViewCallBack {
		public void getCurreInfo(View v, int position);
	}
}
