/*
 * Lets rows be reordered by dragging a handle. onInterceptTouchEvent claims a down that lands on a
 * row's visible drag_handle, and startDrag snapshots that row into a bitmap. onTouchEvent then
 * tracks the data row under the finger, and dispatchDraw paints the snapshot over the list. On
 * release the listener gets data indices with headers excluded. The view moves no rows itself, so
 * the listener must reorder the adapter data.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.velnorel.win9008.R;

/**
 * 可拖动排序的列表：按住行中的拖动手柄(R.id.drag_handle)上下拖，松手后以
 * DropListener.drop(原位置, 新位置) 通知调用者调整数据。
 */
public class DragSortListView extends ListView {

	/** 松手回调，位置为数据下标 */
	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener mDropListener;
	/**
	 * INVALID_POSITION means no drag is running, and onTouchEvent then behaves as a normal
	 * ListView.
	 */
	private int mFrom = INVALID_POSITION;
	private int mTo;
	private Bitmap mDragBitmap;
	private int mDragY;
	private int mDragOffset;
	private Paint mPaint = new Paint();

	public DragSortListView(Context context) {
		super(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY())) {
			// Returning true on the down sends it and the rest of the gesture to this view's
			// onTouchEvent instead of the children.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mFrom == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mDragY = (int) ev.getY();
			int to = dataPosition((int) ev.getX(), mDragY);
			// Over a header, footer or gap, the last valid target is kept.
			if (to != INVALID_POSITION) {
				mTo = to;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Releasing on the starting row notifies nobody.
			if (mDropListener != null && mTo != mFrom) {
				mDropListener.drop(mFrom, mTo);
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			mFrom = INVALID_POSITION;
			mDragBitmap = null;
			invalidate();
			break;
		}
		// Every event is consumed while dragging, so the list does not scroll underneath.
		return true;
	}

	/** 按下点在某行的拖动手柄上时开始拖动 */
	private boolean startDrag(int x, int y) {
		int position = dataPosition(x, y);
		if (position == INVALID_POSITION) {
			return false;
		}
		// Converts the data index to a visible child index: with 2 headers and first visible
		// position 3, data row 4 is adapter position 6, which is child 3.
		View row = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
		View handle = row == null ? null : row.findViewById(R.id.drag_handle);
		if (handle == null || handle.getVisibility() != View.VISIBLE) {
			return false;
		}
		Rect rect = new Rect(0, 0, handle.getWidth(), handle.getHeight());
		// Maps the handle's bounds into list coordinates so they can be tested against the touch
		// point.
		offsetDescendantRectToMyCoords(handle, rect);
		if (!rect.contains(x, y)) {
			return false;
		}
		mFrom = position;
		mTo = position;
		mDragY = y;
		// The gap between row top and finger, kept so the floating image does not jump under the
		// finger.
		mDragOffset = y - row.getTop();
		// A row without a laid-out size still starts a drag, just without a floating image.
		if (row.getWidth() > 0 && row.getHeight() > 0) {
			mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
			row.draw(new Canvas(mDragBitmap));
		}
		return true;
	}

	/** 坐标处的数据行下标，不在数据行上时为 INVALID_POSITION */
	private int dataPosition(int x, int y) {
		int position = pointToPosition(x, y);
		// With 1 header, 1 footer and a count of 12, adapter positions 1 to 10 map to data 0 to 9.
		if (position == INVALID_POSITION || position < getHeaderViewsCount()
				|| position >= getCount() - getFooterViewsCount()) {
			return INVALID_POSITION;
		}
		return position - getHeaderViewsCount();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			// 被拖的行半透明地跟着手指
			mPaint.setAlpha(160);
			canvas.drawBitmap(mDragBitmap, 0, mDragY - mDragOffset, mPaint);
		}
	}
}
