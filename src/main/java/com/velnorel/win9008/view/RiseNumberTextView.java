/*
 * Animates the view's text from 0 up to a target value. withNumber stores the target and whether
 * it is an int, and setDuration sets the length (1000 ms by default). start builds a fresh
 * ValueAnimator that rewrites the text on every frame and calls the EndListener when it finishes.
 * withNumber must come before start, because start reads the stored fields.
 */
package com.velnorel.win9008.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字从 0 涨到目标值的 TextView；整数原样显示，小数保留两位。
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

	/** 动画结束回调 */
	public interface EndListener {
		void onEndFinish();
	}

	private float mNumber;
	private boolean mIsInt;
	private long mDuration = 1000;
	private EndListener mEndListener;

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public RiseNumberTextView withNumber(float number) {
		mNumber = number;
		mIsInt = false;
		return this;
	}

	@Override
	public RiseNumberTextView withNumber(int number) {
		mNumber = number;
		mIsInt = true;
		return this;
	}

	@Override
	public RiseNumberTextView setDuration(long duration) {
		mDuration = duration;
		return this;
	}

	@Override
	public void setOnEnd(EndListener endListener) {
		mEndListener = endListener;
	}

	@Override
	public void start() {
		// An int target uses ofInt, so every frame shows a whole number. A float target such as
		// 12.5 runs through ofFloat and ends showing "12.50".
		ValueAnimator animator = mIsInt ? ValueAnimator.ofInt(0, (int) mNumber) : ValueAnimator.ofFloat(0, mNumber);
		animator.setDuration(mDuration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Object value = animation.getAnimatedValue();
				// mIsInt is read on every frame, so it must match the animator type chosen in
				// start; ofFloat produces Float values, which is what this cast needs.
				setText(mIsInt ? value.toString() : String.format("%.2f", (Float) value));
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// A null listener is allowed. onAnimationEnd also follows a cancel, so the
				// callback runs then too.
				if (mEndListener != null) {
					mEndListener.onEndFinish();
				}
			}
		});
		animator.start();
	}
}
