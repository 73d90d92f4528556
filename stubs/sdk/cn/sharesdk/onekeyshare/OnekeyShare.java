// Stand-in for ShareSDK's OnekeyShare (the share dialog): keeps the values set; show() shows no dialog
// but shares to the platform "QQ": it builds the ShareParams from the text, lets the customize
// callback (if set) change them. The last OnekeyShare shown is kept.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class OnekeyShare {
	private static OnekeyShare lastShown;

	private final HashMap<String, Object> values = new HashMap<String, Object>();
	private ShareContentCustomizeCallback customizeCallback;

	public void disableSSOWhenAuthorize() {
		values.put("disableSSO", true);
	}

	public void setNotification(int icon, String title) {
		values.put("notificationIcon", icon);
		values.put("notificationTitle", title);
	}

	public void setTitle(String title) {
		values.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		values.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		values.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		values.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		values.put("url", url);
	}

	public void setComment(String comment) {
		values.put("comment", comment);
	}

	public void setSite(String site) {
		values.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		values.put("siteUrl", siteUrl);
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void show(Context context) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setText((String) values.get("text"));
		if (customizeCallback != null) {
			customizeCallback.onShare(new Platform(context, "QQ"), params);
		}
		lastShown = this;
	}

	/** A value set before show(), by its setter's name without "set" (e.g. "title", "imageUrl"). */
	public Object get(String key) {
		return values.get(key);
	}

	public static OnekeyShare getLastShown() {
		return lastShown;
	}
}
