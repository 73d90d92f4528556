/*
 * Shows a choice between returning goods and asking for a refund on an order item, and opens the
 * matching screen. The intent that launched this screen is passed on unchanged, so the next screen
 * gets the same extras. Visits are reported to Baidu's StatService as the screen resumes and
 * pauses.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gartetec.R;

public class ShopSelectReturnTypeActivity extends Activity implements OnClickListener {
    private ImageView Iv_left;
    private TextView Tv_center;
    private RelativeLayout rl_return;
    private RelativeLayout rl_refund;
    private String order_item_id;
    private String price;
    private String score;
    private String quantity;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_select_return_type);
        
        Iv_left = (ImageView) findViewById(R.id.title_bar_left);
        Iv_left.setVisibility(View.VISIBLE);
        // The left title-bar icon acts as the back button and just closes this screen.
        Iv_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        rl_return = (RelativeLayout)findViewById(R.id.rl_return);
        // Both rows share this activity's onClick, which tells them apart by view id.
        rl_return.setOnClickListener(this);
        rl_refund = (RelativeLayout)findViewById(R.id.rl_refund);
        rl_refund.setOnClickListener(this);
        
        // getStringExtra gives null for any extra the caller did not supply.
        order_item_id = getIntent().getStringExtra("order_item_id");
        price = getIntent().getStringExtra("price");
        score = getIntent().getStringExtra("score");
        // 商品数量
        quantity = getIntent().getStringExtra("quantity");
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause below so the library can time each visit.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // Reuses the incoming Intent object: setClass changes only its target, so every extra goes
        // along as is.
        Intent intent = getIntent();
        switch (v.getId()) {
        case R.id.rl_return:
            intent.setClass(this, ShopReturnActivity.class);
            startActivity(intent);
            break;
            
        case R.id.rl_refund:
            intent.setClass(this, ShopRefundActivity.class);
            startActivity(intent);
            break;

        default:
            break;
        }
    }

}
