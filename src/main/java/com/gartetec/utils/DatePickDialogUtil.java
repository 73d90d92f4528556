package com.gartetec.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.gartetec.R;
import com.gartetec.listener.SelectDateListener;

/**
 * A date dialog: the chosen date goes into the TextView as "yyyy年MM月dd日" and to the listener
 * as the milliseconds of that day's start.
 */
public class DatePickDialogUtil {

	private static final String PATTERN = "yyyy年MM月dd日";

	private Activity activity;
	private String initDate;

	/**
	 * initDate is the date shown now, in the pattern; the picker starts there, or at today when
	 * it does not parse. The last two arguments are taken as the callers pass them and not used.
	 */
	public DatePickDialogUtil(Activity activity, String initDate, boolean flag, int type) {
		this.activity = activity;
		this.initDate = initDate;
	}

	public void dateTimePicKDialog(final TextView inputDate, final SelectDateListener listener) {
		View dateLayout = activity.getLayoutInflater().inflate(R.layout.common_date, null);
		final DatePicker datePicker = (DatePicker) dateLayout.findViewById(R.id.datepicker);
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat(PATTERN).parse(initDate));
		} catch (ParseException e) {
			// 不是日期时从今天开始
		}
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);

		new AlertDialog.Builder(activity)
				.setView(dateLayout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar chosen = Calendar.getInstance();
						chosen.clear();
						chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
						inputDate.setText(new SimpleDateFormat(PATTERN).format(chosen.getTime()));
						listener.success(chosen.getTimeInMillis());
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.failure();
					}
				})
				.show();
	}
}
