/*
 * Lets the user choose a recharge amount and pay it through one of two payment channels. onCreate
 * reads the intent extras, and initViews uses them to pick between a manual mode and a "member"
 * mode with a preset amount. Amount clicks update the shared money field and its label. A channel
 * click starts GetorderNumber, which posts the amount to the buyYunbi endpoint and passes the
 * returned order data to AliPayUtil or UnionPayUtil. onActivityResult reads the payment result and
 * reports it. A receiver registered in onCreate and unregistered in onDestroy refetches the
 * balance whenever "refreshUIForBusiness" is broadcast.
 */
package com.velnorel.win9008.activity.myself;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.AliPayUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.UnionPayUtil;
import com.velnorel.win9008.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人模块-账户充值
 */
public class RechargeActivity extends BaseFragmentActivity implements 
		View.OnClickListener {
	
	private LinearLayout topLayout;
	private LinearLayout needLayout;
	private TextView myMoney;
	private TextView needMoney;
	private RelativeLayout zhifubao;
	private RelativeLayout yinlian;
	private TextView moneyText;
	private TextView hundred;
	private TextView fiveHundred;
	private TextView thousand;
	private TextView twoThousand;
	private TextView threeThousand;
	private TextView other;
	/**
	 * The amount button currently highlighted; setBackGraund restores it to the normal style
	 * before highlighting the next one.
	 */
	private TextView saveTextView;

	/**
	 * The selected amount that gets sent when paying. It is set by a preset button, by the
	 * custom-amount dialog, or from the "money" extra in initViews.
	 */
	private Integer money;
	
	private Context mContext;
	/**
	 * The "money" intent extra as a string. In member mode it is shown as the sum still to pay,
	 * and it is parsed into money when svcId and pmoId are also present.
	 */
	private String mMoney;
	
	/**
	 * svcId and pmoId come from the intent and are added to the buyYunbi request only in member
	 * mode.
	 */
	private String svcId;
	private String pmoId;
	/**
	 * member：提示升级会员窗口的“立即充值”过来
	 */
	private String type;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_list);
		
		initTitle(R.string.recharge_title2, 0, 0, 0);
		mMoney = getIntent().getStringExtra("money");
		svcId = getIntent().getStringExtra("svcId");
		pmoId = getIntent().getStringExtra("pmoId");
		type = getIntent().getStringExtra("type");
		mContext = this;
		
		initViews();
		initEvents();
		
		registerBoradcastReceiver();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Each preset button sets money and redraws the label. For example, tapping R.id.hundred
		// stores 200 and the label reads protfo_text8 followed by 200.
		switch (v.getId()) {
		case R.id.hundred:
			setBackGraund(hundred);
			money = 200;
			notifMoney();
			break;
		case R.id.thousand:
			setBackGraund(thousand);
			money = 1000;
			notifMoney();
			break;
		case R.id.three_thousand:
			setBackGraund(threeThousand);
			money = 3000;
			notifMoney();
			break;
		case R.id.five_hundred:
			setBackGraund(fiveHundred);
			money = 500;
			notifMoney();
			break;
		case R.id.two_thousand:
			setBackGraund(twoThousand);
			money = 2000;
			notifMoney();
			break;
		case R.id.other:
			setBackGraund(other);
			creatDialog();
			// notifMoney here still shows the amount held before the dialog opened; the typed
			// value is applied later in the determine branch.
			notifMoney();
			break;
		case R.id.yinlian: // 银联充值
			// The condition is true for any type other than exactly "member", including null and
			// the text "null". In that manual mode the amount must be within 50 to 3000 inclusive:
			// 200 is sent, while 40 only shows the protfo_text9 toast. Member mode skips the check
			// and sends the preset amount.
			if("null".equals(type)||TextUtils.isEmpty(type)||!"member".equals(type)){
				//手动充值时要进行做充值金额的判断
				if(money>=50&&money<=3000){
					new GetorderNumber("HYTPAY", String.valueOf(money)).execute();// 获取订单号
				}else{
					Toast.makeText(mContext, getResources().getString(R.string.protfo_text9), Toast.LENGTH_LONG).show();
				}
			}else{
				new GetorderNumber("HYTPAY", String.valueOf(money)).execute();// 获取订单号
			}
			break;
		case R.id.zhifubao: // 支付宝充值接口
			if("null".equals(type)||TextUtils.isEmpty(type)||!"member".equals(type)){
				//手动充值时要进行做充值金额的判断
				if(money>=50&&money<=3000){
					new GetorderNumber("ALIPAY", String.valueOf(money)).execute();// 获取订单号
				}else{
					Toast.makeText(mContext, getResources().getString(R.string.protfo_text9), Toast.LENGTH_LONG).show();
				}
			}else{
				new GetorderNumber("ALIPAY", String.valueOf(money)).execute();// 获取订单号
			}
			break;
		case R.id.qita:
			intent.setClass(this, OtherMemberActivity.class);
			startActivity(intent);
			break;
			
		/*选择其它金额*/
		case R.id.cancel:
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			break;
		case R.id.determine:
			// The key listener set in creatDialog only accepts digits, so Integer.valueOf gets a
			// plain number string. Typing "80" sets money to 80 and the button text to "80云币",
			// while "30" fails the 50 to 3000 range and keeps the dialog open with a toast.
			String getText = editText.getText().toString().trim();
			if (!TextUtils.isEmpty(getText)&&Integer.valueOf(getText)>=50
					&& Integer.valueOf(getText) <= 3000) {
				money = Integer.valueOf(getText);
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				notifMoney();
				other.setText(money+"云币");
			} else {
				Toast.makeText(mContext, getResources().getString(R.string.protfo_text9), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Pairs with registerBoradcastReceiver in onCreate so the receiver does not outlive the
		// activity.
		unregisterBoradcastReceiver();
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both GetorderNumber and onActivityResult send this action after a payment step, so
			// the shown balance is fetched again.
			if (action.equals("refreshUIForBusiness")) {
				getYunbi();
			}
		}

	};
	
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("refreshUIForBusiness");
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	private void unregisterBoradcastReceiver(){
		if(mBroadcastReceiver != null){
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
	}

	private void creatDialog() {
		// A new Dialog is built on every "other" tap, replacing the earlier mDialog reference.
		// Because it cannot be cancelled or closed by touching outside, only the cancel and
		// determine buttons dismiss it.
		mDialog = new Dialog(mContext);
		mDialog.setTitle(R.string.protfo_text11);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setContentView(R.layout.money_add_dialog);
		mDialog.show();
		editText = (EditText) mDialog.findViewById(R.id.input_money_edit);
		LinearLayout determine = (LinearLayout) mDialog.findViewById(R.id.determine);
		LinearLayout cancel = (LinearLayout) mDialog.findViewById(R.id.cancel);
		determine.setOnClickListener(this);
		cancel.setOnClickListener(this);
		final Handler mHandler = new Handler();
		// Runs 100 ms after show(), then focuses the input and toggles the soft keyboard so the
		// user can type straight away.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				editText.requestFocus();
				InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
						INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
		editText.setKeyListener(new NumberKeyListener() {
			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_NUMBER;
			}
			@Override
			protected char[] getAcceptedChars() {
				char[] numberChars = { '1', '2', '3', '4', '5', '6', '7', '8','9','0' }; 
				return numberChars;
			}
		});
		Utils.setPricePoint(editText);
	}

	@Override
	protected void initViews() {
		topLayout = (LinearLayout) findViewById(R.id.top_layout);
		needLayout = (LinearLayout) findViewById(R.id.need_layout);
		myMoney = (TextView) findViewById(R.id.now_money);
		needMoney = (TextView) findViewById(R.id.need_money);
		
		// Member mode hides the top layout, shows the "还需支付…元" line built from mMoney, and fetches
		// the current balance into myMoney.
		if(!"null".equals(type)&&!TextUtils.isEmpty(type)&&"member".equals(type)){
			getYunbi();
			topLayout.setVisibility(View.GONE);
			needLayout.setVisibility(View.VISIBLE);
			needMoney.setText("还需支付"+mMoney+"元");
		}else{
			topLayout.setVisibility(View.VISIBLE);
			needLayout.setVisibility(View.GONE);
		}
		
		zhifubao = (RelativeLayout) findViewById(R.id.zhifubao);
		yinlian = (RelativeLayout) findViewById(R.id.yinlian);
		
		moneyText = (TextView) findViewById(R.id.money_text);
		hundred = (TextView) findViewById(R.id.hundred);
		fiveHundred = (TextView) findViewById(R.id.five_hundred);
		thousand = (TextView) findViewById(R.id.thousand);
		twoThousand = (TextView) findViewById(R.id.two_thousand);
		threeThousand = (TextView) findViewById(R.id.three_thousand);
		other = (TextView) findViewById(R.id.other);
		
		// With all three extras present, the preset amount is preselected on the "other" button,
		// and mMoney must be a digit string for Integer.valueOf. Otherwise the R.id.hundred button
		// is highlighted and 200 becomes the default.
		if (!TextUtils.isEmpty(mMoney)&&!TextUtils.isEmpty(svcId)&&!TextUtils.isEmpty(pmoId)) {
			other.setText(mMoney+"云币");
			moneyText.setText(mMoney+"云币");
			money = Integer.valueOf(mMoney);
			
			other.setTextColor(getResources().getColor(R.color.white));
			other.setBackgroundResource(R.drawable.member_lbtn_bg6);
			
		} else {
			setBackGraund(hundred);
			money = 200;
			notifMoney();
		}
		
	}

	@Override
	protected void initEvents() {
		// 设置监听
		hundred.setOnClickListener(this);
		// The custom-amount dialog's buttons are wired separately in creatDialog, each time the
		// dialog is created.
		fiveHundred.setOnClickListener(this);
		thousand.setOnClickListener(this);
		twoThousand.setOnClickListener(this);
		threeThousand.setOnClickListener(this);
		other.setOnClickListener(this);
		yinlian.setOnClickListener(this);
		zhifubao.setOnClickListener(this);
	}
	
	/**
	 * Fetches the account balance with an empty parameter list. errorCode 0 writes the "object"
	 * value into myMoney and HttpClientHelper.accYunbi. -999 opens LoginActivity with isFinish
	 * set. Any other code toasts errorMessage when it is not empty, and a null result toasts a
	 * network error. A JSONException is only printed.
	 */
	private void getYunbi() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		AsyncTaskMethodUtil.DataCallBackListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackListener() {
			@Override
			public void dataCallBack(Object result) {
				if (result != null) {
					JSONObject jb;
					try {
						jb = new JSONObject("" + result);
						int code = jb.getInt("errorCode");
						if (code == 0) {
							myMoney.setText(jb.getString("object"));
							HttpClientHelper.accYunbi = jb.getString("object");
						} else if (code == -999) {
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							intent.putExtra("isFinish", true);
							mContext.startActivity(intent);
						}else {
							String errString = jb.getString("errorMessage");
							if (!TextUtils.isEmpty(errString)) {
								Toast.makeText(mContext, errString, 0).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, "网络异常", 0).show();
				}
			}
		};
		AsyncTaskMethodUtil.getInstances(this).getYunbi(this, requestparms, dataCallBackListener);
	}
	
	/**
	 * Sends svcId and pmoId to bugSer. Any non-empty errorMessage is toasted whatever the code,
	 * and only errorCode 0 broadcasts "refreshUIForBusiness" and finishes the activity. A null or
	 * empty result shows the failure toast instead.
	 */
	private void bugSer(){
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("svcId", svcId));
		requestparms.add(new BasicNameValuePair("pmoId", pmoId));
		AsyncTaskMethodUtil.getInstances(mContext).bugSer(mContext, requestparms, new AsyncTaskMethodUtil.DataCallBackListener() {
			@Override
			public void dataCallBack(Object result) {
				try {
					if(!TextUtils.isEmpty((String)result)){
						String resultSt = (String) result;
						JSONObject jsonObject = new JSONObject(resultSt);
						int code = jsonObject.getInt("errorCode");
						String errorMessage = jsonObject.getString("errorMessage");
						if(!TextUtils.isEmpty(errorMessage)){
							Toast.makeText(mContext, errorMessage, 0).show();
						}
						
						if(code == 0){
							Intent mIntent = new Intent("refreshUIForBusiness");
							mContext.sendBroadcast(mIntent);
							Log.d("ghcccc", "sendBroadcast");
							Toast.makeText(mContext, "升级会员成功", 0).show();
							finish();
						}
					} else {
						Toast.makeText(mContext, "升级会员失败", 0).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void setBackGraund(TextView textView) {
		// Choosing any button other than "other" puts its text back to the default label, clearing
		// a custom amount shown earlier.
		if(textView.getId()!=R.id.other){//点击的不是其他金额
			other.setText("其他金额");
		}
		
		// The previous selection gets the white text and member_lbtn_bg6 style, and the new one
		// gets skyblue text and member_lbtn_bg7, so only one button looks selected at a time.
		if(saveTextView!=null){
			saveTextView.setTextColor(getResources().getColor(R.color.white));
			saveTextView.setBackgroundResource(R.drawable.member_lbtn_bg6);
		}
		
		if (textView != null) {
			textView.setTextColor(getResources().getColor(R.color.skyblue));
			textView.setBackgroundResource(R.drawable.member_lbtn_bg7);
		}
		saveTextView = textView;
	}

	private void notifMoney() {
		moneyText.setText(getResources().getString(R.string.protfo_text8)+money);
	}
	
	
//-----------------------------------------------------------开始---银联支付-------------------------------------------------------------
	
	private ProgressDialog dialog;

	/**
	 * Fetches an order for one channel and amount, then starts that channel's payment. The shared
	 * dialog field is shown in onPreExecute and dismissed first in onPostExecute, so it closes on
	 * every outcome.
	 */
	private class GetorderNumber extends AsyncTask<Void, Void, String> {
		private String logPaymentChannel;   //支付渠道
		private String logAmount;   //支付总值
		public GetorderNumber(String _logPaymentChannel,String logAmount) {
			logPaymentChannel = _logPaymentChannel;
			this.logAmount = logAmount;
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(mContext, "提示", "提交支付");
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// A null result means the request threw AppException or returned nothing.
				if (result == null) {
					Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
					return;
				}
				JSONObject jsonObject = new JSONObject(result);
				int errorCode = jsonObject.getInt("errorCode");
				String errorMessage = jsonObject.getString("errorMessage");
				// For a non-zero errorCode the server message is toasted; -999 also sends the user
				// to LoginActivity with isFinish set.
				if (errorCode != 0) {
					Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
					if(-999 == errorCode) {
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						intent.putExtra("isFinish", true);
						mContext.startActivity(intent);
					}
				} else {

					JSONObject obj = jsonObject.getJSONObject("object");
					// ALIPAY needs both ordId and alipayCallBackUrl from "object", and type is
					// passed on to AliPayUtil. HYTPAY needs only "tn", passed to UnionPayUtil
					// together with "00". A missing key makes getString throw, which the outer
					// catch only prints.
					if (obj != null && !TextUtils.isEmpty(logPaymentChannel)
							&& "ALIPAY".equals(logPaymentChannel)) {
						AliPayUtil aliPay = new AliPayUtil(mContext);
						String ordId = obj.getString("ordId");
						String alipayCallBackUrl = obj.getString("alipayCallBackUrl");
						if (!TextUtils.isEmpty(ordId)&&!TextUtils.isEmpty(alipayCallBackUrl)) {
							aliPay.pay("云币充值", "云币充值:"+logAmount, logAmount, ordId, alipayCallBackUrl,type);
						} else {
							Toast.makeText(mContext, "订单信息有误，支付失败.", Toast.LENGTH_SHORT).show();
						}
					} else if (obj != null && !TextUtils.isEmpty(logPaymentChannel)
							&& "HYTPAY".equals(logPaymentChannel)) {
						String tn = obj.getString("tn");
						if (!TextUtils.isEmpty(tn)) {
							UnionPayUtil pay = new UnionPayUtil(RechargeActivity.this);
							pay.pay(tn, "00");
						} else {
							Toast.makeText(mContext, "订单信息有误，支付失败.", Toast.LENGTH_SHORT).show();
						}
					}
					
					
					// These two refresh broadcasts go out for every errorCode 0, even when the
					// channel step above only showed the order-error toast.
					if (mContext != null) {
						Intent mIntent = new Intent("refreshUIForBusiness");
						mContext.sendBroadcast(mIntent);
						Intent mIntent2 = new Intent("refreshMyoddsListReceiverAction");
						mContext.sendBroadcast(mIntent2);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected String doInBackground(Void... params) {
			String url = AppConfig.SERVER_HOST + "api/transaction/buyYunbi";
			ArrayList<NameValuePair> par = new ArrayList<NameValuePair>();
			// 支付渠道
			par.add(new BasicNameValuePair("logPaymentChannel", logPaymentChannel));
			// 支付价格
			par.add(new BasicNameValuePair("logAmount", logAmount));
			// member：提示升级会员窗口的“立即充值”过来
			if(!"null".equals(type)&&!TextUtils.isEmpty(type)&&"member".equals(type)){
				par.add(new BasicNameValuePair("svcId", svcId));
				par.add(new BasicNameValuePair("pmoId", pmoId));
			}

			String data = null;
			try {
				// On AppException data stays null. onPostExecute then closes the progress dialog
				// and shows a network error.
				data = HttpClientHelper.getDataFromServer(mContext, url, par);
			} catch (AppException e) {
				e.printStackTrace();
			}
			
			return data;
		}

	}
	
	/**
	 * 处理支付端返回的数据
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no result data the method returns without showing any dialog.
		if (data == null) {
			return;
		}
		// 6、通过Extra_data获取返回的数据
		String msg = "";
		// pay_result is compared ignoring case. A value other than success, fail or cancel leaves
		// msg empty, and the dialog still opens with no message.
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功";
			Intent mIntent = new Intent("refreshUIForBusiness");
			mContext.sendBroadcast(mIntent);
			SharePreferenceUtil share = new SharePreferenceUtil(mContext, "win9008LocalCache");
			// A zero from getAccValidPhoneNo opens BandingPhoneActivity with goMain set.
			if (share.getAccValidPhoneNo() == 0) {
				Intent intent = new Intent();
				intent.setClass(mContext, BandingPhoneActivity.class);
				intent.putExtra("goMain", true);// 绑定手机后跳转到首页
				mContext.startActivity(intent);
			}
			
			// The empty branch covers manual mode. Member mode also starts MyMemberActivity with
			// level 2 and toMain 1, and adds flag 9 only when a cookie store exists and
			// accVipLevel is "MEM_DIAMOND". Both activities can start from the same result.
			if("null".equals(type)||TextUtils.isEmpty(type)||!"member".equals(type)){
			}else{
				Intent intent = new Intent();
				intent.putExtra("level", 2);
				if(HttpClientHelper.cookieStore != null) {
					if(!TextUtils.isEmpty(HttpClientHelper.accVipLevel)&&"MEM_DIAMOND".equals(HttpClientHelper.accVipLevel)) {
						intent.putExtra("flag", 9);
					}
				}
				intent.putExtra("toMain", 1);
				intent.setClass(this,MyMemberActivity.class);
				startActivity(intent);
			}
			
			
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败";
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消支付";
		}
		// 7、提示用户支付状态
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果");
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
		builder.create().show();
	}
//-----------------------------------------------------------结束---银联支付-------------------------------------------------------------
	
	
	//自定义金额弹出框
	private EditText editText;
	/**
	 * Checked for null and isShowing before each dismiss, since it stays unset until "other" is
	 * first tapped.
	 */
	private Dialog mDialog;

}
