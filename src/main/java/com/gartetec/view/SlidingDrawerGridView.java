package com.gartetec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView as tall as all its rows, so it does not scroll itself and can sit inside a
 * ScrollView.
 */
public class SlidingDrawerGridView extends GridView {

	public SlidingDrawerGridView(Context context) {
		super(context);
	}

	public SlidingDrawerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingDrawerGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
