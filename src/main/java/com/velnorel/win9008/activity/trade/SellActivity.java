/*
 * Shows the sell page for one stock in a WebView and keeps it working inside the app. initViews
 * builds the page address from the intent's stock code, adding a quantity when a WareHouse extra
 * is present. It then sets up JavaScript, a download listener, a chrome client for image uploads
 * and load progress, and a view client, and finally loads the page. Image picks started by the
 * chrome client come back through onActivityResult, which answers the stored upload callback. The
 * back button and the back key walk the WebView history before closing the activity, and onDestroy
 * tears the WebView down.
 */
package com.velnorel.win9008.activity.trade;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.WareHouse;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/***
 * 股票卖出网页界面
 */
public class SellActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private WebView webview;
	/**
	 * Page address built once in initViews and then passed to loadUrl.
	 */
	private String url;
	/**
	 * Holds the page's pending file-upload callback. An openFileChooser overload sets it (and
	 * onShowFileChooser sets mUploadMessages), and onActivityResult answers it once and then clears it.
	 */
	private ValueCallback<Uri> mUploadMessage;// 表单的数据信息
	/**
	 * Array-based upload callback set by onShowFileChooser; onActivityResult answers it before
	 * mUploadMessage when both are set.
	 */
	private ValueCallback<Uri[]> mUploadMessages;
	/**
	 * Request code used by every chooser launch; onActivityResult reads a picked Uri only when the
	 * returned code matches it.
	 */
	private int FILE_SELECTED_TYPE = 1;// 表单的结果回调
	private ProgressBar pbar;// 网页加载progressBar
	private LinearLayout btnBack;// 返回键
	
	/**
	 * Optional position passed by the caller; when present, its rebalance quantity becomes the amt
	 * parameter.
	 */
	private WareHouse wareHouse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_web_page);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		String stkcode = getIntent().getStringExtra("stkcode");
		url = AppConfig.SERVER_HOST + "zszq/toAppSell"+"?stkcode="+stkcode;
		
		wareHouse = (WareHouse) getIntent().getSerializableExtra("wareHouse");
		// With a WareHouse, the absolute rebalance quantity is appended, so a quantity of -300
		// gives ...toAppSell?stkcode=X&amt=300. Without one, only the code is sent. A missing
		// stkcode extra is concatenated as the text null.
		if (wareHouse != null) {
			url = AppConfig.SERVER_HOST + "zszq/toAppSell"+"?stkcode="+stkcode+"&amt="+Math.abs(wareHouse.getRebalQt());
		} else {
			url = AppConfig.SERVER_HOST + "zszq/toAppSell"+"?stkcode="+stkcode;
		}
		Logger.w("股票代码",url+"");
		webview = (WebView) findViewById(R.id.sell_helpWebView);
		pbar = (ProgressBar) findViewById(R.id.pbar);
		btnBack = (LinearLayout) findViewById(R.id.backBtn);
		// 调用javascript
		webview.getSettings().setJavaScriptEnabled(true);
		// 添加下载监听器
		webview.setDownloadListener(new WebViewDownLoadListener());
		// 同步登录cookie
		if (HttpClientHelper.cookieStore != null) {
			Utils.setCookieUpdate(SellActivity.this);
		}
		// 文件上传
		webview.setWebChromeClient(new WebChromeClient() {
			// These three openFileChooser overloads are not part of the public WebChromeClient
			// API; older WebView releases call them for file inputs. Each stores the single-Uri
			// callback and opens an image picker under FILE_SELECTED_TYPE.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_PICK, null);
				i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILE_SELECTED_TYPE);
			}

			public void openFileChooser(ValueCallback uploadMsg,
					String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_PICK, null);
				i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(
						Intent.createChooser(i, "File Browser"),
						FILE_SELECTED_TYPE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_PICK, null);
				i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILE_SELECTED_TYPE);
			}

			// Android 5.0 起
			@Override
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// Returning true below tells the WebView that the app answers filePathCallback
				// itself, so onActivityResult must call it later, with null when nothing was
				// picked.
				mUploadMessages = filePathCallback;
				Intent i = new Intent(Intent.ACTION_PICK, null);
				i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILE_SELECTED_TYPE);
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress runs from 0 to 100; the bar is hidden once it reaches 100.
				pbar.setProgress(newProgress);
				pbar.postInvalidate();
				if (pbar != null && newProgress == 100) {
					pbar.setVisibility(View.GONE);
				}
			}

		});
		// wClient is a field initialised when the activity object is constructed, so it already
		// exists when initViews runs.
		webview.setWebViewClient(wClient);
		// Runs again right before loadUrl, even when the cookie store was null above, so the page
		// request is made only after this call has run.
		Utils.setCookieUpdate(SellActivity.this);
		Logger.w("web页面", HttpClientHelper.cookieStore+"");
		webview.loadUrl(url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Results that arrive with no pending upload callback are ignored.
		if (null == mUploadMessage && null == mUploadMessages) {
			return;
		}

		Uri result = null;
		if (requestCode == FILE_SELECTED_TYPE) {
			// A cancelled pick, missing data or a different request code gives null. The callbacks
			// still receive that null, so the page's file input is released.
			result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
		}
		// The array callback takes priority: a picked Uri is wrapped as a one-element array and
		// the method returns, leaving mUploadMessage untouched.
		if (mUploadMessages != null) {
			mUploadMessages.onReceiveValue(result == null ? null : new Uri[] { result });
			mUploadMessages = null;
			return;
		}
		mUploadMessage.onReceiveValue(result);
		// Clearing the field means a later result with no new chooser is dropped by the first
		// check.
		mUploadMessage = null;

	}

	@Override
	protected void initEvents() {
	    btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			// Steps back through the page history first and closes the activity only when there is
			// no earlier page.
			if(webview.canGoBack()){
				webview.goBack();
			}else{
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history, the back key goes back one page and is consumed. With none, the activity
		// finishes.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webview.canGoBack()) {
				webview.goBack();// 返回上一个页面
				return true;
			}
		}
		if ((keyCode == KeyEvent.KEYCODE_BACK))
			finish();
		return false;
	}

	/** * WebViewClient */
	private WebViewClient wClient = new WebViewClient() {
		// 可以处理网页重定向等操作
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation is loaded in this same WebView instead of leaving for a browser;
			// returning true marks the URL as handled here.
			view.loadUrl(url);
			return true;
		}

		// 当页面完成加载时调用
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		// 当页面开始加载时调用
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		// 当页面加载失败时调用
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Stops any loading still running in the view after the error has been reported.
			view.stopLoading();
		}

		// 处理证书错误
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// The default implementation cancels the request, so a page with a certificate error
			// does not load.
			super.onReceivedSslError(view, handler, error);
		}
	};
	
	// 添加下载功能
		private class WebViewDownLoadListener implements DownloadListener {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are handed to whichever app handles ACTION_VIEW for the URL;
				// startActivity throws ActivityNotFoundException when no app does.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);

			}

		}

		/**
		 * WebChromeClient
		 */
		private WebChromeClient wcClient = new WebChromeClient() {
			// 在js中调用window.alert函数，此函数会执行
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				result.confirm();
				return true;
			}

			// 在js中调用window.confirm函数，此函数会执行
			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				result.cancel();
				return true;
			}

			// 在js方法中调用prompt函数，此函数会执行
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, final JsPromptResult result) {
				result.cancel();
				return true;
			}

			// 加载进度回调
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				pbar.setProgress(newProgress);
				pbar.postInvalidate();
				if (newProgress == 100) {
					pbar.setVisibility(View.GONE);
				}
			}
		};

		@Override
		protected void onDestroy() {
			super.onDestroy();
			if (webview != null) {
				// Loading is stopped and child views are removed before destroy, because a
				// destroyed WebView must not be used again. clearCache(true) also deletes the disk
				// cache.
				webview.stopLoading();
				webview.removeAllViews();
				webview.clearCache(true);
				webview.clearHistory();
				webview.destroy();
				Logger.w("JohnDoe:", "webView已经销毁");
			}
		}

		class IsLoginSynctask extends AsyncTask<String, Void, String> {
			@Override
			protected String doInBackground(String... args) {

				String returnData = null;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				final String url = AppConfig.SERVER_HOST + "api/checkLogin";
				try {
					returnData = HttpClientHelper.getDataFromServer(
							SellActivity.this, url, params);
					Logger.w("login登陆返回", returnData + "");
				} catch (Exception e) {
					e.printStackTrace();
				}

				return returnData;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						JSONObject jsonOobject = new JSONObject(result);
						if (jsonOobject.getInt("errorCode") == -999) {
							Intent intent = new Intent();
							intent.setClass(SellActivity.this, LoginActivity.class);
							startActivity(intent);
						} else if (jsonOobject.getInt("errorCode") == 0) {
							SellActivity.this.webview.loadUrl(SellActivity.this.url);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		}
}
