/*
 * Response to a like action, exposing only its integer error code.
 */
package com.velnorel.win9008.entity;

/**
 * 点赞的返回结果.
 */
public class CommerPriceDao {

	private Integer errorCode;

	public Integer getErrorCode() {
		return errorCode;
	}
}
