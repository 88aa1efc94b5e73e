/*
 * Screen where the user picks how to enter a stock competition: manual trading or an automated
 * plan. Tapping the manual option disables it and sends a join request with the fixed starting
 * cash and the accUnvId from the launching Intent. The callback re-enables the option, then shows
 * either a dialog that opens PortfoDetailsActivity or a toast. The robot option opens
 * CreatePlanActivity with the same cash and accUnvId. saveAutoPlan shows a 10-second countdown
 * dialog, driven by mHandler, or a message dialog; both then open the new plan with plnId.
 */
package com.velnorel.win9008.activity.portfolio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.CommptitionExample;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 参加比赛：选择模拟炒股或机器炒股
 * 
 */
public class ParticipateCompetitionOneActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ImageView win_left_icon;// 返回按钮

	private LinearLayout myself_operations;// 模拟炒股
	private LinearLayout robot_operations;// 机器炒股

	private String money = "100";

	/**
	 * Read from the "accUnvId" Intent extra in onCreate and passed on by both the manual join
	 * request and the robot option; it is null when the extra is absent.
	 */
	private String accUnvId;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.participate_competition_one);

		mContext = this;
		accUnvId = getIntent().getStringExtra("accUnvId");

		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		win_left_icon = (ImageView) findViewById(R.id.win_left_icon);
		win_left_icon.setImageResource(R.drawable.icon_back_selector);
		// loadProgressBar is not declared here, so this sets a field inherited from
		// BaseFragmentActivity.
		loadProgressBar = (ProgressBar) findViewById(R.id.win_right_loading);
		TextView win_title = (TextView) findViewById(R.id.win_title);
		win_title.setText(R.string.participate_competition_one);

		myself_operations = (LinearLayout) findViewById(R.id.myself_operations);
		robot_operations = (LinearLayout) findViewById(R.id.robot_operations);
	}

	@Override
	protected void initEvents() {
		win_left_icon.setOnClickListener(this);

		myself_operations.setOnClickListener(this);
		robot_operations.setOnClickListener(this);
	}

	/**
	 * 保存自动交易主计划
	 */
	private void saveAutoPlan(float plnCashBalance) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// Float concatenation uses Float.toString, so 1000000f is sent as "1000000.0".
		requestparms.add(new BasicNameValuePair("plnCashBalance", plnCashBalance + ""));

		AsyncTaskMethodUtil.getInstances(mContext).saveAutoPlan(mContext, requestparms,
				new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object result, String errorMessage) {
						if (result != null) {
							String strRes = (String) result;
							try {
								// The reply carries errorMessage, errorCode and object, where
								// object is itself JSON text that is parsed a second time; a
								// missing key throws JSONException, and the catch re-enables the
								// manual option.
								JSONObject jsonObject = new JSONObject(strRes);
								String errorMeg = jsonObject.getString("errorMessage");
								int errorCode = jsonObject.getInt("errorCode");
								String object = jsonObject.getString("object");
								if (errorCode == 0) {
									JSONObject json = new JSONObject(object);
									int pendingOrderCount = json.getInt("pendingOrderCount");
									String pendingOrderMsg = json.getString("pendingOrderMsg");
									// Stored in the field rather than a local so mHandler can read
									// it when the countdown ends.
									plnId = json.getInt("plnId");
									// With any pending orders the user gets the countdown dialog;
									// otherwise pendingOrderMsg is shown in a dialog with a
									// button. The success toast appears in both cases.
									if (pendingOrderCount > 0) {
										creatDialog();
									} else {
										creatHand(pendingOrderMsg, plnId);
									}
									Toast.makeText(mContext, getResources().getString(R.string.creat_suc_toast_text), Toast.LENGTH_SHORT).show();
								} else {
									// For a non-zero errorCode, the option is re-enabled and the
									// message shown only when errorMessage is non-empty.
									if (!"".equals(errorMeg)) {
										myself_operations.setClickable(true);
										Toast.makeText(mContext, errorMeg, Toast.LENGTH_SHORT).show();
									}
								}
							} catch (JSONException e) {
								myself_operations.setClickable(true);
								e.printStackTrace();
							}
						} else {
							myself_operations.setClickable(true);
							Toast.makeText(mContext, getResources().getString(R.string.creat_fail_toast_text), Toast.LENGTH_SHORT).show();
						}
					}

				});

	}

	/**
	 * Seconds left in the countdown, set by creatDialog and decremented by mHandler; num is the
	 * dialog label that shows it.
	 */
	private int i;
	private TextView num;
	private AlertDialog alert;
	private Integer plnId;

	private void creatDialog() {
		myself_operations.setClickable(true);
		// The first message is sent with no delay, so the label shows 9 at once. Later ticks are
		// 1000 ms apart, so it counts 9, 8, …, 0 and navigates about nine seconds after the dialog
		// opens.
		i = 10;
		View layout = getLayoutInflater().inflate(R.layout.plan_dialog, null);
		num = (TextView) layout.findViewById(R.id.num);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Neither back nor an outside touch can close the dialog, so the countdown always runs to
		// the end.
		builder.setCancelable(false);
		builder.setView(layout);
		alert = builder.create();
		alert.setCanceledOnTouchOutside(false);
		alert.show();
		Message message = mHandler.obtainMessage(1);
		mHandler.sendMessageDelayed(message, 0);
	}

	// 倒计时结束后进入组合详情
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				i = i - 1;
				num.setText(i + "");
				if (i <= 0) {
					// Clears any queued tick so the count stops at zero and navigation happens
					// once.
					mHandler.removeMessages(1);
					Intent intent = new Intent();
					intent.putExtra("plnId", plnId + "");
					intent.putExtra("urlCom", "toCreatPln");
					intent.setClass(mContext, PortfoDetailsActivity.class);
					mContext.startActivity(intent);
					if (null != alert) {
						alert.dismiss();
					}
				} else {
					Message msg1 = mHandler.obtainMessage(1);
					mHandler.sendMessageDelayed(msg1, 1000);
				}
				break;
			}
		};

	};

	/**
	 * The plnId parameter hides the field of the same name; it is final so the button listener can
	 * capture it.
	 */
	private void creatHand(String msg, final int plnId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("创建成功");
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra("plnId", plnId + "");
				intent.putExtra("urlCom", "toCreatPln");
				intent.setClass(mContext, PortfoDetailsActivity.class);
				mContext.startActivity(intent);
			}
		});
		myself_operations.setClickable(true);
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * 启动比赛的请求
	 */
	private void joinContest() {
		// Prevents repeated join requests while one is in flight; the callback re-enables the
		// option before handling any outcome.
		myself_operations.setClickable(false);
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("rblTypeCode", "RBL_MANUAL"));
		requestparms.add(new BasicNameValuePair("accUnvId", accUnvId));
		// 初始金额统一100万
		requestparms.add(new BasicNameValuePair("plnCashBalance", "1000000"));

		AsyncTaskMethodUtil.getInstances(mContext).joinContest(mContext, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result, String errorMessage) {
				myself_operations.setClickable(true);
				if (result != null) {
					CommptitionExample commptitionExample = (CommptitionExample) result;
					// A non-null object means the server returned plan data, which is passed on
					// with the errorCode. Otherwise the server's error text is shown, or a generic
					// failure message if that text is empty.
					if (commptitionExample.getObject() != null) {
						createDialog(commptitionExample.getObject().getPendingOrderMsg(), commptitionExample.getErrorCode(), String
								.valueOf(commptitionExample.getObject().getPlnId()));
					} else {
						if (!TextUtils.isEmpty(commptitionExample.getErrorMessage())) {
							Toast.makeText(mContext, commptitionExample.getErrorMessage(), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "炒股大赛创建失败", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					if (!TextUtils.isEmpty(errorMessage)) {
						Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, "炒股大赛创建失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Only errCode 0 opens the plan, with urlCom "toMain"; any other code just closes the dialog,
	 * so a plan object with a non-zero code never leads to navigation.
	 */
	private void createDialog(String message, final int errCode, final String plnid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (errCode == 0) {
					myself_operations.setClickable(true);
					Intent intent = new Intent();
					intent.putExtra("plnId", plnid);
					intent.putExtra("urlCom", "toMain");
					intent.setClass(mContext, PortfoDetailsActivity.class);
					startActivity(intent);
					dialog.dismiss();
				} else {
					myself_operations.setClickable(true);
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	private long clickTime = 0;

	@Override
	public void onClick(View v) {
		// Created for every click but filled in and started only in the robot branch.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.robot_operations:
			// Same starting cash that joinContest sends for the manual option.
			intent.putExtra("money", "1000000");
			intent.putExtra("type", "competition");
			intent.putExtra("accUnvId", accUnvId);
			intent.setClass(this, CreatePlanActivity.class);
			startActivity(intent);
			break;
		case R.id.myself_operations:
			joinContest();
			break;
		default:
			break;
		}

	}

}
