/*
 * Draws a vertical price column on a background bitmap. The fill height shows where the current
 * price sits between 90% and 110% of the previous close. The expected buy and sell prices are
 * labelled on the left, the previous close is marked by a black line at mid height and labelled on
 * the right, and the current price is printed above. setValaue stores the prices, derives the
 * range, formats the label and invalidates; onDraw clamps the price, computes a target height and
 * moves currentHeight by speed pixels per frame, invalidating again until it reaches the target.
 * setSWidth supplies the width used to centre the drawing.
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

import com.velnorel.win9008.R;
import com.velnorel.win9008.util.Logger;

import java.text.DecimalFormat;

/**
 * 现价与昨收、预计买入价、预计卖出价对比的柱形控件
 */
public class ForecastGainValueView extends View {

    /**
     * The _l colours paint the text labels and the _r colours paint the fill; the plain pair is
     * used at or above the previous close and the _greed pair below it.
     */
    private int color_l = 0xfff80b12,color_r = 0xffed5565;
    private int color_l_greed = 0xff799f07,color_r_greed = 0xff7baa47;

    private Paint mPaint = null;
    private RectF lRect,rRect;
    /**
     * These fill geometry values are only defaults; init replaces mWidth, mHeight, fillOffsetX and
     * fillOffsetY with fractions of the red background bitmap.
     */
    private float mWidth = 40;
    private float mHeight = 270;
    private float fillOffsetX = 18;
    private float fillOffsetY = 0;
    private float fontPadding = 15;
    private float bgOffsetX = 160;

    private RectF yesterdayRect;
    /**
     * currentHeight persists between frames and steps by speed toward targetHeight, which onDraw
     * recomputes on every frame.
     */
    private float currentHeight = 0;
    private float targetHeight = 0;
    private int speed = 5;

    private Float currentPrice = 0.0F;//默认现价
    private float yesterdayPrice;// 昨收
    private DecimalFormat decimalFormat;//格式化保留2位小数点
    private String currentPriceLabel;//现价label

    private Float lowPrice;// 预计买入价
    private Float highPrice;// 预计卖出价
    /**
     * Both stay null until setValaue receives non-null prices, and while either is null onDraw
     * draws only the background.
     */
    private Float minValue;// 最低价，昨收的90%
    private Float maxValue;// 最高价，昨收的110%

    private int sWidth = 0;

    private Bitmap bgBm,bgBmGreed;

    private float fontSize = 26;

    /**构造方法
     * 
     * @param context
     */
    public ForecastGainValueView(Context context) {
	super(context);
	init(context);
    }

    public ForecastGainValueView(Context context, AttributeSet attrs) {
	super(context, attrs);
	init(context);
    }

