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
import com.velnorel.win9008.entity.GetOrdExample;
import com.velnorel.win9008.entity.HistoryOrder;
import com.velnorel.win9008.entity.HistoryOrderDetail;
import com.velnorel.win9008.entity.IndexExample;
import com.velnorel.win9008.entity.IndexPageInfo;
import com.velnorel.win9008.entity.MyselfRor;
import com.velnorel.win9008.entity.PositionList;
import com.velnorel.win9008.entity.SearchByName;
import com.velnorel.win9008.entity.SearchPersonByName;
import com.velnorel.win9008.util.CustomerHttpClient;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Runs server requests on a thread pool and passes the parsed results to callbacks.
 */
public class AsyncTaskMethodUtil {

	/**
	 * Shared by every request made through this instance, so at most 10 requests run at once and
	 * further ones wait in the pool's queue.
	 */
	private ExecutorService mPool = Executors.newFixedThreadPool(10);

	/**
	 * Receives the parsed entity, or null on any failure, along with the server's errorMessage.
	 * The message is "" when none was read.
	 */
	public interface DataCallBackErrorMessageListener{
		public void dataCallBack(Object object, String errorMessage);
	}
	
	/**
	 * Receives the raw response text, or null when it was empty or "null".
	 */
	public interface DataCallBackListener{
		public void dataCallBack(Object object);
	}
	/**
	 * 搜索组合
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void searchPlnByName(final Context mContext, 
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		// doInBackground runs on mPool. onPostExecute, and so the listener, runs on the main
		// thread. Using mPool rather than the default serial executor lets several requests
		// overlap.
		new AsyncTask<String, Void, String>() {
			protected String doInBackground(String... arg0) {
				String url = AppConfig.SERVER_HOST + "api/plan/searchPlnByName";
				
				String data = "";
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
				} catch (Exception e) {
					// A failed request is only printed. data stays "" and onPostExecute treats it
					// like an empty response.
					e.printStackTrace();
				}
				
				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Logger.w("black", "获取组合" + result);
				String errorMessage = "";
				SearchByName searchByName = null;
				// Empty text and the literal text "null" both count as no response.
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {

					try {
						JSONObject object = new JSONObject(result);
						// getInt throws when errorCode is missing or not a number. The catch then
						// leaves searchByName null and errorMessage "".
						int errorCode = object.getInt("errorCode");
						if (errorCode == 0) {
							Gson gson = new Gson();
							searchByName = gson.fromJson(result, new TypeToken<SearchByName>() {}.getType());
						}else {
							// getString throws when errorMessage is absent, which leaves
							// errorMessage "".
							errorMessage = object.getString("errorMessage");
						}
					} catch (Exception e) {
						Logger.w("black", "获取组合" + e.getMessage());
						e.printStackTrace();
					}
					// The listener is called once on every path. A null object means failure, and
					// an empty errorMessage means the failure was not reported by the server.
					dataCallBackListener.dataCallBack(searchByName,errorMessage);
					
				} else {
					dataCallBackListener.dataCallBack(searchByName,errorMessage);
				}

			}

		}.executeOnExecutor(mPool);
	}
	
	
	
	
	
	
	/**
	 * 搜索人名
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void searchUserByName(final Context mContext, 
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		new AsyncTask<String, Void, String>() {
			protected String doInBackground(String... arg0) {
				String url = AppConfig.SERVER_HOST + "api/acntPro/searchUserByName";
				
				String data = "";
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Logger.w("black", "获取人名" + result);
				String errorMessage = "";
				SearchPersonByName searchByName = null;
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {

					try {
						JSONObject object = new JSONObject(result);
						int errorCode = object.getInt("errorCode");
						if (errorCode == 0) {
							Gson gson = new Gson();
							// Mapped to SearchPersonByName only when errorCode is 0. Any other
							// code leaves it null and fills errorMessage instead.
							searchByName = gson.fromJson(result, new TypeToken<SearchPersonByName>() {}.getType());
						}else {
							errorMessage = object.getString("errorMessage");
						}
					} catch (Exception e) {
						Logger.w("black", "获取人名" + e.getMessage());
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(searchByName,errorMessage);
					
				} else {
					dataCallBackListener.dataCallBack(searchByName,errorMessage);
				}

			}

		}.executeOnExecutor(mPool);
	}
	
	
	
	/**
	 * 历史操作详情
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void getHistoryOpra(final Context mContext, 
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		new AsyncTask<String, Void, String>() {
			protected String doInBackground(String... arg0) {
				String data = "";
				String url = AppConfig.SERVER_HOST + "api/plan/getHistOper";
				
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Logger.w("black", "历史操作详情" + result);
				String errorMessage = "";
				HistoryOrder historyOrder = null;
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {

					try {
						// Unlike the other requests, errorCode is not checked here. The body is
						// mapped to HistoryOrder whatever its code, and errorMessage is read even
						// on success. Parsing comes first so that a missing errorMessage, which
						// makes getString throw, still leaves the parsed object in place.
						JSONObject object = new JSONObject(result);
						Gson gson = new Gson();
						historyOrder = gson.fromJson(result, new TypeToken<HistoryOrder>() {}.getType());
						errorMessage = object.getString("errorMessage");
					} catch (Exception e) {
						Logger.w("black", "历史操作详情" + e.getMessage());
						e.printStackTrace();
					}
				}
				// Called outside the check, so the listener fires exactly once even when the
				// response is empty, "null" or unparseable. In those cases historyOrder is null
				// and errorMessage is "".
				dataCallBackListener.dataCallBack(historyOrder , errorMessage);

			}

		}.executeOnExecutor(mPool);
	}

	
	
	/**
	 * 订单详情
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void getOrderDetail(final Context mContext, 
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		new AsyncTask<String, Void, String>() {
			protected String doInBackground(String... arg0) {
				String data = "";
				String url = AppConfig.SERVER_HOST + "api/plan/getOrdDetail";
				
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Logger.w("black", "订单操作详情" + result);
				String errorMessage = "";
				HistoryOrderDetail mHistoryOrderDetail = null;
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {

					try {
						JSONObject object = new JSONObject(result);
						int errorCode = object.getInt("errorCode");
						if (errorCode == 0) {
							Gson gson = new Gson();
							// Mapped only when errorCode is 0. Unlike getHistoryOpra, a nonzero
							// code yields no object at all.
							mHistoryOrderDetail = gson.fromJson(result, new TypeToken<HistoryOrderDetail>() {}.getType());
						}else {
							errorMessage = object.getString("errorMessage");
						}
						
					} catch (Exception e) {
						Logger.w("black", "订单操作详情" + e.getMessage());
						e.printStackTrace();
					}
				}
				dataCallBackListener.dataCallBack(mHistoryOrderDetail, errorMessage);

			}

		}.executeOnExecutor(mPool);
	}

	
	
	/**
	 * 获取新浪价格
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void getSinaCurrentPrice(final Context mContext, 
			final List<String> requestparms,
			final DataCallBackListener dataCallBackListener) {
		new AsyncTask<String, Void, String>() {
			protected String doInBackground(String... arg0) {
				String data = "";
				StringBuffer sb = new StringBuffer();

				// Joins the codes with commas, e.g. ["a", "b"] gives "list=a,b". An empty list
				// gives "list=".
				for (int i = 0; i < requestparms.size(); i++) {
					sb.append(requestparms.get(i));
					if (i != requestparms.size() - 1) {
						sb.append(",");
					}
				}
				String url = "http://hq.sinajs.cn/list=" + sb.toString();
				
				try {
					// This request goes to a fixed public address, not AppConfig.SERVER_HOST, and
					// through CustomerHttpClient instead of HttpClientHelper.
					data = CustomerHttpClient.getInstance().doGet(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Logger.w("black", "获取新浪价格数据：" + result);
				// The raw response text is passed on unparsed. null stands for an empty or "null"
				// response.
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {

					dataCallBackListener.dataCallBack(result);
				}else {
					dataCallBackListener.dataCallBack(null);
				}

			}

		}.executeOnExecutor(mPool);
	}

	
	
	/**
	 * 调仓换股
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void setRebalance(final Context mContext, 
			final List<NameValuePair> requestparms,
			final DataCallBackListener dataCallBackListener) {
		new AsyncTask<String, Void, String>() {
			protected String doInBackground(String... arg0) {
				String data = "";
				String url = AppConfig.SERVER_HOST + "api/order/manualRebalance";
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				
				return data;
				
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Logger.w("black", "调仓换股交易：" + result);
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {

					// The raw JSON is passed on unparsed, so the caller has to read errorCode
					// itself.
					dataCallBackListener.dataCallBack(result);
				}else {
					dataCallBackListener.dataCallBack(null);
				}

			}

		}.executeOnExecutor(mPool);
	}

	
	/**
	 * 检查组合，回调错误码
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void checkCrtPlan(final Context mContext, 
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		new AsyncTask<String, Void, String>() {
			protected String doInBackground(String... arg0) {
				String url = AppConfig.SERVER_HOST + "api/plan/checkCrtPlan";

				String data = "";
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Here the message starts as null, not "", so callers of this method must check
				// for null.
				String errorMessage = null;
				// The listener gets -1 when there is no response or when errorCode cannot be read.
				int code = -1;
				Logger.w("ghc", "checkCrtPlan" + result);
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {

					try {
						JSONObject object = new JSONObject(result);
						code = object.getInt("errorCode");
						if (code != 0) {
							// On -999 the login screen is started with isFinish set, and
							// errorMessage stays null. The listener is still called afterwards
							// with code -999.
							if(code == -999){
								Intent intent = new Intent();
								intent.setClass(mContext, LoginActivity.class);
								intent.putExtra("isFinish", true);
								mContext.startActivity(intent);
							}else{
								errorMessage = object.getString("errorMessage");
							}
						}
					} catch (Exception e) {
						Logger.w("ghc", "checkCrtPlan" + e.getMessage());
						e.printStackTrace();
					}
					
				}
				// The listener's object is the Integer error code, not a parsed entity.
				dataCallBackListener.dataCallBack(code, errorMessage);
			}
			}.executeOnExecutor(mPool);
	}

	
	/**
	 * 按组合获取订单详情
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void geOrdDtlByPlnId(final Context mContext, 
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		new AsyncTask<String, Void, String>() {
			protected String doInBackground(String... arg0) {
				String url = AppConfig.SERVER_HOST + "api/plan/geOrdDtlByPlnId";

				String data = "";
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				String errorMessage = "";
				GetOrdExample getOrdExample = null;
				Logger.w("ghc", "geOrdDtlByPlnId" + result);
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {

					try {
						JSONObject object = new JSONObject(result);
						int code = object.getInt("errorCode");
						if (code == 0) {
							Gson gson = new Gson();
							getOrdExample = gson.fromJson(result, new TypeToken<GetOrdExample>() {}.getType());
						}else {
							// On -999 the login screen is opened instead of reading errorMessage.
							// The listener still runs, with a null object and "".
							if(code == -999){
								Intent intent = new Intent();
								intent.setClass(mContext, LoginActivity.class);
								intent.putExtra("isFinish", true);
								mContext.startActivity(intent);
							}else{
								errorMessage = object.getString("errorMessage");
							}
						}
					} catch (Exception e) {
						Logger.w("ghc", "geOrdDtlByPlnId" + e.getMessage());
						e.printStackTrace();
					}
					
				}
				dataCallBackListener.dataCallBack(getOrdExample, errorMessage);
			}
			}.executeOnExecutor(mPool);
	}
	
	
	/**
	 * 组合持仓列表
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void findAssetByPlnId(final Context mContext, 
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		new AsyncTask<String, Void, String>() {
			protected String doInBackground(String... arg0) {
				String url = AppConfig.SERVER_HOST + "api/plan/findAssetByPlnId";
				
				String data = "";
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				String errorMessage = "";
				PositionList positionList = null;
				Logger.w("black", "获取组合持仓列表" + result);
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {

					try {
						JSONObject object = new JSONObject(result);
						int code = object.getInt("errorCode");
						if (code == 0) {
							Gson gson = new Gson();
							positionList = gson.fromJson(result, new TypeToken<PositionList>() {}.getType());
						}else {
							// On -999 the login screen is opened instead of reading errorMessage.
							// The listener still runs, with a null positionList and "".
							if(code == -999){
								Intent intent = new Intent();
								intent.setClass(mContext, LoginActivity.class);
								intent.putExtra("isFinish", true);
								mContext.startActivity(intent);
							}else{
								errorMessage = object.getString("errorMessage");
							}
						}
					} catch (Exception e) {
						Logger.w("black", "获取组合持仓列表" + e.getMessage());
						e.printStackTrace();
					}
					
				}
				dataCallBackListener.dataCallBack(positionList, errorMessage);
			}
			}.executeOnExecutor(mPool);
	}

	
	
	/**
	 * 我的列表
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void getIndexPlanMsg(final Context mContext, 
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		new AsyncTask<String, Void, String>() {
			protected String doInBackground(String... arg0) {
				String url = AppConfig.SERVER_HOST + "api/user/getIndexPlanMsg";
				
				String data = "";
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				String errorMessage = "";
				IndexExample indexExample = null;
				Logger.w("ghccc", "我的列表" + result);
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {

					try {
						JSONObject object = new JSONObject(result);
						// There is no -999 case here, so every nonzero code reads errorMessage.
						int code = object.getInt("errorCode");
						if (code == 0) {
							Gson gson = new Gson();
							indexExample = gson.fromJson(result, new TypeToken<IndexExample>() {}.getType());
						}else {
							errorMessage = object.getString("errorMessage");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				dataCallBackListener.dataCallBack(indexExample, errorMessage);
			}
			}.executeOnExecutor(mPool);
	}
	
	
	/**
	 * 我的首页
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void getIndexPage(final Context mContext, 
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		new AsyncTask<String, Void, String>() {
			protected String doInBackground(String... arg0) {
				String url = AppConfig.SERVER_HOST + "api/user/getIndexPage";
				
				String data = "";
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				String errorMessage = "";
				IndexPageInfo indexPageInfo = null;
				Logger.w("black", "我的首页" + result);
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {

					try {
						JSONObject object = new JSONObject(result);
						int code = object.getInt("errorCode");
						if (code == 0) {
							Gson gson = new Gson();
							indexPageInfo = gson.fromJson(result, new TypeToken<IndexPageInfo>() {}.getType());
						}else if(code != -999){
							errorMessage = object.getString("errorMessage");
						}
					} catch (Exception e) {
						Logger.w("black", "我的首页" + e.getMessage());
						e.printStackTrace();
					}
					
				}
				dataCallBackListener.dataCallBack(indexPageInfo, errorMessage);
			}
			}.executeOnExecutor(mPool);
	}
		
	
	
	/**
	 * 收益列表
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void findAccountPlanRorList(final Context mContext, 
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		new AsyncTask<String, Void, String>() {
			protected String doInBackground(String... arg0) {
				String url = AppConfig.SERVER_HOST + "api/plan/findAccountPlanRorList";
				
				String data = "";
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				String errorMessage = "";
				MyselfRor myselfRor = null;
				Logger.w("black", "我的收益" + result);
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {

					try {
						JSONObject object = new JSONObject(result);
						int code = object.getInt("errorCode");
						if (code == 0) {
							Gson gson = new Gson();
							myselfRor = gson.fromJson(result, new TypeToken<MyselfRor>() {}.getType());
						}else {
							// On -999 the login screen is opened instead of reading errorMessage.
							// The listener still runs, with a null myselfRor and "".
							if(code == -999){
								Intent intent = new Intent();
								intent.setClass(mContext, LoginActivity.class);
								intent.putExtra("isFinish", true);
								mContext.startActivity(intent);
							}else{
								errorMessage = object.getString("errorMessage");
							}
						}
					} catch (Exception e) {
						Logger.w("black", "我的收益" + e.getMessage());
						e.printStackTrace();
					}
					
				}
				dataCallBackListener.dataCallBack(myselfRor, errorMessage);
			}
			}.executeOnExecutor(mPool);
	}
	
}
