/*
 * Response wrapper holding the user's return figures as a RorList.
 */
package com.velnorel.win9008.entity;

/**
 * 我的收益的返回结果.
 */
public class MyselfRor {

	private RorList object;

	public RorList getObject() {
		return object;
	}
}
