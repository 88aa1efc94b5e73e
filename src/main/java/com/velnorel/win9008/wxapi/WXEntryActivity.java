/*
 * Turns WeChat SDK login and share callbacks into app actions. On a successful auth response, the
 * one-time code is traded for an access token and openid (GetTokenInfo), which then fetch the
 * user's profile (GetUserInfoTask). The openid and nickname go to the app server through
 * otherLogin; the user name and password it returns are cached and replayed through LoginTask, and
 * myHandler opens MainActivity when message 1 arrives. A successful share instead calls
 * presentYunBi to request a reward for the account. Each step needs the previous step's output, so
 * the chain only runs in this order.
 */
package com.velnorel.win9008.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.entity.CommerPriceDao;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.task.LoginTask;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.Utils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录和分享 com.velnorel.win9008.wxapi
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * SDK handle created in onCreate and used there to dispatch the launching intent.
	 */
	private IWXAPI api;
	private LoginActivity login;
	private SharePreferenceUtil shareUtil;
	/**
	 * Filled by GetTokenInfo.onPostExecute and handed to GetUserInfoTask; empty until the token
	 * call succeeds.
	 */
	private String openid = "";
	private String access_token = "";
	/**
	 * Read by myHandler: when true, a successful login closes this screen without opening
	 * MainActivity.
	 */
	private boolean isFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Holds the server-issued user name, password and login flag that otherLogin stores and
		// LoginTask reads back.
		shareUtil = new SharePreferenceUtil(this, "win9008LocalCache");

		login = new LoginActivity();
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		// Routes the intent's request or response to onReq or onResp on this object.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests of type 3 or 4 only close the activity; any other type leaves it open.
		switch (req.getType()) {
		case 3:// 微信请求获取消息
			finish();
			break;
		case 4:// 微信请求显示消息
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// The activity is finished first, but the network tasks started below keep running and use
		// it as their context afterwards.
		finish();
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// Type 1 is cast to an auth response to read its code; type 2 is handled as a share
			// result.
			switch (resp.getType()) {
			case 1:
				Logger.w("登陆状态", "成功");
				String code = ((SendAuth.Resp) resp).code;
				// The code is appended to the token-exchange URL as is, without URL encoding.
				String tokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
						+ code + "&grant_type=authorization_code";
				new GetTokenInfo(tokenUrl).execute();
				break;
			case 2:
				Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
				presentYunBi();
				break;
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			// The same cancel code gets a login message for type 1 and a share message for any
			// other type.
			if (resp.getType() == 1) {
				Toast.makeText(this, "登录取消", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Toast.makeText(this, "授权被拒绝", Toast.LENGTH_SHORT).show();
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	/**
	 * 分享赠送云币
	 */
	private void presentYunBi() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// The account id from HttpClientHelper is the only parameter of the reward request.
		requestparms.add(new BasicNameValuePair("accId", HttpClientHelper.accId));
		AsyncTaskMethodUtil
				.getInstances(this)
				.presentYunBi(
						this,
						requestparms,
						new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
							@Override
							public void dataCallBack(Object result,
									String errorMessage) {
								// A null result shows nothing; otherwise errorCode 0 shows
								// share_success, and any other code shows the server's message if
								// it is non-empty.
								if (result != null) {
									CommerPriceDao commerPriceDao = (CommerPriceDao) result;
									int errorCode = commerPriceDao
											.getErrorCode();
									if (result != null && errorCode == 0) {
										Toast.makeText(
												WXEntryActivity.this,
												getResources()
														.getString(
																R.string.share_success),
												Toast.LENGTH_SHORT).show();
									} else if (!TextUtils
											.isEmpty(errorMessage)) {
										Toast.makeText(WXEntryActivity.this,
												errorMessage,
												Toast.LENGTH_SHORT).show();
									}
								}
								// Runs whatever the outcome, so the screen closes after every
								// reward reply.
								WXEntryActivity.this.finish();
							}
						});
	}
	
	/**
	 * 微信登录成功后用openid去服务器端获取密码并登录
	 */
	private void otherLogin(String onlykey, String loginType,
			String nickName) {
		Map<String, String> rawParams = new HashMap<String, String>();
		// The openid is sent as accExtRef; loginType is "WX" when called from GetUserInfoTask.
		rawParams.put("accExtRef", onlykey);
		rawParams.put("loginType", loginType);
		rawParams.put("displayName", nickName);
		rawParams.put("accRegisterChannel", Utils.getChannelName(this));
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result, String errorMessage) {
				try {
					// A non-empty result must be a JSONObject with password, userName and
					// isOtherLogon; a missing key throws, the exception is only printed, and no
					// login starts.
					if(result!=null&&!"".equals(result)){
						
						JSONObject jsonObject = (JSONObject) result;
						shareUtil.setPasswd(jsonObject.getString("password"));
						shareUtil.setName(jsonObject.getString("userName"));
						shareUtil.setIsOtherLogin(jsonObject.getInt("isOtherLogon"));
						
						Logger.w("微信返回到服务器的用户名：",jsonObject.getString("userName")+"");
						// Credentials are read back from shareUtil right after being saved;
						// myHandler receives the outcome.
						new LoginTask(shareUtil.getName(), shareUtil.getPasswd(),
								WXEntryActivity.this, myHandler).execute();
					}else{
						// An empty or null result shows the server's error message as a long
						// toast.
						Toast.makeText(WXEntryActivity.this,
						errorMessage, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		AsyncTaskMethodUtil.getInstances(this).otherLoginWay(this, rawParams,
				dataCallBackListener);
	}
	
	
	//登陆成功后跳转主界面
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 is acted on; every message is still passed to the base handler.
			switch (msg.what) {
			case 1:// 登陆请求
				if(isFinish){
					WXEntryActivity.this.finish();
					break;
				}
				startActivity(new Intent(WXEntryActivity.this, MainActivity.class));
				WXEntryActivity.this.finish();
				Toast.makeText(WXEntryActivity.this, R.string.login_suss, Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	// 后台接收授权，其中包括 openID
	// 获取openid和access_token
	class GetTokenInfo extends AsyncTask<String, Void, String> {
		/**
		 * Set by the constructor from onResp; the arguments passed to execute() are ignored.
		 */
		private String tokenUrl = null;

		public GetTokenInfo(String tokenUrl) {
			this.tokenUrl = tokenUrl;
		}

		@Override
		protected String doInBackground(String... args) {
			String url = this.tokenUrl;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String returnData = null;
			try {
				// Takes the "data" entry of the helper's response map; any exception leaves null,
				// which onPostExecute reports as a login failure.
				returnData = (String) HttpClientHelper.GetContentFromUrlByPostParams(url,
						params).get("data");
			} catch (Exception e) {
				e.printStackTrace();
			}

			return returnData;
		}

		@Override
		protected void onPostExecute(String data) {
			if (data != null) {
				JSONObject json;
				try {
					json = new JSONObject(data);
					// A missing access_token or openid makes getString throw, so the toast is
					// shown and no profile request is made.
					access_token = json.getString("access_token");
					openid = json.getString("openid");
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
					return;
				}

			} else {
				Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				return;
			}

			new GetUserInfoTask(access_token, openid).execute();

		}
	}

	// 根据access_token和openid获取用户信息
	class GetUserInfoTask extends AsyncTask<String, Void, String> {
		/**
		 * These shadow the activity's fields of the same names and hold the values passed in.
		 */
		private String access_token = null;
		private String openid = null;

		public GetUserInfoTask(String new_access_token, String new_openid) {
			this.openid = new_openid;
			this.access_token = new_access_token;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			// Builds the profile URL from the token and openid, which are appended unencoded.
			String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
					+ access_token + "&openid=" + openid;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String returnData = null;
			try {
				returnData = (String) HttpClientHelper.GetContentFromUrlByPostParams(url,
						params).get("data");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return returnData;
		}

		@Override
		protected void onPostExecute(String data) {
			// Null data ends the chain silently, with no failure toast, unlike GetTokenInfo.
			if (data != null) {
				JSONObject json;
				try {
					json = new JSONObject(data);
					// The openid from the profile response, not the one from the token step,
					// becomes the server login key.
					String openid = json.getString("openid");
					String name = json.getString("nickname");
					Logger.w("data", data + "  "
							+ name + " | " + openid);
					otherLogin(openid, "WX", name);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
