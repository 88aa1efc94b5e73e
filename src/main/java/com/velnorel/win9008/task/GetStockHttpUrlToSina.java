/*
 * Fetches a live quote for one symbol and, if any text comes back, opens an in-app web view for
 * that quote. doInBackground builds the quote URL from the symbol, keeps it in the url field,
 * posts with no parameters and returns the "data" entry of the result map. onPostExecute dismisses
 * the loading dialog and either shows a connection error toast or starts CustomWebViewActivity
 * with the URL, name, symbol and add-button flag.
 */
package com.velnorel.win9008.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.information.CustomWebViewActivity;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.util.HttpClientHelper;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * @ClassName: GetStockHttpUrlToSina 
 * @Description: 通过http的方式获取实时数据
 */
public class GetStockHttpUrlToSina extends AsyncTask<String, String, String> {
	private Context context;
	private String symbol, name, url;
	private FlippingLoadingDialog loadingDialog;
	/**
	 * Stays true when the three-argument constructor is used.
	 */
	private boolean isShowAddBtn = true;

	public GetStockHttpUrlToSina(String symbol, String name, Context context) {
		this.symbol = symbol;
		this.name = name;
		this.context = context;
		loadingDialog = new FlippingLoadingDialog(context,
				context.getString(R.string.request_server_label));
	}

	public GetStockHttpUrlToSina(String symbol, String name, Context context,
			boolean isShowAddBtn) {
		this.symbol = symbol;
		this.name = name;
		this.context = context;
		this.isShowAddBtn = isShowAddBtn;
		loadingDialog = new FlippingLoadingDialog(context,
				context.getString(R.string.request_server_label));
	}

	@Override
	protected void onPreExecute() {
		loadingDialog.show();
	}

	@Override
	protected String doInBackground(String... arg0) {
		// Index codes come prefixed (sh000001); a stock code starting with 6 is sh, others sz.
		url = "http://hq.sinajs.cn/list=" + (symbol.startsWith("s") ? ""
				: symbol.indexOf('6') == 0 ? "sh" : "sz") + symbol;
		// For example, "600000" gets the prefix "sh" and "000001" gets "sz", while any symbol that
		// already starts with "s" is used as it is.
		try {
			return (String) HttpClientHelper.GetContentFromUrlByPostParams(url,
					new ArrayList<NameValuePair>()).get("data");
		} catch (AppException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String data) {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Both a null and an empty body count as failure, so no screen opens.
		if (TextUtils.isEmpty(data)) {
			Toast.makeText(context, R.string.connect_server_error, Toast.LENGTH_SHORT).show();
			return;
		}
		// The quote page; its add-to-watch-list button shows when isShowAddBtn is true.
		Intent intent = new Intent(context, CustomWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", name);
		intent.putExtra("symbol", symbol);
		intent.putExtra("isShowRealTimeMarket", isShowAddBtn);
		context.startActivity(intent);
	}

}
