/*
 * Maps each url to a file under win9008/ImgCache on external storage, named by the hex of
 * url.hashCode(), and reads or writes PNG bitmaps there. getImage decodes the file and deletes it
 * when decoding fails. saveBitmap creates the folder on demand and skips the write on null input
 * or on a folder it cannot create.
 */
package com.velnorel.win9008.view.imageLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的文件缓存：按 url 存取 SD 卡 win9008/ImgCache 下的图片。
 */
public class ImageFileCache {

	private static final String CACHE_DIR = "win9008/ImgCache";

	/** 取缓存的图片，没有或已损坏时返回 null */
	public Bitmap getImage(String url) {
		File file = getFile(url);
		if (!file.exists()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null) {
			// A file that no longer decodes is removed, so later reads return null without
			// decoding it again until a new save.
			file.delete();
		}
		return bitmap;
	}

	/** 把图片存为 url 对应的文件 */
	public void saveBitmap(Bitmap bitmap, String url) {
		if (bitmap == null || url == null) {
			return;
		}
		File file = getFile(url);
		File dir = file.getParentFile();
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private File getFile(String url) {
		// Example: a url whose hashCode is 255 maps to a file named ff. A negative hashCode gives
		// eight hex digits, because toHexString treats the value as unsigned.
		return new File(new File(Environment.getExternalStorageDirectory(), CACHE_DIR),
				Integer.toHexString(url.hashCode()));
	}
}
