/*
 * Response wrapper holding the detail list of one historical rebalancing.
 */
package com.velnorel.win9008.entity;

/**
 * 历史调仓详情的返回结果.
 */
public class HistoryOrderDetail {

	private HistoryDetailList object;

	public HistoryDetailList getObject() {
		return object;
	}
}
