/*
 * Shows one news item in a WebView that loads the server's detail page for a news id. The id comes
 * from the "news" intent extra or, on resume, from a push-click payload. The page can call back
 * through the JavaScript bridge "jsCall" to open a portfolio or security detail, or to start
 * creating a portfolio; checkCrtPlan first asks the server whether that is free, priced or
 * unaffordable. Each onResume fetches the comment count and writes it to both the comment label
 * and the shared informaTionResult. Leaving by back key or back icon returns that object's id and
 * count with result code 1009.
 */
package com.velnorel.win9008.activity.news;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.velnorel.win9008.activity.LazyStocksActivity;
import com.velnorel.win9008.activity.MessageStockCommentActivity;
import com.velnorel.win9008.activity.myself.RechargeActivity;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.entity.CheckCreatPln;
import com.velnorel.win9008.entity.InformaTionResult;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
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

/**
 * 要闻(资讯)详情
 */
public class FocusNewsDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private ImageView backImg;
	private TextView commentText;
	private Context mContext;
	private ImageView imgShare;
	private LinearLayout commentLayout;
	private LinearLayout shareLayout;
	private WebView mWebView;
	private ProgressBar pbar;
	/**
	 * Created with the activity, so it posts to the main thread; the bridge methods run on a
	 * WebView thread and post their work here before starting activities or showing toasts and
	 * dialogs.
	 */
	Handler handler = new Handler();;
	/**
	 * Source of the id, headline and content used for sharing, and of the comment count handed
	 * back to the caller; replaced or filled in when a push payload arrives in onResume.
	 */
	private InformaTionResult informaTionResult;

	/**
	 * Stays null until a "news" extra or a push payload supplies it; the comment click checks for
	 * null before opening comments.
	 */
	private Integer newsId;
	/**
	 * Set only from a push payload and left at 0 otherwise; the values 1 and 2 block sharing in
	 * onClick.
	 */
	private int informaType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_detail_activity);
		this.mContext = this;
		initTitle("要闻详情", 0, R.drawable.share_btn, -1);
		// The caller passes a serialized InformaTionResult under the key "news"; without it newsId
		// and informaTionResult stay null.
		informaTionResult = (InformaTionResult) getIntent().getSerializableExtra("news");
		if (informaTionResult != null) {
			newsId = informaTionResult.getNwsId();
		}

		// Must run after newsId is read, because initViews builds the page URL from newsId and the
		// label from the stored count.
		initViews();
		initEvents();
		initData();

	}

	private void getCommNum() {
		// A fresh task is made on each call because an AsyncTask instance can execute only once;
		// onResume calls this every time.
		GetCommNumTask newsCommentTask = new GetCommNumTask();
		newsCommentTask.execute();
	}

	class GetCommNumTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			// Returned unchanged when the request throws AppException, so onPostExecute fails to
			// parse it, catches the JSONException and leaves the label as it was.
			String resultData = "";
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			requestparms.add(new BasicNameValuePair("nwsId", newsId + ""));

			String url = AppConfig.SERVER_HOST + "api/news/getCmmCount";
			try {
				resultData = HttpClientHelper.getDataFromServer(mContext, url,
						requestparms);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Expects a body shaped like {"object":{"cmmCount":5}}; a missing "object" throws
				// JSONException, which is caught below.
				JSONObject jsonObject = new JSONObject(result);
				JSONObject jsonObject2 = jsonObject.getJSONObject("object");
				// Only a present, non-null count updates the label and the stored count; e.g. 5
				// becomes the formatted comment-times text and is later returned as "commCount".
				if (!jsonObject2.isNull("cmmCount")) {
					commentText.setText(String.format(mContext.getResources()
							.getString(R.string.information_comment_times),
							jsonObject2.getString("cmmCount")));
					informaTionResult.setNwsCommentCount(jsonObject2
							.getInt("cmmCount"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing: the page loads in initViews and the comment count in onResume.
	 */
	private void initData() {
	}

	/**
	 * Sends an empty parameter list to checkCrtPlanv45 and branches on the numeric errorCode. 0
	 * goes on to resultCode, -2 shows a data-error toast, and -3 opens the balance dialog. Any
	 * other code, or an empty one, shows errorMessage as a toast when it is non-empty. A null
	 * result does nothing. jsonData is the page's string and is passed through unchanged as the
	 * "jsonData" extra.
	 */
	private void checkCrtPlan(final String jsonData) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();

		AsyncTaskMethodUtil.getInstances(FocusNewsDetailActivity.this)
				.checkCrtPlanv45(FocusNewsDetailActivity.this, requestparms,
						new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
							// One Intent belongs to this listener instance and is filled only on
							// the direct-open path.
							private Intent intent = new Intent();

							@Override
							public void dataCallBack(Object result,
									String errorMessage) {
								if (result != null) {

									CheckCreatPln checkCreatPln = (CheckCreatPln) result;
									if (!TextUtils
											.isEmpty(checkCreatPln
													.getErrorCode())
											&& Integer.valueOf(
													checkCreatPln.getErrorCode())
													.intValue() == 0) {
										// An empty resultCode counts as "0": e.g. "" gives 0 and
										// opens LazyStocksActivity at once, while "-1" shows the
										// fee dialog with resultMsg and planPrice.
										int resv = Integer
												.valueOf(!TextUtils
														.isEmpty(checkCreatPln
																.getObject()
																.getResultCode()) ? checkCreatPln
														.getObject()
														.getResultCode() : "0");

										if (resv == -1) {

											createDialog2(checkCreatPln
													.getObject().getResultMsg(),
													checkCreatPln.getObject()
															.getPlanPrice(),
													jsonData);

										} else {
											intent.setClass(mContext,
													LazyStocksActivity.class);
											intent.putExtra("crtType", "focus");
											intent.putExtra("typeName", "新建组合");
											intent.putExtra("jsonData",
													jsonData);
											startActivity(intent);
										}

									} else if (TextUtils.isEmpty(checkCreatPln.getErrorCode())==false
											&& Integer.valueOf(
													checkCreatPln.getErrorCode())
													.intValue() == -2) {
										Toast.makeText(mContext, "数据异常",
												Toast.LENGTH_SHORT).show();
									}
									else if (TextUtils.isEmpty(checkCreatPln.getErrorCode())==false
											&& Integer.valueOf(
													checkCreatPln.getErrorCode())
													.intValue() == -3) {
										// The dialog text here is the callback's errorMessage, not
										// the server's resultMsg.
										createNoTEnough(errorMessage);
									}
									else if (TextUtils.isEmpty(errorMessage) == false) {
										Toast.makeText(mContext, errorMessage,
												Toast.LENGTH_SHORT).show();
									}

								}

							}
						});
	}
	//创建余额不足提示框
	private void createNoTEnough(String msg) {
		// A non-cancelable dialog: confirm opens RechargeActivity, cancel only dismisses. Any
		// exception while building or showing it is swallowed, so nothing appears.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("提示");
			builder.setMessage(msg);
			builder.setCancelable(false);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								int arg1) {
							Intent intent=new Intent(mContext,RechargeActivity.class);
							startActivity(intent);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								int arg1) {
							dialog.dismiss();
						}
					});
			builder.show();
		} catch (Exception ex) {

		}
	}
	//新建计划费用提示框
	private void createDialog2(String msg, final String payAmount,
			final String jsonData) {
		// Confirming opens LazyStocksActivity with the same extras as the free path, plus
		// "payAmount" set to the plan price; cancel only dismisses.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("提示");
			builder.setMessage(msg);
			builder.setCancelable(false);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								int arg1) {
							Intent intent = new Intent();
							intent.setClass(mContext,
									LazyStocksActivity.class);
							intent.putExtra("crtType", "focus");
							intent.putExtra("typeName", "新建组合");
							intent.putExtra("jsonData", jsonData);
							intent.putExtra("payAmount", payAmount);
							startActivity(intent);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								int arg1) {
							dialog.dismiss();
						}
					});
			builder.show();
		} catch (Exception ex) {
		}
	}

	/**
	 * Called from onCreate and again from onResume when a push payload carries a newsId. Each call
	 * re-finds the views, re-registers the clients and the "jsCall" bridge, and reloads the page.
	 * JavaScript must be enabled for the bridge to be reachable from the page.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void initViews() {
		imgShare = (ImageView) this.findViewById(R.id.win_right_icon);
		backImg = (ImageView) findViewById(R.id.win_left_icon);
		pbar = (ProgressBar) findViewById(R.id.pbar);
		commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
		shareLayout = (LinearLayout) findViewById(R.id.share_layout);
		commentText = (TextView) findViewById(R.id.comment_btn);
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(wcClient);
		mWebView.setWebViewClient(wClient);
		mWebView.setDownloadListener(new WebViewDownLoadListener());
        mWebView.addJavascriptInterface(new JsObject(), "jsCall");
		// Cookies are pushed to the WebView only when the HTTP client already holds a cookie
		// store.
		if (HttpClientHelper.cookieStore != null) {
			Utils.setCookieUpdate(mContext);
		}
		// Shows the count when it is known and the generic comment label otherwise.
		if (informaTionResult != null && informaTionResult.getNwsCommentCount() != null) {
			commentText.setText(String.format(getResources().getString(
					R.string.information_comment_times), informaTionResult
					.getNwsCommentCount()+""));
		} else {
			commentText.setText(getResources().getString(
					R.string.stock_detail_comment));
		}
		// E.g. for id 42 this loads SERVER_HOST + "api/news/getImportantNewDetail?nwsId=42".
		StringBuilder sb = new StringBuilder();
		sb.append(AppConfig.SERVER_HOST).append("api/news/getImportantNewDetail")
				.append("?nwsId=").append(newsId);
		String url = sb.toString();
		mWebView.loadUrl(url);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cutoff is the current time in milliseconds, not a day count, so every cache entry
		// last modified before now is eligible for deletion.
		clearCacheFolder(getCacheDir(), System.currentTimeMillis());
		deleteDatabase("webview.db");
		deleteDatabase("webviewCache.db");
		// The WebView is stopped, emptied and destroyed only after the files and databases are
		// gone.
		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView.removeAllViews();
			mWebView.clearCache(true);
			mWebView.clearHistory();
			mWebView.destroy();
			Logger.w("Dev:","webView已经销毁");
		}
	}
	/**
	 * 递归删除文件夹下修改时间早于 numDays 的文件和子目录，如果传入的dir不是文件夹， 将不做处理
	 *
	 * @param dir
	 * @param numDays 时间戳(毫秒)
	 * @return 删除的文件数
	 */
	private int clearCacheFolder(final File dir, final long numDays) {
		// Recurses into a subdirectory before judging the subdirectory itself, so its contents are
		// removed first. Directory deletion succeeds only once it is empty, and deleted
		// directories add to the count. A null or non-directory argument returns 0. Any exception
		// stops the loop and returns the count so far.
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					// first delete subdirectories recursively
					// 递归删除目录中的子目录下
					Logger.w("black","child==========" + child.getName());
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, numDays);
					}
					// then delete the files and subdirectories in this dir
					// 删除目录下的文件
					if (child.lastModified() < numDays) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	/**
	 * Page alerts are confirmed and confirms and prompts cancelled without any UI. Scripts
	 * therefore see false from confirm and null from prompt.
	 */
	private WebChromeClient wcClient = new WebChromeClient() {

		// 处理javascript中的alert
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			result.confirm();

			return true;
		}

		// 处理javascript中的confirm
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			result.cancel();

			return true;
		}

		// 设置网页加载的进度条
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			pbar.setProgress(newProgress);
			pbar.postInvalidate();

			// The bar is hidden once loading reaches 100 and is not shown again on later loads.
			if (pbar != null && newProgress == 100) {
				pbar.setVisibility(View.GONE);
			}

		}

		// 处理javascript中的prompt
		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			result.cancel();

			return true;
		}

	};

	// 设置web视图的客户端
	private WebViewClient wClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，
		 * 如果应用程序接管，则返回TRUE，不接管则返回false
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation, link clicks and redirects included, loads in this same WebView.
			// This is why the bridge checks isServerPage before acting.
			view.loadUrl(url);
			return true;
		}

		/**
		 * 加载出错时停止加载
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// On a load error, loading stops and the default error page handling remains.
			view.stopLoading();
		}

		/**
		 * 覆盖默认的错误处理
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any SSL error cancels the load instead of proceeding.
			handler.cancel();
		}
	};

	@Override
	protected void initEvents() {
		// All four targets are routed to onClick by view id.
		imgShare.setOnClickListener(this);
		backImg.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Returns the push-click result when the activity was opened from a notification, and null
		// otherwise.
		XGPushClickedResult message = XGPushManager.onActivityStarted(this);
		if (message != null) {
			String customContent = message.getCustomContent();
			if (customContent != null && customContent.length() != 0) {
				try {
					// Expects custom content like
					// {"newsId":42,"informaType":1,"title":"…","description":"…"}. A missing
					// informaType counts as 0. A missing title or description throws after newsId
					// is already set, which skips initViews.
					JSONObject obj = new JSONObject(customContent);
					if (!obj.isNull("newsId")) {
						if (informaTionResult == null) {
							informaTionResult = new InformaTionResult();
						}
						newsId = obj.getInt("newsId");
						informaType = obj.isNull("informaType") ? 0 : obj
								.getInt("informaType");
						informaTionResult.setNwsId(newsId);
						informaTionResult.setNwsContent(obj.getString("description"));
						informaTionResult.setNwsHeadline(obj.getString("title"));
						initViews();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Runs on every resume, also after returning from the comment screen, so both the label
		// and the stored count are refreshed.
		getCommNum();
	}

	private class WebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads are not handled in-app; the URL goes to an ACTION_VIEW intent for another
			// app to open.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent backIntent = new Intent();
			// Mirrors the back-icon path: returns the id and the latest stored count with code
			// 1009, then finishes.
			backIntent.putExtra("nwsId", informaTionResult.getNwsId());
			backIntent.putExtra("commCount", informaTionResult.getNwsCommentCount());
			setResult(1009, backIntent);
			finish(); 
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			Intent intent = new Intent();
			intent.putExtra("nwsId", informaTionResult.getNwsId());
			intent.putExtra("commCount", informaTionResult.getNwsCommentCount());
			setResult(1009, intent);
			finish();
			break;
		case R.id.comment_layout:
		case R.id.share_layout:
			// The comment and share layouts both open the comment screen for request 1001, which
			// onActivityResult handles.
			if(newsId != null){
				Intent i = new Intent();
				i.putExtra("newsId", newsId);
				i.setClass(mContext, MessageStockCommentActivity.class);
				startActivityForResult(i, 1001);
			}
			break;
		case R.id.win_right_icon:
			if(informaTionResult != null){
				Intent iShare = new Intent(this, ShareActivity.class);
				// Types 1 and 2 cannot be shared. Other types share SERVER_HOST +
				// "news/share?nwsId=<id>" with the headline and content; the added bundle is
				// empty.
				if(informaType == 2 || informaType == 1){
					Toast.makeText(getApplicationContext(), "抱歉,会员资讯无法分享", Toast.LENGTH_LONG).show();
				}else{
					Bundle bundle=new Bundle();
					iShare.putExtra("url", AppConfig.SERVER_HOST + "news/share"+"?nwsId="+informaTionResult.getNwsId());
					iShare.putExtra("title", informaTionResult.getNwsHeadline());
					iShare.putExtra("description", informaTionResult.getNwsContent());   
					iShare.putExtra("type", "information");
					iShare.putExtras(bundle);
					startActivity(iShare);
				}
			}else{
				Toast.makeText(getApplicationContext(), "资讯信息有误，无法分享。", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}


	/**
	 * Plain string prefix test on the current URL. E.g. SERVER_HOST + "api/news/..." passes, any
	 * other address fails, and a null URL or null WebView fails.
	 */
	private boolean isServerPage() {
		String current = mWebView != null ? mWebView.getUrl() : null;
		return current != null && current.startsWith(AppConfig.SERVER_HOST);
	}

	/**
	 * Exposed to page scripts as "jsCall". Each method posts to the main-thread handler and acts
	 * only while the current page lies under SERVER_HOST.
	 */
	private class JsObject{
		@JavascriptInterface
		public void viewDetail(final String value){
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!isServerPage()) {
						return;
					}
					try {
						// Type "portfolio" opens PortfoDetailsActivity with "plnId". Type
						// "security" looks up the symbol in SecurityDB and passes the Security
						// object as "symbol". Other types are ignored, and missing keys throw a
						// caught JSONException.
						JSONObject jsonObject = new JSONObject(value);
						if("portfolio".equals(jsonObject.getString("type"))){
							Intent intent=new Intent();
							intent.putExtra("plnId",jsonObject.getString("plnId"));
							intent.setClass(mContext, PortfoDetailsActivity.class);
							startActivity(intent);
							
						}else if("security".equals(jsonObject.getString("type"))){
							Intent intent=new Intent();
							intent.setClass(mContext, StockDetailsActivity.class);
							Bundle bundle= new Bundle();
							SecurityDB secDb = new SecurityDB(mContext);
							Security security= secDb.getSecBySymbol(jsonObject.getString("symbol"));
							bundle.putSerializable("symbol",security);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		
        @JavascriptInterface
        public void createPort(final String value) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isServerPage()) {
                        return;
                    }

                    try {
                        // A non-empty payload goes to checkCrtPlan as jsonData; an empty one shows
                        // a retry toast.
                        if (!TextUtils.isEmpty(value)) {
                           checkCrtPlan(value);
                        } else {
                            Toast.makeText(mContext, "数据异常，请重试"
                                    , Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the comment screen's 1009 result updates the label, using its "size" extra or "0".
		// The stored count is refreshed by the onResume that follows.
		if(resultCode == 1009 && requestCode == 1001){
			commentText.setText(String.format(getResources().getString(
					R.string.information_comment_times), data.getStringExtra("size") != null ? data.getStringExtra("size") : "0"));
		}
		
	}
	

}
