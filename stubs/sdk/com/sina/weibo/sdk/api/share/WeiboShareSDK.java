// Stand-in for the Sina Weibo SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share). Plays the Weibo client:
// every share with a message succeeds, and the answer comes back as the client sends it, an Intent that
// returns to the sending Activity (onNewIntent), read there by handleWeiboResponse.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.constant.WBConstants;

/**
 * 创建微博分享接口
 */
public class WeiboShareSDK {
	private static final String EXTRA_ERR_CODE = "weibo_resp_errcode";
	private static final String EXTRA_ERR_MSG = "weibo_resp_errmsg";
	private static final String EXTRA_TRANSACTION = "weibo_resp_transaction";

	private WeiboShareSDK() {
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new WeiboShareAPI();
	}

	private static class WeiboShareAPI implements IWeiboShareAPI {

		@Override
		public boolean registerApp() {
			return true;
		}

		@Override
		public boolean isWeiboAppSupportAPI() {
			return true;
		}

		@Override
		public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
			Intent intent = new Intent(activity, activity.getClass());
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra(EXTRA_TRANSACTION, request.transaction);
			if (request.multiMessage == null
					|| (request.multiMessage.mediaObject == null && request.multiMessage.imageObject == null)) {
				intent.putExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_FAIL);
				intent.putExtra(EXTRA_ERR_MSG, "分享内容为空");
			} else {
				intent.putExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_OK);
			}
			activity.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResponse resp = new BaseResponse();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_FAIL);
			resp.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			response.onResponse(resp);
			return true;
		}
	}
}
