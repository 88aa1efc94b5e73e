/*
 * Plan comment list response wrapping one MoreCommPage.
 */
package com.velnorel.win9008.entity;

/**
 * 组合评论列表的返回结果.
 */
public class MoreComment {

	private MoreCommPage object;

	public MoreCommPage getObject() {
		return object;
	}
}
