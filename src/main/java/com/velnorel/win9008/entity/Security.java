/*
 * A stock as shown in quotes and watchlists: identifiers, display names, quantity, price and
 * change figures, a suspension flag, and int state flags. It is serializable, and several fields,
 * namely secId, keys, accId and lstId, can only be set, never read back.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;

/**
 * 股票.
 */
public class Security implements Serializable {

	/** 导入自选股时的选中状态 */
	public static final int SELECTED = 1;
	/**
	 * Paired with SELECTED; status holds one of these two values, though setStatus accepts any
	 * int.
	 */
	public static final int UNSELECTED = 0;

	private Integer id;
	private String secId;
	private String symbol;
	private String name;
	private String secName;
	private String keys;
	/**
	 * quantity starts as the string "0" rather than null, so it can be shown or parsed before any
	 * value is set.
	 */
	private String quantity = "0";
	/**
	 * The price fields are boxed Floats and stay null until set, so unboxing one that was never
	 * set throws.
	 */
	private Float currPrice;// 现价
	private Float gain;// 涨跌幅度
	private Float gainValue;// 涨跌额
	private Float lastPrice;// 昨收
	/**
	 * A primitive boolean, so a stock counts as not suspended until setStop(true) is called.
	 */
	private boolean stop;// 停牌
	private String accId;
	private String lstId;
	private String bullishRatio;// 看涨程度
	/**
	 * isShow and isAdd are plain ints that default to 0; nothing here limits what values they
	 * take.
	 */
	private int isShow;
	private int isAdd;
	/**
	 * New instances start unselected, so a fresh list has no stock chosen for import.
	 */
	private int status = UNSELECTED;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setSecId(String secId) {
		this.secId = secId;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSecName() {
		return secName;
	}

	public void setSecName(String secName) {
		this.secName = secName;
	}

	public void setKeys(String keys) {
		this.keys = keys;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public Float getCurrPrice() {
		return currPrice;
	}

	public void setCurrPrice(Float currPrice) {
		this.currPrice = currPrice;
	}

	public Float getGain() {
		return gain;
	}

	public void setGain(Float gain) {
		this.gain = gain;
	}

	public Float getGainValue() {
		return gainValue;
	}

	public void setGainValue(Float gainValue) {
		this.gainValue = gainValue;
	}

	public Float getLastPrice() {
		return lastPrice;
	}

	public void setLastPrice(Float lastPrice) {
		this.lastPrice = lastPrice;
	}

	public boolean isStop() {
		return stop;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	public void setAccId(String accId) {
		this.accId = accId;
	}

	public void setLstId(String lstId) {
		this.lstId = lstId;
	}

	public String getBullishRatio() {
		return bullishRatio;
	}

	public void setBullishRatio(String bullishRatio) {
		this.bullishRatio = bullishRatio;
	}

	public int getIsShow() {
		return isShow;
	}

	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}

	public int getIsAdd() {
		return isAdd;
	}

	public void setIsAdd(int isAdd) {
		this.isAdd = isAdd;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
