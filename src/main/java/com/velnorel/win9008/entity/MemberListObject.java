/*
 * Serializable bean describing a member service entry, with plain getters and setters for each
 * field. It holds identifiers, a name and remark, a numeric price with a separate display string,
 * a billing cycle, a count, image and link URLs, and a pmoId. Arbitrary extra name-value pairs are
 * collected in additionalProperties.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MemberListObject implements Serializable {

	private String svcId;
	private String svcCode;
	private String svcName;
	private String svcRemark;
	/**
	 * Stored separately from svcPriceDisplay, so changing one does not update the other.
	 */
	private Double svcPrice;
	private String svcPriceDisplay;
	/**
	 * Held as a Double, unlike the integer billing cycle in MemberServerObject and VipResult.
	 */
	private Double svcBillingCycle;
	private Integer countCnt;
	private String svcImgUrl;
	private String pmoId;
	private String svcUrl;

	public String getSvcUrl() {
		return svcUrl;
	}

	public void setSvcUrl(String svcUrl) {
		this.svcUrl = svcUrl;
	}

	/**
	 * setAdditionalProperty puts into this map, so a repeated name replaces the earlier value.
	 * getAdditionalProperties returns the map itself, so edits made through it change this object.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public String getPmoId() {
		return pmoId;
	}

	public void setPmoId(String pmoId) {
		this.pmoId = pmoId;
	}
	
	public String getSvcImgUrl() {
		return svcImgUrl;
	}

	public void setSvcImgUrl(String svcImgUrl) {
		this.svcImgUrl = svcImgUrl;
	}

	public String getSvcId() {
		return svcId;
	}

	public void setSvcId(String svcId) {
		this.svcId = svcId;
	}

	public String getSvcCode() {
		return svcCode;
	}

	public void setSvcCode(String svcCode) {
		this.svcCode = svcCode;
	}

	public String getSvcName() {
		return svcName;
	}

	public void setSvcName(String svcName) {
		this.svcName = svcName;
	}

	public String getSvcRemark() {
		return svcRemark;
	}

	public void setSvcRemark(String svcRemark) {
		this.svcRemark = svcRemark;
	}

	public Double getSvcPrice() {
		return svcPrice;
	}

	public void setSvcPrice(Double svcPrice) {
		this.svcPrice = svcPrice;
	}

	public String getSvcPriceDisplay() {
		return svcPriceDisplay;
	}

	public void setSvcPriceDisplay(String svcPriceDisplay) {
		this.svcPriceDisplay = svcPriceDisplay;
	}

	public Double getSvcBillingCycle() {
		return svcBillingCycle;
	}

	public void setSvcBillingCycle(Double svcBillingCycle) {
		this.svcBillingCycle = svcBillingCycle;
	}

	public Integer getCountCnt() {
		return countCnt;
	}

	public void setCountCnt(Integer countCnt) {
		this.countCnt = countCnt;
	}

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

}
