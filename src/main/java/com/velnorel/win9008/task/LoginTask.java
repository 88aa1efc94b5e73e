/*
 * Logs a user in and sets up the app's session state. doInBackground posts the user name and MD5
 * password. On errorCode 0 it stores the cookie store, account fields and service flags in static
 * fields of HttpClientHelper, resets some cached preferences, saves the account and broadcasts a
 * refresh. onPostExecute then sends the user to the phone-binding screen, signals the caller's
 * Handler or shows an error toast. Results are 1 for success, -555 for a rejected login and null
 * for any other reply or failure.
 */
package com.velnorel.win9008.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.myself.BandingPhoneActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * @ClassName: LoginTask
 * @Description: 登陆
 */
public class LoginTask extends AsyncTask<String, Void, Integer> {

	private Context context;
	private String userName, _passwordMD5;
	private FlippingLoadingDialog loadDialog;
	private SharePreferenceUtil share;
	private Handler handler;
	/**
	 * Checked only when dismissing loadDialog in onPostExecute.
	 */
	private boolean isShowLoadDialog = true;
	private String errorMessage;
	/**
	 * When false, a successful login goes to the Handler even if no phone is bound.
	 */
	private boolean isNeddCheckPhone = true;

	/**
	 * This constructor leaves both flags at true.
	 */
	public LoginTask(String _userName, String _passwordMD5, Context context,
			Handler handler) {
		this.userName = _userName;
		this._passwordMD5 = _passwordMD5;
		this.context = context;
		this.handler = handler;
		loadDialog = new FlippingLoadingDialog(context,
				context.getString(R.string.login_loadding_string));
		share = new SharePreferenceUtil(context, "win9008LocalCache");
	}

	public LoginTask(String _userName, String _passwordMD5, Context context,
			Handler handler, boolean isShowLoadDialog) {
		this.userName = _userName;
		this._passwordMD5 = _passwordMD5;
		this.context = context;
		this.handler = handler;
		this.isShowLoadDialog = isShowLoadDialog;
		loadDialog = new FlippingLoadingDialog(context,
				context.getString(R.string.login_loadding_string));
		share = new SharePreferenceUtil(context, "win9008LocalCache");
	}

	public LoginTask(String _userName, String _passwordMD5, Context context,
			Handler handler, boolean isShowLoadDialog, boolean isNeddCheckPhone) {
		this.userName = _userName;
		this._passwordMD5 = _passwordMD5;
		this.context = context;
		this.handler = handler;
		this.isShowLoadDialog = isShowLoadDialog;
		loadDialog = new FlippingLoadingDialog(context,
				context.getString(R.string.login_loadding_string));
		share = new SharePreferenceUtil(context, "win9008LocalCache");
		this.isNeddCheckPhone = isNeddCheckPhone;
	}

