/*
 * Carries the outcome of an image upload: a path, the full-size and thumbnail URLs, and a success
 * flag.
 */
package com.gartetec.model;

public class UploadImageResult {
    /**
     * Set on its own; nothing here ties it to the two URL fields.
     */
    private String imagePath;

    private String orig_url;// 正常大小图片
    private String thumbnail_url;// 缩略图
    /**
     * Starts false, so a result counts as successful only after setSuccess(true); the URL fields
     * stay null until set.
     */
    private boolean isSuccess = false;

    public String getOrig_url() {
        return orig_url;
    }

    public void setOrig_url(String orig_url) {
        this.orig_url = orig_url;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public String toString() {
        return "UploadImageResult [imagePath=" + imagePath + ", orig_url="
                + orig_url + ", thumbnail_url=" + thumbnail_url
                + ", isSuccess=" + isSuccess + "]";
    }
}
