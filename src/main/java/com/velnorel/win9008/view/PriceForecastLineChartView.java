/*
 * Draws actual prices as a solid line and forecasts as dashed lines, with fading shaded columns
 * and ring markers for the days after the last actual price. setValue stores the list and, 500 ms
 * later, reads the measured size. It then runs setChartPos to compute the range, todayIndex and
 * the per-point coordinates in pointList, and invalidates. onDraw resets its reusable paths, draws
 * the background through drawbg and then the series. A price of 0 means no value throughout: it is
 * left out of the range and stored as y = -1.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义组件
 * */
public class PriceForecastLineChartView extends View {
	/**
	 * Each entry needs "frcActualPrice" and "frcForecastedPrice" as parseable numbers and
	 * "frcMarketate" as the date label.
	 */
	private List<Map<String,String>> dataList = new ArrayList<Map<String,String>>();
	
	public float mWidth = 800;
	public float mHeight = 450;
	public int leftPadding = 45;
	public int rightPadding = 10;
	public int bottomPadding = 25;
	public int bottomTxtPadding = 70;
	public int topPadding = 25;
	public int lineWidth = 2;
	private int actColor = 0xff1067cb;
	public int forecastColor = 0xffee2323;
	private Paint mPaint = null;
	private Path pathAct = null;
	private Path pathForecast = null;
	private Path pathBgLine = null;
	private Path pathForecastHis = null;
	/**
	 * These start as extremes and are reset at the start of setChartPos.
	 */
	private Float maxValue = -100000000000f;
	private Float minValue = 100000000000f;

	private NumberFormat nf; 
	
	private ViewGroup.MarginLayoutParams lp;
	
	private int borderColor =0xff999999;
	private int fontColor =0xff999999;
	private float fontSize = 14;
	private int borderWidth = 4;
	
	private float interval;
	private DecimalFormat df = new DecimalFormat( "###.00" );
	private String currDate;
	/**
	 * Index of the last entry with a nonzero actual price, or -1 if there is none; it splits
	 * history from forecast in onDraw and drawbg.
	 */
	private int todayIndex = -1;
	/**
	 * Forecast lines alternate 12 px dashes with 6 px gaps.
	 */
	private PathEffect effects = new DashPathEffect(new float[]{12, 6, 12, 6},1); 
	
	private List<Map<String,Float>> pointList = new ArrayList<Map<String,Float>>();
	
	public PriceForecastLineChartView(Context context) {
		super(context);
		init(context);
	}
	public PriceForecastLineChartView(Context context, AttributeSet attrs){
	    super(context, attrs);
	    init(context);
	}
	public PriceForecastLineChartView(Context context, AttributeSet attrs, int defStyle){
	    super(context, attrs, defStyle);
	    init(context);
	}
	private void init(Context context){
		nf = java.text.NumberFormat.getInstance(); 
		nf.setMinimumFractionDigits(2);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(borderColor);
		pathAct = new Path();
		pathForecast = new Path();
		pathBgLine = new Path();
		pathForecastHis = new Path();
		
		/**
		 * 根据屏幕分辨率区分
		 * */
		DisplayMetrics dm = new DisplayMetrics();  
		dm = context.getApplicationContext().getResources().getDisplayMetrics();  
		if(dm.density>=3){
			fontSize = 28;
			leftPadding = 90;
			rightPadding = 20;
			bottomPadding = 50;
			topPadding = 50;
			bottomTxtPadding = 140;
			lineWidth = 4;
		}else if(dm.density>=2){
			fontSize = 20;
			leftPadding = 70;
			rightPadding = 15;
			bottomPadding = 36;
			topPadding = 36;
			bottomTxtPadding = 100;
			lineWidth = 3;
		}
	}
	
	/**
	 * 设置视图值
	 * @param _list 视图值
	 * @param _currDate 当前日期
	 * */
	public void setValue(List<Map<String,String>> _list,String _currDate){
		dataList=_list;
		currDate = _currDate;
		if(dataList!=null){
			// 延迟到测量完成后取得实际宽高
			new Handler().postDelayed(new Runnable(){
	            public void run() {
	            	mWidth = PriceForecastLineChartView.this.getMeasuredWidth() ;
	                mHeight = PriceForecastLineChartView.this.getMeasuredHeight() ;
	                
	    			setChartPos();
	    			
	    			invalidate();//调用onDraw()  
	            }
	        }, 500); 
		}
	}
	
