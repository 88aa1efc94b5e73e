// Stand-in for Tencent XG push's XGPushManager (com.tencent.android.tpush). There is no push service:
// registering, tags and the notification style are accepted and logged, nothing is sent or received.
// A tapped notification is an intent whose string extra CUSTOM_CONTENT ("xgPushCustomContent") holds
// its custom content (JSON); onActivityStarted answers it, and null for an intent without it.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * 信鸽推送
 */
public class XGPushManager {
	private static final String TAG = "XGPushManager";
	/** 点击的通知所打开的 intent 中携带自定义内容(JSON)的 extra */
	public static final String CUSTOM_CONTENT = "xgPushCustomContent";

	private XGPushManager() {
	}

	/** 不绑定帐号注册 */
	public static void registerPush(Context context) {
		registerPush(context, null);
	}

	/** 绑定帐号注册 */
	public static void registerPush(Context context, String account) {
		Log.d(TAG, "registerPush account=" + account);
	}

	public static void setTag(Context context, String tag) {
		Log.d(TAG, "setTag " + tag);
	}

	public static void setPushNotificationBuilder(Context context, int id,
			XGBasicPushNotificationBuilder builder) {
		Log.d(TAG, "setPushNotificationBuilder " + id);
	}

	/** 由推送通知打开时返回该通知(取自启动 intent 的 CUSTOM_CONTENT)，否则 null */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		String content = activity.getIntent().getStringExtra(CUSTOM_CONTENT);
		return content == null ? null : new XGPushClickedResult(content);
	}
}
