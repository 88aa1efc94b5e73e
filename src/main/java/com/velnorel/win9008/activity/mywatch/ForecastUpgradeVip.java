/*
 * Offers a member subscription or a member upgrade, then checks whether the forecast module became
 * available after a payment. buy_vip opens SubscribeMember and closes this screen, while
 * upgrade_vip opens MyMemberActivity and keeps it open. A receiver registered in onCreate and
 * unregistered in onDestroy waits for "refreshForteNBuyServer", then shows a dialog asking whether
 * payment succeeded. Confirming success calls isOpenStockFore, and a non-zero server answer moves
 * on to StockForecastingActivity.
 */
package com.velnorel.win9008.activity.mywatch;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.myself.MyMemberActivity;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 升级VIP界面
 * @FileName: ForecastUpgradeVip.java
 * @Package: com.velnorel.win9008.activity.mywatch
 */
public class ForecastUpgradeVip extends BaseFragmentActivity implements
		View.OnClickListener {
	private ImageView win_left_icon;
	private RelativeLayout buyVip, upgradeVip;
	/**
	 * This activity itself, used as the Context for registering the receiver and for building the
	 * dialog.
	 */
	private Context activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forecast_upgrade_vip);
		activity = this;
		initViews();
		initEvents();
		registerBoradcastReceiver();
	}

	@Override
	protected void initViews() {
		win_left_icon = (ImageView) findViewById(R.id.win_left_icon);
		buyVip = (RelativeLayout) findViewById(R.id.buy_vip);
		upgradeVip = (RelativeLayout) findViewById(R.id.upgrade_vip);
	}

	@Override
	protected void initEvents() {
		win_left_icon.setOnClickListener(this);
		buyVip.setOnClickListener(this);
		upgradeVip.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.buy_vip:
			intent.setClass(this, SubscribeMember.class);
			// With CLEAR_TOP, an existing SubscribeMember in the task has the activities above it
			// cleared, and this screen then finishes right away.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.upgrade_vip:
			intent.setClass(this, MyMemberActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 注册广播
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("refreshForteNBuyServer");
		// 注册广播
		activity.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 取消广播
	 */
	private void unregisterBoradcastReceiver() {
		// The receiver field is assigned when the object is built, so this check passes and the
		// unregister here matches the register call in onCreate.
		if (mBroadcastReceiver != null) {
			activity.unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterBoradcastReceiver();
	}

	/**
	 * onReceive runs on the main thread, so the 1500 ms sleep holds that thread before the dialog
	 * appears.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("refreshForteNBuyServer")) {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				dialog();
			}
		}
	};

	public void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("支付提示");
		builder.setPositiveButton("支付成功",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						isOpenStockFore();
					}
				});
		builder.setNegativeButton("支付失败",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A reported failure only closes the dialog and leaves the user on this
						// screen.
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		// Both cancel options are off, so the dialog closes only through one of its two buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 是否开通了股价预估模块
	 */
	private void isOpenStockFore() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		AsyncTaskMethodUtil.getInstances(activity).isOpenStockFore(activity,
				requestparms, new AsyncTaskMethodUtil.DataCallBackListener() {
					@Override
					public void dataCallBack(Object result) {
						// The reply is read as a JSON string; a non-zero "object" means the module
						// is open, so the forecasting screen starts and this one finishes, while 0
						// leaves everything unchanged.
						String data = (String) result;
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(data);
							Intent intent = new Intent();
							if (jsonObject.getInt("object") != 0) {
								intent.setClass(activity,
										StockForecastingActivity.class);
								startActivity(intent);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
