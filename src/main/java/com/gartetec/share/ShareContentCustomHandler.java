/*
 * Customizes outgoing share content per platform: when the target platform is named "QQ", the
 * share text is replaced with the app_downloading string resource, and other platforms are left
 * unchanged.
 */
package com.gartetec.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.gartetec.R;

public class ShareContentCustomHandler implements ShareContentCustomizeCallback {

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		String name = platform.getName();
		if ("QQ".equals(name)) {
			String content = platform.getContext().getString(R.string.app_downloading);
			paramsToShare.setText(content);
		}
	}
}
