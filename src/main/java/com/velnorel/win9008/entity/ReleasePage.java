/*
 * One page of revival plans: the next page number, total pages, a has-next flag, and a MyRelease
 * list that starts empty.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页复活计划.
 */
public class ReleasePage {

	private Integer nextPage;
	private Integer totalPages;
	private Boolean hasNext;
	private List<MyRelease> result = new ArrayList<MyRelease>();

	public Integer getNextPage() {
		return nextPage;
	}

	public Integer getTotalPages() {
		return totalPages;
	}

	public Boolean getHasNext() {
		return hasNext;
	}

	public List<MyRelease> getResult() {
		return result;
	}
}
