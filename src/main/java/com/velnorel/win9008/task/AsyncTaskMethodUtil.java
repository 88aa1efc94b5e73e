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
import com.velnorel.win9008.entity.CommerPriceDao;
import com.velnorel.win9008.entity.FollowExample;
import com.velnorel.win9008.entity.WhactConsultList;
import com.velnorel.win9008.entity.WhactStocktListEntiy;
import com.velnorel.win9008.util.CustomerHttpClient;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步加载数据的单例工具类，
 * 使用FixedThreadPool执行AsyncTask，
 * 通过DataCallBackListener / DataCallBackErrorMessageListener接口的dataCallBack方法返回数据
 */

public class AsyncTaskMethodUtil {
    private static AsyncTaskMethodUtil mAsyncTaskMethodUtil = null;
	private static Context mContext = null;
	/**
	 * Ten fixed threads: at most ten requests run at once and later ones wait in the pool's queue.
	 * Passing this pool to executeOnExecutor runs them in parallel rather than on AsyncTask's
	 * default serial executor.
	 */
	private ExecutorService mPool = Executors
			.newFixedThreadPool(10);

	private AsyncTaskMethodUtil() {
	}

	/**
	 * Every call overwrites the static context, even when the instance already exists. The request
	 * methods take their own context argument and use that one instead.
	 */
	public static AsyncTaskMethodUtil getInstances(Context context) {
		mContext = context;
		if (mAsyncTaskMethodUtil == null) {
			synchronized (AsyncTaskMethodUtil.class) {
				if (mAsyncTaskMethodUtil == null) {
					mAsyncTaskMethodUtil = new AsyncTaskMethodUtil();
				}
			}
		}
		return mAsyncTaskMethodUtil;
	}
	
	

