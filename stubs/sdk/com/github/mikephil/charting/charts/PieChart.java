// Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts): a small working replacement.
// It keeps its PieData and draws it on its Canvas in onDraw: the slices from the rotation angle (a ring
// when the hole is on), the translucent circle, the centre text, values and slice names when enabled, the
// highlighted slices shifted out, and the legend (in the hole for PIECHART_CENTER, else below). animateXY
// grows the slices from nothing; a tap highlights the slice under it when touch and tap highlight are on.
// Turning the chart by dragging is not done (setRotationEnabled, setDragDecelerationFrictionCoef are kept only).
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 饼图
 */
public class PieChart extends View {
	private PieData mData;
	private Legend mLegend = new Legend();
	private Set<Integer> mHighlighted = new HashSet<Integer>();
	private String mDescription = "";
	private String mCenterText = "";
	private Typeface mCenterTextTypeface;
	private boolean mUsePercentValues = false;
	private boolean mTouchEnabled = true;
	private boolean mHighlightPerTap = true;
	private boolean mRotationEnabled = true;
	private float mDragDecelerationFrictionCoef = 0.9f;
	private boolean mDrawHole = true;
	private boolean mHoleTransparent = false;
	private boolean mDrawCenterText = true;
	private boolean mDrawSliceText = true;
	private int mTransparentCircleColor = Color.WHITE;
	private int mTransparentCircleAlpha = 100;
	/** 占饼半径的百分比 */
	private float mHoleRadius = 50f;
	private float mTransparentCircleRadius = 55f;
	private float mRotationAngle = 270f;
	/** 左、上、右、下留白(dp) */
	private float[] mExtraOffsets = new float[4];
	/** 动画进度，0 到 1 */
	private float mPhase = 1f;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mCircle = new RectF();
	private float mCenterX;
	private float mCenterY;
	private float mRadius;

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setData(PieData data) {
		mData = data;
		mHighlighted.clear();
		invalidate();
	}

	public PieData getData() {
		return mData;
	}

	public Legend getLegend() {
		return mLegend;
	}

	/** 高亮给定序号的块；null 取消所有高亮 */
	public void highlightValues(int[] indices) {
		mHighlighted.clear();
		if (indices != null) {
			for (int i : indices) {
				mHighlighted.add(i);
			}
		}
		invalidate();
	}

