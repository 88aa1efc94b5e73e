/*
 * Plan message response: an error message string plus an RblMsg payload.
 */
package com.velnorel.win9008.entity;

/**
 * 组合消息的返回结果.
 */
public class PortfoMsgExample {

	private String errorMessage;
	private RblMsg object;

	public String getErrorMessage() {
		return errorMessage;
	}

	public RblMsg getObject() {
		return object;
	}
}
