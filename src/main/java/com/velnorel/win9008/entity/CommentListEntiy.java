/*
 * Stock comment list response: an integer error code and one MoreCommPage of comments.
 */
package com.velnorel.win9008.entity;

/**
 * 股票评论列表的返回结果.
 */
public class CommentListEntiy {

	private Integer errorCode;
	private MoreCommPage object;

	public Integer getErrorCode() {
		return errorCode;
	}

	public MoreCommPage getObject() {
		return object;
	}
}
