/*
 * Holds one dated point of a series: several return figures, two market values, a position value
 * and the Rebalances for that point, plus a map of extra named values. It is Serializable and only
 * stores what callers set.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Shares its simple name with java.util.Date; code in this package that writes Date gets this
 * class, and any file that needs both must fully qualify one of them.
 */
public class Date implements Serializable{

    /**
     * Boxed Doubles throughout, so any figure that was not supplied reads as null.
     */
    private Double netRor;
    /**
     * netMarketValue is a String while originalMarketValue is a Double, so comparing the two needs
     * a parse first.
     */
    private String netMarketValue;
    private Double benchmarkIndexRor;
    /**
     * The date is kept as text in whatever format the setter received; nothing here parses or
     * checks it.
     */
    private String date;
    private Double originalMarketValue;
    private Double relativeRor;
    private Double originalRor;
    private Double position;
    /**
     * Holds the Rebalances reference passed to setRebalances, so later changes to that object show
     * through this one.
     */
    private Rebalances rebalances;
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public Rebalances getRebalances() {
        return rebalances;
    }

    public void setRebalances(Rebalances rebalances) {
        this.rebalances = rebalances;
    }

    /**
     * 净值累积收益率%
     *
     */
    public Double getNetRor() {
        return netRor;
    }

    /**
     * 净值累积收益率%
     *
     */
    public void setNetRor(Double netRor) {
        this.netRor = netRor;
    }

    /**
     * 净值市场价值
     *
     */
    public String getNetMarketValue() {
        return netMarketValue;
    }

    /**
     * 净值市场价值
     *
     */
    public void setNetMarketValue(String netMarketValue) {
        this.netMarketValue = netMarketValue;
    }

    /**
     * 基准指数累积收益率%
     *
     */
    public Double getBenchmarkIndexRor() {
        return benchmarkIndexRor;
    }

    /**
     * 基准指数累积收益率%
     *
     */
    public void setBenchmarkIndexRor(Double benchmarkIndexRor) {
        this.benchmarkIndexRor = benchmarkIndexRor;
    }

    /**
     * 当前日期
     *
     */
    public String getDate() {
        return date;
    }

    /**
     * 当前日期
     *
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * 净值原始市场价值
     *
     */
    public Double getOriginalMarketValue() {
        return originalMarketValue;
    }

    /**
     * 净值原始市场价值
     *
     */
    public void setOriginalMarketValue(Double originalMarketValue) {
        this.originalMarketValue = originalMarketValue;
    }

    /**
     * 盈亏板块
     *
     */
    public Double getRelativeRor() {
        return relativeRor;
    }

    /**
     * 盈亏板块
     *
     */
    public void setRelativeRor(Double relativeRor) {
        this.relativeRor = relativeRor;
    }

    /**
     * 净值原始累积收益率%
     *
     */
    public Double getOriginalRor() {
        return originalRor;
    }

    /**
     * 净值原始累积收益率%
     *
     */
    public void setOriginalRor(Double originalRor) {
        this.originalRor = originalRor;
    }

    /**
     * 仓位
     *
     */
    public Double getPosition() {
        return position;
    }

    /**
     * 仓位
     *
     */
    public void setPosition(Double position) {
        this.position = position;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
