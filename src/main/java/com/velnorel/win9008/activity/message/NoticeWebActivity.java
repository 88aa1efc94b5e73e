/*
 * Shows one notice in a WebView. The "notice" extra supplies the title and either a link to load
 * or HTML content to render. Back steps through the page history before leaving, and the WebView
 * is destroyed with the screen.
 */
package com.velnorel.win9008.activity.message;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.Notice;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Utils;

/**
 * 消息网页：点击HREF类消息打开，extra "notice"。
 * msgAndroidOnClickLink是网址时加载该网址，否则显示消息内容。
 */
public class NoticeWebActivity extends BaseFragmentActivity {

	private WebView mWebView;
	private Notice notice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_web);
		// The serializable extra is required, since its title is read at once for the title bar.
		notice = (Notice) getIntent().getSerializableExtra("notice");
		initTitle(notice.getMsgTitle(), View.VISIBLE, -1, -1);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mWebView = (WebView) findViewById(R.id.notice_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView.
		mWebView.setWebViewClient(new WebViewClient());
		if (HttpClientHelper.cookieStore != null) {
			// Runs before any page is loaded, and only when HttpClientHelper holds a cookie store.
			Utils.setCookieUpdate(this);
		}
		String link = notice.getMsgAndroidOnClickLink();
		// The "http" prefix also covers https links. A null or other link falls back to the
		// notice's own content, rendered as HTML with no base URL.
		if (link != null && link.startsWith("http")) {
			mWebView.loadUrl(link);
		} else {
			mWebView.loadDataWithBaseURL(null, notice.getMsgContent(), "text/html", "utf-8", null);
		}
	}

	@Override
	protected void initEvents() {
	}

	/**
	 * 返回键先在网页历史中后退
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
