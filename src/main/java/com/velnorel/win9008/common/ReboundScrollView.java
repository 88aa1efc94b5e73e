/*
 * Extends ScrollView so that dragging past the top or bottom edge moves its first child by half
 * the finger travel, and releasing animates the child back. onFinishInflate captures that child,
 * and dispatchTouchEvent carries startY and isMoved across the events of one gesture. Without an
 * inflated child, the view behaves as a plain ScrollView.
 */
package com.velnorel.win9008.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 可回弹的ScrollView：滚到顶部或底部后继续拖动，内容跟随移动，松手后弹回原位
 */
public class ReboundScrollView extends ScrollView {

	/** 拖动距离与内容移动距离之比 */
	private static final float MOVE_FACTOR = 0.5f;
	/**
	 * Duration of the snap-back animation, in milliseconds.
	 */
	private static final int ANIM_TIME = 300;

	private View contentView;
	private float startY;
	private boolean isMoved = false;

	public ReboundScrollView(Context context) {
		super(context);
	}

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			contentView = getChildAt(0);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (contentView == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isMoved) {
				// The animation runs from the current offset to zero while the real translation is
				// reset at once, so the content ends at rest even if the animation is cut short.
				TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTranslationY(), 0);
				anim.setDuration(ANIM_TIME);
				contentView.setTranslationY(0);
				contentView.startAnimation(anim);
				isMoved = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getY() - startY;
			boolean atTop = getScrollY() == 0;
			// The view is at the bottom when the child's height fits within the visible height
			// plus the scroll offset; for example, a child of 1000 in a view of 400 at scrollY 600
			// counts as the bottom.
			boolean atBottom = contentView.getHeight() <= getHeight() + getScrollY();
			if ((atTop && deltaY > 0) || (atBottom && deltaY < 0)) {
				// For example, a 200-pixel pull down from the top moves the content by 100 pixels;
				// returning true stops ScrollView from also scrolling on this event.
				contentView.setTranslationY(deltaY * MOVE_FACTOR);
				isMoved = true;
				return true;
			}
			// Resetting startY here means a later overscroll is measured only from the point where
			// the edge was reached.
			startY = ev.getY();
			if (isMoved) {
				contentView.setTranslationY(0);
				isMoved = false;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
