/*
 * Abstract base for plan screens, supplying empty click, view and event hooks and requiring
 * subclasses to implement refreshSecList.
 */
package com.velnorel.win9008.activity.portfolio;

import android.view.View;

import com.velnorel.win9008.common.BaseFragmentActivity;

public abstract class BasePlanActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	@Override
	public void onClick(View v) {

	}

	public abstract void refreshSecList();

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

}
