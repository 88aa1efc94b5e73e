/*
 * One page of strategy masters: the next page number, total pages, a has-next flag, and a
 * MasterResult list that starts empty.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页战法大师.
 */
public class MasterPage {

	private Integer nextPage;
	private Integer totalPages;
	private Boolean hasNext;
	private List<MasterResult> result = new ArrayList<MasterResult>();

	public Integer getNextPage() {
		return nextPage;
	}

	public Integer getTotalPages() {
		return totalPages;
	}

	public Boolean getHasNext() {
		return hasNext;
	}

	public List<MasterResult> getResult() {
		return result;
	}
}
