/*
 * Callback pair that reports a picked time in milliseconds, or a failure with no value.
 */
package com.gartetec.listener;

public interface SelectDateListener {
	public void success(long millis);
	public void failure();
}
