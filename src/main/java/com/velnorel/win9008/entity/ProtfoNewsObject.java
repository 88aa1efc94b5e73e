/*
 * One page of plan activity: next and current page numbers, and a ProtfoNewsResult list that
 * starts empty.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页组合动态.
 */
public class ProtfoNewsObject {

	private Integer nextPage;
	private Integer pageNo;
	private List<ProtfoNewsResult> result = new ArrayList<ProtfoNewsResult>();

	public Integer getNextPage() {
		return nextPage;
	}

	public Integer getPageNo() {
		return pageNo;
	}

	public List<ProtfoNewsResult> getResult() {
		return result;
	}
}
