/*
 * Wraps a single sysbol string, reachable as a public field and through accessors.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;

public class SysbolMeg implements Serializable {
	public String sysbol;

	public String getSysbol() {
		return sysbol;
	}

	public void setSysbol(String sysbol) {
		this.sysbol = sysbol;
	}

}
