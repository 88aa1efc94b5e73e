/*
 * Displays a web page, whose address and title come from the url and title intent extras, inside a
 * WebView with JavaScript enabled. Links open within the same WebView, and the back key walks its
 * history before closing the activity. Downloads are handed to an external viewer, and certificate
 * errors stop the load. Pages can call jsCall.viewDetail with a JSON string to open a portfolio or
 * security detail screen, but only while the current page shares its origin with the starting url.
 */
package com.velnorel.win9008.activity.information;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.decision.DecisionEventDetailAty;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomWebViewActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private ImageView backBtn;
	private WebView helpWebView;
	private ProgressBar pbar;
	private String url;
	private String title;
	private String symbol;
	private int index = 0;
	/**
	 * Created with the activity on the main thread; the JavaScript bridge posts onto it to leave
	 * the WebView's background thread.
	 */
	Handler handler = new Handler();

	/**
	 * 配置的标签码
	 */
	private String gone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cus_webview);

		initViews();
		initEvents();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first moves back through the page history, and only when there is none does it
		// finish the activity. Other keys return false, so they are not marked as handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK && helpWebView.canGoBack()) {
			helpWebView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return false;
	}

	@Override
	protected void initViews() {
		pbar = (ProgressBar) findViewById(R.id.pbar);
		// 获取传入的url
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		gone = intent.getStringExtra("gone");
		symbol = intent.getStringExtra("symbol");
		intent.getBooleanExtra("isShowRealTimeMarket", false);
		Logger.w("超链接路径:", url+"symbol:"+symbol);
		backBtn = (ImageView) findViewById(R.id.win_left_icon);
		TextView win_title = (TextView) findViewById(R.id.win_title);
		win_title.setText(title);
		helpWebView = (WebView) findViewById(R.id.helpWebView);

		helpWebView.getSettings().setJavaScriptEnabled(true);
		helpWebView.getSettings().setPluginsEnabled(true);
		helpWebView.getSettings().setAllowFileAccess(false);
		helpWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		helpWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		helpWebView.setWebChromeClient(wcClient);
		helpWebView.setDownloadListener(new WebViewDownLoadListener());
		helpWebView.addJavascriptInterface(new JsObject(), "jsCall");

		helpWebView.setWebViewClient(wClient);
		// 如果cookie不为空,那么更新cookie
		if (HttpClientHelper.cookieStore != null) {
			Utils.setCookieUpdate(this);
		}

		String str = "";
		if (symbol != null && !"".equals(symbol)) {
			 // Only the first character of symbol is kept, and it is used solely for the log line
			 // below.
			 str = symbol.substring(0, 1);
		}
		Logger.w("symbol截取之后的股票代码：", str);
		helpWebView.loadUrl(url);
	}

	@Override
	protected void initEvents() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CustomWebViewActivity.this.finish();
			}
		});
	}

	// 重写点击事件
	@Override
	public void onClick(View v) {
		SecurityDB secDb = new SecurityDB(this);
		// currentSecId stays 0 when no Security row matches the symbol extra.
		Security currentSec = secDb.getSecBySymbol(symbol);
		int currentSecId = 0;
		if (currentSec != null) {
			currentSecId = currentSec.getId().intValue();
		}
	}

	// 销毁WebView
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (helpWebView != null) {
			// The WebView is stopped and cleared before destroy, since it may not be used once
			// destroyed.
			helpWebView.stopLoading();
			helpWebView.removeAllViews();
			helpWebView.clearCache(true);
			helpWebView.clearHistory();
			helpWebView.destroy();
			Logger.w("dev_user", "webView已销毁");
		}
	}

	/**
	 * 重写WebChromeClient类，用于实现js相应弹出框等
	 */
	private WebChromeClient wcClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {// 页面进度变化
			super.onProgressChanged(view, newProgress);
			pbar.setProgress(newProgress);// 更新进度条的进度
			pbar.postInvalidate();
			// The bar is hidden once progress reaches 100, and no shown code makes it visible
			// again for later navigations.
			if (pbar != null && newProgress == 100) {
				pbar.setVisibility(View.GONE);
			}

		}

		// 当页面的标题改变时调用，TextView标题
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		public boolean onJsAlert(WebView view, String url, String message,

		JsResult result) {
			// Returning true after confirm means no dialog appears and the page's alert() returns
			// at once.
			result.confirm();
			return true;

		}

		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			// Cancelling makes every confirm() in the page return false without showing a dialog.
			result.cancel();
			return true;

		}

		public boolean onJsPrompt(WebView view, String url, String message,

		String defaultValue, JsPromptResult result) {
			// Cancelling makes every prompt() in the page return null without showing a dialog.
			result.cancel();
			return true;

		}

	};

	/**
	 * 重写WebViewClient类，用于推送页面相关
	 */
	private WebViewClient wClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {// 结束加载
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {// 开始加载
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation, whatever its scheme or host, is loaded in this WebView; returning
			// true tells it the request was handled here.
			view.loadUrl(url);
			return true;

		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {// 错误页面
			super.onReceivedError(view, errorCode, description, failingUrl);
			view.stopLoading();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// 证书错误时不继续加载
			handler.cancel();
		}

	};

	private class WebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {

			// The download URL is opened with ACTION_VIEW. startActivity throws
			// ActivityNotFoundException when no app on the device handles it.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	/**
	 * js 调用Android接口类，只响应与传入url同源的页面
	 */
	private class JsObject {

		/**
		 * Page JavaScript calls this on a WebView background thread, so all work is posted to
		 * handler to run on the main thread, where WebView calls such as getUrl belong.
		 */
		@JavascriptInterface
		public void viewDetail(final String value) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					String origin = DecisionEventDetailAty.originOf(url);
					// The call ends without action when the starting url yields a null origin or
					// the current page's origin differs from it.
					if (origin == null || !origin.equals(DecisionEventDetailAty.originOf(helpWebView.getUrl()))) {
						return;
					}
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(value);
						String type = jsonObject.getString("type");
						// Type "portfolio" opens the portfolio screen with plnId, and type
						// "security" looks up the Security for the symbol and passes it under
						// "symbol". Any other type is ignored, and malformed JSON or a missing key
						// ends in the printed JSONException.
						if ("portfolio".equals(type)) {
							Intent intent = new Intent();
							intent.putExtra("plnId",
									jsonObject.getString("plnId"));
							intent.setClass(CustomWebViewActivity.this,
									PortfoDetailsActivity.class);
							startActivity(intent);
						} else if ("security".equals(type)) {
							Intent intent = new Intent();
							intent.setClass(CustomWebViewActivity.this,
									StockDetailsActivity.class);
							Bundle bundle = new Bundle();
							SecurityDB secDb = new SecurityDB(
									CustomWebViewActivity.this);
							Security security = secDb.getSecBySymbol(jsonObject.getString("symbol"));
							bundle.putSerializable("symbol",
									security);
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

}
