package com.velnorel.win9008.task;

import android.content.Context;
import android.os.AsyncTask;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.PlanDetail;

import java.util.List;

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
	private String flag;

	/**
	 * Stores the plan inputs and builds the loading dialog; context must be able to resolve
	 * strings at construction time.
	 */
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
		// Always returns null; no request is made here.
		return null;
	}
}
