/*
 * Draws a text label above a horizontal bar whose filled part animates toward position times the
 * bar width. setValaue clamps the position to 0–1 and stores the label. Each onDraw recomputes the
 * target from the measured width, draws one frame at currentFillWidth, moves it by speed and
 * invalidates again until it is within one step of the target. init sets sizes and speed by screen
 * density, and setParm can override them.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.text.NumberFormat;

/**
 * 仓位条形view
 */
public class PorfolioPositionView extends View {

    private int fillColor = 0xffff9000, bgColor = 0xff555555;
    public int fontColor = 0xfffefefe;

    private Paint mPaint = null;
    public float mWidth = 320;
    public float fillBgWidth = 30;
    private float mHeight = 6;
    private float fillPaddingTop = 2;
    private float fillPaddingLeft = 2;
    private float fillLeft = 0;
    /**
     * The number of pixels the fill moves per frame; onDraw flips its sign to match the direction.
     */
    private int speed = 4;
    private float targetFillWidth = 0;//目标填充位置
    private float currentFillWidth = 0;// 当前填充位置
    private Float position = 0F;

    private float fontSize = 12;
    private RectF rectBg; //背景RECT

    private String displayLabel = "";

    private DisplayMetrics dm;

    private ViewGroup.MarginLayoutParams lp;

    private NumberFormat nf;

    /**构造方法
     * @param context
     */
    public PorfolioPositionView(Context context) {
	super(context);
	init(context);
    }

    public PorfolioPositionView(Context context, AttributeSet attrs) {
	super(context, attrs);
	init(context);
    }

    public PorfolioPositionView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	init(context);
    }

    private void init(Context context) {
	mPaint = new Paint();
	mPaint.setAntiAlias(true);
	nf = NumberFormat.getPercentInstance();
	//字体样式大小
	dm = new DisplayMetrics();
	dm = context.getApplicationContext().getResources().getDisplayMetrics();
	// Density 3 and up, and density 2 and up, get larger text, bar, padding and step, while lower
	// densities keep the field defaults.
	if (dm.density >= 3) {
	    fontSize = 32;
	    mHeight = 18;
	    speed = 8;
	    fillPaddingTop = 6;
	    fillPaddingLeft = 6;
	} else if (dm.density >= 2) {
	    fontSize = 24;
	    mHeight = 12;
	    speed = 6;
	    fillPaddingTop = 4;
	    fillPaddingLeft = 4;
	}
	mPaint.setTextSize(fontSize);
	mPaint.setColor(0xff06abe8);
	mPaint.setTextAlign(Paint.Align.LEFT);
	rectBg = new RectF(0, 0, 0, 0);
    }

    public void setParm(Float _mHeight, int _speed, Float _fillPaddingTop, Float _fillPaddingLeft) {
	// Values are given for density 3 and scaled down. From density 2 they are divided by 1.4 and
	// speed is left unchanged; from density 1 they are halved, and integer division turns a speed
	// of 5 into 2. Below density 1 nothing is applied.
	if (dm.density >= 3) {
	    mHeight = _mHeight;
	    speed = _speed;
	    fillPaddingTop = _fillPaddingTop;
	    fillPaddingLeft = _fillPaddingLeft;
	} else if (dm.density >= 2) {
	    mHeight = _mHeight / 1.4f;
	    fillPaddingTop = _fillPaddingTop / 1.4f;
	    fillPaddingLeft = _fillPaddingLeft / 1.4f;
	} else if (dm.density >= 1) {
	    mHeight = _mHeight / 2;
	    speed = _speed / 2;
	    fillPaddingTop = _fillPaddingTop / 2;
	    fillPaddingLeft = _fillPaddingLeft / 2;
	}
    }

    /**
     * 调用invalidate进行界面更新
     * @param _position
     * @param _label
     */
    public void setValaue(float _position, String _label) {
	position = _position;
	displayLabel = _label;

	// Position is a fraction of the bar, so values outside 0 to 1 are clamped before drawing.
	if (position > 1)
	    position = 1F;
	if (position < 0)
	    position = 0F;

	lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
	invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
	super.onDraw(canvas);

	mPaint.setStyle(Paint.Style.FILL);
	mWidth = this.getMeasuredWidth();
	float fontHeight = getPaintFontHeight(mPaint);
	float fontWidth = mPaint.measureText(displayLabel, 0, displayLabel.length());
	// The target is a right-edge x coordinate and never drops below 1; for example, width 320 with
	// padding 4 and position 0.5 gives 316 × 0.5 = 158.
	fillBgWidth = mWidth - fillPaddingLeft;

	//计算目标填充位置
	targetFillWidth = fillBgWidth * position;
	if (targetFillWidth <= 1.0) {
	    targetFillWidth = 1;
	}

	if (targetFillWidth >= currentFillWidth) {
	    speed = Math.abs(speed);
	} else {
	    speed = -Math.abs(speed);
	}

	//未到目标位置时逐帧增长填充条
	mPaint.setColor(bgColor);
	// Within one step, the fill is drawn straight to the target without another invalidate.
	// currentFillWidth keeps its last stepped value, so a later change animates from there.
	if (Math.abs(targetFillWidth - currentFillWidth) <= Math.abs(speed)) {
	    //画label 
	    mPaint.setColor(fontColor);
	    //当标签超过当前宽度时候  移动负位置的宽度

	    Float textPos = currentFillWidth > mWidth - fontWidth ? mWidth - fontWidth : currentFillWidth;
	    // The label follows the fill edge but is pinned so its right end never passes the view's
	    // right edge.
	    canvas.drawText(displayLabel, textPos, fontHeight, mPaint);

	    //画填充条背景位置
	    mPaint.setColor(bgColor);
	    // The bar starts at 1.5 × fontHeight, half a line below the label baseline, and is mHeight
	    // tall; the fill is inset by the padding on the left, top and bottom.
	    canvas.drawRect(fillLeft, fontHeight * 1.5f, mWidth, mHeight + fontHeight * 1.5f, mPaint);

	    //画填充条颜色位置
	    mPaint.setColor(fillColor);
	    canvas.drawRect(fillLeft + fillPaddingLeft, fontHeight * 1.5f + fillPaddingTop, targetFillWidth, (fontHeight * 1.5f + mHeight) - fillPaddingTop, mPaint);
	} else {
	    //画label
	    mPaint.setColor(fontColor);
	    //当标签超过当前宽度时候  移动负位置的宽度

	    Float textPos = currentFillWidth > mWidth - fontWidth ? mWidth - fontWidth : currentFillWidth;
	    canvas.drawText(displayLabel, textPos, fontHeight, mPaint);

	    //画填充条背景位置
	    mPaint.setColor(bgColor);
	    canvas.drawRect(fillLeft, fontHeight * 1.5f, mWidth, mHeight + fontHeight * 1.5f, mPaint);

	    //画填充条颜色位置
	    mPaint.setColor(fillColor);
	    canvas.drawRect(fillLeft + fillPaddingLeft, fontHeight * 1.5f + fillPaddingTop, currentFillWidth, (fontHeight * 1.5f + mHeight) - fillPaddingTop, mPaint);

	    // The step is applied after drawing, so the next invalidated frame shows the new width.
	    currentFillWidth = currentFillWidth + speed;
	    invalidate();
	}
    }

    public int getPaintFontHeight(Paint paint) {
	Paint.FontMetrics fm = paint.getFontMetrics();
	// This is the line height from ascent to descent, rounded up to whole pixels; for example,
	// ascent −22.3 and descent 5.9 give 29.
	return (int) Math.ceil(fm.descent - fm.ascent);
    }
}
