/*
 * Response wrapper that holds Security entries directly as its object list. The list starts empty.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选股列表的返回结果(未登录).
 */
public class WhactStocktListEntiyUnLogin {

	private List<Security> object = new ArrayList<Security>();

	public List<Security> getObject() {
		return object;
	}
}
