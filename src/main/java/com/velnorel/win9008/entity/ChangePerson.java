/*
 * Response wrapper whose single field holds one page of change entries.
 */
package com.velnorel.win9008.entity;

/**
 * 应收云豆明细的返回结果.
 */
public class ChangePerson {

	private ChangeObject object;

	public ChangeObject getObject() {
		return object;
	}
}
