/*
 * One page of followed people: the next page number, the total page count, and a person list that
 * starts empty rather than null.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页关注的人.
 */
public class AttendPage {

	private Integer nextPage;
	private Integer totalPages;
	private List<PersonInfo> result = new ArrayList<PersonInfo>();

	public Integer getNextPage() {
		return nextPage;
	}

	public Integer getTotalPages() {
		return totalPages;
	}

	public List<PersonInfo> getResult() {
		return result;
	}
}
