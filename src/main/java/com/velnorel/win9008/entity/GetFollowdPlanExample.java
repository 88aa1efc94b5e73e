/*
 * Response listing followed plans, each reduced to its pln_id; the list starts empty.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已跟随组合列表的返回结果.
 */
public class GetFollowdPlanExample {

	private List<FollowdPlanObject> object = new ArrayList<FollowdPlanObject>();

	public List<FollowdPlanObject> getObject() {
		return object;
	}
}
