/*
 * Adds a pull-to-refresh header and a load-more footer to ListView as two unselectable rows.
 * onTouchEvent drives a small state machine (done, pull, release, refreshing) that sizes and
 * labels the header, calls OnRefreshListener on release, and waits for onRefreshComplete to reset.
 * The footer shows only when loading more is allowed and the footer is not hidden. mLoading lets
 * only one load-more request run until onLoadMoreComplete. The list is its own scroll listener and
 * forwards scroll events to ListViewOnScrollListener.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表。头部在下拉时露出，松开后调用 OnRefreshListener，
 * onRefreshComplete 收起；底部在滚到末尾(自动)或点击时调用 OnLoadMoreListener，onLoadMoreComplete 复原。
 * 头部占第 0 行，行点击请用 getItemAtPosition 取数据。
 */
public class UIReboundListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉刷新回调 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 加载更多回调 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/** 列表滚动回调，与 AbsListView.OnScrollListener 相同 */
	public interface ListViewOnScrollListener extends AbsListView.OnScrollListener {
	}

	/**
	 * DONE means collapsed; PULL means dragged less than the header height; RELEASE means dragged
	 * at least that far, so letting go refreshes; REFRESHING holds the header open until
	 * onRefreshComplete.
	 */
	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private TextView mHeaderText;
	private TextView mFooterText;
	private int mHeaderHeight;
	private int mState = STATE_DONE;
	/**
	 * Touch Y where the pull started, or -1 while no pull is being tracked.
	 */
	private float mStartY = -1;

	/**
	 * Refresh is off by default and must be turned on with setCanRefresh, as XListView does.
	 */
	private boolean mCanRefresh = false;
	private boolean mCanLoadMore = false;
	private boolean mAutoLoadMore = true;
	private boolean mLoading = false;
	private boolean mFooterShown = true;
	/** 头部显示的上次更新时间，可为空 */
	protected String mRefreshTime;

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;
	private ListViewOnScrollListener mScrollListener;

	public UIReboundListView(Context context) {
		super(context);
		init(context);
	}

	public UIReboundListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 50dp in pixels. It is the footer height, the drag distance at which a pull becomes a
		// release, and the open height while refreshing.
		mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				context.getResources().getDisplayMetrics());
		LinearLayout header = new LinearLayout(context);
		mHeaderText = newTipText(context);
		// The header text starts at height 0, so the header row takes no space until updateHeader
		// gives it a height.
		header.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// isSelectable false keeps the header and footer from being clicked as items. The header
		// takes position 0, so data rows start at 1.
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		mFooterText = newTipText(context);
		mFooterText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		footer.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight));
		addFooterView(footer, null, false);
		updateFooter();
		// A listener set later with setOnScrollListener would replace this one and stop auto
		// loading, so outside code should use setListViewOnScrollListener.
		super.setOnScrollListener(this);
	}

	private TextView newTipText(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		return tv;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	public void setListViewOnScrollListener(ListViewOnScrollListener listener) {
		mScrollListener = listener;
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		// Footer visibility depends on this flag, so the footer is updated at once.
		updateFooter();
	}

	public boolean isCanLoadMore() {
		return mCanLoadMore;
	}

	/** 为 true 时滚到列表末尾即加载更多，否则须点击底部 */
	public void setAutoLoadMore(boolean autoLoadMore) {
		mAutoLoadMore = autoLoadMore;
	}

	/** 结束刷新，收起头部 */
	public void onRefreshComplete() {
		// Also called mid-drag to collapse the header when the finger moves back above the start
		// point.
		mState = STATE_DONE;
		updateHeader(0);
	}

	/** 结束加载更多，底部复原 */
	public void onLoadMoreComplete() {
		mLoading = false;
		updateFooter();
	}

	/** 不经下拉，直接显示正在刷新的头部 */
	protected void showRefreshing() {
		mState = STATE_REFRESHING;
		updateHeader(mHeaderHeight);
	}

	protected void setFooterShown(boolean shown) {
		mFooterShown = shown;
		updateFooter();
	}

	private void refresh() {
		showRefreshing();
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	private void loadMore() {
		// Does nothing while a load is running, when loading more is off, or when no listener is
		// set, so scrolling and footer taps cannot start a second request.
		if (mCanLoadMore && !mLoading && mLoadMoreListener != null) {
			// Set before the callback, so an onLoadMoreComplete called inside the callback still
			// resets correctly.
			mLoading = true;
			updateFooter();
			mLoadMoreListener.onLoadMore();
		}
	}

	private void updateHeader(int height) {
		String tip;
		if (mState == STATE_REFRESHING) {
			tip = "正在刷新...";
		} else if (mState == STATE_RELEASE) {
			tip = "松开刷新";
		} else {
			tip = "下拉刷新";
		}
		// With a refresh time set, the header shows two lines: the state label, then 最后更新： and the
		// time.
		if (mRefreshTime != null) {
			tip += "\n最后更新：" + mRefreshTime;
		}
		mHeaderText.setText(tip);
		// Changing the layout-param height and requesting layout is what grows or shrinks the
		// header row; height 0 hides it.
		mHeaderText.getLayoutParams().height = height;
		mHeaderText.requestLayout();
	}

	private void updateFooter() {
		// GONE drops the footer text's space, so the footer row collapses when loading more is off
		// or the footer is hidden.
		mFooterText.setVisibility(mCanLoadMore && mFooterShown ? View.VISIBLE : View.GONE);
		mFooterText.setText(mLoading ? "正在加载..." : "点击加载更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Pulls are not tracked while refreshing, so a drag during a refresh scrolls normally.
		if (mCanRefresh && mState != STATE_REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull can start only at the top. A down lower in the list records -1.
				mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// If the finger went down mid-list and the list reaches the top during the move,
				// the pull starts from this point.
				if (mStartY < 0 && getFirstVisiblePosition() == 0) {
					mStartY = ev.getY();
				}
				if (mStartY >= 0) {
					// 头部露出手指移动距离的一半
					int pull = (int) (ev.getY() - mStartY) / 2;
					if (pull > 0) {
						if (mState == STATE_DONE) {
							// 开始下拉：取消列表自身对这次按下的点击处理
							MotionEvent cancel = MotionEvent.obtain(ev);
							cancel.setAction(MotionEvent.ACTION_CANCEL);
							super.onTouchEvent(cancel);
							cancel.recycle();
						}
						// With a 100px header height, a 150px drag gives pull 75 and state PULL; a
						// 220px drag gives 110 and state RELEASE.
						mState = pull >= mHeaderHeight ? STATE_RELEASE : STATE_PULL;
						updateHeader(pull);
						// setSelection(0) keeps the list pinned to the top while the header grows,
						// and returning true stops the list from scrolling with the finger.
						setSelection(0);
						return true;
					} else if (mState != STATE_DONE) {
						// Dragging back above the start point collapses the header and returns the
						// state to DONE.
						onRefreshComplete();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A release-state lift refreshes and holds the header open at full height through
				// showRefreshing; a short pull snaps back. Both cases consume the event.
				mStartY = -1;
				if (mState == STATE_RELEASE) {
					refresh();
					return true;
				} else if (mState == STATE_PULL) {
					onRefreshComplete();
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Auto load runs when scrolling stops with the last visible position at or past the last
		// data row. Example: 20 data rows plus header and footer give a count of 22, so the
		// threshold is 22-1-1 = 20, the last data row.
		if (scrollState == SCROLL_STATE_IDLE && mAutoLoadMore
				&& getLastVisiblePosition() >= getCount() - getFooterViewsCount() - 1) {
			loadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Every scroll event is forwarded unchanged when an outside listener is set.
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
