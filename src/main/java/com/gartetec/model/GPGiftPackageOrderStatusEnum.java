/*
 * Lists the gift-package order states. Each constant pairs a string code from "1" to "9" with a
 * display label, which getCode and getName return. No lookup from a code back to a constant is
 * defined here.
 */
package com.gartetec.model;

public enum GPGiftPackageOrderStatusEnum {
	
	UN_PAY("1", "待付款"), 
	UN_DELIVERY_UN_CONSUME("2", "待发货待消费"), 
	UN_CONFIRM_UN_CONSUME("3", "待收货、待消费"), 
	CONFIRMED_UN_CONSUME("4", "已收货待消费"),
	UN_DELIVERY_CONSUMED("5", "待发货已消费"),
	UN_CONFIRM_CONSUMED("6", "待收货已消费"),
	UN_APPRAISE("7", "待评价"),
	APPRAISED("8", "已评价"),
	CLOSE("9", "交易关闭");
	
	String code;
    String name;
    
    private GPGiftPackageOrderStatusEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }
    
	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
	
}
