/*
 * A plain ScrollView subclass; both constructors only call through, so it behaves exactly like
 * ScrollView.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 投顾页面用的竖直滚动视图。
 */
public class IndexVerticalScrollView extends ScrollView {

	public IndexVerticalScrollView(Context context) {
		super(context);
	}

	public IndexVerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
