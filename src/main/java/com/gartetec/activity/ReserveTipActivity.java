/*
 * Shows a reservation notice whose text is built from the "sxm" string extra of the intent that
 * started the screen.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.gartetec.R;

public class ReserveTipActivity extends Activity {
	private TextView tips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reserve_tip);
		tips=(TextView)findViewById(R.id.textView2);
		Intent intent=getIntent();
		// If the extra is absent, getStringExtra returns null and the concatenation shows the word
		// null in the notice.
		String token=intent.getStringExtra("sxm");
		tips.setText("您已预定"+token+".\n!请您按时去餐厅就餐");
	}

}
