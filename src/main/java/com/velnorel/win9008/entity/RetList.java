/*
 * Serializable bean for one forecast row. It holds security and sector names, close, high and low
 * prices, stop-gain and stop-loss prices, a position, volatility, gain probability, a forecast
 * date and a remark. Every numeric field is boxed, so any of them can be null and must be checked
 * before unboxing. Extra name-value pairs go to an open map.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RetList implements Serializable{

	private String analyseRemark;
	/**
	 * A boxed Double, so a null here throws if it is unboxed into a double.
	 */
	private Double position;
	private Integer sctId;
	private String frcCode;
	private Double lowPrice;
	private Double closePrice;
	private String sctDisplayName;
	private String secName;
	private Double stopGainPrice;
	private Double stopLossPrice;
	/**
	 * Kept as a string, since this class does no date parsing.
	 */
	private String forecastDate;
	private Double frcVolatility;
	private Double highPrice;
	/**
	 * A boxed Double, like the other numeric fields; no range is enforced by this class.
	 */
	private Double frcGainProb;
	/**
	 * The getter returns this live map, and a repeated name overwrites the earlier value.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public String getAnalyseRemark() {
		return analyseRemark;
	}

	public void setAnalyseRemark(String analyseRemark) {
		this.analyseRemark = analyseRemark;
	}

	public Double getPosition() {
		return position;
	}

	public void setPosition(Double position) {
		this.position = position;
	}

	public Integer getSctId() {
		return sctId;
	}

	public void setSctId(Integer sctId) {
		this.sctId = sctId;
	}

	public String getFrcCode() {
		return frcCode;
	}

	public void setFrcCode(String frcCode) {
		this.frcCode = frcCode;
	}

	public Double getLowPrice() {
		return lowPrice;
	}

	public void setLowPrice(Double lowPrice) {
		this.lowPrice = lowPrice;
	}

	public Double getClosePrice() {
		return closePrice;
	}

	public void setClosePrice(Double closePrice) {
		this.closePrice = closePrice;
	}

	public String getSctDisplayName() {
		return sctDisplayName;
	}

	public void setSctDisplayName(String sctDisplayName) {
		this.sctDisplayName = sctDisplayName;
	}

	public String getSecName() {
		return secName;
	}

	public void setSecName(String secName) {
		this.secName = secName;
	}

	public Double getStopGainPrice() {
		return stopGainPrice;
	}

	public void setStopGainPrice(Double stopGainPrice) {
		this.stopGainPrice = stopGainPrice;
	}

	public Double getStopLossPrice() {
		return stopLossPrice;
	}

	public void setStopLossPrice(Double stopLossPrice) {
		this.stopLossPrice = stopLossPrice;
	}

	public String getForecastDate() {
		return forecastDate;
	}

	public void setForecastDate(String forecastDate) {
		this.forecastDate = forecastDate;
	}

	public Double getFrcVolatility() {
		return frcVolatility;
	}

	public void setFrcVolatility(Double frcVolatility) {
		this.frcVolatility = frcVolatility;
	}

	public Double getHighPrice() {
		return highPrice;
	}

	public void setHighPrice(Double highPrice) {
		this.highPrice = highPrice;
	}

	public Double getFrcGainProb() {
		return frcGainProb;
	}

	public void setFrcGainProb(Double frcGainProb) {
		this.frcGainProb = frcGainProb;
	}

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

}
