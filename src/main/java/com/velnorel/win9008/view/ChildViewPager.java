/*
 * A ViewPager for nesting inside another scrolling parent. On touch down it asks the parent not to
 * intercept, so swipes stay with this pager. On release it reports a tap when the finger moved
 * less than the touch slop. Every event still goes on to ViewPager's own handling.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 内层 ViewPager：自己处理横向滑动，不让外层拦截；轻点时回调 OnSingleTouchListener。
 */
public class ChildViewPager extends ViewPager {

	/** 轻点回调 */
	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	private OnSingleTouchListener mOnSingleTouchListener;
	private float mDownX;
	private float mDownY;

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		mOnSingleTouchListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// The request lasts only for the current gesture, so it is made again on every down.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// Both axes must stay within slop: with a 16 px slop, a release 10 px from the down
			// point is a tap, 20 px is not.
			if (Math.abs(ev.getX() - mDownX) < slop && Math.abs(ev.getY() - mDownY) < slop
					&& mOnSingleTouchListener != null) {
				mOnSingleTouchListener.onSingleTouch();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
