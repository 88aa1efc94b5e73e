/*
 * Response wrapper holding a list of Message entries. The list starts empty rather than null.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 行动计划消息的返回结果.
 */
public class WhactMeassgeList {

	private List<Message> object = new ArrayList<Message>();

	public List<Message> getObject() {
		return object;
	}
}
