/*
 * Lets the user pick one recognition phrase and hands it back to the caller. initView wires the
 * list and starts GetCipherListTask, which fetches the whole list in a single request. On code
 * 10020 each data.list element becomes a Cipher in CipherAdapter. A row tap copies that Cipher's
 * three fields into the result intent and closes the screen. Leaving by the title bar sets no
 * result, so the caller gets RESULT_CANCELED.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.BaseListAdapter;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.dialog.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择接头暗号: lists the recognition phrases (a prefix said by one and the suffix answered by the
 * other). A tap returns RESULT_OK with the extras id, prefix and suffix.
 */
public class DDPSelectCipherActivity extends Activity implements View.OnClickListener {

	private ImageView title_bar_left;
	private ListView lvCipher;
	private CipherAdapter cipherAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddp_select_cipher);
		initView();
	}

	private void initView() {
		title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);

		lvCipher = (ListView) findViewById(R.id.lv);
		cipherAdapter = new CipherAdapter(getLayoutInflater());
		lvCipher.setAdapter(cipherAdapter);
		lvCipher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Fields missing from the JSON stay null in the Cipher and travel as null extras.
				Cipher cipher = cipherAdapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("id", cipher.id);
				intent.putExtra("prefix", cipher.prefix);
				intent.putExtra("suffix", cipher.suffix);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// Loaded once per screen creation; this list has no paging.
		new GetCipherListTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		//页面统计
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//页面统计
		StatService.onResume(this);
	}

	/**
	 * 获取暗号列表
	 */
	public class GetCipherListTask extends AsyncTask<Void, Void, NetworkBean> {
		private LoadingProgressDialog loadingProgressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingProgressDialog = LoadingProgressDialog.createDialog(DDPSelectCipherActivity.this);
			loadingProgressDialog.setMessage("努力加载中...");
			loadingProgressDialog.show();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			try {
				return BilkApplication.getInstance().getNetApi().ddpCipherList();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			// Dismissed before any parsing, so a parse error below cannot leave the dialog
			// showing.
			loadingProgressDialog.dismiss();
			if (result != null) {
				try {
					if ("10020".equals(result.getCode())) {
						// getJSONArray throws JSONException when list is missing, which leads to
						// the parse-failure toast below.
						JSONArray jsonArray = result.getData().getJSONArray("list");
						List<Cipher> list = new ArrayList<Cipher>();
						for (int i = 0; i < jsonArray.length(); i++) {
							list.add(new Cipher(jsonArray.getJSONObject(i)));
						}
						cipherAdapter.addAll(list);
						cipherAdapter.notifyDataSetChanged();
					} else {
						ToastUtil.showMessage(result.getMessage());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showMessage("数据解析失败，请稍后重试");
				}
			} else {
				ToastUtil.showMessage("加载失败，请检查网络后重试");
			}
		}
	}

	/**
	 * One element of a=cipherList data.list (keys id, prefix, suffix).
	 */
	static class Cipher {
		String id;
		String prefix;
		String suffix;

		/**
		 * Each key is read only when present, so a missing key leaves that field null instead of
		 * throwing; getString turns a present non-string value, such as a number, into text.
		 */
		Cipher(JSONObject jo) throws JSONException {
			if (jo.has("id")) {
				id = jo.getString("id");
			}
			if (jo.has("prefix")) {
				prefix = jo.getString("prefix");
			}
			if (jo.has("suffix")) {
				suffix = jo.getString("suffix");
			}
		}
	}

	/**
	 * Rows of item_ddp_cipher: the prefix and the suffix of each phrase.
	 */
	class CipherAdapter extends BaseListAdapter<Cipher> {
		LayoutInflater inflater;

		public CipherAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so no view state
			// carries over between rows.
			View view = inflater.inflate(R.layout.item_ddp_cipher, null);
			TextView tv_prefix = (TextView) view.findViewById(R.id.tv_prefix);
			TextView tv_suffix = (TextView) view.findViewById(R.id.tv_suffix);
			Cipher cipher = getItem(position);
			// A null prefix or suffix shows as empty text.
			tv_prefix.setText(cipher.prefix);
			tv_suffix.setText(cipher.suffix);
			return view;
		}
	}
}