    public ForecastGainValueView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	init(context);
    }

    /**
     * onDraw centres the background within this width. Until it is set, sWidth is 0 and the
     * drawing starts half a bitmap width left of the view's origin.
     */
    public void setSWidth(int _sWidth) {
	sWidth = _sWidth;
    }

    /**
     * 初始化控件
     * @param context
     */
    private void init(Context context) {
	//字体样式大小
	DisplayMetrics dm = new DisplayMetrics();
	dm = context.getApplicationContext().getResources().getDisplayMetrics();
	// Text size steps by screen density: 42 px from density 3, 36 px from density 2, otherwise the
	// default 26.
	if (dm.density >= 3) {
	    fontSize = 42;
	} else if (dm.density >= 2) {
	    fontSize = 36;
	}

	decimalFormat = new DecimalFormat("0.00");
	mPaint = new Paint();
	mPaint.setAntiAlias(true);
	mPaint.setTextSize(fontSize);

	//红色背景
	bgBm = BitmapFactory.decodeResource(getResources(), R.drawable.gain_value_view_red_bg);

	//绿色背景图片
	bgBmGreed = BitmapFactory.decodeResource(getResources(), R.drawable.gain_value_view_greed_bg);

	//区域从底部往上找
	mHeight = (float) (bgBm.getHeight() * 0.75);//填充区域高度
	// The fill column is 12% of the bitmap wide, starts 44.6% in from its left edge and is 75% of
	// its height tall. Because the bitmap is drawn at fillOffsetY + fontPadding, the column's
	// bottom lands 75% of the way down the bitmap.
	mWidth = (float) (bgBm.getWidth() * 0.12);//宽
	fillOffsetY = (float) (bgBm.getHeight() * 0.063);//y轴
	fillOffsetX = (float) (bgBm.getWidth() * 0.446);//x轴

	// These are placeholder rectangles that onDraw reuses through set() on every frame.
	lRect = new RectF(0, 0, 1, 1);
	rRect = new RectF(0, 0, 1, 1);
	yesterdayRect = new RectF(0, 0, 1, 1);
    }

    /**
     * 设置参数，会调用invalidate进行界面更新
     * @param _yesterdayPrice
     * @param _lowPrice
     * @param _highPrice
     * @param _currentPrice
     */
    public void setValaue(Float _yesterdayPrice, Float _lowPrice, Float _highPrice, float _currentPrice) {
	Logger.i("gainvalue", "_lowPrice:" + _lowPrice + " | _highPrice:" + _highPrice + " | yesterday:" + _yesterdayPrice + "  | currentPrice:" + currentPrice + " | _currentPrice:" + _currentPrice + " targetHeight:" + targetHeight);

	// If any of the three reference prices is null, the previous values are kept and the view just
	// redraws with them.
	if (_yesterdayPrice == null || _lowPrice == null || _highPrice == null) {
	    invalidate();
	    return;
	}

	yesterdayPrice = _yesterdayPrice;
	lowPrice = _lowPrice;
	highPrice = _highPrice;
	// The scale spans ±10% of the previous close; for example, a close of 10.00 gives minValue
	// 9.00 and maxValue 11.00.
	maxValue = yesterdayPrice * 1.1f;
	minValue = yesterdayPrice * 0.9f;

	currentPrice = _currentPrice;

	if (currentPrice == null || minValue == null || maxValue == null) {
	    return;
	}

	// The label is formatted from the unclamped price, so it still shows the real value after
	// onDraw clamps currentPrice to the range.
	currentPriceLabel = decimalFormat.format(currentPrice);
	invalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
	super.onDraw(canvas);
	// Integer division centres the green bitmap in sWidth, and the red bitmap and every fill
	// offset are placed from the same bgOffsetX.
	bgOffsetX = (sWidth / 2) - (bgBmGreed.getWidth() / 2);
	mPaint.setStyle(Paint.Style.FILL);
	//参数错误时候只绘制背景图片，没有填充区域
	if (currentPrice == null || minValue == null || maxValue == null || highPrice == null || lowPrice == null) {
	    canvas.drawBitmap(bgBm, bgOffsetX, fillOffsetY, null);
	    return;
	}
	//大于最高价，值取最高位置
	if (currentPrice > maxValue) {
	    // Clamping overwrites the stored currentPrice, so later frames keep using the clamped
	    // value.
	    currentPrice = maxValue;
	}
	//小于最低价，值取最低位置
	if (currentPrice < minValue) {
	    currentPrice = minValue;
	}

	//计算高度及速度
	targetHeight = ((currentPrice - minValue) * mHeight) / (maxValue - minValue);

	//位置正好等于昨收位置，居中显示
	if (currentPrice == yesterdayPrice) {
	    // A price equal to the previous close is pinned to exactly half the column, so the fill
	    // meets the black line and uses the red art, which needs currentHeight >= mHeight / 2.
	    // Other prices map linearly: 10.50 in a 9.00–11.00 range with mHeight 300 gives (1.5 ×
	    // 300) / 2 = 225.
	    targetHeight = mHeight / 2;
	}
	if (targetHeight >= mHeight) {
	    targetHeight = mHeight;
	}
	if (targetHeight <= 0) {
	    targetHeight = 0;
	}

	if (currentHeight >= mHeight) {
	    currentHeight = mHeight;
	}
	if (targetHeight <= 0) {
	    currentHeight = 0;
	}

	// speed keeps its magnitude of 5, and only its sign follows the direction: positive when the
	// fill must grow.
	if (targetHeight >= currentHeight) {
	    speed = Math.abs(speed);
	} else {
	    speed = -Math.abs(speed);
	}

	//预计买入价位置
	float warnOffsetY = ((lowPrice - minValue) * mHeight) / (maxValue - minValue);

	//设置预计买入价label(绿色),右对齐
	mPaint.setColor(color_l_greed);
	mPaint.setTextAlign(Paint.Align.RIGHT);
	// The buy label is right-aligned so it ends at the bitmap's left edge, with its baseline 8 px
	// below the height that lowPrice maps to. lowPrice and highPrice are not clamped, so prices
	// outside ±10% put their labels above or below the column.
	canvas.drawText("预计买入价:" + decimalFormat.format(lowPrice), bgOffsetX, -warnOffsetY + fillOffsetY + mHeight + 8, mPaint);

	float warnOffsetY1 = ((highPrice - minValue) * mHeight) / (maxValue - minValue);

	//设置预计卖出价label(红色)
	mPaint.setColor(color_l);
	mPaint.setTextAlign(Paint.Align.RIGHT);
	canvas.drawText("预计卖出价:" + decimalFormat.format(highPrice), bgOffsetX, -warnOffsetY1 + fillOffsetY + mHeight + 8, mPaint);

	//昨收
	mPaint.setTextAlign(Paint.Align.LEFT);
	// The previous-close label still uses the red set for the sell label, and it starts at the
	// bitmap's right edge on the mid line.
	canvas.drawText("昨收价:" + decimalFormat.format(yesterdayPrice), bgBm.getWidth() + bgOffsetX, fillOffsetY + mHeight / 2 + 10, mPaint);

	// A 1 px high bar across the column at half height marks the previous close.
	yesterdayRect.set(fillOffsetX + bgOffsetX, fillOffsetY + mHeight / 2 + fontPadding, mWidth + fillOffsetX + bgOffsetX, fillOffsetY + mHeight / 2 + 1 + fontPadding);

	//画进度块儿，未到目标高度时逐帧增长
	if (Math.abs(Math.abs(targetHeight) - Math.abs(currentHeight)) <= Math.abs(speed)) {
	    // Within one step of the target, the height snaps to it and no further invalidate is
	    // queued, which ends the animation. For example, going from 0 to 225 at speed 5 takes 44
	    // frames to reach 220 and snaps on the 45th.
	    currentHeight = targetHeight;

	    //如果大于昨收位置，显示红色背景，否则显示绿色背景
	    canvas.drawBitmap(currentHeight >= mHeight / 2 ? bgBm : bgBmGreed, bgOffsetX, fillOffsetY + fontPadding, null);
	    //设置现价部分
	    mPaint.setTextAlign(Paint.Align.CENTER);
	    mPaint.setColor(currentHeight >= mHeight / 2 ? color_l : color_l_greed);
	    canvas.drawText("现价:" + currentPriceLabel, bgBm.getWidth() / 2 + bgOffsetX, fillOffsetY, mPaint);

	    //如果大于昨收位置，显示红色填充，否则显示绿色填充
	    rRect.set(fillOffsetX + bgOffsetX, -currentHeight + fillOffsetY + mHeight + fontPadding, mWidth + fillOffsetX + bgOffsetX, fillOffsetY + mHeight + fontPadding);
	    // The fill is anchored at the column bottom (fillOffsetY + mHeight + fontPadding) and
	    // extends currentHeight upward.
	    mPaint.setColor(currentHeight >= mHeight / 2 ? color_r : color_r_greed);
	    canvas.drawRoundRect(rRect, 0, 0, mPaint);

	    //黑线昨收
	    mPaint.setColor(0xff000000);
	    canvas.drawRoundRect(yesterdayRect, 0, 0, mPaint);
	} else {
	    //如果大于昨收位置，显示红色背景，否则显示绿色背景
	    canvas.drawBitmap(currentHeight >= mHeight / 2 ? bgBm : bgBmGreed, bgOffsetX, fillOffsetY + fontPadding, null);
	    //设置现价部分
	    mPaint.setTextAlign(Paint.Align.CENTER);
	    mPaint.setColor(currentHeight >= mHeight / 2 ? color_l : color_l_greed);
	    canvas.drawText("现价:" + currentPriceLabel, bgBm.getWidth() / 2 + bgOffsetX, fillOffsetY, mPaint);

	    //如果大于昨收位置，显示红色填充，否则显示绿色填充
	    rRect.set(fillOffsetX + bgOffsetX, -currentHeight + fillOffsetY + mHeight + fontPadding, mWidth + fillOffsetX + bgOffsetX, fillOffsetY + mHeight + fontPadding);
	    mPaint.setColor(currentHeight >= mHeight / 2 ? color_r : color_r_greed);
	    canvas.drawRoundRect(rRect, 0, 0, mPaint);
	    // The step is applied after drawing, so this frame shows the old height and the invalidate
	    // below draws the next one.
	    currentHeight = currentHeight + speed;
	    //黑线昨收
	    mPaint.setColor(0xff000000);
	    canvas.drawRoundRect(yesterdayRect, 0, 0, mPaint);

	    invalidate();
	}
    }

    public Float getMinValue() {
	return minValue;
    }

    public void setMinValue(Float minValue) {
	// The next setValaue with non-null prices overwrites this value, and setting null makes onDraw
	// draw only the background.
	this.minValue = minValue;
    }

    public Float getMaxValue() {
	return maxValue;
    }

    public void setMaxValue(Float maxValue) {
	this.maxValue = maxValue;
    }

    public float getYesterdayPrice() {
	return yesterdayPrice;
    }

    public void setYesterdayPrice(float yesterdayPrice) {
	this.yesterdayPrice = yesterdayPrice;
    }
}
