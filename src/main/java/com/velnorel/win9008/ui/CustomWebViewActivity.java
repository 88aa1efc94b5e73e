/*
 * Shows a web page under a custom title, with a bottom bar of buy, sell, watchlist and market
 * actions for one stock. The intent's "url", "title", "gone" and "symbol" extras set the page, the
 * header and whether the bar is shown. Buy and sell first ask the server through IsLoginSynctask
 * whether the user is logged in. Its result opens the login screen or the buy or sell screen,
 * chosen by the index field set just before the task starts. Watchlist actions look the symbol up
 * in the local security database and pass its id to AddMyWatchListTask.
 */
package com.velnorel.win9008.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.task.AddMyWatchListTask;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 自定义标题和之内容的WebView
 * 
 */
public class CustomWebViewActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private WebView helpWebView;// 加载显示WebView
	private LinearLayout backBtn,four_button;// 返回
	private String url, title, gone,symbol;// 地址，标题
	private TextView customWebViewTitle, webview_text_mairu,webview_text_maichu,webview_text_zixuan,webview_text_hangqing;// 标题文本
	private ImageView iv_add_stock;// 添加自选
	private ProgressBar pbar;// 进度条
	/**
	 * onClick writes this before each login check and onPostExecute reads it later; 1 opens buying
	 * and any other value opens selling.
	 */
	private int index = 0;// 调用登录接口标识符，1 为买入

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_webview);
 
		initViews();
		initEvents();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back first steps through WebView history; only when no earlier page remains does it
			// close the screen.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && helpWebView.canGoBack()) {
				helpWebView.goBack(); // goBack()表示返回WebView的上一页面
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
		// Returns false in every case except the history step, including after finish.
		return false;
	}

	@Override
	protected void initViews() {

		pbar = (ProgressBar) findViewById(R.id.pbar);
		
		webview_text_mairu = (TextView) findViewById(R.id.webview_text_mairu);
		webview_text_maichu = (TextView) findViewById(R.id.webview_text_maichu);
		webview_text_zixuan = (TextView) findViewById(R.id.webview_text_zixuan);
		webview_text_hangqing = (TextView) findViewById(R.id.webview_text_hangqing);
		four_button = (LinearLayout) findViewById(R.id.four_button);
		
		

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		gone = intent.getStringExtra("gone");
		symbol = intent.getStringExtra("symbol");
		intent.getBooleanExtra("isShowRealTimeMarket", false);
		Logger.w("超链接路径:", url+"symbol:"+symbol);

		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		iv_add_stock = (ImageView) findViewById(R.id.iv_add_stock);

		// 标题文本设置
		customWebViewTitle = (TextView) findViewById(R.id.customWebViewTitle);
		customWebViewTitle.setText(title);
		// 加载WebView
		helpWebView = (WebView) findViewById(R.id.helpWebView);
		helpWebView.getSettings().setJavaScriptEnabled(true);
		helpWebView.getSettings().setPluginsEnabled(true);
		helpWebView.getSettings().setAllowFileAccess(false);
		helpWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		helpWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		helpWebView.setWebChromeClient(wcClient);
		helpWebView.setWebViewClient(wClient);
		String symbolFirstChar = "";
		// Only a non-empty symbol is cut, so substring never sees an empty string. A null or empty
		// symbol leaves symbolFirstChar empty, which never equals "s".
		if(symbol!=null&&!"".equals(symbol)){
			symbolFirstChar = symbol.substring(0, 1);
		}
		
		Logger.w("symbol截取之后的股票代码：", symbolFirstChar);
		//传入 gone 标识或代码以 s 开头时，隐藏底部四个按钮
		if("gone".equals(gone)||"s".equals(symbolFirstChar)){
			// For example, symbol "s123" hides the bar, while "600000" with no "gone" extra keeps
			// it.
			four_button.setVisibility(View.GONE);
		}
		// Loaded after both clients are set, so the first page already uses their handling.
		helpWebView.loadUrl(url);
	}
 
	
	@Override
	protected void initEvents() {
		webview_text_maichu.setOnClickListener(this);
		webview_text_mairu.setOnClickListener(this);
		webview_text_zixuan.setOnClickListener(this);
		webview_text_hangqing.setOnClickListener(this);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 添加自选
		iv_add_stock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null symbol, or a symbol not found in the database, the tap does nothing;
				// the found id is sent as a string.
				if (symbol != null) {
					SecurityDB secDb = new SecurityDB(CustomWebViewActivity.this);
					Security sec = secDb.getSecBySymbol(symbol);
					if (sec != null) {
						new AddMyWatchListTask(CustomWebViewActivity.this, sec
								.getId()
								+ "").execute();
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		 //添加自选
		SecurityDB secDb = new SecurityDB(this);
		// The lookup runs on every click, including buy, sell and market, which do not use its
		// result.
		Security currentSec = secDb.getSecBySymbol(symbol);
		// id stays 0 when no security is found, but the watchlist branch then skips the task
		// anyway.
		int id = 0;
		if(currentSec != null) {
			id = currentSec.getId();
		}
		switch (v.getId()) {
		case R.id.webview_text_mairu:
			// Set before checkLogin because the task reads index only when its result arrives.
			index = 1;
			checkLogin();
			break;
		case R.id.webview_text_maichu:
			index = 0;
			checkLogin();
			break;
		case R.id.webview_text_zixuan:
			if (currentSec != null) {
				new AddMyWatchListTask(CustomWebViewActivity.this, id + "").execute();
			}
			break;
		case R.id.webview_text_hangqing:
			Intent intent = new Intent();
			// The symbol is passed as secSymbol even when it is null.
			intent.putExtra("secSymbol", symbol);
			intent.setClass(this, SingleForecastActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
		

	private void checkLogin() {

		// A new task is made on each call because an AsyncTask instance can execute only once.
		new IsLoginSynctask().execute();
	}
	

	// 处理JavaScript Alert事件
	private WebChromeClient wcClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Alerts are confirmed at once, and returning true means no dialog is shown.
			result.confirm();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Once progress reaches 100 the bar is hidden, and nothing in this class shows it
			// again for later pages.
			pbar.setProgress(newProgress);
			pbar.postInvalidate();

			if (pbar != null) {
				if (newProgress == 100) {
					pbar.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			// Confirm and prompt dialogs are answered as cancelled without being shown, so page
			// scripts get the cancel result.
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			result.cancel();
			return true;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	};

	
	// 处理https请求
	private WebViewClient wClient = new WebViewClient() {
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Pages with certificate errors are refused rather than loaded.
			handler.cancel();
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
			// Stops loading after any page error.
			view.stopLoading();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Keeps every link inside this WebView instead of handing it elsewhere.
			view.loadUrl(url);
			return true;
		}

	};

	
	class IsLoginSynctask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> requestData = new ArrayList<NameValuePair>();
			// The check sends an empty parameter list.
			String url = AppConfig.SERVER_HOST + "login!checkLogin.do";
			try {
				String data = HttpClientHelper.getDataFromServer(
						CustomWebViewActivity.this, url, requestData);
				Logger.w("login登陆返回",data+"");
				// Any exception is logged and null is returned; onPostExecute ignores null, so a
				// failed check makes the buy or sell tap do nothing.
				return data;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String data) {
			if (data != null) {
				try {
					JSONObject json = new JSONObject(data);
					// A missing errorCode or malformed JSON throws, and the catch below swallows
					// it with no navigation.
					int error = json.getInt("errorCode");
					// -999 表示未登录
					if (error == -999) {
						Intent intent = new Intent();
						intent.setClass(CustomWebViewActivity.this,
								LoginActivity.class);
						startActivity(intent);
					} else {
						// For example, after a buy tap index is 1, so BuyActivity opens with
						// stkcode set to symbol; after a sell tap index is 0, so SellActivity
						// opens.
						if (index == 1) {
							Intent intent = new Intent();
							intent.putExtra("stkcode", symbol);
							intent.setClass(CustomWebViewActivity.this,
									BuyActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.putExtra("stkcode", symbol);
							intent.setClass(CustomWebViewActivity.this,
									SellActivity.class);
							startActivity(intent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Teardown stops loading, removes child views, clears the cache including disk files,
		// clears history, and then destroys the view.
		super.onDestroy();
		if (helpWebView != null) {
			helpWebView.stopLoading();
			helpWebView.removeAllViews();
			helpWebView.clearCache(true);
			helpWebView.clearHistory();
			helpWebView.destroy();
			Logger.w("tester", "webView已销毁");
		}
	}

}
