// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app). A billing stand-in: it answers unpaid
// (resultStatus 6001, cancelled) unless a test has called setPaidForTest(true). Then it does what Alipay
// does for the merchant: it posts the trade (out_trade_no, trade_status=TRADE_SUCCESS) to the order's
// notify_url, and answers 9000 (or 6002 when the notify URL can't be reached). No main code sets it paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝支付
 */
public class PayTask {
	private static volatile boolean sPaid = false;

	public PayTask(Activity activity) {
	}

	/** 只供测试：true 时支付成功并通知商户，false(默认)时未支付 */
	public static void setPaidForTest(boolean paid) {
		sPaid = paid;
	}

	/**
	 * 支付，须在子线程调用
	 * @param payInfo 订单信息：key="value" 以 & 连接，含 out_trade_no、total_fee、notify_url
	 * @return resultStatus={..};memo={..};result={..}
	 */
	public String pay(String payInfo) {
		if (!sPaid) {
			return "resultStatus={6001};memo={用户取消支付};result={}";
		}
		Map<String, String> order = new HashMap<String, String>();
		for (String pair : payInfo.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				order.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
			}
		}
		try {
			String body = "out_trade_no=" + URLEncoder.encode(order.get("out_trade_no"), "UTF-8")
					+ "&trade_no=" + System.currentTimeMillis()
					+ "&trade_status=TRADE_SUCCESS"
					+ "&total_fee=" + URLEncoder.encode(String.valueOf(order.get("total_fee")), "UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			conn.disconnect();
			if (code != HttpURLConnection.HTTP_OK) {
				return "resultStatus={6002};memo={商户通知失败};result={}";
			}
		} catch (Exception e) {
			return "resultStatus={6002};memo={网络连接出错};result={}";
		}
		return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
	}
}
