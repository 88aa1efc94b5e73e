/*
 * Response for plans the user created or follows. It nests as object, then PlanObject.page, then a
 * FollowPage with a has-next flag and a MyFollowResult list that starts empty.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我创建或跟随的方案的返回结果.
 */
public class MyFollowExample {

	private PlanObject object;

	public PlanObject getObject() {
		return object;
	}

	/**
	 * 方案分页.
	 */
	public static class PlanObject {

		private FollowPage page;

		public FollowPage getPage() {
			return page;
		}
	}

	/**
	 * 一页方案.
	 */
	public static class FollowPage {

		private Boolean hasNext;
		private List<MyFollowResult> result = new ArrayList<MyFollowResult>();

		public Boolean getHasNext() {
			return hasNext;
		}

		public List<MyFollowResult> getResult() {
			return result;
		}
	}
}
