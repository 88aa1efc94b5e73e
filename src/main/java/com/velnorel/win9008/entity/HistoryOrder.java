/*
 * Rebalancing history response: an integer error code and a list of Order entries that starts
 * empty.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史调仓列表的返回结果.
 */
public class HistoryOrder {

	private Integer errorCode;
	private List<Order> object = new ArrayList<Order>();

	public Integer getErrorCode() {
		return errorCode;
	}

	public List<Order> getObject() {
		return object;
	}
}
