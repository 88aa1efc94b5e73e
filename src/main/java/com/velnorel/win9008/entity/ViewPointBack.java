/*
 * Response wrapper that exposes one ViewPointList page through getObject. It has no setter.
 */
package com.velnorel.win9008.entity;

/**
 * 个人观点列表的返回结果.
 */
public class ViewPointBack {

	private ViewPointList object;

	public ViewPointList getObject() {
		return object;
	}
}
