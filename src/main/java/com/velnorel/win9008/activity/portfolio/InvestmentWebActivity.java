/*
 * Opens the investment-style help page. It sets the "url" and "title" extras on its own intent
 * before AboutWebViewActivity.onCreate reads them.
 */
package com.velnorel.win9008.activity.portfolio;

import android.os.Bundle;

import com.velnorel.win9008.common.AppConfig;

/**
 * 投资风格（策略）说明网页
 */
public class InvestmentWebActivity extends AboutWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", AppConfig.SERVER_HOST + "app/help/investmentstyle.html");
		getIntent().putExtra("title", "投资风格说明");
		super.onCreate(savedInstanceState);
	}
}
