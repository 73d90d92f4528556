/*
 * Resizes a bitmap to exact dimensions with a scale matrix.
 */
package com.peldanex.common.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageUtils {

	/**
	 * The bitmap scaled to newWidth x newHeight.
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		Matrix matrix = new Matrix();
		// Each axis scales on its own, so the aspect ratio is not kept. For example, 200x100 to
		// 100x100 gives factors 0.5 and 1.0.
		matrix.postScale((float) newWidth / width, (float) newHeight / height);
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}
}
