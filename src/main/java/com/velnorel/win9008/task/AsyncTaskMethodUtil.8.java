package com.velnorel.win9008.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.entity.ChangePerson;
import com.velnorel.win9008.entity.ConsultantInfo;
import com.velnorel.win9008.entity.FeekBackList;
import com.velnorel.win9008.entity.GoldenSerList;
import com.velnorel.win9008.entity.MoneyDetailList;
import com.velnorel.win9008.entity.StockMineList;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests data from the server on a background thread and passes the
 * parsed result to a callback.
 */
public class AsyncTaskMethodUtil {
	/**
	 * Each instance owns its own pool of 10 threads. executeOnExecutor sends every request here
	 * instead of to AsyncTask's default serial executor. Up to 10 requests from one instance can
	 * run at once, and their callbacks can arrive in any order. This class never shuts the pool
	 * down.
	 */
	private ExecutorService mPool = Executors.newFixedThreadPool(10);
	/**
	 * Receives the raw response text, or null when the request threw or returned an empty body.
	 * Called on the main thread from onPostExecute.
	 */
	public interface DataCallBackListener {
		public void dataCallBack(Object data);
	}




	/**
	 * 获取我的云豆
	 * 
	 * @param mContext
	 *            Activity上下文
	 * @param requestparms
	 *            List<NameValuePair> 请求参数
	 * @param dataCallBackListener
	 *            String格式 返回结果
	 */
	public void getBalance(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackListener dataCallBackListener) {
		new AsyncTask<String, Void, String>() {
			public String doInBackground(String... params) {

				// The path is appended with no separator, so SERVER_HOST has to end with "/".
				String url = new StringBuilder(String.valueOf(AppConfig.SERVER_HOST))
						.append("api/user/getBalance").toString();

				String result = "";
				try {
					result = HttpClientHelper.getDataFromServer(mContext, url,
							requestparms);
				} catch (Exception e) {
					// Any failure is swallowed here and leaves result as "", which onPostExecute
					// reports as a null callback.
					e.printStackTrace();
				}
				return result;

			};

			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				Logger.w("black", "<<<<<获取我的云豆>>>>" + result);
				super.onPostExecute(result);
				// TextUtils.isEmpty already covers null. Any non-empty body is passed through
				// unparsed, including the literal text "null" and server error responses.
				if (!TextUtils.isEmpty(result) && result != null) {
					dataCallBackListener.dataCallBack(result);
				} else {
					dataCallBackListener.dataCallBack(null);
				}
			};
		}.executeOnExecutor(mPool);
	}

	/**
	 * Receives the parsed entity or null, plus errorMessage. errorMessage stays "" unless the
	 * server sent an errorCode with its own branch-free failure and an errorMessage field.
	 */
	public interface DataCallBackErrorMessageListener {
		public void dataCallBack(Object data, String errorMessage);
	}
	/**
	 * 获取应收账款
	 * 
	 * @param mContext
	 *            Activity上下文
	 * @param requestparms
	 *            List<NameValuePair> 请求参数
	 * @param dataCallBackListener
	 *            ChangePerson 返回结果
	 */
	public void tranFindAccPay(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... arg0) {

				String url = new StringBuilder(String.valueOf(AppConfig.SERVER_HOST))
						.append("api/transaction/findAccPay").toString();

				String result = "";
				try {
					result = HttpClientHelper.getDataFromServer(mContext, url,
							requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				String errorMessage = "";
				ChangePerson changePerson = null;

				Logger.w("andy", "<<<<<获取应收账目>>>>" + result);

				// The server may answer with the literal text "null", which is handled like an
				// empty body.
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// This object exists before errorCode is read. A body that parses as JSON
						// but lacks an integer errorCode reaches the listener as an empty
						// ChangePerson rather than null.
						changePerson = new ChangePerson();

						// This request has no -999 branch, unlike the other parsed requests here.
						// That code only fills errorMessage from the response.
						int errorCode = jsonObject.getInt("errorCode");

						if (errorCode == 0) {
							Gson gs = new Gson();
							// Gson maps the whole response object, errorCode included.
							// ChangePerson therefore has to mirror the top-level JSON, not a
							// nested data field.
							changePerson = gs.fromJson(result,
									new TypeToken<ChangePerson>() {
									}.getType());
						} else {
							errorMessage = jsonObject.getString("errorMessage");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Called whether or not parsing succeeded. A JSONException leaves errorMessage
					// as "".
					dataCallBackListener.dataCallBack(changePerson,
							errorMessage);

				} else {

					Log.d("&&&", "AsyncTaskMethodUtil result = null");

					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			};
		}.executeOnExecutor(mPool);
	}

	/**
	 * Same handling as findJournalAcc, but against api/transaction/findJournalAcc instead of
	 * api/user/findJournalAcc.
	 */
	public void tranFindJournalAcc(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... arg0) {

				String url = new StringBuilder(String.valueOf(AppConfig.SERVER_HOST)).append(
						"api/transaction/findJournalAcc").toString();

				String result = "";
				try {
					result = HttpClientHelper.getDataFromServer(mContext, url,
							requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				Logger.w("andy", "<<<<<获取我的云币明细>>>>" + result);

				String errorMessage = "";
				MoneyDetailList mMoneyDetailList = null;
				super.onPostExecute(result);
				// An empty body skips parsing and ends with null data and an empty errorMessage.
				if (!TextUtils.isEmpty(result) && result != null) {
					int errorCode = 0;
					try {
						JSONObject jsonObject = new JSONObject(result);
						errorCode = jsonObject.getInt("errorCode");
						if (errorCode == 0) {
							Gson gs = new Gson();
							// Gson maps the whole response, so MoneyDetailList has to mirror the
							// top-level JSON.
							mMoneyDetailList = gs.fromJson(result,
									new TypeToken<MoneyDetailList>() {
									}.getType());
						} else if (errorCode == -999) {
							// Code -999 opens LoginActivity with isFinish set. The listener still
							// runs afterwards with null data and an empty errorMessage, so callers
							// must not treat that pair as a plain empty result.
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							intent.putExtra("isFinish", true);
							// No FLAG_ACTIVITY_NEW_TASK is set, so mContext must be an Activity
							// context for this start to succeed.
							mContext.startActivity(intent);
						} else {
							errorMessage = jsonObject.getString("errorMessage");
						}

					} catch (JSONException e) {
						// A malformed body still reaches the listener, with null data and an empty
						// message.
						e.printStackTrace();
					}
				}
				// Runs exactly once per request, whichever branch above was taken.
				dataCallBackListener.dataCallBack(mMoneyDetailList, errorMessage);
			};
		}.executeOnExecutor(mPool);
	}


	/**
	 * 获取我的云豆明细
	 * 
	 * @param mContext
	 *            Activity上下文
	 * @param requestparms
	 *            List<NameValuePair> 请求参数
	 * @param dataCallBackListener
	 *            MoneyDetailList 返回结果
	 */
	public void findJournalAcc(final Context mContext,
							   final List<NameValuePair> requestparms,
							   final DataCallBackErrorMessageListener dataCallBackListener) {
		new AsyncTask<String, Void, String>() {
			public String doInBackground(String... params) {

				String url = new StringBuilder(String.valueOf(AppConfig.SERVER_HOST)).append(
						"api/user/findJournalAcc").toString();

				String result = "";
				try {
					result = HttpClientHelper.getDataFromServer(mContext, url,
							requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;

			};

			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				Logger.w("black", "<<<<<获取我的云豆明细>>>>" + result);

				String errorMessage = "";
				MoneyDetailList mMoneyDetailList = null;
				super.onPostExecute(result);
				if (!TextUtils.isEmpty(result) && result != null) {
					int errorCode = 0;
					try {
						JSONObject jsonObject = new JSONObject(result);
						errorCode = jsonObject.getInt("errorCode");
						if (errorCode == 0) {
							Gson gs = new Gson();
							mMoneyDetailList = gs.fromJson(result,
									new TypeToken<MoneyDetailList>() {
									}.getType());
						} else if (errorCode == -999) {
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							intent.putExtra("isFinish", true);
							mContext.startActivity(intent);
						} else {
							errorMessage = jsonObject.getString("errorMessage");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				dataCallBackListener.dataCallBack(mMoneyDetailList, errorMessage);
			};
		}.executeOnExecutor(mPool);
	}



	/**
	 * 移除粉丝
	 * 
	 * @param mContext
	 *            Activity上下文
	 * @param requestparms
	 *            List<NameValuePair> 请求参数
	 * @param dataCallBackListener
	 *            String格式 返回结果
	 */
	public void deleteFoucs(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackListener dataCallBackListener) {
		new AsyncTask<String, Void, String>() {
			public String doInBackground(String... params) {

				String url = new StringBuilder(String.valueOf(AppConfig.SERVER_HOST)).append(
						"api/invCircle/deleteFoucs").toString();

				String result = "";
				try {
					result = HttpClientHelper.getDataFromServer(mContext, url,
							requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;

			};

			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				Logger.w("black", "<<<<<移除粉丝>>>>" + result);
				super.onPostExecute(result);
				if (!TextUtils.isEmpty(result) && result != null) {
					dataCallBackListener.dataCallBack(result);
				} else {
					dataCallBackListener.dataCallBack(null);
				}
			};
		}.executeOnExecutor(mPool);
	}

	/**
	 * 兑换奖品
	 * 
	 * @param mContext
	 *            Activity上下文
	 * @param requestparms
	 *            List<NameValuePair> 请求参数
	 * @param dataCallBackListener
	 *            String格式 返回结果
	 */
	public void exchange(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackListener dataCallBackListener) {
		new AsyncTask<String, Void, String>() {
			public String doInBackground(String... params) {

				String url = new StringBuilder(String.valueOf(AppConfig.SERVER_HOST)).append(
						"api/user/exchangeVipDay").toString();

				String data = "";
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url,
							requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data;

			};

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Logger.w("black", "<<<<<兑换奖品>>>>" + result);

				if (!TextUtils.isEmpty(result) && result != null) {
					dataCallBackListener.dataCallBack(result);
				} else {
					dataCallBackListener.dataCallBack(null);
				}
			};
		}.executeOnExecutor(mPool);
	}

	/**
	 * 邀请好友
	 * 
	 * @param mContext
	 *            Activity上下文
	 * @param requestparms
	 *            List<NameValuePair> 请求参数
	 * @param dataCallBackListener
	 *            String格式 返回结果
	 */
	public void getRegUrl(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackListener dataCallBackListener) {
		new AsyncTask<String, Void, String>() {
			public String doInBackground(String... params) {

				String url = new StringBuilder(String.valueOf(AppConfig.SERVER_HOST)).append(
						"api/user/recommendFriends").toString();

				String data = "";
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url,
							requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data;

			};

			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				Logger.w("black", "<<<<<邀请好友>>>>" + result);
				// isEmpty is also true for null, so this behaves like the checks in the other
				// String requests.
				if (!TextUtils.isEmpty(result)) {
					dataCallBackListener.dataCallBack(result);
				} else {
					dataCallBackListener.dataCallBack(null);
				}
			};
		}.executeOnExecutor(mPool);
	}

	/**
	 * 消息设置
	 * 
	 * @param mContext
	 *            Activity上下文
	 * @param requestparms
	 *            List<NameValuePair> 请求参数
	 * @param dataCallBackListener
	 *            String格式 返回结果
	 */
	public void updSwitch(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackListener dataCallBackListener) {
		new AsyncTask<String, Void, String>() {
			public String doInBackground(String... params) {

				String url = new StringBuilder(String.valueOf(AppConfig.SERVER_HOST)).append(
						"api/user/updSwitch").toString();

				String data = "";
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url,
							requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data;

			};

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Logger.w("black", "<<<<<消息设置>>>>" + result);

				if (!TextUtils.isEmpty(result)) {
					dataCallBackListener.dataCallBack(result);
				} else {
					dataCallBackListener.dataCallBack(null);
				}
			};
		}.executeOnExecutor(mPool);
	}

	/**
	 * 获取股票地雷
	 * 
	 * @param mContext
	 *            Activity上下文
	 * @param requestparms
	 *            List<NameValuePair> 请求参数
	 * @param dataCallBackListener
	 *            StockMineList 返回结果
	 */
	public void findBearishList(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		new AsyncTask<String, Void, String>() {
			public String doInBackground(String... params) {
				String url = new StringBuilder(String.valueOf(AppConfig.SERVER_HOST)).append(
						"api/security/findBearishList").toString();
				String data = "";
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url,
							requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data;

			};

			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				StockMineList mStockMineList = null;
				String errorMessage = "";

				Logger.w("black", "<<<<<股票地雷>>>>" + result);

				// A literal "null" body is handled like an empty one, giving null data and "".
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int errorCode = jsonObject.getInt("errorCode");

						// Code -2 is parsed the same as 0, so the listener gets a StockMineList
						// with an empty errorMessage for either code.
						if( errorCode == 0 || errorCode == -2 ){
							Gson gs = new Gson();
							mStockMineList = gs.fromJson(result,
									new TypeToken<StockMineList>() {
									}.getType());
						}else if (errorCode == -999) {
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							intent.putExtra("isFinish", true);
							// Same -999 handling as the other parsed requests: the login screen
							// opens and the listener still gets null data.
							mContext.startActivity(intent);
						}else {
							errorMessage = jsonObject.getString("errorMessage");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				dataCallBackListener.dataCallBack(mStockMineList, errorMessage);
			};
		}.executeOnExecutor(mPool);
	}
	/**
	 * 获取股票地雷
	 *
	 * @param mContext
	 *            Activity上下文
	 * @param requestparms
	 *            List<NameValuePair> 请求参数
	 * @param dataCallBackListener
	 *            StockMineList 返回结果
	 */
	public void findBearishFrcList(final Context mContext,
							 final List<NameValuePair> requestparms,
							 final DataCallBackErrorMessageListener dataCallBackListener) {
		new AsyncTask<String, Void, String>() {
			public String doInBackground(String... params) {
				String url = new StringBuilder(String.valueOf(AppConfig.SERVER_HOST)).append(
						"api/security/findBearishFrcList").toString();
				String data = "";
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url,
							requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data;

			};

			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				StockMineList mStockMineList = null;
				String errorMessage = "";

				Logger.w("black", "<<<<<股票地雷>>>>" + result);

				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int errorCode = jsonObject.getInt("errorCode");

						// As in findBearishList, codes 0 and -2 both yield a parsed StockMineList.
						if( errorCode == 0 || errorCode == -2 ){
							Gson gs = new Gson();
							mStockMineList = gs.fromJson(result,
									new TypeToken<StockMineList>() {
									}.getType());
						}else if (errorCode == -999) {
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							intent.putExtra("isFinish", true);
							mContext.startActivity(intent);
						}else {
							errorMessage = jsonObject.getString("errorMessage");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				dataCallBackListener.dataCallBack(mStockMineList, errorMessage);
			};
		}.executeOnExecutor(mPool);
	}


	/**
	 * 获取投顾信息
	 * 
	 * @param mContext
	 *            Activity上下文
	 * @param requestparms
	 *            List<NameValuePair> 请求参数
	 * @param dataCallBackListener
	 *            ConsultantInfo 返回结果
	 */
	public void getConsultant(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		new AsyncTask<String, Void, String>() {
			public String doInBackground(String... params) {
				String url = new StringBuilder(String.valueOf(AppConfig.SERVER_HOST)).append(
						"api/user/getConsultant").toString();
				String data = "";
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url,
							requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data;

			};

			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				ConsultantInfo mConsultantInfo = null;
				String errorMessage = "";

				Logger.w("black", "<<<<<投顾信息>>>>" + result);
				// Besides an empty or "null" body, a missing errorCode also ends in null data,
				// through the JSONException path.
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int errorCode = jsonObject.getInt("errorCode");

						if (errorCode == 0) {
							Gson gs = new Gson();
							mConsultantInfo = gs.fromJson(result,
									new TypeToken<ConsultantInfo>() {
									}.getType());
						} else if (errorCode == -999) {
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							intent.putExtra("isFinish", true);
							mContext.startActivity(intent);
						}else {
							errorMessage = jsonObject.getString("errorMessage");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				dataCallBackListener.dataCallBack(mConsultantInfo, errorMessage);
			};
		}.executeOnExecutor(mPool);
	}

	/**
	 * 获取内参金股服务列表
	 * 
	 * @param mContext
	 *            Activity上下文
	 * @param requestparms
	 *            List<NameValuePair> 请求参数
	 * @param dataCallBackListener
	 *            GoldenSerList 返回结果
	 */
	public void getServiceList(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		new AsyncTask<String, Void, String>() {
			public String doInBackground(String... params) {
				String url = new StringBuilder(String.valueOf(AppConfig.SERVER_HOST)).append(
						"api/hotspot/getServiceList").toString();

				String data = "";
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url,
							requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data;

			};

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				GoldenSerList mGoldenSerList = null;
				String errorMessage = "";

				Logger.w("black", "<<<<<内参金股服务列表>>>>" + result);
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int errorCode = jsonObject.getInt("errorCode");

						if (errorCode == 0) {
							Gson gs = new Gson();
							mGoldenSerList = gs.fromJson(result,
									new TypeToken<GoldenSerList>() {
									}.getType());
						} else if (errorCode == -999) {
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							intent.putExtra("isFinish", true);
							mContext.startActivity(intent);
						} else {
							errorMessage = jsonObject.getString("errorMessage");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				dataCallBackListener.dataCallBack(mGoldenSerList,errorMessage);
			};
		}.executeOnExecutor(mPool);
	}

	/**
	 * 反馈列表
	 * 
	 * @param mContext
	 *            Activity上下文
	 * @param requestparms
	 *            List<NameValuePair> 请求参数
	 * @param dataCallBackListener
	 *            FeekBackList 返回结果
	 */
	public void findSuggestionPage(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		new AsyncTask<String, Void, String>() {
			public String doInBackground(String... params) {

				// This request targets the V43 path of findSuggestionPage. FeekBackList has to
				// match that response shape, errorCode included.
				String url = new StringBuilder(String.valueOf(AppConfig.SERVER_HOST))
						.append("api/suggestion/findSuggestionPageV43")
						.toString();

				String result = "";
				try {
					result = HttpClientHelper.getDataFromServer(mContext, url,
							requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return result;

			};

			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				FeekBackList mBackResult=null;
				String errorMessage = "";
				Logger.w("black", "<<<<<反馈列表>>>>" + result);

				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int errorCode = jsonObject.getInt("errorCode");

						if (errorCode == 0) {
							Gson gs = new Gson();
							mBackResult = gs.fromJson(result,
									new TypeToken<FeekBackList>() {
									}.getType());
						} else if (errorCode == -999) {
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							intent.putExtra("isFinish", true);
							mContext.startActivity(intent);
						} else {
							errorMessage = jsonObject.getString("errorMessage");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				dataCallBackListener.dataCallBack(mBackResult,errorMessage);
			};
		}.executeOnExecutor(mPool);
	}

}
