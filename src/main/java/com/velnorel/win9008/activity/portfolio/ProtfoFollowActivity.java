/*
 * Lets the user enter an amount to follow a trading plan passed in by intent extras (plan id,
 * rebalance mode and service price), checks it against the minimum and maximum balances kept in
 * shared preferences, and posts a follow request. The service price decides whether the fee row is
 * shown. A successful reply opens a dialog whose button leads to the plan's detail page with
 * "urlCom" set to "toMain", while failures end in toasts. A countdown dialog driven by the field
 * Handler leads to the same detail page once its count runs out.
 */
package com.velnorel.win9008.activity.portfolio;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.myself.NewbieWebViewActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.FollowExample;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 开通交易方案，输入要开通的金额
 */
public class ProtfoFollowActivity extends BaseFragmentActivity implements View.OnClickListener{
	private TextView agreementText;
	private TextView followBtn;
	private Context mContext;
	private AlertDialog alert;
	private String plnId;
	private TextView num;
	private SharePreferenceUtil share;
	private RelativeLayout moneyLayout;
	private TextView bottomText;
	private EditText editText;
	/**
	 * Countdown value for the wait dialog; each handler tick lowers it by one before it is
	 * displayed.
	 */
	private int i = 10;
	private String rblRebalanceMode;
	private String svcPrice = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.protfo_follow_activity);
		mContext = this;
		initTitle(mContext.getResources().getString(R.string.profit_follow_text9), 0, -1, -1);
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		// All three extras are read as strings, so any of them may be null when the caller leaves
		// it out.
		rblRebalanceMode = getIntent().getStringExtra("rblRebalanceMode");
		plnId = getIntent().getStringExtra("plnId");
		svcPrice = getIntent().getStringExtra("svcPrice");
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		editText = (EditText) findViewById(R.id.edit_text);
		moneyLayout = (RelativeLayout) findViewById(R.id.money_layout);
		// A null extra passes TextUtils.isEmpty and hides the fee row, as do the literal text
		// "null" and any value of zero or less; "30", for example, shows it.
		if("null".equals(svcPrice) || TextUtils.isEmpty(svcPrice) || Integer.valueOf(svcPrice) <=0){
			moneyLayout.setVisibility(View.GONE);
		}else{
			moneyLayout.setVisibility(View.VISIBLE);
		}
		TextView followMoney = (TextView) findViewById(R.id.follow_text1);
		// The label is filled whatever the row's visibility, with the price text followed by the
		// unit string.
		followMoney.setText(svcPrice + mContext.getResources().getString(R.string.mywallet_unit));
		agreementText = (TextView) findViewById(R.id.tv_user_agreement);
		agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		followBtn = (TextView) findViewById(R.id.follow_btn);
		Handler mHandler = new Handler(); // 打开软键盘
		// Runs 100 ms later on the main thread, focusing the amount box and forcing the soft
		// keyboard open.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				editText.requestFocus();// 获取焦点
				InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
			}
		},100);
	}

	@Override
	protected void initEvents() {
		agreementText.setOnClickListener(this);
		followBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_user_agreement:
			intent.setClass(this, NewbieWebViewActivity.class);
			// The agreement page sits under the server host and is opened in a web view along with
			// its title.
			String url = AppConfig.SERVER_HOST+"app/agreement/03.html";
			intent.putExtra("url", url);
			intent.putExtra("title", "订阅协议");
			startActivity(intent);
			break;
		case R.id.follow_btn:
			// The limits are read from preferences on every tap, so stored changes apply at once.
			int MaxMoney = share.getMaxInitCashBalance();
			int MinMoney = share.getMinInitCashBalance();
			String text = editText.getText().toString().trim();
			
			try {
			// Empty or non-numeric text makes Float.valueOf throw, which lands in the catch and
			// shows the re-enter toast.
			float moneyText= Float.valueOf(text);
			if (text!=null&&!text.equals("")) {
				// Both bounds are inclusive: with a minimum of 1000 and a maximum of 50000, both
				// 1000 and 50000 pass, while 999.5 is refused.
				if (moneyText<MinMoney) {
					Toast.makeText(mContext, "最小要输入"+share.getMinInitCashBalance(), Toast.LENGTH_LONG).show();
				} else if(moneyText>MaxMoney){
					Toast.makeText(mContext, "不能超过"+share.getMaxInitCashBalance(), Toast.LENGTH_LONG).show();
				} else {
					followProf(plnId,rblRebalanceMode,Float.valueOf(text));
				}
			} else {
				Toast.makeText(mContext, "请输入资金", Toast.LENGTH_LONG).show();

			}
			} catch (Exception e) {
				Logger.e("error", e.getMessage());
				Toast.makeText(mContext, "请重新输入", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sends the plan id and the amount as form pairs; the callback runs once the reply arrives and
	 * picks the message to show.
	 */
	private void followProf(String plnId,String rblRebalanceMode,Float text) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId",plnId));
		// Float concatenation gives text like "1000.0" for an entry of 1000.
		requestparms.add(new BasicNameValuePair("plnCashBalance", text+""));
		AsyncTaskMethodUtil.getInstances(mContext).followProf(mContext, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			
			@Override
			public void dataCallBack(Object result, String errerMessage) {
				
				if (result != null) {
					FollowExample followExample = (FollowExample) result;
					int errerCode =  followExample.getErrorCode();
					// An error code of 0 counts as success.
					if (result != null&&errerCode==0) {
						Toast.makeText(mContext, "跟随成功", Toast.LENGTH_SHORT).show();
						String msg= "请在交易时段留意调仓换股消息";
						Integer pId = followExample.getObject().getPlnId();
						// MANUAL mode shows a fixed reminder to watch for rebalance messages
						// during trading hours; any other mode, null included, shows the
						// pending-order message from the server.
						if (rblRebalanceMode!=null&&rblRebalanceMode.equals("MANUAL")) {
						creatHand(msg,String.valueOf(pId));
						}else {
						creatHand(followExample.getObject().getPendingOrderMsg(),String.valueOf(pId));
						}
					} else if(!TextUtils.isEmpty(followExample.getErrorMessage())){
						Toast.makeText(mContext, followExample.getErrorMessage(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, "抱歉，跟随失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "抱歉，跟随失败", Toast.LENGTH_SHORT).show();
				}
				// Reached on every branch, so the loading dialog closes whatever the outcome.
				dismissLoadingDialog();
			}
		});
	}
	/**
	 * Has only a neutral button; tapping it closes the dialog and opens the detail page for the
	 * plan id returned by the server, not the one from the intent.
	 */
	private void creatHand(String msg,String plnId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage(msg);
		// A final copy, so the anonymous listener can capture it.
		final String p = plnId;
		builder.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra("plnId", p);
				intent.putExtra("urlCom", "toMain");
				intent.setClass(mContext, PortfoDetailsActivity.class);
				mContext.startActivity(intent);
			}
		});
		builder.create().show();
	}

	@SuppressLint("InflateParams")
	private void creatWaitDialog() {
		View layout = getLayoutInflater().inflate(R.layout.plan_dialog,
				null);
		num = (TextView) layout.findViewById(R.id.num);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setCancelable(false);
		alert = builder.create();
		alert.setCanceledOnTouchOutside(false);
		alert.show();
		Message message = mHandler.obtainMessage(1);
		mHandler.sendMessageDelayed(message, 0);
	}

	/**
	 * Treats message 1 as one countdown tick: from 10, the first tick shows 9, later ticks come
	 * every 1000 ms, and the tick that reaches 0, about nine seconds in, stops the count, closes
	 * the dialog and opens the detail page for the intent's plan id.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				i--;
				num.setText(i + "");
				if (i <= 0) {
					// Drops any tick still queued so the detail page opens only once.
					mHandler.removeMessages(1);
					// 取消对话框
					if (alert != null) {
						alert.dismiss();
					}
					Intent intent = new Intent();
					intent.putExtra("plnId", plnId);
					intent.putExtra("urlCom", "toMain");
					intent.setClass(mContext, PortfoDetailsActivity.class);
					mContext.startActivity(intent);
				} else {
					Message message = mHandler.obtainMessage(1);
					mHandler.sendMessageDelayed(message, 1000);
				}
				break;
			default:
				break;
			}
		}

	};

}
