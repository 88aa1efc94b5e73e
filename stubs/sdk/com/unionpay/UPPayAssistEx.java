// Stand-in for the UnionPay payment plugin's UPPayAssistEx (com.unionpay). A billing stand-in: startPay
// opens the stand-in plugin screen uppay.PayActivity for a result, which answers pay_result "cancel"
// (unpaid) unless a test has called setPaidForTest with the merchant's back-notify URL. No main code
// sets it paid.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

/**
 * 银联支付控件
 */
public class UPPayAssistEx {
	/** 支付控件页面的请求码，结果回到发起 Activity 的 onActivityResult */
	public static final int REQUEST_CODE = 10;

	private static volatile String sBackUrl;

	private UPPayAssistEx() {
	}

	/**
	 * 只供测试：给出商户的后台通知地址即为已支付，控件支付时以 tn 和 respCode=00 通知该地址；
	 * null(默认)为未支付
	 */
	public static void setPaidForTest(String backUrl) {
		sBackUrl = backUrl;
	}

	/** 已支付时的商户后台通知地址，未支付为 null */
	public static String getPaidBackUrl() {
		return sBackUrl;
	}

	/**
	 * 打开支付控件
	 * @param tn 交易流水号
	 * @param mode "00" 正式环境，"01" 测试环境
	 */
	public static void startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
