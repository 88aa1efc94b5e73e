/*
 * Response wrapper holding a list of Investment entries. The list starts empty rather than null.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资风格列表的返回结果.
 */
public class WhactinvestmentList {

	private List<Investment> object = new ArrayList<Investment>();

	public List<Investment> getObject() {
		return object;
	}
}
