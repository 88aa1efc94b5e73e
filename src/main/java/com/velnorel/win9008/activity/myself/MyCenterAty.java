/*
 * Only inflates the member centre layout. The view and event hooks are empty and no title is set,
 * so nothing on this screen is wired.
 */
package com.velnorel.win9008.activity.myself;

import android.os.Bundle;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragmentActivity;

/**
 * 会员中心
 */
public class MyCenterAty extends BaseFragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_center);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}
}
