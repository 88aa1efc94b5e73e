/*
 * Holds one quantitative forecast for a security: value-at-risk and CVaR figures at the 95 and 99
 * levels, gain probability, volatility, mean loss, gain and return, stop-loss and stop-gain
 * prices, close, low and high prices, a position value, an sct id and display name, and an open
 * map for extra values. Every numeric field is a nullable wrapper type, so an unset value is null
 * rather than zero. Objects compare by gain probability alone, highest first.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 量化报告
 * 
 *
 */
public class WhactAnalyse implements Serializable, Comparable{

	/**
	 * 股票代码
	 */
	private String frcCode;
	private Integer frcId;
	/**
	 * 在险价值
	 */
	private Double frcCvar95;
	/**
	 * 在险价值
	 */
	private Double frcCvar99;
	private Double frcVar99;
	private Double frcVar95;
	/**
	 * 上涨概率
	 */
	private Float frcGainProb;
	/**
	 * 波动率
	 */
	private Double frcVolatility;
	/**
	 * 亏损均值
	 */
	private Double frcMeanLoss;
	/**
	 * 盈利均值
	 */
	private Double frcMeanGain;
	/**
	 * 平均收益率
	 */
	private Double frcMeanRor;
	/**
	 * 风险
	 */
	private Double riskMeasure;
	/**
	 * 预测时间
	 */
	private String frcForecastDate;
	/**
	 * 仓位
	 */
	private Double position;
	/**
	 * compareTo does not use this field; ordering comes from frcGainProb alone.
	 */
	private Integer sortIndex;
	private Integer sctId;
	private String sctDisplayName;
	/**
	 * 止损价
	 */
	private Double stopLossPrice;
	/**
	 * 止盈价
	 */
	private Double stopGainPrice;
	/**
	 * 收盘价
	 */
	private Double closePrice;
	private Double lowPrice;
	/**
	 * 最高价
	 */
	private Double highPrice;
	/**
	 * Starts empty. setAdditionalProperties replaces the whole map with the caller's instance,
	 * which may be null, while getAdditionalProperties returns the live map, so a caller's puts
	 * change this object.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	
	public String getFrcCode() {
		return frcCode;
	}

	public void setFrcCode(String frcCode) {
		this.frcCode = frcCode;
	}

	public Integer getFrcId() {
		return frcId;
	}

	public void setFrcId(Integer frcId) {
		this.frcId = frcId;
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

	public Double getFrcVar99() {
		return frcVar99;
	}

	public void setFrcVar99(Double frcVar99) {
		this.frcVar99 = frcVar99;
	}

	public Double getFrcVar95() {
		return frcVar95;
	}

	public void setFrcVar95(Double frcVar95) {
		this.frcVar95 = frcVar95;
	}

	/**
	 * Returned as Float while the other measures are Double, and this is the value compareTo ranks
	 * on.
	 */
	public Float getFrcGainProb() {
		return frcGainProb;
	}

	public void setFrcGainProb(Float frcGainProb) {
		this.frcGainProb = frcGainProb;
	}

	public Double getFrcVolatility() {
		return frcVolatility;
	}

	public void setFrcVolatility(Double frcVolatility) {
		this.frcVolatility = frcVolatility;
	}

	public Double getFrcMeanLoss() {
		return frcMeanLoss;
	}

	public void setFrcMeanLoss(Double frcMeanLoss) {
		this.frcMeanLoss = frcMeanLoss;
	}

	public Double getFrcMeanGain() {
		return frcMeanGain;
	}

	public void setFrcMeanGain(Double frcMeanGain) {
		this.frcMeanGain = frcMeanGain;
	}

	public Double getFrcMeanRor() {
		return frcMeanRor;
	}

	public void setFrcMeanRor(Double frcMeanRor) {
		this.frcMeanRor = frcMeanRor;
	}

	public Double getRiskMeasure() {
		return riskMeasure;
	}

	public void setRiskMeasure(Double riskMeasure) {
		this.riskMeasure = riskMeasure;
	}

	public String getFrcForecastDate() {
		return frcForecastDate;
	}

	public void setFrcForecastDate(String frcForecastDate) {
		this.frcForecastDate = frcForecastDate;
	}

	public Double getPosition() {
		return position;
	}

	public void setPosition(Double position) {
		this.position = position;
	}

	public Integer getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(Integer sortIndex) {
		this.sortIndex = sortIndex;
	}

	public Integer getSctId() {
		return sctId;
	}

	public void setSctId(Integer sctId) {
		this.sctId = sctId;
	}

	public String getSctDisplayName() {
		return sctDisplayName;
	}

	public void setSctDisplayName(String sctDisplayName) {
		this.sctDisplayName = sctDisplayName;
	}

	public Double getStopLossPrice() {
		return stopLossPrice;
	}

	public void setStopLossPrice(Double stopLossPrice) {
		this.stopLossPrice = stopLossPrice;
	}

	public Double getStopGainPrice() {
		return stopGainPrice;
	}

	public void setStopGainPrice(Double stopGainPrice) {
		this.stopGainPrice = stopGainPrice;
	}

	public Double getClosePrice() {
		return closePrice;
	}

	public void setClosePrice(Double closePrice) {
		this.closePrice = closePrice;
	}

	public Double getLowPrice() {
		return lowPrice;
	}

	public void setLowPrice(Double lowPrice) {
		this.lowPrice = lowPrice;
	}

	public Double getHighPrice() {
		return highPrice;
	}

	public void setHighPrice(Double highPrice) {
		this.highPrice = highPrice;
	}

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public void setAdditionalProperties(Map<String, Object> additionalProperties) {
		this.additionalProperties = additionalProperties;
	}

	// 实现比较，定义排序规则 上涨概率
	@Override
	public int compareTo(Object anotherWhactAnalyse) {
		// The cast assumes the argument is a WhactAnalyse; because the raw Comparable accepts any
		// Object, any other type throws ClassCastException here.
		WhactAnalyse whactAnalyse = (WhactAnalyse) anotherWhactAnalyse;
		Float otherFrcGainProb = whactAnalyse.getFrcGainProb();
		// Comparing the other object's probability to this one reverses the natural order, giving
		// a descending sort. With this at 0.7 and the other at 0.4, 0.4 compared to 0.7 is
		// negative, so this object sorts first. Both probabilities must be non-null, since a null
		// on either side throws NullPointerException.
		return otherFrcGainProb.compareTo(this.frcGainProb);
	}


}
