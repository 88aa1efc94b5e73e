/*
 * Sends form-encoded POST requests to the app server and keeps the logged-in session in static
 * fields. GetContentFromUrlByPostParams sends each request with a fresh client that reuses the
 * static cookieStore. It returns the body under "data" and the client's cookies under "cookie".
 * getDataFromServer calls it; when the server answers errorCode -999, it logs in again with the
 * name and password saved in preferences and repeats the request, and login refreshes cookieStore
 * and the account fields. jsonUtils then turns a response string into its "object" payload, or
 * shows a toast and returns null.
 */
package com.velnorel.win9008.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientHelper {
	/**
	 * Shared by every request; null means no successful login yet, which jsonUtils and AliPayUtil
	 * both test.
	 */
	public static CookieStore cookieStore = null;
	
	public static String cellPhoneNo = null;
	
	public static String accId= null;
	
	public static String accName= null;
	
	public static String accType= null;

	public static int accMsgVibrate = 0;
	
	/**母账号能否创建收费组合，1代表能创建，0代表不能*/
	public static int canCrtTollPlan = 0;
	
	/**
	 * 账号类型 
	 * MEM_DIAMOND:钻石会员
	 * MEM_GOLD:金会员
	 * MEM_BASIC:新手会员
	 */
	public static final String MEM_BASIC = "MEM_BASIC";
	public static final String MEM_GOLD = "MEM_GOLD";
	public static final String MEM_DIAMOND = "MEM_DIAMOND";
	/**
	 * Starts empty; AliPayUtil compares it with MEM_DIAMOND only when cookieStore is non-null.
	 */
	public static String accVipLevel = "";
	public static String showVipLevel;
	
	/**是否提醒标识，1代表不提醒，0代表提醒*/
	public static int accMsgSound;

	public static String accYunbi;
	
	
	/** 失败接口调用次数 */
	public static Map<String, Integer> infoMap = new HashMap<String, Integer>();
	
	
	/**
	 * Connect and read timeouts are both 60000 ms (SO_TIMEOUT is set twice to the same value).
	 * Redirects are followed and the app's user agent is sent.
	 */
	static DefaultHttpClient getDefaultHttpClient(final String charset) {
		HttpParams params = new BasicHttpParams();
		// 设置连接超时和读取超时时间
		HttpConnectionParams.setConnectionTimeout(params, 60000);
		HttpConnectionParams.setSoTimeout(params, 60000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		params.setParameter(CoreConnectionPNames.SO_TIMEOUT, new Integer(
				60 * 1000));
		// 设置重定向
		HttpClientParams.setRedirecting(params, true);
		// 设置user agent
		HttpProtocolParams.setUserAgent(params, AppConfig.USER_AGENT);

		return new DefaultHttpClient(params);
	}
	
	public static boolean networkIsAvailable(Context context){   
	          
            ConnectivityManager cManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
                              
            NetworkInfo info=cManager.getActiveNetworkInfo();      
            // True only for an active network that is connected; a network that is still
            // connecting, or no active network, gives false.
            if(info!=null && info.isConnected()){  
                return true;
            }   
            return false;

	}
	
	public static boolean isWifiEnable(Context context){
	    ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // Unlike networkIsAvailable, this also counts a Wi-Fi link that is still connecting.
	    return connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
	}
	
	/**
	 * 登录
	 */
	private static Boolean login(Context context, String userName, String password) throws AppException {
		String url = "";
		Boolean loginState = false;
		try {

			url = AppConfig.SERVER_HOST + "api/logon";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			NameValuePair userNameParam = new BasicNameValuePair("userName", userName);
			NameValuePair passwordParam = new BasicNameValuePair("password", password); 
			params.add(userNameParam);
			params.add(passwordParam);
			
			Map<String, Object> returnMap =  GetContentFromUrlByPostParams(url, params);
			
			String back =(String) returnMap.get("data");
			
			JSONObject jsonObject = new JSONObject(back);
			
			// For -555 and any code other than 0, loginState stays false, so login returns false
			// without touching the session.
			if (jsonObject.getInt("errorCode") == -555) {
			
			} else if (jsonObject.getInt("errorCode") == 0) {

				// The session switches to the cookies received with this login response, and the
				// next request reuses them.
				cookieStore = (CookieStore) returnMap.get("cookie");
				
				JSONObject jsonObj=jsonObject.getJSONObject("object");
				
				accId = jsonObj.getString("accId");
				accType=jsonObj.getString("accType");				
				
				//获取accName
				accName = jsonObj.getString("accDisplayName");
				
				// These saved credentials are what getDataFromServer replays on its next -999
				// answer.
				SharePreferenceUtil share = new SharePreferenceUtil(context, "win9008LocalCache");
				share.setName(userName);
				share.setPasswd(password);
							
				loginState =  true;		
			} 
			return loginState;
	 	} catch (Exception e) {
			
			// An AppException passes through unchanged; JSON and other failures are wrapped as a
			// network AppException.
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}
	
	
	/**
	 * http请求所有的接口(post)
	 * @param _url  
	 * @param params   参数
	 * @return
	 * @throws AppException
	 */
	public static String getDataFromServer(Context context,String _url,List<NameValuePair> params) throws AppException {
		
		String back = "";
		
		try {
			Map<String, Object> returnMap =  GetContentFromUrlByPostParams(_url, params);
			back = (String) returnMap.get("data");
			Logger.w("没处理过的数据：", back);
			
			JSONObject jsonObject = new JSONObject(back);
			Logger.w("errorCode", jsonObject.getInt("errorCode")+"");
			Logger.w("数据", back);
			// -999 triggers a re-login with the cached credentials. If it succeeds, the same URL
			// and params are sent again and that reply replaces back; otherwise the -999 body is
			// returned.
			if (jsonObject.getInt("errorCode") == -999) {
				//调登录方法
				SharePreferenceUtil share = new SharePreferenceUtil(context, "win9008LocalCache");
				Boolean loginState = login(context, share.getName(), share.getPasswd());
				if(loginState){					
					back = getDataFromServer(context, _url, params);
				}
			}
			return back;

		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}
	
	
	/**
	 * 返回值 objcet
	 * @param context
	 * @param jsonStr
	 * @return
	 */
	public static String jsonUtils(final Context context,String jsonStr){
		
		String returnData = null;
		
		// A null response shows the connection error toast and returns null without parsing.
		if (jsonStr == null) {
			Toast.makeText(context, R.string.connect_server_error, Toast.LENGTH_LONG).show();
			return returnData;
		}
		
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject.getInt("errorCode") == 0) {
				returnData  = jsonObject.getString("object");  //{"coolStock":[{"cdu":[],"flag":0}]}  ,"related":[{"cdu":[],"flag":0}]
				// A payload of "null" or empty text becomes "{}", so a successful reply with an
				// empty payload still yields an object string.
				if(returnData == null ||  returnData.equals("null") || returnData.equals("")){
					returnData = "{}";
				}
				
			} else if (jsonObject.getInt("errorCode") == -999 || jsonObject.getInt("errorCode") == -888) {
					// -999 and -888 open LoginActivity with isFinish set and return null; the
					// extra toast appears only if no session exists yet.
					Intent intent = new Intent();
					intent.putExtra("isFinish", true);
					intent.setClass(context, LoginActivity.class);
					context.startActivity(intent);
					
					if (cookieStore == null) {
						Toast.makeText(context.getApplicationContext(),
								"请先登录", Toast.LENGTH_SHORT).show();
					}
				 
				
			} else if (jsonObject.getInt("errorCode") == -1) {
				// -1 shows the server's errorMessage when it is non-empty. This code and every
				// other non-zero code return null.
				if(!"".equals(jsonObject.getString("errorMessage"))){
					Toast.makeText(context.getApplicationContext(),
							jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
				}			
			} else {
				jsonObject.getInt("errorCode");
			}
			return returnData;
		} catch (JSONException e) {
			// Parse failures show the decode error toast and fall through to return null.
			e.printStackTrace();
			Toast.makeText(context.getApplicationContext(),
					R.string.json_decode_error, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context.getApplicationContext(),
					R.string.json_decode_error, Toast.LENGTH_LONG).show();
		}
		return returnData;
	}
	
	
	/**
	 * 通过post获取json
	 * @param url  请求路径
	 * @param params  参数
	 * @return
	 * @throws AppException 
	 */
	public static Map<String, Object> GetContentFromUrlByPostParams(String url,
			List<NameValuePair> params) throws AppException {
		// A new client is built for every call; only the static cookieStore carries session state
		// between calls.
		DefaultHttpClient httpClient = getDefaultHttpClient("utf8");
		// 设置本地cookie
		httpClient.setCookieStore(HttpClientHelper.cookieStore);
	
		String back = "";

		Map<String, Object> map = new HashMap<String, Object>();

		try {

			HttpPost httpPost = new HttpPost(url);
			HttpEntity postEntity = new UrlEncodedFormEntity(params, "UTF-8");		
			Log.d("url", url);

			// 只记录参数名，不记录参数值（可能含密码）
			for (int i = 0; i < params.size(); i++) {
				Log.d("params", params.get(i).getName());
			}

			httpPost.setEntity(postEntity);
			HttpResponse httpResponse = httpClient.execute(httpPost);

			int responseCode = httpResponse.getStatusLine().getStatusCode();

			// Any status other than 200 returns an empty map, with neither data nor cookie.
			if (responseCode == HttpStatus.SC_OK) {

				StringBuilder result = new StringBuilder();
				BufferedReader reader;
				String line;
				HttpEntity entity = httpResponse.getEntity();
				if (entity != null) {
					reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"), 8192);
					while ((line = reader.readLine()) != null) {
						// Each line gets a trailing newline, so a one-line body {} comes back as
						// {} followed by a newline.
						result.append(line + "\n");
					}
					reader.close();
					back = result.toString();
				}

				// For this one fixed URL only the body is returned. Every other 200 reply also
				// hands back the client's cookie store for login to adopt.
				if (url.equals("http://hq.sinajs.cn/list=")) {
					map.put("data", back);
				} else {
					// 保存当前的cookie
					map.put("cookie", httpClient.getCookieStore());
					map.put("data", back);
				}

				httpClient.getConnectionManager().shutdown();
			}

			
		} catch (IOException e) {
			Log.e("info", "读取数据失败:" + e.toString() + "  " + url);
			e.printStackTrace();
			// I/O errors are logged with the URL and rethrown as a network AppException.
			throw AppException.network(e);
		} finally {
			// Runs on every path, so the connection manager is released even after an exception.
			if (httpClient != null) {
				try {
					httpClient.getConnectionManager().shutdown();
				} catch (Exception e) {
				}
			}
		}

		return map;
	}
	
}
