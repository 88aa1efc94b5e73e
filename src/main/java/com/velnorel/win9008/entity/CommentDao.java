/*
 * Response to posting a comment; only its integer error code is exposed.
 */
package com.velnorel.win9008.entity;

/**
 * 发表评论的返回结果.
 */
public class CommentDao {

	private Integer errorCode;

	public Integer getErrorCode() {
		return errorCode;
	}
}
