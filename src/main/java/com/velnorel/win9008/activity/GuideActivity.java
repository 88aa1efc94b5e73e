/*
 * Shows the guide screen until its enter button is tapped. It then records in the shared
 * "win9008LocalCache" preferences that the first launch is over, and replaces itself with
 * MainActivity.
 */
package com.velnorel.win9008.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velnorel.win9008.R;
import com.velnorel.win9008.util.SharePreferenceUtil;

/**
 * 首次启动引导页：点击进入后不再显示，打开主界面。
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	private SharePreferenceUtil share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		findViewById(R.id.btn_guide_enter).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_guide_enter: // 进入主界面
			// The flag is cleared before leaving so the guide is not shown again, and finish()
			// below also keeps Back from returning here.
			share.setIsFirst(false);
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		default:
			break;
		}
	}
}
