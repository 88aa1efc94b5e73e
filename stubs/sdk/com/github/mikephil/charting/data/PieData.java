// Stand-in for MPAndroidChart's PieData (com.github.mikephil.charting.data): slice labels, the data set
// and how its values are written.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼图数据：各块名称(按 Entry 的 xIndex 取)和数据组
 */
public class PieData {
	private List<String> mXVals;
	private PieDataSet mDataSet;
	private PercentFormatter mValueFormatter;
	private float mValueTextSize = 13f;
	private int mValueTextColor = Color.BLACK;
	private Typeface mValueTypeface;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		mXVals = xVals == null ? new ArrayList<String>() : xVals;
		mDataSet = dataSet;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public PieDataSet getDataSet() {
		return mDataSet;
	}

	public void setValueFormatter(PercentFormatter formatter) {
		mValueFormatter = formatter;
	}

	public PercentFormatter getValueFormatter() {
		return mValueFormatter;
	}

	/** 值的字号(dp) */
	public void setValueTextSize(float size) {
		mValueTextSize = size;
	}

	public float getValueTextSize() {
		return mValueTextSize;
	}

	public void setValueTextColor(int color) {
		mValueTextColor = color;
	}

	public int getValueTextColor() {
		return mValueTextColor;
	}

	public void setValueTypeface(Typeface tf) {
		mValueTypeface = tf;
	}

	public Typeface getValueTypeface() {
		return mValueTypeface;
	}
}
