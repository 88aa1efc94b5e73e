package com.velnorel.win9008.entity;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("serial")
public class MoneyDetail {

	/**
	 * Wrapper type, so an unset amount is null, not 0. Unboxing an unset value throws
	 * NullPointerException.
	 */
	private Integer logAmount;
	private String logDescr;
	private String logRemark;
	private String logTimestamp;
	/**
	 * Never reassigned, so the getter never returns null. It hands out the live map, and a
	 * repeated name in setAdditionalProperty replaces the earlier value.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	/**
	 * @return the logTimestamp
	 */
	public String getLogTimestamp() {
		return logTimestamp;
	}

	/**
	 * @param logTimestamp
	 *            the logTimestamp to set
	 */
	public void setLogTimestamp(String logTimestamp) {
		this.logTimestamp = logTimestamp;
	}

	/**
	 * @return the logAmount
	 */
	public Integer getLogAmount() {
		return logAmount;
	}

	/**
	 * @param logAmount
	 *            the logAmount to set
	 */
	public void setLogAmount(Integer logAmount) {
		this.logAmount = logAmount;
	}

	/**
	 * @return the logDescr
	 */
	public String getLogDescr() {
		return logDescr;
	}

	/**
	 * @param logDescr
	 *            the logDescr to set
	 */
	public void setLogDescr(String logDescr) {
		this.logDescr = logDescr;
	}

	/**
	 * @return the logRemark
	 */
	public String getLogRemark() {
		return logRemark;
	}

	/**
	 * @param logRemark
	 *            the logRemark to set
	 */
	public void setLogRemark(String logRemark) {
		this.logRemark = logRemark;
	}

	/**
	 * @return the additionalProperties
	 */
	public Map<String, Object> getAdditionalProperties() {
		return additionalProperties;
	}

	/**
	 * @param name
	 *            the property name
	 * @param value
	 *            the property value
	 */
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

}
