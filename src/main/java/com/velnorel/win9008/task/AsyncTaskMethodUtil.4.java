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
import com.velnorel.win9008.entity.BackTestingIntervalObject;
import com.velnorel.win9008.entity.CommptitionExample;
import com.velnorel.win9008.entity.Contestants;
import com.velnorel.win9008.entity.GetFollowdPlanExample;
import com.velnorel.win9008.entity.HomePageInfo;
import com.velnorel.win9008.entity.MasterPerson;
import com.velnorel.win9008.entity.MyFollowExample;
import com.velnorel.win9008.entity.PortfoDetailExample;
import com.velnorel.win9008.entity.Requests;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs server requests on a shared thread pool and returns the parsed results
 * through callbacks.
 */
public class AsyncTaskMethodUtil {

	/**
	 * Each instance owns its own pool of ten threads, so up to ten of its requests run at once.
	 * Callbacks still arrive on the main thread through onPostExecute, which is why they may touch
	 * views, show toasts or start activities.
	 */
	private ExecutorService mPool = Executors.newFixedThreadPool(10);

	/**
	 * The object is an Integer for AddFoucs: 0 when the server returned errorCode 0, otherwise -1.
	 * For getUpdatePlnScope and getPlanUpdate it is the raw response string, or null when the
	 * request threw AppException.
	 */
	public interface DataCallBackListener {
		public void dataCallBack(Object object);
	}

	/**
	 * Receives the parsed entity or list, or null. errorMessage is "" unless the server answered
	 * with a nonzero errorCode and supplied a message.
	 */
	public interface DataCallBackErrorMessageListener {
		public void dataCallBack(Object object, String errorMessage);
	}

	/**
	 * 加入竞赛请求
	 */
	public void joinContest(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		new AsyncTask<Object, Object, String>() {
			// Kept as a field because onPostExecute reads it again. It holds the same string that
			// doInBackground returns as result.
			String data = "";
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(Object... params) {
				String url = AppConfig.SERVER_HOST + "api/plan/joinContest";
				// On AppException the body stays "". onPostExecute then takes the empty branch and
				// reports null with an empty message.
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url,
							requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return data;
			}

			protected void onPostExecute(String result) {
				String errorMessage = "";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc", "AsyncTaskMethodUtil  joinContest  result ="
							+ result);
					CommptitionExample commptitionExample = null;
					// Starts at -1 so that an unparsable body or a missing errorCode neither
					// counts as success nor opens the login screen.
					int code = -1;
					try {
						JSONObject jsonObject = new JSONObject(data);
						code = jsonObject.getInt("errorCode");
						if (code == 0) {
							Gson gson = new Gson();
							commptitionExample = gson
									.fromJson(
											result,
											new TypeToken<CommptitionExample>() {
											}.getType());
						} else {
							errorMessage = jsonObject
									.getString("errorMessage");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (result != null) {
						// Code -999 opens LoginActivity with isFinish true. The callback below
						// still runs afterwards with a null result.
						if (code == -999) {
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							intent.putExtra("isFinish", true);
							mContext.startActivity(intent);
						}
					}

					dataCallBackListener
							.dataCallBack(commptitionExample, errorMessage);
				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}

			}
		}.executeOnExecutor(mPool);

	}

	/**
	 * 我的关注列表
	 */
	public void getFollowList(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		new AsyncTask<Object, Object, String>() {
			String data = "";
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(Object... params) {
				String url = AppConfig.SERVER_HOST + "api/user/findPlnCreaByMe";
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url,
							requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return data;
			}

			protected void onPostExecute(String result) {
				String errorMessage = "";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc",
							"AsyncTaskMethodUtil  getFollowList  result ="
									+ result);
					MyFollowExample myFollowExample = null;
					try {
						JSONObject jsonObject = new JSONObject(data);
						if (jsonObject.getInt("errorCode") == 0) {
							Gson gson = new Gson();
							myFollowExample = gson
									.fromJson(
											result,
											new TypeToken<MyFollowExample>() {
											}.getType());
						} else {
							errorMessage = jsonObject
									.getString("errorMessage");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(myFollowExample,
							errorMessage);
				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}

			}
		}.executeOnExecutor(mPool);

	}

