/*
 * Response wrapper whose object field holds the contestant payload.
 */
package com.velnorel.win9008.entity;

/**
 * 校园比赛选手的返回结果.
 */
public class Contestants {

	private ContestantsObject object;

	public ContestantsObject getObject() {
		return object;
	}
}
