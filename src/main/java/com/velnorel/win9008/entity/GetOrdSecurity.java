/*
 * Serializable holder for one security record: an Integer id, name, symbol, keys, status and date
 * strings, two Integer view counts, and a map for extra values.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GetOrdSecurity implements Serializable {
	/**
	 * secId is an Integer, so a missing id reads null rather than 0.
	 */
	private Integer secId;
	private String secName;
	private String secKeys;
	/**
	 * Dates are kept as raw strings; no format is parsed or checked.
	 */
	private String secRefreshDate;
	private String secStatus;
	/**
	 * The bearish and bullish counts are separate Integers with no relation enforced between them;
	 * either can be null when unset.
	 */
	private Integer secBearishViews;
	private String secLastUpdate;
	private String secSymbol;
	private Integer secBullishViews;
	/**
	 * Any value placed in this map must be Serializable for the object to serialize.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public Integer getSecBearishViews() {
		return secBearishViews;
	}

	public void setSecBearishViews(Integer secBearishViews) {
		this.secBearishViews = secBearishViews;
	}

	public Integer getSecBullishViews() {
		return secBullishViews;
	}

	public void setSecBullishViews(Integer secBullishViews) {
		this.secBullishViews = secBullishViews;
	}

	public Integer getSecId() {
		return secId;
	}

	public void setSecId(Integer secId) {
		this.secId = secId;
	}

	public String getSecKeys() {
		return secKeys;
	}

	public void setSecKeys(String secKeys) {
		this.secKeys = secKeys;
	}

	public String getSecLastUpdate() {
		return secLastUpdate;
	}

	public void setSecLastUpdate(String secLastUpdate) {
		this.secLastUpdate = secLastUpdate;
	}

	public String getSecName() {
		return secName;
	}

	public void setSecName(String secName) {
		this.secName = secName;
	}

	public String getSecRefreshDate() {
		return secRefreshDate;
	}

	public void setSecRefreshDate(String secRefreshDate) {
		this.secRefreshDate = secRefreshDate;
	}

	public String getSecStatus() {
		return secStatus;
	}

	public void setSecStatus(String secStatus) {
		this.secStatus = secStatus;
	}

	public String getSecSymbol() {
		return secSymbol;
	}

	public void setSecSymbol(String secSymbol) {
		this.secSymbol = secSymbol;
	}

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	/**
	 * Replaces the map with the caller's instance; passing null makes getAdditionalProperties
	 * return null.
	 */
	public void setAdditionalProperties(Map<String, Object> additionalProperties) {
		this.additionalProperties = additionalProperties;
	}
}
