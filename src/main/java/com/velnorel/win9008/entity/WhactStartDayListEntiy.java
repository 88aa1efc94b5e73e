/*
 * Response wrapper holding a list of PlanDay entries. The list starts empty rather than null.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 起始日列表的返回结果.
 */
public class WhactStartDayListEntiy {

	private List<PlanDay> object = new ArrayList<PlanDay>();

	public List<PlanDay> getObject() {
		return object;
	}
}
