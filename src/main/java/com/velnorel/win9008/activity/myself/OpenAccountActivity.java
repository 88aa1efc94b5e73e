/*
 * Opens the account-opening help page. It writes the "url" and "title" extras into its own intent
 * before AboutWebViewActivity.onCreate, replacing any the caller passed.
 */
package com.velnorel.win9008.activity.myself;

import android.os.Bundle;

import com.velnorel.win9008.activity.portfolio.AboutWebViewActivity;
import com.velnorel.win9008.common.AppConfig;

/**
 * 新手指南-开户帮助网页
 */
public class OpenAccountActivity extends AboutWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", AppConfig.SERVER_HOST + "app/guide/openAccount.html");
		getIntent().putExtra("title", "开户帮助");
		super.onCreate(savedInstanceState);
	}
}
