/*
 * Extends ExpandableListView with two optional behaviours. When expanding is disabled,
 * performItemClick intercepts group rows and hands them to the listener saved in
 * setOnGroupClickListener. After the list is drawn, dispatchDraw asks an adapter that implements
 * ITreeViewHeaderUpdater for a header state at the first visible position, lets it fill the header
 * view, and draws that view at the top. onMeasure sizes that header view. Without a header view,
 * or with a plain adapter, nothing extra is drawn.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 两级列表(ExpandableListView)。setExpendEnabled(false) 时点组不展开收起，只交给 OnGroupClickListener；
 * 适配器实现 ITreeViewHeaderUpdater 时，setHeaderView 给的视图作为当前组的头部钉在顶端。
 */
public class TreeView extends ExpandableListView {

	private boolean mExpendEnabled = true;
	private OnGroupClickListener mGroupClickListener;
	private View mHeaderView;

	public TreeView(Context context) {
		super(context);
	}

	public TreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setExpendEnabled(boolean enabled) {
		mExpendEnabled = enabled;
	}

	public void setHeaderView(View view) {
		mHeaderView = view;
		// The header view is never added as a child, so it needs layout params of its own for
		// measureChild to read.
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(generateDefaultLayoutParams());
		}
		requestLayout();
	}

	@Override
	public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
		// Kept because performItemClick calls the listener directly when expanding is off; it is
		// also passed to super for normal group clicks.
		mGroupClickListener = onGroupClickListener;
		super.setOnGroupClickListener(onGroupClickListener);
	}

	@Override
	public boolean performItemClick(View v, int position, long id) {
		// position is a flat list position, and converting it tells whether the row is a group.
		// Example, with no list header views: group 0 collapsed and group 1 expanded make flat
		// position 1 group 1.
		long packed = getExpandableListPosition(position);
		if (!mExpendEnabled && getPackedPositionType(packed) == PACKED_POSITION_TYPE_GROUP) {
			if (mGroupClickListener != null) {
				mGroupClickListener.onGroupClick(this, v, getPackedPositionGroup(packed), id);
			}
			// Returning true marks the click as handled, so super never toggles the group. Child
			// rows still go through super.
			return true;
		}
		return super.performItemClick(v, position, id);
	}

	private ITreeViewHeaderUpdater getUpdater() {
		ExpandableListAdapter adapter = getExpandableListAdapter();
		return adapter instanceof ITreeViewHeaderUpdater ? (ITreeViewHeaderUpdater) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// Measured after the list so that its height is known in dispatchDraw; the list's own
			// layout pass never lays it out.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ITreeViewHeaderUpdater updater = getUpdater();
		if (mHeaderView == null || updater == null) {
			return;
		}
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		int group = getPackedPositionGroup(packed);
		int child = getPackedPositionChild(packed);
		// The group is negative when the first visible row is neither a group nor a child, for
		// example a list header view; in that case no header is drawn.
		int state = group < 0 ? ITreeViewHeaderUpdater.STATE_GONE : updater.getHeaderState(group, child);
		if (state == ITreeViewHeaderUpdater.STATE_GONE) {
			return;
		}
		updater.updateHeader(mHeaderView, group, child, state);
		int height = mHeaderView.getMeasuredHeight();
		mHeaderView.layout(0, 0, getWidth(), height);
		int top = 0;
		// In the partly visible state the header slides up by the overlap with the second row.
		// Example: height 60 and a next-row top of 40 give top -20, while a next-row top of 60 or
		// more keeps top at 0.
		if (state == ITreeViewHeaderUpdater.STATE_VISIBLE_PART && getChildCount() > 1) {
			// 下一组顶上来时把头部推出去
			int bottom = getChildAt(1).getTop();
			top = Math.min(0, bottom - height);
		}
		// save and restore keep the translation from affecting anything drawn after the header.
		canvas.save();
		canvas.translate(0, top);
		drawChild(canvas, mHeaderView, getDrawingTime());
		canvas.restore();
	}
}
