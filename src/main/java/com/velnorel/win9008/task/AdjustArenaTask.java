/*
 * Sends a position change for one plan. doInBackground turns the sell and buy lists into one JSON
 * array of symbol, quantity and qtyChange entries, with the sell entries first, and posts it with
 * plnId. onPostExecute dismisses the loading dialog, and when jsonUtils yields non-null it shows a
 * success toast and finishes the calling Activity.
 */
package com.velnorel.win9008.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.PlanDetail;
import com.velnorel.win9008.util.HttpClientHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName: AdjustArenaTask
 * @Description: 调仓
 */
public class AdjustArenaTask extends AsyncTask<String, Void, String> {

	private List<PlanDetail> buyListData, sellListData;
	private Context context;
	private FlippingLoadingDialog mLoadingDialog;
	private String plnId;

	public AdjustArenaTask(Context context, List<PlanDetail> buyListData,
			List<PlanDetail> sellListData, String plnId) {
		this.context = context;
		this.buyListData = buyListData;
		this.sellListData = sellListData;
		this.plnId = plnId;
		mLoadingDialog = new FlippingLoadingDialog(context,
				context.getString(R.string.request_server_label));

	}

	@Override
	protected void onPreExecute() {
		mLoadingDialog.show();
	}

	@Override
	protected String doInBackground(String... arg0) {
		String url = AppConfig.SERVER_HOST + "api/competition!update.do";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Each sell entry sends the item's weight as quantity and its quantity negated as
		// qtyChange, so a getQuantity of "100" gives a qtyChange of "-100". A null or empty list
		// adds nothing.
		if (sellListData != null && sellListData.size() > 0) {
			for (int i = 0; i < sellListData.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("symbol", sellListData.get(i).getSymbol());
				map.put("quantity", sellListData.get(i).getWeight());
				map.put("qtyChange", "-" + sellListData.get(i).getQuantity());
				list.add(map);
			}
		}
		if (buyListData != null && buyListData.size() > 0) {
			for (int i = 0; i < buyListData.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("symbol", buyListData.get(i).getSymbol());
				// Buy entries always send quantity "0" and the unsigned quantity as qtyChange, so
				// "200" stays "200".
				map.put("quantity", "0");
				map.put("qtyChange", buyListData.get(i).getQuantity());
				list.add(map);
			}
		}
		String assetJson = JSONArray.toJSONString(list);
		params.add(new BasicNameValuePair("plnId", plnId));
		params.add(new BasicNameValuePair("assetJson", assetJson));
		try {
			return HttpClientHelper.getDataFromServer(context, url,
					params);
		} catch (AppException e) {
			// On AppException the task returns null, and that null goes to jsonUtils in
			// onPostExecute.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String data) {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		String jsonData = HttpClientHelper.jsonUtils(context, data);
		if (jsonData != null) {
			// The cast requires context to be an Activity; the screen closes right after the
			// toast.
			Toast.makeText(context, "调仓成功", Toast.LENGTH_SHORT).show();
			((Activity) context).finish();
		}
	}

}
