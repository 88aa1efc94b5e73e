/*
 * One page of recommended consultants: a has-next flag and a RecommResult list that starts empty.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页推荐投顾.
 */
public class RecommPage {

	private Boolean hasNext;
	private List<RecommResult> result = new ArrayList<RecommResult>();

	public Boolean getHasNext() {
		return hasNext;
	}

	public List<RecommResult> getResult() {
		return result;
	}
}
