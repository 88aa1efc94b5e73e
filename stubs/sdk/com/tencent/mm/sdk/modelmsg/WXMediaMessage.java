// Stand-in for the WeChat SDK's WXMediaMessage (com.tencent.mm.sdk.modelmsg): the message a share sends.
package com.tencent.mm.sdk.modelmsg;

/**
 * 分享的消息：标题、描述、缩略图和内容对象(网页或图片)
 */
public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	/** WXWebpageObject 或 WXImageObject */
	public Object mediaObject;

	public WXMediaMessage(Object mediaObject) {
		this.mediaObject = mediaObject;
	}
}
