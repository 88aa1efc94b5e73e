/*
 * Draws a chart of an index ("benchmarkPerformance") against a position size ("frcPositionSize")
 * for a list of string maps. setValue parses the entries once, finds the index range and stores
 * screen coordinates in pointList, then calls invalidate. onDraw and drawbg only read pointList,
 * maxValue, minValue and dataList, so a chart appears only after setValue has run. Layout uses the
 * fixed mWidth and mHeight with density-based paddings, not the measured size. The left axis is
 * scaled to the index range and the right axis to 0–100%.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 指数与仓位走势图
 * */
public class PositionChartView extends View {
	/**
	 * Each entry must hold "benchmarkPerformance" and "frcPositionSize" as parseable numbers and
	 * "frcForecastDate" as label text.
	 */
	private List<Map<String,String>> dataList = new ArrayList<Map<String,String>>();
	
	public float mWidth = 520;
	public float mHeight = 280;
	public int leftPadding = 40;
	public int rightPadding = 95;
	public int bottomPadding = 25;
	public int bottomTxtPadding = 70;
	public int topPadding = 40;
	private Paint mPaint = null;
	private Float maxValue = 0.000001f;
	private Float minValue = 100000000000f;//1000亿
	
	private int borderColor = 0xffdddddd;
	private int fontColor =0xffbbbbbb;
	private float fontSize = 14;
	private float titleFontSize = 18;
	private int borderWidth = 4;
	
	private float interval;
	
	private NumberFormat nf; 
	private List<Map<String,Float>> pointList = new ArrayList<Map<String,Float>>();

	private ViewGroup.MarginLayoutParams lp;
	
	
	public PositionChartView(Context context) {
		super(context);
		init(context);
	}
	public PositionChartView(Context context, AttributeSet attrs){
	    super(context, attrs);
	    init(context);
	}
	public PositionChartView(Context context, AttributeSet attrs, int defStyle){
	    super(context, attrs, defStyle);
	    init(context);
	}
	private void init(Context context){
		nf = java.text.NumberFormat.getPercentInstance();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(borderColor);
		/**
		 * 根据屏幕分辨率区分
		 * */
		DisplayMetrics dm = new DisplayMetrics();  
		dm = context.getApplicationContext().getResources().getDisplayMetrics();  
		// Density 3 and above, then 2 and above, get larger text and paddings; lower densities
		// keep the field defaults.
		if(dm.density>=3){
			fontSize = 28;
			titleFontSize = 36;
			leftPadding = 80;
			rightPadding = 90;
			bottomPadding = 50;
			topPadding = 80;
			bottomTxtPadding = 140;
		}else if(dm.density>=2){
			fontSize = 20;
			titleFontSize = 26;
			leftPadding = 60;
			rightPadding = 65;
			bottomPadding = 36;
			topPadding = 60;
			bottomTxtPadding = 100;
		}
	}
	
