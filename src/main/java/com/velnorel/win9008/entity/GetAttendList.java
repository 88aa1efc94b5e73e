/*
 * Response wrapper holding one AttendPage of followed people.
 */
package com.velnorel.win9008.entity;

/**
 * 关注的人列表的返回结果.
 */
public class GetAttendList {

	private AttendPage object;

	public AttendPage getObject() {
		return object;
	}
}
