/*
 * Passes chart rows straight to RorLineChartView's setValue and measures the view without regard
 * to its content. The width follows the parent's spec. The height is the exact spec size when one
 * is given, otherwise 9/16 of the width.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;
import java.util.Map;

/**
 * 收益率走势图(RorLineChartView)，可直接 new 出来加入布局：高度未定时取宽度的 9/16。
 * 数据每行含 "date"、"ror"、"benchmarkPerformance"。
 */
public class RorChartView extends RorLineChartView {

	public RorChartView(Context context) {
		super(context);
	}

	public RorChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void createChart(List<Map<String, String>> list) {
		setValue(list);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Example: a width of 1080 with an AT_MOST or UNSPECIFIED height gives 1080*9/16 = 607
		// after integer division.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : width * 9 / 16;
		setMeasuredDimension(width, height);
	}
}
