/*
 * Starts an Alipay payment and handles its result. pay builds a quoted key=value order with
 * getOrderInfo, signs it, appends the signature, and runs PayTask on a new thread. The raw result
 * returns to mHandler as an SDK_PAY_FLAG message. The handler toasts the status. On success it
 * also broadcasts a refresh and may open the phone-binding and member screens, using the type
 * saved by the latest pay call.
 */
package com.velnorel.win9008.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.velnorel.win9008.activity.myself.BandingPhoneActivity;
import com.velnorel.win9008.activity.myself.MyMemberActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付宝
 *
 */
public class AliPayUtil {
	/**
	 * PARTNER and SELLER fill the partner and seller_id fields of every order getOrderInfo builds.
	 */
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	public static final String SELLER = "YOUR_ALIPAY_PARTNER_ID";
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	public static final String RSA_PUBLIC = "YOUR_RSA_PUBLIC_KEY";
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private Context context;
	private String type;
	public SharePreferenceUtil share;
	
	/**
	 * 构造函数
	 * @param _context
	 */
	public AliPayUtil(Context _context){
		context = _context;
		// This is the same preferences file that HttpClientHelper saves the login name and
		// password to; the success handler reads getAccValidPhoneNo from it.
		share = new SharePreferenceUtil(context, "win9008LocalCache");
	}
	
	
	/**
	 * 支付流程
	 * @param subject 标题
	 * @param body 描述
	 * @param price 金额
	 * @param ordId 商户网站唯一订单号
	 */
	public void pay(String subject,String body,String price,String ordId,String alipayCallBackUrl,String _type){
		
		// Kept in a field because the handler reads it only when the result arrives; a later pay
		// call replaces it.
		this.type = _type;
		//生成订单信息
		String orderInfo = getOrderInfo(subject, body, price, ordId, alipayCallBackUrl);

		// 对订单做RSA 签名
		String sign = SignUtils.sign(orderInfo, RSA_PRIVATE);
		// Every Java platform must support UTF-8, so this catch should not run.
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + "sign_type=\"RSA\"";

		// The cast below requires the constructor's context to be an Activity; any other Context
		// throws ClassCastException on the worker thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask((Activity)context);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// Hands the result to mHandler, whose thread runs the toasts and activity starts.
				mHandler.sendMessage(msg);
			}
		};

		//开始支付 
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	
	/**
	 * 产生订单数据 
	 * @param subject 标题
	 * @param body 描述
	 * @param price 金额
	 * @param ordId 商户网站唯一订单号
	 * @return 订单信息
	 */ 
	public String getOrderInfo(String subject,String body,String price,String ordId,String alipayCallBackUrl) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + ordId + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// The callback URL comes from the caller and is quoted like every other value. Values are
		// inserted as-is, so ordId A1 and price 0.01 give out_trade_no="A1" and total_fee="0.01".
		orderInfo += "&notify_url=" + "\"" + 
				alipayCallBackUrl + "\"";

		// 接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间为30分钟
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}
	
	/**
	 * 回调消息
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				// Only this status string decides which branch below runs.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();

					Intent mIntent = new Intent("refreshUIForBusiness");
					// Sent on every success, before any screen opens.
					context.sendBroadcast(mIntent);

					
					//判断,如果没有绑定过手机,跳转手机绑定页
					if(share.getAccValidPhoneNo() == 0){							
						// Opened when getAccValidPhoneNo returns 0. This does not rule out the
						// member screen below, so both screens may start.
						Intent  intent = new Intent();
						intent.setClass(context,BandingPhoneActivity.class);
						intent.putExtra("goMain", true);
						context.startActivity(intent);
					}
					
					// type counts only when it is non-empty and not the literal text "null"; only
					// "member" leads to an action.
					if(!"null".equals(type) && !TextUtils.isEmpty(type)){
						if("member".equals(type)){
							Intent  intent = new Intent();
							intent.putExtra("level", 2);
							intent.putExtra("toMain", 1);
							//表明是有钻石会员必须要转的
							if(HttpClientHelper.cookieStore!=null && !TextUtils.isEmpty(HttpClientHelper.accVipLevel)){
								// flag 9 is added only when a session exists and the cached level
								// is MEM_DIAMOND. Otherwise MyMemberActivity gets just level 2 and
								// toMain 1.
								if("MEM_DIAMOND".equals(HttpClientHelper.accVipLevel)){								
									intent.putExtra("flag", 9);
								}
							}
							intent.setClass(context,MyMemberActivity.class);
							context.startActivity(intent);
						}
					}
					
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else if (TextUtils.equals(resultStatus, "4000")) {
						// “4000”代表系统异常，可能未安装支付宝
						Toast.makeText(context, "系统异常,请确认是否已安装支付宝", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	
	 
	
}
