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
import com.velnorel.win9008.entity.InforAdsExample;
import com.velnorel.win9008.entity.InformaTionExample;
import com.velnorel.win9008.entity.MoreComment;
import com.velnorel.win9008.entity.MorePortfolio;
import com.velnorel.win9008.entity.PortfoCommentExample;
import com.velnorel.win9008.entity.WhactMeassgeList;
import com.velnorel.win9008.entity.WhactNoticeList;
import com.velnorel.win9008.entity.WhactRunningDay;
import com.velnorel.win9008.entity.WhactSetOfPlan;
import com.velnorel.win9008.entity.WhactStartDayListEntiy;
import com.velnorel.win9008.entity.WhactinvestmentList;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method starts one AsyncTask on this instance's pool. The network call runs in
 * doInBackground, while parsing and the callback run in onPostExecute on the main thread.
 */
public class AsyncTaskMethodUtil {

	/**
	 * Fixed pool of 10 threads, so at most ten requests of one instance run at once. Further calls
	 * queue until a thread is free. Each instance owns its own pool.
	 */
	private ExecutorService mPool = Executors.newFixedThreadPool(10);
	
	
	/**
	 * @Description 数据返回值回调
	 */
	public interface DataCallBackErrorMessageListener {
		/**
		 * Called once per request, on the main thread. data is null whenever the body is empty,
		 * cannot be parsed, or errorCode is not 0; getNewsPageList is the exception to the last
		 * case. errorMessage is "" unless the server sent a non-zero errorCode together with an
		 * errorMessage.
		 */
		public void dataCallBack(Object data, String errorMessage);
		
	}
	
	
	/**
	 * 查询调仓的通知
	 */
	public void getGetRbltipLst(final Context mContext, final List<NameValuePair> requestparms, final DataCallBackErrorMessageListener dataCallBackListener) {

		new AsyncTask<String, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			// Instance field of the task. It is written on the worker thread and handed back only
			// through the return value of doInBackground.
			String resultData = "";
		
			@Override
			protected String doInBackground(String... params) {
				// The path is appended directly to SERVER_HOST, so SERVER_HOST has to end with a
				// slash.
				String Url = AppConfig.SERVER_HOST + "api/msg/getRblTipLst";     
				try {
					
					// The caller's list is read on the worker thread, so it should stay unchanged
					// until the callback has run.
					resultData = HttpClientHelper.getDataFromServer(mContext, Url, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
					// Returning null instead of resultData. TextUtils.isEmpty treats null as
					// empty, so the callback gets null and "".
					return null;
				}

				return resultData;
			}

			@Override
			protected void onPostExecute(String result) {
				String errorMessage = "";
				// Null or empty bodies skip parsing, and the callback gets null and "".
				if (!TextUtils.isEmpty(result)) {
					Logger.d("获取调仓列表", "AsyncTaskMethodUtil  getMsgReadMsg  result =" + result);
					WhactMeassgeList whactMeassgeList = null;
					try {
						JSONObject jsonObject = new JSONObject(result);
						// getInt throws JSONException when errorCode is missing or not a number.
						// The catch below then leaves the result null and the message "".
						if (jsonObject.getInt("errorCode") == 0) {
							Gson gson = new Gson();
							// The whole body, envelope included, is mapped onto the entity. The
							// errorCode check runs first, so error bodies never reach Gson.
							whactMeassgeList  = gson.fromJson(result, new TypeToken<WhactMeassgeList>(){}.getType());
						}else{
							errorMessage = jsonObject.getString("errorMessage");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs whether or not parsing succeeded. whactMeassgeList stays null on any
					// error.
					dataCallBackListener.dataCallBack(whactMeassgeList, errorMessage);
				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			}
		}.executeOnExecutor(mPool);
	}
	
	/**
	 * 获取我的通知
	 */
	public void getNewMsgList(final Context mContext, final List<NameValuePair> requestparms, final DataCallBackErrorMessageListener dataCallBackListener) {

		new AsyncTask<String, Void, String>() {
			
			String resultData = "";
		
			@Override
			protected String doInBackground(String... params) {
				String Url = AppConfig.SERVER_HOST + "api/msg/getNewMsgList";     
				try {
					resultData = HttpClientHelper.getDataFromServer(mContext, Url, requestparms);
				} catch (AppException e) {
					// There is no return here, so the field's initial "" is returned. The empty
					// check in onPostExecute then sends the call to the null branch.
					e.printStackTrace();
				}

				return resultData;
			}

			@Override
			protected void onPostExecute(String result) {
				String errorMessage = "";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("获取我的通知", "AsyncTaskMethodUtil  getNewMsgList  result =" + result);
					WhactNoticeList whactNoticeList = null;
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("errorCode") == 0) {
							Gson gson = new Gson();
							whactNoticeList  = gson.fromJson(result, new TypeToken<WhactNoticeList>(){}.getType());
						}else{
							errorMessage = jsonObject.getString("errorMessage");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(whactNoticeList, errorMessage);
				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			}
		}.executeOnExecutor(mPool);
	}
	
	
	/**
	 * 获取某个组合的参数
	 */
	public void getSettingOfPln(final Context mContext, final List<NameValuePair> requestparms, final DataCallBackErrorMessageListener dataCallBackListener) {

		new AsyncTask<Object, Object, String>() {
			@Override
			protected void onPreExecute() {
			}
			String data = "";
		
			@Override
			protected String doInBackground(Object... params) {
				String Url = AppConfig.SERVER_HOST + "api/plan/getSettingOfPln";     
				try {
					data = HttpClientHelper.getDataFromServer(mContext, Url, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
					return null;
				}

				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				String errorMessage = "";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("获取某个组合的参数", "AsyncTaskMethodUtil  getSharesList  result =" + result);
					WhactSetOfPlan whactSetofplan = null;
					// Catching Exception also covers runtime errors thrown by Gson, so the
					// callback still runs, with null data.
					try {
						// data holds the same string as result, because doInBackground returns it.
						// When the request failed, result is empty and this line is not reached.
						JSONObject jsonObject = new JSONObject(data);
						if (jsonObject.getInt("errorCode") == 0) {
							Gson gson = new Gson();
							whactSetofplan = gson.fromJson(result, new TypeToken<WhactSetOfPlan>(){}.getType());
						}else{
							errorMessage = jsonObject.getString("errorMessage");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(whactSetofplan, errorMessage);
				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			}
		}.executeOnExecutor(mPool);
	}
		
	
	/**
	 * 获取运行日期
	 */
	public void getPlanRunDay(final Context mContext, final List<NameValuePair> requestparms, final DataCallBackErrorMessageListener dataCallBackListener) {

		new AsyncTask<String, Void, String>() {

			String data = "";
		
			@Override
			protected String doInBackground(String... params) {
				String Url = AppConfig.SERVER_HOST + "api/plan/getPlanRunDay";     
				try {
					data = HttpClientHelper.getDataFromServer(mContext, Url, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}

				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				String errorMessage = "";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("获取运行日期", "AsyncTaskMethodUtil  getSharesList  result =" + result);
					WhactRunningDay runningDay = null;
					try {
						JSONObject jsonObject = new JSONObject(data);
						if (jsonObject.getInt("errorCode") == 0) {
							Gson gson = new Gson();
							runningDay = gson.fromJson(result, new TypeToken<WhactRunningDay>(){}.getType());
						}else{
							errorMessage = jsonObject.getString("errorMessage");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(runningDay, errorMessage);
				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			}
		}.executeOnExecutor(mPool);
	}
	
	/**
	 * 获取 投资列表
	 */
	public void getRebalancerList( final Context mContext,final List<NameValuePair> requestparms, final DataCallBackErrorMessageListener dataCallBackListener) {

		new AsyncTask<String, Void, String>() {

			String data = "";
		
			@Override
			protected String doInBackground(String... params) {
				String Url = AppConfig.SERVER_HOST + "api/plan/getRebalancerList";     
				try {
					data = HttpClientHelper.getDataFromServer(mContext, Url, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				String errorMessage = "";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("获取投资列表", "AsyncTaskMethodUtil  getSharesList  result =" + result);
					WhactinvestmentList whactinvestmentList = null;
					try {
						JSONObject jsonObject = new JSONObject(data);
						if (jsonObject.getInt("errorCode") == 0) {
							Gson gson = new Gson();
							whactinvestmentList = gson.fromJson(result, new TypeToken<WhactinvestmentList>(){}.getType());
						}else{
							errorMessage = jsonObject.getString("errorMessage");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(whactinvestmentList, errorMessage);
				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			}
		}.executeOnExecutor(mPool);
	}
	
	/**
	 * 获取开始日期
	 */
	public void getStartDays(final Context mContext, final List<NameValuePair> requestparms, final DataCallBackErrorMessageListener dataCallBackListener) {

		new AsyncTask<String, Void, String>() {

			String data = "";
		
			@Override
			protected String doInBackground(String... params) {
				String Url = AppConfig.SERVER_HOST + "api/plan/getPlanStartDate";     
				try {
					data = HttpClientHelper.getDataFromServer(mContext, Url, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}

				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				String errorMessage = "";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("获取开始日期", "AsyncTaskMethodUtil  getSharesList  result =" + result);
					WhactStartDayListEntiy startdaylist = null;
					try {
						JSONObject jsonObject = new JSONObject(data);
						if (jsonObject.getInt("errorCode") == 0) {
							Gson gson = new Gson();
							startdaylist = gson.fromJson(result, new TypeToken<WhactStartDayListEntiy>(){}.getType());
						}else{
							errorMessage = jsonObject.getString("errorMessage");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(startdaylist, errorMessage);
				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			}
		}.executeOnExecutor(mPool);
	}
	
	/**
	 * 获取 广告
	 */
	public void getAdsList( final Context mContext,final List<NameValuePair> requestparms, final DataCallBackErrorMessageListener dataCallBackListener) {

		new AsyncTask<Object, Object, String>() {
			@Override
			protected void onPreExecute() {
			}
			String data = "";
		
			@Override
			protected String doInBackground(Object... params) {
				String Url = AppConfig.SERVER_HOST + "api/news/getAdsList";     
				try {
					data = HttpClientHelper.getDataFromServer(mContext, Url, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				String errorMessage = "";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc", "AsyncTaskMethodUtil  getAdsList  result =" + result);
					InforAdsExample inforAdsExample = null;
					try {
						JSONObject jsonObject = new JSONObject(data);
						if (jsonObject.getInt("errorCode") == 0) {
							Gson gson = new Gson();
							inforAdsExample = (InforAdsExample) gson.fromJson(result, new TypeToken<InforAdsExample>(){}.getType());
						}else{
							errorMessage = jsonObject.getString("errorMessage");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(inforAdsExample, errorMessage);
				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			}
		}.executeOnExecutor(mPool);
	}
	
	
	/**
	 * 获取资讯
	 */
	public void getNewsPageList( final Context mContext,final List<NameValuePair> requestparms, final DataCallBackErrorMessageListener dataCallBackListener) {

		new AsyncTask<Object, Object, String>() {
			@Override
			protected void onPreExecute() {
			}
			String data = "";
		
			@Override
			protected String doInBackground(Object... params) {
				String Url = AppConfig.SERVER_HOST + "api/news/finaMembNews";     
				try {
					data = HttpClientHelper.getDataFromServer(mContext, Url, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				String errorMessage = "";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc", "AsyncTaskMethodUtil  getNewsPageList  result =" + result);
					InformaTionExample informaTionExample = null;
					try {
						// errorCode is read from result and the message below from data. Both hold
						// the same string, since doInBackground returns data.
						int code =  new JSONObject(result).getInt("errorCode");
						JSONObject jsonObject = new JSONObject(data);
						Gson gson = new Gson();
						if (code == 0) {
							informaTionExample = gson.fromJson(result, new TypeToken<InformaTionExample>(){}.getType());
						}else if(code == -999){
							// not logged in: open the login screen
							Intent intent = new Intent();
							// Code -999 opens the login screen with isFinish set to true. The
							// callback still runs afterwards, with null data and "".
							intent.setClass(mContext, LoginActivity.class);
							intent.putExtra("isFinish", true);
							mContext.startActivity(intent);
							
						}else{
							// Unlike the other methods, a non-zero code other than -999 still maps
							// the body. The caller may then get both an object and an
							// errorMessage.
							informaTionExample = gson.fromJson(result, new TypeToken<InformaTionExample>(){}.getType());
							errorMessage = jsonObject.getString("errorMessage");
						}
							
					} catch (Exception e) {
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(informaTionExample, errorMessage);
				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			}
		}.executeOnExecutor(mPool);
	}
	
	/**
	 * 获取组合评论
	 */
	public void getPorlifComment(final Context mContext, final List<NameValuePair> requestparms, final DataCallBackErrorMessageListener dataCallBackListener) {

		new AsyncTask<Object, Object, String>() {
			@Override
			protected void onPreExecute() {
			}
			String data = "";
		
			@Override
			protected String doInBackground(Object... params) {
				String Url = AppConfig.SERVER_HOST + "api/plan/getCommentPage";     
				try {
					data = HttpClientHelper.getDataFromServer(mContext, Url, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}

				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				String errorMessage = "";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc", "AsyncTaskMethodUtil  getCommentList  result =" + result);
					PortfoCommentExample portfoCommentExample = null;
					try {
						JSONObject jsonObject = new JSONObject(data);
						if (jsonObject.getInt("errorCode") == 0) {
							Gson gson = new Gson();
							portfoCommentExample= (PortfoCommentExample) gson.fromJson(result, new TypeToken<PortfoCommentExample>(){}.getType());
						}else{
							errorMessage = jsonObject.getString("errorMessage");
						}
							
					} catch (Exception e) {
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(portfoCommentExample, errorMessage);
				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			}
		}.executeOnExecutor(mPool);
	}
	

	public void getPersonPlanPage( final Context mContext,final List<NameValuePair> requestparms, final DataCallBackErrorMessageListener dataCallBackListener) {

		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... arg0) {
				String data = "";
				String url = AppConfig.SERVER_HOST + "api/user/getPlanPage";

				// Any Exception is caught, not only AppException. On failure the initial "" is
				// returned.
				try {
					data = HttpClientHelper.getDataFromServer(mContext,url, requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Logger.w("black", "个人更多组合" + result);
				String errorMessage = "";
				MorePortfolio html = null;
				// The literal string "null" is treated the same as an empty body.
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
					try {
						JSONObject object = new JSONObject(result);
						if (object.getInt("errorCode") == 0) {
							Gson gson = new Gson();
							html = gson.fromJson(result, new TypeToken<MorePortfolio>() {}.getType());
						} else{
							errorMessage = object.getString("errorMessage");
						}
					} catch (Exception e) {
						Logger.w("black", "个人更多组合" + e.getMessage());
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(html, errorMessage);
				} else {
					// html is still null here, so this matches the null callback of the other
					// methods.
					dataCallBackListener.dataCallBack(html, errorMessage);
				}
			}

		}.executeOnExecutor(mPool);

	}
	
	
	public  void getPersonCommPage(final Context mContext, final List<NameValuePair> requestparms, final DataCallBackErrorMessageListener dataCallBackListener) {

		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... arg0) {
				String data = "";
				String url = AppConfig.SERVER_HOST + "api/user/getCommPage";

				try {
					data = HttpClientHelper.getDataFromServer(mContext,url, requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Logger.w("black", "个人更多评论" + result);
				String errorMessage = "";
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
						MoreComment html = null;
					try {
						JSONObject object = new JSONObject(result);
						if (object.getInt("errorCode") == 0) {
							Gson gson = new Gson();
							html = gson.fromJson(result, new TypeToken<MoreComment>() {}.getType());
						} else {
							errorMessage = object.getString("errorMessage");
						}
					} catch (Exception e) {
						Logger.w("black", "个人更多评论" + e.getMessage());
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(html, errorMessage);
				} else {
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			}

		}.executeOnExecutor(mPool);

	}
	
}
