/*
 * Response wrapper whose object is a nested WatchList. Here the Security list sits one level
 * deeper than in WhactStocktListEntiyUnLogin, where it is the object itself.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选股列表的返回结果(已登录).
 */
public class WhactStocktListEntiy {

	private WatchList object;

	public WatchList getObject() {
		return object;
	}

	/**
	 * 自选股.
	 */
	public static class WatchList {

		private List<Security> list = new ArrayList<Security>();

		public List<Security> getList() {
			return list;
		}
	}
}
