// Stand-in for the WeChat SDK's WXWebpageObject (com.tencent.mm.sdk.modelmsg): a shared web page.
package com.tencent.mm.sdk.modelmsg;

/**
 * 分享的网页
 */
public class WXWebpageObject {
	public String webpageUrl;
}
