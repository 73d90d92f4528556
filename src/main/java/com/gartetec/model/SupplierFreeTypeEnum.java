/*
 * Lists discount schemes, each pairing a numeric id, starting at 3 and rising by one per constant,
 * with a display name; the enum offers no lookup from id back to constant.
 */
package com.gartetec.model;

/**
 * 优惠方式
 */

public enum SupplierFreeTypeEnum {
    FreeTypeAllFree(3, "全免"),
    FreeType2Free1(4, "二免一"),
    FreeType3Free1(5, "三免一"),
    FreeType4Free1(6, "四免一"),
    FreeType5Free1(7, "五免一"),
    FreeType10Free1(8, "十免一"),
    FreeTypeDiscount(9, "优惠店");

    private int freeTypeId;
    private String freeTypeName;

    private SupplierFreeTypeEnum(int freeTypeId, String freeTypeName) {
        this.freeTypeId = freeTypeId;
        this.freeTypeName = freeTypeName;
    }

    public int getFreeTypeId() {
        return freeTypeId;
    }

    public String getFreeTypeName() {
        return freeTypeName;
    }


}
