// Stand-in for Baidu Map SDK 2.x's BMapManager: keeps the key and listener; there is no map engine to start.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private Context context;
	private String key;
	private MKGeneralListener listener;

	public BMapManager(Context context) {
		this.context = context;
	}

	/** Accepts any key; no key check is made, so the listener hears nothing. */
	public boolean init(String key, MKGeneralListener listener) {
		this.key = key;
		this.listener = listener;
		return true;
	}
}
