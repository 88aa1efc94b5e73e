/*
 * Holds one service record with the same field names as Forecast but boxed Integer types, an
 * Integer price, no pmoType field, and a map for extra values. Unlike Forecast, it is not
 * Serializable. Each setter stores its argument directly.
 */
package com.velnorel.win9008.entity;

import java.util.HashMap;
import java.util.Map;

public class GoldenServer {
	private String pmoId;
	private String svcAlias;
	/**
	 * Integer fields here read null when unset, where the matching int fields in Forecast read 0,
	 * so code moving data between the two must handle null before unboxing.
	 */
	private Integer svcAutoSignUp;
	private Integer svcBillingCycle;
	private String svcCode;
	private String svcCreateBy;
	private String svcCreateDate;
	private Integer svcId;
	private String svcLastUpdate;
	private String svcLastUpdateBy;
	private Integer svcMoneyBack;
	private String svcName;
	/**
	 * svcPrice is a whole-number Integer, while svcPriceDisplay is separate free text; nothing
	 * keeps the two in step.
	 */
	private Integer svcPrice;
	private String svcPriceDisplay;
	private String svcRemark;
	private String svcStatus;
	private String svcType;
	private String svcUrl;
	/**
	 * Created empty per instance, and no setter replaces it, so the getter never returns null.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public String getPmoId() {
		return pmoId;
	}

	public void setPmoId(String pmoId) {
		this.pmoId = pmoId;
	}

	public String getSvcAlias() {
		return svcAlias;
	}

	public void setSvcAlias(String svcAlias) {
		this.svcAlias = svcAlias;
	}

	public Integer getSvcAutoSignUp() {
		return svcAutoSignUp;
	}

	public void setSvcAutoSignUp(Integer svcAutoSignUp) {
		this.svcAutoSignUp = svcAutoSignUp;
	}

	public Integer getSvcBillingCycle() {
		return svcBillingCycle;
	}

	public void setSvcBillingCycle(Integer svcBillingCycle) {
		this.svcBillingCycle = svcBillingCycle;
	}

	public String getSvcCode() {
		return svcCode;
	}

	public void setSvcCode(String svcCode) {
		this.svcCode = svcCode;
	}

	public String getSvcCreateBy() {
		return svcCreateBy;
	}

	public void setSvcCreateBy(String svcCreateBy) {
		this.svcCreateBy = svcCreateBy;
	}

	public String getSvcCreateDate() {
		return svcCreateDate;
	}

	public void setSvcCreateDate(String svcCreateDate) {
		this.svcCreateDate = svcCreateDate;
	}

	/**
	 * Returns null when no id was set; auto-unboxing it into an int at a call site would then
	 * throw NullPointerException.
	 */
	public Integer getSvcId() {
		return svcId;
	}

	public void setSvcId(Integer svcId) {
		this.svcId = svcId;
	}

	public String getSvcLastUpdate() {
		return svcLastUpdate;
	}

	public void setSvcLastUpdate(String svcLastUpdate) {
		this.svcLastUpdate = svcLastUpdate;
	}

	public String getSvcLastUpdateBy() {
		return svcLastUpdateBy;
	}

	public void setSvcLastUpdateBy(String svcLastUpdateBy) {
		this.svcLastUpdateBy = svcLastUpdateBy;
	}

	public Integer getSvcMoneyBack() {
		return svcMoneyBack;
	}

	public void setSvcMoneyBack(Integer svcMoneyBack) {
		this.svcMoneyBack = svcMoneyBack;
	}

	public String getSvcName() {
		return svcName;
	}

	public void setSvcName(String svcName) {
		this.svcName = svcName;
	}

	public Integer getSvcPrice() {
		return svcPrice;
	}

	public void setSvcPrice(Integer svcPrice) {
		this.svcPrice = svcPrice;
	}

	public String getSvcPriceDisplay() {
		return svcPriceDisplay;
	}

	public void setSvcPriceDisplay(String svcPriceDisplay) {
		this.svcPriceDisplay = svcPriceDisplay;
	}

	public String getSvcRemark() {
		return svcRemark;
	}

	public void setSvcRemark(String svcRemark) {
		this.svcRemark = svcRemark;
	}

	public String getSvcStatus() {
		return svcStatus;
	}

	public void setSvcStatus(String svcStatus) {
		this.svcStatus = svcStatus;
	}

	public String getSvcType() {
		return svcType;
	}

	public void setSvcType(String svcType) {
		this.svcType = svcType;
	}

	public String getSvcUrl() {
		return svcUrl;
	}

	public void setSvcUrl(String svcUrl) {
		this.svcUrl = svcUrl;
	}

	public Map<String, Object> getAdditionalProperties() {
		return additionalProperties;
	}

	/**
	 * Adds or overwrites one entry; getAdditionalProperties returns the same map, so callers can
	 * also edit it there.
	 */
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}
}
