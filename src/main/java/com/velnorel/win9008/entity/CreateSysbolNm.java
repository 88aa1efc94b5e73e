/*
 * Write-only holder for a stock symbol, quantity and name; it has the same shape as CreateSysbol
 * with the name added.
 */
package com.velnorel.win9008.entity;

/**
 * 提交的股票、数量及名称.
 */
public class CreateSysbolNm {

	private String symbol;
	private String quantity;
	private String secName;

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public void setSecName(String secName) {
		this.secName = secName;
	}
}
