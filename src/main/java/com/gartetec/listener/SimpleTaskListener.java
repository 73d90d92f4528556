/*
 * Callback pair that signals only success or failure and carries no data.
 */
package com.gartetec.listener;

public interface SimpleTaskListener {
	public void success();
	public void failure();
}
