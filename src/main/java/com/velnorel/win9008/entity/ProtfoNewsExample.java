/*
 * Response wrapper holding one ProtfoNewsObject page of plan activity.
 */
package com.velnorel.win9008.entity;

/**
 * 组合动态的返回结果.
 */
public class ProtfoNewsExample {

	private ProtfoNewsObject object;

	public ProtfoNewsObject getObject() {
		return object;
	}
}
