/*
 * Loads one plan's details by plnId and opens a screen for it. doInBackground posts plnId, and
 * onPostExecute dismisses the loading dialog. It then turns the "details" object into a Plan and
 * starts one of two detail activities with the plan as the "plan" extra. Nothing opens when
 * jsonUtils returns null.
 */
package com.velnorel.win9008.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.Plan;
import com.velnorel.win9008.ui.MyStockRelesePlanDetailActivity;
import com.velnorel.win9008.ui.PlanDetailActivity;
import com.velnorel.win9008.util.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName: GetCreatePlanInfoTask 
 * @Description: 获取详情异步加载类
 */
public class GetCreatePlanInfoTask extends AsyncTask<String, Void, String> {

	private String plnId;
	private Context context;
	/**
	 * Set only in onPostExecute and used just to start the chosen activity.
	 */
	private Intent intent;
	private boolean flag;
	private FlippingLoadingDialog mLoadingDialog;

	public GetCreatePlanInfoTask(Context context, String plnId, boolean flag) {
		this.plnId = plnId;
		this.flag = flag;
		this.context = context;
		mLoadingDialog = new FlippingLoadingDialog(context,
				context.getString(R.string.request_server_label));
	}

	@Override
	protected String doInBackground(String... arg0) {
		String url = AppConfig.SERVER_HOST
				+ "investment-plan!getPlanDetails.do";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("plnId", plnId));
		try {
			return HttpClientHelper
					.getDataFromServer(context, url, params);
		} catch (AppException e) {
			// On AppException null is returned and passed on to jsonUtils in onPostExecute.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		mLoadingDialog.show();
	}

	@Override
	protected void onPostExecute(String data) {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		String jsonData = HttpClientHelper.jsonUtils(context, data);
		if (jsonData != null) {
			// "details" holds the plan's fields; flag true opens one's own plan, false a release
			// plan. plnStatus comes as a status code; the plan keeps it as "COMPLETE" or not.
			JSONObject details = JSON.parseObject(jsonData).getJSONObject("details");
			// The status must become a boolean before toJavaObject: "complete" and "COMPLETE" both
			// give true, and any other text or a missing key gives false.
			details.put("plnStatus", "COMPLETE".equalsIgnoreCase(details.getString("plnStatus")));
			Plan plan = details.toJavaObject(Plan.class);
			intent = new Intent(context, flag ? PlanDetailActivity.class
					: MyStockRelesePlanDetailActivity.class);
			intent.putExtra("plan", plan);
			context.startActivity(intent);
		}
	}

}
