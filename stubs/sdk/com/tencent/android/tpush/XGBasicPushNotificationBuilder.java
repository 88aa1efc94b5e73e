// Stand-in for Tencent XG push's XGBasicPushNotificationBuilder (com.tencent.android.tpush): notification style.
package com.tencent.android.tpush;

import android.net.Uri;

/**
 * 推送通知的样式：图标、铃音、默认效果和标志
 */
public class XGBasicPushNotificationBuilder {
	/**
	 * Only stored here; the XG builder styles shown notifications with these values.
	 */
	private int mIcon;
	private Uri mSound;
	private int mDefaults;
	private int mFlags;

	public XGBasicPushNotificationBuilder setIcon(int icon) {
		mIcon = icon;
		return this;
	}

	public XGBasicPushNotificationBuilder setSound(Uri sound) {
		mSound = sound;
		return this;
	}

	public XGBasicPushNotificationBuilder setDefaults(int defaults) {
		mDefaults = defaults;
		return this;
	}

	public XGBasicPushNotificationBuilder setFlags(int flags) {
		mFlags = flags;
		return this;
	}
}