	/**
	 * 获取用户回溯测试请求结果
	 */
	public void getRequetResultType(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... arg0) {
				String url = AppConfig.SERVER_HOST
						+ "api/backTest/getLastRequest";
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
				super.onPostExecute(result);
				Logger.w("jerome", "获取回溯测试信息：" + result);
				String errorMessage = "";
				// A body that is literally "null" is treated the same as an empty body.
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
					Requests requests = null;
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("errorCode") == 0) {
							Gson gson = new Gson();
							requests = gson.fromJson(result,
									new TypeToken<Requests>() {
									}.getType());
						} else {
							errorMessage = jsonObject
									.getString("errorMessage");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(requests, errorMessage);
				} else {
					Log.d("&&&", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			}
		};
		task.executeOnExecutor(mPool);
	}

	/**
	 * 获取可回溯的区间
	 */
	public void getBackTestingIntervalData(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... arg0) {
				String url = AppConfig.SERVER_HOST + "api/backTest/getTimeMap";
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
				super.onPostExecute(result);
				Logger.w("jerome", "获取回溯测试区间信息：" + result);
				String errorMessage = "";
				List<BackTestingIntervalObject> list = null;
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
					try {
						JSONObject object = new JSONObject(result);
						if (object.getInt("errorCode") == 0) {
							// The list is created only for errorCode 0, so null means failure and
							// an empty list means the server returned no intervals. If an element
							// lacks month or desc, the exception leaves the list with the elements
							// read before it.
							list = new ArrayList<BackTestingIntervalObject>();
							JSONArray array = object.getJSONArray("object");
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								BackTestingIntervalObject backTestingObject = new BackTestingIntervalObject();
								backTestingObject.setMonth(jsonObject
										.getString("month"));
								backTestingObject.setDesc(jsonObject
										.getString("desc"));
								list.add(backTestingObject);
							}
						} else {
							errorMessage = object.getString("errorMessage");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(list, errorMessage);
				} else {
					Log.d("&&&", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			}
		}.executeOnExecutor(mPool);
	}

	/**
	 * 校园投资大赛参赛者
	 */
	public void getCampusInvestmentContestant(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... arg0) {
				String url = AppConfig.SERVER_HOST
						+ "api/competition/getContentantInfo";
				String data = "";
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url,
							requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return data;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Logger.w("jerome", "校园投资大赛参赛者列表：" + result);
				String errorMessage = "";
				Contestants contestants = null;
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
					try {
						JSONObject object = new JSONObject(result);
						// Created after the body parses, so callers get null for unparsable JSON.
						// For any nonzero errorCode they get an empty Contestants instead.
						contestants = new Contestants();
						int code = object.getInt("errorCode");
						if (code == 0) {
							Gson gson = new Gson();
							contestants = gson
									.fromJson(result,
											new TypeToken<Contestants>() {
											}.getType());
						} else if (code == -999) {
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							intent.putExtra("isFinish", false);
							mContext.startActivity(intent);
						} else {
							errorMessage = object.getString("errorMessage");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(contestants, errorMessage);
				} else {
					Log.d("&&&", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			};
		}.executeOnExecutor(mPool);
	}

	/**
	 * 最赚钱达人
	 */
	public void getMakeMoneyMaster(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... arg0) {
				String url = AppConfig.SERVER_HOST
						+ "api/plan/findAllPlanPageList";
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
				super.onPostExecute(result);
				Logger.w("black", "最赚钱达人列表：" + result);
				String errorMessage = "";
				MasterPerson masterPerson = null;
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
					try {
						JSONObject object = new JSONObject(result);
						// Set before the code check, so a nonzero errorCode hands the callback an
						// empty MasterPerson, not null.
						masterPerson = new MasterPerson();
						if (object.getInt("errorCode") == 0) {
							Gson gson = new Gson();
							masterPerson = gson.fromJson(result,
									new TypeToken<MasterPerson>() {
									}.getType());
						} else {
							errorMessage = object.getString("errorMessage");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(masterPerson, errorMessage);
				} else {
					Log.d("&&&", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			};
		}.executeOnExecutor(mPool);
	}

	/**
	 * 加关注，取消关注
	 */
	public void AddFoucs(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackListener dataCallBackListener,
			final Integer type) {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... arg0) {
				String url;
				// type is unboxed here, so it must not be null. 1 follows; any other value cancels
				// the follow.
				if (type == 1) {
					url = AppConfig.SERVER_HOST + "api/invCircle/focus";
				} else {
					url = AppConfig.SERVER_HOST + "api/invCircle/cancalFoucs";
				}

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
				super.onPostExecute(result);
				int errorCode = -1;
				int code = -1;
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);

						// A missing errorCode throws before code is set. Both codes then stay -1,
						// so the callback receives -1 and no login screen opens.
						code = jsonObject.getInt("errorCode");
						if (code == 0) {
							errorCode = 0;
						} else {
							errorCode = -1;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (result != null) {
						// Code -999 opens LoginActivity with isFinish true. The callback still
						// receives -1 afterwards.
						if (code == -999) {
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							intent.putExtra("isFinish", true);
							mContext.startActivity(intent);
						}
					}
					dataCallBackListener.dataCallBack(errorCode);
				} else {
					Log.d("&&&", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(errorCode);
				}

			}
		}.executeOnExecutor(mPool);

	}

	/**
	 * 个人主页详情
	 */
	public void getPersonPage(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {

		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... arg0) {
				String url = AppConfig.SERVER_HOST + "api/user/getHomePage";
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
				super.onPostExecute(result);
				String errorMessage = "";
				HomePageInfo homePageInfo = null;
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
					try {
						Logger.w("black", "获取个人主页信息" + result);
						JSONObject object = new JSONObject(result);
						// Set after the body parses, so a nonzero errorCode, or a Gson failure,
						// passes an empty HomePageInfo rather than null.
						homePageInfo = new HomePageInfo();
						int code = object.getInt("errorCode");
						if (code == 0) {
							Gson gson = new Gson();
							homePageInfo = gson.fromJson(result,
									new TypeToken<HomePageInfo>() {
									}.getType());
						} else {
							errorMessage = object.getString("errorMessage");
							// The message is shown here and also passed to the callback, so
							// callers need not toast it again.
							if (!TextUtils.isEmpty(errorMessage)) {
								Toast.makeText(mContext, errorMessage,
										Toast.LENGTH_LONG).show();
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						// This toast covers both unparsable JSON and Gson failures.
						Toast.makeText(mContext, "数据异常", Toast.LENGTH_LONG)
								.show();
					}
				}
				// Unlike the other methods, there is no separate empty branch. An empty or "null"
				// body reaches the callback with null and "", without any toast.
				dataCallBackListener.dataCallBack(homePageInfo, errorMessage);
			}

		}.executeOnExecutor(mPool);
	}

	/**
	 * 获得组合详情
	 */
	public void getPortfoDetails(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		new AsyncTask<Object, Object, String>() {
			String data = "";
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(Object... params) {
				String url = AppConfig.SERVER_HOST + "api/plan/getPlanDetail";
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url,
							requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return data;
			}

			protected void onPostExecute(String result) {
				String errorMessage = "";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc",
							"AsyncTaskMethodUtil  getSharesList  result ="
									+ result);
					PortfoDetailExample portfoDetailExample = null;
					try {
						// Parses the field data, which holds the same text as result.
						JSONObject jsonObject = new JSONObject(data);

						if (jsonObject.getInt("errorCode") == 0) {
							Gson gson = new Gson();
							portfoDetailExample = gson
									.fromJson(
											result,
											new TypeToken<PortfoDetailExample>() {
											}.getType());
						} else {
							errorMessage = jsonObject
									.getString("errorMessage");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(portfoDetailExample,
							errorMessage);
				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}

			}
		}.executeOnExecutor(mPool);

	}

	/**
	 * 获得我的组合列表
	 */
	public void getPortfoListForLogin(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		new AsyncTask<Object, Object, String>() {
			String data = "";
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(Object... params) {
				String url = AppConfig.SERVER_HOST
						+ "api/plan/getFollowdPlan";
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url,
							requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return data;
			}

			protected void onPostExecute(String result) {
				String errorMessage = "";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc",
							"AsyncTaskMethodUtil  getPortfoListForLogin  result ="
									+ result);
					GetFollowdPlanExample getFollowdPlanExample = null;
					try {
						// Parses the field data, which holds the same text as result.
						JSONObject jsonObject = new JSONObject(data);

						if (jsonObject.getInt("errorCode") == 0) {
							Gson gson = new Gson();
							getFollowdPlanExample = gson
									.fromJson(
											result,
											new TypeToken<GetFollowdPlanExample>() {
											}.getType());
						} else {
							errorMessage = jsonObject
									.getString("errorMessage");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(getFollowdPlanExample,
							errorMessage);
				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}

			}
		}.executeOnExecutor(mPool);

	}

	/**
	 * 修改分享范围
	 */
	public void getUpdatePlnScope(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackListener dataCallBackListener) {
		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
			String returnStatus = "";
			@Override
			protected String doInBackground(String... arg0) {
				String url = AppConfig.SERVER_HOST+"api/plan/updatePlnScope";
				try {
					String data = HttpClientHelper.getDataFromServer(mContext,
							url, requestparms);
					returnStatus = data;
				} catch (AppException e) {
					e.printStackTrace();
					// Returns null rather than "", so the listener can tell a failed request from
					// an empty response.
					return null;
				}
				return returnStatus;
			}

			@Override
			protected void onPostExecute(String data) {
				Log.d("###", "plan  UpdatePlnScope = " + data);
				// The raw response is passed on unparsed, so the listener must read errorCode
				// itself.
				dataCallBackListener.dataCallBack(data);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

		};
		task.executeOnExecutor(mPool);
	}

	/**
	 * 修改组合
	 */
	public void getPlanUpdate(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackListener dataCallBackListener) {
		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
			String returnStatus = "";
			@Override
			protected String doInBackground(String... arg0) {
				String url = AppConfig.SERVER_HOST+"api/plan/updatePlan";
				try {
					String data = HttpClientHelper.getDataFromServer(mContext,
							url, requestparms);
					returnStatus = data;
				} catch (AppException e) {
					e.printStackTrace();
					// Returns null rather than "", so the listener can tell a failed request from
					// an empty response.
					return null;
				}
				return returnStatus;
			}

			@Override
			protected void onPostExecute(String data) {
				Log.d("###", "plan  update = " + data);
				// The raw response is passed on unparsed, so the listener must read errorCode
				// itself.
				dataCallBackListener.dataCallBack(data);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		};
		task.executeOnExecutor(mPool);
	}
}
