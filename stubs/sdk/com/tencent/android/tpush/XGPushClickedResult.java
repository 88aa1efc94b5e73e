// Stand-in for Tencent XG push's XGPushClickedResult (com.tencent.android.tpush): a notification the user tapped.
package com.tencent.android.tpush;

/**
 * 用户点击的推送通知
 */
public class XGPushClickedResult {
	private String mCustomContent;

	public XGPushClickedResult(String customContent) {
		mCustomContent = customContent;
	}

	/** 推送附带的自定义内容(JSON)，可为空 */
	public String getCustomContent() {
		return mCustomContent;
	}
}
