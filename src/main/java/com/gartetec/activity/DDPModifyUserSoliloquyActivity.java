/*
 * Shows the soliloquy text passed in through the "soliloquy" intent extra, lets the user edit it,
 * and saves it through ModifyUserSoliloquyTask. Blank text is rejected with a toast. On code
 * "10020" the task returns RESULT_OK and closes; the back icon closes without a result.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 修改用户内心独白
 */
public class DDPModifyUserSoliloquyActivity extends Activity implements View.OnClickListener{
	private ImageView ivCancel;
	private EditText et_soliloquy;
	private Button bt_save;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddp_modify_user_soliloquy);
		initView();
		Intent intent = getIntent();
		// A missing extra gives null, and the field then starts empty.
		String soliloquy = intent.getStringExtra("soliloquy");
		et_soliloquy.setText(soliloquy);
	}
	
	private void initView(){
		ivCancel = (ImageView) findViewById(R.id.title_bar_left);
		ivCancel.setOnClickListener(this);
		
		et_soliloquy = (EditText) findViewById(R.id.et_soliloquy);
		
		bt_save = (Button)findViewById(R.id.bt_save);
		bt_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.title_bar_left:
				finish();
				break;
			case R.id.bt_save:
				// Blank means empty or only whitespace, so "   " is rejected.
				if(StringUtils.isBlank(et_soliloquy.getText().toString())){
					ToastUtil.showMessage("内心独白不能为空");
					return;
				}
				new ModifyUserSoliloquyTask().execute();
				break;
		}
	}
	
	class ModifyUserSoliloquyTask extends AsyncTask<Void, Void, NetworkBean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			String user_id = BilkApplication.getInstance().getUserId_2();
			// The text is read again when the request is sent, not carried over from the check in
			// onClick.
			String soliloquy = et_soliloquy.getText().toString();
			return BilkApplication.getInstance().getNetApi().modifyUserSoliloquy(user_id, soliloquy);
		}
		
		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			// A null result shows nothing; any other code shows the server's message and keeps the
			// screen open for another try.
			if(result != null){
				if(result.getCode().equals("10020")){
					ToastUtil.showMessage("修改成功");
					DDPModifyUserSoliloquyActivity.this.setResult(RESULT_OK);
					DDPModifyUserSoliloquyActivity.this.finish();
				}else{
					ToastUtil.showMessage(result.getMessage());
				}
			}
		}
	}

}
