/*
 * Lets the user pick which tags belong to their profile and save the choice. The selected tag ids
 * live in the static DDPTagAdapter.tagList, which is seeded from the "tagIdList" intent extra and
 * then read by the adapter and by the save task. Tag types load in the background into the list
 * adapter. Save sends the ids as one comma-joined string. Both requests treat code "10020" as
 * success.
 */
package com.gartetec.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.DDPTagAdapter;
import com.gartetec.adapter.DDPTagTypeAdapter;
import com.gartetec.model.DDPTagType;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 修改标签
 */
public class DDPModifyTagActivity extends FragmentActivity implements View.OnClickListener {

	private ListView lv_tag_type;
	private DDPTagTypeAdapter ddpTagTypeAdapter;
	private TextView tv_save;
	private ImageView title_bar_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddp_tag);

		lv_tag_type = (ListView) this.findViewById(R.id.lv_tag_type);
		ddpTagTypeAdapter = new DDPTagTypeAdapter(getLayoutInflater(), this);

		lv_tag_type.setAdapter(ddpTagTypeAdapter);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);
		title_bar_left = (ImageView) this.findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);
		
		// The list is static and outlives earlier visits, so it is emptied first; otherwise ids
		// from a previous session would stay selected.
		DDPTagAdapter.tagList.clear();
		// A missing extra gives null and leaves the selection empty; otherwise the ids are copied
		// in their given order.
		List<String> tagIdList = (List<String>) getIntent().getSerializableExtra("tagIdList");
		if (tagIdList != null&&tagIdList.size()>0) {
			for (int i = 0; i < tagIdList.size(); i++) {
				DDPTagAdapter.tagList.add(tagIdList.get(i));
			}
		}

		// The list stays empty until this task's onPostExecute hands the parsed types to the
		// adapter.
		new DDPGetTagTypeTask(this).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.tv_save:
			// An empty selection is refused with a toast, and no request is sent.
			if(DDPTagAdapter.tagList.size()==0){
				ToastUtil.showMessage("至少选一个标签吧");
			}else{
				new DDPModifyTagActivity.ModifyUserTagTask().execute();
			}
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * 获取标签类型
	 *
	 */
	public class DDPGetTagTypeTask extends AsyncTask<Void, Void, NetworkBean> {

		private Context context;

		public DDPGetTagTypeTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... args) {
			// Any exception from the call is logged and null is returned, which onPostExecute
			// skips without a message.
			NetworkBean networkBean = null;
			try {
				networkBean = BilkApplication.getInstance().getNetApi().listTagType();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return networkBean;
		}

		@Override
		protected void onPostExecute(NetworkBean networkBean) {
			super.onPostExecute(networkBean);
			if (networkBean != null) {
				try {
					String code = networkBean.getCode();
					if ("10020".equals(code)) {
						// A missing "list" throws and is caught below, leaving the adapter as it
						// was; an empty array adds nothing.
						JSONArray jsonArray = networkBean.getData().getJSONArray("list");
						List<DDPTagType> list = new ArrayList<DDPTagType>();
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								DDPTagType ddpTagType = new DDPTagType(jsonObject);
								list.add(ddpTagType);
							}
						}
						ddpTagTypeAdapter.addAll(list);
						ddpTagTypeAdapter.notifyDataSetChanged();
					} else {
						// Any other code is shown to the user in brackets after the failure text.
						ToastUtil.showMessage("获取标签列表失败(" + code + ")");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	

	/**
	 * 修改用户标签
	 *
	 */
	class ModifyUserTagTask extends AsyncTask<Void, Void, NetworkBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected NetworkBean doInBackground(Void... arg0) {
			String userId = BilkApplication.getInstance().getUserId_2();
			// The list's toString gives text like "[3, 7, 12]", and stripping the brackets and
			// spaces turns it into "3,7,12".
			String tagIds = DDPTagAdapter.tagList.toString().replace("[","").replace("]","").replace(" ","");
			return BilkApplication.getInstance().getNetApi().modifyUserTag(userId,tagIds);
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			if (result != null) {
				// After a successful save the shared selection is cleared so that the next visit
				// starts from the intent extra, and then the screen closes.
				if (result.getCode().equals("10020")) {
					DDPTagAdapter.tagList.clear();
					ToastUtil.showMessage("修改标签成功");
					finish();
				} else{
					// Any other code shows the server's message, while a null result does nothing.
					ToastUtil.showMessage(result.getMessage());
				}
			}
		}
	}
}
