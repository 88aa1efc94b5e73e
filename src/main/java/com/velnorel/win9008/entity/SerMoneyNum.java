/*
 * One exchange item: the yundou amount, a message and an icon string, all read-only.
 */
package com.velnorel.win9008.entity;

/**
 * 云豆兑换项.
 */
public class SerMoneyNum {

	private Integer yundou;
	private String message;
	private String icon;

	public Integer getYundou() {
		return yundou;
	}

	public String getMessage() {
		return message;
	}

	public String getIcon() {
		return icon;
	}
}
