/*
 * Draws a horizontal percentage bar: a grey track, a fill whose width follows a value from 0 to 1,
 * and a tip bitmap riding the end of the fill that shows the value as a percent. setValaue
 * computes the track and a target fill width, and onDraw moves currentFillWidth toward it by speed
 * pixels per frame, calling invalidate until it arrives. mWidth must be set before setValaue is
 * called.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.velnorel.win9008.R;

import java.text.NumberFormat;

public class BestPositionBarView extends View {

	private int fillColor = 0xff1067cb;
	private int bgColor = 0xffaaaaaa;
	private int fontColor = 0xffffffff;
	private Paint mPaint = null;
	public float mWidth = 320;
	public float fillBgWidth = 30;
	private float mHeight = 4;
	private float fillLeft = 0;
	private int speed = 4;
	private float targetFillWidth = 0;
	private float currentFillWidth = 0;
	private Float position = 0f;
	private Bitmap tipBm;
	private ViewGroup.MarginLayoutParams lp;  
	private float fontSize = 12;
	private NumberFormat nf;
	private RectF rectBg;
	
	

	public BestPositionBarView(Context context) {
	    super(context);
	    init(context);
	}

	public BestPositionBarView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    init(context);
	}

	public BestPositionBarView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    init(context);
	}

	private void init(Context context) {
		mPaint = new Paint();  
		mPaint.setAntiAlias(true);
		tipBm = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_blue);
		
		if(mWidth <= 1){
			 targetFillWidth = 1; 
		}
		
		nf=NumberFormat.getPercentInstance();  

		DisplayMetrics dm = new DisplayMetrics();   
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
        // Denser screens get larger text, a thicker bar and a bigger step per frame; below density
        // 2 the defaults (text 12, bar 4, step 4) stay.
        if(dm.density >= 3){
        	fontSize = 32;
    		mHeight = 12;
    		speed = 8;
        }else if(dm.density >= 2){
        	fontSize = 24;
    		mHeight = 8;
    		speed = 6;
        }
    	mPaint.setTextSize(fontSize);
    	mPaint.setColor(0xff06abe8);
    	
		mPaint.setTextAlign(Paint.Align.LEFT);
		rectBg = new RectF(0, 0, 0, 0);
	}


	/**
	 * Clamps to 0..1 and rebuilds the track. For example, mWidth 320, margins 10 and 10 and a tip
	 * 60 wide give a track 240 wide starting at x 18, so 0.5 targets a fill of 120.
	 */
	public void setValaue(float _position) {
		position = _position;
		if(position >1 ){
			position = 1f;
		}
		if(position < 0 ){
			position = 0f;
		}
		
		// The cast needs the view's layout params to be MarginLayoutParams, so this must run after
		// the view has such params.
		lp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
		// Track width excluding margins and the tip bitmap
		fillBgWidth = mWidth-lp.leftMargin-lp.rightMargin-tipBm.getWidth();
		fillLeft = (tipBm.getWidth()*0.3f);
		rectBg =  new RectF(fillLeft, tipBm.getHeight(), (fillBgWidth+fillLeft), (tipBm.getHeight()+mHeight));
		targetFillWidth = rectBg.width() * position;
		if(targetFillWidth <= 1){
			targetFillWidth = 1; 
		}
		
	    invalidate();
       
	}

	@Override
	protected void onDraw(Canvas canvas) {
	    super.onDraw(canvas); 
        mPaint.setStyle(Paint.Style.FILL);  
        
        // The step's sign follows the direction to the target, so the same code grows or shrinks
        // the fill.
        if(targetFillWidth >= currentFillWidth){
			speed = Math.abs(speed);
		}else{
			speed = -Math.abs(speed);
		}
        mPaint.setColor(bgColor);
	    
	    // Close enough to the target: draw the final state, otherwise step the animation
		if(Math.abs(targetFillWidth - currentFillWidth) <= Math.abs(speed)){
			
	        canvas.drawRect(rectBg, mPaint);
	        
	        mPaint.setColor(fillColor);
	        // The fill starts at fillLeft while the tip is drawn at the bare fill width, so the
	        // fill ends 30% of a tip width inside the tip.
	        canvas.drawRect((fillLeft), tipBm.getHeight(), targetFillWidth+fillLeft, mHeight+tipBm.getHeight(), mPaint);
	        
	        canvas.drawBitmap(tipBm, targetFillWidth,0 , null);
	        
	        mPaint.setColor(fontColor);
	        // The percent text, such as 50% for 0.5 in an English locale, sits inside the tip at
	        // 21% of its width, with its baseline at 57% of its height.
	        canvas.drawText(nf.format(position), targetFillWidth+(tipBm.getWidth()*0.21f), Float.valueOf(tipBm.getHeight()*0.57f).floatValue(), mPaint);
	        
	        currentFillWidth = targetFillWidth;
		}else{
			
			 canvas.drawRect(rectBg, mPaint);
			
	        mPaint.setColor(fillColor);
	        canvas.drawRect((fillLeft), tipBm.getHeight(), currentFillWidth+fillLeft, mHeight+tipBm.getHeight(), mPaint);
	        
	        canvas.drawBitmap(tipBm, currentFillWidth,0 , null);
	        
	        mPaint.setColor(fontColor);
	        canvas.drawText(nf.format(position), currentFillWidth+(tipBm.getWidth()*0.21f), Float.valueOf(tipBm.getHeight()*0.57f).floatValue(), mPaint);
	        
	        // With target 120 and step 6, the frames draw 0, 6, … 114; the next frame is within
	        // one step, so it draws 120 and stops requesting redraws.
	        currentFillWidth += speed;
	        invalidate();
		}
	}
}
