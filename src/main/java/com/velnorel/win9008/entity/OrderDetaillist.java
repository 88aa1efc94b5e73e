/*
 * Holds one detail row of an order: quantities, weights, reference price, commission, ids and a
 * nested security object, plus a map for extra properties. Every numeric value is a boxed Integer,
 * so any of them can be null, and weights, prices and rates are whole numbers with no scale
 * defined in this class. No field is computed from another, so dtlQtyBefore, dtlQtyAfter and
 * dtlActualQtyChange are never checked against each other.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 持仓明细表
 *
 */
public class OrderDetaillist implements Serializable {
    private Integer dtlActualQtyAfter;
    private Integer dtlActualQtyChange;
    private Integer dtlChangeValue;
    private Integer dtlCommissionAmt;
    private Integer dtlCommissionRate;
    private Integer dtlId;
    private Integer dtlQtyAfter;
    private Integer dtlQtyBefore;
    private Integer dtlRefPrice;
    private Integer dtlWgtAfter;
    private Integer dtlWgtBefore;
    /**
     * Integer here, while Order keeps its ordId as a String, so linking a row to its order needs a
     * conversion.
     */
    private Integer ordId;
    private Integer rebalQt;
    private Integer secId;
    /**
     * Typed as GetOrdSecurity, not OrderSecurity, so an OrderSecurity instance cannot be assigned
     * here.
     */
    private GetOrdSecurity security;
    /**
     * Starts as an empty HashMap, so reading it before any set returns an empty map rather than
     * null.
     */
    private Map<java.lang.String, java.lang.Object> additionalProperties = new HashMap<java.lang.String, java.lang.Object>();

    public Integer getDtlActualQtyAfter() {
        return dtlActualQtyAfter;
    }

    public void setDtlActualQtyAfter(Integer dtlActualQtyAfter) {
        this.dtlActualQtyAfter = dtlActualQtyAfter;
    }

    public Integer getDtlActualQtyChange() {
        return dtlActualQtyChange;
    }

    public void setDtlActualQtyChange(Integer dtlActualQtyChange) {
        this.dtlActualQtyChange = dtlActualQtyChange;
    }

    public Integer getDtlChangeValue() {
        return dtlChangeValue;
    }

    public void setDtlChangeValue(Integer dtlChangeValue) {
        this.dtlChangeValue = dtlChangeValue;
    }

    public Integer getDtlCommissionAmt() {
        return dtlCommissionAmt;
    }

    public void setDtlCommissionAmt(Integer dtlCommissionAmt) {
        this.dtlCommissionAmt = dtlCommissionAmt;
    }

    public Integer getDtlCommissionRate() {
        return dtlCommissionRate;
    }

    public void setDtlCommissionRate(Integer dtlCommissionRate) {
        this.dtlCommissionRate = dtlCommissionRate;
    }

    public Integer getDtlId() {
        return dtlId;
    }

    public void setDtlId(Integer dtlId) {
        this.dtlId = dtlId;
    }

    public Integer getDtlQtyAfter() {
        return dtlQtyAfter;
    }

    public void setDtlQtyAfter(Integer dtlQtyAfter) {
        this.dtlQtyAfter = dtlQtyAfter;
    }

    public Integer getDtlQtyBefore() {
        return dtlQtyBefore;
    }

    public void setDtlQtyBefore(Integer dtlQtyBefore) {
        this.dtlQtyBefore = dtlQtyBefore;
    }

    public Integer getDtlRefPrice() {
        return dtlRefPrice;
    }

    public void setDtlRefPrice(Integer dtlRefPrice) {
        this.dtlRefPrice = dtlRefPrice;
    }

    public Integer getDtlWgtAfter() {
        return dtlWgtAfter;
    }

    public void setDtlWgtAfter(Integer dtlWgtAfter) {
        this.dtlWgtAfter = dtlWgtAfter;
    }

    public Integer getDtlWgtBefore() {
        return dtlWgtBefore;
    }

    public void setDtlWgtBefore(Integer dtlWgtBefore) {
        this.dtlWgtBefore = dtlWgtBefore;
    }

    public Integer getOrdId() {
        return ordId;
    }

    public void setOrdId(Integer ordId) {
        this.ordId = ordId;
    }

    public Integer getRebalQt() {
        return rebalQt;
    }

    public void setRebalQt(Integer rebalQt) {
        this.rebalQt = rebalQt;
    }

    public Integer getSecId() {
        return secId;
    }

    public void setSecId(Integer secId) {
        this.secId = secId;
    }

    public GetOrdSecurity getSecurity() {
        return security;
    }

    public void setSecurity(GetOrdSecurity security) {
        this.security = security;
    }

    /**
     * Returns the live map, not a copy, so entries put through the returned map change this object
     * directly.
     */
    public Map<java.lang.String, java.lang.Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Replaces the whole map reference rather than merging, so earlier entries are dropped and
     * later reads see the caller's map. Passing null makes getAdditionalProperties return null.
     */
    public void setAdditionalProperties(java.util.Map<java.lang.String, java.lang.Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }
}
