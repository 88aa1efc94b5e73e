/*
 * Adds nothing to ListViewForScrollView and inherits its full-height measuring.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在 ScrollView 中、显示全部行的列表。
 */
public class MyListView extends ListViewForScrollView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
