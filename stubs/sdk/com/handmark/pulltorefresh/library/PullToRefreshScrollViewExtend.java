// Stand-in for PullToRefreshScrollViewExtend (com.handmark.pulltorefresh.library), the pull-to-refresh
// scroll view RobotFragment's layout names: it works as PullToRefreshScrollView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可下拉刷新、上拉加载的滚动视图
 */
public class PullToRefreshScrollViewExtend extends PullToRefreshScrollView {

	public PullToRefreshScrollViewExtend(Context context) {
		super(context);
	}

	public PullToRefreshScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
