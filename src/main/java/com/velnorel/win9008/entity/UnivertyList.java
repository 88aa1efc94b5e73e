/*
 * Response wrapper holding a list of University entries. The list starts empty rather than null.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 高校列表的返回结果.
 */
public class UnivertyList {

	private List<University> object = new ArrayList<University>();

	public List<University> getObject() {
		return object;
	}
}
