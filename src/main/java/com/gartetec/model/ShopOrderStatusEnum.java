/*
 * Lists order states with numeric codes 1 to 7 and display names; unlike the item states,
 * numbering starts at 1, so code 0 matches no constant.
 */
package com.gartetec.model;

/**
 * 订单状态
 */
public enum ShopOrderStatusEnum {
    UN_PAY(1, "待支付"),
    UN_DELIVERY(2, "待发货"),
    UN_CONFIRM(3, "待确认"),
    SUCCESS(4, "交易成功"),
    CLOSE(5, "交易关闭"),
    RETURN_ING(6, "退款中"),
    APPRAISED(7, "已评价");
    int code;
    String name;

    ShopOrderStatusEnum(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