	// 获取自选股列表
	public void getWatchList(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		// doInBackground runs on a pool thread. onPostExecute runs on the main thread, so the
		// callback and any startActivity happen there.
		new AsyncTask<Object, Object, String>() {
			String data = "";

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(Object... params) {
				// A network failure in getDataFromServer is only printed, and the initial "" is
				// returned, which takes the empty-result branch.
				String url = AppConfig.SERVER_HOST + "api/watchList/getWatchlist";
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url,
							requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return data;
			}

			/**
			 * 对返回数据进行解析
			 */
			@Override
			protected void onPostExecute(String result) {
				String errorMessage = "";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc", "AsyncTaskMethodUtil  getWatchList  result ="
							+ result);
					WhactStocktListEntiy whactStocktListEntiy = null;
					try {
						// Parses data rather than result. Both hold the same string, because
						// doInBackground returns data unchanged.
						JSONObject jsonObject = new JSONObject(data);
						if (jsonObject.getInt("errorCode") == 0) {
							Gson gson = new Gson();
							whactStocktListEntiy = (WhactStocktListEntiy) gson.fromJson(
									result,
									new TypeToken<WhactStocktListEntiy>() {
									}.getType());
								// The list is written to the "win9008LocalCache" preferences only
								// when it is non-null, so an empty reply leaves the previous
								// cached list in place.
								if(whactStocktListEntiy.getObject().getList() != null){
								SharePreferenceUtil share = new SharePreferenceUtil(
										mContext, "win9008LocalCache");
								Gson mGson = new Gson();
								String olddata = mGson.toJson(whactStocktListEntiy
										.getObject().getList());
								share.setWhtchHomeList(olddata);
							
							}
						}else if(jsonObject.getInt("errorCode") == -999){
							errorMessage = jsonObject.getString("errorMessage");
							if(result != null&&jsonObject.getInt("errorCode") == -999){
								Intent intent = new Intent();
								intent.setClass(mContext, LoginActivity.class);
								intent.putExtra("isFinish", true);
								mContext.startActivity(intent);
							}
						} else {
							errorMessage = jsonObject.getString("errorMessage");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(whactStocktListEntiy,errorMessage);
				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null,errorMessage);
				}
			}
		}.executeOnExecutor(mPool);
	}

	// 获取自选股相关证券
	public void getWatchConsultList(final Map<String,String > requestMap,
			final DataCallBackListener dataCallBackListener) {
		new AsyncTask<Object, Object, String>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(Object... params) {
				// Unlike the other requests, this one sends a Map through CustomerHttpClient.doGet
				// rather than HttpClientHelper.
				String url = AppConfig.SERVER_HOST
						+ "api/watchList/getReferenceSec";
				return CustomerHttpClient.getInstance().doGet(url,requestMap);
			}

			/**
			 * 对返回数据进行解析
			 */
			@Override
			protected void onPostExecute(String result) {
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc",
							"AsyncTaskMethodUtil  getWatchConsultList  result ="
									+ result);
					WhactConsultList whactConsultList = null;
					// The errorCode is not checked, so an error reply is still handed to Gson. The
					// callback gets null only for an empty reply or when parsing throws.
					try {
						Gson gson = new Gson();
						whactConsultList = (WhactConsultList) gson.fromJson(
								result, new TypeToken<WhactConsultList>() {
								}.getType());
					} catch (Exception e) {
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(whactConsultList);
				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null);
				}

			}
		}.executeOnExecutor(mPool);
	}
	
	
	public void followProf(Context mContext,final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		new AsyncTask<Object, Object, String>() {

			@Override
			protected void onPreExecute() {
				
			}
			
			@Override
			protected String doInBackground(Object... params) {
				String url = AppConfig.SERVER_HOST + "api/plan/follow";
				String data= "";
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return data;
			}
			@Override
			protected void onPostExecute(String result) {
				Log.d("###", "followProf result = " + result);
				String errorMessage = "";
				FollowExample followExample = new FollowExample();
				if(!TextUtils.isEmpty(result))
				try {
					JSONObject jsonObject = new JSONObject(result);
					// errorMessage is read before errorCode. A reply without errorMessage goes to
					// the catch branch and returns the empty FollowExample.
					errorMessage = jsonObject.getString("errorMessage");
					// On -999 only the login screen opens and dataCallBack is never called, so
					// callers must not wait for it in that case.
					if(jsonObject.getInt("errorCode") == -999){
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						intent.putExtra("isFinish", true);
						mContext.startActivity(intent);
					}
					else
					{
						Gson gson = new Gson();
						followExample = (FollowExample) gson.fromJson(
								result,
								new TypeToken<FollowExample>() {
								}.getType());
					
						dataCallBackListener.dataCallBack(followExample,errorMessage);
					}
				} catch (JSONException e) {
					dataCallBackListener.dataCallBack(followExample,errorMessage);
					e.printStackTrace();
				}
				else
				{
					dataCallBackListener.dataCallBack(followExample,errorMessage);
				}
			}
		}.executeOnExecutor(mPool);
	}
	
