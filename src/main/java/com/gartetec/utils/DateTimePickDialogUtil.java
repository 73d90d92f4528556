package com.gartetec.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.gartetec.R;

/**
 * A date and time dialog: the choice goes into the EditText as "yyyy年MM月dd日 HH:mm".
 */
public class DateTimePickDialogUtil {

	private static final String PATTERN = "yyyy年MM月dd日 HH:mm";

	private Activity activity;
	private String initDateTime;

	/**
	 * initDateTime is the time shown now, in the pattern; the pickers start there, or at now when
	 * it does not parse. The last two arguments are taken as the callers pass them and not used.
	 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime, boolean flag, int type) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public void dateTimePicKDialog(final EditText inputDate) {
		View dateTimeLayout = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		final DatePicker datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat(PATTERN).parse(initDateTime));
		} catch (ParseException e) {
			// 不是时间时从现在开始
		}
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

		new AlertDialog.Builder(activity)
				.setView(dateTimeLayout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar chosen = Calendar.getInstance();
						chosen.clear();
						chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						inputDate.setText(new SimpleDateFormat(PATTERN).format(chosen.getTime()));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
