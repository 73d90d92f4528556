/*
 * Callback pair: success delivers a String result, and failure delivers nothing.
 */
package com.gartetec.listener;

public interface SendCheckCodeTaskListener {
	public void success(String info);
	public void failure();
}
