/*
 * Response wrapper holding one WatchListPage of watchlist news.
 */
package com.velnorel.win9008.entity;

/**
 * 自选股资讯的返回结果.
 */
public class MyWatchNewsList {

	private WatchListPage object;

	public WatchListPage getObject() {
		return object;
	}
}
