// Stand-in for Tencent XG push's XGPushManager (com.tencent.android.tpush). There is no push service:
// registering, tags and the notification style are accepted and logged, no notification is ever
// delivered, so no activity is opened from a tapped one (onActivityStarted answers null).
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * 信鸽推送
 */
public class XGPushManager {
	private static final String TAG = "XGPushManager";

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

	/** 由推送通知打开时返回该通知；没有推送服务，所以总是 null */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		return null;
	}
}
