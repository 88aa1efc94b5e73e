/*
 * One page of change entries, plus a flag telling whether more pages follow; the list starts
 * empty.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页应收云豆明细.
 */
public class ChangeObject {

	private Boolean hasNext;
	private List<Change> result = new ArrayList<Change>();

	public Boolean getHasNext() {
		return hasNext;
	}

	public List<Change> getResult() {
		return result;
	}
}
