/*
 * Response wrapper holding one RankListPage of ranking entries.
 */
package com.velnorel.win9008.entity;

/**
 * 排行榜的返回结果.
 */
public class RankList {

	private RankListPage object;

	public RankListPage getObject() {
		return object;
	}
}
