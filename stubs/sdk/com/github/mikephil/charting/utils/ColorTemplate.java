// Stand-in for MPAndroidChart's ColorTemplate (com.github.mikephil.charting.utils): the colours the app picks.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * 图表配色
 */
public final class ColorTemplate {
	/** 资金流向四色：主力流入、散户流入、散户流出、主力流出 */
	public static final int[] VORDIPLOM_COLORS2 = {
			Color.rgb(229, 57, 53), Color.rgb(255, 138, 128), Color.rgb(129, 199, 132), Color.rgb(46, 125, 50) };

	private ColorTemplate() {
	}

	public static int getHoloBlue() {
		return Color.rgb(51, 181, 229);
	}
}
