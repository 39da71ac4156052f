/*
 * Serializable holder for one box user's account data: box code, member package, expiry, bound
 * phone, binding QR image path, login state and service phone. Every string field starts as ""
 * rather than null, and the login state starts at 1, so a fresh instance reads as valid with empty
 * details.
 */
package com.mj.tv.appstore.pojo;

import java.io.Serializable;

public class User implements Serializable {

	private static final long serialVersionUID = 1L;
	private String uCode = "";	//盒子编码
	private String pName = "";	//会员套餐
	private String pEndTime = "";	//到期时间
	private String uPhoneNum = "";	//绑定手机号
	private String bindPhoneImageUrl = "";	//手机绑定二维码路径
	private Integer uLoginState = 1;	//登录状态  0:无效,1:有效,2:过期 
	private String servicePhoneNum = "";	//服务电话
	
	
	
	public String getuCode() {
		return uCode;
	}

	public void setuCode(String uCode) {
		this.uCode = uCode;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public String getpEndTime() {
		return pEndTime;
	}

	public void setpEndTime(String pEndTime) {
		this.pEndTime = pEndTime;
	}

	public String getuPhoneNum() {
		return uPhoneNum;
	}

	public void setuPhoneNum(String uPhoneNum) {
		this.uPhoneNum = uPhoneNum;
	}

	public String getBindPhoneImageUrl() {
		return bindPhoneImageUrl;
	}

	public void setBindPhoneImageUrl(String bindPhoneImageUrl) {
		this.bindPhoneImageUrl = bindPhoneImageUrl;
	}

	/**
	 * Can be null only if setuLoginState was given null.
	 */
	public Integer getuLoginState() {
		return uLoginState;
	}

	public void setuLoginState(Integer uLoginState) {
		this.uLoginState = uLoginState;
	}

	public String getServicePhoneNum() {
		return servicePhoneNum;
	}

	public void setServicePhoneNum(String servicePhoneNum) {
		this.servicePhoneNum = servicePhoneNum;
	}

	/**
	 * Returns Object's default class name and hash code, not any field values.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}
