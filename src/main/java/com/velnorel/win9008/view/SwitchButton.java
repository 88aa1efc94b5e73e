/*
 * Draws its own track and thumb on a CompoundButton. Checked state, toggling on click and
 * OnCheckedChangeListener all come from CompoundButton, and setClickable(true) in each constructor
 * lets taps reach that toggle.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换，开为绿色、滑块在右，关为灰色、滑块在左；状态经 OnCheckedChangeListener 回报。
 */
public class SwitchButton extends CompoundButton {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public SwitchButton(Context context) {
		super(context);
		setClickable(true);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The preferred size is 50x30dp. resolveSize keeps it unless the parent spec is exact or
		// has a smaller AT_MOST limit.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		mRect.set(0, 0, w, h);
		mPaint.setColor(isChecked() ? 0xff4cd964 : 0xffcccccc);
		canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
		mPaint.setColor(Color.WHITE);
		// The thumb radius is half the height minus 2px, leaving a 2px rim, and its centre sits
		// half a height from the chosen end. Example: with h=60 and w=100, off puts it at x=30, on
		// puts it at x=70, radius 28.
		float r = h / 2 - 2;
		canvas.drawCircle(isChecked() ? w - h / 2 : h / 2, h / 2, r, mPaint);
	}
}
