/*
 * Serializable bean for one dictionary-table entry, holding a code, a parent code, display text, a
 * category code, an order, an icon and a description. Fields are read and written only through
 * plain getters and setters; no method checks or links them.
 */
package com.mj.tv.appstore.pojo;

import java.io.Serializable;

/**
 * 字典表 Dictionary.java
 */
public class Dictionary implements Serializable {

	/**
	 * A fixed serial version means deserialization does not reject a stream just because the class
	 * was recompiled, as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 0 for every new instance, so an entry counts as not deleted until set otherwise.
	 */
	private Integer deleteflag = 0; // 默认为正常 1：为删

	private Integer d_id; // 主键

	private String diccode; // 名称的ID值

	private String superdiccode; // 上一层名称的ID值

	private String dicname; // 字典文本

	private String kindcode; // 分类标识

	private String specialrule; // 特殊规则

	private Integer displayorder; // 次序

	private String icon; // 图标/图片 为空出显示文本

	private String description; // 描述

	public Dictionary() {
		super();
	}

	/**
	 * Sets only the display text; every other field stays null except deleteflag, which is 0.
	 */
	public Dictionary(String dicname) {
		super();
		this.dicname = dicname;
	}

	public Integer getDeleteflag() {
		return deleteflag;
	}

	public void setDeleteflag(Integer deleteflag) {
		this.deleteflag = deleteflag;
	}

	public Integer getD_id() {
		return d_id;
	}

	public void setD_id(Integer d_id) {
		this.d_id = d_id;
	}

	public String getDiccode() {
		return diccode;
	}

	public void setDiccode(String diccode) {
		this.diccode = diccode;
	}

	public String getSuperdiccode() {
		return superdiccode;
	}

	public void setSuperdiccode(String superdiccode) {
		this.superdiccode = superdiccode;
	}

	public String getDicname() {
		return dicname;
	}

	public void setDicname(String dicname) {
		this.dicname = dicname;
	}

	public String getKindcode() {
		return kindcode;
	}

	public void setKindcode(String kindcode) {
		this.kindcode = kindcode;
	}

	public String getSpecialrule() {
		return specialrule;
	}

	public void setSpecialrule(String specialrule) {
		this.specialrule = specialrule;
	}

	/**
	 * Returns null until set, so unboxing it, for example when sorting, fails for unset entries.
	 */
	public Integer getDisplayorder() {
		return displayorder;
	}

	public void setDisplayorder(Integer displayorder) {
		this.displayorder = displayorder;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
