/*
 * One list row with a code, a name and a price. All three are kept as raw strings, so the price is
 * neither parsed nor formatted here.
 */
package com.velnorel.win9008.entity;

/**
 * 股票列表中的一行.
 */
public class StockListObject {

	private String code;
	private String name;
	private String price;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
