/*
 * Response listing purchasable member service items; the MemberServerObject list starts empty.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员服务购买项的返回结果.
 */
public class MemberServerExample {

	private List<MemberServerObject> object = new ArrayList<MemberServerObject>();

	public List<MemberServerObject> getObject() {
		return object;
	}
}
