// Stand-in for the Sina Weibo SDK's IWeiboHandler (com.sina.weibo.sdk.api.share).
package com.sina.weibo.sdk.api.share;

/**
 * 微博回调
 */
public interface IWeiboHandler {

	/** 接收微博返回的分享结果 */
	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
