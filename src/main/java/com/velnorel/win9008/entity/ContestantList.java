/*
 * One page of campus contestants: the next page number, a has-next flag, and a ContestantResult
 * list that starts empty.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页校园比赛选手.
 */
public class ContestantList {

	private Integer nextPage;
	private Boolean hasNext;
	private List<ContestantResult> result = new ArrayList<ContestantResult>();

	public Integer getNextPage() {
		return nextPage;
	}

	public Boolean getHasNext() {
		return hasNext;
	}

	public List<ContestantResult> getResult() {
		return result;
	}
}
