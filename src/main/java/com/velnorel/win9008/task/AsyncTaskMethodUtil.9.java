package com.velnorel.win9008.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.entity.ExchangeObj;
import com.velnorel.win9008.entity.RankList;
import com.velnorel.win9008.entity.RecommList;
import com.velnorel.win9008.entity.SnappingInfo;
import com.velnorel.win9008.entity.UnivertyList;
import com.velnorel.win9008.entity.ViewPointBack;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends requests to the server on a background pool and passes the results
 * back to a callback.
 */
public class AsyncTaskMethodUtil {

	private static Context mContext = null;
	// Thread pool for the request tasks.
	private ExecutorService mPool = Executors.newFixedThreadPool(10);

	/**
	 * Receives the parsed entity or null, plus an error text that is empty unless the server
	 * replied with an errorCode other than 0 and -999. Both arguments are delivered on the main
	 * thread.
	 */
	public interface DataCallBackErrorMessageListener {
		public void dataCallBack(Object object, String errormessage);
	}

	/**
	 * Receives the raw response string, or null when the response was empty. No errorCode check is
	 * made before calling it.
	 */
	public interface DataCallBackListener {
		public void dataCallBack(Object object);
	}

	/**
	 * 投顾推荐
	 */
	public void consulantRecomm(final Context mContext,
			final List<NameValuePair> requestParams,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		AsyncTask<String, Void, String> mAsyncTask = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String mUrl = AppConfig.SERVER_HOST + "api/consultant/consulantRecomm";
				// A failed request leaves this as "". onPostExecute then treats it like an empty
				// reply and reports null with an empty message.
				String mResutl = "";
				try {
					mResutl = HttpClientHelper.getDataFromServer(mContext, mUrl, requestParams);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return mResutl;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				RecommList mBackResult = null;
				int mErrorCode = 0;
				String mErrorMessage = "";

				Logger.w("black", "<<<<<投顾推荐>>>>" + result);

				// A body that is literally the text "null" is treated the same as an empty body,
				// so no JSON parse is attempted.
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);

						// getInt throws JSONException when errorCode is missing or not numeric.
						// The catch below absorbs it, so the callback gets null and "".
						mErrorCode = jsonObject.getInt("errorCode");
						if (mErrorCode == 0) {
							Gson gson = new Gson();
							mBackResult = gson.fromJson(result,new TypeToken<RecommList>() {}.getType());
						} else if (mErrorCode == -999) {
							Intent mIntent = new Intent();
							mIntent.setClass(mContext, LoginActivity.class);
							mIntent.putExtra("isFinish", true);
							// mContext must be able to start activities. A non-Activity context
							// needs FLAG_ACTIVITY_NEW_TASK for this, and none is set here.
							mContext.startActivity(mIntent);
						} else {
							mErrorMessage = jsonObject.getString("errorMessage");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Runs on every path: success, server error, -999, empty reply and parse failure.
				// Callers must handle a null result.
				dataCallBackListener.dataCallBack(mBackResult, mErrorMessage);
			}
		};

