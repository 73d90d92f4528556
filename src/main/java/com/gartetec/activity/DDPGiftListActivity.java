/*
 * Shows a grid of gifts fetched from the network and lets the user pick one and send it to the
 * receiver whose id arrives in the launching intent's "receiver_id" extra. The grid's click
 * listener stores the choice in selectedGift and highlights that cell. The send button reads
 * selectedGift, asks for confirmation in a dialog, then starts the send task and closes the
 * screen. GetGiftListTask fills the adapter on the UI thread once the list arrives.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.DDPGiftAdapter;
import com.gartetec.model.DDPGift;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.task.DDPSendGiftTask;
import com.gartetec.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DDPGiftListActivity extends Activity implements View.OnClickListener {
	
	private ImageView ivCancel;
	private TextView tvSend;
	
	private GridView gvGiftList;
	private DDPGiftAdapter ddpGiftAdapter;
	
	private String receiverId;//接收者ID
	/**
	 * Null until a grid cell is clicked. While it is null, the send button only shows a toast.
	 */
	private DDPGift selectedGift = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddp_giftlist);
		initView();
		
		// Started after initView so that the adapter passed to the task has already been created.
		new GetGiftListTask(DDPGiftListActivity.this, ddpGiftAdapter).execute();//获取礼物列表
	}
	
	private void initView() {
		ivCancel = (ImageView)findViewById(R.id.title_bar_left);
		ivCancel.setOnClickListener(this);
		
		gvGiftList = (GridView)findViewById(R.id.gv_gift_list);
		ddpGiftAdapter = new DDPGiftAdapter(getLayoutInflater(), this);
		// A transparent selector removes the default press highlight, so the red frame set in the
		// click handler is the only sign of the selection.
		gvGiftList.setSelector(new ColorDrawable(0));
		gvGiftList.setAdapter(ddpGiftAdapter);
		gvGiftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The gift is read from the cell view's tag, not from the position. This relies on
				// the adapter tagging each cell with its DDPGift.
				DDPGift ddpGift = (DDPGift) v.getTag();
				selectedGift = ddpGift;
				v.setBackgroundResource(R.drawable.shape_kuang_red);
				// Only the cells currently attached to the grid are reset to white; the clicked
				// cell keeps its red frame.
				int childCount = parent.getChildCount();
				for (int i=0; i<childCount; i++) {
					View view = parent.getChildAt(i);
					if (view != v) {
						view.setBackgroundResource(R.color.white);
					}
				}
			}
		});
		tvSend = (TextView)findViewById(R.id.tv_send);
		tvSend.setOnClickListener(this);
		
		Intent intent = getIntent();
		// Requires the launching intent to carry extras; getExtras returns null when it has none.
		receiverId = intent.getExtras().getString("receiver_id");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.tv_send://发送
			if (selectedGift != null) {
				// The dialog title includes the selected gift's name and score.
				new AlertDialog.Builder(this)
				.setTitle("\u9001\u51fa["+selectedGift.getName()+"]\u9700\u8981\u6d88\u8017"+selectedGift.getScore()+"\u79ef\u5206\uff0c\u786e\u5b9a\u9001\u51fa\u5417\uff1f")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The send task is started and the activity finishes right away, without
						// waiting for the task's result.
						new DDPSendGiftTask(DDPGiftListActivity.this, receiverId, selectedGift.getId()).execute();
						finish();
					}
				})
				.setNegativeButton("\u6211\u518d\u60f3\u60f3", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			} else {
				// Shown when send is pressed before any gift is selected.
				ToastUtil.showMessage("\u8bf7\u5148\u9009\u62e9\u8981\u8d60\u9001\u7684\u793c\u7269");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取礼物列表
	 */
	public class GetGiftListTask extends AsyncTask<Void, Void, NetworkBean> {
		
		private Context context;
		/**
		 * The task uses the adapter it was given rather than reading the activity's field.
		 */
		private DDPGiftAdapter ddpGiftAdapter;
		
		public GetGiftListTask(Context context, DDPGiftAdapter ddpGiftAdapter) {
			this.context = context;
			this.ddpGiftAdapter = ddpGiftAdapter;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected NetworkBean doInBackground(Void... voids) {
			NetworkBean result = null;
			try {
				// Any exception from the network call is caught here and turned into a null
				// result, which onPostExecute reports as a failure.
				result = BilkApplication.getInstance().getNetApi().giftList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return result;
		}
		@Override
		protected void onPostExecute(NetworkBean result) {
		    super.onPostExecute(result);
		    try {
		    	// Any non-null result is parsed without checking its code. A missing "list" throws
		    	// and is caught below, which shows the same failure toast.
		    	if (result != null) {
		    		JSONObject data = result.getData();
		    		JSONArray jsonArray = data.getJSONArray("list");
	    			List<DDPGift> list = new ArrayList<DDPGift>();
	    			for (int i = 0; i < jsonArray.length(); i++) {
	    				JSONObject jsonObject = jsonArray.getJSONObject(i);
	    				DDPGift ddpGift = new DDPGift(jsonObject);
	    				list.add(ddpGift);
	    			}
	    			// Gifts are appended to whatever the adapter already holds.
	    			ddpGiftAdapter.addAll(list);
	    			ddpGiftAdapter.notifyDataSetChanged();
		    	} else {
		    		ToastUtil.showMessage("\u83b7\u53d6\u793c\u7269\u5217\u8868\u5931\u8d25");
		    	}
		    } catch (Exception e) {
			    e.printStackTrace();
			    ToastUtil.showMessage("\u83b7\u53d6\u793c\u7269\u5217\u8868\u5931\u8d25");
		    }
		}
	}
}
