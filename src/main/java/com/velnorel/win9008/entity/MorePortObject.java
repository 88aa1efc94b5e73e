/*
 * One page of plans: the next page number, total pages, a has-next flag, and a PortfoList result
 * list that starts empty.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页组合.
 */
public class MorePortObject {

	private Integer nextPage;
	private Integer totalPages;
	private Boolean hasNext;
	private List<PortfoList> result = new ArrayList<PortfoList>();

	public Integer getNextPage() {
		return nextPage;
	}

	public Integer getTotalPages() {
		return totalPages;
	}

	public Boolean getHasNext() {
		return hasNext;
	}

	public List<PortfoList> getResult() {
		return result;
	}
}
