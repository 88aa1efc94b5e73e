/*
 * Plain holder for one entry with string fields, an int isAdd value and a boolean that splits rows
 * into title and item kinds; it has no extra-properties map.
 */
package com.velnorel.win9008.entity;

public class Goldern {

	/**
	 * An int field, so it reads 0 until setIsAdd is called.
	 */
	private int isAdd;
	/**
	 * 递送日期
	 */
	private String creatOn;
	/**
	 * 股票ID
	 */
	private String secId;
	/**
	 * title 标题，还是 item 子条为item
	 */
	private boolean isItemTitle;
	/**
	 * 发行日期
	 */
	private String sptPublishDate;
	/**
	 * 内容
	 */
	private String dtlDescr;
	/**
	 * 主条下的名称
	 */
	private String secName;
	/**
	 * 主条下的股票代号
	 */
	private String secSymbol;

	public int getIsAdd() {
		return isAdd;
	}

	public void setIsAdd(int isAdd) {
		this.isAdd = isAdd;
	}

	public String getCreatOn() {
		return creatOn;
	}

	public void setCreatOn(String creatOn) {
		this.creatOn = creatOn;
	}

	/**
	 * secId is a String here, whereas GetOrdSecurity keeps secId as an Integer.
	 */
	public String getSecId() {
		return secId;
	}

	public void setSecId(String secId) {
		this.secId = secId;
	}

	/**
	 * The getter is named isItemTitle and the setter setItemTitle, so JavaBeans-style tools see
	 * this property as itemTitle, not isItemTitle.
	 */
	public boolean isItemTitle() {
		return isItemTitle;
	}

	public void setItemTitle(boolean isItemTitle) {
		this.isItemTitle = isItemTitle;
	}

	public String getSptPublishDate() {
		return sptPublishDate;
	}

	public void setSptPublishDate(String sptPublishDate) {
		this.sptPublishDate = sptPublishDate;
	}

	public String getDtlDescr() {
		return dtlDescr;
	}

	public void setDtlDescr(String dtlDescr) {
		this.dtlDescr = dtlDescr;
	}

	public String getSecName() {
		return secName;
	}

	public void setSecName(String secName) {
		this.secName = secName;
	}

	public String getSecSymbol() {
		return secSymbol;
	}

	public void setSecSymbol(String secSymbol) {
		this.secSymbol = secSymbol;
	}
}
