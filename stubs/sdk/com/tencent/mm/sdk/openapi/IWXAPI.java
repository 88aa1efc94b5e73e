// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi): the app's handle to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * 微信接口
 */
public interface IWXAPI {
	boolean registerApp(String appId);

	/** 发送请求；微信处理后以 Intent 启动应用的 .wxapi.WXEntryActivity(支付为 .wxapi.WXPayEntryActivity) 返回结果，应用未声明该入口时返回 false */
	boolean sendReq(BaseReq req);

	/** 读出 Intent 中微信返回的结果并交给 handler；Intent 中没有结果时返回 false */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
