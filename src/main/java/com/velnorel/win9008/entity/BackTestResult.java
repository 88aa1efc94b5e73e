/*
 * Serializable result of one backtest: the list of dates, the history data, the benchmark change,
 * the time taken, and market value and position before and after. Fields are declared next to
 * their accessors rather than first, so some getters appear above the fields they read. Extra keys
 * go into additionalProperties.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回测结果.
 * 
 */
public class BackTestResult implements Serializable {
	/**
	 * 回测日期列表.
	 */
	private List<Date> date = new ArrayList<Date>();
	/**
	 * 回测历史数据.
	 */
	private History history;
	/**
	 * 回测基准指数(幅度).
	 */
	private Float markRor;

	/**
	 * 回测需要时间.
	 */
	private Long needTime;

	// 本次分析之前的市值
	private Float marketValyebefore;

	public Float getMarketValyebefore() {
		return marketValyebefore;
	}

	public void setMarketValyebefore(Float marketValyebefore) {
		this.marketValyebefore = marketValyebefore;
	}

	public Float getMarketValyeAfter() {
		return marketValyeAfter;
	}

	public void setMarketValyeAfter(Float marketValyeAfter) {
		this.marketValyeAfter = marketValyeAfter;
	}

	// 本次分析之后的市值
	private Float marketValyeAfter;

	public Float getQuantityBefore() {
		return quantityBefore;
	}

	/**
	 * Positions are Float here, unlike the Integer quantities in Asset.
	 */
	public void setQuantityBefore(Float quantityBefore) {
		this.quantityBefore = quantityBefore;
	}

	public Float getQuantityAfter() {
		return quantityAfter;
	}

	public void setQuantityAfter(Float quantityAfter) {
		this.quantityAfter = quantityAfter;
	}

	// 本次分析之前的持有头寸
	private Float quantityBefore;

	// 本次分析之后的持有头寸
	private Float quantityAfter;

	public List<Date> getDate() {
		return date;
	}

	/**
	 * Replaces the whole list, so passing null leaves getDate returning null even though the field
	 * starts as an empty list.
	 */
	public void setDate(List<Date> date) {
		this.date = date;
	}

	public History getHistory() {
		return history;
	}

	public void setHistory(History history) {
		this.history = history;
	}

	public Float getMarkRor() {
		return markRor;
	}

	public void setMarkRor(Float markRor) {
		this.markRor = markRor;
	}

	public Long getNeedTime() {
		return needTime;
	}

	public void setNeedTime(Long needTime) {
		this.needTime = needTime;
	}

	/**
	 * Created with the object and never swapped; its values must be Serializable for this object
	 * to serialize.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

}
