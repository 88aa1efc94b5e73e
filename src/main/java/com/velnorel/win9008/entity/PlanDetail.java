/*
 * One stock within a plan, with every field, including quantity and prices, kept as a string
 * behind a getter and setter. The class is serializable, so it can travel as a whole object.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;

/**
 * 方案中的一只股票.
 */
public class PlanDetail implements Serializable {

	private String id;
	private String symbol;
	private String displayName;
	/**
	 * quantity, price, initPrice, weight and profit are strings, so any arithmetic needs parsing
	 * first, and a null or non-numeric value must be handled before that.
	 */
	private String quantity;
	private String price;
	private String initPrice;
	private String weight;
	private String profit;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getInitPrice() {
		return initPrice;
	}

	public void setInitPrice(String initPrice) {
		this.initPrice = initPrice;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getProfit() {
		return profit;
	}

	public void setProfit(String profit) {
		this.profit = profit;
	}
}
