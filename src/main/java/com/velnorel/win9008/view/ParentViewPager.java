/*
 * A ViewPager with only the two standard constructors, so it can be created in code or inflated
 * from XML. All paging behaviour comes from ViewPager.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 外层 ViewPager，页中可放 ChildViewPager。
 */
public class ParentViewPager extends ViewPager {

	public ParentViewPager(Context context) {
		super(context);
	}

	public ParentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
