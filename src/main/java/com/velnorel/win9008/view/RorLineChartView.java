/*
 * Plots two series, a rate of return and a benchmark performance, as lines over a dashed
 * percentage grid, with dates under the x axis. setValue stores rows of string maps and, 500 ms
 * later, reads the measured size, converts each row to pixel coordinates in pointList via
 * setChartPos, and invalidates. onDraw then draws the grid through drawbg and strokes both paths.
 * Both series share one vertical scale running from their combined minimum to their combined
 * maximum.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RorLineChartView extends View {
	public float mWidth = 800;
	public float mHeight = 450;
	// 圖表四邊框留白
	public int leftPadding = 55;
	public int rightPadding = 10;
	public int bottomPadding = 25;
	public int bottomTxtPadding = 70;
	public int topPadding = 25;

	// 線寬度
	public int lineWidth = 2;
	// 線顏色
	public int rorColor = 0xffee2323;
	public int perfColor = 0xff1067cb;
	private ViewGroup.MarginLayoutParams lp;

	private Paint mPaint = null;
	private Path pathRor;
	private Path pathPerf;
	private Path pathBgLine;

	// X,Y軸坐標
	private Float maxValue = -100000000000f;
	private Float minValue = 100000000000f;
	private float interval;// X軸刻度間隔
	public int borderColor = 0xff999999;
	public int fontColor = 0xff999999;
	private float fontSize = 14;

	private int borderWidth = 4;

	/**
	 * Each entry holds x, positionY (ror) and perfY (benchmark), all in pixels.
	 */
	private List<Map<String, Float>> pointList = new ArrayList<Map<String, Float>>();
	/**
	 * Each row needs ror, benchmarkPerformance and date strings; Float.parseFloat throws on null
	 * or non-numeric text.
	 */
	private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

	private NumberFormat nf;

	public RorLineChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RorLineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RorLineChartView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		
		// The percent format multiplies by 100 and keeps at least two decimals, so 0.125 shows as
		// 12.50% in an English locale.
		nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(borderColor);

		pathRor = new Path();
		pathPerf = new Path();
		pathBgLine = new Path();

		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		if (dm.density >= 3) {
			fontSize = 28;
			leftPadding = 110;
			rightPadding = 20;
			bottomPadding = 50;
			topPadding = 50;
			bottomTxtPadding = 140;
			lineWidth = 6;
		} else if (dm.density >= 2) {
			fontSize = 20;
			leftPadding = 80;
			rightPadding = 15;
			bottomPadding = 36;
			topPadding = 36;
			bottomTxtPadding = 100;
			lineWidth = 4;
		}

	}

	public void setValue(List<Map<String, String>> _list) {
		dataList = _list;
		if (dataList != null) {
			// new Handler() binds to the calling thread's Looper, so callers need a thread that
			// has one, such as the main thread. The size is read when the runnable runs, not now.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					mWidth = getMeasuredWidth();
					mHeight = getMeasuredHeight();
					setChartPos();
					RorLineChartView.this.invalidate();
				}
			}, 500);
		}
	}

	// 計算每個點座標
	private void setChartPos() {
		Float posPerfY;
		if (dataList != null) {
			// Example: width 800, paddings 55 and 10, and 8 rows give 735 / 7 = 105 px between
			// points; an empty list gives 0.
			interval = dataList.size() < 1 ? 0 : (mWidth - leftPadding - rightPadding) / (dataList.size() - 1);
			maxValue = -100000000000f;
			minValue = 100000000000f;
			for (int i = 0; i < dataList.size(); i++) {
				if (Float.parseFloat(dataList.get(i).get("benchmarkPerformance")) > maxValue) {
					maxValue = Float.parseFloat(dataList.get(i).get("benchmarkPerformance"));
				}
				if (Float.parseFloat(dataList.get(i).get("ror")) > maxValue) {
					maxValue = Float.parseFloat(dataList.get(i).get("ror"));
				}
				if (Float.parseFloat(dataList.get(i).get("benchmarkPerformance")) < minValue) {
					minValue = Float.parseFloat(dataList.get(i).get("benchmarkPerformance"));
				}
				if (Float.parseFloat(dataList.get(i).get("ror")) < minValue) {
					minValue = Float.parseFloat(dataList.get(i).get("ror"));
				}

			}
			Float cAvg = 0f;
			Float cSortino = 0f;
			pointList = new ArrayList<Map<String, Float>>();
			// A flat series would divide by zero, so a range of 0 becomes 1.
			float range = maxValue - minValue == 0 ? 1 : maxValue - minValue;
			for (int i = 0; i < dataList.size(); i++) {
				// Maps the minimum to the bottom edge and the maximum to the top. Example: height
				// 450, paddings 25, min -0.1, max 0.2, value 0.05 gives 425 - 0.15 / 0.3 * 400 =
				// 225.
				Float posY = mHeight - bottomPadding - (Float.parseFloat(dataList.get(i).get("ror")) - minValue)
						/ range * (mHeight - bottomPadding - topPadding);
				posPerfY = mHeight
						- bottomPadding
						- (Float.parseFloat(dataList.get(i).get("benchmarkPerformance")) - minValue)
						/ range * (mHeight - bottomPadding - topPadding);
				Map<String, Float> map = new HashMap<String, Float>();
				// The last point is pinned to the right edge instead of being computed from
				// interval.
				map.put("x", i == dataList.size() - 1 ? mWidth - rightPadding : interval * i + leftPadding);
				map.put("positionY", posY);
				map.put("perfY", posPerfY);

				pointList.add(map);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pointList.size() != 0) {
			// Resetting every frame keeps segments from earlier draws from piling up and being
			// stroked again.
			pathBgLine.reset();
			drawbg(canvas);
			pathRor.reset();
			pathPerf.reset();
			pathRor.moveTo(pointList.get(0).get("x"), pointList.get(0).get("positionY"));
			pathPerf.moveTo(pointList.get(0).get("x"), pointList.get(0).get("perfY"));
			for (int i = 0; i < pointList.size(); i++) {
				pathRor.lineTo(pointList.get(i).get("x"), pointList.get(i).get("positionY"));
				pathPerf.lineTo(pointList.get(i).get("x"), pointList.get(i).get("perfY"));
			}

			mPaint.setStrokeWidth(lineWidth);
			// This clears the dash effect left by drawbg, so the data lines are solid. The
			// benchmark line is stroked first, so the ror line sits on top.
			mPaint.setPathEffect(null);
			mPaint.setColor(perfColor);
			mPaint.setStyle(Style.STROKE);
			canvas.drawPath(pathPerf, mPaint);
			mPaint.setColor(rorColor);
			mPaint.setStyle(Style.STROKE);
			canvas.drawPath(pathRor, mPaint);
		}
	}

	// 構建網格背景
	private void drawbg(Canvas canvas) {
		mPaint.setStrokeWidth(borderWidth);
		mPaint.setColor(borderColor);
		canvas.drawLine(leftPadding, mHeight - bottomPadding, mWidth - rightPadding, mHeight - bottomPadding, mPaint);
		canvas.drawLine(leftPadding, topPadding, leftPadding, mHeight - bottomPadding, mPaint);
		mPaint.setStrokeWidth(2);
		mPaint.setColor(fontColor);
		mPaint.setTextSize(fontSize);
		mPaint.setStyle(Style.FILL);
		// Six ticks sit at fifths of the plot height, with i = 0 at the top.
		int posCount = 6;
		if (dataList.size() > 0) {
			float fontHeight = getPaintFontHeight(mPaint);
			float py;
			for (int i = 0; i < posCount; i++) {
				py = topPadding + ((mHeight - bottomPadding - topPadding) * i / 5);
				canvas.drawLine(leftPadding, py, leftPadding - 10, py, mPaint);
				if (i == 0) {
					// Adding a quarter of the font height moves the label down toward the tick.
					canvas.drawText(nf.format(maxValue), 0, fontHeight / 4 + py, mPaint);
				} else if (i == 5) {
					canvas.drawText(nf.format(minValue), 0, py, mPaint);
				} else {
					// Tick i shows min + (max - min) / 5 * (5 - i). Example: min 0, max 0.5 and i
					// = 2 give 0.3, shown as 30.00%.
					canvas.drawText(
							nf.format(minValue + ((maxValue - minValue) / 5 * (5 - i))) + "",
							0, fontHeight / 4 + py, mPaint);
				}
			}
			canvas.drawText(dataList.get(0).get("date"),
					leftPadding, mHeight, mPaint);
			// The middle index uses integer division, so 7 rows pick index 3. All date baselines
			// sit on the view's bottom edge.
			canvas.drawText(dataList.get(Math.round(dataList.size() / 2)).get("date"),
					(mWidth - rightPadding) / 2 - bottomTxtPadding / 4, mHeight, mPaint);
			canvas.drawText(dataList.get((dataList.size() - 1)).get("date"),
					mWidth - rightPadding - bottomTxtPadding, mHeight, mPaint);
			// Only i = 0..4 are drawn, leaving the bottom line to the solid x axis.
			for (int i = 0; i < 5; i++) {
				py = topPadding + ((mHeight - bottomPadding - topPadding) * i / 5);
				drawDashLine(leftPadding, py, mWidth - rightPadding, py, canvas, mPaint);
			}

		}

	}

	public void drawDashLine(float startX, float startY, float stopX, float stopY, Canvas canvas, Paint paint) {
		paint.setPathEffect(getDashLineStyle());
		paint.setStyle(Style.STROKE);
		// Segments build up in pathBgLine until onDraw resets it, so each call strokes the earlier
		// grid lines again.
		pathBgLine.moveTo(startX, startY);
		pathBgLine.lineTo(stopX, stopY);
		canvas.drawPath(pathBgLine, paint);
	}

	public PathEffect getDashLineStyle() {
		// The pattern is 4 px on, 8 off, 5 on, 10 off, shifted by a phase of 1.
		return new DashPathEffect(new float[] { 4, 8, 5, 10 }, 1);
	}

	public int getPaintFontHeight(Paint paint) {
		FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so descent - ascent is the full line height, rounded up.
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

}
