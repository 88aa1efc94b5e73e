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
import com.velnorel.win9008.entity.GetAttendList;
import com.velnorel.win9008.entity.MyReleaseResult;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.entity.SelectArtifactList;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步请求获取数据的方法
 */
public class AsyncTaskMethodUtil {
      //并发执行
     private  ExecutorService mPool = Executors.newFixedThreadPool(10);

    /**
     * 带错误信息的数据回调
     */
    public interface DataCallBackErrorMessageListener {
        /**
         * Called once per request on the main thread. A non-null obj means errorCode was 0. A
         * non-empty errorMessage means the server returned some other code with its own message.
         * Null with an empty message covers a failed request, an empty or unreadable body, and the
         * login redirect.
         */
        void dataCallBack(Object obj, String errorMessage);
    }

    /**
     * 数据回调
     */
    public interface DataCallBackListener {
        /**
         * Called once per request on the main thread with the raw response text, or with null when
         * the body came back empty.
         */
        void dataCallBack(Object obj);
    }

    /**
     * 我关注的人
    *@category 请求获取服务器数据方法
    *@param mContext,requestparms,dataCallBackListener
    */
    public void findOwnerCirclePage(final Context mContext,final List<NameValuePair> requestparms,final DataCallBackErrorMessageListener dataCallBackListener){
        // The HTTP call runs off the main thread in doInBackground. Parsing and the callback run
        // in onPostExecute on the main thread, so the listener may update views directly.
        AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                // Starts as "" so that a failed request reaches onPostExecute as an empty body
                // rather than null. The exception is only printed.
                String data = "";
                // The path is appended directly to AppConfig.SERVER_HOST, so SERVER_HOST must end
                // with a slash.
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
                // An empty body or the literal text "null" skips parsing. The callback below still
                // fires, with null data and an empty message.
                if(!TextUtils.isEmpty(result)&&!"null".equals(result)){
                    try {
                        JSONObject object = new JSONObject(result);
                        // getInt throws when errorCode is missing or not numeric. The catch below
                        // then leaves both callback values at their defaults.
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
                        // Catching Exception here also covers Gson failures while mapping the
                        // body, not only JSONException.
                        Logger.w("black","我关注的人"+e.getMessage());
                        e.printStackTrace();
                    }
                    }
                // Runs on every path, including failures, so the caller always gets exactly one
                // callback.
                dataCallBackListener.dataCallBack(getAttendList,errorMessage);
            }
        };
        // Uses the instance's pool of ten threads instead of AsyncTask's default serial executor.
        // Up to ten requests from one AsyncTaskMethodUtil can run at once, so callbacks may arrive
        // in any order. Each instance owns its own pool, so separate instances do not share that
        // limit.
        asyncTask.executeOnExecutor(mPool);
    }

    /**
     * 我的粉丝
    *@category 请求获取服务器数据方法
    *@param mContext,requestparms,dataCallBackListener
    */
    public void findInvestorCirclePage(final Context mContext,final List<NameValuePair> requestparms,final DataCallBackErrorMessageListener dataCallBackListener){
        // Same flow as findOwnerCirclePage; only the path and the log text differ.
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
        // Same flow as findOwnerCirclePage; only the path and the log text differ.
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
        // Same flow as findOwnerCirclePage; only the path and the log text differ.
        AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {
            
            @Override
            protected String doInBackground(String... params) {
                String data = "";
                // The path spells "BeConcern" with a capital C, unlike the method name; the server
                // path must match exactly.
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
        // Returns the raw response text without reading errorCode, so a -999 here does not open
        // the login screen.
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
                // Same empty and "null" filter as the parsed endpoints. Here it only chooses
                // between passing the raw body and passing null.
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
        AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {
            
            @Override
            protected String doInBackground(String... params) {
            	String resultData ="";
            	String url= AppConfig.SERVER_HOST+"api/msg/getMsgInfo";
            	try {
					// Only AppException is caught here. In that case resultData stays "" and the
					// listener receives null.
					String data=HttpClientHelper.getDataFromServer(mContext, url, requestparms);
                    resultData=data;
                    Logger.w("信息的个数sadasdsadasdasd",resultData);
				} catch (AppException e) {
					e.printStackTrace();
				}
            	
                return resultData;
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Unlike checkLogin, a body reading "null" is passed through as a string. Only an
                // empty or null body becomes null.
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
        AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {
            
            @Override
            protected String doInBackground(String... params) {
            	String resultData ="";
            	String url= AppConfig.SERVER_HOST+"api/share/updateSharingStatus";
            	try {
					String data=HttpClientHelper.getDataFromServer(mContext, url, requestparms);
                    resultData=data;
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
        AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {
            
            @Override
            protected String doInBackground(String... params) {
            	// Starts as null rather than "", so a caught AppException reaches onPostExecute as
            	// null. TextUtils.isEmpty treats null and "" alike, so the listener sees null
            	// either way.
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
                // Any non-empty body, including one carrying a server error code, goes to the
                // listener as raw text. Checking errorCode is left to the caller.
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
		// Same errorCode handling as findOwnerCirclePage, but the success body is mapped to
		// MyReleaseResult.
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
						// Only JSONException is caught in this method. When the body is not valid
						// JSON or lacks errorCode, myReleaseResult stays null and errorMessage
						// stays empty.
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
		// Returns the raw response text. A -999 code is not turned into a login redirect here.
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
		// Returns the raw response text. A -999 code is not turned into a login redirect here.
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
		// Same errorCode handling as getRevivalPlanList, with the success body mapped to
		// SelectArtifactList.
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
	 * 选股神器详情列表
	 * @param mContext context
	 * @param requestparms 请求参数
	 * @param dataCallBackListener 回调方法
	 */
	public void findSecList(final Context mContext,
			final List<NameValuePair> requestparms,
			final DataCallBackErrorMessageListener dataCallBackListener){
		// Unlike the other list endpoints, this one is not mapped with Gson. Each element of
		// "object" is copied field by field into a Security.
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
							// The list is created before the loop, so errorCode 0 with an empty
							// array yields an empty, non-null list.
							list = new ArrayList<Security>();
							// The server must send "object" as an array. If it is absent or of
							// another type, getJSONArray throws and the callback receives the
							// empty list created above rather than null.
							JSONArray array = object.getJSONArray("object");
							JSONObject jsonObject = null;
							Security mSecurity = null;
							for (int i = 0; i < array.length(); i++) {
								jsonObject = array.getJSONObject(i);
								mSecurity = new Security();
								// getString throws if secSymbol or secName is missing. The list
								// already holds the earlier elements, so the callback gets a
								// partial list and an empty message. For example, with three
								// entries where the second lacks secName, the list holds one
								// Security and no error is reported.
								mSecurity.setSymbol(jsonObject.getString("secSymbol"));
								mSecurity.setName(jsonObject.getString("secName"));
								// secName fills both name and secName, so the two always hold the
								// same text for entries built here.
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
				// list is null unless errorCode was 0. With code 0 it is non-null even when
				// parsing stopped partway.
				dataCallBackListener.dataCallBack(list,
						errorMessage);
			}
		};
		asyncTask.executeOnExecutor(mPool);
	}
	
	
}
