/*
 * Process-wide setup: on create it sizes a bitmap memory cache and initialises the image loader
 * with default settings. It builds one shared HTTP client on first request. It also holds
 * first-run flags as plain fields for other code to read and set.
 */
package com.velnorel.win9008.common;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 应用入口：首次运行标识、图片缓存和图片加载初始化
 */
public class CustomApplication extends Application {

	/** 首次打开应用 */
	public boolean isFirstOpenApp = false;
	/** 首次创建组合，显示新手引导 */
	public boolean isFirstRunCreatPlan = false;
	/** 首次进入主题定制，显示新手引导 */
	public boolean isFirstRunMotif = false;
	/** 首次进入黑马，显示新手引导 */
	public boolean isFirstRunHorse = false;

	/** 图片内存缓存，占可用内存的八分之一 */
	public LruCache<String, Bitmap> mMemoryCache;

	private HttpClient httpClient;

	@Override
	public void onCreate() {
		super.onCreate();
		// The limit is in bytes, one eighth of the maximum heap, so a 64 MB heap gives 8 MB.
		// sizeOf also counts bytes: a bitmap 50 rows high with 400-byte rows costs 20,000.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/** 图片下载共用的HttpClient */
	public synchronized HttpClient getHttpClient() {
		// Synchronized lazy creation yields one client. Its pooling connection manager lets it
		// serve several threads, and both connect and read time out after 60 seconds.
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 60000);
			HttpConnectionParams.setSoTimeout(params, 60000);
			httpClient = new DefaultHttpClient(new PoolingClientConnectionManager(), params);
		}
		return httpClient;
	}
}
