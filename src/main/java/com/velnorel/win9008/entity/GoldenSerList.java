/*
 * Response listing golden-stock services; the GoldenServer list starts empty.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 金股服务列表的返回结果.
 */
public class GoldenSerList {

	private List<GoldenServer> object = new ArrayList<GoldenServer>();

	public List<GoldenServer> getObject() {
		return object;
	}
}
