/*
 * Shows the new-user guide menu, where each of three rows opens a different screen and the back
 * icon closes the menu. initViews finds the rows and initEvents attaches this activity as their
 * click listener, so initViews must run first.
 */
package com.velnorel.win9008.activity.myself;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.util.SharePreferenceUtil;

/**
 * 新手指南
 */
public class MyHelpActivity extends BaseFragmentActivity implements View.OnClickListener{
	private ImageView backImg;
	private Context mContext;
	private LinearLayout newBtn,investBtn,helpBtn;

	private SharePreferenceUtil share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_help);
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		initTitle(R.string.mysetting_newuser_guide, 0, -1, -1);
		mContext = this;
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		// One Intent is created per click and filled in by whichever branch matches. The back
		// branch finishes without using it.
		Intent intent = new Intent();
		switch (v.getId()) {
		 case R.id.win_left_icon:// 返回
			 this.finish();
			break;
		 case R.id.new_user_btn:// 新手指南
			 intent.setClass(mContext, NewbieWebViewActivity.class);
			 // The guide page address is built from the configured server host. It is passed with
			 // a fixed title as extras for the web view screen.
			 String url = AppConfig.SERVER_HOST+"app/guide/guide.html";
			 intent.putExtra("url", url);
			 intent.putExtra("title", "新手指南");
			 startActivity(intent);
		    break;
		 case R.id.help_btn://帮助
			// The help and invest screens are started with no extras.
			intent.setClass(mContext, OpenAccountActivity.class);
		    startActivity(intent);
			break;
		 case R.id.invest_btn://投资
			intent.setClass(mContext, InvestWebViewActivity.class);
		    startActivity(intent);
			break;
		}
	}

	@Override
	protected void initViews() {
		newBtn=(LinearLayout) this.findViewById(R.id.new_user_btn);
		investBtn=(LinearLayout) this.findViewById(R.id.invest_btn);
		helpBtn=(LinearLayout) this.findViewById(R.id.help_btn);
	}

	@Override
	protected void initEvents() {
		newBtn.setOnClickListener(this);
		investBtn.setOnClickListener(this);
		helpBtn.setOnClickListener(this);
	}
}
