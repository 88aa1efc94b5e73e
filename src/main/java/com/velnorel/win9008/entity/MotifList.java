package com.velnorel.win9008.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Plan summary row. Most numbers are Integer and read null when unset. dailyReturn and ror are
 * primitives and read 0 when unset, so a zero there does not show the value was supplied.
 */
@SuppressWarnings("serial")
public class MotifList {

	private Integer accId;
	/**
	 * Kept apart from the Integer dailyRor. The two can hold different values, and nothing here
	 * ties them together.
	 */
	private int dailyReturn;
	private Integer dailyRor;
	private Integer plnCashBalance;
	private String plnDisplayName;
	private Integer plnId;
	private Integer plnInitValue;
	private Integer plnMarketValue;
	private Integer plnParent;
	private String plnStartDate;
	private String plnType;
	private Integer position;
	/**
	 * A float holds a rate such as 0.1 as its nearest float, about 0.100000001, so compare with a
	 * tolerance rather than with ==.
	 */
	private float ror;
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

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
	 * @return The plnDisplayName
	 */
	public String getPlnDisplayName() {
		return plnDisplayName;
	}

	/**
	 * 
	 * @param plnDisplayName
	 *            The plnDisplayName
	 */
	public void setPlnDisplayName(String plnDisplayName) {
		this.plnDisplayName = plnDisplayName;
	}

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
	 * @return The plnType
	 */
	public String getPlnType() {
		return plnType;
	}

	/**
	 * 
	 * @param plnType
	 *            The plnType
	 */
	public void setPlnType(String plnType) {
		this.plnType = plnType;
	}

	/**
	 * 
	 * @return The plnStartDate
	 */
	public String getPlnStartDate() {
		return plnStartDate;
	}

	/**
	 * 
	 * @param plnStartDate
	 *            The plnStartDate
	 */
	public void setPlnStartDate(String plnStartDate) {
		this.plnStartDate = plnStartDate;
	}

	/**
	 * 
	 * @return The plnInitValue
	 */
	public Integer getPlnInitValue() {
		return plnInitValue;
	}

	/**
	 * 
	 * @param plnInitValue
	 *            The plnInitValue
	 */
	public void setPlnInitValue(Integer plnInitValue) {
		this.plnInitValue = plnInitValue;
	}

	/**
	 * 
	 * @return The plnMarketValue
	 */
	public Integer getPlnMarketValue() {
		return plnMarketValue;
	}

	/**
	 * 
	 * @param plnMarketValue
	 *            The plnMarketValue
	 */
	public void setPlnMarketValue(Integer plnMarketValue) {
		this.plnMarketValue = plnMarketValue;
	}

	/**
	 * 
	 * @return The ror
	 */
	public float getRor() {
		return ror;
	}

	/**
	 * 
	 * @param ror
	 *            The ror
	 */
	public void setRor(float ror) {
		this.ror = ror;
	}

	/**
	 * 
	 * @return The plnParent
	 */
	public Integer getPlnParent() {
		return plnParent;
	}

	/**
	 * 
	 * @param plnParent
	 *            The plnParent
	 */
	public void setPlnParent(Integer plnParent) {
		this.plnParent = plnParent;
	}

	/**
	 * 
	 * @return The plnCashBalance
	 */
	public Integer getPlnCashBalance() {
		return plnCashBalance;
	}

	/**
	 * 
	 * @param plnCashBalance
	 *            The plnCashBalance
	 */
	public void setPlnCashBalance(Integer plnCashBalance) {
		this.plnCashBalance = plnCashBalance;
	}

	/**
	 * 
	 * @return The position
	 */
	public Integer getPosition() {
		return position;
	}

	/**
	 * 
	 * @param position
	 *            The position
	 */
	public void setPosition(Integer position) {
		this.position = position;
	}

	/**
	 * 
	 * @return The dailyRor
	 */
	public Integer getDailyRor() {
		return dailyRor;
	}

	/**
	 * 
	 * @param dailyRor
	 *            The dailyRor
	 */
	public void setDailyRor(Integer dailyRor) {
		this.dailyRor = dailyRor;
	}

	/**
	 * Returns the live map, not a copy. It is never reassigned, so it is never null.
	 */
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	/**
	 * A repeated name replaces the earlier value, and null names and values are accepted.
	 */
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

	/**
	 * @return the dailyReturn
	 */
	public int getDailyReturn() {
		return dailyReturn;
	}

	/**
	 * @param dailyReturn
	 *            the dailyReturn to set
	 */
	public void setDailyReturn(int dailyReturn) {
		this.dailyReturn = dailyReturn;
	}

}
