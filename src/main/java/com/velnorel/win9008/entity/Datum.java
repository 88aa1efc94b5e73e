/*
 * One day of back-test history: a date string plus ror and benchmarkPerformance values, made
 * serializable so it can travel inside History.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;

/**
 * 回测历史中的一天.
 */
public class Datum implements Serializable {

	private String date;
	private Double ror;
	private Double benchmarkPerformance;

	public String getDate() {
		return date;
	}

	public Double getRor() {
		return ror;
	}

	public Double getBenchmarkPerformance() {
		return benchmarkPerformance;
	}
}
