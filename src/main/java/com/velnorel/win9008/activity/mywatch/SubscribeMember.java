/*
 * Shows a screen for buying a membership subscription, paid in 云币, with three priced tiers fetched
 * from the server. onCreate inflates the layout, wires clicks and starts GetServiceList, whose
 * result fills the tier views through setValue and sets the current selection. Tapping a tier
 * replaces the selected svcId, pmoId and serPrice. The confirm area opens a dialog that sets type
 * to 1, and its sure button calls buySer with the selected ids. When the server answers -3, a
 * second dialog with type 0 sends the sure button to the recharge screen instead.
 */
package com.velnorel.win9008.activity.mywatch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.myself.MyMemberActivity;
import com.velnorel.win9008.activity.myself.NewbieWebViewActivity;
import com.velnorel.win9008.activity.myself.RechargeActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.Forecast;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅会员activity
 */
public class SubscribeMember extends BaseFragmentActivity implements
		View.OnClickListener {

	private TextView watch_seach;// 查看会员信息
	private ImageView win_left_icon;

	private RelativeLayout relateSure;// 点击确定订阅
	/**
	 * Time in milliseconds of the last accepted tap on the confirm area, used to ignore taps less
	 * than one second apart.
	 */
	private long clickTime;// 上次的点击时间
	private TextView textView_jump;// 会员订阅条款

	/**
	 * Holds whichever dialog was built last; both dialog builders replace it, and the cancel and
	 * sure branches of onClick dismiss it.
	 */
	private AlertDialog dialog;
	private Context mContext;// 上下文

	/**
	 * Scratch object reused for each entry while the service list is parsed.
	 */
	private Forecast forecast;
	/**
	 * Tier entries in server order; setValue and the tier click cases treat index 0, 1 and 2 as
	 * the first, second and third tier.
	 */
	private List<Forecast> forecastList = new ArrayList<Forecast>();
	private LinearLayout linearLayout_jump;
	/**
	 * svcId, pmoId and serPrice describe the tier currently selected; buySer sends the two ids,
	 * and the confirm dialog shows the price.
	 */
	private String svcId;
	private String pmoId;
	private String serPrice;

	private LinearLayout subscribe_member_one;
	private LinearLayout subscribe_member_two;
	private LinearLayout subscribe_member_three;
	private TextView oneDay;
	private TextView thirtyDay;
	private TextView ninetyDay;
	private TextView priceOneDay;
	private TextView priceThirtyDay;
	private TextView priceNinetyDay;
	/**
	 * 订阅的类型标识 0是充值 1是二次确认订阅
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscribe_member);
		initViews();
		initEvents();
		// Assigned after initEvents has started the fetch, but it is only read in click handlers
		// and the purchase callback, which run later.
		mContext = this;
	}

	@Override
	protected void initViews() {
		relateSure = (RelativeLayout) findViewById(R.id.test_layout);
		watch_seach = (TextView) findViewById(R.id.watch_seach);
		win_left_icon = (ImageView) findViewById(R.id.win_left_icon);
		linearLayout_jump = (LinearLayout) findViewById(R.id.linearLayout_jump);
		textView_jump = (TextView) findViewById(R.id.textView_jump);
		subscribe_member_one = (LinearLayout) findViewById(R.id.subscribe_member_one);
		subscribe_member_two = (LinearLayout) findViewById(R.id.subscribe_member_two);
		subscribe_member_three = (LinearLayout) findViewById(R.id.subscribe_member_three);

		oneDay = (TextView) findViewById(R.id.num_one);
		thirtyDay = (TextView) findViewById(R.id.num_two);
		ninetyDay = (TextView) findViewById(R.id.num_three);

		priceOneDay = (TextView) findViewById(R.id.price_one);
		priceThirtyDay = (TextView) findViewById(R.id.price_two);
		priceNinetyDay = (TextView) findViewById(R.id.price_three);

	}

	@Override
	protected void initEvents() {
		relateSure.setOnClickListener(this);
		subscribe_member_one.setOnClickListener(this);
		subscribe_member_two.setOnClickListener(this);
		subscribe_member_three.setOnClickListener(this);
		linearLayout_jump.setOnClickListener(this);
		/**
		 * 返回上一层
		 */
		win_left_icon.setOnClickListener(this);
		/**
		 * 跳转到会员信息中心
		 */
		watch_seach.setOnClickListener(this);
		textView_jump.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置下划线
		// The tier texts stay empty and serPrice stays null until this request returns.
		new GetServiceList().execute();
	}

	/**
	 * Writes the cycle and the price plus "云币" for list entries 0, 1 and 2 into the three tier
	 * views. It then makes the third entry the selection, so a purchase with no tier tapped uses
	 * the third tier.
	 */
	private void setValue(List<Forecast> forecastList2) {
		if (forecastList2.size() > 0) {
			if (forecastList2.size() >= 1) {
				for (int i = 0; i < forecastList2.size(); i++) {
					oneDay.setText(forecastList.get(0).getSvcBillingCycle()
							+ "");
					priceOneDay.setText(forecastList.get(0).getSvcPrice()
							+ "云币");
					thirtyDay.setText(forecastList.get(1).getSvcBillingCycle()
							+ "");
					priceThirtyDay.setText(forecastList.get(1).getSvcPrice()
							+ "云币");

					ninetyDay.setText(forecastList.get(2).getSvcBillingCycle()
							+ "");
					priceNinetyDay.setText(forecastList.get(2).getSvcPrice()
							+ "云币");

					svcId = String.valueOf(forecastList.get(2).getSvcId());
					pmoId = forecastList.get(2).getPmoId();
					serPrice = forecastList.get(2).getSvcPrice();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// One Intent is built per click and is only used by the branches that open another screen.
		Intent intent = new Intent();
		switch (v.getId()) {

		/**
		 * 返回上一层
		 */
		case R.id.win_left_icon:
			finish();
			break;
		/**
		 * 我的订阅
		 */
		case R.id.watch_seach:
			intent.setClass(this, MyMemberActivity.class);
			startActivity(intent);
			break;
		/**
		 * 点击取消二次确认按钮
		 */
		case R.id.tv_cancel_btn:
			// The confirm area was disabled when the dialog opened; cancelling turns it back on.
			relateSure.setClickable(true);
			dialog.dismiss();
			break;
		/** 点击对话框的确认按钮：订阅或充值 */
		case R.id.tv_sure_btn:

			// type tells which dialog owns this button, because both dialogs use the same button
			// id and this activity as their listener: 1 means the purchase confirmation, 0 means
			// the recharge prompt.
			if (type == 1) {
				buySer();
			} else {

				intent.setClass(mContext, RechargeActivity.class);
				mContext.startActivity(intent);
			}
			dialog.dismiss();

			break;
		/**
		 * 点击确定订阅(测试)
		 */
		case R.id.test_layout:

			// Accepts a tap only if more than 1000 ms have passed since the last accepted one. For
			// example, a tap at 5800 after one at 5000 is 800 ms apart and only shows the toast.
			if ((System.currentTimeMillis() - clickTime) > 1000l) {
				clickTime = System.currentTimeMillis();
				// Blocks further taps until the dialog is cancelled or the purchase response
				// arrives.
				relateSure.setClickable(false);
				// serPrice is null until the service list has loaded or a tier has been tapped, so
				// no dialog appears before then.
				if (serPrice != null) {
					createDialog();
				}

			} else {
				Toast.makeText(getApplicationContext(), "亲，不能点那么快哟",
						Toast.LENGTH_SHORT).show();
			}

			break;
		/**
		 * 订阅的类型一
		 */
		case R.id.subscribe_member_one:
			// Highlights the tapped tier and resets the other two, then selects the matching list
			// entry if the list is long enough.
			subscribe_member_one.setBackgroundColor(getResources().getColor(
					R.color.subscription_bg_color));
			subscribe_member_two.setBackgroundColor(getResources().getColor(
					R.color.skyblue));
			subscribe_member_three.setBackgroundColor(getResources().getColor(
					R.color.skyblue));
			// The size checks keep a tap from indexing past a list shorter than the tier count,
			// leaving the previous selection in place.
			if (forecastList != null && forecastList.size() >= 1) {
				svcId = String.valueOf(forecastList.get(0).getSvcId());
				pmoId = forecastList.get(0).getPmoId();
				serPrice = forecastList.get(0).getSvcPrice();
			}
			break;
		/**
		 * 订阅的类型二
		 */
		case R.id.subscribe_member_two:
			subscribe_member_one.setBackgroundColor(getResources().getColor(
					R.color.skyblue));
			subscribe_member_two.setBackgroundColor(getResources().getColor(
					R.color.subscription_bg_color));
			subscribe_member_three.setBackgroundColor(getResources().getColor(
					R.color.skyblue));
			if (forecastList != null && forecastList.size() >= 2) {
				svcId = String.valueOf(forecastList.get(1).getSvcId());
				pmoId = forecastList.get(1).getPmoId();
				serPrice = forecastList.get(1).getSvcPrice();
			}
			break;
		/**
		 * 订阅的类型三
		 */
		case R.id.subscribe_member_three:
			subscribe_member_one.setBackgroundColor(getResources().getColor(
					R.color.skyblue));
			subscribe_member_two.setBackgroundColor(getResources().getColor(
					R.color.skyblue));
			subscribe_member_three.setBackgroundColor(getResources().getColor(
					R.color.subscription_bg_color));

			if (forecastList != null && forecastList.size() >= 3) {
				svcId = String.valueOf(forecastList.get(2).getSvcId());
				pmoId = forecastList.get(2).getPmoId();
				serPrice = forecastList.get(2).getSvcPrice();
			}

			break;

		/**
		 * 会员订阅协议
		 */
		case R.id.linearLayout_jump:
			intent.setClass(this, NewbieWebViewActivity.class);
			// The agreement page is loaded from a path under the same server host as the API.
			String agreemenUrl = AppConfig.SERVER_HOST+"app/agreement/agreement.html";
			intent.putExtra("url", agreemenUrl);
			intent.putExtra("title", "订阅协议");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 点击订阅弹出二次确认对话框
	 */
	private void createDialog() {

		// Marks the shared sure button as the purchase action for the onClick switch.
		type = 1;

		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.common_dialog_general, null);
		builder.setView(view);

		TextView tvTitle = (TextView) view
				.findViewById(R.id.dialog_generic_htv_title);
		tvTitle.setText("提示");
		TextView tvHint = (TextView) view
				.findViewById(R.id.dialog_generic_htv_message);
		tvHint.setText("本次订阅需要" + serPrice + "云币，确定订阅？");
		TextView tvHnow = (TextView) view.findViewById(R.id.tv_cancel_btn);
		TextView tvUpdate = (TextView) view.findViewById(R.id.tv_sure_btn);
		tvHnow.setText("取消");
		tvUpdate.setText("订阅");

		// This activity handles both buttons, so their clicks reach the tv_sure_btn and
		// tv_cancel_btn cases in onClick.
		tvUpdate.setOnClickListener(this);
		tvHnow.setOnClickListener(this);

		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true); // 点击其他地方关闭对话框
		dialog.show();

	}

	/**
	 * 订阅 点击我的订阅确认按钮
	 */
	private void buySer() {

		// Sends the ids of the selected tier; the price is not part of the request.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("svcId", svcId));
		requestparms.add(new BasicNameValuePair("pmoId", pmoId));

		AsyncTaskMethodUtil.DataCallBackListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackListener() {

			@Override
			public void dataCallBack(Object result) {

				// Concatenating with "" turns a null result into the text "null", so the separate
				// null test is what skips an empty response.
				if (!TextUtils.isEmpty("" + result) && result != null) {
					try {
						JSONObject jsonObject = new JSONObject("" + result);

						int code = jsonObject.getInt("errorCode");
						String message = jsonObject.getString("errorMessage");// 数据

						// errorCode -3 opens the recharge prompt with the server message. 0
						// reports success, opens StockForecastingActivity and closes this screen.
						// -1 shows the message if present, and other codes show nothing.
						if (code == -3) {
							createDialog(message);
						} else if (code == 0) {
							Toast.makeText(mContext, "订阅成功", Toast.LENGTH_LONG)
									.show();
							Intent intent = new Intent();
							intent.setClass(mContext,
									StockForecastingActivity.class);
							mContext.startActivity(intent);
							finish();
						} else if (code == -1) {
							if (!TextUtils.isEmpty(message)) {
								Toast.makeText(mContext, message,
										Toast.LENGTH_LONG).show();
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs after any response, including ones that fail to parse, so the confirm area
				// works again.
				relateSure.setClickable(true);
			}
		};

		// The request runs inside AsyncTaskMethodUtil, and the listener above receives its result.
		AsyncTaskMethodUtil.getInstances(mContext).bugSer(mContext,
				requestparms, dataCallBackListener);

	}

	/**
	 * 订阅失败时弹出充值提示对话框
	 */
	private void createDialog(String msg) {
		// Marks the shared sure button as the recharge action, so onClick opens RechargeActivity
		// instead of buying again.
		type = 0;
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.common_dialog_general, null);
		builder.setView(view);

		TextView tvTitle = (TextView) view
				.findViewById(R.id.dialog_generic_htv_title);
		tvTitle.setText("提示");
		TextView tvHint = (TextView) view
				.findViewById(R.id.dialog_generic_htv_message);
		// Shows the server's message when it has one and otherwise a default insufficient-balance
		// text.
		if (!TextUtils.isEmpty(msg)) {
			tvHint.setText(msg);
		} else {
			tvHint.setText("云币余额不足，请充值");
		}
		TextView tvHnow = (TextView) view.findViewById(R.id.tv_cancel_btn);
		TextView tvUpdate = (TextView) view.findViewById(R.id.tv_sure_btn);
		tvHnow.setText("知道了");
		tvUpdate.setText("马上充值");

		tvUpdate.setOnClickListener(this);
		tvHnow.setOnClickListener(this);

		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true); // 点击其他地方关闭对话框
		dialog.show();
	}

	/**
	 * 获取订阅服务列表
	 */
	class GetServiceList extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The list is requested with pmoType set to android.
			params.add(new BasicNameValuePair("pmoType", "android"));
			String url = AppConfig.SERVER_HOST+"api/security/getServiceList";
			String data = null;
			// On AppException the stack trace is printed and null is returned, which onPostExecute
			// skips.
			try {
				data = HttpClientHelper.getDataFromServer(
						SubscribeMember.this, url, params);

				Logger.w("获取股价预报服务列表", data);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String data) {
			// Runs on the main thread. It clears the old list, adds a Forecast for each item of
			// the "object" array and passes the list to setValue. A missing key or a bad value
			// stops parsing and leaves the entries read so far in the list.
			if (data != null && !data.equals("")) {
				JSONObject json;
				try {
					json = new JSONObject(data);
					JSONArray jsonArray = json.getJSONArray("object");
					forecastList.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						forecast = new Forecast();
						forecast.setSvcBillingCycle(obj
								.getInt("svcBillingCycle"));
						forecast.setSvcId(obj.getInt("svcId"));

						forecast.setSvcPrice(obj.getString("svcPrice"));

						forecast.setPmoId(obj.getString("pmoId"));
						forecastList.add(forecast);
					}
					// Called inside the try, so any exception thrown while filling the views is
					// also caught by the handler below.
					setValue(forecastList);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
}
