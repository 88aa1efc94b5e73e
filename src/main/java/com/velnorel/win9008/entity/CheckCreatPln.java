/*
 * Result of the check run before creating a plan: a string error code and a nested Result whose
 * code, message and price are all strings, read-only once filled in.
 */
package com.velnorel.win9008.entity;

/**
 * 新建组合前的检查结果.
 */
public class CheckCreatPln {

	private String errorCode;
	private Result object;

	public String getErrorCode() {
		return errorCode;
	}

	public Result getObject() {
		return object;
	}

	/**
	 * 检查结果: resultCode为-1时需付费创建.
	 */
	public static class Result {

		private String resultCode;
		private String resultMsg;
		private String planPrice;

		public String getResultCode() {
			return resultCode;
		}

		public String getResultMsg() {
			return resultMsg;
		}

		public String getPlanPrice() {
			return planPrice;
		}
	}
}
