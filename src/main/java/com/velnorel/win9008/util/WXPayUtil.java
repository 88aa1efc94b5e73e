/*
 * Starts a WeChat payment in two steps. An AsyncTask posts the payment channel and package id to
 * the server's buyYunbi endpoint off the UI thread. On the UI thread, the returned prepay order
 * becomes a PayReq handed to the WeChat API registered in the constructor. A network failure, a
 * server error code or a malformed order ends in a toast instead of a payment.
 */
package com.velnorel.win9008.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付：向服务器下单，再用返回的预支付订单调起微信支付。
 * 支付结果由微信交给 wxapi.WXPayEntryActivity。
 */
public class WXPayUtil {
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private Context context;
	private IWXAPI api;

	public WXPayUtil(Context _context) {
		context = _context;
		api = WXAPIFactory.createWXAPI(context, WX_APP_ID, false);
		api.registerApp(WX_APP_ID);
	}

	/**
	 * 支付
	 * @param logPaymentChannel 支付渠道
	 * @param pmoId 会员套餐
	 */
	public void payHandle(String logPaymentChannel, String pmoId) {
		// An AsyncTask runs only once, so each payment gets a new task.
		new GetPrepayOrder(logPaymentChannel, pmoId).execute();
	}

	/**
	 * 下单，成功后发起微信支付
	 */
	private class GetPrepayOrder extends AsyncTask<Void, Void, String> {
		private String logPaymentChannel;
		private String pmoId;

		public GetPrepayOrder(String _logPaymentChannel, String _pmoId) {
			logPaymentChannel = _logPaymentChannel;
			pmoId = _pmoId;
		}

		@Override
		protected String doInBackground(Void... params) {
			String url = AppConfig.SERVER_HOST + "api/transaction/buyYunbi";
			List<NameValuePair> par = new ArrayList<NameValuePair>();
			par.add(new BasicNameValuePair("logPaymentChannel", logPaymentChannel));
			par.add(new BasicNameValuePair("pmoId", pmoId));
			try {
				return HttpClientHelper.getDataFromServer(context, url, par);
			} catch (AppException e) {
				e.printStackTrace();
			}
			// An AppException reaches onPostExecute as null, which shows the network error toast.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				// A non-zero errorCode shows the server's errorMessage and stops; a missing
				// errorCode throws JSONException and ends in the order-error toast below.
				if (jsonObject.getInt("errorCode") != 0) {
					Toast.makeText(context, jsonObject.getString("errorMessage"), Toast.LENGTH_LONG).show();
					return;
				}
				JSONObject obj = jsonObject.getJSONObject("object");
				PayReq req = new PayReq();
				// All seven fields are required; the first missing one throws JSONException before
				// sendReq, so no partial request goes out.
				req.appId = obj.getString("appid");
				req.partnerId = obj.getString("partnerid");
				req.prepayId = obj.getString("prepayid");
				req.nonceStr = obj.getString("noncestr");
				req.timeStamp = obj.getString("timestamp");
				req.packageValue = obj.getString("package");
				req.sign = obj.getString("sign");
				api.sendReq(req);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(context, "订单信息有误，支付失败.", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
