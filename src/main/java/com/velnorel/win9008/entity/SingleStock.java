/*
 * Carries one stock's name, price, rise and code as strings, filled either field by field through
 * setters or all at once through the four-argument constructor.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;

public class SingleStock implements Serializable{
	private String stockName;
	private String stockPrice;
	private String stockRise;
	private String stockCode;

	
	
	public String getStockName() {
		return stockName;
	}
	public void setStockName(String stockName) {
		this.stockName = stockName;
	}
	public String getStockPrice() {
		return stockPrice;
	}
	public void setStockPrice(String stockPrice) {
		this.stockPrice = stockPrice;
	}
	public String getStockRise() {
		return stockRise;
	}
	public void setStockRise(String stockRise) {
		this.stockRise = stockRise;
	}
	public String getStockCode() {
		return stockCode;
	}
	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}
	public SingleStock(){
		
	}
	/**
	 * The arguments are positional and all Strings, so swapping price and code still compiles; the
	 * order is name, price, rise, code.
	 */
	public SingleStock(String stockName,String  stockPrice,
		String stockRise,String stockCode){
		this.stockName = stockName;
		this.stockPrice = stockPrice;
		this.stockRise = stockRise;
		this.stockCode = stockCode;
	}
}
