// Stand-in for the Sina Weibo SDK's IWeiboShareAPI (com.sina.weibo.sdk.api.share): the app's handle to Weibo.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

/**
 * 微博分享接口
 */
public interface IWeiboShareAPI {
	boolean registerApp();

	boolean isWeiboAppSupportAPI();

	/** 发送分享；微博处理后以 Intent(FLAG_ACTIVITY_SINGLE_TOP)回到发起的 Activity，由其 onNewIntent 收到 */
	boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

	/** 读出 Intent 中微博返回的结果并交给 response；Intent 中没有结果时返回 false */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
