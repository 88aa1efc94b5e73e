/*
 * Adds one security to the user's watch list on the server. The constructor builds the loading
 * dialog and onPreExecute shows it. doInBackground posts the secId, and onPostExecute dismisses
 * the dialog and shows a success toast when HttpClientHelper.jsonUtils returns non-null.
 */
package com.velnorel.win9008.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.util.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName: AddMyWatchListTask 
 * @Description: 添加到自选股
 */
public class AddMyWatchListTask extends AsyncTask<String, Void, String> {
	private Context context ;
	private String secId  ;
	private FlippingLoadingDialog mLoadingDialog ;
	public AddMyWatchListTask(Context context , String secId){
		this.secId = secId ;
		this.context = context ;
		mLoadingDialog = new FlippingLoadingDialog(context,
				context.getString(R.string.request_server_label));
	}
	@Override
	protected String doInBackground(String... arg0) {
		// Stays null when the request throws, and that null is what onPostExecute hands to
		// jsonUtils.
		String returnStatus = null ;
		String url = AppConfig.SERVER_HOST+"api/watch-list!save.do" ;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("secId", secId));
		try {
			returnStatus = HttpClientHelper.getDataFromServer(context,  url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnStatus ;
	}
	
	@Override
	protected void onPostExecute(String data) {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		// Only a non-null result counts as success; otherwise no toast is shown here.
		String jsonData = HttpClientHelper.jsonUtils(context, data);
		if (jsonData != null) {
			Toast.makeText(context, R.string.add_suss_label, Toast.LENGTH_SHORT).show();
		} 
	}
	
	@Override
	protected void onPreExecute() {
		mLoadingDialog.show();
	}
}