	private void setChartPos(){
		if(dataList!=null){
			// With a single entry the zero divisor is never used, because the last point is pinned
			// to the right edge below.
			interval = dataList.size()<1?0:(mWidth - leftPadding - rightPadding) / (dataList.size() - 1);
			maxValue = -100000000000f;
			minValue = 100000000000f;
			todayIndex = -1;
			for(int i=0; i<dataList.size(); i++){
				// Zero prices are skipped so missing days do not pull minValue down to 0.
				if(Float.parseFloat(dataList.get(i).get("frcActualPrice"))!=0){
					if(Float.parseFloat(dataList.get(i).get("frcActualPrice"))>maxValue){
						maxValue=Float.parseFloat(dataList.get(i).get("frcActualPrice"));
					}
				}
				if(Float.parseFloat(dataList.get(i).get("frcForecastedPrice"))!=0){
					if(Float.parseFloat(dataList.get(i).get("frcForecastedPrice"))>maxValue){
						maxValue=Float.parseFloat(dataList.get(i).get("frcForecastedPrice"));
					}
				}
				if(Float.parseFloat(dataList.get(i).get("frcActualPrice"))!=0){
					if(Float.parseFloat(dataList.get(i).get("frcActualPrice"))<minValue){
						minValue=Float.parseFloat(dataList.get(i).get("frcActualPrice"));
					}
				}
				if(Float.parseFloat(dataList.get(i).get("frcForecastedPrice"))!=0){
					if(Float.parseFloat(dataList.get(i).get("frcForecastedPrice"))<minValue){
						minValue=Float.parseFloat(dataList.get(i).get("frcForecastedPrice"));
					}
				}
			}
			Float posYAct = 0f,posYForecast;
			pointList = new ArrayList<Map<String,Float>>();
			// A range of 0, for example when only one nonzero price exists, becomes 1 to avoid
			// dividing by zero.
			float range = maxValue-minValue==0?1:maxValue-minValue;
			for(int i=0; i<dataList.size(); i++){
				Map<String, Float> map = new HashMap<String,Float>();
				if(Float.parseFloat(dataList.get(i).get("frcActualPrice"))!=0){
					posYAct = mHeight-bottomPadding - ((Float.parseFloat(dataList.get(i).get("frcActualPrice"))-minValue)/range) * (mHeight-bottomPadding-topPadding);
					map.put("actY", posYAct);
					// This is overwritten on every nonzero actual price, so it ends on the last
					// one.
					todayIndex = i;
				}else{
					// -1 marks a missing value; any real y is at least topPadding, so onDraw's ">
					// 0" test tells the two apart.
					map.put("actY", -1f);
				}
				if(Float.parseFloat(dataList.get(i).get("frcForecastedPrice"))!=0){
					posYForecast = mHeight-bottomPadding - ((Float.parseFloat(dataList.get(i).get("frcForecastedPrice"))-minValue)/range) * (mHeight-bottomPadding-topPadding);
					map.put("forecastY", posYForecast);
				}else{
					map.put("forecastY", -1f);
				}
				
				map.put("x", i==dataList.size()-1?mWidth -rightPadding:interval * i + leftPadding);
				pointList.add(map);
			}
		}
	}
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);   
		if(0!=pointList.size()){
			pathAct.reset();
			pathForecast.reset();
			pathForecastHis.reset();
			pathBgLine.reset();
			// The grid is drawn first so the series cover it; it leaves a dash effect on the
			// paint, which is replaced before each series is drawn.
			drawbg(canvas);
			
			pathAct.moveTo(pointList.get(0).get("x"), pointList.get(0).get("actY"));
			pathForecastHis.moveTo(pointList.get(0).get("x"), pointList.get(0).get("forecastY"));
			if(todayIndex>=0){
				// The forward forecast starts from today's actual point so that it joins the solid
				// line.
				pathForecast.moveTo(pointList.get(todayIndex).get("x"), pointList.get(todayIndex).get("actY"));
			}
			for(int i=0; i<pointList.size(); i++){
				if(pointList.get(i).get("actY")>0){
					pathAct.lineTo(pointList.get(i).get("x"), pointList.get(i).get("actY"));
				}
				// Historical forecasts are drawn up to and including today, beside the actual
				// prices.
				if(i<=todayIndex && pointList.get(i).get("forecastY")>0){
					pathForecastHis.lineTo(pointList.get(i).get("x"), pointList.get(i).get("forecastY"));
				}
				// Forecast points are drawn only after todayIndex, and only when an actual
				// price exists.
				if(i>todayIndex && todayIndex>=0){
					pathForecast.lineTo(pointList.get(i).get("x"), pointList.get(i).get("forecastY"));
				}
			}
			mPaint.setStrokeWidth(lineWidth);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setPathEffect(effects);	
			mPaint.setColor(forecastColor);
			mPaint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(pathForecastHis, mPaint);
			canvas.drawPath(pathForecast, mPaint);
			
			mPaint.setColor(actColor);
			mPaint.setPathEffect(null);	
			canvas.drawPath(pathAct, mPaint);
			
			mPaint.setStrokeWidth(lineWidth);
			mPaint.setPathEffect(null);	
			for(int i=0; i<pointList.size(); i++){
				if(i>todayIndex && todayIndex>=0){
					mPaint.setColor(forecastColor);
					mPaint.setStyle(Paint.Style.FILL);
					// Opacity fades toward the end: with 10 points and todayIndex 6, columns 7, 8
					// and 9 get 3*80/4 = 60, then 40 and 20. The setColor just before it restores
					// full opacity, so the alpha must be set after it.
					mPaint.setAlpha(((pointList.size()-i)*80)/(pointList.size()-todayIndex));
					if(i==todayIndex+1){
						// The first column starts exactly at today's x; later ones start 1 px past
						// the previous point and end 1 px before their own.
						canvas.drawRect(pointList.get(todayIndex).get("x"), topPadding, pointList.get(i).get("x")-1, mHeight - bottomPadding, mPaint);
					}else{
						canvas.drawRect(pointList.get(i-1).get("x")+1, topPadding, pointList.get(i).get("x")-1, mHeight - bottomPadding, mPaint);
					}
				}
			}
			for(int i=0; i<pointList.size(); i++){
				if(i>todayIndex && todayIndex>=0){
					mPaint.setColor(Color.RED);
					mPaint.setStyle(Paint.Style.STROKE);
					// A red ring of radius 10 under a white disc of radius 8 leaves a hollow
					// marker on each forecast point.
					canvas.drawCircle(pointList.get(i).get("x"), pointList.get(i).get("forecastY"), 10, mPaint);
					mPaint.setColor(Color.WHITE);
					mPaint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(pointList.get(i).get("x"), pointList.get(i).get("forecastY"), 8, mPaint);
				}
			}
		}
	}
	/**
	 * 画底部灰色背景
	 * */
	private void drawbg(Canvas canvas){
		mPaint.setStrokeWidth(borderWidth);
		mPaint.setColor(borderColor);
		//底部灰线边框   
		canvas.drawLine(leftPadding, mHeight-bottomPadding, 
				mWidth -rightPadding,mHeight - bottomPadding, mPaint);
		//左侧灰线边框
		canvas.drawLine(leftPadding, topPadding, leftPadding,
				mHeight - bottomPadding, mPaint);
		
		//画y轴刻度线
		mPaint.setStrokeWidth(2);
		mPaint.setColor(fontColor);
		mPaint.setTextSize(fontSize);
		mPaint.setStyle(Paint.Style.FILL);
		float py = 0f;
		if(dataList.size()>0){
			int posCount = 6;
			float fontHeight = getPaintFontHeight(mPaint);
			for(int i=0;i<posCount;i++){
				//每个刻度Y轴的位置
				py = topPadding+(mHeight - bottomPadding-topPadding)*i/(posCount-1);
				//刻度线
				canvas.drawLine(leftPadding, py, leftPadding-10, py, mPaint);
				if(i==0){
					// "###.00" prints two decimals; the top and middle labels move down a quarter
					// of the text height, while the bottom label stays above the baseline.
					canvas.drawText(df.format(maxValue)+"", 0,py+fontHeight/4, mPaint);
				}else if(i==posCount-1){
					canvas.drawText(df.format(minValue)+"", 0,py, mPaint);
				}else{
					canvas.drawText(df.format((minValue+(maxValue-minValue)/(posCount-1)*(posCount-1-i)))+"", 0,py+fontHeight/4, mPaint);
				}
			}
			canvas.drawText(dataList.get(0).get("frcMarketate"), leftPadding,mHeight, mPaint);
			if(todayIndex>=0){
				// Today's date is shifted left by half of bottomTxtPadding from today's x.
				canvas.drawText(dataList.get(todayIndex).get("frcMarketate"), pointList.get(todayIndex).get("x")-bottomTxtPadding/2,mHeight, mPaint);
			}
			canvas.drawText(dataList.get(dataList.size()-1).get("frcMarketate"), mWidth -rightPadding-bottomTxtPadding,mHeight, mPaint);
			// Only five dashed lines are drawn, i=0 to 4, because the baseline already has the
			// solid border.
			for(int i=0;i<posCount-1;i++){
				py = topPadding+(mHeight - bottomPadding-topPadding)*i/(posCount-1);
				drawDashLine(leftPadding,py,
						mWidth-rightPadding,py,canvas,mPaint);
			}
		}
	}
	
	/** 
	* 采用DashPathEffect画虚线。 
	*/ 
	public void drawDashLine(float startX,float startY,float stopX,float stopY,Canvas canvas,Paint paint){ 
		paint.setPathEffect(getDashLineStyle());          
		paint.setStyle(Paint.Style.STROKE); 


		// pathBgLine keeps its segments until onDraw resets it, so each call draws every line
		// added since the reset, along with the new one.
		pathBgLine.moveTo(startX,startY); 
		pathBgLine.lineTo(stopX,stopY); 

		canvas.drawPath(pathBgLine, paint);  
	}        

	/** 
*  获得虚线的属性 
*/ 
	public PathEffect getDashLineStyle(){      
		// The pattern is a 4 px dash, 8 px gap, 5 px dash and 10 px gap, repeated; each call
		// builds a new effect.
		float[] pf = new float[]{4.0f,8.0f,5.0f,10.0f};      
		return new DashPathEffect(pf, 1);  
	}  

	/**   
	 * 返回该Paint字体的高度   
	 */  
	public int getPaintFontHeight( Paint paint )   
	{   
	  Paint.FontMetrics fm = paint.getFontMetrics();   
	  // ascent is negative, so descent minus ascent is the full text height; ascent -26 and
	  // descent 7 give 33.
	  return (int)Math.ceil(fm.descent - fm.ascent);   
	}

}
