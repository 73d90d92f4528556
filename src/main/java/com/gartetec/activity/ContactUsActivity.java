/*
 * Shows a contact screen with a non-scrolling list of per-city contact entries fetched from the
 * server, plus a back icon and an icon that opens a web page. initView wires both icons to
 * onClick, attaches an empty ContactAdapter to the list and starts GetContactTask. The task shows
 * a loading dialog, fetches a JSON string in the background, then on the UI thread parses its
 * "result" array into ContactInformation items and hands them to the adapter; any failure while
 * parsing shows a "加载失败" toast. onResume and onPause forward to StatService.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.BaseListAdapter;
import com.gartetec.model.ContactInformation;
import com.gartetec.view.ScrollDisabledListView;
import com.gartetec.view.dialog.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactUsActivity extends Activity implements View.OnClickListener {

	private ImageView ivLeft;
	private TextView tvCenter;
	private ImageView ivSinaWeibo;
	private ScrollDisabledListView lvContact;
	private ContactAdapter contactAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
		initView();
	}

	private void initView() {
		tvCenter = (TextView) findViewById(R.id.title_bar_center);
		tvCenter.setText("联系我们");
		tvCenter.setVisibility(View.VISIBLE);
		ivLeft = (ImageView) findViewById(R.id.title_bar_left);
		ivLeft.setVisibility(View.VISIBLE);
		ivLeft.setOnClickListener(this);
		ivSinaWeibo = (ImageView) findViewById(R.id.iv_sina_weibo);
		ivSinaWeibo.setOnClickListener(this);
		contactAdapter = new ContactAdapter(getLayoutInflater());
		lvContact = (ScrollDisabledListView) findViewById(R.id.lv_contact);
		lvContact.setAdapter(contactAdapter);
		lvContact.setCacheColorHint(Color.WHITE);
		// The adapter instance is passed in so the task fills the same adapter the list is already
		// showing.
		new GetContactTask(this,contactAdapter).execute();
	}

	/**
	 * Builds an ACTION_VIEW intent for a fixed web URI, so whichever installed app handles that
	 * URI opens the page.
	 */
	public void followSinaWeibo() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		String sinaWeiboUrl = "http://www.weibo.com/100000000";
		Uri content_url = Uri.parse(sinaWeiboUrl);
		intent.setData(content_url);
		startActivity(intent);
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
		case R.id.iv_sina_weibo:
			followSinaWeibo();
			break;
		default:
			break;
		}
	}

	/**
	 * Read-only rows: both enable methods return false, so rows can't be clicked or selected.
	 */
	public class ContactAdapter extends BaseListAdapter<ContactInformation> {

		
		LayoutInflater inflater;
		public ContactAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call and ignores convertView; the holder stored as the
			// tag is not read back here, so each row is bound directly from its
			// ContactInformation.
			View view = inflater.inflate(R.layout.item_contact, null);
			ViewHolder holder = new ViewHolder();
			holder.tvCityName = (TextView) view.findViewById(R.id.tv_city_name);
			holder.tvTel = (TextView) view.findViewById(R.id.tv_tel);
			holder.tvAddress = (TextView) view.findViewById(R.id.tv_address);
			view.setTag(holder);
			ContactInformation ci = getItem(position);
			holder.tvCityName.setText(ci.getCityName());
			holder.tvTel.setText(ci.getTel());
			holder.tvAddress.setText(ci.getAddress());
			return view;
		}

		/**
		 * 作用顾名思义，这个方法决定Adapter包含的View是否都是可用的，
		 * 假设是有分割线这样的Adapter，那么就要返回false； 否则返回true
		 */
		@Override
		public boolean areAllItemsEnabled() {
			// Returns false because isEnabled below disables every position, so not all items are
			// enabled.
			return false;
		}

		/**
		 * 作用顾名思义，这个方法决定Adapter包含的某个条目是否可用，
		 * 假设是有分割线这样的Adapter，那么分割线就是不能用的，所以要返回false； 否则返回true
		 */
		@Override
		public boolean isEnabled(int position) {
			// Every position returns false, which makes all rows non-clickable regardless of
			// content.
			return false;
		}
	}
	/**
	 * Holds the three text views of one contact row.
	 */
	class ViewHolder {
		TextView tvCityName;
		TextView tvTel;
		TextView tvAddress;
	}
	
	public class GetContactTask extends AsyncTask<Object, Void, String> {

		private LoadingProgressDialog loadingProgressDialog = null;
		private Context context;
		private ContactAdapter contactAdapter;

		public GetContactTask(Context context, ContactAdapter contactAdapter) {
			this.context = context;
			this.contactAdapter = contactAdapter;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog.createDialog(context);
			loadingProgressDialog.setMessage("努力加载中...");
			loadingProgressDialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			// Only a NullPointerException is caught here; it leaves the result null, and parsing
			// null in onPostExecute then throws into the catch that shows the failure toast.
			String contactUs = null;
			try {
				BilkApplication bilkApplication = BilkApplication.getInstance();
				contactUs = bilkApplication.getNetApi().getContactUs();
			} catch (NullPointerException ex) {
				ex.printStackTrace();
			}
			return contactUs;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// The dialog is dismissed first so it closes even when the parsing below throws.
				loadingProgressDialog.dismiss();
				// Expects an object with a "result" array; for example {"result":[{…},{…}]} yields
				// two rows. A missing key or non-JSON text throws into the catch.
				JSONArray jsonArray = new JSONObject(result).getJSONArray("result");
				List<ContactInformation> mealList = new ArrayList<ContactInformation>();

				for (int i = 0; i < jsonArray.length(); i++) {
					ContactInformation ci = new ContactInformation(jsonArray.getJSONObject(i));
					mealList.add(ci);
				}
				// Items reach the adapter only after the whole array has parsed, so one bad
				// element adds nothing at all.
				contactAdapter.addAll(mealList);
				contactAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
