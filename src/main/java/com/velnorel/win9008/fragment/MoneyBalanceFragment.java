/*
 * Lets the user add cash to the portfolio plan held by the host CombinationChangSetActivity. A tap
 * on the create view opens a dialog that reads an amount and checks it against the cached maximum.
 * It then sends an "addFunds" update for the activity's static plnId. On success the callback adds
 * the amount to the activity's shared showIsMoney total, shows the new figure and hides this
 * fragment. The host must be a CombinationChangSetActivity, because both onCreate and the success
 * path cast to it.
 */
package com.velnorel.win9008.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.CombinationChangSetActivity;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.task.AsyncTaskMethodUtil.DataCallBackListener;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 现金修改页面
 */
public class MoneyBalanceFragment extends BaseFragment implements OnClickListener {

	/* 控件 */
	private ImageView win_left_icon; // 返回
	/**
	 * Shows the running cash total in units of ten thousand, set only after a successful update.
	 */
	public TextView money_text; // 更改金额
	private LinearLayout determine; // 确定
	private LinearLayout cancel; // 取消

	/**
	 * Made visible when a valid amount is sent, and hidden again when the server callback runs.
	 */
	private ProgressBar combina_lodding; // 修改金额时候的流程框

	/* 布局 */
	private EditText input_money_edit;

	/* 变量 */
	public int isMoney = 0;

	/**
	 * Holds the last parsed amount so the server callback can add it to the displayed total once
	 * the update succeeds.
	 */
	private Float moneyMax; // 修改的max金额

	/**
	 * Reads the maximum cash balance that the amount is checked against.
	 */
	private SharePreferenceUtil share; // 读取保存的sys设置 max /min

	private LinearLayout create_porftlio;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A host other than CombinationChangSetActivity throws ClassCastException here, before any
		// view is built.
		mActivity = (CombinationChangSetActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.money_balance, container, false);
		// Created on each view inflation, reading the same named preference cache.
		share = new SharePreferenceUtil(mActivity, "win9008LocalCache");
		/* 赋值页面 */
		money_text = (TextView) view.findViewById(R.id.money_text);
		win_left_icon = (ImageView) view.findViewById(R.id.win_left_icon);
		combina_lodding = (ProgressBar) view.findViewById(R.id.combina_lodding);

		create_porftlio = (LinearLayout) view
				.findViewById(R.id.create_porftlio);

		win_left_icon.setOnClickListener(this);
		create_porftlio.setOnClickListener(this);
		return view;
	}

	/* 点击函数 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			backFinsh();
			break;

		case R.id.create_porftlio:
			inputDialog();
			break;
		default:
			break;
		}

	}

	/* 输入金额的弹框 */
	private void inputDialog() {
		// The dialog is not cancelable, so only the cancel button or a successful submit closes
		// it.
		final Dialog dialog = new Dialog(mActivity);
		dialog.setTitle(R.string.combination_app_usmoney);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.money_balance_dialog);
		dialog.show();
		input_money_edit = (EditText) dialog
				.findViewById(R.id.input_money_edit);
		determine = (LinearLayout) dialog.findViewById(R.id.determine);
		cancel = (LinearLayout) dialog.findViewById(R.id.cancel);
		determine.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// The anonymous listener set here replaces the fragment itself as the confirm handler.
		determine.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Loads the cap fresh on each confirm, so a changed cached value is picked up
				// without reopening the dialog.
				int SysMoney = share.getMaxInitCashBalance();
				share.getMinInitCashBalance();

				String maxMOney = input_money_edit.getText().toString().trim();
				// Trimming makes whitespace-only input empty, so nothing happens and the dialog
				// stays open.
				if (!TextUtils.isEmpty(maxMOney) && !"".equals(maxMOney)) {
					try {
						moneyMax = Float.parseFloat(maxMOney);
						Float maxMoney = CombinationChangSetActivity.plnMarketValue
								+ moneyMax;
						// Rejects the amount if the plan's current market value plus it would
						// exceed the cap. For example, 90000 plus 20000 is 110000, which is over a
						// cap of 100000, so a toast shows and nothing is sent.
						if (maxMoney > SysMoney) {
							Toast.makeText(mActivity,
									"不能超过" + share.getMaxInitCashBalance(),
									Toast.LENGTH_LONG).show();
						} else {
							combina_lodding.setVisibility(View.VISIBLE);
							String plnId = CombinationChangSetActivity.plnId;
							String addMoneyMax = String.valueOf(moneyMax);
							// The amount goes out as Float.toString text, so an input of 5000 is
							// sent as "5000.0".
							updateMoneyBalance(addMoneyMax, plnId);
							// Closing the dialog right after sending means a failed update needs
							// the dialog to be opened again.
							dialog.dismiss();
						}
					} catch (Exception e) {
						// Catches the NumberFormatException from text that is not a number and
						// keeps the dialog open.
						Toast.makeText(mActivity, "请重新输入", Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The 100 ms delay gives the shown dialog time to attach its window before focus is
		// requested and the soft keyboard is toggled.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				input_money_edit.requestFocus();
				InputMethodManager imm = (InputMethodManager) input_money_edit
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
	}

	/* 返回 */
	private void backFinsh() {
		// Only hides the fragment with a slide animation; it stays in the manager, so its fields
		// and views survive.
		getFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.slide_in_left,
				R.anim.slide_out_right).hide(MoneyBalanceFragment.this)
				.commit();
		//收起键盘
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Any attached view's window token works here; the back icon's is used to close the
		// keyboard.
		imm.hideSoftInputFromWindow(win_left_icon.getWindowToken(), 0);
	}

	/**
	 * 根据输入金额改变现金修改接口
	 * */
	private void updateMoneyBalance(String maxmoney, String plnId) {
		// The server tells this cash-add request apart from other plan updates by
		// keywords=addFunds.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId", plnId));
		requestparms.add(new BasicNameValuePair("keywords", "addFunds"));
		requestparms.add(new BasicNameValuePair("addFunds", maxmoney));
		AsyncTaskMethodUtil.getInstances(mActivity).getPlanUpdate(mActivity,
				requestparms, new DataCallBackListener() {

					@Override
					public void dataCallBack(Object result) {
						if (result != null) {
							String resultJson = (String) result;
							try {
								// The progress bar is hidden here when a result arrives, and
								// below when the result is null.
								combina_lodding.setVisibility(View.GONE);
								JSONObject jsonObject = new JSONObject(resultJson);
								// An errorCode of 0 means success; any other code shows the
								// server's errorMessage.
								if (jsonObject.getInt("errorCode") == 0) {
									Toast.makeText(mActivity, "修改成功",
											Toast.LENGTH_SHORT).show();
									backFinsh();
									// The amount is divided by 10000 before being added. Adding
									// 50000 raises showIsMoney by 5.0, and "#,##0.00" formats
									// 1234.5 as "1,234.50".
									CombinationChangSetActivity.showIsMoney += moneyMax / 10000;
									DecimalFormat df = new DecimalFormat(
											"#,##0.00");
									money_text
											.setText(df
													.format(CombinationChangSetActivity.showIsMoney));
									((CombinationChangSetActivity) mActivity)
											.updateMoneyBalance();
								} else {
									Toast.makeText(mActivity,
											jsonObject.getString("errorMessage"),
											Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(mActivity, "修改失败",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							combina_lodding.setVisibility(View.GONE);
							Toast.makeText(mActivity, "修改失败",
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

}
