// Stand-in for the Sina Weibo SDK's BaseResponse (com.sina.weibo.sdk.api.share): Weibo's answer to a share.
package com.sina.weibo.sdk.api.share;

/**
 * 微博返回的分享结果，errCode 见 WBConstants.ErrorCode
 */
public class BaseResponse {
	public int errCode;
	public String errMsg;
	public String transaction;
}
