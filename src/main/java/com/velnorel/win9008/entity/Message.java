package com.velnorel.win9008.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain holder with a catch-all map. Every field starts null and no setter checks its value.
 */
@SuppressWarnings("serial")
public class Message {

	/**
	 * The id and count fields are Integer wrappers, so an unset value reads as null rather than 0.
	 * Callers that unbox must check first.
	 */
	private Integer accId;
	private String plnDisplayName;
	private String plnType;
	private String secName;
	public String getSecName() {
		return secName;
	}

	public void setSecName(String secName) {
		this.secName = secName;
	}

	public String getPlnDisplayName() {
		return plnDisplayName;
	}

	public void setPlnDisplayName(String plnDisplayName) {
		this.plnDisplayName = plnDisplayName;
	}

	public String getPlnType() {
		return plnType;
	}

	public void setPlnType(String plnType) {
		this.plnType = plnType;
	}

	private Integer ordId;
	private Integer plnId;
	private Integer rblBuyCount;
	/**
	 * Dates and timestamps are kept as strings, and no format is checked or parsed here.
	 */
	private String rblExecDate;
	private String rblMode;
	private Integer rblQuantity;
	private Integer rblSellCount;
	private String rblTimestamp;
	private String secSymbol;
	/**
	 * Created with the object and never reassigned, so getAdditionalProperties never returns null.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	/**
	 * 
	 * @return The accId
	 */
	public Integer getAccId() {
		return accId;
	}

	/**
	 * 
	 * @param accId
	 *            The accId
	 */
	public void setAccId(Integer accId) {
		this.accId = accId;
	}

	/**
	 * 
	 * @return The ordId
	 */
	public Integer getOrdId() {
		return ordId;
	}

	/**
	 * 
	 * @param ordId
	 *            The ordId
	 */
	public void setOrdId(Integer ordId) {
		this.ordId = ordId;
	}

	/**
	 * 
	 * @return The plnId
	 */
	public Integer getPlnId() {
		return plnId;
	}

	/**
	 * 
	 * @param plnId
	 *            The plnId
	 */
	public void setPlnId(Integer plnId) {
		this.plnId = plnId;
	}

	/**
	 * 
	 * @return The rblBuyCount
	 */
	public Integer getRblBuyCount() {
		return rblBuyCount;
	}

	/**
	 * 
	 * @param rblBuyCount
	 *            The rblBuyCount
	 */
	public void setRblBuyCount(Integer rblBuyCount) {
		this.rblBuyCount = rblBuyCount;
	}

	/**
	 * 
	 * @return The rblExecDate
	 */
	public String getRblExecDate() {
		return rblExecDate;
	}

	/**
	 * 
	 * @param rblExecDate
	 *            The rblExecDate
	 */
	public void setRblExecDate(String rblExecDate) {
		this.rblExecDate = rblExecDate;
	}

	/**
	 * 
	 * @return The rblMode
	 */
	public String getRblMode() {
		return rblMode;
	}

	/**
	 * 
	 * @param rblMode
	 *            The rblMode
	 */
	public void setRblMode(String rblMode) {
		this.rblMode = rblMode;
	}

	/**
	 * 
	 * @return The rblQuantity
	 */
	public Integer getRblQuantity() {
		return rblQuantity;
	}

	/**
	 * 
	 * @param rblQuantity
	 *            The rblQuantity
	 */
	public void setRblQuantity(Integer rblQuantity) {
		this.rblQuantity = rblQuantity;
	}

	/**
	 * 
	 * @return The rblSellCount
	 */
	public Integer getRblSellCount() {
		return rblSellCount;
	}

	/**
	 * 
	 * @param rblSellCount
	 *            The rblSellCount
	 */
	public void setRblSellCount(Integer rblSellCount) {
		this.rblSellCount = rblSellCount;
	}

	/**
	 * 
	 * @return The rblTimestamp
	 */
	public String getRblTimestamp() {
		return rblTimestamp;
	}

	/**
	 * 
	 * @param rblTimestamp
	 *            The rblTimestamp
	 */
	public void setRblTimestamp(String rblTimestamp) {
		this.rblTimestamp = rblTimestamp;
	}

	/**
	 * 
	 * @return The secSymbol
	 */
	public String getSecSymbol() {
		return secSymbol;
	}

	/**
	 * 
	 * @param secSymbol
	 *            The secSymbol
	 */
	public void setSecSymbol(String secSymbol) {
		this.secSymbol = secSymbol;
	}

	/**
	 * Returns the live map, not a copy, so changes made through it show up in this object.
	 */
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	/**
	 * A repeated name replaces the earlier value. HashMap accepts a null name and a null value.
	 */
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

}
