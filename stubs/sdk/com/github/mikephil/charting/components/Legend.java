// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components): where and how the chart
// lists its slices.
package com.github.mikephil.charting.components;

/**
 * 图例：每块一行，颜色标记加名称
 */
public class Legend {

	public enum LegendPosition {
		BELOW_CHART_LEFT, PIECHART_CENTER
	}

	public enum LegendForm {
		SQUARE, CIRCLE
	}

	private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
	private LegendForm mForm = LegendForm.SQUARE;
	private float mXEntrySpace = 6f;
	private float mYEntrySpace = 0f;
	private float mYOffset = 0f;

	public LegendPosition getPosition() {
		return mPosition;
	}

	public void setPosition(LegendPosition position) {
		mPosition = position;
	}

	public LegendForm getForm() {
		return mForm;
	}

	public void setForm(LegendForm form) {
		mForm = form;
	}

	/** 标记与名称的间距(dp) */
	public float getXEntrySpace() {
		return mXEntrySpace;
	}

	public void setXEntrySpace(float space) {
		mXEntrySpace = space;
	}

	/** 行距(dp) */
	public float getYEntrySpace() {
		return mYEntrySpace;
	}

	public void setYEntrySpace(float space) {
		mYEntrySpace = space;
	}

	/** 竖直偏移(dp) */
	public float getYOffset() {
		return mYOffset;
	}

	public void setYOffset(float offset) {
		mYOffset = offset;
	}
}
