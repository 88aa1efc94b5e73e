/*
 * Response wrapper holding one ReleasePage of revival plans.
 */
package com.velnorel.win9008.entity;

/**
 * 我的复活计划列表的返回结果.
 */
public class MyReleaseResult {

	private ReleasePage object;

	public ReleasePage getObject() {
		return object;
	}
}
