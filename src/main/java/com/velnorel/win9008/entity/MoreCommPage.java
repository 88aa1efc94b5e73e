/*
 * One page of comments, used by both CommentListEntiy and MoreComment: page numbers, totals, a
 * has-next flag, and a Comment list that starts empty.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页评论.
 */
public class MoreCommPage {

	private Integer nextPage;
	private Integer pageNo;
	private Integer totalPages;
	private Integer totalCount;
	/**
	 * A boxed Boolean, so an unset value is null and unboxing it throws.
	 */
	private Boolean hasNext;
	private List<Comment> result = new ArrayList<Comment>();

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

	public List<Comment> getResult() {
		return result;
	}
}
