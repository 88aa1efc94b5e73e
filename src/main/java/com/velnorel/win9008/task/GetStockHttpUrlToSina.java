package com.velnorel.win9008.task;

import android.content.Context;
import android.os.AsyncTask;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.FlippingLoadingDialog;

/**
 * @ClassName: GetStockHttpUrlToSina 
 * @Description: 通过http的方式获取实时数据
 */
public class GetStockHttpUrlToSina extends AsyncTask<String, String, String> {
	private Context context;
	private String symbol, name;
	private FlippingLoadingDialog loadingDialog;
	/**
	 * Defaults to true; only the four-argument constructor changes it.
	 */
	private boolean isShowAddBtn = true;

	public GetStockHttpUrlToSina(String symbol, String name, Context context) {
		this.symbol = symbol;
		this.name = name;
		this.context = context;
		loadingDialog = new FlippingLoadingDialog(context,
				context.getString(R.string.request_server_label));
	}

	/**
	 * Same as the three-argument constructor, but also sets isShowAddBtn.
	 */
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
	protected String doInBackground(String... arg0) {
		// Always returns null.
		return null;
	}

}
