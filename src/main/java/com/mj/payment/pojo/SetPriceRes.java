/*
 * Wraps a result list of SetPriceApk entries, which stays null until set.
 */
package com.mj.payment.pojo;

import java.util.List;

public class SetPriceRes {

	private List<SetPriceApk> result;

	public List<SetPriceApk> getResult() {
		return result;
	}
}
