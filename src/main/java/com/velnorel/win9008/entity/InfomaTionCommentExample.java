/*
 * News comment list response; its nested CommentPage carries the paging fields and a result list
 * that starts empty.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯评论列表的返回结果.
 */
public class InfomaTionCommentExample {

	private CommentPage object;

	public CommentPage getObject() {
		return object;
	}

	/**
	 * 一页资讯评论.
	 */
	public static class CommentPage {

		/**
		 * nextPage, pageNo, totalPages and totalCount are boxed Integers, so any of them left
		 * unset stays null and must be checked before unboxing into an int.
		 */
		private Integer nextPage;
		private Integer pageNo;
		private Integer totalPages;
		private Integer totalCount;
		/**
		 * hasNext is a separate flag; nothing here derives it from pageNo and totalPages.
		 */
		private Boolean hasNext;
		private List<InfomaTionCommentResult> result = new ArrayList<InfomaTionCommentResult>();

		public Integer getNextPage() {
			return nextPage;
		}

		public Integer getPageNo() {
			return pageNo;
		}

		public Integer getTotalPages() {
			return totalPages;
		}

		public Integer getTotalCount() {
			return totalCount;
		}

		public Boolean getHasNext() {
			return hasNext;
		}

		public List<InfomaTionCommentResult> getResult() {
			return result;
		}
	}
}
