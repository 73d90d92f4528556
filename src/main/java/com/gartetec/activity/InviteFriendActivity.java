/*
 * Invites a friend by mobile number, typed or picked from the contacts, shares the app through
 * ShareSDK's one-key share, and lists invited friends page by page. onCreate loads page 1, and
 * onScroll loads the next page when the list end is visible, guarded by isLoading and totalPage.
 * InviteListTask and InviteFriendTask call the network API off the UI thread and update page,
 * totalPage, isLoading and the adapter in onPostExecute. A successful invite clears the adapter
 * and reloads from page 1.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.BaseListAdapter;
import com.gartetec.model.InviteList;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.share.ShareContentCustomHandler;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.dialog.LoadingProgressDialog;
import com.peldanex.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邀请好友: invites a friend by mobile number (typed or picked from the contacts), shares the app,
 * and lists the friends already invited.
 */
public class InviteFriendActivity extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener {

	/**
	 * Request code that onActivityResult checks to recognize the contact picker's result.
	 */
	private static final int REQUESTCODE_SELECT_CONTACTS = 1;

	private ImageView ivLeft;
	private TextView tvCenter;
	private Button btnShareFriends;
	private ImageButton ibSelectContacts;
	private EditText etFriendInviteTel;
	private Button btFriendInvite;
	private TextView tvTotalFriendsNum;
	private ListView lvFriendInvite;
	private InviteListAdapter inviteListAdapter;
	/**
	 * The 1-based page of the invite list last requested; onScroll increments it before loading,
	 * and a failed load steps it back.
	 */
	private int page = 1;
	/**
	 * Page count the server reports as total_page; paging stops once page reaches it.
	 */
	private int totalPage = 1;
	/**
	 * True while an InviteListTask is running, so scrolling cannot start a second load.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_invite);
		initView();
		new InviteListTask().execute();
	}

	private void initView() {
		tvCenter = (TextView) findViewById(R.id.title_bar_center);
		tvCenter.setText("邀请好友");
		tvCenter.setVisibility(View.VISIBLE);
		ivLeft = (ImageView) findViewById(R.id.title_bar_left);
		ivLeft.setVisibility(View.VISIBLE);
		ivLeft.setOnClickListener(this);

		btnShareFriends = (Button) findViewById(R.id.btn_share_friends);
		btnShareFriends.setOnClickListener(this);
		ibSelectContacts = (ImageButton) findViewById(R.id.ib_select_contacts);
		ibSelectContacts.setOnClickListener(this);
		etFriendInviteTel = (EditText) findViewById(R.id.friend_invite_tel);
		btFriendInvite = (Button) findViewById(R.id.bt_friend_invite);
		btFriendInvite.setOnClickListener(this);
		tvTotalFriendsNum = (TextView) findViewById(R.id.tv_total_friends_num);
		inviteListAdapter = new InviteListAdapter(getLayoutInflater());
		lvFriendInvite = (ListView) findViewById(R.id.friend_invite_list);
		lvFriendInvite.setCacheColorHint(Color.WHITE);
		lvFriendInvite.setAdapter(inviteListAdapter);
		lvFriendInvite.setOnScrollListener(this);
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
		case R.id.btn_share_friends:
			showShare();
			break;
		case R.id.ib_select_contacts:
			// Opens the system picker over phone-number rows, so the returned URI points at a
			// single number.
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
			startActivityForResult(intent, REQUESTCODE_SELECT_CONTACTS);
			break;
		case R.id.bt_friend_invite:
			// Spaces and dashes are removed before the checks, so a number typed in groups of 3, 4
			// and 4 digits counts as 11 characters. Only the length is checked, not whether every
			// character is a digit.
			String tel = etFriendInviteTel.getText().toString().replace(" ", "").replace("-", "");
			if (StringUtils.isBlank(tel)) {
				ToastUtil.showMessage("手机号不能为空");
				break;
			}
			if (tel.length() != 11) {
				ToastUtil.showMessage("手机号格式有误,请输入11位手机号!");
				break;
			}
			new InviteFriendTask(tel).execute();
			break;
		default:
			break;
		}
	}

	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		oks.setTitle(getString(R.string.app_name));
		oks.setText(getString(R.string.app_downloading));
		oks.setSite(getString(R.string.app_name));
		oks.setShareContentCustomizeCallback(new ShareContentCustomHandler());
		oks.show(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs only for the contact picker and only when a contact was chosen; cancelling gives
		// another result code and leaves the field unchanged.
		if (requestCode == REQUESTCODE_SELECT_CONTACTS && resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			if (uri == null) {
				return;
			}
			String[] projection = { ContactsContract.CommonDataKinds.Phone.NUMBER };
			// Reads only the NUMBER column and takes the first row; the cursor is closed whether
			// or not it had a row.
			Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					String number = cursor.getString(0);
					if (number != null) {
						etFriendInviteTel.setText(number.replace(" ", "").replace("-", ""));
					}
				}
				cursor.close();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Loads the next page when the last row is visible. Example: 20 rows, first visible 12 and
		// 8 visible gives 20 >= 20, so with page 1 of total_page 3 and no load running, page
		// becomes 2. totalItemCount > 0 stops an empty list from triggering a load.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& !isLoading && page < totalPage) {
			page++;
			new InviteListTask().execute();
		}
	}

	public class InviteListAdapter extends BaseListAdapter<InviteList> {
		LayoutInflater inflater;

		public InviteListAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			// A row is inflated only when no recycled view is passed in; recycled rows reuse the
			// ViewHolder stored in their tag.
			if (view == null) {
				view = inflater.inflate(R.layout.item_invite_list, null);
				holder = new ViewHolder();
				holder.tvMobilePhone = (TextView) view.findViewById(R.id.invite_list_mobilephone);
				holder.tvCreateTime = (TextView) view.findViewById(R.id.invite_list_createtime);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			InviteList inviteList = getItem(position);
			holder.tvMobilePhone.setText(inviteList.getMobile_phone());
			String createTime = inviteList.getCreate_time();
			// A numeric create_time goes to DateUtils.timestamp2Date as a timestamp and is shown
			// as yyyy-MM-dd; blank or other text is shown as it is.
			if (StringUtils.isNotBlank(createTime) && StringUtils.isNumeric(createTime)) {
				holder.tvCreateTime.setText(DateUtils.timestamp2Date(Long.valueOf(createTime), "yyyy-MM-dd"));
			} else {
				holder.tvCreateTime.setText(createTime);
			}
			return view;
		}

		class ViewHolder {
			TextView tvMobilePhone;
			TextView tvCreateTime;
		}
	}

	private class InviteFriendTask extends AsyncTask<Void, Void, NetworkBean> {
		private String tel;
		private LoadingProgressDialog loadingProgressDialog;

		public InviteFriendTask(String tel) {
			this.tel = tel;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog stays up during the request and is dismissed in onPostExecute
			// whatever the result.
			loadingProgressDialog = LoadingProgressDialog.createDialog(InviteFriendActivity.this);
			loadingProgressDialog.setMessage("邀请中...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean bean = null;
			// Any exception yields null, which onPostExecute reports as a network failure.
			try {
				bean = BilkApplication.getInstance().getNetApi()
						.InviteFriend(BilkApplication.getInstance().getUserId_2(), tel);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			loadingProgressDialog.dismiss();
			if (result == null) {
				ToastUtil.showMessage("邀请失败,请检查网络");
				return;
			}
			// Only code 10020 counts as success; the server's message is shown if present, else
			// 邀请成功.
			if ("10020".equals(result.getCode())) {
				ToastUtil.showMessage(StringUtils.isNotBlank(result.getMessage()) ? result.getMessage() : "邀请成功");
				etFriendInviteTel.setText("");
				// The list is emptied and page goes back to 1, so the reload shows the new invitee
				// from the first page instead of appending to old rows.
				inviteListAdapter.clear();
				inviteListAdapter.notifyDataSetChanged();
				page = 1;
				new InviteListTask().execute();
			} else {
				ToastUtil.showMessage(result.getMessage());
			}
		}
	}

	private class InviteListTask extends AsyncTask<Void, Void, NetworkBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean bean = null;
			try {
				bean = BilkApplication.getInstance().getNetApi()
						.InviteList(BilkApplication.getInstance().getUserId_2(), String.valueOf(page));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			isLoading = false;
			try {
				if (result == null || !"10020".equals(result.getCode()) || result.getData() == null) {
					// On a failed or rejected load the page counter steps back, so the next scroll
					// retries the same page; page 1 is never decremented.
					if (page > 1) {
						page--;
					}
					return;
				}
				JSONObject data = result.getData();
				if (data.has("total_page")) {
					totalPage = data.getInt("total_page");
				}
				List<InviteList> list = new ArrayList<InviteList>();
				if (data.has("list")) {
					JSONArray jsonArray = data.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						list.add(new InviteList(jsonArray.getJSONObject(i)));
					}
				}
				// Rows are appended, so pages accumulate; a reload from page 1 relies on the
				// adapter having been cleared first.
				inviteListAdapter.addAll(list);
				inviteListAdapter.notifyDataSetChanged();
				// Shows the server's count when it is sent; otherwise shows the number of rows
				// loaded so far, which can be below the real total while pages remain.
				if (data.has("count")) {
					tvTotalFriendsNum.setText(data.getString("count"));
				} else {
					tvTotalFriendsNum.setText(String.valueOf(inviteListAdapter.getCount()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
