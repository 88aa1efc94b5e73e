/*
 * Response wrapper carrying one Consultant profile in its object field.
 */
package com.velnorel.win9008.entity;

/**
 * 投顾资料的返回结果.
 */
public class ConsultantInfo {

	private Consultant object;

	public Consultant getObject() {
		return object;
	}
}
