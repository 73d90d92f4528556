/*
 * Callback pair in which success and failure both receive an UploadImageResult.
 */
package com.gartetec.listener;

import com.gartetec.model.UploadImageResult;

public interface UploadImageListener {
	public void success(UploadImageResult result);
	public void failure(UploadImageResult result);
}
