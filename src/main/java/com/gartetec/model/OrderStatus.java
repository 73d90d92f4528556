/*
 * Fixed set of four order states, each tied to an integer code from 1 to 4 that getStatusCode
 * returns.
 */
package com.gartetec.model;

public enum  OrderStatus {

	UNUSED(1),
	SUPPLIERCONFIRMED(2),
	TIMEDOUT(3),
	CANCEL(4);
	
	private OrderStatus(int statusCode) {
		this.statusCode = statusCode;
	}

	private int statusCode;
	
	public int getStatusCode() {
		return statusCode;
	}
}
