/*
 * A read-only, serializable stock waiting to be bought for a plan: its id, name and symbol, plus
 * dtlQtyAfter as an Integer and dtlWgtAfter as a Double.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;

/**
 * 组合待买入的股票.
 */
public class ProtfoPlanDao implements Serializable {

	private Integer secId;
	private String secName;
	private String secSymbol;
	private Integer dtlQtyAfter;
	private Double dtlWgtAfter;

	public Integer getSecId() {
		return secId;
	}

	public String getSecName() {
		return secName;
	}

	public String getSecSymbol() {
		return secSymbol;
	}

	public Integer getDtlQtyAfter() {
		return dtlQtyAfter;
	}

	public Double getDtlWgtAfter() {
		return dtlWgtAfter;
	}
}
