/*
 * Member service list response: an integer error code and a nested MemberObject whose serviceList
 * starts empty. Reaching the list goes through getObject(), which stays null if never filled in.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员服务列表的返回结果.
 */
public class MemberExample {

	private Integer errorCode;
	private MemberObject object;

	public Integer getErrorCode() {
		return errorCode;
	}

	public MemberObject getObject() {
		return object;
	}

	/**
	 * 会员服务列表.
	 */
	public static class MemberObject {

		private List<ServiceList> serviceList = new ArrayList<ServiceList>();

		public List<ServiceList> getServiceList() {
			return serviceList;
		}
	}
}
