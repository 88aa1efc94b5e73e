/*
 * Creates an investment plan on the server. The constructor keeps the plan type code, the starting
 * cash, an optional security list and the pick-mode flag, and builds the loading dialog, which
 * onPreExecute shows. doInBackground posts these as four form fields. onPostExecute dismisses the
 * dialog and, on a non-null jsonUtils result, opens the success screen and finishes the caller.
 */
package com.velnorel.win9008.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.PlanDetail;
import com.velnorel.win9008.ui.CreateSuccessfulHintActivity;
import com.velnorel.win9008.util.HttpClientHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName: CreateMotifTask 
 * @Description: 生成投资组合异步加载类
 */
public class CreateMotifTask extends AsyncTask<String, Void, String> {

	private String rblTypeCode;
	private float plnCashBalance;
	private Context context;
	private List<PlanDetail> secListData;
	private FlippingLoadingDialog mLoadingDialog;
	/**
	 * Null means a custom pick; any other value is sent unchanged as secPickMode.
	 */
	private String flag;

	public CreateMotifTask(Context context, String rblTypeCode,
			float plnCashBalance, List<PlanDetail> secListData, String flag) {
		this.context = context;
		this.rblTypeCode = rblTypeCode;
		this.plnCashBalance = plnCashBalance;
		this.secListData = secListData;
		this.flag = flag;
		mLoadingDialog = new FlippingLoadingDialog(context,
				context.getString(R.string.request_server_label));
	}

	@Override
	protected void onPreExecute() {
		mLoadingDialog.show();
	}

	@Override
	protected String doInBackground(String... arg0) {
		String url = AppConfig.SERVER_HOST + "investment-plan!save.do";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Same asset form as the plan test: [{symbol, quantity}]; lazy plans pass no securities.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// A null list still yields an empty array, so assetJson is sent as "[]".
		if (secListData != null) {
			for (int i = 0; i < secListData.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("symbol", secListData.get(i).getSymbol());
				map.put("quantity", secListData.get(i).getQuantity());
				list.add(map);
			}
		}
		params.add(new BasicNameValuePair("rblTypeCode", rblTypeCode));
		// Locale.US keeps a dot as the decimal separator whatever the device locale, and %.1f
		// rounds to one place, so 12345.67f is sent as "12345.7".
		params.add(new BasicNameValuePair("plnCashBalance", String.format(Locale.US, "%.1f", plnCashBalance)));
		params.add(new BasicNameValuePair("assetJson", JSONArray.toJSONString(list)));
		// No flag is a plan of one's own stocks; SYSTEM (lazy) and POWER (dark horse) let the
		// server pick them.
		params.add(new BasicNameValuePair("secPickMode", flag == null ? "CUSTOM" : flag));
		try {
			return HttpClientHelper.getDataFromServer(context, url, params);
		} catch (AppException e) {
			// The exception is printed and null is returned, which onPostExecute passes to
			// jsonUtils.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String data) {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		// context must be an Activity: it is finished once the plan is created.
		if (HttpClientHelper.jsonUtils(context, data) != null) {
			// The success screen is started before finish so that it takes the place of the
			// creating screen.
			context.startActivity(new Intent(context, CreateSuccessfulHintActivity.class));
			((Activity) context).finish();
		}
	}
}
