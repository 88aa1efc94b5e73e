/*
 * Builds and sends share requests to WeChat, either to the timeline or to a chat, and to Weibo.
 * The constructor creates the WeChat API for the context and registers it. Link shares attach the
 * app logo as a thumbnail, and image shares attach a copy scaled to 150 by 150. Every WeChat
 * request goes through sendWeixin, which sets a transaction tag, the message and the scene. The
 * Weibo methods fill a WeiboMultiMessage only when the installed client supports the API, show a
 * toast otherwise, and then send the message either way.
 */
package com.velnorel.win9008.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 分享到微信(好友、朋友圈)和新浪微博。
 * 微信的分享结果回到 wxapi.WXEntryActivity，微博的回到发起分享的 Activity(IWeiboHandler.Response)。
 */
public class ShareUtils {
	/**
	 * The same id is used both to create the WeChat API and to register it.
	 */
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	/** 缩略图边长 */
	private static final int THUMB_SIZE = 150;
	private Context context;
	private IWXAPI api;

	public ShareUtils(Context _context) {
		context = _context;
		// Registration follows creation, so the API is bound to the id before any sendReq call.
		api = WXAPIFactory.createWXAPI(context, WX_APP_ID, false);
		api.registerApp(WX_APP_ID);
	}

	/**
	 * 分享应用下载页到朋友圈
	 */
	public void shareWeixinToURL() {
		// Uses the app name string as the description, together with a fixed download link.
		shareWeixinToURL(context.getString(R.string.app_name), "http://download.app.example/mapi/index.php");
	}

	/**
	 * 分享链接到朋友圈
	 * @param desc 描述
	 * @param url 链接
	 */
	public void shareWeixinToURL(String desc, String url) {
		// The title is always the app name here, and desc becomes the description.
		sendWeixinUrl(url, context.getString(R.string.app_name), desc, SendMessageToWX.Req.WXSceneTimeline);
	}

	/**
	 * 分享链接到朋友圈
	 */
	public void shareWeixinUrl(String url, String title, String description) {
		sendWeixinUrl(url, title, description, SendMessageToWX.Req.WXSceneTimeline);
	}

	/**
	 * 分享链接给微信好友
	 */
	public void shareWeixinFriendUrl(String url, String title, String description) {
		sendWeixinUrl(url, title, description, SendMessageToWX.Req.WXSceneSession);
	}

	/**
	 * 分享图片到朋友圈
	 */
	public void shareWeixinToImage(Bitmap bitmap) {
		sendWeixinImage(bitmap, SendMessageToWX.Req.WXSceneTimeline);
	}

	/**
	 * 分享图片给微信好友
	 */
	public void shareWeixinToImageTwo(Bitmap bitmap) {
		sendWeixinImage(bitmap, SendMessageToWX.Req.WXSceneSession);
	}

	private void sendWeixinUrl(String url, String title, String description, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		// decodeResource returns null when decoding fails, so the thumbnail is set only when a
		// bitmap was produced.
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo);
		if (thumb != null) {
			msg.thumbData = bmpToByteArray(thumb);
		}
		sendWeixin(msg, "webpage", scene);
	}

	private void sendWeixinImage(Bitmap bitmap, int scene) {
		WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
		// Scales to 150x150 whatever the source's aspect ratio, so a non-square image appears
		// stretched in the thumbnail.
		msg.thumbData = bmpToByteArray(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
		sendWeixin(msg, "img", scene);
	}

	private void sendWeixin(WXMediaMessage msg, String type, int scene) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The prefix names the kind of message ("webpage" or "img"), and the millisecond time sets
		// one request apart from another.
		req.transaction = type + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}

	/**
	 * 分享链接到微博
	 */
	public void getWebpageObjUrl(String title, String url, String description, IWeiboShareAPI mWeiboShareAPI,
			Activity mActivity) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// Fills the media object only when the installed Weibo client supports the API; otherwise
		// the message stays empty.
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			WebpageObject mediaObject = new WebpageObject();
			// generateGUID gives each shared page a fresh identifier.
			mediaObject.identify = Utility.generateGUID();
			mediaObject.title = title;
			mediaObject.description = description;
			mediaObject.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo));
			mediaObject.actionUrl = url;
			mediaObject.defaultText = "";
			weiboMessage.mediaObject = mediaObject;
		} else {
			Toast.makeText(context, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
		}
		sendWeibo(weiboMessage, mWeiboShareAPI, mActivity);
	}

	/**
	 * 分享图片到微博
	 */
	public void getWebpageObjToImage(IWeiboShareAPI mWeiboShareAPI, Activity mActivity, Bitmap bitmap) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(bitmap);
			weiboMessage.imageObject = imageObject;
		} else {
			Toast.makeText(context, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
		}
		sendWeibo(weiboMessage, mWeiboShareAPI, mActivity);
	}

	private void sendWeibo(WeiboMultiMessage weiboMessage, IWeiboShareAPI mWeiboShareAPI, Activity mActivity) {
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the transaction id, as on the WeChat side but
		// without a prefix.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		mWeiboShareAPI.sendRequest(mActivity, request);
	}

	private byte[] bmpToByteArray(Bitmap bmp) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality value, so 100 only fills that parameter.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		return output.toByteArray();
	}
}
