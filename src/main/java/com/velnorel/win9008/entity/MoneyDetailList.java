/*
 * Response wrapper holding one MoneyObject page of detail entries.
 */
package com.velnorel.win9008.entity;

/**
 * 云豆明细的返回结果.
 */
public class MoneyDetailList {

	private MoneyObject object;

	public MoneyObject getObject() {
		return object;
	}
}
