/*
 * Plan holdings response; the PlanPosSec list starts empty rather than null.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合持仓的返回结果.
 */
public class PositionList {

	private List<PlanPosSec> object = new ArrayList<PlanPosSec>();

	public List<PlanPosSec> getObject() {
		return object;
	}
}
