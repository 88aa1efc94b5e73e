/*
 * Shows the disclaimer page in a WebView, loading the address stored in the win9008LocalCache
 * preferences; the back button closes the screen.
 */
package com.velnorel.win9008.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.velnorel.win9008.R;
import com.velnorel.win9008.util.SharePreferenceUtil;

public class DisclaimerActivity extends Activity {

	private WebView disclaimerWebView;//免责声明
	private LinearLayout backBtn;//返回
	private SharePreferenceUtil share;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer);
		
		share = new SharePreferenceUtil(this,"win9008LocalCache");
		//免责声明
		disclaimerWebView = (WebView) findViewById(R.id.disclaimerWebView);
		// The address comes from preferences, not the intent. No client or settings are applied,
		// so the WebView defaults hold, including JavaScript being off.
		disclaimerWebView.loadUrl(share.getDisclaimer());
		
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		//返回按钮
		backBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
