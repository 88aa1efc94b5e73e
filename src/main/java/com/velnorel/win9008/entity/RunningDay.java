/*
 * A selectable plan running period with its display text and key; index is 0 until setIndex
 * changes it.
 */
package com.velnorel.win9008.entity;

/**
 * 组合运行周期.
 */
public class RunningDay {

	private String planRunDay;
	private String planRunDayKey;
	private int index;// 1为选中

	public String getPlanRunDay() {
		return planRunDay;
	}

	public String getPlanRunDayKey() {
		return planRunDayKey;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
