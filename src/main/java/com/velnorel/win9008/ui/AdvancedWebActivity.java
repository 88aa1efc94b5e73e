package com.velnorel.win9008.ui;

import android.content.Intent;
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
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.util.Logger;

/**
 * Shows one fixed server page in a WebView. Only the intent extras "title", "gone" and
 * "isShowRealTimeMarket" change the screen.
 */
public class AdvancedWebActivity extends BaseFragmentActivity {

	private String title;
	private String url;
	private String gone;
	private WebView helpWebView;
	private ProgressBar pbar;
	private LinearLayout backBtn;
	private LinearLayout linearFourButton;
	private TextView customWebViewTitle;
	private ImageView iv_add_stock;

	@Override
	protected void initViews() {
		pbar = (ProgressBar) findViewById(R.id.pbar);
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		linearFourButton = (LinearLayout) findViewById(R.id.four_button);
		customWebViewTitle = (TextView) findViewById(R.id.customWebViewTitle);

		Intent i = getIntent();
		title = i.getStringExtra("title");
		gone = i.getStringExtra("gone");
		// The four-button bar hides only when the "gone" extra equals "gone", ignoring case. A
		// missing extra leaves the bar as the layout defines it.
		if (gone != null) {
			if (gone.equalsIgnoreCase("gone")) {
				linearFourButton.setVisibility(View.GONE);
			}
		}
		customWebViewTitle.setText(title);
		helpWebView = (WebView) findViewById(R.id.helpWebView);
		// The page address is always AppConfig.SERVER_HOST plus "zzsummary/index.html", whatever
		// the caller passes.
		url = AppConfig.SERVER_HOST + "zzsummary/index.html";
		boolean isShowRealTimeMarket = i.getBooleanExtra(
				"isShowRealTimeMarket", false);

		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		iv_add_stock = (ImageView) findViewById(R.id.iv_add_stock);
		// This code only ever makes iv_add_stock visible. When the extra is false or absent, the
		// layout's own visibility stays.
		if (isShowRealTimeMarket) {
			iv_add_stock.setVisibility(View.VISIBLE);
		}
		WebSettings webSettings = helpWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginsEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Both clients are attached before loadUrl, so progress and error callbacks already cover
		// the first load.
		helpWebView.setWebChromeClient(wcClient); // set the web chrome client
		helpWebView.setWebViewClient(wClient); // uses our custom WebViewClient
		helpWebView.loadUrl(url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initViews, because findViewById finds nothing until it is
		// inflated.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_webview);
		initViews();
		initEvents();
	}

	@Override
	protected void initEvents() {

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Chrome client that swallows JavaScript dialogs and drives the progress bar.
	 */
	private WebChromeClient wcClient = new WebChromeClient() {
		/**
		 * Tell the client to display a prompt dialog to the user. Returning
		 * true tells WebView that the client handles the prompt dialog.
		 * 
		 * @param view
		 * @param url
		 * @param message
		 * @param defaultValue
		 * @param result
		 */
		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			result.cancel();
			return true;
		}

		/**
		 * Updates the progress bar and hides it once loading is complete.
		 */
		@Override
		public void onProgressChanged(WebView view, int progress) {
			super.onProgressChanged(view, progress);
			pbar.setProgress(progress);
			pbar.postInvalidate();
			// At 100 the bar is hidden for good. Nothing here shows it again for later pages in
			// the same WebView.
			if (progress == 100) {
				pbar.setVisibility(View.GONE);
			}
		}

		/**
		 * Notify the host application of a change in the document title.
		 */
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);

		}

		/**
		 * Tell the client to display a javascript alert dialog. If the client
		 * returns true, WebView will assume that the client will handle the
		 * dialog. If the client returns false, it will continue execution.
		 * 
		 * @param view
		 * @param url
		 * @param message
		 * @param result
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			result.confirm();
			return true;
		}

		/**
		 * Tell the client to display a confirm dialog to the user. If the
		 * client returns true, WebView will assume that the client will handle
		 * the confirm dialog and call the appropriate JsResult method. If the
		 * client returns false, a default value of false will be returned to
		 * javascript. The default behavior is to return false.
		 * 
		 * @param view
		 * @param url
		 * @param message
		 * @param result
		 */
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			result.cancel();
			return true;
		}
	};

	/**
	 * WebViewClient that is used when the user clicks a link in the webview
	 * 
	 */
	private WebViewClient wClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		/**
		 * Give the host application a chance to take over the control when a new
		 * url is about to be loaded in the current WebView. If WebViewClient is
		 * not provided, by default WebView will ask Activity Manager to choose
		 * the proper handler for the url. If WebViewClient is provided, return
		 * true means the host application handles the url, while return false
		 * means the current WebView handles the url. This method is not called
		 * for requests using the POST "method".
		 * 
		 * @param view
		 *            The WebView that is initiating the callback.
		 * @param url
		 *            The url to be loaded.
		 * @return True if the host application wants to leave the current
		 *         WebView and handle the url itself, otherwise return false.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			/* Load the link in this WebView */
			view.loadUrl(url);
			return true;
		}

		/**
		 * Report an error to the host application. These errors are unrecoverable
		 * (i.e. the main resource is unavailable). The errorCode parameter
		 * corresponds to one of the ERROR_* constants.
		 * 
		 * @param view
		 *            The WebView that is initiating the callback.
		 * @param errorCode
		 *            The error code corresponding to an ERROR_* value.
		 * @param description
		 *            A String describing the error.
		 * @param failingUrl
		 *            The url that failed to load.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			view.stopLoading();
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}
	};

	/**
	 * Goes back in the WebView history if possible; otherwise the back key
	 * finishes the activity.
	 * 
	 * @param keyCode
	 * @param event
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView history. It closes the activity only when there is
		// no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && this.helpWebView.canGoBack()) {
			this.helpWebView.goBack();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Teardown stops loading before anything is cleared, and destroy comes last because the
		// WebView must not be used after it. The null check covers a destroy that happens before
		// initViews assigned the view.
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
