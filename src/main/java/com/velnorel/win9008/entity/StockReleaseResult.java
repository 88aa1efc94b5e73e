/*
 * Carries one row of a holding change as text: the security symbol and name, quantity and weight
 * before and after, and the quantity delta. Instances are built either empty and filled through
 * setters, or in one step by the seven-argument constructor.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;

/**
 * 查询明细结果
 * 
 *
 */
public class StockReleaseResult implements Serializable{
 
	private static final long serialVersionUID = 1L;
	private String secSymbol;
	private String secName;
	private String dtlQtyAfter;
	private String dtlQtyBefore;
	/**
	 * Stored as given; nothing here derives it from dtlQtyBefore and dtlQtyAfter.
	 */
	private String deltaQty;
	private String dtlWgtAfter;
	private String dtlWgtBefore;

	
	/**
	 * Quantity and weight both go in after-then-before order, with the delta between them, so
	 * swapping two adjacent strings still compiles but stores the wrong values.
	 */
	public StockReleaseResult(String secSymbol, String secName, String dtlQtyAfter, String dtlQtyBefore, String deltaQty,
			String dtlWgtAfter, String dtlWgtBefore) {
		super();
		this.secSymbol = secSymbol;
		this.secName = secName;
		this.dtlQtyAfter = dtlQtyAfter;
		this.dtlQtyBefore = dtlQtyBefore;
		this.deltaQty = deltaQty;
		this.dtlWgtAfter = dtlWgtAfter;
		this.dtlWgtBefore = dtlWgtBefore;
	}

	public StockReleaseResult() {
		super();

	}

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

	public String getDtlQtyAfter() {
		return dtlQtyAfter;
	}

	public void setDtlQtyAfter(String dtlQtyAfter) {
		this.dtlQtyAfter = dtlQtyAfter;
	}

	public String getDtlQtyBefore() {
		return dtlQtyBefore;
	}

	public void setDtlQtyBefore(String dtlQtyBefore) {
		this.dtlQtyBefore = dtlQtyBefore;
	}

	public String getDeltaQty() {
		return deltaQty;
	}

	public void setDeltaQty(String deltaQty) {
		this.deltaQty = deltaQty;
	}

	public String getDtlWgtAfter() {
		return dtlWgtAfter;
	}

	public void setDtlWgtAfter(String dtlWgtAfter) {
		this.dtlWgtAfter = dtlWgtAfter;
	}

	public String getDtlWgtBefore() {
		return dtlWgtBefore;
	}

	public void setDtlWgtBefore(String dtlWgtBefore) {
		this.dtlWgtBefore = dtlWgtBefore;
	}

}
