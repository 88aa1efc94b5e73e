/*
 * Opens the financial web page. It writes the "url" and "title" extras into this screen's own
 * intent before AboutWebViewActivity.onCreate runs, replacing any the caller passed.
 */
package com.velnorel.win9008.activity.myself;

import android.os.Bundle;

import com.velnorel.win9008.activity.portfolio.AboutWebViewActivity;
import com.velnorel.win9008.common.AppConfig;

/**
 * 理财：券商理财网页，已登录时带上会话cookie
 */
public class FinancialActivity extends AboutWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", AppConfig.SERVER_HOST + "zszq/toFinancial");
		getIntent().putExtra("title", "理财");
		super.onCreate(savedInstanceState);
	}
}
