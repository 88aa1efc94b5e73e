package com.velnorel.win9008.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.entity.Comment;
import com.velnorel.win9008.entity.CommentListEntiy;
import com.velnorel.win9008.entity.InfomaTionCommentExample;
import com.velnorel.win9008.entity.StockDetail;
import com.velnorel.win9008.util.CustomerHttpClient;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method starts a one-shot AsyncTask: the request runs on mPool and the listener is called
 * back from onPostExecute on the UI thread. A server errorCode of -999 means the login has
 * expired, and most methods then open LoginActivity with isFinish set.
 */
public class AsyncTaskMethodUtil {

	// 创建一个线程池，交由线程池统一管理
	private ExecutorService mPool = Executors.newFixedThreadPool(10);

	/**
	 * 删除计划
	 * 
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackErrorMessageListener
	 */
	public void deletePlan(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackErrorMessageListener) {
		AsyncTask<Object, Object, String> task = new AsyncTask<Object, Object, String>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(Object... params) {
				String url = new StringBuilder().append(AppConfig.SERVER_HOST)
						.append("api/plan/delete").toString();
				String data = "";
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url,
							requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				Log.d("###", "deletePlan result = " + result);
				int errorCode = -1;
				String errorMessage = "";
				if (!TextUtils.isEmpty(result)) {
					Logger.d(
							"ghc",
							"AsyncTaskMethodUtil  getCommentList  result ="
									+ result);
					CommentListEntiy commentListEntiy = null;
					try {
						// 先解析errorCode
						JSONObject jsonObject = new JSONObject(result);
						// errorCode is read before errorMessage. A response missing errorMessage
						// therefore throws after errorCode is set, which skips the -999 redirect.
						errorCode = jsonObject.getInt("errorCode");
						errorMessage = jsonObject.getString("errorMessage");
						if (errorCode == 0) {
							Gson gson = new Gson();
							// Only code 0 yields a parsed object. For -999, LoginActivity opens
							// and the listener still receives null with the server message.
							commentListEntiy = gson.fromJson(result,
									new TypeToken<CommentListEntiy>() {
									}.getType());
						} else if (errorCode == -999) {
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							intent.putExtra("isFinish", true);
							mContext.startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Called exactly once for a non-empty response, even when parsing failed; the
					// object is then null.
					dataCallBackErrorMessageListener.dataCallBack(
							commentListEntiy, errorMessage);

				} else {
					dataCallBackErrorMessageListener.dataCallBack(null,
							errorMessage);
				}
			}
		};
		task.executeOnExecutor(mPool);
	}

	/**
	 * 获取校验码接口
	 * 
	 * @param mContext
	 * @param rawParams
	 * @param dataCallBackListener
	 */
	public void getVerifyCode(final Context mContext,
			final Map<String, String> rawParams,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		AsyncTask<Object, Object, String> task = new AsyncTask<Object, Object, String>() {

			@Override
			protected String doInBackground(Object... args) {
				String url = new StringBuilder().append(AppConfig.SERVER_HOST)
						.append("api/getVerifyCodeNew").toString();
				Logger.w("&&&", url);
				String data = "";
				try {
					data = CustomerHttpClient.getInstance().doPost(url,
							rawParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					if (result != null && !"null".equals(result)
							&& !"".equals(result)) {
						Logger.w("&&&", result);
						JSONObject object = new JSONObject(result);
						// errorCode is compared as a string here. Only "0" and "-1" reach the
						// listener, so any other code ends with no callback at all.
						String errorCode = object.getString("errorCode");
						if (errorCode != null && !"".equals(errorCode)
								&& !"null".equals(errorCode)) {
							if ("0".equals(errorCode)) {
								Logger.w("&&&", "发送成功！");
								// Success passes a null object and the code "0" in the message
								// slot. The "-1" branch instead puts the server message in the
								// object slot and the code in the message slot.
								dataCallBackListener.dataCallBack(null,
										errorCode);
							} else if ("-1".equals(errorCode)) {
								Logger.w("&&&", "发送失败！");
								dataCallBackListener.dataCallBack(object
										.getString("errorMessage"), errorCode);
							}
						}
					} else {
						// An empty or literal "null" response only shows a toast and never calls
						// the listener.
						Toast.makeText(mContext, "发送失败", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.w("&&&", "出现异常");
					// Parse failures report the same shape as the "-1" branch: a failure text as
					// the object and "-1" as the code.
					dataCallBackListener.dataCallBack("发送失败", "-1");
				}
			}
		};
		task.executeOnExecutor(mPool);
	}

	/**
	 * 第三方登录接口
	 * 
	 * @param mContext
	 * @param rawParams
	 * @param dataCallBackListener
	 */
	public void otherLoginWay(final Context mContext,
			final Map<String, String> rawParams,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		AsyncTask<Object, Object, String> task = new AsyncTask<Object, Object, String>() {

			@Override
			protected String doInBackground(Object... args) {
				String url = new StringBuilder().append(AppConfig.SERVER_HOST)
						.append("api/otherLogon").toString();
				String data = "";
				try {
					data = CustomerHttpClient.getInstance().doPost(url,
							rawParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Logger.w("black", "第三方登录" + result);
				try {
					// An empty response ends without calling the listener.
					if (!TextUtils.isEmpty(result)) {
						JSONObject object = new JSONObject(result);
						if (object.getInt("errorCode") == 0) {
							JSONObject jsonObject = object
									.getJSONObject("object");
							// On success the listener gets the "object" member as a JSONObject and
							// a null message.
							dataCallBackListener.dataCallBack(jsonObject, null);
						} else {
							dataCallBackListener.dataCallBack(null,
									object.getString("errorMessage"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse failure reports a null object with an empty message.
					dataCallBackListener.dataCallBack(null, "");
				}
			}
		};
		task.executeOnExecutor(mPool);
	}

	/**
	 * 批量添加股票到自选
	 * 
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void addWatch(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackListener dataCallBackListener) {
		AsyncTask<Object, Object, Integer> task = new AsyncTask<Object, Object, Integer>() {
			Integer returnStatus = 0;

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Integer doInBackground(Object... params) {
				String url = new StringBuilder().append(AppConfig.SERVER_HOST)
						.append("api/watchList/batSave").toString();
				try {
					String data = HttpClientHelper.getDataFromServer(mContext,
							url, requestparms);

					// A non-zero server errorCode is passed straight to the listener. Transport
					// and JSON failures map to -1, which cannot be told apart from a server code
					// of -1.
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getInt("errorCode") != 0) {
						return jsonObject.getInt("errorCode");
					} else {
						returnStatus = 0;
					}
				} catch (AppException e) {
					e.printStackTrace();
					return -1;
				} catch (JSONException e) {
					e.printStackTrace();
					return -1;
				}
				return returnStatus;
			}

			@Override
			protected void onPostExecute(Integer result) {
				Log.d("###", "addWatch result = " + result);
				// The listener is still called after LoginActivity is started, so callers see -999
				// as well.
				if (result != null && result == -999) {
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					intent.putExtra("isFinish", true);
					mContext.startActivity(intent);
				}
				dataCallBackListener.dataCallBack(result);
			}
		};
		task.executeOnExecutor(mPool);
	}

	/**
	 * 添加单只股票到自选
	 * 
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void addSingleWatch(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackListener dataCallBackListener) {
		AsyncTask<Object, Object, Integer> task = new AsyncTask<Object, Object, Integer>() {
			Integer returnStatus = 0;

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Integer doInBackground(Object... params) {
				String url = new StringBuilder().append(AppConfig.SERVER_HOST)
						.append("api/watchList/save").toString();
				try {
					String data = HttpClientHelper.getDataFromServer(mContext,
							url, requestparms);

					// Same status handling as addWatch, but against the single-item save endpoint.
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getInt("errorCode") != 0) {
						return jsonObject.getInt("errorCode");
					} else {
						returnStatus = 0;
					}
				} catch (AppException e) {
					e.printStackTrace();
					return -1;
				} catch (JSONException e) {
					e.printStackTrace();
					return -1;
				}
				return returnStatus;
			}

			@Override
			protected void onPostExecute(Integer result) {
				Log.d("###", "addWatch result = " + result);
				if (result != null && result == -999) {
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					intent.putExtra("isFinish", true);
					mContext.startActivity(intent);
				}
				dataCallBackListener.dataCallBack(result);
			}
		};
		task.executeOnExecutor(mPool);
	}

	/**
	 * 资讯模块获取资讯评论列表
	 * 
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void getInfoCommentList(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		AsyncTask<Object, Object, String> task = new AsyncTask<Object, Object, String>() {
			String data = "";

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(Object... params) {
				String url = new StringBuilder().append(AppConfig.SERVER_HOST)
						.append("api/news/getCommentPage").toString();
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url,
							requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				String errorMessage = "";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc",
							"AsyncTaskMethodUtil  getInfoCommentList  result ="
									+ result);
					InfomaTionCommentExample infomaTionCommentExample = null;
					try {
						JSONObject jsonObject = new JSONObject(data);
						// Only code 0 produces a parsed object. Otherwise the server message is
						// passed on. If parsing throws, both stay at their defaults: null and "".
						if (jsonObject.getInt("errorCode") == 0) {
							Gson gson = new Gson();
							infomaTionCommentExample = gson.fromJson(result,
									new TypeToken<InfomaTionCommentExample>() {
									}.getType());
						} else {
							errorMessage = jsonObject
									.getString("errorMessage");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(infomaTionCommentExample,
							errorMessage);

				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			}
		};
		task.executeOnExecutor(mPool);
	}

	/**
	 * 资讯模块获取资讯评论列表（new）
	 * 
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void getInfoCommentListNew(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		AsyncTask<Object, Object, String> task = new AsyncTask<Object, Object, String>() {
			String data = "";

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(Object... params) {
				String url = new StringBuilder().append(AppConfig.SERVER_HOST)
						.append("api/news/getCommentPage").toString();
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url,
							requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				String errorMessage = "";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc",
							"AsyncTaskMethodUtil  getCommentList  result ="
									+ result);
					CommentListEntiy commentListEntiy = null;
					try {
						// Parses the task's data field, which holds the same string doInBackground
						// returned as result.
						JSONObject jsonObject = new JSONObject(data);
						if (jsonObject.getInt("errorCode") == 0) {
							Gson gson = new Gson();
							commentListEntiy = gson.fromJson(result,
									new TypeToken<CommentListEntiy>() {
									}.getType());

							List<String> list = new ArrayList<String>();
							JSONArray array = jsonObject
									.getJSONObject("object").getJSONArray(
											"result");

							// 用原始的cmmTimestamp覆盖每条评论的创建时间
							List<Comment> list2 = commentListEntiy.getObject()
									.getResult();
							for (int i = 0; i < list2.size(); i++) {
								// Overwrites each parsed comment's create date with the raw
								// cmmTimestamp at the same index, so this relies on Gson keeping
								// the JSON array order. If the array is shorter than the list,
								// getJSONObject throws, and the callback still gets the entity
								// with only the earlier comments updated.
								list2.get(i).setCmmCreateDate(
										array.getJSONObject(i).getString(
												"cmmTimestamp"));
							}
						} else {
							errorMessage = jsonObject
									.getString("errorMessage");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(commentListEntiy,
							errorMessage);

				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			}
		};
		task.executeOnExecutor(mPool);
	}

	/**
	 * 获取股票评论列表
	 * 
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void getCommentList(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		AsyncTask<Object, Object, String> task = new AsyncTask<Object, Object, String>() {
			String data = "";

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(Object... params) {
				String url = new StringBuilder().append(AppConfig.SERVER_HOST)
						.append("api/security/getCommentPage").toString();
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url,
							requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				String errorMessage = "";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc",
							"AsyncTaskMethodUtil  getCommentList  result ="
									+ result);
					CommentListEntiy commentListEntiy = null;
					try {
						JSONObject jsonObject = new JSONObject(data);
						// Code 0 yields the parsed list, any other code yields the server message,
						// and an exception leaves null and "".
						if (jsonObject.getInt("errorCode") == 0) {
							Gson gson = new Gson();
							commentListEntiy = gson.fromJson(result,
									new TypeToken<CommentListEntiy>() {
									}.getType());
						} else {
							errorMessage = jsonObject
									.getString("errorMessage");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(commentListEntiy,
							errorMessage);

				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			}
		};
		task.executeOnExecutor(mPool);
	}

	/**
	 * 保存计划
	 * 
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void saveAutoPlan(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		AsyncTask<Object, Object, String> asyncTask = new AsyncTask<Object, Object, String>() {

			@Override
			protected String doInBackground(Object... args) {
				String url = new StringBuilder().append(AppConfig.SERVER_HOST)
						.append("api/plan/saveAutoPlan").toString();
				String data = null;
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url,
							requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				String errorMessage = "";
				super.onPostExecute(result);
				try {
					// A null result from a failed request fails parsing here. The exception is
					// caught, and the listener receives null with "".
					JSONObject jsonObject = new JSONObject(result);
					// errorMessage is read first. A response without it throws and skips the -999
					// check below, and the listener still gets the raw string with "".
					errorMessage = jsonObject.getString("errorMessage");
					if (jsonObject.getInt("errorCode") == -999) {
						// 登录已失效
						SharePreferenceUtil share = new SharePreferenceUtil(
								mContext, "win9008LocalCache");
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						intent.putExtra("isFinish", true);
						// The go-back flag is stored in the local cache before LoginActivity
						// starts. This is the only method here that sets it on -999.
						share.setGoBack(true);
						mContext.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The listener always receives the raw response string, or null, and parses it
				// itself.
				dataCallBackListener.dataCallBack(result, errorMessage);
			}
		};
		asyncTask.executeOnExecutor(mPool);
	}

	/**
	 * 赢家计划-创建赢家计划
	 * 
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void WinnerCreatePlan(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		AsyncTask<Object, Object, String> asyncTask = new AsyncTask<Object, Object, String>() {
			String resultData = "";

			@Override
			protected String doInBackground(Object... args) {
				String url = new StringBuilder().append(AppConfig.SERVER_HOST)
						.append("api/plan/createWinnerPlan").toString();
				try {
					String data = HttpClientHelper.getDataFromServer(mContext,
							url, requestparms);
					resultData = data;
				} catch (AppException e) {
					e.printStackTrace();
					// An AppException yields null. Parsing in onPostExecute then fails, and the
					// listener gets null with "".
					return null;
				}

				return resultData;
			}

			@Override
			protected void onPostExecute(String result) {
				String errorMessage = "";
				super.onPostExecute(result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// As in saveAutoPlan, a missing errorMessage skips the -999 redirect.
					errorMessage = jsonObject.getString("errorMessage");
					if (jsonObject.getInt("errorCode") == -999) {
						// 登录已失效
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						intent.putExtra("isFinish", true);
						mContext.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dataCallBackListener.dataCallBack(result, errorMessage);
			}
		};
		asyncTask.executeOnExecutor(mPool);
	}

	/**
	 * 创建Unv计划
	 * 
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void createUnvPlan(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		AsyncTask<Object, Object, String> asyncTask = new AsyncTask<Object, Object, String>() {

			@Override
			protected String doInBackground(Object... args) {
				String url = new StringBuilder().append(AppConfig.SERVER_HOST)
						.append("api/plan/createUnvPlan").toString();
				String data = null;
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url,
							requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				String errorMessage = "";
				super.onPostExecute(result);
				try {
					// No -999 handling here: the listener gets the raw string and the message, if
					// present.
					JSONObject jsonObject = new JSONObject(result);
					errorMessage = jsonObject.getString("errorMessage");
				} catch (Exception e) {
					e.printStackTrace();
				}
				dataCallBackListener.dataCallBack(result, errorMessage);
			}
		};
		asyncTask.executeOnExecutor(mPool);
	}

	/**
	 * 获取股票详情信息
	 * 
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void getStockSecDetailInfo(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		AsyncTask<Object, Object, String> asyncTask = new AsyncTask<Object, Object, String>() {

			@Override
			protected String doInBackground(Object... args) {
				String url = new StringBuilder().append(AppConfig.SERVER_HOST)
						.append("api/security/getSecDetail").toString();
				String data = null;
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url,
							requestparms);
					Logger.w("获取股票详情的信息:", data);
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, including one while logging, leaves data null so the
					// empty-result branch runs.
					data = null;
				}
				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				String errorMessage = "";
				super.onPostExecute(result);
				if (!TextUtils.isEmpty(result)) {
					Logger.d("&&&",
							"AsyncTaskMethodUtil  getStockSecDetailInfo  result ="
									+ result);
					StockDetail stockDetail = null;
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("errorCode") == 0) {
							Gson gson = new Gson();
							// Gson parses only the "object" member, re-serialized by getString,
							// rather than the whole envelope.
							stockDetail = gson.fromJson(
									jsonObject.getString("object"),
									StockDetail.class);
						} else {
							errorMessage = jsonObject
									.getString("errorMessage");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// stockDetail stays null for non-zero codes or parse errors. errorMessage is
					// set only for non-zero codes.
					dataCallBackListener.dataCallBack(stockDetail, errorMessage);

				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			}
		};
		asyncTask.executeOnExecutor(mPool);
	}

	/**
	 * 回调接口（不返回错误消息）
	 */
	public interface DataCallBackListener {
		/**
		 * obj is an Integer status for the watch-list methods: 0 on success, the server code, or
		 * -1 on local failure.
		 */
		void dataCallBack(Object obj);
	}

	/**
	 * 回调接口（返回错误消息）
	 */
	public interface DataCallBackErrorMessageListener {
		/**
		 * The type of obj depends on the method: a parsed entity, a JSONObject, a raw response
		 * string, or a message string. It may be null on failure.
		 */
		void dataCallBack(Object obj, String errorMessage);
	}
}
