/*
 * One page of rankings: the next page number, total pages, a has-next flag, and a RankListResult
 * list that starts empty.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页排行榜.
 */
public class RankListPage {

	private Integer nextPage;
	private Integer totalPages;
	private Boolean hasNext;
	private List<RankListResult> result = new ArrayList<RankListResult>();

	public Integer getNextPage() {
		return nextPage;
	}

	public Integer getTotalPages() {
		return totalPages;
	}

	public Boolean getHasNext() {
		return hasNext;
	}

	public List<RankListResult> getResult() {
		return result;
	}
}
