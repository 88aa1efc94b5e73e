/*
 * Summarises rate-of-return figures over a list of motif entries: last market close date, daily
 * return, average value, market value, motif count and total return, plus an extra map. Values are
 * set from outside; none is derived from motifList here.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RorList {
    private String lastMarketCloseDate;
    /**
     * Starts empty and the getter returns the live list, so it is non-null unless setMotifList
     * stores null.
     */
    private List<MotifList> motifList = new ArrayList<MotifList>();
    /**
     * totalDailyReturn and totalAverageValue are int, so a decimal source must be cast and loses
     * its fraction, and they read 0 when unset, unlike the null of totalMotif and totalRor.
     */
    private int totalDailyReturn;
    private int totalAverageValue;
    private double totalMarketValue;
    private Integer totalMotif;
    private Double totalRor;
	public String getLastMarketCloseDate() {
		return lastMarketCloseDate;
	}
	public void setLastMarketCloseDate(String lastMarketCloseDate) {
		this.lastMarketCloseDate = lastMarketCloseDate;
	}
	public List<MotifList> getMotifList() {
		return motifList;
	}
	public void setMotifList(List<MotifList> motifList) {
		this.motifList = motifList;
	}
	public int getTotalDailyReturn() {
		return totalDailyReturn;
	}
	public void setTotalDailyReturn(int totalDailyReturn) {
		this.totalDailyReturn = totalDailyReturn;
	}
	public int getTotalAverageValue() {
		return totalAverageValue;
	}
	public void setTotalAverageValue(int totalAverageValue) {
		this.totalAverageValue = totalAverageValue;
	}
	public double getTotalMarketValue() {
		return totalMarketValue;
	}
	public void setTotalMarketValue(double totalMarketValue) {
		this.totalMarketValue = totalMarketValue;
	}
	public Integer getTotalMotif() {
		return totalMotif;
	}
	public void setTotalMotif(Integer totalMotif) {
		this.totalMotif = totalMotif;
	}
	public Double getTotalRor() {
		return totalRor;
	}
	public void setTotalRor(Double totalRor) {
		this.totalRor = totalRor;
	}
	public Map<String, Object> getAdditionalProperties() {
		return additionalProperties;
	}

	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}
    /**
     * Declared after its accessors; instance field initializers still run before any constructor
     * body, so the map exists before the first call.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
}
