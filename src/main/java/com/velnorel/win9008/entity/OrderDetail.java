/*
 * Describes one security line of an order for display: symbol, name, quantity before and after,
 * the change and the weight after. All values are strings kept as given, so deltaQty is not
 * derived from the before and after quantities and may disagree with them.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;

public class OrderDetail implements Serializable {

	/**
	 * Explicit serialization id that must stay fixed for saved instances to deserialize.
	 */
	private static final long serialVersionUID = 7715326404690099393L;

	private String secSymbol;// 证券代码 显示用

	private String secName;// 证券名称 显示用

	private String dtlQtyBefore;// 仓位变动前；

	private String dtlQtyAfter;// 仓位变动后

	private String dtlWgtAfter;// 委买后比重 显示用

	private String deltaQty;


	public String getSecSymbol() {
		return secSymbol;
	}

	public void setSecSymbol(String secSymbol) {
		this.secSymbol = secSymbol;
	}

	public String getSecName() {
		return secName;
	}

	public void setSecName(String secName) {
		this.secName = secName;
	}

	public String getDeltaQty() {
		return deltaQty;
	}

	public void setDeltaQty(String deltaQty) {
		this.deltaQty = deltaQty;
	}

	public String getDtlQtyBefore() {
		return dtlQtyBefore;
	}

	public void setDtlQtyBefore(String dtlQtyBefore) {
		this.dtlQtyBefore = dtlQtyBefore;
	}

	public String getDtlQtyAfter() {
		return dtlQtyAfter;
	}

	public void setDtlQtyAfter(String dtlQtyAfter) {
		this.dtlQtyAfter = dtlQtyAfter;
	}

	public String getDtlWgtAfter() {
		return dtlWgtAfter;
	}

	public void setDtlWgtAfter(String dtlWgtAfter) {
		this.dtlWgtAfter = dtlWgtAfter;
	}



}
