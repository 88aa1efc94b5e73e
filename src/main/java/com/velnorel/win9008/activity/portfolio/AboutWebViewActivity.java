/*
 * Shows a web page in this screen, loading the URL from the launching intent or a help page on the
 * server when none is given. onCreate reads the extras, then initViews sets up the WebView. It
 * installs a chrome client that drives the progress bar and answers file-chooser requests with an
 * image picker, attaches wClient and starts the load. Back navigation, from the hardware key or
 * the title icon, walks the WebView history before closing the screen, and onDestroy tears the
 * WebView down.
 */
package com.velnorel.win9008.activity.portfolio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.Utils;

public class AboutWebViewActivity extends BaseFragmentActivity implements
	View.OnClickListener {

    private WebView webview;
    private ProgressBar pbar;
    private String url;
    private ImageView btnBack;
    /**
     * Request code that every file-chooser overload passes to startActivityForResult.
     */
    private int FILE_SELECTED_TYPE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.about_pro);
	// Read before initViews, which replaces a null or empty value with the default help page.
	url = getIntent().getStringExtra("url");
	String title = getIntent().getStringExtra("title");
	initTitle(title, View.VISIBLE, -1, -1);

	initViews();
	initEvents();
    }

    @Override
    protected void initViews() {
	webview = (WebView) findViewById(R.id.buy_helpWebView);
	pbar = (ProgressBar) findViewById(R.id.pbar);
	btnBack = (ImageView) findViewById(R.id.win_left_icon);
	if (url == null || TextUtils.isEmpty(url)) {
	    url =  AppConfig.SERVER_HOST
		    + "app/help/comb.html";
	}

	webview.getSettings().setJavaScriptEnabled(true);

	// Any cookie update happens before loadUrl at the end of this method, so it is in place for
	// the first request.
	if (HttpClientHelper.cookieStore != null) {
	    Utils.setCookieUpdate(this);
	}

	webview.setWebChromeClient(new WebChromeClient() {

	    // All three overloads open the same chooser over external gallery images with request code
	    // FILE_SELECTED_TYPE and differ only in the parameters the WebView hands in.
	    public void openFileChooser(ValueCallback<Uri> uploadMsg) {

		Intent i = new Intent(Intent.ACTION_PICK, null);

		i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			"image/*");

		AboutWebViewActivity.this.startActivityForResult(
			Intent.createChooser(i, "File Chooser"),
			FILE_SELECTED_TYPE);

	    }

	    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {

		Intent i = new Intent(Intent.ACTION_PICK, null);

		i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			"image/*");

		AboutWebViewActivity.this.startActivityForResult(
			Intent.createChooser(i, "File Browser"),
			FILE_SELECTED_TYPE);

	    }

	    public void openFileChooser(ValueCallback<Uri> uploadMsg,
		    String acceptType, String capture) {

		Intent i = new Intent(Intent.ACTION_PICK, null);
		i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			"image/*");
		AboutWebViewActivity.this.startActivityForResult(
			Intent.createChooser(i, "File Chooser"),
			FILE_SELECTED_TYPE);

	    }

	    @Override
	    public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		pbar.setProgress(newProgress);
		pbar.postInvalidate();
		if (pbar != null) {
		    // The bar is hidden at 100 percent, and nothing here shows it again for later loads in
		    // this screen.
		    if (newProgress == 100) {
			pbar.setVisibility(View.GONE);
		    }
		}
	    }

	});
	// wClient is set by a field initializer, so it already exists when initViews runs from
	// onCreate.
	webview.setWebViewClient(wClient);
	Logger.d("AboutWebViewActivity", "" + url);

	webview.loadUrl(url);

    }

    /**
     * Keeps every navigation inside this WebView and stops loading when a page reports an error.
     */
    private WebViewClient wClient = new WebViewClient() {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    // Loading the URL here and returning true means links never leave for an external browser.
	    view.loadUrl(url);
	    return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
	    super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
		String description, String failingUrl) {
	    super.onReceivedError(view, errorCode, description, failingUrl);
	    view.stopLoading();
	}

	// Certificate errors are cancelled, never accepted
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
		SslError error) {
	    handler.cancel();
	}

    };

    @Override
    protected void initEvents() {
	btnBack.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Returns true only when the key stepped back in page history; when the screen finishes
	// instead, false is returned.
	boolean b = false;
	if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
	    webview.goBack();
	    b = true;
	} else if (keyCode == KeyEvent.KEYCODE_BACK) {
	    finish();
	}
	return b;
    }

    @Override
    public void onClick(View v) {
	// The title back icon mirrors onKeyDown: step back through page history first, and close the
	// screen only when there is none.
	switch (v.getId()) {
	case R.id.win_left_icon:
	    if (webview.canGoBack()) {
		webview.goBack();
	    } else {
		finish();
	    }
	    break;

	default:
	    break;
	}
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Stop, empty, clear cache and history, then destroy, in that order, since the WebView must
	// not be used after destroy().
	if (webview != null) {
	    webview.stopLoading();
	    webview.removeAllViews();
	    webview.clearCache(true);
	    webview.clearHistory();
	    webview.destroy();
	}
    }

}
