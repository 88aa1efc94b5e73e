/*
 * Serializable record of how one holding changes in a trade: quantities and weights before and
 * after, the traded quantity, name, symbol and latest price. It does no arithmetic: quantityChange
 * is stored as given, not worked out from the before and after quantities. Extra keys go into
 * additionalProperties.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Asset implements Serializable {
	/**
	 * Float and Integer wrappers let each value be null when absent; unboxing a null one into a
	 * primitive throws NullPointerException.
	 */
	private Float weightAfter;
	private Integer quantityAfter;
	private Integer quantityBefore;
	private Integer quantityChange;
	private String displayName;
	private Float weightBefore;
	private String symbol;
	/**
	 * Latest price; its accessors keep the leading underscore, as get_currPrice and set_currPrice.
	 */
	private Float _currPrice;

	public Float getWeightAfter() {
		return weightAfter;
	}

	public void setWeightAfter(Float weightAfter) {
		this.weightAfter = weightAfter;
	}

	/**
	 * 持有数量 买卖后
	 * 
	 * @return
	 */
	public Integer getQuantityAfter() {
		return quantityAfter;
	}

	public void setQuantityAfter(Integer quantityAfter) {
		this.quantityAfter = quantityAfter;
	}

	/**
	 * 交易数量
	 * 
	 * @return
	 */
	public Integer getQuantityChange() {
		return quantityChange;
	}

	public void setQuantityChange(Integer quantityChange) {
		this.quantityChange = quantityChange;
	}

	/**
	 * 证券名称
	 * 
	 * @return
	 */
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Float getWeightBefore() {
		return weightBefore;
	}

	public void setWeightBefore(Float weightBefore) {
		this.weightBefore = weightBefore;
	}

	/**
	 * 证券代码
	 * 
	 * @return
	 */
	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	/**
	 * Created with the object and never replaced, so the getter always returns this same map.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

	/**
	 * 最新价
	 * 
	 * @return
	 */
	public Float get_currPrice() {
		return _currPrice;
	}

	public void set_currPrice(Float _currPrice) {
		this._currPrice = _currPrice;
	}

	/**
	 * 持有数量 买卖前
	 * 
	 * @return
	 */
	public Integer getQuantityBefore() {
		return quantityBefore;
	}

	public void setQuantityBefore(Integer quantityBefore) {
		this.quantityBefore = quantityBefore;
	}

}
