/*
 * Pulls security records changed since the stored refresh date and writes them into the local
 * security table. doInBackground posts refreshDate from preferences and returns the raw "data"
 * text. onPostExecute, on the main thread, parses the "object" array and writes every row in one
 * transaction. Only after the commit does it store today's date as the new refresh date. An empty
 * reply or an empty array changes nothing.
 */
package com.velnorel.win9008.task;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.dao.DatabasesHelper;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: UpdateSecurityDataTask
 * @Description: 获取证券对象更新数据
 */
public class UpdateSecurityDataTask extends AsyncTask<String, String, String> {
	private Context context;
	private SharePreferenceUtil share;

	public UpdateSecurityDataTask(Context context) {
		this.context = context;
		share = new SharePreferenceUtil(context, "win9008LocalCache");
	}

	/**
	 * Kept as a field so the catch block can end the transaction and close the database opened in
	 * the try.
	 */
	private SQLiteDatabase db;

	@Override
	protected String doInBackground(String... arg0) {
		String url = AppConfig.SERVER_HOST
				+ "api/security/getUpdateSecurities";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("refreshDate", share
				.getSecUpdateTime()));
		try {
			return (String) HttpClientHelper
					.GetContentFromUrlByPostParams(url, params).get("data");
		} catch (AppException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null || result.length() == 0) {
			return;
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray objectArr = jsonObject.getJSONArray("object");
				if (objectArr.length() == 0) {
					return;
				}
				db = DatabasesHelper.getInstance(context)
						.getWritableDatabase();
				// With every row in one transaction, a failure on any item rolls all of them back
				// and leaves the refresh date where it was.
				db.beginTransaction();
				JSONObject item;
				for (int i = 0; i < objectArr.length(); i++) {
					item = objectArr.getJSONObject(i);
					Logger.w("SplanshActivity 更新本地证券数据库",
							item.toString());
					// status is stored as "1" when secStatus is ACTIVE in any letter case, and as
					// "0" otherwise.
					int flag = 0;
					if (item.getString("secStatus").equalsIgnoreCase("ACTIVE")) {
						flag = 1;
					}
					// REPLACE inserts a new row or, when the row clashes with an existing unique
					// key, replaces that row.
					db.execSQL("REPLACE INTO security(_id,name,symbol,keys,status) VALUES (?,?,?,?,?)",
							new Object[] { item.getString("secId"),
									item.getString("secName"),
									item.getString("secSymbol"),
									item.getString("secKeys"),
									String.valueOf(flag) });
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
				// Formats the date as year-month-day in the device's default time zone.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String currDate = formatter.format(curDate);
				share.setSecUpdateTime(currDate);
			} catch (Exception e) {
				e.printStackTrace();
				if (db != null && db.isOpen()) {
					if (db.inTransaction()) {
						db.endTransaction();
					}
					db.close();
				}
			}
			super.onPostExecute(result);
		}
	}
}