	@Override
	protected Integer doInBackground(String... arg0) {
		Integer returnState = null;
		try {
			String url = AppConfig.SERVER_HOST + "api/logon";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userName", userName));
			params.add(new BasicNameValuePair("password", _passwordMD5));
			Map<String, Object> returnMap = HttpClientHelper
					.GetContentFromUrlByPostParams(url, params);
			String jsonContent = (String) returnMap.get("data");
			JSONObject jsonObject = new JSONObject(jsonContent);
			// errorCode -1 is mapped to -555, and the server's errorMessage is kept for the toast.
			// Any errorCode other than -1 and 0 leaves the result null, which shows the connection
			// error toast.
			if (jsonObject.getInt("errorCode") == -1) {
				returnState = -555;
				errorMessage = jsonObject.getString("errorMessage");
			} else if (jsonObject.getInt("errorCode") == 0) {// 成功
				// Kept in a static field, so the session cookies outlive this task.
				HttpClientHelper.cookieStore = (CookieStore) returnMap
						.get("cookie");
				JSONObject jsonObj = jsonObject.getJSONObject("object");
				HttpClientHelper.accId = jsonObj.getString("accId");
				HttpClientHelper.accType = jsonObj.getString("accType");
				HttpClientHelper.accVipLevel = jsonObj.getString("accVipLevel");
				// The VIP level is also set as the push tag for this device.
				XGPushManager.setTag(context, jsonObj.getString("accVipLevel"));
				HttpClientHelper.accName = jsonObj.getString("accDisplayName");
				HttpClientHelper.showVipLevel = jsonObj
						.getString("showVipLevel");
				HttpClientHelper.canCrtTollPlan = jsonObj
						.getInt("canCrtTollPlan");
				HttpClientHelper.accYunbi = jsonObj.getString("accYunbi");
				HttpClientHelper.cellPhoneNo = jsonObj.getString("cellPhoneNo");
				String serviceData = jsonObj.getString("service");
				// "service" is itself a JSON string; each of its six counts is stored in infoMap
				// under an upper-case key, so "backTest" is stored as "BACKTEST".
				if (!TextUtils.isEmpty(serviceData)) {
					JSONObject objectData = new JSONObject(serviceData);
					HttpClientHelper.infoMap.put("REVIVAL",
							objectData.getInt("revival"));
					HttpClientHelper.infoMap.put("SELECTOR",
							objectData.getInt("selector"));
					HttpClientHelper.infoMap.put("OPTIMIZER",
							objectData.getInt("optimizer"));
					HttpClientHelper.infoMap.put("BACKTEST",
							objectData.getInt("backTest"));
					HttpClientHelper.infoMap.put("HOTSPOT",
							objectData.getInt("hotSpot"));
					HttpClientHelper.infoMap.put("PRICEFRC",
							objectData.getInt("priceFrc"));
				}

				// Reset before parsing, so a missing or empty accMsgSound or accMsgVibrate leaves
				// that setting at 0.
				HttpClientHelper.accMsgSound = 0;
				HttpClientHelper.accMsgVibrate = 0;

				if (jsonObj.getString("accValidPhoneNo") == null
						|| TextUtils.isEmpty(jsonObj
								.getString("accValidPhoneNo"))) {
					// 用户还没有绑定过手机
					share.setAccValidPhoneNo(0);
				} else {
					// A non-numeric value throws here, and the outer catch turns the whole login
					// result into null.
					share.setAccValidPhoneNo(Integer.valueOf(jsonObj
							.getString("accValidPhoneNo")));
				}
				share.setWareMoney("0");
				share.setWareListCache("");
				// Parse failures in this inner block are printed and only keep the 0 defaults; the
				// login still succeeds.
				try {
					if (jsonObj.has("accMsgSound")) {
						if (!"".equals(jsonObj.getString("accMsgSound"))) {
							HttpClientHelper.accMsgSound = Integer
									.parseInt(jsonObj.getString("accMsgSound"));
						}
					}
					if (jsonObj.has("accMsgVibrate")) {
						if (!"".equals(jsonObj.getString("accMsgVibrate"))) {
							HttpClientHelper.accMsgVibrate = Integer
									.parseInt(jsonObj
											.getString("accMsgVibrate"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Logger.w("登录成功", jsonObject.getJSONObject("object").toString());
				// Sent from the background thread before the account is saved; onPostExecute later
				// sends a second, different broadcast.
				Intent mIntent = new Intent("refreshMyoddsListReceiverAction");
				context.sendBroadcast(mIntent);
				// Saves the name, the hashed password and the whole account object, read again
				// from the response.
				share.setAccInfo(userName, _passwordMD5,
						jsonObject.getJSONObject("object"));
				returnState = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnState = null;
		}
		return returnState;
	}

	@Override
	protected void onPostExecute(Integer data) {
		if (loadDialog != null && isShowLoadDialog) {
			loadDialog.dismiss();
		}
		if (data != null) {
			// Sent for both 1 and -555, but not when the request failed.
			Intent mIntent = new Intent("refreshOrderListReceiverAction");
			context.sendBroadcast(mIntent);
			if (data == 1) {
				// 0 is what doInBackground stores when accValidPhoneNo is empty. In that case the
				// user goes to BandingPhoneActivity with goMain set to true, and the login screen,
				// which must be an Activity, is finished.
				if (share.getAccValidPhoneNo() == 0 && isNeddCheckPhone) {// 没有绑定
					Intent intent = new Intent();
					intent.setClass(context, BandingPhoneActivity.class);
					intent.putExtra("goMain", true);
					context.startActivity(intent);
					((Activity) context).finish();
				} else {
					if (handler != null) {
						// Message 1 tells the caller's Handler that login succeeded; with no
						// Handler nothing more happens.
						handler.sendEmptyMessage(1);
					}
				}
			} else if (data == -555) {

				Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, R.string.unkown_error,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, R.string.connect_server_error,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPreExecute() {
	}
}
