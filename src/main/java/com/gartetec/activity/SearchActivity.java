/*
 * Supplier search: each edit of the search field either clears the suggestion list, when the text
 * is blank, or runs the adapter's filter on the text. A tap on the search icon, the keyboard's
 * search action and a tap on a suggestion all go through search. search rejects a blank keyword
 * and otherwise starts SupplierListActivity with the trimmed keyword in the keyword extra. The
 * close row finishes the screen.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gartetec.R;
import com.gartetec.adapter.SupplierSearchRemindAdapter;
import com.gartetec.model.SupplierSearchRemind;
import com.gartetec.utils.ToastUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 商家搜索: typing fills the suggestion list; a suggestion or the search icon opens the supplier
 * list filtered by the keyword.
 */
public class SearchActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private RelativeLayout rlCancel;
	private ImageView ivSearch;
	private EditText etSearch;
	private ListView lvSearchRemind;
	private SupplierSearchRemindAdapter supplierSearchRemindAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initView();
	}

	private void initView() {
		rlCancel = (RelativeLayout) findViewById(R.id.rl_cancel);
		rlCancel.setOnClickListener(this);
		ivSearch = (ImageView) findViewById(R.id.iv_search);
		ivSearch.setOnClickListener(this);
		supplierSearchRemindAdapter = new SupplierSearchRemindAdapter(this, getLayoutInflater());
		lvSearchRemind = (ListView) findViewById(R.id.lv_search_remind);
		lvSearchRemind.setAdapter(supplierSearchRemindAdapter);
		lvSearchRemind.setOnItemClickListener(this);
		etSearch = (EditText) findViewById(R.id.et_search);
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Blank text, including text of spaces only, empties the suggestions instead of
				// filtering, so clearing the field also clears the list.
				if (StringUtils.isBlank(s.toString())) {
					supplierSearchRemindAdapter.clear();
					supplierSearchRemindAdapter.notifyDataSetChanged();
				} else {
					supplierSearchRemindAdapter.getFilter().filter(s.toString());
				}
			}
		});
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action is consumed; returning false for any other action
				// leaves it to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(etSearch.getText().toString());
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Opens the supplier list with the keyword.
	 */
	private void search(String keyword) {
		// One check covers all three entry points, because the icon, the keyboard action and the
		// suggestion tap all call this method.
		if (StringUtils.isBlank(keyword)) {
			ToastUtil.showMessage("请输入搜索关键字");
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, SupplierListActivity.class);
		// The blank check sees the raw text, but the extra is trimmed, so leading and trailing
		// spaces never reach SupplierListActivity.
		intent.putExtra("keyword", keyword.trim());
		startActivity(intent);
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
		case R.id.rl_cancel:
			finish();
			break;
		case R.id.iv_search:
			// Same path as the keyboard search action, using the field's current text.
			search(etSearch.getText().toString());
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SupplierSearchRemind supplierSearchRemind = supplierSearchRemindAdapter.getItem(position);
		// Marks the tapped row as selected and redraws the list, then searches with the
		// suggestion's name rather than the typed text.
		supplierSearchRemindAdapter.setSelectItem(position);
		supplierSearchRemindAdapter.notifyDataSetChanged();
		search(supplierSearchRemind.getName());
	}
}
