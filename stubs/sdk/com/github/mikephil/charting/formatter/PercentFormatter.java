// Stand-in for MPAndroidChart's PercentFormatter (com.github.mikephil.charting.formatter): writes a value as a percentage.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/**
 * 百分比格式，如 35.0 %
 */
public class PercentFormatter {
	private DecimalFormat mFormat = new DecimalFormat("###,###,##0.0");

	public String getFormattedValue(float value) {
		return mFormat.format(value) + " %";
	}
}
