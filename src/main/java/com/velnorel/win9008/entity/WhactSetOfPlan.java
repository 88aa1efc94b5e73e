/*
 * Response wrapper that exposes one SettingOfPln payload through getObject. It has no setter.
 */
package com.velnorel.win9008.entity;

/**
 * 组合设置的返回结果.
 */
public class WhactSetOfPlan {

	private SettingOfPln object;

	public SettingOfPln getObject() {
		return object;
	}
}
