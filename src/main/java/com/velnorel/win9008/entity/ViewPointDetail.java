package com.velnorel.win9008.entity;

import java.util.List;

/**
 * 观点详情包括观点内容和评论内容
 * 
 *
 */
public class ViewPointDetail {
	//观点
	public ViewPoint viewPoint;
	//观点中的评论
	public List<ViewPointDetailComment> viewPointDetailComments;
}
