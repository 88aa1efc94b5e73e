/*
 * One page of ViewPoint results with paging data: the next page number, the total page count and a
 * hasNext flag. These three are boxed, so each may be null, while the result list starts empty.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页观点.
 */
public class ViewPointList {

	private Integer nextPage;
	private Integer totalPages;
	private Boolean hasNext;
	private List<ViewPoint> result = new ArrayList<ViewPoint>();

	public Integer getNextPage() {
		return nextPage;
	}

	public Integer getTotalPages() {
		return totalPages;
	}

	public Boolean getHasNext() {
		return hasNext;
	}

	public List<ViewPoint> getResult() {
		return result;
	}
}
