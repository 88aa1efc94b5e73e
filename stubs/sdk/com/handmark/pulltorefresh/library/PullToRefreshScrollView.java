// Stand-in for the PullToRefresh library's PullToRefreshScrollView (com.handmark.pulltorefresh.library): a
// small working replacement wrapping a real ScrollView that holds the child written inside it in XML.
// Scrolling to the bottom starts a pull-up refresh, like dragging past the end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可下拉刷新、上拉加载的滚动视图
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				// 刚滚到底部时加载更多
				if (t > oldt && isReadyForPullEnd() && oldt + getHeight() < contentBottom()) {
					pullToRefresh(Mode.PULL_FROM_END);
				}
			}
		};
	}

	private int contentBottom() {
		View child = getRefreshableView().getChildAt(0);
		return child == null ? 0 : child.getBottom();
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scrollView = getRefreshableView();
		return scrollView.getScrollY() + scrollView.getHeight() >= contentBottom();
	}
}