public void savePlan(Context mContext,final List<NameValuePair> requestparms,
		final DataCallBackErrorMessageListener dataCallBackListener) {
	new AsyncTask<Object, Object, String>() {
		// The result is reported as the server's errorCode and errorMessage, both read from the
		// raw reply without parsing it into an entity.
		Integer returnStatus = 0;

		@Override
		protected void onPreExecute() {
			
		}
		
		@Override
		protected String doInBackground(Object... params) {
			String url = AppConfig.SERVER_HOST + "api/plan/editAssets";
			String data = "";
			try {
				data = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return data;
		}
		@Override
		protected void onPostExecute(String result) {
			Log.d("###", "addWatch result = " + result);
			Integer errorCode = 0; 
			String errorMeg = "";
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Both fields are read in one try. If errorCode parses but errorMessage is
				// missing, the code is kept and the message stays "".
				errorCode = jsonObject.getInt("errorCode");
				errorMeg = jsonObject.getString("errorMessage");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			dataCallBackListener.dataCallBack(errorCode,errorMeg);
		}
	}.executeOnExecutor(mPool);
}

public void addInfomaTionPraise(Context mContext,
		final List<NameValuePair> requestparms,
		final DataCallBackErrorMessageListener dataCallBackListener) {
	new AsyncTask<Object, Object, String>() {
		String data = "";

		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected String doInBackground(Object... params) {

			String url = AppConfig.SERVER_HOST + "api/news/praise";
			try {
				data = HttpClientHelper.getDataFromServer(mContext, url,
						requestparms);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return data;
		}

		/**
		 * 对返回数据进行解析
		 */
		@Override
		protected void onPostExecute(String result) {
			String errorMessage = "";
			if (!TextUtils.isEmpty(result)) {
				Logger.d("ghc",
						"AsyncTaskMethodUtil  pushComment  result =" + result);
				CommerPriceDao commerPriceDao = null;
				try {

					// The praise-style methods neither check errorCode nor redirect to login. The
					// caller reads the outcome from the CommerPriceDao and the message.
					JSONObject jsonObject = new JSONObject(data);
					Gson gson = new Gson();
					commerPriceDao = (CommerPriceDao) gson.fromJson(result,
							new TypeToken<CommerPriceDao>() {
							}.getType());
					// Read after Gson. If Gson throws, the DAO stays null and the message stays
					// empty. If only errorMessage is missing, the DAO is kept and the message is
					// "".
					errorMessage = jsonObject.getString("errorMessage");

				} catch (Exception e) {

					e.printStackTrace();

				}
				dataCallBackListener.dataCallBack(commerPriceDao, errorMessage);

			} else {
				Log.d("###", "AsyncTaskMethodUtil result = null");
				dataCallBackListener.dataCallBack(null, errorMessage);
			}

		}
	}.executeOnExecutor(mPool);
}

public void addPraiseNew(final int flag,Context mContext,
		final List<NameValuePair> requestparms,
		final DataCallBackErrorMessageListener dataCallBackListener) {
	new AsyncTask<Object, Object, String>() {
		String data = "";

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object... params) {
			String url;
			// flag 0 selects the security praise endpoint. Any other value, not just 1, selects
			// the news praise endpoint.
			if(flag == 0 ){
				url = AppConfig.SERVER_HOST + "api/security/praise";
			}else{
				url = AppConfig.SERVER_HOST + "api/news/praise";
			}
			try {
				data = HttpClientHelper.getDataFromServer(mContext, url,
						requestparms);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return data;
		}

		/**
		 * 对返回数据进行解析
		 */
		@Override
		protected void onPostExecute(String result) {
			String errorMessage = "";
			if (!TextUtils.isEmpty(result)) {
				Logger.d("ghc",
						"AsyncTaskMethodUtil  pushComment  result =" + result);
				CommerPriceDao commerPriceDao = null;
				try {

					JSONObject jsonObject = new JSONObject(data);
					Gson gson = new Gson();
					commerPriceDao = (CommerPriceDao) gson.fromJson(result,
							new TypeToken<CommerPriceDao>() {
							}.getType());
					errorMessage = jsonObject.getString("errorMessage");

				} catch (Exception e) {

					e.printStackTrace();

				}
				dataCallBackListener.dataCallBack(commerPriceDao, errorMessage);

			} else {
				Log.d("###", "AsyncTaskMethodUtil result = null");
				dataCallBackListener.dataCallBack(null, errorMessage);
			}

		}
	}.executeOnExecutor(mPool);
}


public void addPraise(Context mContext,
		final List<NameValuePair> requestparms,
		final DataCallBackErrorMessageListener dataCallBackListener) {
	new AsyncTask<Object, Object, String>() {
		String data = "";

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object... params) {

			String url = AppConfig.SERVER_HOST + "api/security/praise";
			try {
				data = HttpClientHelper.getDataFromServer(mContext, url,
						requestparms);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return data;
		}

		/**
		 * 对返回数据进行解析
		 */
		@Override
		protected void onPostExecute(String result) {
			String errorMessage = "";
			if (!TextUtils.isEmpty(result)) {
				Logger.d("ghc",
						"AsyncTaskMethodUtil  pushComment  result =" + result);
				CommerPriceDao commerPriceDao = null;
				try {

					JSONObject jsonObject = new JSONObject(data);
					Gson gson = new Gson();
					commerPriceDao = (CommerPriceDao) gson.fromJson(result,
							new TypeToken<CommerPriceDao>() {
							}.getType());
					errorMessage = jsonObject.getString("errorMessage");

				} catch (Exception e) {

					e.printStackTrace();

				}
				dataCallBackListener.dataCallBack(commerPriceDao, errorMessage);

			} else {
				Log.d("###", "AsyncTaskMethodUtil result = null");
				dataCallBackListener.dataCallBack(null, errorMessage);
			}

		}
	}.executeOnExecutor(mPool);
}

public void presentYunBi(Context mContext,
		final List<NameValuePair> requestparms,
		final DataCallBackErrorMessageListener dataCallBackListener) {
	new AsyncTask<Object, Object, String>() {
		String data = "";

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object... params) {

			String url = AppConfig.SERVER_HOST + "api/acnt/presentYunBi";
			try {
				data = HttpClientHelper.getDataFromServer(mContext, url,
						requestparms);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return data;
		}

		/**
		 * 对返回数据进行解析
		 */
		@Override
		protected void onPostExecute(String result) {
			String errorMessage = "";
			if (!TextUtils.isEmpty(result)) {
				Logger.d("ghc",
						"AsyncTaskMethodUtil  presentYunBi  result =" + result);
				CommerPriceDao commerPriceDao = null;
				try {

					JSONObject jsonObject = new JSONObject(data);
					Gson gson = new Gson();
					commerPriceDao = (CommerPriceDao) gson.fromJson(result,
							new TypeToken<CommerPriceDao>() {
							}.getType());
					errorMessage = jsonObject.getString("errorMessage");

				} catch (Exception e) {

					e.printStackTrace();

				}
				dataCallBackListener.dataCallBack(commerPriceDao, errorMessage);

			} else {
				Logger.d("ghc",
						"AsyncTaskMethodUtil result = null");
				dataCallBackListener.dataCallBack(null, errorMessage);
			}

		}
	}.executeOnExecutor(mPool);
}

public void addPorfolPraise(Context mContext,
		final List<NameValuePair> requestparms,
		final DataCallBackErrorMessageListener dataCallBackListener) {
	new AsyncTask<Object, Object, String>() {
		String data = "";

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object... params) {

			String url = AppConfig.SERVER_HOST + "api/plan/praise";
			try {
				data = HttpClientHelper.getDataFromServer(mContext, url,
						requestparms);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return data;
		}

		/**
		 * 对返回数据进行解析
		 */
		@Override
		protected void onPostExecute(String result) {
			String errorMessage = "";
			if (!TextUtils.isEmpty(result)) {
				Logger.d("ghc",
						"AsyncTaskMethodUtil  pushComment  result =" + result);
				CommerPriceDao commerPriceDao = null;
				try {

					JSONObject jsonObject = new JSONObject(data);
					Gson gson = new Gson();
					commerPriceDao = (CommerPriceDao) gson.fromJson(result,
							new TypeToken<CommerPriceDao>() {
							}.getType());
					errorMessage = jsonObject.getString("errorMessage");

				} catch (Exception e) {

					e.printStackTrace();

				}
				dataCallBackListener.dataCallBack(commerPriceDao, errorMessage);

			} else {
				Log.d("###", "AsyncTaskMethodUtil result = null");
				dataCallBackListener.dataCallBack(null, errorMessage);
			}

		}
	}.executeOnExecutor(mPool);
}

	
	
public void submitSuggestion(Context mContext,final List<NameValuePair> requestparms,
		final DataCallBackListener dataCallBackListener) {
	new AsyncTask<Object, Object, Integer>() {
		// Only 0 is ever stored here. Every failure path returns -1 directly instead.
		Integer returnStatus = 0;

		@Override
		protected void onPreExecute() {
			
		}
		
		@Override
		protected Integer doInBackground(Object... params) {
			String url = AppConfig.SERVER_HOST + "api/suggestion/save";
			try {
				String data = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
				JSONObject jsonObject = new JSONObject(data);
				// Collapses every outcome to 0 or -1: any non-zero errorCode, a failed request or
				// an unparsable reply all give -1.
				if (jsonObject.getInt("errorCode") != 0) {
					return -1;
				}
				returnStatus = 0;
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
			Log.d("###", "submitSuggestion result = " + result);
			dataCallBackListener.dataCallBack(result);
		}
	}.executeOnExecutor(mPool);
}

public void sumbitCrtContactInfo(Context mContext,final List<NameValuePair> requestparms,
		final DataCallBackListener dataCallBackListener) {
	new AsyncTask<Object, Object, String>() {
		String rusultData = "";
		@Override
		protected String doInBackground(Object... params) {
			String url = AppConfig.SERVER_HOST + "api/suggestion/crtContactInfo";
			try {
				String data = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
				rusultData = data;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return rusultData;
		}
		@Override
		protected void onPostExecute(String result) {
			dataCallBackListener.dataCallBack(result);
		}
	}.executeOnExecutor(mPool);
}
	public void deleteWatch(Context mContext,final List<NameValuePair> requestparms,
			final DataCallBackListener dataCallBackListener) {
		new AsyncTask<Object, Object, Integer>() {
			// The task's result is 0 when errorCode is 0, and -1 for a non-zero code, a failed
			// request or an unparsable reply.
			Integer returnStatus = 0;

			@Override
			protected void onPreExecute() {
				
			}
			
			@Override
			protected Integer doInBackground(Object... params) {
				String url = AppConfig.SERVER_HOST + "api/watchList/delete";
				try {
					String data = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getInt("errorCode") != 0) {
						return -1;
					}
					returnStatus = 0;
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
				if(result != null&&result == -999){
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					intent.putExtra("isFinish", true);
					mContext.startActivity(intent);
				}
				dataCallBackListener.dataCallBack(result);
			}
		}.executeOnExecutor(mPool);
	}

	
	public void delMsgByType(Context mContext,final List<NameValuePair> requestparms,
			final DataCallBackListener dataCallBackListener) {
		new AsyncTask<Object, Object, String>() {
			@Override
			protected String doInBackground(Object... params) {
				String resultData = "";
				String url = AppConfig.SERVER_HOST + "api/msg/delMsgByType";
				try {
					String data = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
					resultData = data;
				} catch (AppException e) {
					e.printStackTrace();
				}
				return resultData;
			}
			@Override
			protected void onPostExecute(String result) {
				Log.d("###", "DelMsg+删除消息 = " + result);
				// Starts at -1, so an empty reply or an unparsable one reports -1. The callback
				// only ever receives 0 or -1.
				int errorCode = -1;
				if(!TextUtils.isEmpty(result)){
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("errorCode") == 0) {
							errorCode = 0;
						} else {
							errorCode = -1;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(errorCode == -999){
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						intent.putExtra("isFinish", true);
						mContext.startActivity(intent);
					}
					dataCallBackListener.dataCallBack(errorCode);
				}else{
					dataCallBackListener.dataCallBack(errorCode);
				}
			}
		}.executeOnExecutor(mPool);
	}

	/**
	 * Single-value callback. The value's type depends on the method: a parsed entity, an Integer
	 * status or a raw string, any of which may be null.
	 */
	public interface DataCallBackListener {
		public void dataCallBack(Object data);
	}
	/**
	 * Callback with the server's errorMessage. The message is "" whenever the reply was empty,
	 * unparsable or had no such field.
	 */
	public interface DataCallBackErrorMessageListener {
		public void dataCallBack(Object data, String stareMessage);
	}
}
