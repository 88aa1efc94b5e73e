/*
 * Response wrapper holding one MorePortObject page of plans.
 */
package com.velnorel.win9008.entity;

/**
 * 更多组合的返回结果.
 */
public class MorePortfolio {

	private MorePortObject object;

	public MorePortObject getObject() {
		return object;
	}
}
