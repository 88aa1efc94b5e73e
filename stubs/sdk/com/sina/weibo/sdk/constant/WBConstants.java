// Stand-in for the Sina Weibo SDK's WBConstants (com.sina.weibo.sdk.constant).
package com.sina.weibo.sdk.constant;

/**
 * 微博常量
 */
public final class WBConstants {
	private WBConstants() {
	}

	/** 分享结果码 */
	public static final class ErrorCode {
		public static final int ERR_OK = 0;
		public static final int ERR_CANCEL = 1;
		public static final int ERR_FAIL = 2;

		private ErrorCode() {
		}
	}
}
