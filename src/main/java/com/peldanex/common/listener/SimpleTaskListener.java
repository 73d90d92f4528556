/*
 * Callback interface that reports a task's success or failure without passing back any result or
 * error details.
 */
package com.peldanex.common.listener;

public interface SimpleTaskListener {
	
	void success();
	
	void failure();

}
