package com.gartetec.view.wheel.widget;

/**
 * Wheel item click listener interface. <br /><br />
 * <p>The onItemClicked() method is called when the item on wheel is clicked
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item is clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
