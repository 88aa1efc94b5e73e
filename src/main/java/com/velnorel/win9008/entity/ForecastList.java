/*
 * Serializable holder for one forecast row: date and name strings, ids, price levels, a position
 * and a probability, plus a map for extra values.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ForecastList implements Serializable {
	private String forecastDate;// 프리딕션 스톡날자
	private String sctDisplayName;// 솏터 이름
	private String secName;// 스톡 이름 주식 명
	private Integer sctId;// 솏터 ID
	/**
	 * The primitive double and float fields (high, low, position, gain probability) read 0 when
	 * unset, while the boxed Double and Integer fields read null.
	 */
	private double highPrice;
	private double lowPrice;
	private String frcCode;
	private float position;
	private float frcGainProb;
	private Double stopGainPrice;
	private Double stopLossPrice;
	private Integer frcVolatility;
	private Double closePrice;
	/**
	 * Because the class is Serializable, any value put in this map must itself be Serializable, or
	 * writing the object throws NotSerializableException.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	/**
	 * Returns null, not 0, when no close price was set; unboxing it into a double then throws
	 * NullPointerException.
	 */
	public Double getClosePrice() {
		return this.closePrice;
	}

	public void setClosePrice(Double closePrice) {
		this.closePrice = closePrice;
	}

	public String getForecastDate() {
		return this.forecastDate;
	}

	public void setForecastDate(String forecastDate) {
		this.forecastDate = forecastDate;
	}

	public float getPosition() {
		return this.position;
	}

	public void setPosition(float position) {
		this.position = position;
	}

	public String getSctDisplayName() {
		return this.sctDisplayName;
	}

	public void setSctDisplayName(String sctDisplayName) {
		this.sctDisplayName = sctDisplayName;
	}

	public String getSecName() {
		return this.secName;
	}

	public void setSecName(String secName) {
		this.secName = secName;
	}

	/**
	 * Stop gain and stop loss prices are stored as given; nothing here checks their order against
	 * highPrice, lowPrice or closePrice.
	 */
	public Double getStopGainPrice() {
		return this.stopGainPrice;
	}

	public void setStopGainPrice(Double stopGainPrice) {
		this.stopGainPrice = stopGainPrice;
	}

	public Double getStopLossPrice() {
		return this.stopLossPrice;
	}

	public void setStopLossPrice(Double stopLossPrice) {
		this.stopLossPrice = stopLossPrice;
	}

	public Integer getSctId() {
		return this.sctId;
	}

	public void setSctId(Integer sctId) {
		this.sctId = sctId;
	}

	public Integer getFrcVolatility() {
		return this.frcVolatility;
	}

	public void setFrcVolatility(Integer frcVolatility) {
		this.frcVolatility = frcVolatility;
	}

	public double getHighPrice() {
		return this.highPrice;
	}

	public void setHighPrice(double highPrice) {
		this.highPrice = highPrice;
	}

	public double getLowPrice() {
		return this.lowPrice;
	}

	public void setLowPrice(double lowPrice) {
		this.lowPrice = lowPrice;
	}

	public String getFrcCode() {
		return this.frcCode;
	}

	public void setFrcCode(String frcCode) {
		this.frcCode = frcCode;
	}

	public float getFrcGainProb() {
		return this.frcGainProb;
	}

	public void setFrcGainProb(float frcGainProb) {
		this.frcGainProb = frcGainProb;
	}

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	/**
	 * A repeated name overwrites the earlier value in the map.
	 */
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}
}