	/** 各块由无到有展开 */
	public void animateXY(int durationMillisX, int durationMillisY) {
		// Both durations become one animator that runs for the longer of the two and drives the
		// single phase scaling every sweep. MPAndroidChart instead animates its X and Y phases
		// separately, each with its own duration.
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(Math.max(durationMillisX, durationMillisY));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mPhase = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	public void setHighlightPerTapEnabled(boolean enabled) {
		mHighlightPerTap = enabled;
	}

	/**
	 * Only stored: onTouchEvent never turns the pie, unlike MPAndroidChart, where enabled rotation
	 * lets the user spin the chart by dragging it.
	 */
	public void setRotationEnabled(boolean enabled) {
		mRotationEnabled = enabled;
	}

	/**
	 * Kept but never read, because this stub has no drag rotation and so no fling that could slow
	 * down.
	 */
	public void setDragDecelerationFrictionCoef(float coef) {
		mDragDecelerationFrictionCoef = coef;
	}

	/** 值按占总和的百分比显示 */
	public void setUsePercentValues(boolean enabled) {
		mUsePercentValues = enabled;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public void setExtraOffsets(float left, float top, float right, float bottom) {
		mExtraOffsets = new float[] { left, top, right, bottom };
	}

	public void setCenterText(String text) {
		mCenterText = text;
	}

	public void setCenterTextTypeface(Typeface tf) {
		mCenterTextTypeface = tf;
	}

	public void setDrawCenterText(boolean enabled) {
		mDrawCenterText = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		mDrawHole = enabled;
	}

	/** 中间的洞透明，否则为白色 */
	public void setHoleColorTransparent(boolean enabled) {
		mHoleTransparent = enabled;
	}

	public void setHoleRadius(float percent) {
		mHoleRadius = percent;
	}

	public void setTransparentCircleRadius(float percent) {
		mTransparentCircleRadius = percent;
	}

	public void setTransparentCircleColor(int color) {
		mTransparentCircleColor = color;
	}

	public void setTransparentCircleAlpha(int alpha) {
		mTransparentCircleAlpha = alpha;
	}

	/** 在块上写名称 */
	public void setDrawSliceText(boolean enabled) {
		mDrawSliceText = enabled;
	}

	/** 第一块的起始角度，-90 为正上方 */
	public void setRotationAngle(float angle) {
		mRotationAngle = angle;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mData == null || mData.getDataSet() == null) {
			return;
		}
		PieDataSet set = mData.getDataSet();
		List<Entry> entries = set.getEntries();
		float legendHeight = mLegend.getPosition() == Legend.LegendPosition.PIECHART_CENTER ? 0
				: entries.size() * legendLineHeight();
		float left = dp(mExtraOffsets[0]);
		float top = dp(mExtraOffsets[1]);
		float right = getWidth() - dp(mExtraOffsets[2]);
		float bottom = getHeight() - dp(mExtraOffsets[3]) - legendHeight;
		mCenterX = (left + right) / 2;
		mCenterY = (top + bottom) / 2;
		mRadius = Math.min(right - left, bottom - top) / 2 - dp(set.getSelectionShift());
		if (mRadius <= 0) {
			return;
		}
		float inner = mDrawHole ? mRadius * mHoleRadius / 100f : 0;
		float sum = set.getYValueSum();
		float angle = mRotationAngle;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRadius - inner);
		for (int i = 0; i < entries.size(); i++) {
			float value = Math.abs(entries.get(i).getVal());
			float sweep = sum == 0 ? 0 : value / sum * 360f * mPhase;
			float gap = (float) Math.toDegrees(dp(set.getSliceSpace()) / mRadius);
			if (sweep > gap) {
				float shift = mHighlighted.contains(i) ? dp(set.getSelectionShift()) : 0;
				double mid = Math.toRadians(angle + sweep / 2);
				float cx = mCenterX + (float) (shift * Math.cos(mid));
				float cy = mCenterY + (float) (shift * Math.sin(mid));
				float r = (mRadius + inner) / 2;
				mCircle.set(cx - r, cy - r, cx + r, cy + r);
				mPaint.setColor(set.getColor(i));
				canvas.drawArc(mCircle, angle + gap / 2, sweep - gap, false, mPaint);
				drawSliceTexts(canvas, set, entries.get(i), value, sum, cx, cy, r, mid);
			}
			angle += sweep;
		}
		if (mDrawHole && !mHoleTransparent) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.WHITE);
			canvas.drawCircle(mCenterX, mCenterY, inner, mPaint);
		}
		if (mDrawHole && mTransparentCircleRadius > mHoleRadius) {
			float outer = mRadius * mTransparentCircleRadius / 100f;
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(outer - inner);
			mPaint.setColor(mTransparentCircleColor);
			mPaint.setAlpha(mTransparentCircleAlpha);
			canvas.drawCircle(mCenterX, mCenterY, (outer + inner) / 2, mPaint);
			mPaint.setAlpha(255);
		}
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		if (mDrawCenterText && mCenterText != null && mCenterText.length() > 0) {
			mTextPaint.setTypeface(mCenterTextTypeface);
			mTextPaint.setTextSize(dp(12));
			mTextPaint.setColor(Color.BLACK);
			canvas.drawText(mCenterText, mCenterX, mCenterY, mTextPaint);
		}
		if (mDescription != null && mDescription.length() > 0) {
			mTextPaint.setTypeface(null);
			mTextPaint.setTextSize(dp(9));
			mTextPaint.setColor(Color.BLACK);
			mTextPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(mDescription, getWidth() - dp(10), getHeight() - dp(10), mTextPaint);
		}
		drawLegend(canvas, set, entries, bottom);
	}

	/** 在块的中间写值和名称 */
	private void drawSliceTexts(Canvas canvas, PieDataSet set, Entry entry, float value, float sum,
			float cx, float cy, float r, double mid) {
		String text = "";
		if (set.isDrawValuesEnabled()) {
			float shown = mUsePercentValues && sum != 0 ? value / sum * 100f : value;
			text = mData.getValueFormatter() != null ? mData.getValueFormatter().getFormattedValue(shown)
					: new DecimalFormat("0.0").format(shown);
		}
		if (mDrawSliceText && entry.getXIndex() < mData.getXVals().size()) {
			text = (mData.getXVals().get(entry.getXIndex()) + " " + text).trim();
		}
		if (text.length() == 0) {
			return;
		}
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTypeface(mData.getValueTypeface());
		mTextPaint.setTextSize(dp(mData.getValueTextSize()));
		mTextPaint.setColor(mData.getValueTextColor());
		canvas.drawText(text, cx + (float) (r * Math.cos(mid)), cy + (float) (r * Math.sin(mid)), mTextPaint);
	}

	private float legendLineHeight() {
		return dp(12) + dp(mLegend.getYEntrySpace()) + dp(4);
	}

	/** 每块一行：颜色标记加名称 */
	private void drawLegend(Canvas canvas, PieDataSet set, List<Entry> entries, float chartBottom) {
		List<String> names = mData.getXVals();
		float lineHeight = legendLineHeight();
		float form = dp(8);
		float space = dp(mLegend.getXEntrySpace());
		mTextPaint.setTypeface(null);
		mTextPaint.setTextSize(dp(12));
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		float widest = 0;
		for (Entry e : entries) {
			if (e.getXIndex() < names.size()) {
				widest = Math.max(widest, mTextPaint.measureText(names.get(e.getXIndex())));
			}
		}
		float x;
		float y;
		if (mLegend.getPosition() == Legend.LegendPosition.PIECHART_CENTER) {
			x = mCenterX - (form + space + widest) / 2;
			y = mCenterY - entries.size() * lineHeight / 2 + dp(mLegend.getYOffset());
		} else {
			x = dp(mExtraOffsets[0]) + dp(5);
			y = chartBottom;
		}
		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < entries.size(); i++) {
			int index = entries.get(i).getXIndex();
			if (index >= names.size()) {
				continue;
			}
			float mid = y + lineHeight / 2;
			mPaint.setColor(set.getColor(i));
			if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
				canvas.drawCircle(x + form / 2, mid, form / 2, mPaint);
			} else {
				canvas.drawRect(x, mid - form / 2, x + form, mid + form / 2, mPaint);
			}
			canvas.drawText(names.get(index), x + form + space, mid + dp(4), mTextPaint);
			y += lineHeight;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mTouchEnabled || !mHighlightPerTap || mData == null || mData.getDataSet() == null) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int index = indexAt(event.getX(), event.getY());
			if (index >= 0 && !mHighlighted.remove(index)) {
				mHighlighted.clear();
				mHighlighted.add(index);
			}
			invalidate();
		}
		return true;
	}

	/** 点所在块的序号，不在饼上为 -1 */
	private int indexAt(float x, float y) {
		double dist = Math.hypot(x - mCenterX, y - mCenterY);
		if (dist > mRadius || (mDrawHole && dist < mRadius * mHoleRadius / 100f)) {
			return -1;
		}
		float angle = (float) Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX));
		angle = ((angle - mRotationAngle) % 360f + 360f) % 360f;
		PieDataSet set = mData.getDataSet();
		float sum = set.getYValueSum();
		float start = 0;
		List<Entry> entries = set.getEntries();
		for (int i = 0; i < entries.size(); i++) {
			start += sum == 0 ? 0 : Math.abs(entries.get(i).getVal()) / sum * 360f;
			if (angle < start) {
				return i;
			}
		}
		return -1;
	}
}
