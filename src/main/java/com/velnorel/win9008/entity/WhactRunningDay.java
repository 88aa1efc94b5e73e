/*
 * Response wrapper holding a list of RunningDay entries. The list starts empty rather than null.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行周期列表的返回结果.
 */
public class WhactRunningDay {

	private List<RunningDay> object = new ArrayList<RunningDay>();

	public List<RunningDay> getObject() {
		return object;
	}
}
