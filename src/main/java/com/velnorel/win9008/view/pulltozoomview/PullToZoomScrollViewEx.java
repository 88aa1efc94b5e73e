/*
 * Puts a vertical LinearLayout inside the ScrollView: first a FrameLayout with the zoom view at
 * the back and header views in front, then the content view. Dragging down while scrolled to the
 * top grows the FrameLayout by half the drag distance, and lifting the finger returns it to
 * wrap_content. onScrollChanged separately shifts the zoom view down by half the scroll offset
 * when parallax is on.
 */
package com.velnorel.win9008.view.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 顶部可下拉放大的 ScrollView：头部区域由 zoomView(背景)和 headerView(前景)叠成，
 * 在顶端下拉时头部区域变高，松手复原；其下是 setScrollContentView 给的内容。
 * setParallax(true) 时上滚时背景以一半速度移动。
 */
public class PullToZoomScrollViewEx extends ScrollView {

	private LinearLayout mRoot;
	private FrameLayout mHeaderContainer;
	private View mZoomView;
	private View mContentView;
	/**
	 * Parallax is on by default.
	 */
	private boolean mParallax = true;
	/**
	 * Touch Y where the zoom drag began, or -1 when none. mHeaderHeight holds the container height
	 * captured at that moment.
	 */
	private float mStartY = -1;
	private int mHeaderHeight;

	public PullToZoomScrollViewEx(Context context) {
		super(context);
		init(context);
	}

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mRoot = new LinearLayout(context);
		mRoot.setOrientation(LinearLayout.VERTICAL);
		mHeaderContainer = new FrameLayout(context);
		mRoot.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addView(mRoot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setHeaderView(View headerView) {
		// Each call adds another view on top; earlier header views are not removed.
		mHeaderContainer.addView(headerView);
	}

	public void setZoomView(View zoomView) {
		if (mZoomView != null) {
			mHeaderContainer.removeView(mZoomView);
		}
		mZoomView = zoomView;
		// Index 0 places the zoom view behind every header view in the FrameLayout, even when the
		// headers were added first.
		mHeaderContainer.addView(zoomView, 0);
	}

	public void setScrollContentView(View contentView) {
		if (mContentView != null) {
			mRoot.removeView(mContentView);
		}
		mContentView = contentView;
		// Appended after the header container, replacing any earlier content view.
		mRoot.addView(contentView);
	}

	public void setParallax(boolean parallax) {
		mParallax = parallax;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mParallax && mZoomView != null) {
			// Shifting the view down by half the scroll makes it move up at half the scroll speed:
			// a 200px scroll leaves it 100px higher on screen.
			mZoomView.setTranslationY(t / 2f);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The drag origin and base height are captured on the first move made at the top, so a
			// drag that began lower starts zooming once the top is reached.
			if (getScrollY() == 0) {
				if (mStartY < 0) {
					mStartY = ev.getY();
					mHeaderHeight = mHeaderContainer.getHeight();
				}
				// Example: a 300px base height and a 100px drag set the header to 350px. Moving
				// back above the origin gives a pull of zero or less, and the event falls through
				// to normal scrolling.
				int pull = (int) (ev.getY() - mStartY) / 2;
				if (pull > 0) {
					setHeaderHeight(mHeaderHeight + pull);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a tracked drag resets; WRAP_CONTENT returns the header to its natural size.
			if (mStartY >= 0) {
				mStartY = -1;
				setHeaderHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = height;
		// Setting the params back triggers a new layout, so the new height takes effect.
		mHeaderContainer.setLayoutParams(lp);
	}
}
