/*
 * Shows one news article in a WebView, built from the id that NewsActivity passes in the "news"
 * extra. initViews parses the id, builds the article URL on AppConfig.SERVER_HOST, configures the
 * WebView and loads it. wcClient answers the page's JavaScript dialogs without showing them, and
 * wClient keeps followed links inside the same WebView. The back key steps through the WebView
 * history before closing the activity, and onDestroy tears the WebView down.
 */
package com.velnorel.win9008.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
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

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.util.Logger;

/***
 * 新闻正文内容
 */
public class NewsWebActivity extends BaseFragmentActivity {

	private WebView helpWebView;   //web视图
	private LinearLayout backBtn;  //返回按钮
	private ProgressBar pbar;
	private ImageView iv_add_stock;

	private String url;//加载的新闻的网址
	private String symbol;
	private String _id;//加载的新闻id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news_web);
		initViews();
		initEvents();
	}

	/*
	 * 初始化组件
	 */
	@Override
	protected void initViews() {
		
		pbar = (ProgressBar) findViewById(R.id.pbar);
		_id = getIntent().getStringExtra("news");   //获取跳转传来的新闻id
		
		// Integer.parseInt throws NumberFormatException when the extra is missing or is not a
		// plain integer, so callers must pass a numeric string; "42" gives SERVER_HOST +
		// "news!view.do?nwsId=42".
		int ind = Integer.parseInt(_id);
		
		// 初始化控件
		backBtn = (LinearLayout) findViewById(R.id.news_backBtn);         //返回按钮
		iv_add_stock = (ImageView) findViewById(R.id.news_iv_add_stock);
				
		url = AppConfig.SERVER_HOST + "news!view.do?nwsId="+ind;   //新闻地址
		Logger.w("新闻链接", url);
		
		helpWebView = (WebView) findViewById(R.id.news_helpWebView);         //新闻web视图显示
		// JavaScript is enabled so the article page's scripts run inside the view.
		helpWebView.getSettings().setJavaScriptEnabled(true);                //新闻显示配置
		helpWebView.getSettings().setPluginsEnabled(true);
		helpWebView.getSettings().setAllowFileAccess(true);
		helpWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		helpWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		// Both clients are set before loadUrl so the first page already uses them.
		helpWebView.setWebChromeClient(wcClient);                            // 新闻设置webview的配置 
		helpWebView.setWebViewClient(wClient);
		helpWebView.loadUrl(url);                                            // 加载web页面
	}
	
	/*
	 * 初始化事件
	 */
	@Override
	protected void initEvents(){
		backBtn.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View v) {
					finish();
				}			
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With WebView history, back steps within it and the event is consumed; otherwise the
		// activity closes. Other keys, and back after finish(), return false and go to default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && helpWebView.canGoBack()) {
			helpWebView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	/*
	 * 新闻配置，屏蔽网页的 JS 对话框
	 */
	private WebChromeClient wcClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView web_view, String url, String message,
				JsResult result) {
			// The alert is acknowledged at once; returning true marks the dialog handled, so none
			// is shown.
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView web_view, String url, String message,
				JsResult result) {
			// Confirm and prompt are answered as cancelled, so page scripts get a negative answer
			// with no dialog shown.
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView web_view, String url, String message,
				String defaultValue, JsPromptResult result) {
			result.cancel();
			return true;
		}

		@Override
		public void onProgressChanged(WebView web_view, int progress) {
			super.onProgressChanged(web_view, progress);
		}

		@Override
		public void onReceivedTitle(WebView web_view, String title) {
			super.onReceivedTitle(web_view, title);
		}
	};

	private WebViewClient wClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link here and returning true keeps navigation in this WebView instead of
			// passing the URL to another app.
			view.loadUrl(url);// 在本webview中打开链接
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// After a load error the current load is stopped.
			view.stopLoading(); // 停止加载
		}
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			super.onReceivedSslError(view, handler, error);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		/* 销毁webView */
		if (helpWebView != null) {
			// Loading is stopped and views, cache and history are cleared before destroy(), since
			// the WebView cannot be used after destroy().
			helpWebView.stopLoading();
			helpWebView.removeAllViews();
			helpWebView.clearCache(true);// 清除缓存
			helpWebView.clearHistory(); // 清除历史记录
			helpWebView.destroy();
			Logger.w("tester", "webView已销毁");
		}
	}
}
