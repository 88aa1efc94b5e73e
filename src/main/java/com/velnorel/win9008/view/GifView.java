/*
 * Plays a GIF resource frame by frame with Movie, sizing the view to the movie and redrawing every
 * 40 ms. When the resource does not decode as a movie, it is set as a static background and the
 * view measures normally.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放 GIF 资源的视图；资源不是 GIF 时作为静态背景显示。
 */
public class GifView extends View {

	private Movie mMovie;
	private long mMovieStart;

	public GifView(Context context) {
		super(context);
		// A software layer, which Movie drawing relies on.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieResource(int resId) {
		InputStream is = getResources().openRawResource(resId);
		try {
			mMovie = Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException ignored) {
			}
		}
		// Reset so the new movie starts from its first frame on the next draw.
		mMovieStart = 0;
		if (mMovie == null) {
			setBackgroundResource(resId);
		}
		// Layout is requested because the measured size follows the movie's size.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie != null) {
			setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
					resolveSize(mMovie.height(), heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMovie != null) {
			long now = SystemClock.uptimeMillis();
			if (mMovieStart == 0) {
				mMovieStart = now;
			}
			// A zero duration would break the modulo, so 1000 ms stands in; with 800 ms and 2000
			// ms elapsed, the frame at 400 ms is shown.
			int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
			mMovie.setTime((int) ((now - mMovieStart) % duration));
			mMovie.draw(canvas, 0, 0);
			// Schedules the next frame, about 25 per second, while a movie is set.
			postInvalidateDelayed(40);
		}
	}
}
