/*
 * Response wrapper holding an IndexObject summary of the user's plans.
 */
package com.velnorel.win9008.entity;

/**
 * 我的组合概况的返回结果.
 */
public class IndexExample {

	private IndexObject object;

	public IndexObject getObject() {
		return object;
	}
}
