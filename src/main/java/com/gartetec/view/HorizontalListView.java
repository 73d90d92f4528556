/*
 * Lays out every adapter row as a child, side by side, and pans them sideways with a drag. Each
 * layout pass rebuilds the children from the adapter. It hands the previous pass's views back as
 * convert views by position. Each row is as tall as the content area and as wide as it measures,
 * and all rows are then shifted left by mOffsetX. Touch events reach a GestureDetector through
 * dispatchTouchEvent. Scrolls change mOffsetX and request a layout, where the offset is clamped,
 * and taps hit-test the shifted children. Adapter changes relayout, and an invalidation also
 * returns the strip to its start.
 */
package com.gartetec.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of the adapter's rows side by side, dragged sideways by the finger. A tap on a row goes
 * to the OnItemClickListener with the row's own view.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** How far the strip is dragged to the left, in pixels. */
	private int mOffsetX = 0;
	private GestureDetector mGesture;

	/**
	 * onChanged keeps the current drag, while onInvalidated resets it, so the strip shows its
	 * first row again.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mOffsetX = 0;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// GestureListener is an inner class, so its callbacks read and write this view's mOffsetX
		// and children directly.
		mGesture = new GestureDetector(context, new GestureListener());
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering first stops the old adapter's changes from relayouting a view that no
		// longer shows it.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		mOffsetX = 0;
		// Dropping the children here keeps rows of the old adapter from being handed to the new
		// one as convert views in the next onLayout.
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Drags the strip so that the row at position starts at the left edge.
	 */
	@Override
	public void setSelection(int position) {
		// onLayout adds every row in adapter order, so the child index equals the position.
		// getLeft already includes the shift, so the sum is the row's unshifted left. Example:
		// rows 100 wide, no padding, offset 30, position 2: left 170, offset becomes 200. onLayout
		// may clamp this, so late rows can stop short of the edge.
		if (position >= 0 && position < getChildCount()) {
			mOffsetX += getChildAt(position).getLeft();
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Without a fixed height the strip is as tall as its first row.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
				&& mAdapter != null && mAdapter.getCount() > 0) {
			// Row 0 is bound, reusing the current first child when one exists, only to learn its
			// natural height.
			View child = mAdapter.getView(0,
					getChildCount() > 0 ? getChildAt(0) : null, this);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// resolveSize keeps the result within an AT_MOST limit from the parent.
			int height = child.getMeasuredHeight() + getPaddingTop()
					+ getPaddingBottom();
			setMeasuredDimension(getMeasuredWidth(),
					resolveSize(height, heightMeasureSpec));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Old view i is offered to the adapter for row i, so rows keep their views when the count
		// is unchanged.
		List<View> oldViews = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			oldViews.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		if (mAdapter == null) {
			return;
		}
		int height = bottom - top - getPaddingTop() - getPaddingBottom();
		int x = getPaddingLeft();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i,
					i < oldViews.size() ? oldViews.get(i) : null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT);
			}
			// addViewInLayout does not request another layout during this pass. Index -1 appends,
			// which keeps child order equal to adapter order.
			addViewInLayout(child, -1, params, true);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
					getPaddingTop() + height);
			x += child.getMeasuredWidth();
		}
		// Keep the drag inside the strip: no gap before the first row or after the last.
		int maxOffset = Math.max(0, x + getPaddingRight() - (right - left));
		mOffsetX = Math.max(0, Math.min(mOffsetX, maxOffset));
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).offsetLeftAndRight(-mOffsetX);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children see the event first. The detector sees every event too, so a drag that begins
		// on a clickable row still pans the strip.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Claiming the down makes dispatchTouchEvent return true, so the rest of the gesture
			// keeps arriving here.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// distanceX is the last x minus the current x, so moving the finger left grows the
			// offset. The cast drops fractions, e.g. 2.7 becomes 2.
			mOffsetX += (int) distanceX;
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Child bounds already carry the shift, so the tap is compared in this view's
			// coordinates. The child index is used as the adapter position.
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
						&& e.getY() >= child.getTop()
						&& e.getY() < child.getBottom()) {
					performItemClick(child, i, mAdapter.getItemId(i));
					return true;
				}
			}
			return false;
		}
	}
}
