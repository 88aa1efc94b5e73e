// Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase): a request the app sends to WeChat.
package com.tencent.mm.sdk.modelbase;

/**
 * 发给微信的请求
 */
public abstract class BaseReq {
	public String transaction;

	/** 请求类型：1 登录授权，2 发送消息，5 支付 */
	public abstract int getType();
}
