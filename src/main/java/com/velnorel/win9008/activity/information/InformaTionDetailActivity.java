/*
 * Shows one news item in a WebView and lets the user comment on it or share it. onCreate takes the
 * item from the "news" extra, or an empty one, and settles newsId; initViews then builds the page
 * URL and loads it. Each onResume may replace the item from a push notification's custom JSON and
 * reload the page, then starts GetCommNumTask to fetch the comment count off the main thread and
 * write it into commentText. Pages call back through the "jsCall" bridge to open portfolio or
 * stock screens, and onDestroy clears cache files, WebView databases and the WebView itself.
 */
package com.velnorel.win9008.activity.information;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.MessageStockCommentActivity;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.entity.InformaTionResult;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.Utils;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class InformaTionDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ProgressBar pbar;
	private WebView mWebView;
	private ImageView backImg;

	private LinearLayout commentLayout;
	private LinearLayout shareLayout;

	/**
	 * Sent to the count request and the comment screen, and used in the default page URL; it is 0
	 * when neither the item nor the extra supplies an id.
	 */
	private Integer newsId;// 资讯Id（每一条资讯的唯一标志）

	private TextView commentText;

	/**
	 * Never null after onCreate, because a blank instance replaces a missing extra; onResume
	 * writes push fields into it.
	 */
	private InformaTionResult informaTionResult;
	/**
	 * News category from the intent or a push payload; values 1 and 2 block sharing in onClick.
	 */
	private int informaType;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_detail_activity);
		initTitle(R.string.infomation_detail_title, 0, -1, -1);
		mContext = this;

		// When the extra is absent, an empty result is created so that the setters in onResume and
		// the getters in onClick have an object to work on.
		if (((InformaTionResult) getIntent().getSerializableExtra("news")) != null) {
			informaTionResult = (InformaTionResult) getIntent().getSerializableExtra("news");// 获取新闻信息
		} else {
			informaTionResult = new InformaTionResult();
		}

		informaType = getIntent().getIntExtra("informaType", 0);// 获取新闻类型

		// The item's own nwsId takes precedence over the "newsId" extra: an extra of 5 and an item
		// id of 12 give 12.
		newsId = getIntent().getIntExtra("newsId", 0);
		if (informaTionResult != null && informaTionResult.getNwsId() != null) {
			newsId = informaTionResult.getNwsId();
		}

		// initViews must assign the views before initEvents attaches listeners to them.
		initViews();

		initEvents();

		initData();

	}

	/**
	 * 根据newsid去请求评论的条数
	 */
	private void getCommNum() {
		// A new task is created on each call, because an AsyncTask instance can be executed only
		// once.
		GetCommNumTask commNumTask = new GetCommNumTask();
		commNumTask.execute();
	}

	private void initData() {

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initViews() {
		backImg = (ImageView) findViewById(R.id.win_left_icon);
		pbar = (ProgressBar) findViewById(R.id.pbar);
		commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
		shareLayout = (LinearLayout) findViewById(R.id.share_layout);
		commentText = (TextView) findViewById(R.id.comment_btn);
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.getSettings().setJavaScriptEnabled(true);// 打开js
		mWebView.setWebChromeClient(wcClient);
		mWebView.setWebViewClient(wClient);
		mWebView.setDownloadListener(new WebViewDownLoadListener());

		// Page JavaScript calls this object's methods on a non-UI thread, which is why JsObject
		// posts its work to handler.
		mWebView.addJavascriptInterface(new JsObject(), "jsCall");

		// Cookies are synced to the WebView only when the HTTP helper already holds a cookie
		// store, so the page request can carry that session.
		if (HttpClientHelper.cookieStore != null)
			Utils.setCookieUpdate(mContext);

		// This label is provisional; GetCommNumTask overwrites it after each onResume when the
		// server returns a count.
		if (informaTionResult != null && informaTionResult.getNwsCommentCount() != null) {
			commentText.setText(String.format(getResources().getString(R.string.information_comment_times), String
					.valueOf(informaTionResult.getNwsCommentCount())));
		} else {
			commentText.setText(getResources().getString(R.string.stock_detail_comment));
		}
		String url = AppConfig.SERVER_HOST;
		// A non-empty redirect URL is loaded as given; otherwise the server host plus "news/" plus
		// the id is used, so id 12 gives the host followed by news/12.
		if (informaTionResult != null && !TextUtils.isEmpty(informaTionResult.getNwsRedirectUrl())) {
			url = informaTionResult.getNwsRedirectUrl();
		} else {
			url = AppConfig.SERVER_HOST + "news/" + newsId;// 资讯
		}
		mWebView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With the current time as the cutoff, every file last modified before now qualifies, so
		// the whole cache tree is emptied wherever deletes succeed.
		clearCacheFolder(getCacheDir(), System.currentTimeMillis());
		deleteDatabase("webview.db");
		deleteDatabase("webviewCache.db");
		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView.removeAllViews();
			mWebView.clearCache(true);
			mWebView.clearHistory();
			mWebView.destroy();
			Logger.w("Tester:", "webView已经销毁");
		}
	}

	/**
	 * 清除缓存：递归删除目录下修改时间早于 numDays 的文件
	 */
	private int clearCacheFolder(File dir, long numDays) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				// A null from listFiles raises an exception that the catch below absorbs,
				// returning the count reached so far.
				for (File child : dir.listFiles()) {
					Logger.w("black", "child==========" + child.getName());
					// Children are cleared first so a directory is already empty when its own
					// delete is tried; a delete that fails is not counted.
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, numDays);
					}
					if (child.lastModified() < numDays && child.delete()) {
						deletedFiles++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return deletedFiles;
	}

	@Override
	protected void initEvents() {
		backImg.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 信鸽推送：读取点击通知打开时携带的资讯内容
		XGPushClickedResult message = XGPushManager.onActivityStarted(this);
		if (message != null) {
			String customContent = message.getCustomContent();
			if (customContent != null && customContent.length() != 0) {
				try {
					JSONObject obj = new JSONObject(customContent);
					// Fields are written in order, so a missing "description" or "title" throws
					// after the id and type are already set, and initViews is skipped; a missing
					// informaType falls back to 0.
					if (!obj.isNull("newsId")) {
						newsId = obj.getInt("newsId");
						informaType = obj.isNull("informaType") ? 0 : obj.getInt("informaType");
						informaTionResult.setNwsId(newsId);
						informaTionResult.setNwsContent(obj.getString("description"));
						informaTionResult.setNwsHeadline(obj.getString("title"));
						// Reloading through initViews uses the new id, and also reassigns views,
						// clients and the bridge.
						initViews();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Runs on every resume, including the return from the comment screen, so the count is
		// refreshed each time.
		getCommNum();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rel = true;
		// 捕获back键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			// Result code 1009 goes back to the caller both here and from the back icon; false is
			// returned after finishing.
			setResult(1009, intent);
			finish();
			rel = false;
		} else {
			rel = super.onKeyDown(keyCode, event);
		}
		return rel;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.win_left_icon:
			setResult(1009, intent);
			finish();
			break;
		case R.id.share_layout:// 分享
			if (informaTionResult != null) {// 获取数据
				intent = new Intent(this, ShareActivity.class);
				// For types 1 and 2 a toast is shown in place of the share screen.
				if (informaType == 2 || informaType == 1)
					Toast.makeText(getApplicationContext(), "抱歉,会员资讯无法分享", Toast.LENGTH_LONG).show();
				else {
					Bundle bundle = new Bundle();
					// The share URL uses the item's id, not newsId: id 12 gives the host plus
					// news/share?nwsId=12. The empty bundle adds no extras.
					intent.putExtra("url", AppConfig.SERVER_HOST + "news/share" + "?nwsId=" + informaTionResult.getNwsId());
					intent.putExtra("title", informaTionResult.getNwsHeadline());
					intent.putExtra("description", informaTionResult.getNwsContent());
					intent.putExtra("type", "information");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else
				Toast.makeText(getApplicationContext(), "资讯信息有误，无法分享。", Toast.LENGTH_LONG).show();
			break;
		case R.id.comment_layout:// 评论
			if (newsId != null) {
				intent = new Intent();
				intent.putExtra("newsId", newsId);
				intent.setClass(mContext, MessageStockCommentActivity.class);
				// Request code 1001 matches the check in onActivityResult that updates the comment
				// label.
				startActivityForResult(intent, 1001);
			}
			break;
		default:
			break;
		}
	}

	class GetCommNumTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Stays empty when the request throws; onPostExecute then fails to parse "" and the
			// caught JSONException leaves the label unchanged.
			String resultData = "";
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			requestparms.add(new BasicNameValuePair("nwsId", "" + newsId));
			String url = AppConfig.SERVER_HOST + "api/news/getCmmCount";
			try {
				resultData = HttpClientHelper.getDataFromServer(InformaTionDetailActivity.this, url, requestparms);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Expects a body shaped like {"object":{"cmmCount":...}}; a missing "object" also
				// ends in the catch.
				JSONObject jsonObject = new JSONObject(result).getJSONObject("object");
				if (!jsonObject.isNull("cmmCount")) {
					commentText.setText(jsonObject.getString("cmmCount") + "条评论");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 1009 to request 1001 updates the label; a missing "size" extra shows 0.
		if (resultCode == 1009) {
			if (requestCode == 1001) {
				commentText.setText(String.format(getResources().getString(R.string.information_comment_times),
						data.getStringExtra("size") != null ? data.getStringExtra("size") : "0"));

			}
		}

	}

	private class WebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// Downloads are handed to another app through an ACTION_VIEW intent for the URL.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	private WebChromeClient wcClient = new WebChromeClient() {
		// 处理javascript中的alert
		public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
			// Returning true marks the dialog handled, so no dialog appears; alerts are
			// auto-confirmed, while confirms and prompts are auto-cancelled, so the page sees a
			// negative answer.
			result.confirm();
			return true;
		}

		// 处理javascript中的confirm
		public boolean onJsConfirm(WebView view, String url, String message, final android.webkit.JsResult result) {
			result.cancel();
			return true;
		};

		// 设置网页加载的进度条
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			pbar.setProgress(newProgress);
			pbar.postInvalidate();
			// The bar is hidden once loading reaches 100.
			if (pbar != null && newProgress == 100) {
				pbar.setVisibility(View.GONE);
			}
		};

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			result.cancel();
			return true;
		}

	};

	/**
	 * Created during construction on the main thread, so the runnables posted from the bridge run
	 * on the UI thread.
	 */
	android.os.Handler handler = new android.os.Handler();

	private WebViewClient wClient = new WebViewClient() {
		// 重写父类方法，让新打开的网页在当前的浏览器中打开

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded in this same WebView, and returning true stops the default
			// handling.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		// 网页加载完成
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			view.stopLoading();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling makes the WebView abandon any page whose SSL certificate fails.
			handler.cancel();
		}

	};

	private class JsObject {

		@JavascriptInterface
		public void viewDetail(final String value) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					try {
						JSONObject jsonObject = new JSONObject(value);
						if ("portfolio".equals(jsonObject.getString("type"))) {
							Intent intent = new Intent();
							intent.putExtra("plnId", jsonObject.getString("plnId"));
							intent.setClass(InformaTionDetailActivity.this, PortfoDetailsActivity.class);
							startActivity(intent);
						} else if ("security".equals(jsonObject.getString("type"))) {
							Intent intent = new Intent();
							intent.setClass(InformaTionDetailActivity.this, StockDetailsActivity.class);
							Bundle bundle = new Bundle();
							SecurityDB secDb = new SecurityDB(InformaTionDetailActivity.this);
							// The symbol is resolved through the local SecurityDB, and the
							// resulting Security is passed to the stock screen under the key
							// "symbol".
							Security security = secDb.getSecBySymbol(jsonObject.getString("symbol"));
							bundle.putSerializable("symbol", security);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
