/*
 * Plan comment response; its nested CommentPage has page numbers, total pages, a has-next flag,
 * and a PortfoComment list that starts empty.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合评论的返回结果.
 */
public class PortfoCommentExample {

	private CommentPage object;

	public CommentPage getObject() {
		return object;
	}

	/**
	 * 一页组合评论.
	 */
	public static class CommentPage {

		/**
		 * Every paging field is boxed and stays null when unset, so check it before unboxing or
		 * doing page arithmetic.
		 */
		private Integer nextPage;
		private Integer pageNo;
		private Integer totalPages;
		private Boolean hasNext;
		private List<PortfoComment> result = new ArrayList<PortfoComment>();

		public Integer getNextPage() {
			return nextPage;
		}

		public Integer getPageNo() {
			return pageNo;
		}

		public Integer getTotalPages() {
			return totalPages;
		}

		public Boolean getHasNext() {
			return hasNext;
		}

		public List<PortfoComment> getResult() {
			return result;
		}
	}
}
