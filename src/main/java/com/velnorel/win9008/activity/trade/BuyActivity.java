/*
 * Hosts a server buy page for one stock code in a WebView, adding an amount when a WareHouse extra
 * is present. The WebChromeClient set in initViews sends page file-upload requests to the system
 * image picker. It stores the page's callback in one of two fields, which onActivityResult answers
 * and clears. Back navigation walks the web history before closing. The WebViewClient keeps links
 * inside the view and cancels loads that hit certificate errors. IsLoginSynctask checks the
 * session and either opens login or reloads the page. onDestroy tears the WebView down.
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
import android.webkit.WebSettings;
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

public class BuyActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	
	private LinearLayout btnBack;
	private WebView webview;
	private String url;
	private ProgressBar pbar;
	/**
	 * Optional. When present, its rebalance quantity adds an amt parameter to the page URL.
	 */
	private WareHouse wareHouse;
	/**
	 * Pending upload callbacks. The openFileChooser variants fill this one, onShowFileChooser
	 * fills the array form below, and onActivityResult answers and clears whichever is set.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mUploadMessages;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyweb_page);
		initViews();
		initEvents();

	}

	@Override
	protected void initViews() {
		String stkcode = getIntent().getStringExtra("stkcode");
		wareHouse = (WareHouse) getIntent().getSerializableExtra("wareHouse");
		if(wareHouse != null){
			// amt is the absolute value, so a quantity of -300 yields amt=300. stkcode is appended
			// as given, and a missing extra turns into the text "null".
			url = AppConfig.SERVER_HOST+"zszq/toAppBuy"+"?stkcode="+stkcode+"&amt="+Math.abs(wareHouse.getRebalQt());	
		}else{
			url = AppConfig.SERVER_HOST+"zszq/toAppBuy"+"?stkcode="+stkcode;
		}
		
		webview = (WebView) findViewById(R.id.buy_helpWebView);
		pbar = (ProgressBar) findViewById(R.id.pbar);
		btnBack = (LinearLayout) findViewById(R.id.backBtn);
		// 获取WebView的配置信息
		WebSettings ms = webview.getSettings();
		/** 设置支持JS */
		ms.setJavaScriptEnabled(true);
		/** 下载处理 */
		webview.setDownloadListener(new WebViewDownLoadListener());
		/** 设置WebChromeClient */
		 
		 webview.setWebChromeClient(new WebChromeClient() {
	            //扩展浏览器上传文件  
	            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {  
	                // Each chooser variant stores its callback and opens the system image picker
	                // under FILE_SELECTED_TYPE, so onActivityResult handles all of them the same
	                // way.
	                BuyActivity.this.mUploadMessage = uploadMsg;  
	                Intent i = new Intent(Intent.ACTION_PICK,null);    
	                i.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");   
	                BuyActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILE_SELECTED_TYPE);  
	            }  
	   
	            //扩展浏览器上传文件  
	             public void openFileChooser(ValueCallback<Uri> uploadMsg) {  
	                BuyActivity.this.mUploadMessage = uploadMsg;  
	                 Intent i = new Intent(Intent.ACTION_PICK,null);    
	                i.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");   
	                 BuyActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_SELECTED_TYPE);  
	            }  
	   
	            //扩展浏览器上传文件  
	            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {  
	                BuyActivity.this.mUploadMessage = uploadMsg;  
	                Intent i = new Intent(Intent.ACTION_PICK,null);   
	                i.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
	                 BuyActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_SELECTED_TYPE);  
	            }  
	            //扩展浏览器上传文件（Android 5.0 起）
	            @Override
	            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
	                // Returning true tells the WebView that this code will answer filePathCallback
	                // itself.
	                BuyActivity.this.mUploadMessages = filePathCallback;
	                Intent i = new Intent(Intent.ACTION_PICK,null);
	                i.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
	                BuyActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_SELECTED_TYPE);
	                return true;
	            }
	            @Override
	    		public void onProgressChanged(WebView view, int newProgress) {
	    			super.onProgressChanged(view, newProgress);
	    			pbar.setProgress(newProgress);
	    			// 加载中
	    			pbar.postInvalidate();
	    			// 加载完毕
	    			if (pbar != null && newProgress == 100) {
	    				pbar.setVisibility(View.GONE);
	    			}
	    		}
	                
	    	});
		
		// 重写WebViewClient对象
		webview.setWebViewClient(wClient);
		
		if(HttpClientHelper.cookieStore!= null){
			// Runs before loadUrl, so whatever it sets is in place for the first page request.
			Utils.setCookieUpdate(this);
		}
		
		Logger.w("web页面",url+"");
		webview.loadUrl(url);
	}
	
	
	/**
	 * One request code serves all four chooser variants.
	 */
	private final static int FILE_SELECTED_TYPE = 1;  
	   
    @Override  
     protected void onActivityResult(int requestCode, int resultCode, Intent intent) {  
	        Uri result = null;  
	        // With no upload pending, for example after an unrelated result, nothing is delivered.
	        if (mUploadMessage == null && mUploadMessages == null)  
	            return;  
	        // For any other request code, and for a cancelled pick, result stays null and the
	        // pending callback still receives null.
	        if (requestCode == FILE_SELECTED_TYPE) {  
	             if (intent != null && resultCode == RESULT_OK) {  
	                 result = intent.getData();  
	            } else {  
                result = null;  
	            }  
	        }  
	        // The array callback is answered first, with null rather than an empty array when
	        // nothing was picked. Clearing the field lets the page open the chooser again later.
	        if (mUploadMessages != null) {
	            mUploadMessages.onReceiveValue(result == null ? null : new Uri[] { result });
	            mUploadMessages = null;
	            return;
	        }
	        mUploadMessage.onReceiveValue(result);  
	        mUploadMessage = null;  
	    }  
	
	/** 处理下载请求 */
	private class WebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads are not handled in the app; the URL goes to whichever app handles
			// ACTION_VIEW for it.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	@Override
	protected void initEvents() {
		btnBack.setOnClickListener(this);

	}

	

	/**
	 * 覆盖处理按键的方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history and closes the activity only at its start. After
		// finish it returns false, so default key handling also sees the event.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}else if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			// The on-screen back button follows the same rule as the hardware back key.
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				finish();
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * 如果接口返回-999.验证是否登陆。
	 */
	class IsLoginSynctask extends AsyncTask<String, Void, String>{

		
		
		@Override
		protected String doInBackground(String... urls) {
			String data = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			// Calls api/checkLogin with no parameters. A request failure is printed and yields
			// null, which onPostExecute ignores.
			String requestUrlString = AppConfig.SERVER_HOST+"api/checkLogin";
			try {
				 data = HttpClientHelper.getDataFromServer(BuyActivity.this,requestUrlString, params);
				 Logger.w("login登陆返回", data+"");
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					JSONObject resultJson = new JSONObject(result);
					// -999 sends the user to LoginActivity, 0 reloads the buy page, and any other
					// code does nothing.
					if(resultJson.getInt("errorCode") == -999){
						Intent intent = new Intent();
						intent.setClass(BuyActivity.this, LoginActivity.class);
						startActivity(intent);
					}else if(resultJson.getInt("errorCode") == 0){
						webview.loadUrl(url);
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


	// 重写WebViewClient对象
	private WebViewClient wClient = new WebViewClient() {
		// 页面开始加载时调用
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		// 加载时调用
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			/**
			 * 覆盖默认的点击 链接的处理方式
			 */
			view.loadUrl(url);// 加载网页
			// The URL is loaded into this same WebView, so tapped links stay inside the page
			// instead of going to an external browser.
			return false;
		}

		// 页面加载完毕时调用
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		// 加载出错时调用
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Stops whatever is still loading after an error, leaving the view as it stands.
			view.stopLoading();
			return;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Every certificate error cancels the load rather than proceeding.
			handler.cancel();
		}

	};
	// 重写WebChromeClient对象
		private WebChromeClient wcClient = new WebChromeClient() {
			// 处理网页弹出Alert对话框
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Alerts are confirmed at once without a dialog. The confirm and prompt handlers
				// below cancel instead, so the page gets false from confirm and null from prompt.
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				result.cancel();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				pbar.setProgress(newProgress);
				// 加载中
				pbar.postInvalidate();
				// 加载完毕
				if (pbar != null && newProgress == 100) {
					pbar.setVisibility(View.GONE);
				}
			}

			@Override
			public boolean onJsPrompt(WebView view, String url,
					String message, String defaultValue, JsPromptResult result) {
				result.cancel();
				return true;
			}
		};

	
	@Override 
		protected void onDestroy() {
			super.onDestroy();
			
			// Loading is stopped and the cache and history are cleared before destroy releases the
			// WebView itself.
			if (webview != null) {
				webview.stopLoading();
				webview.removeAllViews();
				webview.clearCache(true);
				webview.clearHistory();
				webview.destroy();
				
				Logger.w("AndyFan:", "webView已经销毁");
			}
		}

}
