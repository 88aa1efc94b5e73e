/*
 * Blurs a bitmap by shrinking each side to a quarter. It then averages each pixel with its
 * neighbours along rows, and then along columns on that result, which approximates a square box
 * blur at low cost.
 */
package com.velnorel.win9008.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片模糊
 */
public class BlurUtil {

	/**
	 * 模糊图片：先缩小到四分之一，再横竖各做一次均值模糊
	 * @param radius 模糊半径（缩小后的像素）
	 */
	public static Bitmap fastblur(Context context, Bitmap source, int radius) {
		// Integer division rounds down, and max keeps each side at least 1. For example, a 10x3
		// source becomes 2x1.
		int w = Math.max(source.getWidth() / 4, 1);
		int h = Math.max(source.getHeight() / 4, 1);
		// The copy produces a mutable ARGB_8888 bitmap, so setPixels can later write into it.
		Bitmap bitmap = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		pixels = blur(pixels, w, h, radius, true);
		pixels = blur(pixels, w, h, radius, false);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** 沿行（horizontal）或列做均值模糊 */
	private static int[] blur(int[] in, int w, int h, int radius, boolean horizontal) {
		int[] out = new int[in.length];
		int lines = horizontal ? h : w;
		int length = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, count = 0;
				// The window is clipped at the edges, and count tracks how many pixels it actually
				// holds, so border pixels average fewer neighbours. For example, radius 2 at i=0
				// covers k from 0 to 2, giving a count of 3.
				for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
					int p = in[horizontal ? line * w + k : k * w + line];
					// The unsigned shift keeps alpha in 0..255 instead of sign-extending it to a
					// negative value.
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					count++;
				}
				out[horizontal ? line * w + i : i * w + line] = ((a / count) << 24) | ((r / count) << 16)
						| ((g / count) << 8) | (b / count);
			}
		}
		return out;
	}
}
