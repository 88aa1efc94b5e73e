/*
 * Plain data holder for one holding in a user's portfolio: order id, execution date, security name
 * and symbol, quantity and two prices, each with a getter and setter and no logic between them.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;

/**
 * 获取我的组合对象
 *
 */
public class ProtfoPlayDao implements Serializable{
	/**
	 * Every field is a String, so prices and quantity are never parsed or checked here and callers
	 * convert them.
	 */
	private String ordId;
	private String startPrice;
	private String ordExecutrDate;
	private String dtlRefPrice;
	private String secName;
	private String secSymbol;
	private String dtlQty;
	
	public String getOrdId() {
		return ordId;
	}
	public void setOrdId(String ordId) {
		this.ordId = ordId;
	}
	public String getStartPrice() {
		return startPrice;
	}
	public void setStartPrice(String startPrice) {
		this.startPrice = startPrice;
	}
	public String getOrdExecutrDate() {
		return ordExecutrDate;
	}
	public void setOrdExecutrDate(String ordExecutrDate) {
		this.ordExecutrDate = ordExecutrDate;
	}
	public String getDtlRefPrice() {
		return dtlRefPrice;
	}
	public void setDtlRefPrice(String dtlRefPrice) {
		this.dtlRefPrice = dtlRefPrice;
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
	public String getDtlQty() {
		return dtlQty;
	}
	public void setDtlQty(String dtlQty) {
		this.dtlQty = dtlQty;
	}
	
}
