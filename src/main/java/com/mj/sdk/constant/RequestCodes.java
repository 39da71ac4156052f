/*
 * Holds two request-code constants that both equal 1000, so a result under either name matches.
 */
package com.mj.sdk.constant;

public class RequestCodes {

	public static final int REQUEST_CODE_PAYMENT = 1000;
	public static final int PAYMENT = 1000;
}
