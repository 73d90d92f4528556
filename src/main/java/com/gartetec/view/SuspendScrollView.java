package com.gartetec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll position, so a screen can float a bar once the inline one
 * scrolls out of sight.
 */
public class SuspendScrollView extends ScrollView {

	private OnScrollListener onScrollListener;

	public SuspendScrollView(Context context) {
		this(context, null);
	}

	public SuspendScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SuspendScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScroll(t);
		}
	}

	public interface OnScrollListener {
		/**
		 * @param scrollY the new vertical scroll position
		 */
		public void onScroll(int scrollY);
	}
}
