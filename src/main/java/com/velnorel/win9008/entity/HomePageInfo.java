/*
 * Personal home page response: an integer error code plus a PersonInfo payload.
 */
package com.velnorel.win9008.entity;

/**
 * 个人主页的返回结果.
 */
public class HomePageInfo {

	private Integer errorCode;
	private PersonInfo object;

	public Integer getErrorCode() {
		return errorCode;
	}

	public PersonInfo getObject() {
		return object;
	}
}
