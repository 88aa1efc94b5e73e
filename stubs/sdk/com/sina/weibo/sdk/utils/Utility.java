// Stand-in for the Sina Weibo SDK's Utility (com.sina.weibo.sdk.utils).
package com.sina.weibo.sdk.utils;

import java.util.UUID;

/**
 * 微博工具方法
 */
public final class Utility {
	private Utility() {
	}

	/** 新的唯一标识 */
	public static String generateGUID() {
		return UUID.randomUUID().toString();
	}
}
