/*
 * Base plan activity that gives initViews, initEvents and onClick empty bodies, leaving subclasses
 * to implement refreshSecList.
 */
package com.velnorel.win9008.ui;

import android.view.View;

import com.velnorel.win9008.common.BaseFragmentActivity;

public abstract class BasePlanActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

	@Override
	public void onClick(View v) {

	}
	
	protected abstract void refreshSecList();
}