		// Runs on this instance's own pool of 10 threads rather than AsyncTask's default serial
		// executor. Requests issued through one instance therefore run side by side, and callbacks
		// can arrive in any order. No arguments are passed, so doInBackground's params array is
		// empty.
		mAsyncTask.executeOnExecutor(mPool);
	}

	/**
	 * 排行
	 */
	public void getRankList(final Context mContext,
			final List<NameValuePair> requestParams,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		// Same flow as consulantRecomm. Only the endpoint and the RankList target type differ.
		AsyncTask<String, Void, String> mAsyncTask = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String url = AppConfig.SERVER_HOST + "api/consultant/rankList";
				String mResult = "";
				try {
					mResult = HttpClientHelper.getDataFromServer(mContext, url,requestParams);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return mResult;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				RankList mBackResult = null;
				int mErrorCode = 0;
				String mErrorMessage = "";

				Logger.w("black", "<<<<<排行>>>>" + result);

				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {

					try {

						JSONObject jsonObject = new JSONObject(result);
						mErrorCode = jsonObject.getInt("errorCode");
						if (mErrorCode == 0) {
							Gson gson = new Gson();
							mBackResult = gson.fromJson(result,new TypeToken<RankList>() {}.getType());
						} else if (mErrorCode == -999) {
							Intent mIntent = new Intent();
							mIntent.setClass(mContext, LoginActivity.class);
							mIntent.putExtra("isFinish", true);
							mContext.startActivity(mIntent);
						} else {
							mErrorMessage = jsonObject.getString("errorMessage");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				dataCallBackListener.dataCallBack(mBackResult, mErrorMessage);
			}
		};

		mAsyncTask.executeOnExecutor(mPool);
	}

	/**
	 * 投顾申请
	 */
	public void applyConsultan(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackListener dataCallBackListener) {
		// The reply is not parsed here. A non-empty body, including the text "null" or an error
		// payload, is handed over unchanged.
		AsyncTask<String, Void, String> mTask = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				String mUrl = AppConfig.SERVER_HOST + "api/consultant/postApply";
				String mResult = "";
				try {
					mResult = HttpClientHelper.getDataFromServer(mContext,mUrl, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return mResult;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Logger.w("black", "<<<<<投顾申请>>>>" + result);
				// The only check is for emptiness. A -999 reply does not open the login screen on
				// this path.
				if (!TextUtils.isEmpty(result)) {
					dataCallBackListener.dataCallBack(result);
				} else {
					dataCallBackListener.dataCallBack(null);
				}

			}
		};

		mTask.executeOnExecutor(mPool);
	}

	/**
	 * 获取我的云币
	 */
	public void getYunbi(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackListener dataCallBackListener) {
		// Any Exception from the request is absorbed, not only AppException. The result then stays
		// "" and the callback receives null.
		AsyncTask<String, Void, String> mTask = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				String mUrl = AppConfig.SERVER_HOST + "api/transaction/getYunbi";
				String mResult = "";
				try {
					mResult = HttpClientHelper.getDataFromServer(mContext,mUrl, requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return mResult;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Logger.w("black", "<<<<<获取我的云币>>>>" + result);
				if (!TextUtils.isEmpty(result) && result != null) {
					dataCallBackListener.dataCallBack(result);
				} else {
					dataCallBackListener.dataCallBack(null);
				}
			}
		};

		mTask.executeOnExecutor(mPool);
	}

	/**
	 * 修改投顾信息
	 */
	public void updateConsultant(Context mcContext,
			final List<NameValuePair> requestparms,
			final DataCallBackListener dataCallBackListener) {
		// Same raw-string flow as getYunbi, against the update endpoint.
		AsyncTask<String, Void, String> mTask = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				String mUrl = AppConfig.SERVER_HOST + "api/consultant/update";
				String mResult = "";
				try {
					mResult = HttpClientHelper.getDataFromServer(mContext,mUrl, requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return mResult;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Logger.w("black", "<<<<<修改投顾信息>>>>" + result);
				if (!TextUtils.isEmpty(result) && result != null) {
					dataCallBackListener.dataCallBack(result);
				} else {
					dataCallBackListener.dataCallBack(null);
				}
			}
		};

		mTask.executeOnExecutor(mPool);
	}

	/**
	 * 购买各种服务
	 */
	public void bugSer(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackListener dataCallBackListener) {
		// Unlike the other raw-string methods, this one reads errorCode so that -999 can open the
		// login screen.
		AsyncTask<String, Void, String> mTask = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				String mUrl = AppConfig.SERVER_HOST + "api/transaction/buySvc";
				String mResult = "";
				try {
					mResult = HttpClientHelper.getDataFromServer(mContext,mUrl, requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return mResult;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Logger.w("black", "<<<<<购买各种服务>>>>" + result);
				// When the result is empty, the listener is not called at all.
				if (!TextUtils.isEmpty(result) && result != null) {
					try {
						JSONObject obj = new JSONObject(result);
						int errorCode = obj.getInt("errorCode");
						// Only -999 is acted on. Every other errorCode is left for the caller to
						// read from the raw string.
						if (errorCode == -999) {
							Intent mIntent = new Intent();
							mIntent.setClass(mContext, LoginActivity.class);
							mIntent.putExtra("isFinish", true);
							mContext.startActivity(mIntent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The raw body is passed on even after a -999 redirect, or when the JSON could
					// not be parsed.
					dataCallBackListener.dataCallBack(result);
				}
			}
		};
		mTask.executeOnExecutor(mPool);
	}

	/**
	 * 获取对应等级兑换详情
	 */
	public void getExchangeList(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		// Same flow as consulantRecomm, mapping to ExchangeObj. Here only JSONException is caught
		// around the parse.
		AsyncTask<String, Void, String> mTask = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				String mUrl = AppConfig.SERVER_HOST + "api/user/getExchangeList";
				String mResult = "";
				try {
					mResult = HttpClientHelper.getDataFromServer(mContext,mUrl, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return mResult;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				ExchangeObj mExchangeObj = null;
				int mErrorCode = 0;
				String errorMessage = "";

				Logger.w("black", "获取对应的兑换(钻石、金牌)服务云币数:" + result);

				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
					try {

						JSONObject object = new JSONObject(result);
						mErrorCode = object.getInt("errorCode");

						if (mErrorCode == 0) {
							Gson gson = new Gson();
							mExchangeObj = gson.fromJson(result,new TypeToken<ExchangeObj>() {}.getType());
						} else if (mErrorCode == -999) {

							Intent mIntent = new Intent();
							mIntent.setClass(mContext, LoginActivity.class);
							mIntent.putExtra("isFinish", true);
							mContext.startActivity(mIntent);
						} else {
							errorMessage = object.getString("errorMessage");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				dataCallBackListener.dataCallBack(mExchangeObj, errorMessage);
			}
		};
		mTask.executeOnExecutor(mPool);
	}

	/**
	 * 获取对应的兑换服务云币数(消息中心)
	 */
	public void getExchangeListMessage(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		// Same flow as getExchangeList, against the message-centre endpoint.
		AsyncTask<String, Void, String> mTask = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				String mUrl = AppConfig.SERVER_HOST + "api/user/getExchangeListMessage";
				String mResult = "";
				try {
					mResult = HttpClientHelper.getDataFromServer(mContext,mUrl, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return mResult;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				ExchangeObj mExchangeObj = null;
				int mErrorCode = 0;
				String errorMessage = "";

				Logger.w("black", "获取对应的兑换服务云币数:"+ result);
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
					try {
						JSONObject object = new JSONObject(result);
						mErrorCode = object.getInt("errorCode");

						if (mErrorCode == 0) {
							Gson gson = new Gson();
							mExchangeObj = gson.fromJson(result,new TypeToken<ExchangeObj>() {}.getType());
						} else if (mErrorCode == -999) {
							Intent mIntent = new Intent();
							mIntent.setClass(mContext, LoginActivity.class);
							mIntent.putExtra("isFinish", true);
							mContext.startActivity(mIntent);
						} else {
							errorMessage = object.getString("errorMessage");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				dataCallBackListener.dataCallBack(mExchangeObj, errorMessage);
			}
		};
		mTask.executeOnExecutor(mPool);
	}

	/**
	 * 获取抢购区详细信息
	 */
	public void getSnappingArea(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		// Same flow as getExchangeList, mapping the reply to SnappingInfo.
		AsyncTask<String, Void, String> mTask = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				String mUrl = AppConfig.SERVER_HOST + "api/plnRecommend/get";
				String mResult = "";
				try {
					mResult = HttpClientHelper.getDataFromServer(mContext,mUrl, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return mResult;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				SnappingInfo mInfo = null;
				int mErrorCode = 0;
				String mErrorMessage = "";

				Logger.w("black", "抢购区详细信息:" + result);

				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {

					try {

						JSONObject object = new JSONObject(result);
						mErrorCode = object.getInt("errorCode");

						if (mErrorCode == 0) {
							Gson gson = new Gson();
							mInfo = gson.fromJson(result,new TypeToken<SnappingInfo>() {}.getType());
						} else if (mErrorCode == -999) {

							Intent mIntent = new Intent();
							mIntent.setClass(mContext, LoginActivity.class);
							mIntent.putExtra("isFinish", true);
							mContext.startActivity(mIntent);
						} else {
							mErrorMessage = object.getString("errorMessage");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				dataCallBackListener.dataCallBack(mInfo, mErrorMessage);
			}
		};
		mTask.executeOnExecutor(mPool);
	}

	/**
	 * 个人观点(我的投顾)
	 */
	public void getViewPointList(final Context mContext,
			final List<NameValuePair> requestPairs,
			final DataCallBackErrorMessageListener callBackErrorMessageListener) {
		// Same flow as getExchangeList, mapping the reply to ViewPointBack.
		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String mURL = AppConfig.SERVER_HOST + "api/opinion/findListByAccId";
				String mResult = "";
				try {
					mResult = HttpClientHelper.getDataFromServer(mContext,mURL, requestPairs);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return mResult;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				ViewPointBack mPointBack = null;
				int mErrorCode = 0;
				String mErrorMessage = "";

				Logger.w("black", "个人更多观点:" + result);
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {

					try {

						JSONObject object = new JSONObject(result);
						mErrorCode = object.getInt("errorCode");

						if (mErrorCode == 0) {
							Gson gson = new Gson();
							mPointBack = gson.fromJson(result,new TypeToken<ViewPointBack>() {}.getType());
						} else if (mErrorCode == -999) {

							Intent mIntent = new Intent();
							mIntent.setClass(mContext, LoginActivity.class);
							mIntent.putExtra("isFinish", true);
							mContext.startActivity(mIntent);
						} else {
							mErrorMessage = object.getString("errorMessage");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				callBackErrorMessageListener.dataCallBack(mPointBack,mErrorMessage);
			}
		};
		task.executeOnExecutor(mPool);
	}

	/**
	 * 可推荐大学列表(我的投顾)
	 */
	public void getUnivertyList(final Context mContext,
			final List<NameValuePair> requestPairs,
			final DataCallBackErrorMessageListener callBackErrorMessageListener) {
		// Same flow as getExchangeList, mapping the reply to UnivertyList.
		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String mURL = AppConfig.SERVER_HOST + "api/recommChanel/findUnivList";
				String mResult = "";
				try {
					mResult = HttpClientHelper.getDataFromServer(mContext,mURL, requestPairs);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return mResult;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				UnivertyList mList = null;
				int mErrorCode = 0;
				String mErrorMessage = "";

				Logger.w("black", "个人更多观点:" + result);
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {

					try {

						JSONObject object = new JSONObject(result);
						mErrorCode = object.getInt("errorCode");

						if (mErrorCode == 0) {
							Gson gson = new Gson();
							mList = gson.fromJson(result,new TypeToken<UnivertyList>() {}.getType());
						} else if (mErrorCode == -999) {

							Intent mIntent = new Intent();
							mIntent.setClass(mContext, LoginActivity.class);
							mIntent.putExtra("isFinish", true);
							mContext.startActivity(mIntent);
						} else {
							mErrorMessage = object.getString("errorMessage");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				callBackErrorMessageListener.dataCallBack(mList,mErrorMessage);
			}
		};
		task.executeOnExecutor(mPool);
	}

	/**
	 * 获取胜算100的id
	 */
	public void getVelnorelInfo(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackListener dataCallBackListener) {
		// Raw-string flow. The response body is handed to the caller unchanged, and the caller
		// extracts the id.
		AsyncTask<String, Void, String> mTask = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				String mUrl = AppConfig.SERVER_HOST + "api/plan/getHisPerformancePlnId";
				String mResult = "";
				try {
					mResult = HttpClientHelper.getDataFromServer(mContext,mUrl, requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return mResult;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Logger.w("black", "<<<<<胜算100id>>>>" + result);
				if (!TextUtils.isEmpty(result) && result != null) {
					dataCallBackListener.dataCallBack(result);
				} else {
					dataCallBackListener.dataCallBack(null);
				}
			}
		};

		mTask.executeOnExecutor(mPool);
	}

	/**
	 * 修改个人信息
	 */
	public void updateUserInfo(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackListener dataCallBackListener) {
		// Raw-string flow. Success or failure has to be read by the caller from the returned JSON.
		AsyncTask<String, Void, String> mTask = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				String mUrl = AppConfig.SERVER_HOST + "api/user/savePernInf";
				String mResult = "";
				try {
					mResult = HttpClientHelper.getDataFromServer(mContext,mUrl, requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return mResult;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Logger.w("black", "<<<<<修改个人信息>>>>" + result);
				if (!TextUtils.isEmpty(result) && result != null) {
					dataCallBackListener.dataCallBack(result);
				} else {
					dataCallBackListener.dataCallBack(null);
				}
			}
		};

		mTask.executeOnExecutor(mPool);
	}

	public interface ReqDataCallBackListener {
		public void dataCallBack(Object object, String message);
	}

}
