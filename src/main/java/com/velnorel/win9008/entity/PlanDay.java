/*
 * A selectable plan start date key; index is 0 until setIndex changes it.
 */
package com.velnorel.win9008.entity;

/**
 * 组合起始日.
 */
public class PlanDay {

	private String plnStartDateKey;
	private int index;// 1为选中

	public String getPlnStartDateKey() {
		return plnStartDateKey;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
