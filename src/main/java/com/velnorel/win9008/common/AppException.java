/*
 * Wraps a lower-level exception. Instances come only from the network factory, because the
 * constructor is private.
 */
package com.velnorel.win9008.common;

/**
 * 应用异常
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	private AppException(Exception cause) {
		super(cause);
	}

	/** 网络异常 */
	public static AppException network(Exception e) {
		return new AppException(e);
	}
}
