/*
 * Holds one position entry for a security: symbol, name, quantity and weight before and after, and
 * the quantity delta. Each value is set and read through plain accessors.
 */
package com.velnorel.win9008.entity;

/**
 * 仓位
 * 
 *
 */
public class WareInfo {
	private String deltaQty;
	private String dtlQtyAfter;
	/**
	 * Unlike the other quantity and weight fields, this one is an int, so it reads 0 when never
	 * set rather than null, and any code that fills it must supply a whole number.
	 */
	private int dtlQtyBefore;
	private String dtlWgtAfter;
	private String dtlWgtBefore;
	private String secName;
	private String secSymbol;
	public int getDtlQtyBefore() {
		return dtlQtyBefore;
	}
	
	public void setDtlQtyBefore(int dtlQtyBefore) {
		this.dtlQtyBefore = dtlQtyBefore;
	}
	public String getDtlWgtAfter() {
		return dtlWgtAfter;
	}
	public void setDtlWgtAfter(String dtlWgtAfter) {
		this.dtlWgtAfter = dtlWgtAfter;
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
	public String getDtlQtyAfter() {
		return dtlQtyAfter;
	}
	public void setDtlQtyAfter(String dtlQtyAfter) {
		this.dtlQtyAfter = dtlQtyAfter;
	}
	public String getDtlWgtBefore() {
		return dtlWgtBefore;
	}
	public void setDtlWgtBefore(String dtlWgtBefore) {
		this.dtlWgtBefore = dtlWgtBefore;
	}
	public String getSecSymbol() {
		return secSymbol;
	}
	public void setSecSymbol(String secSymbol) {
		this.secSymbol = secSymbol;
	}
}
