/*
 * Shows network images in ImageViews through three tiers: the application's shared LruCache, an
 * ImageFileCache on disk, then an HTTP download. displayImage sets a cached bitmap at once, or
 * queues a request and shows a placeholder. One background PhotosLoader thread pops requests and
 * checks the file cache, moving misses to a second stack for download. Downloaded bitmaps are
 * decoded and stored in both caches. Results are posted to the UI thread only if the view still
 * maps to the same URL. A single instance is built lazily from the first Activity passed in.
 */
package com.velnorel.win9008.view.imageLoader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.CustomApplication;

import java.util.Collections;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * 对图片文件进行缓存 本地没有就从网络加载 在网络加载之前显示默认图片 加载完成显示该图片
 * 内存缓存采用LruCache
 */
public class ImageLoader {

	public static final int NO_ICON = -1;
	public LruCache<String, Bitmap> mMemoryCache;
	public ImageFileCache fileCache;
	/**
	 * A stack, so the most recent request is served first.
	 */
	public Stack<PhotoToLoad> photosToLoad = new Stack<PhotoToLoad>();
	/**
	 * File-cache misses wait here for download; it is served only when photosToLoad is empty.
	 */
	public Stack<PhotoToLoad> photosToLoad_Net = new Stack<PhotoToLoad>();
	public PhotosLoader photoLoaderThread = null;
	/**
	 * Holds the URL last requested for each view, with weak keys so views can be collected;
	 * showImage uses it to drop results for views since reused for another URL.
	 */
	public Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final int stub_id = R.drawable.detai_empty;
	public Activity activity;
	/**
	 * While true, the loader waits on photoLoaderThread's monitor before taking the next request,
	 * until notified.
	 */
	public static boolean isLarge = false;
	private static ImageLoader instance = null;
	private CustomApplication myapp = null;

	/**
	 * 构造器
	 * 
	 * @param activity
	 */
	private ImageLoader(Activity activity) {
		// Created but not started; queuePhoto starts it on the first request.
		photoLoaderThread = new PhotosLoader(activity);
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		fileCache = new ImageFileCache();
		if (myapp == null)
			myapp = (CustomApplication) activity.getApplicationContext();
		// The cache belongs to the application, so bitmaps outlive this loader and are shared with
		// other users of it.
		mMemoryCache = myapp.mMemoryCache;
	}

