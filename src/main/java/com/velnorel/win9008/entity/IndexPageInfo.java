/*
 * Response wrapper holding the PersonInfo shown on the user's own page.
 */
package com.velnorel.win9008.entity;

/**
 * 我的首页信息的返回结果.
 */
public class IndexPageInfo {

	private PersonInfo object;

	public PersonInfo getObject() {
		return object;
	}
}
