/*
 * Wraps each server endpoint the app calls in a one-shot AsyncTask. The request runs on a worker
 * of one shared pool of ten threads, and the reply string comes back on the main thread. There it
 * is checked for emptiness, usually read with JSONObject for errorCode and errorMessage, and on
 * success mapped by Gson onto an entity class. Results go back through the three listener
 * interfaces at the end: most methods pass an entity and a message, while the others pass a status
 * Integer or the raw reply string. Many methods treat errorCode -999 as an expired session and
 * start LoginActivity with the extra isFinish. Callers get the single instance from getInstances,
 * and each method that uses a Context receives it as its own parameter.
 */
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
import com.velnorel.win9008.entity.ChangePerson;
import com.velnorel.win9008.entity.CheckCreatPln;
import com.velnorel.win9008.entity.Comment;
import com.velnorel.win9008.entity.CommentDao;
import com.velnorel.win9008.entity.CommentListEntiy;
import com.velnorel.win9008.entity.CommerPriceDao;
import com.velnorel.win9008.entity.CommptitionExample;
import com.velnorel.win9008.entity.ConsultantInfo;
import com.velnorel.win9008.entity.Contestants;
import com.velnorel.win9008.entity.ExchangeObj;
import com.velnorel.win9008.entity.FeekBackList;
import com.velnorel.win9008.entity.FollowExample;
import com.velnorel.win9008.entity.GetAttendList;
import com.velnorel.win9008.entity.GetFollowdPlanExample;
import com.velnorel.win9008.entity.GetLevelExample;
import com.velnorel.win9008.entity.GetOrdExample;
import com.velnorel.win9008.entity.GoldenSerList;
import com.velnorel.win9008.entity.HistoryOrder;
import com.velnorel.win9008.entity.HistoryOrderDetail;
import com.velnorel.win9008.entity.HomePageInfo;
import com.velnorel.win9008.entity.IndexExample;
import com.velnorel.win9008.entity.IndexPageInfo;
import com.velnorel.win9008.entity.InfomaTionCommentExample;
import com.velnorel.win9008.entity.InforAdsExample;
import com.velnorel.win9008.entity.InformaTionExample;
import com.velnorel.win9008.entity.MasterPerson;
import com.velnorel.win9008.entity.MemberExample;
import com.velnorel.win9008.entity.MemberServerExample;
import com.velnorel.win9008.entity.MoneyDetailList;
import com.velnorel.win9008.entity.MoreComment;
import com.velnorel.win9008.entity.MorePortfolio;
import com.velnorel.win9008.entity.MyFollowExample;
import com.velnorel.win9008.entity.MyReleaseResult;
import com.velnorel.win9008.entity.MyWatchNewsList;
import com.velnorel.win9008.entity.MyselfRor;
import com.velnorel.win9008.entity.NewsExample;
import com.velnorel.win9008.entity.PortfoCommentExample;
import com.velnorel.win9008.entity.PortfoDetailExample;
import com.velnorel.win9008.entity.PortfoExample;
import com.velnorel.win9008.entity.PortfoMsgExample;
import com.velnorel.win9008.entity.PositionList;
import com.velnorel.win9008.entity.ProtfoNewsExample;
import com.velnorel.win9008.entity.RankList;
import com.velnorel.win9008.entity.RecommList;
import com.velnorel.win9008.entity.Requests;
import com.velnorel.win9008.entity.SearchByName;
import com.velnorel.win9008.entity.SearchPersonByName;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.entity.SelectArtifactList;
import com.velnorel.win9008.entity.SnappingInfo;
import com.velnorel.win9008.entity.StockDetail;
import com.velnorel.win9008.entity.StockExample;
import com.velnorel.win9008.entity.StockListEntiy;
import com.velnorel.win9008.entity.StockMineList;
import com.velnorel.win9008.entity.UnivertyList;
import com.velnorel.win9008.entity.ViewPointBack;
import com.velnorel.win9008.entity.VipResultList;
import com.velnorel.win9008.entity.WhactAnalyseListEntiy;
import com.velnorel.win9008.entity.WhactConsultList;
import com.velnorel.win9008.entity.WhactMeassgeList;
import com.velnorel.win9008.entity.WhactNoticeList;
import com.velnorel.win9008.entity.WhactRunningDay;
import com.velnorel.win9008.entity.WhactSetOfPlan;
import com.velnorel.win9008.entity.WhactStartDayListEntiy;
import com.velnorel.win9008.entity.WhactStocktListEntiy;
import com.velnorel.win9008.entity.WhactStocktListEntiyUnLogin;
import com.velnorel.win9008.entity.WhactinvestmentList;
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
 * 异步加载数据的单例工具类，
 * 使用FixedThreadPool执行AsyncTask，
 * 通过DataCallBackListener / DataCallBackErrorMessageListener接口的dataCallBack方法返回数据
 */

public class AsyncTaskMethodUtil {
    /**
     * The one lazily created instance that getInstances returns. Every caller shares it, and with
     * it the single thread pool below, so the pool's limit applies to all requests of the app that
     * go through this class.
     */
    private static AsyncTaskMethodUtil mAsyncTaskMethodUtil = null;
	/**
	 * Overwritten on every getInstances call with the application context of the caller's Context,
	 * or with null when null is passed. Methods that need a Context take their own parameter of
	 * the same name, which shadows this field inside them and inside their anonymous tasks.
	 */
	private static Context mContext = null;
	/**
	 * Runs every task this class starts. executeOnExecutor(mPool) keeps at most ten requests in
	 * flight at once, and further tasks wait in the pool's unbounded queue. Using this pool
	 * instead of the platform's default serial executor means one slow endpoint does not hold up
	 * unrelated requests.
	 */
	private ExecutorService mPool = Executors
			.newFixedThreadPool(10);

	/**
	 * Private, so the only way to get an instance is through getInstances.
	 */
	private AsyncTaskMethodUtil() {
	}

