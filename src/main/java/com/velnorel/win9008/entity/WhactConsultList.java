/*
 * Response wrapper holding a list of WhactConsul records. The list starts empty rather than null.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选股咨询记录的返回结果.
 */
public class WhactConsultList {

	private List<WhactConsul> object = new ArrayList<WhactConsul>();

	public List<WhactConsul> getObject() {
		return object;
	}
}
