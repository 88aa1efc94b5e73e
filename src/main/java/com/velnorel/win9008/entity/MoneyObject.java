/*
 * One page of detail entries: the current page number, total pages, a has-next flag, and a
 * MoneyDetail list that starts empty.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页云豆明细.
 */
public class MoneyObject {

	private Integer pageNo;
	private Integer totalPages;
	private Boolean hasNext;
	private List<MoneyDetail> result = new ArrayList<MoneyDetail>();

	public Integer getPageNo() {
		return pageNo;
	}

	public Integer getTotalPages() {
		return totalPages;
	}

	public Boolean getHasNext() {
		return hasNext;
	}

	public List<MoneyDetail> getResult() {
		return result;
	}
}
