/*
 * Fills the meal-slot rows from RushGoods, reusing recycled views through a ViewHolder tag. The
 * start time string gives the date, the weekday and the start of the time range, the end time adds
 * the end of the range when present, and the stock count is always shown.
 */
package com.gartetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetec.R;
import com.gartetec.model.RushGoods;
import com.peldanex.common.utils.DateUtils;

import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;

/**
 * 积分免用餐时段: one row per meal slot with its date, weekday, time range and the portions left.
 */
public class RushMealTimeAdapter extends BaseListAdapter<RushGoods> {
	/**
	 * The order follows Calendar.DAY_OF_WEEK, which runs from SUNDAY = 1 to SATURDAY = 7, so the
	 * index is that value minus 1.
	 */
	private static final String[] WEEKS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private LayoutInflater mInflater;

	public RushMealTimeAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_meal, null);
			holder = new ViewHolder();
			holder.tvDate = (TextView) view.findViewById(R.id.item_meal_date);
			holder.tvWeek = (TextView) view.findViewById(R.id.item_meal_week);
			holder.tvTime = (TextView) view.findViewById(R.id.item_meal_time);
			holder.tvNum = (TextView) view.findViewById(R.id.item_meal_num);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		RushGoods goods = getItem(position);
		String mealStartTime = goods.getMealStartTime();
		// A blank start time clears date, week and time in the else branch. Otherwise a recycled
		// row would show the previous slot's values.
		if (StringUtils.isNotBlank(mealStartTime)) {
			// Long.valueOf throws NumberFormatException on a non-numeric string.
			long start = Long.valueOf(mealStartTime);
			holder.tvDate.setText(DateUtils.timestamp2Date(start, "MM月dd日"));
			Calendar calendar = Calendar.getInstance();
			// The calendar reads the value as seconds, so it is multiplied by 1000 to get
			// milliseconds.
			calendar.setTimeInMillis(start * 1000);
			// For example, a Wednesday gives DAY_OF_WEEK 4, which maps to WEEKS[3], "周三".
			holder.tvWeek.setText(WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
			String time = DateUtils.timestamp2Date(start, "HH:mm");
			// Without an end time, only the start, such as "11:30", is shown. With one, the text
			// becomes "11:30 - 13:00".
			if (StringUtils.isNotBlank(goods.getMealEndTime())) {
				time = time + " - " + DateUtils.timestamp2Date(Long.valueOf(goods.getMealEndTime()), "HH:mm");
			}
			holder.tvTime.setText(time);
		} else {
			holder.tvDate.setText("");
			holder.tvWeek.setText("");
			holder.tvTime.setText("");
		}
		// For example, a count of 5 shows "余:5份".
		holder.tvNum.setText("余:" + goods.getNum() + "份");
		return view;
	}

	class ViewHolder {
		TextView tvDate;
		TextView tvWeek;
		TextView tvTime;
		TextView tvNum;
	}
}
