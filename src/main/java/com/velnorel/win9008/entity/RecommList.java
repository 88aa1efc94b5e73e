/*
 * Response wrapper holding one RecommPage of recommended consultants.
 */
package com.velnorel.win9008.entity;

/**
 * 推荐投顾的返回结果.
 */
public class RecommList {

	private RecommPage object;

	public RecommPage getObject() {
		return object;
	}
}
