// Stand-in for the Sina Weibo SDK's ImageObject (com.sina.weibo.sdk.api): an image shared to Weibo.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 分享到微博的图片
 */
public class ImageObject {
	public byte[] imageData;

	/** 图片以 PNG 数据保存 */
	public void setImageObject(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		imageData = out.toByteArray();
	}
}
