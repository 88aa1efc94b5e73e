/*
 * Response listing exchange items; the SerMoneyNum list starts empty rather than null.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 云豆兑换列表的返回结果.
 */
public class ExchangeObj {

	private List<SerMoneyNum> object = new ArrayList<SerMoneyNum>();

	public List<SerMoneyNum> getObject() {
		return object;
	}
}
