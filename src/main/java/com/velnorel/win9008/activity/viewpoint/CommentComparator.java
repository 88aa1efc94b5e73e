/*
 * Orders Comment objects newest first by comparing their dates in reverse, and shares one lazily
 * created instance through getInstance.
 */
package com.velnorel.win9008.activity.viewpoint;

import java.util.Comparator;

public class CommentComparator implements Comparator<Comment> {
	private static CommentComparator comparator = null;
	private CommentComparator(){
		
	}

	public static CommentComparator getInstance(){
		return comparator==null?(comparator = new CommentComparator()):comparator;
	}
	// 按日期倒序排列，较新的评论在前
	@Override
	public int compare(Comment cmt1, Comment cmt2) {
		
		return cmt2.getDate().compareTo(cmt1.getDate());
	}

}
