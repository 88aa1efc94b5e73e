/*
 * Pairs a month value with a description; only the description can be read back.
 */
package com.velnorel.win9008.entity;

/**
 * 回测区间.
 */
public class BackTestingIntervalObject {

	private String month;
	private String desc;

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
