/*
 * Downloads system parameters and caches them in the "win9008LocalCache" preferences.
 * doInBackground posts with no parameters, reads the JSON "data" string and, on errorCode 0,
 * copies each field of "object" into SharePreferenceUtil. onPostExecute does nothing, so the
 * cached values are the only outcome. The returned state is -555 when the server reports errorCode
 * -555 and null in every other case, success included.
 */
package com.velnorel.win9008.task;

import android.content.Context;
import android.os.AsyncTask;

import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: GetSysDataInfoTask
 * @Description: 获取系统参数
 */
public class GetSysDataInfoTask extends AsyncTask<String, Void, Integer> {
	private Context context;
	private SharePreferenceUtil share;

	public GetSysDataInfoTask(Context context) {
		this.context = context;
		// LoginTask and UpdateSecurityDataTask use the same preference file name, so all three
		// share these cached values.
		share = new SharePreferenceUtil(context, "win9008LocalCache");
	}

	@Override
	protected Integer doInBackground(String... arg0) {
		Integer returnState = null;
		try {
			String url = AppConfig.SERVER_HOST + "api/getSysData";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, Object> returnMap = HttpClientHelper
					.GetContentFromUrlByPostParams(url, params);
			String jsonContent = (String) returnMap.get("data");
			Logger.w("获取系统参数", jsonContent);
			JSONObject jsonObject = new JSONObject(jsonContent);

			// Any errorCode other than -555 and 0 leaves the cache untouched.
			if (jsonObject.getInt("errorCode") == -555) {
				returnState = -555;
			} else if (jsonObject.getInt("errorCode") == 0) {// 成功

				JSONObject obj = jsonObject.getJSONObject("object");
				// Values are written one at a time, so a missing key or a bad number throws part
				// way through; the fields already written stay and the later ones are skipped.
				share.setMaxInitCashBalance(obj.getInt("MaxInitCashBalance"));
				share.setMinInitCashBalance(obj.getInt("MinInitCashBalance"));
				share.setLastMarketCloseDate(obj
						.getString("lastMarketCloseDate"));
				share.setMaxRevivePortfolioSize(obj
						.getString("maxRevivePortfolioSize"));
				share.setMinRevivePortfolioSize(obj
						.getString("minRevivePortfolioSize"));
				share.setNextTradeDate(obj.getString("nextTradeDate"));
				// These two arrive as strings and are parsed to float, so "5000.5" becomes
				// 5000.5f; a non-numeric string throws NumberFormatException, which is caught
				// below.
				share.setRevivalMaxCashBalance(Float.parseFloat(obj
						.getString("revivalMaxCashBalance")));
				share.setRevivalMinCashBalance(Float.parseFloat(obj
						.getString("revivalMinCashBalance")));
				share.setRevivalMaxQuantity(obj.getInt("revivalMaxQuantity"));
				share.setRevivalMinQuantity(obj.getInt("revivalMinQuantity"));
				share.setRevivalMaxCostPrice(obj
						.getString("revivalMaxCostPrice"));
				share.setRevivalMinCostPrice(obj
						.getString("revivalMinCostPrice"));
				share.setCrtMinInitCashBalance(obj
						.getInt("crtMinInitCashBalance"));
				share.setRevivalMaxPortfolioSize(obj
						.getString("revivalMaxPortfolioSize"));
				share.setRevivalMinPortfolioSize(obj
						.getString("revivalMinPortfolioSize"));
				share.setRePositionMaxCashBalance(obj
						.getInt("rePositionMaxCashBalance"));
				share.setRePositionMinCashBalance(obj
						.getInt("rePositionMinCashBalance"));
				share.setRePositionMaxPortfolioSize(obj
						.getString("rePositionMaxPortfolioSize"));
				share.setRePositionMinPortfolioSize(obj
						.getString("rePositionMinPortfolioSize"));
				share.setRePositionMaxQuantity(obj
						.getString("rePositionMaxQuantity"));
				share.setRePositionMinQuantity(obj
						.getString("rePositionMinQuantity"));
			}
		} catch (JSONException e1) {

		} catch (Exception e) {
			// JSON errors are dropped without output, while other failures, such as a
			// NumberFormatException, are printed; both leave returnState as set so far.
			e.printStackTrace();
		}
		return returnState;
	}

	@Override
	protected void onPostExecute(Integer data) {
	}
}
