/*
 * Response wrapper holding a list of code strings. The list starts empty rather than null.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票代码列表的返回结果.
 */
public class StockListEntiy {

	private List<String> object = new ArrayList<String>();

	public List<String> getObject() {
		return object;
	}
}
