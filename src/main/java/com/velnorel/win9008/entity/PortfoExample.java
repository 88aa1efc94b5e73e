/*
 * Plan list response: a nested PortfoObject holds a Page of plans and a makeMoneyCount value as an
 * Integer.
 */
package com.velnorel.win9008.entity;

/**
 * 组合列表的返回结果.
 */
public class PortfoExample {

	private PortfoObject object;

	public PortfoObject getObject() {
		return object;
	}

	/**
	 * 组合分页及赚钱人数.
	 */
	public static class PortfoObject {

		private Page page;
		private Integer makeMoneyCount;

		public Page getPage() {
			return page;
		}

		public Integer getMakeMoneyCount() {
			return makeMoneyCount;
		}
	}
}