	/**
	 * Returns the shared instance and creates it on first use. The context field is updated before
	 * and outside the lock on every call, so the most recent caller's context replaces any earlier
	 * one, even when the instance already exists.
	 */
	public static AsyncTaskMethodUtil getInstances(Context context) {
		mContext = context == null ? null : context.getApplicationContext();
		// The first check, made without the lock, avoids taking the lock once the instance exists.
		// The second check, inside the lock on the class, stops two threads that both saw null
		// from each building an instance.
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
		// Fetches the logged-in user's watchlist. The reply is parsed twice: once as a JSONObject
		// to read errorCode, and once by Gson into WhactStocktListEntiy. On success the list part
		// is also written as JSON into the local cache preferences, where other code can read the
		// last fetched watchlist without a new request.
		new AsyncTask<Object, Object, String>() {
			// Filled by doInBackground and also returned as the task's result, so the
			// onPostExecute below can parse either this field or result and get the same text. It
			// stays empty when the request throws AppException.
			String data = "";

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(Object... params) {
				// AppConfig.SERVER_HOST is joined to the path with no separator, so it must end in
				// a slash for the address to be well formed. The same joining is used by every
				// SERVER_HOST endpoint in this class.
				String url = AppConfig.SERVER_HOST + "api/watchList/getWatchlist";
				try {
					// Any AppException from the request is printed and swallowed. That leaves data
					// empty, which onPostExecute then reports to the listener as a null entity
					// with an empty message.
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
				// TextUtils.isEmpty is true for both null and "", so a request that failed and a
				// reply with an empty body both take the else branch at the end and report (null,
				// "").
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc", "AsyncTaskMethodUtil  getWatchList  result ="
							+ result);
					WhactStocktListEntiy whactStocktListEntiy = null;
					try {
						JSONObject jsonObject = new JSONObject(data);
						// Only errorCode 0 builds the entity. A reply with any other code gives
						// the listener a null entity together with the server's errorMessage, read
						// in one of the two branches below.
						if (jsonObject.getInt("errorCode") == 0) {
							Gson gson = new Gson();
							whactStocktListEntiy = gson.fromJson(
									result,
									new TypeToken<WhactStocktListEntiy>() {
									}.getType());
								// The cache is rewritten only when the entity's list is present,
								// so a successful reply without a list leaves the previously
								// cached watchlist in place rather than clearing it.
								if(whactStocktListEntiy.getObject().getList() != null){
								// Opens the named preferences store and replaces the cached home
								// watchlist with the list serialised back to JSON by a second Gson
								// instance. The stored value is therefore Gson's view of the list,
								// not the server's original text.
								SharePreferenceUtil share = new SharePreferenceUtil(
										mContext, "win9008LocalCache");
								Gson mGson = new Gson();
								share.setWhtchHomeList(mGson.toJson(whactStocktListEntiy
										.getObject().getList()));
							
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
					// Runs on the main thread once for every non-empty reply, whichever branch
					// above was taken, so each call of getWatchList produces exactly one callback.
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
		// Fetches the securities related to the watchlist through CustomerHttpClient's doGet with
		// the parameters given as a map. No Context is passed to that client, which is why this
		// method has no Context parameter.
		new AsyncTask<Object, Object, String>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(Object... params) {
				String url = AppConfig.SERVER_HOST
						+ "api/watchList/getReferenceSec";
				// Nothing is caught here. Whatever doGet returns, null included, goes straight to
				// onPostExecute, where an empty or null value becomes a null callback.
				return CustomerHttpClient.getInstance().doGet(url,requestMap);
			}

			/**
			 * 对返回数据进行解析
			 */
			@Override
			protected void onPostExecute(String result) {
				// Unlike the methods that check errorCode, this one maps the whole reply with Gson
				// whatever errorCode it carries. An error reply can therefore still produce a
				// WhactConsultList, and the caller has to look at the entity's own fields to tell
				// success from failure.
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc",
							"AsyncTaskMethodUtil  getWatchConsultList  result ="
									+ result);
					WhactConsultList whactConsultList = null;
					try {
						Gson gson = new Gson();
						whactConsultList = gson.fromJson(
								result, new TypeToken<WhactConsultList>() {
								}.getType());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The single-argument listener receives the entity, or null when Gson threw
					// because the text was not the expected JSON.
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
		// Sends the follow request for a plan. The listener receives a FollowExample that starts
		// as an empty instance, so callers get a non-null object both for an empty reply and after
		// a JSON error, and a Gson-mapped one when the reply parses.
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
				// This if has no braces; it governs the whole try/catch that follows, and its else
				// is the empty-reply branch near the end of the method.
				if(!TextUtils.isEmpty(result))
				try {
					JSONObject jsonObject = new JSONObject(result);
					// errorMessage is read before errorCode, so a reply without an errorMessage
					// throws JSONException and falls to the catch, which still calls the listener
					// with the empty FollowExample.
					errorMessage = jsonObject.getString("errorMessage");
					// On -999 only the login screen is opened. This branch makes no callback, so a
					// caller waiting for this result hears nothing back when the session has
					// expired.
					if(jsonObject.getInt("errorCode") == -999){
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						intent.putExtra("isFinish", true);
						mContext.startActivity(intent);
					}
					else
					{
						// Every code other than -999, success or error, is mapped whole into
						// FollowExample and passed on together with the server's message, so
						// callers must check the entity or the message to tell the cases apart.
						Gson gson = new Gson();
						followExample = gson.fromJson(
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
	// Sends edited plan assets to api/plan/editAssets. The listener receives only the pair
	// (errorCode, errorMessage), not a parsed entity, so the caller decides what each code means.
	new AsyncTask<Object, Object, String>() {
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
			// Boxed so that a reply without a readable errorCode reaches the listener as null
			// instead of a default number. Callers must handle null before comparing it with a
			// code.
			Integer errorCode = null; 
			String errorMeg = "";
			try {
				JSONObject jsonObject = new JSONObject(result);
				errorCode = jsonObject.getInt("errorCode");
				// errorCode is assigned before the message is read. If errorMessage is missing,
				// the listener therefore still sees the real code, but with an empty message.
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
	// Sends a like for a news item to api/news/praise. The reply is mapped into CommerPriceDao
	// whatever its errorCode, and errorMessage is read after the mapping. The caller gets both and
	// decides on success itself; this method has no -999 handling.
	new AsyncTask<Object, Object, String>() {
		String data = "";

		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected String doInBackground(Object... params) {

			String url = AppConfig.SERVER_HOST + "api/news/praise";
			try {
				// Only AppException is caught, and it leaves data empty. The empty value then
				// reaches the else branch below, which reports (null, "").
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
					// Gson runs before the message is read. If errorMessage is absent, the entity
					// is still delivered, together with an empty message.
					commerPriceDao = gson.fromJson(result,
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

public void addPraiseNew(final int flag,Context mContext,
		final List<NameValuePair> requestparms,
		final DataCallBackErrorMessageListener dataCallBackListener) {
	// Parses and calls back exactly as addInfomaTionPraise does, but flag picks the endpoint. Flag
	// 0 likes a security through api/security/praise, and any other int likes a news item; for
	// example, flag 1 goes to api/news/praise.
	new AsyncTask<Object, Object, String>() {
		String data = "";

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object... params) {
			String url;
			// The choice is made inside doInBackground on the worker thread. flag is a captured
			// final int, so it cannot change between the call and the request.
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
					commerPriceDao = gson.fromJson(result,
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


/**
 * The security-only form of addPraiseNew with flag 0. It posts to api/security/praise and hands
 * back CommerPriceDao plus errorMessage, whatever errorCode the reply holds.
 */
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
					commerPriceDao = gson.fromJson(result,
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

/**
 * Posts to api/acnt/presentYunBi and returns the reply mapped into CommerPriceDao together with
 * errorMessage. Like the like methods, it does not branch on errorCode and never opens the login
 * screen.
 */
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

/**
 * The plan counterpart of the like calls. It posts to api/plan/praise and passes CommerPriceDao
 * and errorMessage to the listener, or null with an empty message when the reply is empty.
 */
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
					commerPriceDao = gson.fromJson(result,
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
	// Posts feedback and turns the reply into a plain status Integer inside doInBackground. The
	// value is 0 when errorCode is 0, and -1 for a non-zero code, a failed request or unparsable
	// JSON. The listener receives only this number, never the raw reply or its message.
	new AsyncTask<Object, Object, Integer>() {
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
				// Every non-zero code, -999 included, collapses to -1, so this method never opens
				// the login screen. For example, -999 from the server and a JSON error both reach
				// the listener as -1.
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
	// Posts contact details and hands the raw reply string to the listener without parsing it. A
	// thrown exception makes the task return null, while a normal reply, empty or not, arrives
	// exactly as the helper returned it.
	new AsyncTask<Object, Object, String>() {
		String rusultData = "";
		@Override
		protected String doInBackground(Object... params) {
			String url = AppConfig.SERVER_HOST + "api/suggestion/crtContactInfo";
			try {
				rusultData = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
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
		// Removes stocks from the watchlist. The status is worked out on the worker thread, and
		// only the Integer reaches the main thread, where -999 also starts the login screen before
		// the listener runs.
		new AsyncTask<Object, Object, Integer>() {
			// The task's result is 0 when errorCode is 0, -999 when the session expired, and -1
			// for any other non-zero code, a failed request or an unparsable reply.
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
						// For example, a reply with errorCode -3 gives -1, while -999 is kept so
						// that onPostExecute can recognise the expired session.
						return jsonObject.getInt("errorCode") == -999 ? -999 : -1;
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
				// The null check guards the unboxing. doInBackground returns only 0, -1 or -999
				// here, so in practice only -999 starts the login screen.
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
		// Deletes the messages of one type. Unlike deleteWatch it parses the reply on the main
		// thread, and it starts the login screen before handing the code to the listener, so the
		// listener runs after the login Activity has been requested.
		new AsyncTask<Object, Object, String>() {
			@Override
			protected String doInBackground(Object... params) {
				String resultData = "";
				String url = AppConfig.SERVER_HOST + "api/msg/delMsgByType";
				try {
					// An AppException leaves resultData empty, which lands in the empty-reply
					// branch and reports -1.
					resultData = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return resultData;
			}
			@Override
			protected void onPostExecute(String result) {
				Log.d("###", "DelMsg+删除消息 = " + result);
				// Starts at -1, so an empty reply or an unparsable one reports -1. The callback
				// only ever receives 0, -1 or -999.
				int errorCode = -1;
				if(!TextUtils.isEmpty(result)){
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("errorCode") == 0) {
							errorCode = 0;
						} else {
							errorCode = jsonObject.getInt("errorCode") == -999 ? -999 : -1;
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
	 * 删除计划
	 * 
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackErrorMessageListener
	 */
	public void deletePlan(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackErrorMessageListener) {
		// Deletes a plan. errorCode and errorMessage are both read first. Only code 0 maps the
		// reply into CommentListEntiy, and -999 starts the login screen. In every non-empty case
		// the listener receives the entity, or null, together with the server's message.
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
						// Both reads happen before any branching, so a reply without errorMessage
						// throws here and leaves the entity null even when errorCode was 0.
						errorCode = jsonObject.getInt("errorCode");
						errorMessage = jsonObject.getString("errorMessage");
						if (errorCode == 0) {
							Gson gson = new Gson();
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
					// The message is passed even on success, so callers receive whatever message
					// text a successful reply carries, not necessarily an empty string.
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
		// Requests a verification code through CustomerHttpClient.doPost with the raw parameter
		// map. onPostExecute compares errorCode as a string: "0" calls back with (null, "0"), "-1"
		// with (errorMessage, "-1"), and an empty reply, the literal "null" or any exception with
		// the fixed failure text and "-1".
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
						// getString also accepts a numeric errorCode and returns its text, so 0 in
						// the JSON becomes "0" here, and the string comparisons below work whether
						// the server sends a number or a string.
						String errorCode = object.getString("errorCode");
						if (errorCode != null && !"".equals(errorCode)
								&& !"null".equals(errorCode)) {
							// Codes other than "0" and "-1", such as "-999", match neither branch
							// and produce no callback at all, so the caller's UI stays in whatever
							// state it was in before the request.
							if ("0".equals(errorCode)) {
								Logger.w("&&&", "发送成功！");
								dataCallBackListener.dataCallBack(null,
										errorCode);
							} else if ("-1".equals(errorCode)) {
								Logger.w("&&&", "发送失败！");
								dataCallBackListener.dataCallBack(object
										.getString("errorMessage"), errorCode);
							}
						}
					} else {
						// An empty or literal "null" response reports the same shape as the "-1"
						// branch, so the caller shows the failure and lets the user send again.
						dataCallBackListener.dataCallBack("发送失败", "-1");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.w("&&&", "出现异常");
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
		// Sends a third-party login through CustomerHttpClient.doPost. On errorCode 0 the listener
		// receives the inner "object" JSONObject with a null message; on any other code it
		// receives null plus errorMessage; a JSON error gives (null, "").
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
					// An empty reply skips the whole block and makes no callback, so after a
					// network failure the caller does not hear back from this method.
					if (!TextUtils.isEmpty(result)) {
						JSONObject object = new JSONObject(result);
						if (object.getInt("errorCode") == 0) {
							JSONObject jsonObject = object
									.getJSONObject("object");
							dataCallBackListener.dataCallBack(jsonObject, null);
						} else {
							dataCallBackListener.dataCallBack(null,
									object.getString("errorMessage"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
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
		// Adds several stocks to the watchlist at once through api/watchList/batSave. The task
		// result is the server's errorCode itself when it is non-zero, 0 on success, and -1 when
		// the request or the parsing fails. -999 additionally starts the login screen.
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

					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getInt("errorCode") != 0) {
						// Unlike deleteWatch, codes pass through unchanged. For example, -2 from
						// the server reaches the listener as -2, so callers can tell different
						// refusals apart. A server code of -1, however, looks the same as a local
						// failure.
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
				// The null check guards the unboxing of result. Only the exact value -999 starts
				// the login screen; the listener is called afterwards in every case.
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
		// The single-stock form of addWatch, against api/watchList/save, with the same status
		// rules: the raw non-zero errorCode, 0 on success, -1 on a failed request or bad JSON, and
		// the login screen for -999.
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
		// Fetches a page of news comments. errorCode 0 maps the reply into
		// InfomaTionCommentExample; any other code leaves the entity null and passes errorMessage.
		// There is no -999 branch, so an expired session shows up only as the server's message.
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
		// Uses the same endpoint as getInfoCommentList but maps the reply into CommentListEntiy.
		// It then rewrites each comment's creation date from the raw JSON, so the screen gets the
		// server's cmmTimestamp string rather than the date value Gson produced.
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
						JSONObject jsonObject = new JSONObject(data);
						if (jsonObject.getInt("errorCode") == 0) {
							Gson gson = new Gson();
							commentListEntiy = gson.fromJson(result,
									new TypeToken<CommentListEntiy>() {
									}.getType());

							List<String> list = new ArrayList<String>();
							// Reaches into object.result of the same reply that Gson just mapped,
							// so this raw array and the mapped comment list describe the same
							// comments in the same order.
							JSONArray array = jsonObject
									.getJSONObject("object").getJSONArray(
											"result");

							// 用原始的cmmTimestamp覆盖每条评论的创建时间
							List<Comment> comments = commentListEntiy.getObject()
									.getResult();
							// Gson's list and the raw JSONArray are matched by position, so entry
							// i of one has to be entry i of the other; with three comments,
							// indices 0, 1 and 2 are copied. If the array were shorter,
							// getJSONObject would throw, the catch would log it, and the entity
							// would still be delivered with the dates copied so far.
							for (int i = 0; i < comments.size(); i++) {
								comments.get(i).setCmmCreateDate(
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
		// The stock counterpart of getInfoCommentList. It reads api/security/getCommentPage, maps
		// the reply into CommentListEntiy on errorCode 0, passes errorMessage otherwise, and has
		// no -999 handling.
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
		// Saves an automatic plan and gives the listener the raw reply string together with
		// errorMessage, leaving any further parsing to the caller. Before that, -999 sets the
		// go-back flag in the local cache preferences and then starts the login screen.
		AsyncTask<Object, Object, String> asyncTask = new AsyncTask<Object, Object, String>() {

			@Override
			protected String doInBackground(Object... args) {
				String url = new StringBuilder().append(AppConfig.SERVER_HOST)
						.append("api/plan/saveAutoPlan").toString();
				// Starts as null rather than empty, so a failed request reaches onPostExecute as
				// null. new JSONObject(null) then throws inside the try, and the listener receives
				// (null, "").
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
					JSONObject jsonObject = new JSONObject(result);
					errorMessage = jsonObject.getString("errorMessage");
					if (jsonObject.getInt("errorCode") == -999) {
						// 登录已失效
						SharePreferenceUtil share = new SharePreferenceUtil(
								mContext, "win9008LocalCache");
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						intent.putExtra("isFinish", true);
						// The flag is written before startActivity is called, so it is already
						// stored by the time the login screen is launched.
						share.setGoBack(true);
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
	 * 赢家计划-创建赢家计划
	 * 
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void WinnerCreatePlan(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		// Creates a plan through api/plan/createWinnerPlan. Like saveAutoPlan, it returns the raw
		// reply with errorMessage and starts the login screen on -999, but it does not touch the
		// go-back flag. An AppException makes the task return null, which onPostExecute passes on
		// through its catch.
		AsyncTask<Object, Object, String> asyncTask = new AsyncTask<Object, Object, String>() {
			String resultData = "";

			@Override
			protected String doInBackground(Object... args) {
				String url = new StringBuilder().append(AppConfig.SERVER_HOST)
						.append("api/plan/createWinnerPlan").toString();
				try {
					resultData = HttpClientHelper.getDataFromServer(mContext,
							url, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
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
		// Creates a plan of this kind through api/plan/createUnvPlan and passes the raw reply plus
		// errorMessage to the listener. No errorCode is checked and no login screen is started, so
		// callers must read the code from the string themselves.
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
		// Loads the detail of one security. Unlike most methods here, only the inner "object"
		// value is handed to Gson, so StockDetail mirrors that nested object and not the whole
		// reply.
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
					// Reset to null so that any failure in the try is reported to onPostExecute as
					// an empty result, which the isEmpty check turns into a null callback.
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
							// getString on "object" returns that value's JSON text, which Gson
							// then parses directly into StockDetail by class, not through a
							// TypeToken.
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
	 * 推送  新建评论
	 * flag 不为空则评论个股，否则评论资讯
	 */
	public void pushComment(final String flag,final Context mContext,final List<NameValuePair>requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener){
		// Posts a new comment. A non-null flag, even an empty string, sends it to the security
		// comment endpoint, and null sends it to the news one. The reply is mapped into CommentDao
		// whatever its errorCode, and -999 also starts the login screen.
		new AsyncTask<Object, Object, String>() {
			String data="";
			// Set inside doInBackground on the worker thread and not read afterwards. Keeping it
			// on the task only ties it to this one request.
			String url ;
			@Override
			protected void onPreExecute() {
			}
			@Override
			protected String doInBackground(Object... params) {
				//判断是不是从资讯来的 
				if (flag!=null) {
					url = AppConfig.SERVER_HOST+"api/security/createComment";
				}else{
					url = AppConfig.SERVER_HOST+"api/news/createComment";							
				}
				try {
					data = HttpClientHelper.getDataFromServer(mContext,url, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return  data;
			}

			@Override
			protected void onPostExecute(String result) {
				
				String errorMessage="";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc", "AsyncTaskMethodUtil  pushComment  result ="+result);
					CommentDao info = null;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(data);
						Gson gson = new Gson();
						// Mapping comes before the message and the code are read. A reply missing
						// errorMessage still yields an entity, but the exception then skips the
						// errorCode read and the -999 check below.
						info = gson.fromJson( result,new TypeToken<CommentDao>() {	}.getType());
						errorMessage = jsonObject.getString("errorMessage");
						int code = jsonObject.getInt("errorCode");
						if (result!=null&&code==-999) {
							
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							intent.putExtra("isFinish", true);
							mContext.startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Called once after parsing, whatever happened in the try, so even an expired
					// session delivers the mapped CommentDao and message after the login screen
					// has been requested.
					dataCallBackListener.dataCallBack(info, errorMessage);
				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			}
		}.executeOnExecutor(mPool);
	}

	
	
	/**
	 * 推送 新建评论
	 */
	public void pushInfomaTionComment(final Context mContext,final List<NameValuePair>requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener){
		// The news-only form of pushComment with a null flag. It posts to api/news/createComment,
		// maps CommentDao whatever the code, and starts the login screen on -999 before calling
		// back.
		new AsyncTask<Object, Object, String>() {
			String data="";
			String url ;
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected String doInBackground(Object... params) {
				url = AppConfig.SERVER_HOST+"api/news/createComment";
				try {
					data = HttpClientHelper.getDataFromServer(mContext,url, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return  data;
			}

			@Override
			protected void onPostExecute(String result) {
				String errorMessage="";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc", "AsyncTaskMethodUtil  pushInfomaTionComment  result ="+result);
					CommentDao info = null;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(data);
						Gson gson = new Gson();
						// Mapped before errorMessage and errorCode are read, so the entity reaches
						// the listener even when reading those fields fails.
						info = gson.fromJson( result,new TypeToken<CommentDao>() {	}.getType());
						
						errorMessage = jsonObject.getString("errorMessage");
						int code = jsonObject.getInt("errorCode");
						
						if (result!=null&&code==-999) {
							
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							intent.putExtra("isFinish", true);
							mContext.startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					dataCallBackListener.dataCallBack(info, errorMessage);
				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			}
		}.executeOnExecutor(mPool);
	}
	

	/**
	 * 推送 组合评论
	 */
	public void pushPorfolComment(final Context mContext,final List<NameValuePair>requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener){
		// The plan form of pushComment. It posts to api/plan/createComment with the same
		// CommentDao mapping, the same message passing and the same -999 login redirect.
		new AsyncTask<Object, Object, String>() {
			String data="";
			String url ;
			@Override
			protected void onPreExecute() {
			}
			@Override
			protected String doInBackground(Object... params) {
				url = AppConfig.SERVER_HOST+"api/plan/createComment";
				try {
					data = HttpClientHelper.getDataFromServer(mContext,url, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return  data;
			}
		
			@Override
			protected void onPostExecute(String result) {
				String errorMessage="";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc", "AsyncTaskMethodUtil  pushPorfolComment  result ="+result);
					CommentDao info = null;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(data);
						Gson gson = new Gson();
						info = gson.fromJson( result,new TypeToken<CommentDao>() {	}.getType());
						
						errorMessage = jsonObject.getString("errorMessage");
						int code = jsonObject.getInt("errorCode");
						if (result!=null&&code==-999) {
							
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							intent.putExtra("isFinish", true);
							mContext.startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(info, errorMessage);
				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			}
		}.executeOnExecutor(mPool);
	}

	/**
	 * 获取自选股
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void getLocalData(final Context mContext,final List<NameValuePair>requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener){

		// Fetches watchlist data from api/watchList/getWatchlistWithUnlogin and maps errorCode 0
		// replies into WhactStocktListEntiyUnLogin. Unlike getWatchList, nothing is cached and
		// there is no -999 branch.
		new AsyncTask<Object, Object, String>() {
			String data="";
			String url ;
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected String doInBackground(Object... params) {
				url = AppConfig.SERVER_HOST+"api/watchList/getWatchlistWithUnlogin";	
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return  data;
			}
			@Override
			protected void onPostExecute(String result) {
				String errorMessage="";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc", "AsyncTaskMethodUtil  getLocalData  result ="+result);
					WhactStocktListEntiyUnLogin whactStocktListEntiy =null;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(data);
						if (jsonObject.getInt("errorCode")==0) {	
							Gson gson = new Gson();					
							whactStocktListEntiy = gson.fromJson( result,new TypeToken<WhactStocktListEntiyUnLogin>() {}.getType());
						}else {
							errorMessage = jsonObject.getString("errorMessage");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					dataCallBackListener.dataCallBack(whactStocktListEntiy, errorMessage);
				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			}
		}.executeOnExecutor(mPool);
		
	}
	

	/**
	 * 检查组合名称是不是相同
	 */
	public void checkPlanName(final Context mContext,final List<NameValuePair>requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener){

		// Asks the server whether a plan name is already taken and passes only (errorCode,
		// errorMessage). errorCode starts at 0, so a non-empty reply that cannot be parsed reports
		// 0, while an empty reply reports -1.
		new AsyncTask<Object, Object, String>() {
			String data="";
			String url ;
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected String doInBackground(Object... params) {
				url = AppConfig.SERVER_HOST+"api/plan/checkPlnName";			
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return  data;
			}
			@Override
			protected void onPostExecute(String result) {
				String errorMessage="";
				int errorCode=0;
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc", "AsyncTaskMethodUtil  checkPlanName  result ="+result);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(data);
						// If errorCode reads but errorMessage is missing, the listener still
						// receives the real code, with an empty message.
						errorCode = jsonObject.getInt("errorCode");
						errorMessage = jsonObject.getString("errorMessage");
					} catch (Exception e) {
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(errorCode, errorMessage);
				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(-1, errorMessage);
				}
			}
		}.executeOnExecutor(mPool);
	}
	
	
	/**
	 * 我的分析 股票列表
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void getSharesList(final Context mContext,final List<NameValuePair>requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener){
		
		// Loads the stock list of the self-analysis screen from api/forecast/selfAnalyse into
		// WhactAnalyseListEntiy. getData below calls the same endpoint through getEntity but maps
		// StockExample, so the two methods give different entity types for one reply.
		new AsyncTask<Object, Object, String>() {
			String data="";
			String url ;
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected String doInBackground(Object... params) {
				url = AppConfig.SERVER_HOST+"api/forecast/selfAnalyse";			
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return  data;
			}
			@Override
			protected void onPostExecute(String result) {
				String errorMessage="";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc", "AsyncTaskMethodUtil  getSharesList  result ="+result);
					WhactAnalyseListEntiy list =null;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(data);
						if (jsonObject.getInt("errorCode")==0) {	
							Gson gson = new Gson();					
							list = gson.fromJson( result,new TypeToken<WhactAnalyseListEntiy>() {}.getType());
						}else {
							errorMessage = jsonObject.getString("errorMessage");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					dataCallBackListener.dataCallBack(list, errorMessage);
				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			}
		}.executeOnExecutor(mPool);
	}

	/**
	 * Posts requestparms to SERVER_HOST + path and hands the reply, mapped whole to type when its
	 * errorCode is 0, to the listener; -999 opens LoginActivity, other codes pass errorMessage on.
	 */
	private void getEntity(final Context mContext, final String path,
			final List<NameValuePair> requestparms, final Class<?> type, final String label,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		// Declared as AsyncTask<String, Void, String> but started with no arguments, so params is
		// empty and the address comes from the captured path parameter instead.
		new AsyncTask<String, Void, String>() {
			public String doInBackground(String... params) {
				String url = AppConfig.SERVER_HOST + path;
				// Stays empty when the request throws, and the empty string makes onPostExecute
				// skip parsing and report (null, "").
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
				Object entity = null;
				String errorMessage = "";
				Logger.w("black", "<<<<<" + label + ">>>>" + result);
				// The literal text "null" is treated like an empty reply; both skip parsing, and
				// the listener receives (null, "").
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int errorCode = jsonObject.getInt("errorCode");
						if (errorCode == 0) {
							// type is a plain Class, so Gson can only build non-generic entity
							// classes here. The caller receives an Object and must cast it to the
							// class it passed in.
							entity = new Gson().fromJson(result, type);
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
				// Runs for every outcome after the task, so each caller of getEntity hears back
				// once per request, with a null entity on every path except errorCode 0.
				dataCallBackListener.dataCallBack(entity, errorMessage);
			};
		}.executeOnExecutor(mPool);
	}

	/**
	 * 个股诊断
	 */
	public void getData(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		// Maps the self-analysis reply to StockExample. The label only tags the log line written
		// in getEntity and has no effect on the request.
		getEntity(mContext, "api/forecast/selfAnalyse", requestparms, StockExample.class, "个股诊断",
				dataCallBackListener);
	}
	
	
	
	/**
	 * 获取是会员级别
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void getuSerlevel(final Context mContext,final List<NameValuePair>requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener){
		// Reads the user level from api/user/getUserLevel. errorCode 0 maps the reply into
		// GetLevelExample; other codes pass errorMessage with a null entity; there is no login
		// redirect.
		new AsyncTask<Object, Object, String>() {
			String data="";
			String url ;
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected String doInBackground(Object... params) {
				url = AppConfig.SERVER_HOST+"api/user/getUserLevel";			
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return  data;
			}
			@Override
			protected void onPostExecute(String result) {
				String errorMessage="";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc", "AsyncTaskMethodUtil  getuSerlevel  result ="+result);
					GetLevelExample example =null;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						if (jsonObject.getInt("errorCode")==0) {	
							Gson gson = new Gson();					
							example = gson.fromJson( result,new TypeToken<GetLevelExample>() {}.getType());
						}else {
							errorMessage = jsonObject.getString("errorMessage");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(example, errorMessage);
				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			}
		}.executeOnExecutor(mPool);
	}	
	
	
	/**
	 * 获取会员列表
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void getMemberList(final Context mContext,final List<NameValuePair>requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener){
		// Fetches the list from api/user/findVipList. errorCode 0 maps it into MemberExample;
		// otherwise the listener receives errorMessage with a null entity.
		new AsyncTask<Object, Object, String>() {
			String data="";
			String url ;
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected String doInBackground(Object... params) {
				url = AppConfig.SERVER_HOST+"api/user/findVipList";			
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return  data;
			}
			@Override
			protected void onPostExecute(String result) {
				String errorMessage="";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc", "AsyncTaskMethodUtil  getMemberList  result ="+result);
					MemberExample example =null;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						if (jsonObject.getInt("errorCode")==0) {	
							Gson gson = new Gson();					
							example = gson.fromJson( result,new TypeToken<MemberExample>() {}.getType());
						}else {
							errorMessage = jsonObject.getString("errorMessage");
						}
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(example, errorMessage);
				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			}
		}.executeOnExecutor(mPool);
	}

	/**
	 * 我的服务&我的VIP列表
	 */
	public void getMyServiceList(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		// Delegates to getEntity, so -999 starts the login screen, other error codes pass
		// errorMessage, and success yields a VipResultList.
		getEntity(mContext, "api/user/getMyServiceList", requestparms, VipResultList.class, "我的服务列表",
				dataCallBackListener);
	}

	/**
	 * 获取服务的VIP套餐
	 */
	public void findSalesPmoList(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		// A getEntity call that maps api/user/findSalesPmoList into MemberServerExample, with the
		// same -999 and error-message rules as the other getEntity callers.
		getEntity(mContext, "api/user/findSalesPmoList", requestparms, MemberServerExample.class, "VIP套餐",
				dataCallBackListener);
	}
	
	
	/**
	 * 获取个股资讯列表
	 */
	public void getNewsListForSysmbol(final Context mContext,final List<NameValuePair>requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener){
			
		// Fetches news for one security into ProtfoNewsExample. getNewData calls the same endpoint
		// through getEntity but maps NewsExample and handles -999, so the method a screen chooses
		// decides both the entity type and the session handling.
		new AsyncTask<Object, Object, String>() {
			String data="";
			String url ;
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected String doInBackground(Object... params) {
				url = AppConfig.SERVER_HOST+"api/security/findNewsBySecId";			
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return  data;
			}
			@Override
			protected void onPostExecute(String result) {
				String errorMessage="";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc", "AsyncTaskMethodUtil  getNewsListForSysmbol  result ="+result);
					ProtfoNewsExample protfoNewsExample =null;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(data);
						if (jsonObject.getInt("errorCode")==0) {	
							Gson gson = new Gson();					
							protfoNewsExample = gson.fromJson( result,new TypeToken<ProtfoNewsExample>() {}.getType());
						}else {
							errorMessage = jsonObject.getString("errorMessage");
						}
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(protfoNewsExample, errorMessage);
				} else {
					Logger.d("ghc", "AsyncTaskMethodUtil getNewsListForSysmbol result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			}
		}.executeOnExecutor(mPool);
	}

	/**
	 * 获取某只证券新闻
	 */
	public void getNewData(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		// A getEntity call on api/security/findNewsBySecId that produces NewsExample and starts
		// the login screen on -999.
		getEntity(mContext, "api/security/findNewsBySecId", requestparms, NewsExample.class, "个股新闻",
				dataCallBackListener);
	}

	/**
	 * 获取自选股资讯
	 */
	public void findByWatchList(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		// A getEntity call that maps api/news/findByWatchList into MyWatchNewsList.
		getEntity(mContext, "api/news/findByWatchList", requestparms, MyWatchNewsList.class, "自选股资讯",
				dataCallBackListener);
	}

	/**
	 * 获取资讯列表
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void getNewsList(final Context mContext,final List<NameValuePair>requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener){
		
		// Fetches a plan's news from api/plan/findNewsByPlnId into the same ProtfoNewsExample type
		// that getNewsListForSysmbol produces. Only errorCode 0 yields an entity, and there is no
		// -999 branch.
		new AsyncTask<Object, Object, String>() {
			String data="";
			String url ;
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected String doInBackground(Object... params) {
				url = AppConfig.SERVER_HOST+"api/plan/findNewsByPlnId";			
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return  data;
			}
			@Override
			protected void onPostExecute(String result) {
				String errorMessage="";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc", "AsyncTaskMethodUtil  getNewsList  result ="+result);
					ProtfoNewsExample protfoNewsExample =null;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(data);
						if (jsonObject.getInt("errorCode")==0) {	
							Gson gson = new Gson();					
							protfoNewsExample = gson.fromJson( result,new TypeToken<ProtfoNewsExample>() {}.getType());
						}else {
							errorMessage = jsonObject.getString("errorMessage");
						}
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(protfoNewsExample, errorMessage);
				} else {
					Log.d("ghc", "AsyncTaskMethodUtil getNewsList result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			}
		}.executeOnExecutor(mPool);
	}
	
	/**
	 * 组合详情
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void getProtfoMsg(final Context mContext,final List<NameValuePair>requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener){
		// Loads plan messages from api/plan/getPlnMsg into PortfoMsgExample on errorCode 0. Other
		// codes give null plus errorMessage, and a failed request gives null plus an empty
		// message.
		new AsyncTask<Object, Object, String>() {
			String data="";
			String url ;
			@Override
			protected void onPreExecute() {
				
				
			}

			@Override
			protected String doInBackground(Object... params) {
				url = AppConfig.SERVER_HOST+"api/plan/getPlnMsg";			
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return  data;
			}
			@Override
			protected void onPostExecute(String result) {
				String errorMessage="";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc", "AsyncTaskMethodUtil  getProtfoMsg  result ="+result);
					PortfoMsgExample portfoMsExample =null;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(data);
						if (jsonObject.getInt("errorCode")==0) {	
							Gson gson = new Gson();					
							portfoMsExample = gson.fromJson( result,new TypeToken<PortfoMsgExample>() {}.getType());
						}else {
							errorMessage = jsonObject.getString("errorMessage");
						}
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(portfoMsExample, errorMessage);
				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			}
		}.executeOnExecutor(mPool);
	
	}
	
	/**
	 * 获取组合列表
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void getPortfoList(final Context mContext,final List<NameValuePair>requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener){
		
		// Pages through plans using api/plan/findAllPlanPageList and maps errorCode 0 replies into
		// PortfoExample. getMakeMoneyMaster sends to the same endpoint but maps MasterPerson.
		new AsyncTask<Object, Object, String>() {
			String data="";
			String url ;
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected String doInBackground(Object... params) {
				url = AppConfig.SERVER_HOST+"api/plan/findAllPlanPageList";			
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return  data;
			}
			@Override
			protected void onPostExecute(String result) {
				String errorMessage="";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc", "AsyncTaskMethodUtil  getSharesList  result ="+result);
					PortfoExample portfoExample =null;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(data);
						if (jsonObject.getInt("errorCode")==0) {	
							Gson gson = new Gson();					
							portfoExample = gson.fromJson( result,new TypeToken<PortfoExample>() {}.getType());
						}else {
							errorMessage = jsonObject.getString("errorMessage");
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}

					dataCallBackListener.dataCallBack(portfoExample, errorMessage);
				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			}
		}.executeOnExecutor(mPool);
	}

	/**
	 * 加入竞赛请求
	 */
	public void joinContest(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		// Joins a contest. errorCode 0 maps CommptitionExample; other codes set errorMessage. code
		// starts at -1, so a parse failure is neither a success nor a login redirect. -999 starts
		// the login screen after parsing, and the listener still runs.
		new AsyncTask<Object, Object, String>() {
			String data = "";
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(Object... params) {
				String url = AppConfig.SERVER_HOST + "api/plan/joinContest";
				try {
					data = HttpClientHelper.getDataFromServer(mContext, url,
							requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return data;
			}

			// There is no @Override here, but the signature matches AsyncTask's, so this still
			// overrides the hook and runs on the main thread after doInBackground.
			protected void onPostExecute(String result) {
				String errorMessage = "";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc", "AsyncTaskMethodUtil  joinContest  result ="
							+ result);
					CommptitionExample commptitionExample = null;
					int code = -1;
					try {
						JSONObject jsonObject = new JSONObject(data);
						// Kept outside the try's inner branches so the -999 check after the catch
						// can see it even when reading errorMessage failed.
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
		// Loads plans from api/user/findPlnCreaByMe into MyFollowExample on errorCode 0. Other
		// codes pass errorMessage, and there is no -999 branch.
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
		// Reads the latest back-test request from api/backTest/getLastRequest into Requests. An
		// empty or "null" reply, or a failed request, gives (null, ""), and no code starts the
		// login screen.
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
		// Builds the list of back-test periods by hand rather than with Gson: each element of the
		// "object" array becomes one BackTestingIntervalObject holding that element's month and
		// desc strings.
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
							// The list is created before the loop, so a successful reply with an
							// empty array yields an empty list, not null. If element i lacks month
							// or desc, getString throws, and the listener then receives the
							// elements before i.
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
		// Loads contest participants into Contestants. -999 starts the login screen with isFinish
		// false, unlike the true used by the other redirects in this class.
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
						// Created before errorCode is read, so a parseable reply with a non-zero
						// code delivers this empty Contestants, not null. Only an empty reply,
						// "null", or text that is not JSON leaves it null.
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
		// Sends to the plan page list endpoint that getPortfoList uses, but maps the reply into
		// MasterPerson.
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
						// As in getCampusInvestmentContestant, an empty MasterPerson is made
						// first, so a non-zero code gives an empty object plus errorMessage rather
						// than null.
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
		// Follows or unfollows in the investment circle: type 1 posts to api/invCircle/focus, and
		// other values go to api/invCircle/cancalFoucs. The listener receives 0 for errorCode 0
		// and -1 for everything else, -999 included, which also starts the login screen.
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... arg0) {
				String url;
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
				// errorCode is the value reported to the listener; code keeps the server's raw
				// value only so that -999 can be recognised after the catch.
				int errorCode = -1;
				int code = -1;
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);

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

		// Loads a user's home page into HomePageInfo and, unlike the other methods, shows errors
		// itself. A non-zero code shows errorMessage in a toast, and a parse failure shows a fixed
		// data-error toast; the listener runs afterwards in every case.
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
						// An empty HomePageInfo is set before errorCode is read, so a non-zero
						// code passes this empty object on. An empty reply skips the block and
						// passes null.
						homePageInfo = new HomePageInfo();
						int code = object.getInt("errorCode");
						if (code == 0) {
							Gson gson = new Gson();
							homePageInfo = gson.fromJson(result,
									new TypeToken<HomePageInfo>() {
									}.getType());
						} else {
							errorMessage = object.getString("errorMessage");
							// The toast appears only when the server sent a non-empty message, so
							// an error without text is silent here but still reaches the listener.
							if (!TextUtils.isEmpty(errorMessage)) {
								Toast.makeText(mContext, errorMessage,
										Toast.LENGTH_LONG).show();
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mContext, "数据异常", Toast.LENGTH_LONG)
								.show();
					}
				}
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
		// Loads plan details from api/plan/getPlanDetail into PortfoDetailExample. Only errorCode
		// 0 maps the reply, and no code starts the login screen.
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
		// Loads followed plans from api/plan/getFollowdPlan into GetFollowdPlanExample, mapping on
		// errorCode 0 and passing errorMessage otherwise, with no login redirect.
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
		// Updates a plan's sharing scope and passes the raw reply to the single-argument listener.
		// An AppException returns null, so the listener receives null when the request fails and
		// the unparsed text otherwise.
		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
			String returnStatus = "";
			@Override
			protected String doInBackground(String... arg0) {
				String url = AppConfig.SERVER_HOST+"api/plan/updatePlnScope";
				try {
					returnStatus = HttpClientHelper.getDataFromServer(mContext,
							url, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
					return null;
				}
				return returnStatus;
			}

			@Override
			protected void onPostExecute(String data) {
				Log.d("###", "plan  UpdatePlnScope = " + data);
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
		// Same shape as getUpdatePlnScope, for api/plan/updatePlan: the raw reply or null, with no
		// parsing and no login redirect.
		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
			String returnStatus = "";
			@Override
			protected String doInBackground(String... arg0) {
				String url = AppConfig.SERVER_HOST+"api/plan/updatePlan";
				try {
					returnStatus = HttpClientHelper.getDataFromServer(mContext,
							url, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
					return null;
				}
				return returnStatus;
			}

			@Override
			protected void onPostExecute(String data) {
				Log.d("###", "plan  update = " + data);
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
	 * 查询调仓的通知
	 */
	public void getGetRbltipLst(final Context mContext, final List<NameValuePair> requestparms, final DataCallBackErrorMessageListener dataCallBackListener) {

		// Fetches rebalance notices into WhactMeassgeList on errorCode 0. An AppException returns
		// null, which the empty check turns into (null, "").
		new AsyncTask<String, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			String resultData = "";
		
			@Override
			protected String doInBackground(String... params) {
				String Url = AppConfig.SERVER_HOST + "api/msg/getRblTipLst";     
				try {
					
					resultData = HttpClientHelper.getDataFromServer(mContext, Url, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
					return null;
				}

				return resultData;
			}

			@Override
			protected void onPostExecute(String result) {
				String errorMessage = "";
				if (!TextUtils.isEmpty(result)) {
					Logger.d("获取调仓列表", "AsyncTaskMethodUtil  getMsgReadMsg  result =" + result);
					WhactMeassgeList whactMeassgeList = null;
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("errorCode") == 0) {
							Gson gson = new Gson();
							whactMeassgeList  = gson.fromJson(result, new TypeToken<WhactMeassgeList>(){}.getType());
						}else{
							errorMessage = jsonObject.getString("errorMessage");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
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

		// Fetches notices from api/msg/getNewMsgList into WhactNoticeList on errorCode 0. Failures
		// and other codes give null with the server's message, if one was read.
		new AsyncTask<String, Void, String>() {
			
			String resultData = "";
		
			@Override
			protected String doInBackground(String... params) {
				String Url = AppConfig.SERVER_HOST + "api/msg/getNewMsgList";     
				try {
					resultData = HttpClientHelper.getDataFromServer(mContext, Url, requestparms);
				} catch (AppException e) {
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

		// Reads one plan's settings into WhactSetOfPlan. A failed request returns null, which the
		// empty-reply branch reports as (null, "").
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
					try {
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

		// Reads the plan's running days into WhactRunningDay, with the same split between
		// errorCode 0 and errorMessage and no login redirect.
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

		// Fetches the list from api/plan/getRebalancerList into WhactinvestmentList on errorCode
		// 0; other codes pass errorMessage with null.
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

		// Fetches plan start dates from api/plan/getPlanStartDate into WhactStartDayListEntiy;
		// other codes pass errorMessage with a null entity.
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

		// Loads ads from api/news/getAdsList into InforAdsExample when errorCode is 0, and passes
		// errorMessage otherwise.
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
							inforAdsExample = gson.fromJson(result, new TypeToken<InforAdsExample>(){}.getType());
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

		// Fetches a page of news from api/news/finaMembNews into InformaTionExample. The reply
		// text is parsed into two JSONObjects, one to read the code and one to read the message.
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
						int code =  new JSONObject(result).getInt("errorCode");
						JSONObject jsonObject = new JSONObject(data);
						Gson gson = new Gson();
						if (code == 0) {
							informaTionExample = gson.fromJson(result, new TypeToken<InformaTionExample>(){}.getType());
						}else if(code == -999){
							// not logged in: open the login screen
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							intent.putExtra("isFinish", true);
							mContext.startActivity(intent);
							
						}else{
							// Codes other than 0 and -999 still map the entity and also carry
							// errorMessage, so callers can receive a non-null InformaTionExample
							// together with an error text.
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

		// Fetches a page of plan comments from api/plan/getCommentPage into PortfoCommentExample
		// on errorCode 0, and passes errorMessage otherwise.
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
							portfoCommentExample= gson.fromJson(result, new TypeToken<PortfoCommentExample>(){}.getType());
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
	

	/**
	 * Loads more of a user's plans from api/user/getPlanPage into MorePortfolio. Every exception
	 * from the request is swallowed, and an empty or "null" reply gives (null, "").
	 */
	public void getPersonPlanPage( final Context mContext,final List<NameValuePair> requestparms, final DataCallBackErrorMessageListener dataCallBackListener) {

		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... arg0) {
				String data = "";
				String url = AppConfig.SERVER_HOST + "api/user/getPlanPage";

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
				MorePortfolio morePortfolio = null;
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
					try {
						JSONObject object = new JSONObject(result);
						if (object.getInt("errorCode") == 0) {
							Gson gson = new Gson();
							morePortfolio = gson.fromJson(result, new TypeToken<MorePortfolio>() {}.getType());
						} else{
							errorMessage = object.getString("errorMessage");
						}
					} catch (Exception e) {
						Logger.w("black", "个人更多组合" + e.getMessage());
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(morePortfolio, errorMessage);
				} else {
					// morePortfolio is still null here, so this matches the null callback of the other
					// methods.
					dataCallBackListener.dataCallBack(morePortfolio, errorMessage);
				}
			}

		}.executeOnExecutor(mPool);

	}
	
	
	/**
	 * Loads more of a user's comments from api/user/getCommPage into MoreComment, following the
	 * same rules as getPersonPlanPage.
	 */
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
						MoreComment moreComment = null;
					try {
						JSONObject object = new JSONObject(result);
						if (object.getInt("errorCode") == 0) {
							Gson gson = new Gson();
							moreComment = gson.fromJson(result, new TypeToken<MoreComment>() {}.getType());
						} else {
							errorMessage = object.getString("errorMessage");
						}
					} catch (Exception e) {
						Logger.w("black", "个人更多评论" + e.getMessage());
						e.printStackTrace();
					}
					dataCallBackListener.dataCallBack(moreComment, errorMessage);
				} else {
					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			}

		}.executeOnExecutor(mPool);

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
		// Searches plans by name through api/plan/searchPlnByName and maps errorCode 0 replies
		// into SearchByName. Both branches call the listener with the same variables, which stay
		// null and empty when nothing was parsed.
		new AsyncTask<String, Void, String>() {
			protected String doInBackground(String... arg0) {
				String url = AppConfig.SERVER_HOST + "api/plan/searchPlnByName";
				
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
				Logger.w("black", "获取组合" + result);
				String errorMessage = "";
				SearchByName searchByName = null;
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {

					try {
						JSONObject object = new JSONObject(result);
						int errorCode = object.getInt("errorCode");
						if (errorCode == 0) {
							Gson gson = new Gson();
							searchByName = gson.fromJson(result, new TypeToken<SearchByName>() {}.getType());
						}else {
							errorMessage = object.getString("errorMessage");
						}
					} catch (Exception e) {
						Logger.w("black", "获取组合" + e.getMessage());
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
	 * 搜索人名
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void searchUserByName(final Context mContext, 
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		// Searches people through api/acntPro/searchUserByName, mapping errorCode 0 into
		// SearchPersonByName and passing errorMessage otherwise.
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
		// Loads a plan's past operations. The reply is mapped into HistoryOrder without checking
		// errorCode, so any parseable reply produces an entity; errorMessage is read afterwards
		// and passed along with it.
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
						JSONObject object = new JSONObject(result);
						Gson gson = new Gson();
						historyOrder = gson.fromJson(result, new TypeToken<HistoryOrder>() {}.getType());
						errorMessage = object.getString("errorMessage");
					} catch (Exception e) {
						Logger.w("black", "历史操作详情" + e.getMessage());
						e.printStackTrace();
					}
				}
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
		// Loads one order's detail from api/plan/getOrdDetail into HistoryOrderDetail when
		// errorCode is 0. No code starts the login screen.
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
		// Fetches current quotes from an external quote host rather than SERVER_HOST, with the
		// symbols in requestparms joined by commas into the address. The raw text reply goes to
		// the listener, or null when it is empty or "null".
		new AsyncTask<String, Void, String>() {
			protected String doInBackground(String... arg0) {
				String data = "";
				StringBuffer sb = new StringBuffer();

				// The comma goes only between entries, so ["a", "b", "c"] becomes "a,b,c". An
				// empty list leaves nothing after list= in the address.
				for (int i = 0; i < requestparms.size(); i++) {
					sb.append(requestparms.get(i));
					if (i != requestparms.size() - 1) {
						sb.append(",");
					}
				}
				String url = "http://hq.sinajs.cn/list=" + sb.toString();
				
				try {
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
		// Submits a manual rebalance to api/order/manualRebalance and returns the raw reply. An
		// AppException leaves it empty, so the listener receives null.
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
		// Checks whether a plan may be created and reports only (code, errorMessage). code is -1
		// when the reply is empty or cannot be parsed. errorMessage stays null on success and on
		// -999, so callers must allow a null message.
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
				String errorMessage = null;
				int code = -1;
				Logger.w("ghc", "checkCrtPlan" + result);
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {

					try {
						JSONObject object = new JSONObject(result);
						code = object.getInt("errorCode");
						if (code != 0) {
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
				dataCallBackListener.dataCallBack(code, errorMessage);
			}
			}.executeOnExecutor(mPool);
	}

	/**
	 * 是否可以创建组合（资讯新建组合）
	 */
	public void checkCrtPlanv45(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		// The variant of checkCrtPlan that returns an entity instead of a bare code. -999 starts
		// the login screen and leaves the entity null, and an empty reply gives (null, "").
		new AsyncTask<String, Void, String>() {
			public String doInBackground(String... params) {
				String url = AppConfig.SERVER_HOST + "api/plan/checkCrtPlanv45";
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
				CheckCreatPln mCheckCreatPln = null;
				String errorMessage = "";
				Logger.w("black", "<<<<<是否可以创建组合>>>>" + result);
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int errorCode = jsonObject.getInt("errorCode");
						if (errorCode == -999) {
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							intent.putExtra("isFinish", true);
							mContext.startActivity(intent);
						} else {
							// The caller branches on the entity's errorCode (0, -2, -3), so
							// every other reply is mapped whole.
							Gson gs = new Gson();
							mCheckCreatPln = gs.fromJson(result,
									new TypeToken<CheckCreatPln>() {
									}.getType());
							errorMessage = jsonObject.getString("errorMessage");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				dataCallBackListener.dataCallBack(mCheckCreatPln, errorMessage);
			};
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
		// Loads a plan's order details into GetOrdExample. -999 starts the login screen, other
		// non-zero codes pass errorMessage, and the listener runs once at the end in every case.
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
		// Loads a plan's holdings into PositionList, with the same branching between 0, -999 and
		// message as geOrdDtlByPlnId.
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
		// Loads the data from api/user/getIndexPlanMsg into IndexExample on errorCode 0. Other
		// codes pass errorMessage, and there is no login redirect.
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
		// Loads the user's index page into IndexPageInfo. -999 neither starts the login screen nor
		// sets a message, so an expired session reaches the listener as (null, ""), the same pair
		// as an empty reply.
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
		// Loads the return list into MyselfRor. It starts the login screen on -999 and passes
		// errorMessage for other non-zero codes.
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

    /**
     * 我关注的人
    *@category 请求获取服务器数据方法
    *@param mContext,requestparms,dataCallBackListener
    */
    public void findOwnerCirclePage(final Context mContext,final List<NameValuePair> requestparms,final DataCallBackErrorMessageListener dataCallBackListener){
        // Lists users from api/user/findOwnerCirclePage into GetAttendList. The three methods
        // after it differ only in endpoint and log text, so all four hand their callers the same
        // GetAttendList shape and the same branching between 0, -999 and message.
        AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                String data = "";
                String url = AppConfig.SERVER_HOST + "api/user/findOwnerCirclePage";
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
                GetAttendList getAttendList = null;
                Logger.w("black","我关注的人"+result);
                if(!TextUtils.isEmpty(result)&&!"null".equals(result)){
                    try {
                        JSONObject object = new JSONObject(result);
                        int code = object.getInt("errorCode");
                    if(code==0){
                        Gson gson = new Gson();
                        getAttendList = gson.fromJson(result, new TypeToken<GetAttendList>() {}.getType());
                    }else if(code==-999){//用户未登录
                        Intent intent = new Intent();
                        intent.setClass(mContext,LoginActivity.class);
                        intent.putExtra("isFinish", true);
                        mContext.startActivity(intent);
                        }else{//返回错误字段
                            errorMessage =  object.getString("errorMessage");
                         }
                    } catch (Exception e) {
                        Logger.w("black","我关注的人"+e.getMessage());
                        e.printStackTrace();
                    }
                    }
                dataCallBackListener.dataCallBack(getAttendList,errorMessage);
            }
        };
        asyncTask.executeOnExecutor(mPool);
    }

    /**
     * 我的粉丝
    *@category 请求获取服务器数据方法
    *@param mContext,requestparms,dataCallBackListener
    */
    public void findInvestorCirclePage(final Context mContext,final List<NameValuePair> requestparms,final DataCallBackErrorMessageListener dataCallBackListener){
        // Same as findOwnerCirclePage, against api/user/findInvestorCirclePage.
        AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {
            
            @Override
            protected String doInBackground(String... params) {
                String data = "";
                String url = AppConfig.SERVER_HOST + "api/user/findInvestorCirclePage";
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
                GetAttendList getAttendList = null;
                Logger.w("black","我的粉丝"+result);
                if(!TextUtils.isEmpty(result)&&!"null".equals(result)){
                    try {
                        JSONObject object = new JSONObject(result);
                        int code = object.getInt("errorCode");
                    if(code==0){
                        Gson gson = new Gson();
                        getAttendList = gson.fromJson(result, new TypeToken<GetAttendList>() {}.getType());
                    }else if(code==-999){//用户未登录
                        Intent intent = new Intent();
                        intent.setClass(mContext,LoginActivity.class);
                        intent.putExtra("isFinish", true);
                        mContext.startActivity(intent);
                        }else{//返回错误字段
                            errorMessage =  object.getString("errorMessage");
                         }
                    } catch (Exception e) {
                        Logger.w("black","我的粉丝"+e.getMessage());
                        e.printStackTrace();
                    }
                    }
                
                dataCallBackListener.dataCallBack(getAttendList,errorMessage);
            }
        };
        asyncTask.executeOnExecutor(mPool);
    }
    
    
    /**
     * ta关注的人
    *@category 请求获取服务器数据方法
    *@param mContext,requestparms,dataCallBackListener
    */
    public void findOtherConcernPage(final Context mContext,final List<NameValuePair> requestparms,final DataCallBackErrorMessageListener dataCallBackListener){
        // Same as findOwnerCirclePage, against api/user/findOtherConcernPage.
        AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {
            
            @Override
            protected String doInBackground(String... params) {
                String data = "";
                String url = AppConfig.SERVER_HOST + "api/user/findOtherConcernPage";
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
                GetAttendList getAttendList = null;
                Logger.w("black","ta关注的人"+result);
                if(!TextUtils.isEmpty(result)&&!"null".equals(result)){
                    try {
                        JSONObject object = new JSONObject(result);
                        int code = object.getInt("errorCode");
                    if(code==0){
                        Gson gson = new Gson();
                        getAttendList = gson.fromJson(result, new TypeToken<GetAttendList>() {}.getType());
                    }else if(code==-999){//用户未登录
                        Intent intent = new Intent();
                        intent.setClass(mContext,LoginActivity.class);
                        intent.putExtra("isFinish", true);
                        mContext.startActivity(intent);
                        }else{//返回错误字段
                            errorMessage =  object.getString("errorMessage");
                         }
                    } catch (Exception e) {
                        Logger.w("black","ta关注的人"+e.getMessage());
                        e.printStackTrace();
                    }
                    }
                
                dataCallBackListener.dataCallBack(getAttendList,errorMessage);
            }
        };
        asyncTask.executeOnExecutor(mPool);
    }
    
    
    /**
     * ta的粉丝
    *@category 请求获取服务器数据方法
    *@param mContext,requestparms,dataCallBackListener
    */
    public void findOtherBeconcernPage(final Context mContext,final List<NameValuePair> requestparms,final DataCallBackErrorMessageListener dataCallBackListener){
        // Same as findOwnerCirclePage, against api/user/findOtherBeConcernPage.
        AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {
            
            @Override
            protected String doInBackground(String... params) {
                String data = "";
                String url = AppConfig.SERVER_HOST + "api/user/findOtherBeConcernPage";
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
                GetAttendList getAttendList = null;
                Logger.w("black","ta的粉丝"+result);
                if(!TextUtils.isEmpty(result)&&!"null".equals(result)){
                    try {
                        JSONObject object = new JSONObject(result);
                        int code = object.getInt("errorCode");
                    if(code==0){
                        Gson gson = new Gson();
                        getAttendList = gson.fromJson(result, new TypeToken<GetAttendList>() {}.getType());
                    }else if(code==-999){//用户未登录
                        Intent intent = new Intent();
                        intent.setClass(mContext,LoginActivity.class);
                        intent.putExtra("isFinish", true);
                        mContext.startActivity(intent);
                        }else{//返回错误字段
                            errorMessage =  object.getString("errorMessage");
                         }
                    } catch (Exception e) {
                        Logger.w("black","ta的粉丝"+e.getMessage());
                        e.printStackTrace();
                    }
                    }
                
                dataCallBackListener.dataCallBack(getAttendList,errorMessage);
            }
        };
        asyncTask.executeOnExecutor(mPool);
    }
    
    
    /**
     * 检查是否登录
    *@category 请求获取服务器数据方法
    *@param mContext,requestparms,dataCallBackListener
    */
    public void checkLogin(final Context mContext,final List<NameValuePair> requestparms,final DataCallBackListener dataCallBackListener){
        // Asks api/checkLogin about the session and passes the raw reply, or null for an empty or
        // "null" reply. Reading the code is left to the caller, and nothing here starts the login
        // screen.
        AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {
            
            @Override
            protected String doInBackground(String... params) {
                String data = "";
                String url = AppConfig.SERVER_HOST + "api/checkLogin";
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
                Logger.w("black","检查是否登录："+result);
                if(!TextUtils.isEmpty(result)&&!"null".equals(result)){
                    dataCallBackListener.dataCallBack(result);
                    }else{
                        //result为空时
                        dataCallBackListener.dataCallBack(null);
                     }
            }
        };
        asyncTask.executeOnExecutor(mPool);
    
    }
    
    
    /**
     * 获取消息信息
     * @param mContext
     * @param requestparms
     * @param dataCallBackListener
     */
    public void getMsgInfo(final Context mContext,final List<NameValuePair> requestparms,final DataCallBackListener dataCallBackListener){
        // Fetches from api/msg/getMsgInfo and passes the raw reply, or null when it is empty. Only
        // AppException is caught around the request.
        AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {
            
            @Override
            protected String doInBackground(String... params) {
            	String resultData ="";
            	String url= AppConfig.SERVER_HOST+"api/msg/getMsgInfo";
            	try {
					resultData=HttpClientHelper.getDataFromServer(mContext, url, requestparms);
                    Logger.w("信息的个数sadasdsadasdasd",resultData);
				} catch (AppException e) {
					e.printStackTrace();
				}
            	
                return resultData;
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if(!TextUtils.isEmpty(result)&&result!=null){
                    dataCallBackListener.dataCallBack(result);
                    }else{
                        //result为空时
                        dataCallBackListener.dataCallBack(null);
                     }
            }
        };
        asyncTask.executeOnExecutor(mPool);
    
    }
    
    
    /**
     * 更改分享状态
     * @param mContext
     * @param requestparms
     * @param dataCallBackListener
     */
    public void updateShareStatus(final Context mContext,final List<NameValuePair> requestparms,final DataCallBackListener dataCallBackListener){
        // Updates the sharing status through api/share/updateSharingStatus and returns the raw
        // reply, or null when it is empty.
        AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {
            
            @Override
            protected String doInBackground(String... params) {
            	String resultData ="";
            	String url= AppConfig.SERVER_HOST+"api/share/updateSharingStatus";
            	try {
					resultData=HttpClientHelper.getDataFromServer(mContext, url, requestparms);
                    Logger.w("black",resultData);
				} catch (AppException e) {
					e.printStackTrace();
				}
            	
                return resultData;
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if(!TextUtils.isEmpty(result)&&result!=null){
                    dataCallBackListener.dataCallBack(result);
                    }else{
                        //result为空时
                        dataCallBackListener.dataCallBack(null);
                     }
            }
        };
        asyncTask.executeOnExecutor(mPool);
    
    }
    
    
    /**
     * 获取股价预报服务访问权限
    * @param mContext
    * @param requestparms
    * @param dataCallBackListener
    */
    public void isOpenStockFore(final Context mContext,final List<NameValuePair> requestparms,final DataCallBackListener dataCallBackListener){
        // Asks api/security/isVisit for access to the forecast service. resultData starts as null,
        // so a failed request gives the listener null.
        AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {
            
            @Override
            protected String doInBackground(String... params) {
            	String resultData =null;
            	String url= AppConfig.SERVER_HOST+"api/security/isVisit";
            	try {
					String data=HttpClientHelper.getDataFromServer(mContext, url, requestparms);
                    resultData=data;
                    Logger.w("获取股价预报服务访问权限",resultData);
				} catch (AppException e) {
					e.printStackTrace();
				}
            	
                return resultData;
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if(!TextUtils.isEmpty(result)&&result!=null){
                    dataCallBackListener.dataCallBack(result);
                    }else{
                        //result为空时
                        dataCallBackListener.dataCallBack(null);
                     }
            }
        };
        asyncTask.executeOnExecutor(mPool);
    
    }
    
    
    /**
     * 密码修改
    *@category 密码修改
    *@param mContext,requestparms,dataCallBackListener
    */
    public void updatePwd(final Context mContext,final List<NameValuePair> requestparms,final DataCallBackListener dataCallBackListener){
        // Changes the password through api/updPassword and hands back the raw reply or null; no
        // parsing happens here.
        AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {
    
            @Override
            protected String doInBackground(String... params) {
                String url = AppConfig.SERVER_HOST + "api/updPassword";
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
                if (!TextUtils.isEmpty(result)&&result!=null) {
                    dataCallBackListener.dataCallBack(result);
                } else {
                    dataCallBackListener.dataCallBack(null);
                }
            }
        };
    
        asyncTask.executeOnExecutor(mPool);
    }
	
	/**
	 * 获取解套列表
	 * 
	 * @param mContext
	 *            context
	 * @param requestparms
	 *            requestparms
	 * @param dataCallBackListener
	 *            回调接口
	 */
	public void getRevivalPlanList(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		// Loads the list from api/revival/getRevivalPlanList into MyReleaseResult, with the usual
		// branching between 0, -999 and message.
		AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				String url = AppConfig.SERVER_HOST
						+ "api/revival/getRevivalPlanList";
				String data = "";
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
				super.onPostExecute(result);
				Logger.w("black", "<<<解套列表>>>" + result);
				MyReleaseResult myReleaseResult = null;
				String errorMessage = "";
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
					try {
						JSONObject object = new JSONObject(result);
						int code = object.getInt("errorCode");
						if (0 == code) {
							Gson gson = new Gson();
							myReleaseResult = gson
									.fromJson(
											result,
											new TypeToken<MyReleaseResult>() {
											}.getType());
						} else if (-999 == code) {// 用户未登录，跳转登录页面
                            Intent intent = new Intent();
                            intent.setClass(mContext,LoginActivity.class);
                            intent.putExtra("isFinish", true);
                            mContext.startActivity(intent);
						} else {// 返回错误字段
							errorMessage = object.getString("errorMessage");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				dataCallBackListener.dataCallBack(myReleaseResult,
						errorMessage);
			}
		};
		asyncTask.executeOnExecutor(mPool);
	}
	
	
	/**
	 * 保存我的解套
	 * @param mContext context
	 * @param requestparms 请求参数
	 * @param dataCallBackListener 回调方法
	 */
	public void saveRevival(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackListener dataCallBackListener){
		// Saves an entry through api/revival/saveRevival and returns the raw reply, or null when
		// it is empty.
		AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				String url = AppConfig.SERVER_HOST
						+ "api/revival/saveRevival";
				String data = "";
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
				Logger.w("black", "<<<<<保存我的解套>>>>" + result);
				super.onPostExecute(result);
				if (!TextUtils.isEmpty(result)&& result != null) {
					dataCallBackListener.dataCallBack(result);
				} else {
					dataCallBackListener.dataCallBack(null);
				}
			}
		};
		asyncTask.executeOnExecutor(mPool);
	}
	
	/**
	 * 签到
	 * @param mContext context
	 * @param requestparms 请求参数
	 * @param dataCallBackListener 回调方法
	 */
	public void sign(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackListener dataCallBackListener){
		// Sends to api/user/sign and returns the raw reply or null; interpreting the code is left
		// to the caller.
		AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				String url = AppConfig.SERVER_HOST
						+ "api/user/sign";
				String result = "";
				try {
					result = HttpClientHelper.getDataFromServer(mContext, url,
							requestparms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Logger.w("black", "<<<<<签到>>>>" + result);
				super.onPostExecute(result);
				if (!TextUtils.isEmpty(result)&& result != null) {
					dataCallBackListener.dataCallBack(result);
				} else {
					dataCallBackListener.dataCallBack(null);
				}
			}
		};
		asyncTask.executeOnExecutor(mPool);
	}
	
	/**
	 * 选股神器列表
	 * @param mContext context
	 * @param requestparms 请求参数
	 * @param dataCallBackListener 回调方法
	 */
	public void findUniverseList(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener){
		// Loads the lists from api/universe/findUniverseList into SelectArtifactList. -999 starts
		// the login screen, and other non-zero codes pass errorMessage.
		AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				String url = AppConfig.SERVER_HOST
						+ "api/universe/findUniverseList";
				String data = "";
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
				super.onPostExecute(result);
				SelectArtifactList mArtifactList = null;
				String errorMessage = "";
				Logger.w("black", "<<<<<选股神器列表>>>>" + result);
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
					try {
						JSONObject object = new JSONObject(result);
						int code = object.getInt("errorCode");
						if (0 == code) {
							Gson gson = new Gson();
							mArtifactList = gson
									.fromJson(
											result,
											new TypeToken<SelectArtifactList>() {
											}.getType());
						} else if (-999 == code) {// 用户未登录，跳转登录页面
                            Intent intent = new Intent();
                            intent.setClass(mContext,LoginActivity.class);
                            intent.putExtra("isFinish", true);
                            mContext.startActivity(intent);
						} else {// 返回错误字段
							errorMessage = object.getString("errorMessage");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				dataCallBackListener.dataCallBack(mArtifactList,
						errorMessage);
			}
		};
		asyncTask.executeOnExecutor(mPool);
	}

	/**
	 * 随机选股票池
	 */
	public void findRandomUniverseList(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		// A getEntity call that maps api/universe/findRandomUniverseList into StockListEntiy.
		getEntity(mContext, "api/universe/findRandomUniverseList", requestparms, StockListEntiy.class, "随机股票池",
				dataCallBackListener);
	}
	
	
	/**
	 * 选股神器详情列表
	 * @param mContext context
	 * @param requestparms 请求参数
	 * @param dataCallBackListener 回调方法
	 */
	public void findSecList(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener){
		// Builds a list of Security by hand from the "object" array. Each element's secSymbol
		// becomes the symbol, and its secName fills both name fields.
		AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				String url = AppConfig.SERVER_HOST
						+ "api/universe/findSecList";
				String data = "";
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
				super.onPostExecute(result);
				Logger.w("black", "<<<<<选股神器详情列表>>>>" + result);
				List<Security> list = null;
				String errorMessage = "";
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
					try {
						JSONObject object = new JSONObject(result);
						int code = object.getInt("errorCode");
						if (0 == code) {
							// Created before the loop, so an empty array gives an empty list. A
							// missing key in element i stops the loop, and the list holding
							// elements 0 to i-1 is still delivered.
							list = new ArrayList<Security>();
							JSONArray array = object.getJSONArray("object");
							JSONObject jsonObject = null;
							Security mSecurity = null;
							for (int i = 0; i < array.length(); i++) {
								jsonObject = array.getJSONObject(i);
								mSecurity = new Security();
								mSecurity.setSymbol(jsonObject.getString("secSymbol"));
								mSecurity.setName(jsonObject.getString("secName"));
								mSecurity.setSecName(jsonObject.getString("secName"));
								list.add(mSecurity);
							}
						} else if (-999 == code) {// 用户未登录，跳转登录页面
                            Intent intent = new Intent();
                            intent.setClass(mContext,LoginActivity.class);
                            intent.putExtra("isFinish", true);
                            mContext.startActivity(intent);
						} else {// 返回错误字段
							errorMessage = object.getString("errorMessage");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				dataCallBackListener.dataCallBack(list,
						errorMessage);
			}
		};
		asyncTask.executeOnExecutor(mPool);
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
		// Reads from api/user/getBalance and returns the raw reply, or null when it is empty.
		new AsyncTask<String, Void, String>() {
			public String doInBackground(String... params) {

				String url = new StringBuilder(String.valueOf(AppConfig.SERVER_HOST))
						.append("api/user/getBalance").toString();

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

				Logger.w("black", "<<<<<获取我的云豆>>>>" + result);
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
		// Loads data from api/transaction/findAccPay into ChangePerson, mapping on errorCode 0 and
		// passing errorMessage otherwise, with no login redirect.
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

				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Set before errorCode is read, so a parseable reply with a non-zero code
						// yields this empty ChangePerson plus errorMessage rather than null.
						changePerson = new ChangePerson();

						int errorCode = jsonObject.getInt("errorCode");

						if (errorCode == 0) {
							Gson gs = new Gson();
							changePerson = gs.fromJson(result,
									new TypeToken<ChangePerson>() {
									}.getType());
						} else {
							errorMessage = jsonObject.getString("errorMessage");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					dataCallBackListener.dataCallBack(changePerson,
							errorMessage);

				} else {

					Log.d("&&&", "AsyncTaskMethodUtil result = null");

					dataCallBackListener.dataCallBack(null, errorMessage);
				}
			};
		}.executeOnExecutor(mPool);
	}

	public void tranFindJournalAcc(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		// Loads entries from api/transaction/findJournalAcc into MoneyDetailList and starts the
		// login screen on -999.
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
		// Parses exactly as tranFindJournalAcc does, but against api/user/findJournalAcc; both
		// methods produce MoneyDetailList.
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
		// Sends to api/invCircle/deleteFoucs and returns the raw reply, or null when it is empty.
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
		// Posts to api/user/exchangeVipDay and returns the raw reply, or null when it is empty.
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
		// Fetches from api/user/recommendFriends and returns the raw reply, or null when it is
		// empty.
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
		// Updates switches through api/user/updSwitch and returns the raw reply, or null when it
		// is empty.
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
		// Loads the list from api/security/findBearishList into StockMineList and starts the login
		// screen on -999.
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

				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int errorCode = jsonObject.getInt("errorCode");

						// Both 0 and -2 map the reply, so a -2 answer gives callers an entity with
						// an empty message. Every other code except -999 gives null plus the
						// message.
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
		// Applies the same rules as findBearishList, including the -2 case, against
		// api/security/findBearishFrcList.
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
		// Loads data from api/user/getConsultant into ConsultantInfo, with the login redirect on
		// -999 and errorMessage for other codes.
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
		// Loads the list from api/hotspot/getServiceList into GoldenSerList, with the usual
		// branching between 0, -999 and message.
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
		// Loads the feedback list from api/suggestion/findSuggestionPageV43 into FeekBackList.
		// This one catches any Exception during parsing, so a Gson failure also ends in a null
		// entity with the callback still made.
		new AsyncTask<String, Void, String>() {
			public String doInBackground(String... params) {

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

	/**
	 * 投顾推荐
	 */
	public void consulantRecomm(final Context mContext,
			final List<NameValuePair> requestParams,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		// Loads recommendations from api/consultant/consulantRecomm into RecommList. mErrorCode is
		// kept only for branching and is not passed on.
		AsyncTask<String, Void, String> mAsyncTask = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String mUrl = AppConfig.SERVER_HOST + "api/consultant/consulantRecomm";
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

				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);

						mErrorCode = jsonObject.getInt("errorCode");
						if (mErrorCode == 0) {
							Gson gson = new Gson();
							mBackResult = gson.fromJson(result,new TypeToken<RecommList>() {}.getType());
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
	 * 排行
	 */
	public void getRankList(final Context mContext,
			final List<NameValuePair> requestParams,
			final DataCallBackErrorMessageListener dataCallBackListener) {
		// Loads rankings from api/consultant/rankList into RankList, with the usual branching
		// between 0, -999 and message.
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
		// Posts an application to api/consultant/postApply and returns the raw reply, or null when
		// it is empty.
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
		// Reads from api/transaction/getYunbi and returns the raw reply, or null when it is empty.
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
	public void updateConsultant(final Context mcContext,
			final List<NameValuePair> requestparms,
			final DataCallBackListener dataCallBackListener) {
		// Updates consultant details through api/consultant/update. The Context parameter is named
		// mcContext here, and that is the one passed to the request.
		AsyncTask<String, Void, String> mTask = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				String mUrl = AppConfig.SERVER_HOST + "api/consultant/update";
				String mResult = "";
				try {
					mResult = HttpClientHelper.getDataFromServer(mcContext,mUrl, requestparms);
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
		// Sends a purchase through api/transaction/buySvc. A non-empty reply goes raw to the
		// listener after -999 has started the login screen. An empty reply makes no callback at
		// all.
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
				if (!TextUtils.isEmpty(result) && result != null) {
					try {
						JSONObject obj = new JSONObject(result);
						int errorCode = obj.getInt("errorCode");
						if (errorCode == -999) {
							Intent mIntent = new Intent();
							mIntent.setClass(mContext, LoginActivity.class);
							mIntent.putExtra("isFinish", true);
							mContext.startActivity(mIntent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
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
		// Loads exchange details from api/user/getExchangeList into ExchangeObj, with the login
		// redirect on -999.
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
		// The variant of getExchangeList that reads api/user/getExchangeListMessage and also
		// produces ExchangeObj.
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
		// Loads data from api/plnRecommend/get into SnappingInfo, with the usual branching between
		// 0, -999 and message.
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
		// Loads opinions from api/opinion/findListByAccId into ViewPointBack. The listener
		// parameter is named callBackErrorMessageListener here.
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
		// Loads the list from api/recommChanel/findUnivList into UnivertyList. It writes the same
		// log text as getViewPointList, so log lines from the two can only be told apart by their
		// content.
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
		// Asks api/plan/getHisPerformancePlnId for a plan id and returns the raw reply, or null
		// when it is empty.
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
		// Saves personal details through api/user/savePernInf and returns the raw reply, or null
		// when it is empty.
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

	/**
	 * A two-argument callback taking an object and a message. It has the same shape as
	 * DataCallBackErrorMessageListener but is a separate type, so an implementation of one cannot
	 * be passed where the other is expected.
	 */
	public interface ReqDataCallBackListener {
		public void dataCallBack(Object object, String message);
	}

	/**
	 * A single-value callback for methods that deliver a status Integer, a raw reply string, an
	 * entity or null. The runtime type of data depends on which method was called.
	 */
	public interface DataCallBackListener {
		public void dataCallBack(Object data);
	}
	/**
	 * The entity-plus-message callback. data is usually the parsed entity, but some methods pass a
	 * raw string, an Integer or a JSONObject. The second argument is usually the server's
	 * errorMessage, but getVerifyCode passes its errorCode string there, and some methods pass
	 * null.
	 */
	public interface DataCallBackErrorMessageListener {
		public void dataCallBack(Object data, String stareMessage);
	}
}
