/*
 * Builds software update information from a JSON object: version string, forced-update flag,
 * download URL and update text. Each value is read only when its key is present.
 */
package com.gartetec.update;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件升级版本信息。
 */
public class SoftwareVersion {

	/** 版本编码。 */
	private String versionCode;

	/** 是否必须升级。 */
	private boolean needForcedUpdate;

	/** 下载apk路径。 */
	private String downloadUrl;

    private String updateContent;

	/**
	 * Missing keys leave the strings null and the flag false. A present "isForcedUpdate" that
	 * cannot be read as a boolean raises JSONException.
	 */
	public SoftwareVersion(final JSONObject json) throws JSONException {
		if (json.has("version")) {
			this.versionCode = json.getString("version");
		}
		if (json.has("isForcedUpdate")) {
			needForcedUpdate = json.getBoolean("isForcedUpdate");
		}
		if (json.has("url")) {
			downloadUrl = json.getString("url");
		}
        if (json.has("updateContent")) {
            updateContent = json.getString("updateContent");
        }

	}

    /**
     * updateContent has no setter, so it can only be set from the JSON.
     */
    public String getUpdateContent() {
        return updateContent;
    }

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public boolean isNeedForcedUpdate() {
		return needForcedUpdate;
	}

	public void setNeedForcedUpdate(boolean needForcedUpdate) {
		this.needForcedUpdate = needForcedUpdate;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

}
