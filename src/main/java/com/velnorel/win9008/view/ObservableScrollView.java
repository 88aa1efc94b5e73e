/*
 * Forwards the scroll view's vertical offset on every scroll change, and touch down, up and
 * cancel, to one Callbacks object set by setCallbacks. With no callbacks set, it behaves as a
 * plain ScrollView.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 回报滚动位置和按下、抬起事件的 ScrollView。
 */
public class ObservableScrollView extends ScrollView {

	/** 滚动回调 */
	public interface Callbacks {
		void onScrollChanged(int scrollY);

		void onDownMotionEvent();

		void onUpOrCancelMotionEvent();
	}

	private Callbacks mCallbacks;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallbacks(Callbacks callbacks) {
		mCallbacks = callbacks;
	}

	/**
	 * Only the new top offset t is passed on; the horizontal offsets are dropped.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mCallbacks != null) {
			mCallbacks.onScrollChanged(t);
		}
	}

	/**
	 * Callbacks fire before the scroll view handles the event, and the event always goes on to
	 * super, so scrolling is unchanged. getActionMasked strips the pointer index, so down, up and
	 * cancel match under multi-touch.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mCallbacks != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mCallbacks.onDownMotionEvent();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mCallbacks.onUpOrCancelMotionEvent();
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
