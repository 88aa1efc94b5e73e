/*
 * Master list response nested two levels deep: object holds a MasterObject whose page field is the
 * MasterPage.
 */
package com.velnorel.win9008.entity;

/**
 * 战法大师列表的返回结果.
 */
public class MasterPerson {

	private MasterObject object;

	public MasterObject getObject() {
		return object;
	}

	/**
	 * 战法大师分页.
	 */
	public static class MasterObject {

		private MasterPage page;

		public MasterPage getPage() {
			return page;
		}
	}
}
