/*
 * Draws a rounded-rectangle outline in the current text colour under the normal text, so the
 * border follows any change of text colour.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 价格标签：文字外加一圈与文字同色的圆角边框。
 */
public class ScoreTextView extends TextView {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public ScoreTextView(Context context) {
		super(context);
	}

	public ScoreTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke width is one dp in pixels. The rectangle is inset by that amount so the
		// edge-centered stroke stays inside the view, and the corner radius is 4dp.
		float stroke = getResources().getDisplayMetrics().density;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(getCurrentTextColor());
		mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		canvas.drawRoundRect(mRect, 4 * stroke, 4 * stroke, mPaint);
		// super.onDraw runs last, so the text is painted over the border.
		super.onDraw(canvas);
	}
}
