/*
 * Measures with an AT_MOST height far larger than any list. ListView then sizes itself to the
 * total height of all its rows, and the enclosing ScrollView does the scrolling.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在 ScrollView 中的 UIReboundListView：按全部行的高度测量，由外层 ScrollView 滚动。
 */
public class UIReboundListViewScoView extends UIReboundListView {

	/** 下拉刷新回调 */
	public interface OnRefreshListener extends UIReboundListView.OnRefreshListener {
	}

	/** 加载更多回调 */
	public interface OnLoadMoreListener extends UIReboundListView.OnLoadMoreListener {
	}

	public UIReboundListViewScoView(Context context) {
		super(context);
	}

	public UIReboundListViewScoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits in the 30 size bits of a MeasureSpec, whose top two bits
		// hold the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
