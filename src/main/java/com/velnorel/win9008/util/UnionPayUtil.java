package com.velnorel.win9008.util;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;

/**
 * 银联支付：打开银联支付控件，结果以 "pay_result"(success、fail、cancel)回到 activity 的 onActivityResult
 */
public class UnionPayUtil {
	private Activity activity;

	public UnionPayUtil(Activity _activity) {
		activity = _activity;
	}

	/**
	 * 支付
	 * @param tn 服务器下单返回的交易流水号
	 * @param mode "00" 正式环境，"01" 测试环境
	 */
	public void pay(String tn, String mode) {
		UPPayAssistEx.startPay(activity, null, null, tn, mode);
	}
}
