/*
 * Draws a round gauge: a stroked circle and, inside it, a disk cut from the position_bar bitmap,
 * where a value from 0 to 1 picks which vertical band of the bitmap the disk shows. setValaue
 * clamps and stores the target. onDraw moves currPosition toward that target by 0.01 per frame,
 * calling invalidate until it is within one step. Each frame asks getCroppedBitmap for a newly
 * masked copy of the bitmap.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.velnorel.win9008.R;

import java.text.NumberFormat;

public class BestPositionView extends View {

    private Paint mPaint = null;
    private float speed = 0.01f;
    private Float position = 0f;
    private Float currPosition = 0f;
    private Bitmap positionBarBm;   
    private NumberFormat nf;
    private Path path;
    
	public BestPositionView(Context context) {
	    super(context);
	    init(context);
	}

	public BestPositionView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    init(context);
	}

	public BestPositionView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    init(context);
	}

	private void init(Context context) {
		mPaint = new Paint();  
		mPaint.setAntiAlias(true);
        
		positionBarBm = BitmapFactory.decodeResource(getResources(), R.drawable.position_bar);
		nf=NumberFormat.getPercentInstance();
		
		DisplayMetrics dm = new DisplayMetrics();   
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
        float fontSize = 26;
        // The text size follows screen density: 52 at 3 or more, 38 at 2 or more, otherwise 26.
        if(dm.density >= 3){
    		fontSize = 52;
        }else if(dm.density >= 2){
        	fontSize = 38;
        }
		mPaint.setTextSize(fontSize);
		mPaint.setColor(0xff06abe8);
		mPaint.setTextAlign(Paint.Align.LEFT);
		
		int width = getMeasuredWidth();
		float center = width/2f;
	}
	
	/**
	 * Sets the position, clamped to the range 0..1.
	 */
	public void setValaue(float _position) { 
		position = _position;
		if(position >1 ){
			position = 1f;
		}
		if(position < 0 ){
			position = 0f;
		}
	    invalidate();  	
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
	    super.onDraw(canvas); 
	    
        mPaint.setStyle(Paint.Style.FILL);
        if(position >= currPosition){
        	speed = Math.abs(speed);
		}else{
			speed = -Math.abs(speed);
		}
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xff0a4dbd);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6);
        
        int height = getMeasuredHeight();
        // The outline is centred at half the view height on both axes, and its radius is 3 under
        // half the bitmap width, so the outer edge of the 6-pixel stroke lies at that half width.
        canvas.drawCircle(height/2, height/2, (float) ((positionBarBm.getWidth()/2)-(3.0)), mPaint);
        
		if(Math.abs(position-currPosition) <= Math.abs(speed)){
			// The bitmap is shifted down by top while getCroppedBitmap moves the mask up by the
			// same amount, so the visible disk stays centred at half the view height. With width
			// 200 and position 0.5, top is 82 and the mask centre is 18, giving 100 below left.
			float top = (positionBarBm.getWidth()*(1-position))-(positionBarBm.getWidth()*0.09f);
			float left = (getMeasuredHeight()-positionBarBm.getWidth())/2;

	        canvas.drawBitmap(getCroppedBitmap(positionBarBm,position), left, left+top, null);
		}else{
			float top = (positionBarBm.getWidth()*(1-currPosition))-(positionBarBm.getWidth()*0.09f);
			float left = (getMeasuredHeight()-positionBarBm.getWidth())/2;
	        canvas.drawBitmap(getCroppedBitmap(positionBarBm,currPosition), left, left+top, null);
	        
	        // Steps of 0.01 take about 100 frames to sweep the whole 0..1 range.
	        currPosition +=speed;
	        invalidate();
		}
	}
	

	/**
	 * Masks the bitmap with a circle whose vertical offset follows the given position.
	 */
	public Bitmap getCroppedBitmap(Bitmap bitmap,float _position){
		// The output and the mask are sized from positionBarBm rather than from the bitmap
		// argument. SRC_IN then keeps only the argument's pixels that fall inside the white circle
		// and leaves the rest transparent.
		int width = positionBarBm.getWidth();
	    Bitmap output = Bitmap.createBitmap(width
	            , positionBarBm.getHeight()
	            , Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);
	    
	    final Paint paint = new Paint();

	    final Rect rect = new Rect(0, 0, width, positionBarBm.getHeight());

	    paint.setAntiAlias(true);
	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(Color.WHITE);
	    
	    float radius = width/2 ;
	    // The centre is width times the position, less the radius, plus 9% of the width, which
	    // cancels the offset onDraw applies to the bitmap.
	    float top = (width*_position)-radius+( width* 0.09f);
	    canvas.drawCircle(width /2, top, radius, paint);
	    
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);

	    return output;
	}
}
