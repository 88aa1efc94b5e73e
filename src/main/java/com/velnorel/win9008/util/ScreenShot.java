/*
 * Draws the window's decor view into a new bitmap, shifted up by the status bar height, so the
 * status bar area is cut off.
 */
package com.velnorel.win9008.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * 截屏
 */
public class ScreenShot {

	/** 截取当前页面，不含状态栏 */
	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame is used as the status bar height.
		int statusBarHeight = frame.top;
		int width = Math.max(view.getWidth(), 1);
		// max keeps both sides at least 1, because createBitmap rejects a size of zero, as happens
		// before layout.
		int height = Math.max(view.getHeight() - statusBarHeight, 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(0, -statusBarHeight);
		view.draw(canvas);
		return bitmap;
	}
}
