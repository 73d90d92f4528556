/*
 * Lets the user pick one supplier type from a list that GetSupplierTypeListTask loads into the
 * adapter, and returns the chosen type's name to the caller. Tapping a row highlights it, puts the
 * name under "supplier_type_name" with RESULT_OK and closes the screen; UserInfoModifyActivity
 * reads that extra in its onActivityResult.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.gartetec.R;
import com.gartetec.adapter.SupplierTypeAdapter;
import com.gartetec.model.SupplierType;
import com.gartetec.task.GetSupplierTypeListTask;

public class SupplierTypeActivity extends Activity {
	public static String supplierTypeId = "";
	private SupplierTypeAdapter supplierTypeAdapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_type);
		supplierTypeAdapter = new SupplierTypeAdapter(getLayoutInflater());
		listView = (ListView) findViewById(R.id.supplier_type_list);
		listView.setAdapter(supplierTypeAdapter);
		// The list is empty until the task has filled the adapter.
		new GetSupplierTypeListTask(this, supplierTypeAdapter, false)
				.execute();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// The highlight is drawn just before finish, so it is shown only briefly.
				supplierTypeAdapter.setSelectItem(position);
				supplierTypeAdapter.notifyDataSetInvalidated();
				SupplierType supplierType = supplierTypeAdapter
						.getItem(position);
				Intent lastIntent = new Intent();
				lastIntent.putExtra("supplier_type_name",
						supplierType.getType());
				setResult(RESULT_OK, lastIntent);
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with StatService.onResume so Baidu statistics record the time spent on this
		// screen.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
