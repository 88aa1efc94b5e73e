/*
 * Describes one purchasable service: id, name, price and its display text, money-back and auto
 * sign-up settings, billing cycle, alias, remark, url, code, type, status, audit fields and a list
 * of membership periods, plus an open map for extra values. All members are plain field access
 * with no validation or derived values.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class layout; adding or
 * removing a field makes previously serialized copies fail to load.
 */
public class ServiceList implements Serializable {

    private Integer svcId;
    private String svcName;
    /**
     * svcPrice is an Integer while svcPriceDisplay holds separate text; nothing here keeps them in
     * step, so updating one leaves the other unchanged.
     */
    private Integer svcPrice;
    private String svcPriceDisplay;
    /**
     * svcMoneyBack, svcAutoSignUp and svcBillingCycle are wrappers that stay null until set;
     * unboxing them unset throws NullPointerException.
     */
    private Integer svcMoneyBack;
    private String svcAlias;
    private Integer svcAutoSignUp;
    private Integer svcBillingCycle;
    private String svcRemark;
    private String svcUrl;
    private String svcCode;
    /**
     * Create and update dates are held as strings and never parsed here.
     */
    private String svcCreateDate;
    private String svcType;
    private String svcCreateBy;
    private String svcLastUpdate;
    private String svcLastUpdateBy;
    private String svcStatus;
    /**
     * Starts as an empty list; getMemPeriods returns it directly, so additions by callers land in
     * this object, and setMemPeriods(null) makes the getter return null.
     */
    private List<MemPeriod> memPeriods = new ArrayList<MemPeriod>();



    public List<MemPeriod> getMemPeriods() {
		return memPeriods;
	}

	public void setMemPeriods(List<MemPeriod> memPeriods) {
		this.memPeriods = memPeriods;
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

    /**
     * Created with each instance; getAdditionalProperties returns the live map.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Stores the pair with HashMap.put, so a repeated name replaces the earlier value.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
