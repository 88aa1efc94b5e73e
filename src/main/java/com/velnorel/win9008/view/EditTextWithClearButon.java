/*
 * An EditText that reserves a strip of extra right padding. While focused and non-empty, it draws
 * a grey circle with a white cross in that strip. A touch released inside the strip clears the
 * text.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示一个叉，点击清空内容。
 */
public class EditTextWithClearButon extends EditText {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 清除按钮所占宽度 */
	private int mSize;

	public EditTextWithClearButon(Context context) {
		super(context);
		init();
	}

	public EditTextWithClearButon(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// 24 dp in pixels, e.g. 48 px at density 2; added to the existing right padding so text is
		// laid out clear of the button.
		mSize = (int) (24 * getResources().getDisplayMetrics().density);
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + mSize, getPaddingBottom());
	}

	private boolean isClearShown() {
		return isFocused() && length() > 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isClearShown()) {
			// Adding the scroll offset keeps the button fixed on screen while long text scrolls
			// the canvas.
			float cx = getScrollX() + getWidth() - getPaddingRight() + mSize / 2f;
			float cy = getScrollY() + getHeight() / 2f;
			// At 48 px the circle radius is 16.8 and the stroke 4; the cross arms reach half the
			// radius.
			float r = mSize * 0.35f;
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0xffbbbbbb);
			canvas.drawCircle(cx, cy, r, mPaint);
			mPaint.setColor(Color.WHITE);
			mPaint.setStrokeWidth(mSize / 12f);
			float d = r * 0.5f;
			canvas.drawLine(cx - d, cy - d, cx + d, cy + d, mPaint);
			canvas.drawLine(cx - d, cy + d, cx + d, cy - d, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && isClearShown()
				&& event.getX() >= getWidth() - getPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
