/*
 * Serializable pair of strings, yundou and msg, with plain getters and setters.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;

public class ShareObject implements Serializable {

	private String yundou;

	private String msg;

	public String getYundou() {
		return yundou;
	}

	public void setYundou(String yundou) {
		this.yundou = yundou;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
