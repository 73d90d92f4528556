/*
 * Holds one compile-time debug switch, currently set to on.
 */
package com.gartetec.update;

public class FDiningConfig {
	
	/** 是否开启debug模式 */
	public final static boolean DEBUG = true;
}
