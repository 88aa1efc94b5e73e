/*
 * Adapts UIReboundListView to a single IXListViewListener. Both constructors turn refresh on, and
 * setXListViewListener wraps the listener in the two separate callbacks. The remaining methods
 * rename the parent's controls for ending a refresh, ending a load, footer visibility and the
 * header time.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新、加载更多的列表(UIReboundListView)，以 IXListViewListener 一并回调。
 * 头部占第 0 行，数据行从 1 开始。
 */
public class XListView extends UIReboundListView {

	/** 刷新与加载更多回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		super(context);
		setCanRefresh(true);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCanRefresh(true);
	}

	public void setXListViewListener(final IXListViewListener listener) {
		// listener must not be null; both wrappers call it without a check when a refresh or load
		// starts.
		setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh();
			}
		});
		setOnLoadListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				listener.onLoadMore();
			}
		});
	}

	/** 是否可加载更多 */
	public void setPullLoadEnable(boolean enable) {
		setCanLoadMore(enable);
	}

	public void stopRefresh() {
		onRefreshComplete();
	}

	public void stopLoadMore() {
		onLoadMoreComplete();
	}

	/** 头部显示的上次更新时间 */
	public void setRefreshTime(String time) {
		// Read at the next header text update, such as the next pull or showHeader.
		mRefreshTime = time;
	}

	/** 显示正在刷新的头部，stopRefresh 收起 */
	public void showHeader() {
		showRefreshing();
	}

	public void showFooter() {
		setFooterShown(true);
	}

	public void hideFooter() {
		setFooterShown(false);
	}
}
