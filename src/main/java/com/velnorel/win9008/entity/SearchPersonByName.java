/*
 * User name search response; the matches reuse MasterResult and start as an empty list.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 按名称搜索用户的返回结果.
 */
public class SearchPersonByName {

	private List<MasterResult> object = new ArrayList<MasterResult>();

	public List<MasterResult> getObject() {
		return object;
	}
}
