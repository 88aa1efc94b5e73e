/*
 * Response wrapper holding a list of VipResult entries. The list starts empty rather than null.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的会员列表的返回结果.
 */
public class VipResultList {

	private List<VipResult> object = new ArrayList<VipResult>();

	public List<VipResult> getObject() {
		return object;
	}
}
