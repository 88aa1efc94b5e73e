// Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting.data): one value at an x index.
package com.github.mikephil.charting.data;

/**
 * 图表的一个数据点
 */
public class Entry {
	private float mVal;
	private int mXIndex;

	public Entry(float val, int xIndex) {
		mVal = val;
		mXIndex = xIndex;
	}

	public float getVal() {
		return mVal;
	}

	public int getXIndex() {
		return mXIndex;
	}
}
