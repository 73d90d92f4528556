/*
 * Lists the order item states with their numeric codes and display names; codes run 0 to 4 and
 * match ShopOrderItem's order_item_status values.
 */
package com.gartetec.model;

/**
 * 订单项状态
 */
public enum ShopOrderItemStatusEnum {
    TRADE_ING(0, "交易中"),
    TRADE_SUCCESS(1, "交易成功"),
    RETURN_ING(2, "退款中"),
    RETURN_SUCCESS(3, "退款成功"),
    RETURN_CANCEL(4, "用户取消退款");
    int code;
    String name;

    ShopOrderItemStatusEnum(int code, String name) {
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
