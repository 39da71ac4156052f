/*
 * Read-only holder for an entry id and two user-center picture strings, one plain and one for
 * focus; it has getters only.
 */
package com.mj.payment.pojo;

public class SetPriceApk {

	private String id;
	private String v3_setprice_apk_user_center_picture;
	private String v3_setprice_apk_user_center_picture_focus;

	public String getId() {
		return id;
	}

	public String getV3_setprice_apk_user_center_picture() {
		return v3_setprice_apk_user_center_picture;
	}

	public String getV3_setprice_apk_user_center_picture_focus() {
		return v3_setprice_apk_user_center_picture_focus;
	}
}
