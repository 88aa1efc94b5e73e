// Stand-in for the UnionPay payment plugin's screen (com.unionpay.uppay.PayActivity), opened by
// UPPayAssistEx.startPay. It returns the extra "pay_result" and finishes: "cancel" when unpaid; when a
// test has set it paid, it first posts tn and respCode=00 to the merchant's back-notify URL, as UnionPay
// does, and returns "success" (or "fail" when that URL can't be reached).
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 银联支付控件页面
 */
public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String tn = getIntent().getStringExtra("tn");
		final String backUrl = UPPayAssistEx.getPaidBackUrl();
		if (backUrl == null) {
			finishWith("cancel");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = notifyMerchant(backUrl, tn) ? "success" : "fail";
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						finishWith(result);
					}
				});
			}
		}).start();
	}

	private boolean notifyMerchant(String backUrl, String tn) {
		try {
			String body = "tn=" + URLEncoder.encode(tn, "UTF-8") + "&respCode=00";
			HttpURLConnection conn = (HttpURLConnection) new URL(backUrl).openConnection();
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
			return code == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			return false;
		}
	}

	private void finishWith(String payResult) {
		Intent data = new Intent();
		data.putExtra("pay_result", payResult);
		setResult(RESULT_OK, data);
		finish();
	}
}
