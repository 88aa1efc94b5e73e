/*
 * Plan name search response; the PortfoList results start as an empty list.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 按名称搜索组合的返回结果.
 */
public class SearchByName {

	private List<PortfoList> object = new ArrayList<PortfoList>();

	public List<PortfoList> getObject() {
		return object;
	}
}
