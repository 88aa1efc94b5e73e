/*
 * Response wrapper that exposes one Snapping payload through getObject. It has no setter.
 */
package com.velnorel.win9008.entity;

/**
 * 抢购信息的返回结果.
 */
public class SnappingInfo {

	private Snapping object;

	public Snapping getObject() {
		return object;
	}
}
