// Stand-in for Baidu mobile stats' StatService (com.baidu.mobstat): accepts the calls and only logs them;
// nothing is sent anywhere.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * 百度统计
 */
public class StatService {
	private static final String TAG = "StatService";

	private StatService() {
	}

	public static void setAppChannel(Context context, String channel, boolean saveChannel) {
		Log.d(TAG, "channel " + channel);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId, String label, int acc) {
		Log.d(TAG, "event " + eventId + " " + label + " " + acc);
	}
}
