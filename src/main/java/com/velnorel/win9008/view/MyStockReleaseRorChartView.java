/*
 * Adapts rows for RorChartView: each map is copied with a "benchmarkPerformance" entry taken from
 * "oldRor", and the new list goes to the parent's createChart.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 股票发布方案的收益率走势图：每行含 "date"、"ror"(方案收益率)、"oldRor"(大盘收益率)。
 */
public class MyStockReleaseRorChartView extends RorChartView {

	public MyStockReleaseRorChartView(Context context) {
		super(context);
	}

	public MyStockReleaseRorChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void createChart(List<Map<String, String>> list) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : list) {
			// Copying leaves the caller's maps unchanged; a row without "oldRor" gets a null
			// benchmark value.
			Map<String, String> map = new HashMap<String, String>(row);
			map.put("benchmarkPerformance", row.get("oldRor"));
			rows.add(map);
		}
		super.createChart(rows);
	}
}
