/*
 * Returns the channel type as given, so null stays null.
 */
package com.mj.payment.device;

/**
 * 支付渠道：传给支付SDK的渠道号就是本应用的渠道类型
 */
public class PayChannel {

	public static String getChannelCode(String channelType) {
		return channelType;
	}
}
