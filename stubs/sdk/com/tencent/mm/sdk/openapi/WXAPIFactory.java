// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi). Plays WeChat itself: a share
// succeeds, a sign-in answers with a fresh authorization code, a payment answers cancelled (unpaid).
// Each answer comes back as WeChat sends it: an Intent that starts the app's .wxapi entry activity.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

/**
 * 创建微信接口
 */
public class WXAPIFactory {
	private static final String EXTRA_TYPE = "wxapi_resp_type";
	private static final String EXTRA_ERR_CODE = "wxapi_resp_errcode";
	private static final String EXTRA_TRANSACTION = "wxapi_resp_transaction";
	private static final String EXTRA_CODE = "wxapi_resp_code";
	private static final String EXTRA_STATE = "wxapi_resp_state";

	private WXAPIFactory() {
	}

	/**
	 * appId and checkSignature are ignored here; the WeChat SDK uses the id to address WeChat and,
	 * when asked, checks the signature of the installed WeChat.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	private static class WXApi implements IWXAPI {
		private Context mContext;

		WXApi(Context context) {
			mContext = context;
		}

		@Override
		public boolean registerApp(String appId) {
			// Returns true even when WeChat is not installed; the SDK's registerApp returns false
			// when WeChat is absent.
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Intent intent = new Intent();
			intent.putExtra(EXTRA_TYPE, req.getType());
			intent.putExtra(EXTRA_TRANSACTION, req.transaction);
			String entry = ".wxapi.WXEntryActivity";
			if (req instanceof SendAuth.Req) {
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
				intent.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
				intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
			} else if (req instanceof SendMessageToWX.Req) {
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			} else if (req instanceof PayReq) {
				// 未支付：用户取消
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
				entry = ".wxapi.WXPayEntryActivity";
			} else {
				return false;
			}
			intent.setClassName(mContext, mContext.getPackageName() + entry);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 应用没有声明这个入口时，微信无从返回
			if (intent.resolveActivity(mContext.getPackageManager()) == null) {
				return false;
			}
			mContext.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResp resp;
			int type = intent.getIntExtra(EXTRA_TYPE, 0);
			if (type == SendAuth.TYPE) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra(EXTRA_CODE);
				auth.state = intent.getStringExtra(EXTRA_STATE);
				resp = auth;
			} else if (type == SendMessageToWX.TYPE) {
				resp = new SendMessageToWX.Resp();
			} else if (type == PayReq.TYPE) {
				resp = new PayResp();
			} else {
				return false;
			}
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