	private int setValueCount = 0;
	/**
	 * 设置视图值
	 * @param _list 视图值
	 * */
	public void setValue(List<Map<String,String>> _list){
		lp   = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
		
		// Only the first call subtracts the margins, so calling setValue again does not narrow the
		// chart further; the layout params must be MarginLayoutParams or the cast throws.
		if(setValueCount == 0)mWidth = mWidth-lp.leftMargin-lp.rightMargin;
		setValueCount++;
		
		dataList=_list;
		// Points are spread evenly between the paddings, e.g. width 520 with paddings 40 and 95
		// and 6 entries gives (520-40-95)/5 = 77 px. With one entry the divisor is zero, but that
		// entry is the last and is placed by the x rule below, so the interval is unused.
		interval = dataList.size()<1?0:(mWidth - leftPadding - rightPadding) / (dataList.size() - 1);
		if(dataList!=null){
			maxValue = 0.00000001f;
			minValue = 100000000000f;
			for(int i=0; i<dataList.size(); i++){
				if(Float.parseFloat(dataList.get(i).get("benchmarkPerformance"))>maxValue){maxValue=Float.parseFloat(dataList.get(i).get("benchmarkPerformance"));}
				if(Float.parseFloat(dataList.get(i).get("benchmarkPerformance"))<minValue){minValue=Float.parseFloat(dataList.get(i).get("benchmarkPerformance"));}
			}
			Float posYNo = 0f,posYScale = 0f;
			pointList = new ArrayList<Map<String,Float>>();
			// A flat series would divide by zero, so a range of 0 becomes 1 and every index point
			// sits on the baseline.
			float range = maxValue-minValue==0?1:maxValue-minValue;
			for(int i=0; i<dataList.size(); i++){
				// frcPositionSize is taken as a fraction of the plot height: with mHeight 280 and
				// paddings 25 and 40, a size of 0.5 gives 280-25-0.5*215 = 147.5.
				posYNo = mHeight - bottomPadding - Float.parseFloat(dataList.get(i).get("frcPositionSize"))  * (mHeight-bottomPadding-topPadding);
				// The index is normalized so the minimum lands on the baseline and the maximum on
				// topPadding; min 3000, max 3500 and value 3250 also give 147.5.
				posYScale = mHeight - bottomPadding - (Float.parseFloat(dataList.get(i).get("benchmarkPerformance"))-minValue)/range   * (mHeight-bottomPadding-topPadding);
				Map<String, Float> map = new HashMap<String,Float>();
				map.put("x", i==dataList.size()-1?mWidth -rightPadding:interval * i + leftPadding);
				map.put("positionY", posYNo);
				map.put("perfY", posYScale);
				pointList.add(map);
			}
			invalidate();//调用onDraw()  
		}
		
	}
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);   
		Path path = new Path();
		// Both paths start and end on the baseline and are closed, so each forms a polygon under
		// its line.
		path.moveTo(leftPadding, mHeight - bottomPadding);
		Path path1 = new Path();
		path1.moveTo(leftPadding, mHeight - bottomPadding);
		for(int i=0; i<pointList.size(); i++){
			path.lineTo(pointList.get(i).get("x"), pointList.get(i).get("positionY"));
			path1.lineTo(pointList.get(i).get("x"), pointList.get(i).get("perfY"));
		}
		path.lineTo(mWidth -rightPadding,mHeight - bottomPadding);
		path1.lineTo(mWidth -rightPadding,mHeight - bottomPadding);
		
		path.close();
		path1.close();
		
		mPaint.setStrokeWidth(borderWidth-1);
		mPaint.setColor(0xffee2323);
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path1, mPaint);
		
		mPaint.setColor(0xff1067cb);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// setColor restores full opacity, so the alpha of 30 must come after it.
		mPaint.setAlpha(30);
		canvas.drawPath(path, mPaint);
		drawbg(canvas);
	}
	/**
	 * 画底部灰色背景
	 * */
	private void drawbg(Canvas canvas){
		mPaint.setStrokeWidth(borderWidth);
		mPaint.setColor(borderColor);
		//底部灰线边框   
		canvas.drawLine(leftPadding, mHeight-bottomPadding, mWidth -rightPadding,mHeight - bottomPadding, mPaint);
		//左侧灰线边框
		canvas.drawLine(leftPadding, topPadding, leftPadding,mHeight - bottomPadding, mPaint);
		//右侧灰线边框
		canvas.drawLine(mWidth -rightPadding, topPadding, 
				mWidth -rightPadding,mHeight - bottomPadding, mPaint);
		//左侧值
		mPaint.setStrokeWidth(1);
		mPaint.setColor(0xffff0000);//红色
		mPaint.setTextSize(titleFontSize);
		canvas.drawText("指数", 0, topPadding/2, mPaint);
		//右侧值
		mPaint.setColor(0xff0053a1);//蓝色
		canvas.drawText("仓位", mWidth -rightPadding+15, topPadding/2, mPaint);
		
		//画左/右端y轴刻度线
		mPaint.setStrokeWidth(1);
		mPaint.setColor(fontColor);
		mPaint.setTextSize(fontSize);
		float py = 0f;
		if(dataList.size()>0){
			int posCount = 6;
			// Six ticks split the plot height into five equal gaps, top to baseline; right labels
			// run 100% to 0% in steps of 20, matching the fraction scale.
			for(int i=0; i<posCount; i++){
				//每个刻度Y轴的位置
				py = topPadding+(mHeight - bottomPadding-topPadding)*i/(posCount-1);
				//左刻度线
				canvas.drawLine(leftPadding, py, leftPadding-10, py, mPaint);
				//右刻度线
				canvas.drawLine(mWidth -rightPadding, py, mWidth -rightPadding+10, py, mPaint);
				//左侧index刻度
				if(i==0){
					canvas.drawText(Math.round(maxValue)+"", 0,py, mPaint);
				}else if(i==posCount-1){
					canvas.drawText(Math.round(minValue)+"", 0,py, mPaint);
				}else{
					// Middle labels interpolate down from the maximum; max 3500, min 3000 and i=1
					// give 3000+100*4 = 3400.
					canvas.drawText(Math.round(minValue+(maxValue-minValue)/(posCount-1)*(posCount-1-i))+"", 0,py, mPaint);
				}
				//右侧仓位刻度
				canvas.drawText((posCount-1-i)*20+"%", mWidth -rightPadding+15,py, mPaint);
			}
			//取得时间刻度位置
			canvas.drawText(dataList.get(0).get("frcForecastDate"),leftPadding, mHeight, mPaint);
			// size/2 is integer division, so Math.round only converts; with 7 entries index 3 is
			// labelled.
			canvas.drawText(dataList.get(Math.round(dataList.size()/2)).get("frcForecastDate"),(mWidth -rightPadding)/2-bottomTxtPadding/4, mHeight, mPaint);
			canvas.drawText(dataList.get(dataList.size()-1).get("frcForecastDate"),mWidth -rightPadding-bottomTxtPadding, mHeight, mPaint);
		}
	}
	
}
