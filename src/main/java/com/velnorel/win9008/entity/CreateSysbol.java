/*
 * Write-only pair of symbol and quantity strings, sent when a plan is created.
 */
package com.velnorel.win9008.entity;

/**
 * 新建组合时提交的股票及数量.
 */
public class CreateSysbol {

	private String symbol;
	private String quantity;

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
}
