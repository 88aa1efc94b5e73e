/*
 * Shows the fragment_detailed layout as a static screen: initViews binds no views and initEvents
 * attaches no handlers.
 */
package com.velnorel.win9008.activity.portfolio;

import android.os.Bundle;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragmentActivity;

public class DescribeActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_detailed);
		initViews();

	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {

	}

}
