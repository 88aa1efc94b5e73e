/*
 * Response wrapper that exposes one WhactAnalyseList payload through getObject. It has no setter.
 */
package com.velnorel.win9008.entity;

/**
 * 自选股分析的返回结果.
 */
public class WhactAnalyseListEntiy {

	private WhactAnalyseList object;

	public WhactAnalyseList getObject() {
		return object;
	}
}
