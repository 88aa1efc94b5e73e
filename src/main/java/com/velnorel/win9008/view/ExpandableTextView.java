/*
 * A TextView that switches on each click between three ellipsized lines and the full text. In
 * lists, the adapter passes a shared SparseBooleanArray and the row position to setText. A
 * recycled view then restores that row's state, and clicks write the new state back. The listener
 * receives the new expanded state.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

/**
 * 可展开的文字：收起时只显示前几行，点击展开或收起，并回调 OnExpandStateChangeListener。
 * 在列表中用 setText(text, collapsedStatus, position) 记住每行的状态。
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {

	/** 展开状态改变回调 */
	public interface OnExpandStateChangeListener {
		void onExpandStateChanged(TextView textView, boolean isExpanded);
	}

	private static final int COLLAPSED_LINES = 3;

	private boolean mCollapsed = true;
	private SparseBooleanArray mCollapsedStatus;
	private int mPosition;
	private OnExpandStateChangeListener mListener;

	public ExpandableTextView(Context context) {
		super(context);
		init();
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnClickListener(this);
		applyState();
	}

	public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
		mListener = listener;
	}

	/**
	 * 设置文字，状态取自 collapsedStatus 中 position 处(默认收起)
	 */
	public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
		mCollapsedStatus = collapsedStatus;
		mPosition = position;
		// Rows never stored default to collapsed.
		mCollapsed = collapsedStatus.get(position, true);
		applyState();
		setText(text);
	}

	/**
	 * Changes state without writing to the shared array or notifying the listener, so a later
	 * setText rebind can override it.
	 */
	public void setmCollapsed(boolean collapsed) {
		mCollapsed = collapsed;
		applyState();
	}

	private void applyState() {
		setMaxLines(mCollapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
		setEllipsize(mCollapsed ? TextUtils.TruncateAt.END : null);
	}

	@Override
	public void onClick(View v) {
		mCollapsed = !mCollapsed;
		applyState();
		if (mCollapsedStatus != null) {
			// Stored by position so the next bind of this row restores it.
			mCollapsedStatus.put(mPosition, mCollapsed);
		}
		if (mListener != null) {
			// Passes the inverse of mCollapsed, so a click that expands reports true.
			mListener.onExpandStateChanged(this, !mCollapsed);
		}
	}
}
