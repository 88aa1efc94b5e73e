/*
 * Serializable row for one security in a rebalance. It holds the id, name and symbol, the
 * quantities before, changed and after, the target weight after as a string, a price and a
 * rebalance quantity.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;

/**
 * 调仓中的一只股票.
 */
public class WareHouse implements Serializable {

	private String secId;
	private String secName;
	private String secSymbol;
	/**
	 * Primitive ints default to 0 when nothing sets them, so a zero quantity cannot be told apart
	 * from a missing one.
	 */
	private int dtlQtyBefore;
	private int deltaQty;
	private String dtlWgtAfter;
	/**
	 * Unlike the int quantities, the price is a boxed Float, so it may be null and must be checked
	 * before unboxing.
	 */
	private Float cueeryPrice;
	private int rebalQt;
	private int dtlQtyAfter;

	public void setSecId(String secId) {
		this.secId = secId;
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

	public int getDtlQtyBefore() {
		return dtlQtyBefore;
	}

	public void setDtlQtyBefore(int dtlQtyBefore) {
		this.dtlQtyBefore = dtlQtyBefore;
	}

	public int getDeltaQty() {
		return deltaQty;
	}

	public void setDeltaQty(int deltaQty) {
		this.deltaQty = deltaQty;
	}

	public String getDtlWgtAfter() {
		return dtlWgtAfter;
	}

	public void setDtlWgtAfter(String dtlWgtAfter) {
		this.dtlWgtAfter = dtlWgtAfter;
	}

	public Float getCueeryPrice() {
		return cueeryPrice;
	}

	public void setCueeryPrice(Float cueeryPrice) {
		this.cueeryPrice = cueeryPrice;
	}

	public int getRebalQt() {
		return rebalQt;
	}

	public int getDtlQtyAfter() {
		return dtlQtyAfter;
	}
}
