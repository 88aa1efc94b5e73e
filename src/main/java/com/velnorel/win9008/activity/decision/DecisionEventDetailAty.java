/*
 * Shows one event decision and lets the user follow its portfolio. onCreate reads nwsId and
 * showHistory from the Intent, sets up the views, then runs GetDecisionDetailNet; that task's
 * result fills canFollow, plnId, svcPrice, rblRebalanceMode and decisionOrigin and loads the
 * returned page into the WebView. The bottom button then opens portfolio details, or it checks
 * login and balance before opening the follow screen or a recharge dialog. Pages can call
 * viewDetail through the "jsCall" bridge, and the call only acts when the current page's origin
 * matches decisionOrigin.
 */
package com.velnorel.win9008.activity.decision;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.RechargeActivity;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.activity.portfolio.ProtfoFollowActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DecisionEventDetailAty extends BaseFragmentActivity implements View.OnClickListener {

	private WebView wbDecision;
	private TextView tvDecisionHistory;
	private TextView tvDecisionFollow;
	/**
	 * Null until the detail fetch succeeds; onClick treats only "0" as view-only, and
	 * onPostExecute keeps the follow label only for "1".
	 */
	private String canFollow;// 是否可跟随
	private boolean showHistory;// 是否显示历史事件按钮
	private String plnId;
	private String rblRebalanceMode;// 组合调仓方式
	private String tag = "DecisionEventDetailAty";
	/**
	 * Starts as the Intent extra and is then overwritten with the nwsId echoed back in the
	 * response.
	 */
	String nwsId = "";
	private String svcPrice = "0";// 跟随组合的价格
	/**
	 * Stays null until a response arrives, so viewDetail ignores every bridge call made before
	 * then.
	 */
	private String decisionOrigin;// 事件详情页面的来源
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.decision_event_detail);
		initTitle("事件决策",0,-1,-1);
		nwsId = getIntent().getStringExtra("nwsId");
		// Defaults to true when the extra is absent; the history list passes false so the detail
		// screen cannot reopen the list.
		showHistory = getIntent().getBooleanExtra("showHistory", true);
		// initViews reads showHistory, so the extra must be read first, and initEvents needs the
		// views that initViews finds.
		initViews();
		initEvents();
		getNetData();
	}
	
	private void getNetData() {
		GetDecisionDetailNet decisionDetailNet = new GetDecisionDetailNet();
		decisionDetailNet.execute();
	}
	
	@Override
	protected void initViews() {
		wbDecision = (WebView)findViewById(R.id.wb_decision);
		tvDecisionHistory = (TextView)findViewById(R.id.tv_decision_history);
		tvDecisionFollow = (TextView)findViewById(R.id.tv_decision_follow);
		if (showHistory) {
			tvDecisionHistory.setVisibility(View.VISIBLE);
		} else {
			tvDecisionHistory.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initEvents() {
		tvDecisionHistory.setOnClickListener(this);
		tvDecisionFollow.setOnClickListener(this);
		// Enables scripts, installs the clients that cancel JS dialogs and SSL errors, and exposes
		// JsObject to the page as window.jsCall.
		wbDecision.getSettings().setJavaScriptEnabled(true);
		wbDecision.setWebChromeClient(wcClient);
		wbDecision.setWebViewClient(wClient);
		wbDecision.addJavascriptInterface(new JsObject(),"jsCall");
		wbDecision.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_decision_history:
			startActivity(new Intent(DecisionEventDetailAty.this,DecisionEventListAty.class));
			break;
		case R.id.tv_decision_follow:
			Intent intent=new Intent();
			// Only "0" goes to portfolio details; any other value, including null before data
			// arrives, takes the login and follow path.
			if ("0".equals(canFollow)) {
				startActivity(new Intent(DecisionEventDetailAty.this,PortfoDetailsActivity.class).putExtra("plnId", plnId));
			} else {
				// A null cookie store is treated as not logged in.
				if (HttpClientHelper.cookieStore==null) {
					intent.setClass(this,LoginActivity.class);
					intent.putExtra("isFinish",true);
					startActivity(intent);
				} else {
					if (!TextUtils.isEmpty(plnId)) {
						// Empty or "null" balances become "0" so the parse below cannot fail; the
						// normalized value is written back into the shared static field.
						HttpClientHelper.accYunbi=TextUtils.isEmpty(HttpClientHelper.accYunbi)||"null".equals(HttpClientHelper.accYunbi)?"0":HttpClientHelper.accYunbi;
						// The comparison uses doubles, and the shortfall is rounded up to a whole
						// number. For example, price "100" and balance "30" show 70 in the
						// recharge dialog.
						if (Double.valueOf(svcPrice!=null?Double.parseDouble(svcPrice):0)>Double.valueOf(HttpClientHelper.accYunbi)) {
							chargeDialog((int) Math.ceil(Double.parseDouble(svcPrice)-Double.parseDouble(HttpClientHelper.accYunbi)));
						} else {
							// Balance covers the price, so the follow screen gets the rebalance
							// mode, plan id and price.
							intent.setClass(DecisionEventDetailAty.this,ProtfoFollowActivity.class);
							intent.putExtra("rblRebalanceMode", rblRebalanceMode);
							intent.putExtra("plnId", plnId);
							intent.putExtra("svcPrice",svcPrice);
							startActivity(intent);
						}
					} else {
						Toast.makeText(this, "组合信息有误,无法跟随.", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	//余额不足弹框方法
	private void chargeDialog(int money) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// money fills the format placeholder of the profit_follow_text10 string.
		builder.setMessage(String.format(getResources().getString(R.string.profit_follow_text10),money));
		builder.setTitle("提示");
		builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("去充值", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				Intent intent=new Intent();
				intent.setClass(DecisionEventDetailAty.this,RechargeActivity.class);
				startActivity(intent);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Created on the activity's main thread, so runnables posted from bridge calls run on the UI
	 * thread.
	 */
	Handler handler = new Handler();
	
	public static String originOf(String url) {
		if (url == null) {
			return null;
		}
		Uri uri = Uri.parse(url);
		if (uri.getScheme() == null || uri.getHost() == null) {
			return null;
		}
		return uri.getScheme().toLowerCase() + "://" + uri.getHost().toLowerCase() + ":" + uri.getPort();
	}
	
	/**
	 * Alert, confirm and prompt are all cancelled and reported as handled, so page dialogs never
	 * show and scripts get the cancelled result.
	 */
	private WebChromeClient wcClient = new WebChromeClient() {
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			result.cancel();
			return true;
		}
	};
	
	private WebViewClient wClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation is loaded inside this WebView rather than handed to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
	        
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
	        
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			view.stopLoading();
	       
		}
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// The page is not loaded when its certificate fails.
			handler.cancel();
		}

	};
	
	private class JsObject {

		@JavascriptInterface
		public void viewDetail(final String value) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					String currentOrigin = originOf(wbDecision.getUrl());
					if (decisionOrigin == null || !decisionOrigin.equals(currentOrigin)) {
						return;
					}
					try {
						JSONObject jsonObject=new JSONObject(value);
						if ("portfolio".equals(jsonObject.getString("type"))) {
							Intent intent=new Intent();
							intent.putExtra("plnId", jsonObject.getString("plnId"));
							intent.setClass(DecisionEventDetailAty.this, PortfoDetailsActivity.class);
							startActivity(intent);
						}else if("security".equals(jsonObject.getString("type"))){
							Intent intent = new Intent();
							intent.setClass(DecisionEventDetailAty.this,StockDetailsActivity.class);
							Bundle bundle = new Bundle();
							SecurityDB secDb = new SecurityDB(DecisionEventDetailAty.this);
							// The symbol is looked up in the local database, and the resulting
							// Security object is what StockDetailsActivity receives under
							// "symbol".
							Security security = secDb.getSecBySymbol(jsonObject.getString("symbol"));
							bundle.putSerializable("symbol", security);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	    }
	}
	
	//异步获取事件详情
	class GetDecisionDetailNet extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			// Stays empty when the request throws; the JSONObject constructor in onPostExecute
			// then throws, and that exception is only printed.
			String resultData = "";
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			// nwsId is sent only when non-empty.
			if(!TextUtils.isEmpty(nwsId)){
				requestparms.add(new BasicNameValuePair("nwsId", nwsId));
			}
			String url = AppConfig.SERVER_HOST + "api/news/getEventDecision";
			try {
				resultData = HttpClientHelper.getDataFromServer(DecisionEventDetailAty.this, url, requestparms);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String result) {
			Logger.d(tag, "result : "+result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Only errorCode "0" is treated as success; anything else shows a failure toast
				// and leaves the fields unchanged.
				if(jsonObject.getString("errorCode").equals("0")){
					JSONObject jsonObject2 = jsonObject.getJSONObject("object");
					canFollow = jsonObject2.getString("canFollow");
					nwsId = jsonObject2.getString("nwsId");
					plnId = jsonObject2.getString("plnId");
					// The price is kept at "0" when the key is missing or JSON null, and a literal
					// "null" string is also mapped to "0".
					if (!jsonObject2.isNull("svcPrice")) {
						svcPrice = jsonObject2.getString("svcPrice");
						if (svcPrice.equals("null")){
							svcPrice="0";
						}
					}
					rblRebalanceMode=jsonObject2.getString("rblRebalanceMode");
					String newUrl = jsonObject2.getString("newUrl");
					// The origin is recorded before loading, so bridge calls from this page pass
					// the check in viewDetail.
					decisionOrigin = originOf(newUrl);
					wbDecision.loadUrl(newUrl);
					// Any value other than "1" relabels the button as view details.
					if (!canFollow.equals("1")) {
						tvDecisionFollow.setText("查看详情");
					}
				} else {
					Toast.makeText(DecisionEventDetailAty.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

}
