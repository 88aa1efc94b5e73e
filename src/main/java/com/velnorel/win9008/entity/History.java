/*
 * Serializable back-test history, held as a list of daily Datum entries that starts empty.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 回测历史数据.
 */
public class History implements Serializable {

	private List<Datum> data = new ArrayList<Datum>();

	public List<Datum> getData() {
		return data;
	}
}
