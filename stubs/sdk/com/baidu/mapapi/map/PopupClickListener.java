// Stand-in for Baidu Map SDK 2.x's PopupClickListener: a click on a PopupOverlay.
package com.baidu.mapapi.map;

public interface PopupClickListener {
	void onClickedPopup(int index);
}
