/*
 * Snapshot of a portfolio at one market date: market value, initial value, rate of return,
 * rebalance cost, traded amount and the list of assets held, plus an open map for extra values.
 * Getters and setters only pass values through; nothing here ties the totals to the asset list.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 组合 - 周线、日线成份
 * </p>
 *
 */
public class Rebalances implements Serializable {

    /**
     * No serialVersionUID is declared, so the runtime derives one from the class shape and any
     * field change stops older serialized copies from loading.
     */
    private String marketDate;
    private Double marketValue;
    private String createDate;
    /**
     * Starts as an empty list, so getAssets is non-null until setAssets stores null; the getter
     * returns the live list, so callers adding to it change this object.
     */
    private List<Asset> assets = new ArrayList<Asset>();
    private Double totalRebalanceCost;
    private Double initValue;
    private Float totalTransactionAmt;
    private float marketRor;

    public Double getTotalRebalanceCost() {
        return totalRebalanceCost;
    }

    public void setTotalRebalanceCost(Double totalRebalanceCost) {
        this.totalRebalanceCost = totalRebalanceCost;
    }

    public List<Asset> getAssets() {
        return assets;
    }

    public void setAssets(List<Asset> assets) {
        this.assets = assets;
    }

    public Double getInitValue() {
        return initValue;
    }

    public void setInitValue(Double initValue) {
        this.initValue = initValue;
    }

    public Float getTotalTransactionAmt() {
        return totalTransactionAmt;
    }

    public void setTotalTransactionAmt(Float totalTransactionAmt) {
        this.totalTransactionAmt = totalTransactionAmt;
    }

    public String getMarketDate() {
        return marketDate;
    }

    public void setMarketDate(String marketDate) {
        this.marketDate = marketDate;
    }

    public Double getMarketValue() {
        return marketValue;
    }

    public void setMarketValue(Double marketValue) {
        this.marketValue = marketValue;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public float getMarketRor() {
        return marketRor;
    }

    public void setMarketRor(float marketRor) {
        this.marketRor = marketRor;
    }

    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
