/*
 * Empties the app's cache and files directories, the external cache, or any given directory, and
 * deletes databases by name. It also measures the size of a file or folder tree and formats a byte
 * count with a unit.
 */
package com.velnorel.win9008.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 清理本应用的缓存、文件和数据库
 */
public class DataCleanManager {

	/** 清除内部缓存 /data/data/包名/cache */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/** 按名字删除数据库 */
	public static void cleanDatabaseByName(Context context, String dbName) {
		context.deleteDatabase(dbName);
	}

	/** 清除 /data/data/包名/files */
	public static void cleanFiles(Context context) {
		deleteFilesByDirectory(context.getFilesDir());
	}

	/** 清除外部缓存 /mnt/sdcard/android/data/包名/cache */
	public static void cleanExternalCache(Context context) {
		// The external cache directory is emptied only while external storage is mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	/** 清除指定目录下的文件 */
	public static void cleanCustomCache(String filePath) {
		deleteFilesByDirectory(new File(filePath));
	}

	/** 删除目录下的文件，目录本身保留 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				if (item.isDirectory()) {
					// Each child directory is emptied first, because File.delete removes a
					// directory only when it is empty.
					deleteFilesByDirectory(item);
				}
				item.delete();
			}
		}
	}

	/** 文件或目录的大小（字节），不存在时为0 */
	public static long getFolderSize(File file) {
		long size = 0;
		File[] fileList = file.listFiles();
		// listFiles returns null for a plain file or a missing path. In that case this returns the
		// file's length, or 0 when the path is not a file.
		if (fileList == null) {
			return file.isFile() ? file.length() : 0;
		}
		for (File item : fileList) {
			size += item.isDirectory() ? getFolderSize(item) : item.length();
		}
		return size;
	}

	/** 字节数转为B、KB、MB、GB */
	public static String getFormatSize(double size) {
		String[] units = { "B", "KB", "MB", "GB" };
		int unit = 0;
		// Divides by 1024 until the value is below 1024 or the unit reaches GB. For example, 1536
		// becomes 1.5 KB, printed as 1.50KB; anything larger than that stays in GB.
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		// new BigDecimal(double) keeps the exact binary value, which is then rounded half up to
		// two decimals.
		return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
	}
}
