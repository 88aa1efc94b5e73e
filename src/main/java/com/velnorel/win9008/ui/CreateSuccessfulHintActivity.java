/*
 * Shows the confirmation screen that follows a successful forecast creation. It loads a hint page
 * from the server into a WebView, lowers the stored count of remaining long plans by one and shows
 * the new count. Pressing OK opens the plan list. onCreate must create the preference store before
 * initViews runs, because initViews reads and writes it; initEvents then wires the button.
 */
package com.velnorel.win9008.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.util.SharePreferenceUtil;

//创建预测成功提示 界面
public class CreateSuccessfulHintActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private WebView wv_hint;
	private Button btn_ok;
	private TextView tv_number;
	//用sharedPrefernce保存具体的某些数据
	private SharePreferenceUtil share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_successful_hint_activity);
		// Created before initViews because the count update there reads and writes this store.
		share = new SharePreferenceUtil(this, "win9008LocalCache");

		initViews();
		initEvents();
	}
	
	@Override
	protected void initViews() {
		wv_hint = (WebView) findViewById(R.id.wv_hint);
		wv_hint.getSettings().setJavaScriptEnabled(true);
		wv_hint.getSettings().setPluginsEnabled(true);
		wv_hint.getSettings().setAllowFileAccess(true);
		wv_hint.getSettings().setPluginState(WebSettings.PluginState.ON);
		wv_hint.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		wv_hint.setWebViewClient(webViewClient);
		wv_hint.loadUrl(AppConfig.SERVER_HOST+"diyTip.html");
		
		// This runs on every onCreate, so each creation of the screen uses up one plan. For
		// example, a stored 3 is saved as 2 and 2 is displayed.
		share.setResidualLongPlans(share.getResidualLongPlans() - 1);
		tv_number = (TextView) findViewById(R.id.tv_number);
		// Appending an empty string turns the count into text for display.
		tv_number.setText(share.getResidualLongPlans()+"");
		
		btn_ok = (Button) findViewById(R.id.btn_ok);
	}

	@Override
	protected void initEvents() {
		btn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//跳转到计划预测列表
		case R.id.btn_ok:
			Intent intent = new Intent(this, PlanListActivity.class);
			startActivity(intent);
			// Finishing means Back from the plan list does not return to this hint.
			finish();
			break;
		}
	}
	
	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling refuses any page whose certificate check fails, so that load stops.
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
			// After a load error the WebView stops any remaining loading.
			view.stopLoading();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded in this same WebView, and returning true tells the WebView the
			// navigation was handled here.
			view.loadUrl(url);
			return true;
		}

	};
	
	@Override
	protected void onDestroy() {
		// The null check covers the case where the view was never assigned; destroy releases the
		// WebView's resources.
		if (wv_hint != null) {
			wv_hint.removeAllViews();
			wv_hint.destroy();
		}
		super.onDestroy();
	}
	
	/**
	 * 按下返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the screen and returns true to mark the key consumed; other keys keep
			// the default handling.
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
