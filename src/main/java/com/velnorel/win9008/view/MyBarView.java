/*
 * Draws one bar per value around a horizontal zero line: red and upward for values of zero or
 * more, green and downward for negatives. Each value is printed at its bar end with two decimals.
 * The scale is recomputed on every draw from the list given to setData, which is kept by
 * reference.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金流向柱状图：每个值一根柱，正值红色向上、负值绿色向下，柱端标出数值。
 */
public class MyBarView extends View {

	private List<Double> mData = new ArrayList<Double>();
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int upColor = 0xffee2323;
	private int downColor = 0xff1aa34a;
	private int lineColor = 0xff999999;

	public MyBarView(Context context) {
		super(context);
	}

	public MyBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(List<Double> data) {
		mData = data;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mData == null || mData.size() == 0) {
			return;
		}
		float fontSize = 12 * getResources().getDisplayMetrics().scaledDensity;
		mPaint.setTextSize(fontSize);
		mPaint.setTextAlign(Paint.Align.CENTER);
		double max = 0;
		double min = 0;
		// Starting max and min at 0 keeps the zero line inside the chart even when all values
		// share a sign.
		for (Double v : mData) {
			max = Math.max(max, v);
			min = Math.min(min, v);
		}
		// An all-zero list would divide by zero, so the range falls back to 1.
		double range = max - min == 0 ? 1 : max - min;
		// 上下各留一行字的高度写数值
		float top = fontSize * 1.5f;
		float height = getHeight() - 2 * top;
		// For values 3 and -1 the range is 4, so the zero line sits three quarters down the
		// drawing height; the 3 bar reaches the top and the -1 bar fills the last quarter.
		float zeroY = top + (float) (max / range) * height;
		float slot = (float) getWidth() / mData.size();
		mPaint.setColor(lineColor);
		canvas.drawLine(0, zeroY, getWidth(), zeroY, mPaint);
		for (int i = 0; i < mData.size(); i++) {
			double v = mData.get(i);
			float cx = slot * i + slot / 2;
			float y = zeroY - (float) (v / range) * height;
			mPaint.setColor(v >= 0 ? upColor : downColor);
			// Each bar is half its slot wide and centered in the slot.
			canvas.drawRect(cx - slot / 4, Math.min(y, zeroY), cx + slot / 4, Math.max(y, zeroY), mPaint);
			canvas.drawText(String.format("%.2f", v), cx, v >= 0 ? y - fontSize / 3 : y + fontSize, mPaint);
		}
	}
}
