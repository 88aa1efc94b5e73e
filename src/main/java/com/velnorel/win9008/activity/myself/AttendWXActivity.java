/*
 * Shows a static layout under its title. initViews and initEvents are empty and onCreate does not
 * call them, since the screen has no views to bind.
 */
package com.velnorel.win9008.activity.myself;

import android.os.Bundle;
import android.view.View;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragmentActivity;

/**
 * 微信参与：关注官方微信公众号领取奖励的说明
 */
public class AttendWXActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attend_wx);
		initTitle("微信参与", View.VISIBLE, -1, -1);
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
	}
}
