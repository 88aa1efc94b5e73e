/*
 * Membership level response: a nested Level holds the level and its expiry date, both as strings.
 */
package com.velnorel.win9008.entity;

/**
 * 会员等级的返回结果.
 */
public class GetLevelExample {

	private Level object;

	public Level getObject() {
		return object;
	}

	/**
	 * 会员等级及到期日.
	 */
	public static class Level {

		private String level;
		private String expDate;

		public String getLevel() {
			return level;
		}

		public String getExpDate() {
			return expDate;
		}
	}
}
