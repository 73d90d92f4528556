/*
 * Builds a shop record from one JSON object, copying each known key into a field only when that
 * key is present, so absent keys leave fields null. The distance text is cut to one decimal place.
 * The two coordinates are parsed as doubles only when their text is non-blank and not the word
 * null. Fields such as tel, tpId and freeTypeId are never read from JSON and are filled only
 * through their setters after construction.
 */
package com.gartetec.model;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供货商模型
 */
public class Supplier implements Serializable {
    private static final long serialVersionUID = 1L;
    private String businessName;
    private String goodsImg;
    private String goodsDes;
    private String avePurchase;
    private String goodsType;
    private String goodsComment;
    private String id;
    private String freeTypeId;
    private String tel;
    private Double latitude;
    private Double longitude;
    /**
     * Held as text, so getDistance returns the truncated form made by the constructor unchanged.
     */
    private String distance;
    private String tpId;
    private String address;

    public Supplier() {
    }

    /**
     * Throws JSONException for a value that cannot be read. Longitude is the exception: its errors
     * are caught and printed, so construction continues with longitude left null.
     */
    public Supplier(JSONObject goods) throws JSONException {

        if (goods.has("dis")) {
            if (StringUtils.isNotBlank(goods.getString("dis"))) {
                String avgman = goods.getString("dis");
                // Truncates rather than rounds: for "1.29" the dot is at 1 and min(3, 4) gives
                // "1.2". For "3." the end is capped at the length, so it stays "3.". "12" has no
                // dot and is kept whole.
                int dot = avgman.indexOf(".");
                // keep at most one digit after the decimal point
                distance = dot < 0 ? avgman : avgman.substring(0, Math.min(dot + 2, avgman.length()));
            }
        }
        if (goods.has("xpoint")) {
            try {
                if (StringUtils.isNotBlank(goods.getString("xpoint"))
                        && !goods.getString("xpoint").trim().equals("null")) {
                    // Parsed only after the text check, so "", spaces or the text null leave
                    // longitude null instead of reaching getDouble; any other parse failure lands
                    // in the catch below.
                    longitude = goods.getDouble("xpoint");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (goods.has("ypoint")) {
            if (StringUtils.isNotBlank(goods.getString("ypoint"))
                    && !goods.getString("ypoint").trim().equals("null")) {
                // This block has no catch, so text that getDouble cannot parse propagates as
                // JSONException and the whole constructor fails.
                latitude = goods.getDouble("ypoint");
            }
        }
        if (goods.has("id")) {
            this.id = goods.getString("id");
        }
        if (goods.has("186_dianpu_logo")) {
            goodsImg = goods.getString("186_dianpu_logo");
        }

        if (goods.has("lang_name")) {
            businessName = goods.getString("lang_name");
        }

        if (goods.has("xiangmu_name")) {
            goodsDes = goods.getString("xiangmu_name");
        }
        if (goods.has("avgman")) {
            avePurchase = goods.getString("avgman");
        }
        if (goods.has("name_1")) {
            goodsType = goods.getString("name_1");
        }
        if (goods.has("kouwei")) {
            goodsComment = goods.getString("kouwei");
        }
        if (goods.has("address")) {
            this.address = goods.getString("address");
        }
    }

    public String getBusinessName() {
        return businessName;
    }

    /**
     * @return 图片
     */
    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsDes() {
        return goodsDes;
    }

    public String getAvePurchase() {
        return avePurchase;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public String getGoodsComment() {
        return goodsComment;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        // The text leaves out address, so two records that differ only in address print the same.
        return "Supplier [id=" + id + ", businessName=" + businessName
                + ", goodsImg=" + goodsImg + ", goodsDes=" + goodsDes
                + ", avePurchase=" + avePurchase + ", goodsType=" + goodsType
                + ", freeTypeId=" + freeTypeId + ", tel=" + tel
                + ", goodsComment=" + goodsComment + ", latitude=" + latitude
                + ", longitude=" + longitude + ", distance=" + distance
                + ", tpId=" + tpId + "]";
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getTpId() {
        return tpId;
    }

    public void setTpId(String tpId) {
        this.tpId = tpId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFreeTypeId() {
        return freeTypeId;
    }

    public void setFreeTypeId(String freeTypeId) {
        this.freeTypeId = freeTypeId;
    }

    public void setAvePurchase(String avePurchase) {
        this.avePurchase = avePurchase;
    }

    public void setGoodsComment(String goodsComment) {
        this.goodsComment = goodsComment;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}
