/*
 * Bundles the inputs of a portfolio backtest request: selected rebalancer ids, start and end
 * dates, starting amount and cash balance, target portfolio size, account id, a time flag and
 * asset data as a JSON string, plus a map of extra values. Fields are only stored; no format,
 * range or consistency check happens here.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 组合回测请求参数
 * </p>
 *
 */
public class RequestPara implements Serializable {

    /**
     * 我的型属ID
     */
    private String rblIds;
    /**
     * Dates are plain strings with no parsing, so neither their format nor start preceding end is
     * enforced by this class.
     */
    private String plnStartDate;
    private String plnEndDate;
    /**
     * 起始金额
     */
    private Double plnInitValue;
    private Double plnCashBalance;
    /**
     * 理想的组合大小
     */
    private Integer plnEffectivePortfolioSize;
    /**
     * All numeric fields are wrappers and stay null until set, so unboxing an unset accId or
     * timeFlag throws NullPointerException.
     */
    private Integer accId;
    private Integer timeFlag;
    /**
     * Kept as raw JSON text; it is not parsed here.
     */
    private String assetJson;

    public Integer getAccId() {
        return accId;
    }

    public void setAccId(Integer accId) {
        this.accId = accId;
    }

    public String getAssetJson() {
        return assetJson;
    }

    public void setAssetJson(String assetJson) {
        this.assetJson = assetJson;
    }

    public Double getPlnCashBalance() {
        return plnCashBalance;
    }

    public void setPlnCashBalance(Double plnCashBalance) {
        this.plnCashBalance = plnCashBalance;
    }

    public Integer getPlnEffectivePortfolioSize() {
        return plnEffectivePortfolioSize;
    }

    public void setPlnEffectivePortfolioSize(Integer plnEffectivePortfolioSize) {
        this.plnEffectivePortfolioSize = plnEffectivePortfolioSize;
    }

    public String getPlnEndDate() {
        return plnEndDate;
    }

    public void setPlnEndDate(String plnEndDate) {
        this.plnEndDate = plnEndDate;
    }

    public Double getPlnInitValue() {
        return plnInitValue;
    }

    public void setPlnInitValue(Double plnInitValue) {
        this.plnInitValue = plnInitValue;
    }

    public String getPlnStartDate() {
        return plnStartDate;
    }

    public void setPlnStartDate(String plnStartDate) {
        this.plnStartDate = plnStartDate;
    }

    public String getRblIds() {
        return rblIds;
    }

    public void setRblIds(String rblIds) {
        this.rblIds = rblIds;
    }

    public Integer getTimeFlag() {
        return timeFlag;
    }

    public void setTimeFlag(Integer timeFlag) {
        this.timeFlag = timeFlag;
    }

    /**
     * The getter returns this live map; setAdditionalProperty replaces an existing entry with the
     * same name.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }


}
