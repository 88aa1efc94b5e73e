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
import com.velnorel.win9008.entity.CommentDao;
import com.velnorel.win9008.entity.GetLevelExample;
import com.velnorel.win9008.entity.MemberExample;
import com.velnorel.win9008.entity.PortfoExample;
import com.velnorel.win9008.entity.PortfoMsgExample;
import com.velnorel.win9008.entity.ProtfoNewsExample;
import com.velnorel.win9008.entity.WhactAnalyseListEntiy;
import com.velnorel.win9008.entity.WhactStocktListEntiyUnLogin;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Each method posts one request on a background thread and parses the reply on the main thread.
 * Each method always ends in exactly one call to the given listener, whether the request succeeds
 * or fails.
 */
public class AsyncTaskMethodUtil {
	
	

	/**
	 * 回调接口
	 */
	public interface DataCallBackErrorMessageListener {
		/**
		 * The type of result depends on the method that calls back: a parsed entity, a boxed
		 * Integer from checkPlanName, or null. errorMessage is never null: it starts as "", and
		 * any value read from the reply replaces it.
		 */
		public void dataCallBack(Object result,String errorMessage);
	}

	/**
	 * Tasks run on this pool instead of the default serial AsyncTask executor, so up to ten
	 * requests from one instance can run at once. Each instance creates its own pool.
	 */
	private ExecutorService mPool = Executors.newFixedThreadPool(10);

	/**
	 * 推送  新建评论
	 * flag 不为空则评论个股，否则评论资讯
	 */
	public void pushComment(final String flag,final Context mContext,final List<NameValuePair>requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener){
		new AsyncTask<Object, Object, String>() {
			String data="";
			String url ;
			@Override
			protected void onPreExecute() {
			}
			@Override
			protected String doInBackground(Object... params) {
				//判断是不是从资讯来的 
				if (flag!=null) {
					// Any non-null flag, including an empty string, selects the security endpoint.
					// Only a null flag falls through to the news endpoint.
					url = AppConfig.SERVER_HOST+"api/security/createComment";
				}else{
					url = AppConfig.SERVER_HOST+"api/news/createComment";							
				}
				// An AppException is only printed. data stays "", so onPostExecute takes the empty
				// branch and the listener gets null.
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
				// result is the same string that doInBackground returned in data, so parsing
				// either one gives the same JSON.
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc", "AsyncTaskMethodUtil  pushComment  result ="+result);
					CommentDao info = null;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(data);
						Gson gson = new Gson();
						// The whole reply is mapped to CommentDao before errorCode is checked.
						// info can therefore hold an object even when the server reports an error.
						info = gson.fromJson( result,new TypeToken<CommentDao>() {	}.getType());
						// errorMessage is read before errorCode. If the errorMessage key is
						// missing, getString throws, the -999 check below is skipped, and info
						// keeps whatever the Gson parse produced.
						errorMessage = jsonObject.getString("errorMessage");
						int code = jsonObject.getInt("errorCode");
						// On -999 the login screen opens with isFinish set. The listener is still
						// called afterwards with the same info and message, so callers see both.
						if (result!=null&&code==-999) {
							
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							intent.putExtra("isFinish", true);
							mContext.startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// This runs on the main thread after the parse, whatever its outcome. A parse
					// failure passes null or a partly read message.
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
		new AsyncTask<Object, Object, String>() {
			String data="";
			String url ;
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected String doInBackground(Object... params) {
				// This posts to the same endpoint that pushComment uses when flag is null. The
				// reply is handled the same way.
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
		new AsyncTask<Object, Object, String>() {
			String data="";
			String url ;
			@Override
			protected void onPreExecute() {
			}
			@Override
			protected String doInBackground(Object... params) {
				// The reply is handled exactly like the other comment requests, including the -999
				// redirect to login.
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

		new AsyncTask<Object, Object, String>() {
			String data="";
			String url ;
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected String doInBackground(Object... params) {
				// This request does not depend on a login session. The reply has no -999 check, so
				// it never opens the login screen.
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
						// Gson maps the reply only when errorCode is 0. Any other code returns
						// null together with the server's errorMessage.
						if (jsonObject.getInt("errorCode")==0) {	
							Gson gson = new Gson();					
							whactStocktListEntiy = gson.fromJson( result,new TypeToken<WhactStocktListEntiyUnLogin>() {}.getType());
						}else {
							errorMessage = jsonObject.getString("errorMessage");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The listener sees one of three cases. A parsed entity with "" means success.
					// null with a message means a server error. null with "" means no reply or a
					// reply that could not be read.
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
				// If the reply cannot be parsed, errorCode stays 0 and is passed on as 0.
				int errorCode=0;
				if (!TextUtils.isEmpty(result)) {
					Logger.d("ghc", "AsyncTaskMethodUtil  checkPlanName  result ="+result);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(data);
						errorCode = jsonObject.getInt("errorCode");
						errorMessage = jsonObject.getString("errorMessage");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The int is boxed, so the listener receives an Integer as result, not an
					// entity.
					dataCallBackListener.dataCallBack(errorCode, errorMessage);
				} else {
					Log.d("###", "AsyncTaskMethodUtil result = null");
					// -1 is the only value this method produces on its own. It marks an empty
					// reply or a failed request, as opposed to a code sent by the server.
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
						// The same rule applies here: only errorCode 0 parses into
						// WhactAnalyseListEntiy.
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
	 * 获取是会员级别
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void getuSerlevel(final Context mContext,final List<NameValuePair>requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener){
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
						// This parses result where other methods parse data. Both hold the same
						// string.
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
						// A missing or non-integer errorCode throws here. The listener then gets
						// null with "", the same as a failed request.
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
	 * 获取个股资讯列表
	 */
	public void getNewsListForSysmbol(final Context mContext,final List<NameValuePair>requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener){
			
		new AsyncTask<Object, Object, String>() {
			String data="";
			String url ;
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected String doInBackground(Object... params) {
				// This fetches the news for one security. getNewsList fetches it for one plan.
				// Both map to ProtfoNewsExample.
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
	 * 获取资讯列表
	 * @param mContext
	 * @param requestparms
	 * @param dataCallBackListener
	 */
	public void getNewsList(final Context mContext,final List<NameValuePair>requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener){
		
		new AsyncTask<Object, Object, String>() {
			String data="";
			String url ;
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected String doInBackground(Object... params) {
				// The reply has the same shape as findNewsBySecId, so the same entity type and the
				// same handling apply.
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
		new AsyncTask<Object, Object, String>() {
			String data="";
			String url ;
			@Override
			protected void onPreExecute() {
				
				
			}

			@Override
			protected String doInBackground(Object... params) {
				// The plan details come back as PortfoMsgExample only when errorCode is 0.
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
		
		new AsyncTask<Object, Object, String>() {
			String data="";
			String url ;
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected String doInBackground(Object... params) {
				// The page parameters, if any, come only from requestparms. Nothing here adds or
				// checks them.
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
						// Only errorCode 0 maps the full reply to PortfoExample. Otherwise the
						// server message is passed on with null.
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
	

		
}