	// 按需创建单实例ImageLoader
	public static ImageLoader getgetInstance(Activity activity) {
		// Only the first Activity ever passed builds the instance; later calls ignore theirs.
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader(activity);
				}
			}
		}
		return instance;
	}

	/**
	 * url对应图片缓存中的key
	 * 
	 * @param url
	 * @param activity
	 * @param imageView
	 * @param stub_id
	 * @return
	 */
	public Bitmap displayImage(String url, Activity activity,
			ImageView imageView, int stub_id) {
		Bitmap bitmap = null;
		this.activity = activity;
		imageViews.put(imageView, url);
		bitmap = mMemoryCache.get(url);
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		else {
			try {
				queuePhoto(url, activity, imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The stub_id parameter hides the field; 0 leaves the view's current image in place.
			if (stub_id != 0)
				imageView.setImageResource(stub_id);
		}
		// Returns the cached bitmap, or null when the image was queued.
		return bitmap;
	}

	/**
	 * 将图片加入待加载栈，并按需启动加载线程
	 * 
	 * @param url
	 * @param activity
	 * @param imageView
	 */
	private void queuePhoto(String url, Activity activity, ImageView imageView) {
		if (url != null) {
			PhotoToLoad p = new PhotoToLoad(url, imageView);
			synchronized (photosToLoad) {
				photosToLoad.push(p);
				// Wakes any thread waiting on the stack's monitor; the loader itself polls the
				// stack sizes.
				photosToLoad.notifyAll();
			}
			// A thread can start only once. After it ends its state is TERMINATED, and a new
			// loader replaces it.
			if (photoLoaderThread.getState() == Thread.State.TERMINATED) {
				photoLoaderThread = new PhotosLoader(activity);
				photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
			}
			if (photoLoaderThread.getState() == Thread.State.NEW)
				photoLoaderThread.start();
		}
	}

	/**
	 * 从因特网加载图片 内外存都没有图片的话 请求网络加载
	 */
	private Bitmap getBitmap_Net(String url) {
		Bitmap bitmap = null;
		try {
			byte[] data = loadByteArrayFromNetwork(url);
			if (data == null) {
				// A failed download caches nothing and yields null.
				return null;
			}
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, null);
			fileCache.saveBitmap(bitmap, url);
			if (bitmap != null && url != null) {
				mMemoryCache.put(url, bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		ImageView imageView;

		public BitmapDisplayer(Bitmap b, ImageView i) {
			bitmap = b;
			imageView = i;
		}

		public void run() {
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				imageView.setImageResource(stub_id);
			}
		}
	}

	public void stopThread() {
		// The loop ends at its next interrupt check, or when sleep or wait throws
		// InterruptedException into the outer catch. queuePhoto then replaces the terminated
		// thread.
		photoLoaderThread.interrupt();
	}

	private byte[] loadByteArrayFromNetwork(String url) {
		byte[] byteArray = null;
		try {
			// httpClient 不能处理网址中的空格，换成%20可以访问
			url = url.replaceAll(" ", "%20");
			HttpGet getRequest = new HttpGet(url);
			HttpResponse response = myapp.getHttpClient()
					.execute(getRequest);
			byteArray = EntityUtils.toByteArray(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);
		}
		return byteArray;
	}

	public class PhotosLoader extends Thread {
		private Activity activity = null;

		public PhotosLoader(Activity activity) {
			this.activity = activity;
		}

		public void run() {
			try {
				// Sleeps 200 ms while both stacks are empty.
				while (true) {
					if (photosToLoad.size() == 0
							&& photosToLoad_Net.size() == 0) {
						PhotosLoader.sleep(200);
						continue;
					}
					// isLarge 为 true 时暂停加载，等待唤醒
					if (isLarge == true) {
						synchronized (photoLoaderThread) {
							photoLoaderThread.wait();
						}
					}
					if (photosToLoad.size() != 0) { // 检查外存中是否存在要加载的图片
						PhotoToLoad photoToLoad = null;
						synchronized (photosToLoad) {
							photoToLoad = photosToLoad.pop();
						}
						Bitmap bmp = fileCache.getImage(photoToLoad.url);
						if (bmp != null) {
							showImage(bmp, photoToLoad, activity);
						} else {
							photosToLoad_Net.push(photoToLoad);
						}
					} else if (photosToLoad_Net.size() != 0) {
						PhotoToLoad photoToLoad = null;
						synchronized (photosToLoad_Net) {
							photoToLoad = photosToLoad_Net.pop();
						}
						// The file cache is checked again because the same URL queued twice may
						// already have been saved by an earlier download.
						Bitmap bmp = fileCache.getImage(photoToLoad.url);
						if (bmp == null) {
							bmp = getBitmap_Net(photoToLoad.url);
						}
						showImage(bmp, photoToLoad, activity);
					}
					if (Thread.interrupted()) {
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void showImage(Bitmap bmp, PhotoToLoad photoToLoad,
				Activity activity) {
			if (bmp != null) {
				if (photoToLoad.url != null && bmp != null) {
					mMemoryCache.put(photoToLoad.url, bmp);
				}
				String tag = imageViews.get(photoToLoad.imageView);
				// A view reassigned to another URL meanwhile keeps its new image; the bitmap is
				// still cached.
				if (tag != null && tag.equals(photoToLoad.url)) {
					BitmapDisplayer bd = new BitmapDisplayer(bmp,
							photoToLoad.imageView);
					// Views are only changed on the UI thread.
					activity.runOnUiThread(bd);
				}
			}
		}
	}

	public class PhotoToLoad {
		public String url;
		public ImageView imageView;

		public PhotoToLoad(String u, ImageView i) {
			url = u;
			imageView = i;
		}
	}

}
