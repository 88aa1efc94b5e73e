// Stand-in for MPAndroidChart's PieDataSet (com.github.mikephil.charting.data): the slices' values and colours.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼图的一组数据：每个 Entry 一块，颜色按序号循环取用
 */
public class PieDataSet {
	private List<Entry> mEntries;
	private List<Integer> mColors = new ArrayList<Integer>();
	private float mSliceSpace = 0f;
	private float mSelectionShift = 18f;
	private boolean mDrawValues = true;

	public PieDataSet(List<Entry> entries, String label) {
		mEntries = entries == null ? new ArrayList<Entry>() : entries;
		mColors.add(0xFF8CEAFF);
	}

	public List<Entry> getEntries() {
		return mEntries;
	}

	/** 值的总和 */
	public float getYValueSum() {
		float sum = 0;
		for (Entry e : mEntries) {
			sum += Math.abs(e.getVal());
		}
		return sum;
	}

	public void setColors(List<Integer> colors) {
		mColors = colors;
	}

	/** 第 index 块的颜色 */
	public int getColor(int index) {
		return mColors.get(index % mColors.size());
	}

	/** 块间空隙(dp) */
	public void setSliceSpace(float space) {
		mSliceSpace = space;
	}

	public float getSliceSpace() {
		return mSliceSpace;
	}

	/** 选中块外移的距离(dp) */
	public void setSelectionShift(float shift) {
		mSelectionShift = shift;
	}

	public float getSelectionShift() {
		return mSelectionShift;
	}

	public void setDrawValues(boolean enabled) {
		mDrawValues = enabled;
	}

	public boolean isDrawValuesEnabled() {
		return mDrawValues;
	}
}
