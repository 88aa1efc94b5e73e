/*
 * Groups a list of WhactAnalyse forecasts with the next trade date and the last market close date,
 * both kept as strings, plus an open map of extra values.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最终解析出的所有报告
 * 
 *
 */
public class WhactAnalyseList implements Serializable{

	private String nextTradeDate;
    /**
     * 最后一次交易时间
     */
	private String lastMarketCloseDate;
	/**
	 * Starts as an empty list. getRetList returns this same list, so sorting it with
	 * Collections.sort ranks the forecasts by descending gain probability, and setRetList replaces
	 * it with the caller's list.
	 */
	private List<WhactAnalyse> retList = new ArrayList<WhactAnalyse>();
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();
 

	public String getNextTradeDate() {
		return nextTradeDate;
	}

	public void setNextTradeDate(String nextTradeDate) {
		this.nextTradeDate = nextTradeDate;
	}

	public String getLastMarketCloseDate() {
		return lastMarketCloseDate;
	}

	public void setLastMarketCloseDate(String lastMarketCloseDate) {
		this.lastMarketCloseDate = lastMarketCloseDate;
	}

	public List<WhactAnalyse> getRetList() {
		return retList;
	}

	public void setRetList(List<WhactAnalyse> retList) {
		this.retList = retList;
	}

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public void setAdditionalProperties(Map<String, Object> additionalProperties) {
		this.additionalProperties = additionalProperties;
	}

}
