/*
 * Response wrapper with an error code, an error message and a MineListDetail payload, all
 * read-only. The code is boxed and may be null.
 */
package com.velnorel.win9008.entity;

/**
 * 地雷股列表的返回结果.
 */
public class StockMineList {

	private Integer errorCode;
	private String errorMessage;
	private MineListDetail object;

	public Integer getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public MineListDetail getObject() {
		return object;
	}
}
