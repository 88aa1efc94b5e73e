/*
 * Response wrapper holding one PortfoDetail for a plan.
 */
package com.velnorel.win9008.entity;

/**
 * 组合详情的返回结果.
 */
public class PortfoDetailExample {

	private PortfoDetail object;

	public PortfoDetail getObject() {
		return object;
	}
}
