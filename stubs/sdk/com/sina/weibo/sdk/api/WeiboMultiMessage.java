// Stand-in for the Sina Weibo SDK's WeiboMultiMessage (com.sina.weibo.sdk.api): the message a Weibo share sends.
package com.sina.weibo.sdk.api;

/**
 * 分享到微博的消息：网页和/或图片
 */
public class WeiboMultiMessage {
	public WebpageObject mediaObject;
	public ImageObject imageObject;
}
