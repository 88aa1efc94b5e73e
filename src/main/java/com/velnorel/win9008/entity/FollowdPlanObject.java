/*
 * Identifies one followed plan by its pln_id value.
 */
package com.velnorel.win9008.entity;

/**
 * 已跟随的组合.
 */
public class FollowdPlanObject {

	private Integer pln_id;

	public Integer getPln_id() {
		return pln_id;
	}
}
