/*
 * Serializable holder of a single message string, exposed through one getter and setter.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;

/**
 * 型属列表
 * 
 */

public class RblMsg implements Serializable {

	private String rblMsg;

	public String getRblMsg() {
		return rblMsg;
	}

	public void setRblMsg(String rblMsg) {
		this.rblMsg = rblMsg;
	}

}
