/*
 * Diagnosis payload made of a list of RetList entries, which starts empty. It also holds the next
 * trade date and the last market close date as unparsed strings.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 个股诊断结果.
 */
public class StockObject {

	private List<RetList> retList = new ArrayList<RetList>();
	private String nextTradeDate;
	private String lastMarketCloseDate;

	public List<RetList> getRetList() {
		return retList;
	}

	public String getNextTradeDate() {
		return nextTradeDate;
	}

	public String getLastMarketCloseDate() {
		return lastMarketCloseDate;
	}
}
