/*
 * Shows the return history of one order item and the actions that its current return status
 * allows. GetReturnLogTask loads the log for the order_item_id extra, sets return_id from the
 * reply and shows the buttons allowed for the status. Appeal and delivery open other screens for a
 * result, and any result starts a new load. Cancel sends a cancel request for return_id through
 * CancelReturnTask and closes the screen at once.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.ShopReturnLogAdapter;
import com.gartetec.model.ShopReturnLog;
import com.gartetec.model.ShopReturnStatusEnum;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopReturnFollowActivity extends Activity implements OnClickListener {
  private LinearLayout ll_oper;
  private Button btn_appeal, btn_delivery, btn_cancel;
  private ImageView Iv_left;
  private TextView Tv_center;
  private ListView lv_return_log;
  private ShopReturnLogAdapter shopReturnLogAdapter;
  /**
   * order_id and order_item_id come from the intent. return_id stays null until a log load
   * succeeds, and the delivery and cancel buttons pass whatever it holds at that point.
   */
  private String order_id, order_item_id, return_id;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_shop_return_follow);
    Iv_left = (ImageView) this.findViewById(R.id.title_bar_left);
    Iv_left.setVisibility(View.VISIBLE);
    Iv_left.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    btn_appeal = (Button) findViewById(R.id.btn_appeal);
    btn_delivery = (Button) findViewById(R.id.btn_delivery);
    btn_cancel = (Button) findViewById(R.id.btn_cancel);
    btn_appeal.setOnClickListener(this);
    btn_delivery.setOnClickListener(this);
    btn_cancel.setOnClickListener(this);
    ll_oper = (LinearLayout) findViewById(R.id.ll_oper);
    order_id = getIntent().getStringExtra("order_id");
    order_item_id = getIntent().getStringExtra("order_item_id");
    lv_return_log = (ListView) findViewById(R.id.lv_return_log);
    shopReturnLogAdapter = new ShopReturnLogAdapter(getLayoutInflater(), this);
    lv_return_log.setAdapter(shopReturnLogAdapter);
    // The first load runs here; later loads come from onActivityResult.
    new GetReturnLogTask().execute();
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
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Reloads for every result, whatever the request or result code, so a finished appeal or
    // delivery upload shows up in the log and the buttons.
    new GetReturnLogTask().execute();
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent();
    switch (v.getId()) {
      case R.id.btn_appeal:
        intent.putExtra("order_id", order_id);
        intent.setClass(ShopReturnFollowActivity.this, ShopAppealActivity.class);
        // Request codes 1 and 2 only tell the two screens apart; onActivityResult doesn't check
        // them.
        startActivityForResult(intent, 1);
        break;
      case R.id.btn_delivery:
        intent.putExtra("return_id", return_id);
        intent.setClass(ShopReturnFollowActivity.this, ShopReturnUploadDeliveryInfoActivity.class);
        startActivityForResult(intent, 2);
        break;
      case R.id.btn_cancel:
        // The screen closes without waiting for the request; the task's toast reports the outcome
        // afterwards.
        new CancelReturnTask().execute();
        finish();
        break;
    }
  }
  
  class GetReturnLogTask extends AsyncTask<Void, Void, NetworkBean> {
    @Override
   protected void onPreExecute() {
    super.onPreExecute();
   }
   
   @Override
   protected NetworkBean doInBackground(Void... params) {
    return BilkApplication.getInstance().getNetApi().getShopReturnLogList(order_item_id);
   }

   /**
    * Shows the buttons the return status allows; a reload first hides those shown earlier.
    */
   @Override
   protected void onPostExecute(NetworkBean result) {
    super.onPostExecute(result);
    // An exception from a missing key or a bad entry ends the update at that point and is only
    // printed. The log list is replaced only after every entry has parsed.
    try {
      if(result != null) {
        JSONObject jsonObject = result.getData();
        int return_status = jsonObject.getInt("return_status");
        btn_appeal.setVisibility(View.GONE);
        btn_delivery.setVisibility(View.GONE);
        btn_cancel.setVisibility(View.GONE);
        // Statuses with empty branches, and any id not listed, leave all three buttons hidden.
        if(return_status == ShopReturnStatusEnum.USER_COMMIT_RETURN.getId()) { // 用户申请退货 可申诉/撤销
          ll_oper.setVisibility(View.VISIBLE);
          btn_appeal.setVisibility(View.VISIBLE);
          btn_cancel.setVisibility(View.VISIBLE);
        } else if(return_status == ShopReturnStatusEnum.BUSINESS_AGREE_RETURN.getId()) {  // 商家同意退货 可上传物流信息
          ll_oper.setVisibility(View.VISIBLE);
          btn_delivery.setVisibility(View.VISIBLE);
        } else if(return_status == ShopReturnStatusEnum.BUSINESS_REFUSE_RETURN.getId()) {  // 商家拒绝退货 可申诉/撤销
          ll_oper.setVisibility(View.VISIBLE);
          btn_appeal.setVisibility(View.VISIBLE);
          btn_cancel.setVisibility(View.VISIBLE);
        } else if(return_status == ShopReturnStatusEnum.USER_DELIVERY.getId()) { // 用户上传物流 已上传物流信息不可再上传
          
        } else if(return_status == ShopReturnStatusEnum.BUSINESS_CONFIRM_RECEIVER.getId()) {  // 商家确认收货 已上传物流信息不可再上传
        
        } else if(return_status == ShopReturnStatusEnum.BUSINESS_REFUSE_RECEIVER.getId()) {  // 商家拒绝收货 可申诉
          ll_oper.setVisibility(View.VISIBLE);
          btn_appeal.setVisibility(View.VISIBLE);
        } else if(return_status == ShopReturnStatusEnum.RETURN_SUCCESS.getId()) { // 退款成功
        
        } else if(return_status == ShopReturnStatusEnum.USER_CANCEL.getId()) { // 用户取消退货
        
        } else if(return_status == ShopReturnStatusEnum.USER_APPEAL.getId()) { // 用户申诉 不可再申诉
        
        }
        // return_id is read after the buttons are set, so a reply without it still shows the
        // buttons but keeps the old id.
        return_id = jsonObject.getString("return_id");
        JSONArray jsonArray = jsonObject.getJSONArray("list");
        List<ShopReturnLog> list = new ArrayList<ShopReturnLog>();
        for(int i=0;i<jsonArray.length();i++) {
          ShopReturnLog srl = new ShopReturnLog(jsonArray.getJSONObject(i));
          list.add(srl);
        }
        // Clearing before adding replaces the whole list, so a reload doesn't repeat entries.
        shopReturnLogAdapter.clear();
        shopReturnLogAdapter.addAll(list);
        shopReturnLogAdapter.notifyDataSetChanged();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
   }
  }
  
  class CancelReturnTask extends AsyncTask<Void, Void, NetworkBean> {
    @Override
   protected void onPreExecute() {
    super.onPreExecute();
   }
   
   @Override
   protected NetworkBean doInBackground(Void... params) {
    // Uses the same user id as the return form and the return_id from the last log load.
    return BilkApplication.getInstance().getNetApi().shopCancelReturn(BilkApplication.getInstance().getUserId_2(), return_id);
   }

   @Override
   protected void onPostExecute(NetworkBean result) {
    super.onPostExecute(result);
    try {
     if (result != null) {
       // As in the return form, "10020" is the success code; a null reply shows no toast at all.
       if(result.getCode().equals("10020")) {
         ToastUtil.showMessage("撤销退款成功");
       } else {
         ToastUtil.showMessage("撤销退款失败");
       }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
   }
  }
}
