/*
 * Response to following a plan: an integer error code, an error message and a FollowObject
 * payload.
 */
package com.velnorel.win9008.entity;

/**
 * 跟随组合的返回结果.
 */
public class FollowExample {

	private Integer errorCode;
	private String errorMessage;
	private FollowObject object;

	public Integer getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public FollowObject getObject() {
		return object;
	}
}
