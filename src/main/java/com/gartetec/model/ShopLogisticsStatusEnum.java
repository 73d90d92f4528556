package com.gartetec.model;

/**
 * 退款时的货物状态, sent as logistics_status. Each name is an entry of the string array
 * shop_return_logistics_status, whose selected text is matched against it.
 */
public enum ShopLogisticsStatusEnum {
    UNRECEIVER(1, "未收到货"),
    RECEIVED(2, "已收到货");
    private int id;
    private String name;

    ShopLogisticsStatusEnum(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
