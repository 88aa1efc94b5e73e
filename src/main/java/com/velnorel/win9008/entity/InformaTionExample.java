/*
 * News list response: an integer error code, an error message, and an InfoPage holding the paging
 * fields plus a list of news results.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表的返回结果.
 */
public class InformaTionExample {

	private Integer errorCode;
	private String errorMessage;
	private InfoPage object;

	public Integer getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public InfoPage getObject() {
		return object;
	}

	/**
	 * 一页资讯.
	 */
	public static class InfoPage {

		/**
		 * The paging values are boxed, so an unset one reads as null; callers must check it before
		 * unboxing into an int or comparing page numbers.
		 */
		private Integer nextPage;
		private Integer pageNo;
		private Integer totalPages;
		private Boolean hasNext;
		private List<InformaTionResult> result = new ArrayList<InformaTionResult>();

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

		public List<InformaTionResult> getResult() {
			return result;
		}
	}
}
