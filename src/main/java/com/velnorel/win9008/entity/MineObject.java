/*
 * A mine stock entry: the name, symbol, current price and forecast return can be read back, while
 * isStop can only be set.
 */
package com.velnorel.win9008.entity;

/**
 * 地雷股.
 */
public class MineObject {

	private String secName;
	private String secSymbol;
	private Double currentPrice;
	private Double dtlForecastedRor;
	/**
	 * A primitive int, so it is 0 until setIsStop is called.
	 */
	private int isStop;

	public String getSecName() {
		return secName;
	}

	public String getSecSymbol() {
		return secSymbol;
	}

	public Double getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(Double currentPrice) {
		this.currentPrice = currentPrice;
	}

	public Double getDtlForecastedRor() {
		return dtlForecastedRor;
	}

	public void setIsStop(int isStop) {
		this.isStop = isStop;
	}
}
