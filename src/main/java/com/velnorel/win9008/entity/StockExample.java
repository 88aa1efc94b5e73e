/*
 * Response wrapper that exposes one StockObject payload through getObject. It has no setter.
 */
package com.velnorel.win9008.entity;

/**
 * 个股诊断的返回结果.
 */
public class StockExample {

	private StockObject object;

	public StockObject getObject() {
		return object;
	}
}
