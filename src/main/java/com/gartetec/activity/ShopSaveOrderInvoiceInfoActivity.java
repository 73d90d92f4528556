/*
 * Edits an order's invoice title, either as a personal title or as a unit title typed into a
 * separate field that is revealed on demand. onCreate preloads the title and its kind from the
 * invoice_title and is_unit extras. Clicks switch between the two forms by toggling is_unit and
 * the fields' visibility, and submit returns the chosen title and is_unit to the caller with
 * RESULT_OK.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.gartetec.R;
import com.gartetec.utils.ToastUtil;

import org.apache.commons.lang3.StringUtils;

public class ShopSaveOrderInvoiceInfoActivity extends Activity implements View.OnClickListener {
    private ImageView Iv_left ;
	private EditText et_invoice_title_preson,et_invoice_title_unit;
	private LinearLayout ll_add_unit_invoice;
	private RelativeLayout rl_invoice_title_preson;
	private Button btn_submit;
	private String invoice_title;
	private boolean is_unit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_save_order_invoice_info);
		
		Iv_left = (ImageView)findViewById(R.id.title_bar_left);
		Iv_left.setVisibility(View.VISIBLE);
		Iv_left.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
		et_invoice_title_preson = (EditText) findViewById(R.id.et_invoice_title_preson);
		et_invoice_title_preson.setOnClickListener(this);
		
		et_invoice_title_unit = (EditText) findViewById(R.id.et_invoice_title_unit);
	    ll_add_unit_invoice = (LinearLayout) findViewById(R.id.ll_add_unit_invoice);
	    ll_add_unit_invoice.setOnClickListener(this);
	    rl_invoice_title_preson = (RelativeLayout) findViewById(R.id.rl_invoice_title_preson);
	    rl_invoice_title_preson.setOnClickListener(this);
	    
	    btn_submit = (Button) findViewById(R.id.btn_submit);
	    btn_submit.setOnClickListener(this);
	    
	    invoice_title = getIntent().getStringExtra("invoice_title");
	    is_unit = getIntent().getBooleanExtra("is_unit", false);
	    // A blank incoming title leaves the layout in its default personal form, but is_unit keeps
	    // the extra's value. A preloaded unit title disables the personal field until the personal
	    // row's click enables it again.
	    if (StringUtils.isNotBlank(invoice_title)) {
	    	if (is_unit) {
				ll_add_unit_invoice.setVisibility(View.GONE);
				et_invoice_title_unit.setVisibility(View.VISIBLE);
				et_invoice_title_preson.setEnabled(false);
				is_unit = true;
				et_invoice_title_unit.setText(invoice_title);
			}else{
				et_invoice_title_preson.setText(invoice_title);
			}
		}
	   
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
	
    public void onClick(View v) {
		// The result is written into the intent that started this activity, so its other extras
		// also go back to the caller, with invoice_title and is_unit overwritten.
		Intent intent = getIntent();
		
		switch (v.getId()) {
	    case R.id.btn_submit:
		  // The check passes if either field has text, but the returned title is read only from
		  // the field that is_unit selects.
		  if (StringUtils.isBlank(et_invoice_title_preson.getText().toString()) && StringUtils.isBlank(et_invoice_title_unit.getText().toString())) {
				ToastUtil.showMessage("请输入发票抬头信息");
		  }else{
			  if (is_unit) {
			        invoice_title = et_invoice_title_unit.getText().toString();
				}else{
					invoice_title = et_invoice_title_preson.getText().toString();
				}
			    intent.putExtra("invoice_title", invoice_title);
				intent.putExtra("is_unit", is_unit);
				setResult(RESULT_OK,intent);
				finish();
		  }
	    	
			break;
		// Returns to the personal form, empties the unit field and marks the title as personal.
		case R.id.rl_invoice_title_preson:
			et_invoice_title_preson.setFocusableInTouchMode(true);
			et_invoice_title_preson.setEnabled(true);
			is_unit = false;
			et_invoice_title_unit.setVisibility(View.GONE);
			et_invoice_title_unit.setText("");
			ll_add_unit_invoice.setVisibility(View.VISIBLE);
			et_invoice_title_preson.setBackgroundResource(R.drawable.bg_shop_order_invoice_input_2);
			break;
		// Switches to the unit form. The add row is hidden and the unit field shown, and the
		// personal text is cleared and can no longer take focus by touch, so the unit field
		// supplies the returned title.
		case R.id.ll_add_unit_invoice:
			ll_add_unit_invoice.setVisibility(View.GONE);
			et_invoice_title_unit.setVisibility(View.VISIBLE);
			et_invoice_title_preson.setFocusableInTouchMode(false);
			et_invoice_title_preson.setText("");
			et_invoice_title_preson.setBackgroundResource(R.drawable.bg_shop_order_invoice_input);
			is_unit = true ;
			break;
		default:
			break;
		}
		
	
	}

}
