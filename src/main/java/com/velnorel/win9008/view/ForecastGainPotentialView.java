/*
 * Draws a dial: a background bitmap centred across sWidth and a needle bitmap rotated by an angle
 * in degrees. setRotateDegree sets the target angle and a label, then redraws. onDraw turns
 * mCurrentValue toward the target by 3 degrees per frame, calling invalidate until the needle is
 * within one step. Call setSWidth before drawing, since both bitmaps are placed from it.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.velnorel.win9008.R;
import com.velnorel.win9008.util.Logger;

/**
 * 预测涨幅潜力
 *
 */
public class ForecastGainPotentialView extends View implements Runnable {

	private float mTargetValue = 60f;     //目标值
	private float mCurrentValue = 60f;  //当前显示值
	private Bitmap needleBm,bgBm;   
	private float bgMargingLeft = 35;   //图片距边框距离 
	private float bgMargingTop = 40; //图片距边框距离
	
	private String labelValue = "";
	
	private Paint mPaint = null;  
	private Matrix matrix;
	private float speed = 3;
	private int sWidth = 0;
	private float fontSize = 26;
	
	public ForecastGainPotentialView(Context context) {
	    super(context);
	    init(context);
	}

	public ForecastGainPotentialView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    init(context);
	}

	public ForecastGainPotentialView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    init(context);
	}
	
	public void setSWidth(int _sWidth){
		sWidth  = _sWidth;
	}
	
	private void init(Context context) {
		DisplayMetrics dm = new DisplayMetrics();   
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
        // Density 3 or more gives text 46 and top offset 40, and 2 or more gives 38 and 30;
        // otherwise the defaults of 26 and 40 stay.
        if(dm.density >= 3){
        	fontSize = 46;
        	bgMargingTop = 40;
        }else if(dm.density >= 2){
        	fontSize = 38;
        	bgMargingTop = 30;
        }
		
		matrix = new Matrix();
		mPaint = new Paint();  
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(fontSize);
		needleBm = BitmapFactory.decodeResource(getResources(), R.drawable.forecast_gain_view_needle);
		bgBm = BitmapFactory.decodeResource(getResources(), R.drawable.forecast_gain_view_bg);
		
	}

	public void setRotateDegree(float degree,String _labelValue) {
		mTargetValue = degree;
		labelValue = _labelValue;
	    invalidate();  	
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer division centres the background: with sWidth 1080 and a background 600 wide, the
		// left offset is 240.
		bgMargingLeft = (sWidth  - bgBm.getWidth())/2;
		Logger.w("sWidth",sWidth+" "+bgMargingLeft +"  "+bgBm.getWidth());
		
	    // Java's remainder keeps the sign, so -30 stays -30 and 390 becomes 30.
	    mCurrentValue %= 360;
	    mTargetValue %= 360;
	    matrix.reset();
	    
	    canvas.drawBitmap(bgBm, bgMargingLeft,bgMargingTop,null);
	    
	    
	    mPaint.setColor(0xff016c98);
	    mPaint.setTextAlign(Paint.Align.CENTER);
	    
	    mPaint.setColor(0xff333333);
	    mPaint.setTextAlign(Paint.Align.CENTER);
	    
	    mPaint.setTextAlign(Paint.Align.RIGHT);
	    mPaint.setTextAlign(Paint.Align.LEFT);
	    
	    
	    // Within one step of the target: draw the needle in place, otherwise move it one step and redraw
	    if(Math.abs(mCurrentValue - mTargetValue) < speed){
	    	mCurrentValue = mTargetValue;
	    	// preTranslate followed by preRotate rotates the needle about a point half its width
	    	// across and a third of its height down, and then moves it into place.
	    	matrix.preTranslate(sWidth/2-needleBm.getWidth(), bgBm.getHeight() * 0.50f-bgMargingTop);
	    	matrix.preRotate(mCurrentValue, needleBm.getWidth()/2, needleBm.getHeight()/3);
	    	canvas.drawBitmap(needleBm, matrix, null);
	    } else {
	    	// The needle follows the plain difference, not the shorter arc. From 60 to 90 it draws
	    	// 63, 66, … 90, then one more frame at 90 without a redraw request; from 350 to 10 it
	    	// turns back through 340 degrees.
	    	mCurrentValue += mCurrentValue > mTargetValue ? -speed : speed;
	    	matrix.preTranslate(sWidth/2-needleBm.getWidth(), bgBm.getHeight() * 0.50f-bgMargingTop);
	    	matrix.preRotate(mCurrentValue, needleBm.getWidth()/2, needleBm.getHeight()/3);
	    	canvas.drawBitmap(needleBm, matrix, null);
	        invalidate();  
	    }
    }

	@Override
	public void run() {
		
	}

	
	
	
	
	
	public float getmTargetValue() {
		return mTargetValue;
	}

	/**
	 * Unlike setRotateDegree, this does not redraw, so the new target shows on the next draw.
	 */
	public void setmTargetValue(float mTargetValue) {
		this.mTargetValue = mTargetValue;
	}

	public float getmCurrentValue() {
		return mCurrentValue;
	}

	public void setmCurrentValue(float mCurrentValue) {
		this.mCurrentValue = mCurrentValue;
	}
	
}
