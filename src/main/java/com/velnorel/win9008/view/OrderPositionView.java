/*
 * Draws a box with a grey rounded outline, a fill rising from the bottom in proportion to percent,
 * and displayLabel centred inside. Callers set the public fields directly, then call refreshView
 * or otherwise invalidate to redraw.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class OrderPositionView extends View {

    public int fillColor = 0xff95d5fa;
    public int fontColor = 0xff666666;

    public float width = 120;
    public float height = 90;

    private Paint mPaint = null;
    public float percent = 10;
    public String displayLabel = "";
    public boolean isPercent = true;
    private float fontSize = 28;

    public OrderPositionView(Context context) {
	super(context);
	init(context);
    }

    public OrderPositionView(Context context, float _width, float _height) {
	super(context);
	width = _width;
	height = _height;
	init(context);
    }

    public OrderPositionView(Context context, AttributeSet attrs) {
	super(context, attrs);
	init(context);
    }

    private void init(Context context) {
	DisplayMetrics dm = new DisplayMetrics();
	dm = context.getApplicationContext().getResources().getDisplayMetrics();
	if (dm.density >= 3) {
	    fontSize = 46;
	} else if (dm.density >= 2) {
	    fontSize = 38;
	}
	mPaint = new Paint();
	mPaint.setAntiAlias(true);
	mPaint.setTextSize(fontSize);
    }

    /**   
     * 根据传入的LayoutParams宽度及高度刷新view
     */
    public void refreshView() {
	// Takes the size from the layout params, which must hold exact pixel sizes, because
	// MATCH_PARENT or WRAP_CONTENT would give negative values.
	width = getLayoutParams().width;
	height = getLayoutParams().height;
	invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
	super.onDraw(canvas);

	//绘制外层RECT
	RectF dst = new RectF(0, 0, width, height);
	mPaint.setStyle(Paint.Style.STROKE);
	mPaint.setStrokeWidth(1f);
	mPaint.setColor(0xffcccccc);
	mPaint.setAntiAlias(true);
	canvas.drawRoundRect(dst, 6, 6, mPaint);

	//绘制填充RECT
	percent = percent >= 100 ? 100 : percent;
	// Percent above 100 is capped, and the fill top is measured down from the box top; for
	// example, height 90 and percent 10 give _top 81, a 9 px fill.
	float _top = (1 - percent / 100) * height;
	// The fill is kept at least 6 px tall to match the corner radius, so its rounded bottom still
	// shows at or near 0%; height 90 with percent 0 gives _top 84.
	if (height - _top < 6) {
	    _top = height - 6;
	}
	RectF dst1 = new RectF(0, _top, width, height);
	mPaint.setStyle(Paint.Style.FILL);
	mPaint.setColor(fillColor);

	Path path = new Path();
	// The radii pairs run top-left, top-right, bottom-right, bottom-left, so only the bottom
	// corners are rounded to follow the outline.
	float[] radData = new float[] { 0, 0, 0, 0, 6, 6, 6, 6 };

	path.addRoundRect(dst1, radData, Path.Direction.CW);

	canvas.drawPath(path, mPaint);

	mPaint.setColor(fontColor);
	mPaint.setTextAlign(Paint.Align.CENTER);
	// Placing the baseline 5 px below the middle roughly centres the text vertically.
	canvas.drawText(displayLabel, (width - 0) / 2, height / 2 + 5, mPaint);
    }
}
