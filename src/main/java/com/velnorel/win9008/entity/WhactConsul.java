/*
 * Holds one forecast row for a security: prices, VaR and CVaR figures at 95 and 99, gain
 * probability, horizon, position size and stop prices, plus a free-form map for extra keys. Every
 * field has a plain getter and setter with no checks, so any value, null included, is stored as
 * given. Instances are Serializable and order themselves by gain probability, highest first, so a
 * list of them can be passed straight to a sort to rank forecasts.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the raw Comparable, so compareTo receives an Object and casts it; comparing with any
 * other type throws ClassCastException.
 */
public class WhactConsul implements Serializable, Comparable{

	private Integer accId;
	private Double closePrice;
	private String frcCode;
	private Double frcCvar95;
	private Double frcCvar99;
	/**
	 * Both forecast dates are typed Object, so whatever value the caller sets is kept without any
	 * conversion.
	 */
	private Object frcEndDate;
	private Object frcForecastDate;
	/**
	 * Sort key for compareTo; a null here makes any comparison involving this object throw
	 * NullPointerException.
	 */
	private Float frcGainProb;
	private Integer frcHorizon;
	private Integer frcId;
	private Double frcMeanGain;
	private Double frcMeanLoss;
	private Double frcMeanRor;
	private Double frcPositionSize;
	private Double frcVar95;
	private Double frcVar99;
	private Double frcVolatility;
	private Double highPrice;
	private Double lowPrice;
	private String mktName;
	private String nextTradeDate;
	private Integer riskAlertLevel;
	private Integer secId;
	private String secName;
	private String secSymbol;
	private Double stopGainPrice;
	private Double stopLossPrice;
	/**
	 * Starts as an empty HashMap so callers can put entries without a null check;
	 * setAdditionalProperties swaps the whole reference, and passing null removes that guarantee.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public Integer getAccId() {
		return accId;
	}

	public void setAccId(Integer accId) {
		this.accId = accId;
	}

	public Double getClosePrice() {
		return closePrice;
	}

	public void setClosePrice(Double closePrice) {
		this.closePrice = closePrice;
	}

	public String getFrcCode() {
		return frcCode;
	}

	public void setFrcCode(String frcCode) {
		this.frcCode = frcCode;
	}

	public Double getFrcCvar95() {
		return frcCvar95;
	}

	public void setFrcCvar95(Double frcCvar95) {
		this.frcCvar95 = frcCvar95;
	}

	public Double getFrcCvar99() {
		return frcCvar99;
	}

	public void setFrcCvar99(Double frcCvar99) {
		this.frcCvar99 = frcCvar99;
	}

	public Object getFrcEndDate() {
		return frcEndDate;
	}

	public void setFrcEndDate(Object frcEndDate) {
		this.frcEndDate = frcEndDate;
	}

	public Object getFrcForecastDate() {
		return frcForecastDate;
	}

	public void setFrcForecastDate(Object frcForecastDate) {
		this.frcForecastDate = frcForecastDate;
	}

	public Float getFrcGainProb() {
		return frcGainProb;
	}

	public void setFrcGainProb(Float frcGainProb) {
		this.frcGainProb = frcGainProb;
	}

	public Integer getFrcHorizon() {
		return frcHorizon;
	}

	public void setFrcHorizon(Integer frcHorizon) {
		this.frcHorizon = frcHorizon;
	}

	public Integer getFrcId() {
		return frcId;
	}

	public void setFrcId(Integer frcId) {
		this.frcId = frcId;
	}

	public Double getFrcMeanGain() {
		return frcMeanGain;
	}

	public void setFrcMeanGain(Double frcMeanGain) {
		this.frcMeanGain = frcMeanGain;
	}

	public Double getFrcMeanLoss() {
		return frcMeanLoss;
	}

	public void setFrcMeanLoss(Double frcMeanLoss) {
		this.frcMeanLoss = frcMeanLoss;
	}

	public Double getFrcMeanRor() {
		return frcMeanRor;
	}

	public void setFrcMeanRor(Double frcMeanRor) {
		this.frcMeanRor = frcMeanRor;
	}

	public Double getFrcPositionSize() {
		return frcPositionSize;
	}

	public void setFrcPositionSize(Double frcPositionSize) {
		this.frcPositionSize = frcPositionSize;
	}

	public Double getFrcVar95() {
		return frcVar95;
	}

	public void setFrcVar95(Double frcVar95) {
		this.frcVar95 = frcVar95;
	}

	public Double getFrcVar99() {
		return frcVar99;
	}

	public void setFrcVar99(Double frcVar99) {
		this.frcVar99 = frcVar99;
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

	public Double getLowPrice() {
		return lowPrice;
	}

	public void setLowPrice(Double lowPrice) {
		this.lowPrice = lowPrice;
	}

	public String getMktName() {
		return mktName;
	}

	public void setMktName(String mktName) {
		this.mktName = mktName;
	}

	public String getNextTradeDate() {
		return nextTradeDate;
	}

	public void setNextTradeDate(String nextTradeDate) {
		this.nextTradeDate = nextTradeDate;
	}

	public Integer getRiskAlertLevel() {
		return riskAlertLevel;
	}

	public void setRiskAlertLevel(Integer riskAlertLevel) {
		this.riskAlertLevel = riskAlertLevel;
	}

	public Integer getSecId() {
		return secId;
	}

	public void setSecId(Integer secId) {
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

	/**
	 * Returns the map held by this object, not a copy, so entries a caller adds or removes change
	 * this instance.
	 */
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public void setAdditionalProperties(Map<String, Object> additionalProperties) {
		this.additionalProperties = additionalProperties;
	}

	@Override
	public int compareTo(Object o) {
		WhactConsul whactConsul=(WhactConsul) o;  
		// Descending order comes from comparing the other value to this one rather than the
		// reverse: with this at 0.6 and the other at 0.8, 0.8.compareTo(0.6) is positive, so this
		// object sorts after the other and higher probabilities come first.
		Float otherFrcGainProb=whactConsul.getFrcGainProb(); 
        //降序
		return otherFrcGainProb.compareTo(this.frcGainProb);
	}

}
