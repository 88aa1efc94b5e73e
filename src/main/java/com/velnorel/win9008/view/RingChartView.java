/*
 * Draws a circular progress ring: a grey disk, then a coloured pie slice from the bottom whose
 * sweep animates toward a target angle, then a grey inner disk over the slice's centre so only a
 * band shows, then a centred label. Sizes are picked by screen density in init and can be replaced
 * through setRadius. setValaue sets the target, and onDraw moves currentAngle toward it by speed
 * degrees per frame, invalidating itself until the gap is at most one step.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class RingChartView extends View {
	// 填充色
	public int fillColor = 0xffdedede;
	// 绘制色
	public int ringColor = 0xff1067cb;
	// 字体色
	public int fontColor = 0xff1067cb;
	// 外环半径
	private float radiusOutter = 160;
	// 内填充半径
	private float radiusFill = 153;
	// 内圈半径
	private float radiusInner = 143;
	// 显示的文字
	public String displayLabel = "";

	private float fontSize = 26;
	private Paint mPaint = null;

	private float targetAngle = 0;// 目标角度
	private float currentAngle = 0;// 当前角度
	private int speed = 4;
	/**
	 * The three rects share the centre radiusOutter / 2. With radii 160, 153 and 143, the outer
	 * box spans 0..160, the fill box 7..153 and the inner box 17..143, so each is centred on 80.
	 */
	private RectF rectOutter;// 定义外环半径矩形区域
	private RectF rectFill;// 定义内填充半径矩形区域
	private RectF rectInner;// 定义中心圆半径矩形区域
	DisplayMetrics dm;

	public RingChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RingChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RingChartView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Sets the radii and rebuilds the rects from them.
	 */
	public void setRadius(Float _radiusOutter, Float _radiusFill,
			Float _radiusInner) {
		// Input is scaled by density: used as given at 3 and above, divided by 1.4 from 2, and
		// halved from 1. Below 1 the stored radii keep their old values, but the rects are still
		// rebuilt.
		if (dm.density >= 3) {
			radiusOutter = _radiusOutter;
			radiusFill = _radiusFill;
			radiusInner = _radiusInner;
		} else if (dm.density >= 2) {
			radiusOutter = _radiusOutter / 1.4f;
			radiusFill = _radiusFill / 1.4f;
			radiusInner = _radiusInner / 1.4f;
		} else if (dm.density >= 1) {
			radiusOutter = _radiusOutter / 2;
			radiusFill = _radiusFill / 2;
			radiusInner = _radiusInner / 2;
		}
		rectOutter.set(0, 0, radiusOutter, radiusOutter);
		rectFill.set(radiusOutter - radiusFill, radiusOutter - radiusFill,
				radiusFill, radiusFill);
		rectInner.set(radiusOutter - radiusInner, radiusOutter - radiusInner,
				radiusInner, radiusInner);
		invalidate();
	}

	private void init(Context context) {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);

		dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		// Densities below 2 keep the field defaults: font 26 and radii 160/153/143.
		if (dm.density >= 3) {
			fontSize = 52;
			radiusOutter = 320;
			radiusFill = 305;
			radiusInner = 285;
		} else if (dm.density >= 2) {
			fontSize = 38;
			radiusOutter = 240;
			radiusFill = 223;
			radiusInner = 203;
		}
		mPaint.setTextSize(fontSize);
		mPaint.setColor(0xff06abe8);
		mPaint.setTextAlign(Align.LEFT);
		rectOutter = new RectF(0, 0, radiusOutter, radiusOutter);
		rectFill = new RectF(radiusOutter - radiusFill, radiusOutter
				- radiusFill, radiusFill, radiusFill);
		rectInner = new RectF(radiusOutter - radiusInner, radiusOutter
				- radiusInner, radiusInner, radiusInner);
	}

	public void setValaue(float _value) {
		targetAngle = _value;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setStyle(Style.FILL);
		mPaint.setColor(fillColor);

		canvas.drawArc(rectOutter, 0, 360, true, mPaint);

		// 设置起始角度和目标角度的关系，对speed赋值
		if (targetAngle >= currentAngle) {
			speed = Math.abs(speed);
		} else {
			speed = -Math.abs(speed);
		}

		mPaint.setColor(ringColor);
		// 当增量绝对值大于等于从起始角度到目标角度的增量的绝对值的时候，直接画到目标角度。
		// 否则，画到上一个起始角度，并增加角度增量，刷新画面
		if (Math.abs(targetAngle - currentAngle) <= Math.abs(speed)) {
			// The sweep starts at 90 degrees, the bottom of the circle, because Android angles run
			// clockwise from 3 o'clock. Example: a target of 10 reached from 0 with speed 4 draws
			// 0, then 4, then 10, since the remaining 2 is within one step.
			canvas.drawArc(rectFill, 90f, targetAngle, true, mPaint);
		} else {
			canvas.drawArc(rectFill, 90f, currentAngle, true, mPaint);

			// 更新当前角度，并刷新画面
			currentAngle += speed;
			invalidate();
		}

		mPaint.setColor(fillColor);
		// Painting this disk after the slice is what turns the pie into a ring.
		canvas.drawArc(rectInner, 0, 360, true, mPaint);
		mPaint.setColor(fontColor);

		mPaint.setTextAlign(Align.CENTER);
		// With centre alignment, the text is 8 px right of the ring centre and its baseline 20 px
		// below it.
		canvas.drawText(displayLabel, (radiusOutter / 2) + 8, (radiusOutter / 2) + 20, mPaint);
	}
}
