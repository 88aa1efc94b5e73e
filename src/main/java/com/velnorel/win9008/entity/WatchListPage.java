/*
 * One page of WatchNewsResult items with the next page number and a boxed hasNext flag. The result
 * list starts empty.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页自选股资讯.
 */
public class WatchListPage {

	private Integer nextPage;
	private Boolean hasNext;
	private List<WatchNewsResult> result = new ArrayList<WatchNewsResult>();

	public Integer getNextPage() {
		return nextPage;
	}

	public Boolean getHasNext() {
		return hasNext;
	}

	public List<WatchNewsResult> getResult() {
		return result;
	}
}
