/*
 * Response to joining a contest: an integer error code, error message text and a CommptitionObject
 * payload, each read-only here.
 */
package com.velnorel.win9008.entity;

/**
 * 参加比赛的返回结果.
 */
public class CommptitionExample {

	private Integer errorCode;
	private String errorMessage;
	private CommptitionObject object;

	public Integer getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public CommptitionObject getObject() {
		return object;
	}
}
