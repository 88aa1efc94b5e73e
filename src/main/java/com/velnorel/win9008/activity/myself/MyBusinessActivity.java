/*
 * Hosts a web page in a WebView with a back button, loading the URL passed as the "url" extra or,
 * if that is empty, a default transaction page on the server. The chrome client sends each page
 * file-upload request to the system image picker after storing the page's callback, and
 * onActivityResult hands the picked image back through whichever callback is stored, then clears
 * it. Cookies are synced into the WebView before the first load and after each page finishes,
 * whenever the HTTP client's cookie store exists. Back presses step through web history before
 * closing the screen.
 */
package com.velnorel.win9008.activity.myself;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Utils;

public class MyBusinessActivity extends Activity {

    private LinearLayout btnBack;
    private WebView mWebView;
    private ProgressBar pbar;
    /**
     * Pending upload callback from the openFileChooser variants; it is set before the picker
     * starts and is delivered and cleared in onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending upload callback from onShowFileChooser; onActivityResult checks it before
     * mUploadMessage, so it wins when both are set.
     */
    private ValueCallback<Uri[]> mUploadMessages;
    /**
     * Request code shared by every picker launch and checked in onActivityResult.
     */
    private int FILE_SELECTED_TYPE = 1;
    private Context mContext;
    /**
     * Page requested by the caller; when it is null or empty, initView loads the default server
     * page instead.
     */
    private String turnUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.my_business_activity);
        // Read before initView because initView decides from it which URL to load.
        turnUrl = getIntent().getStringExtra("url");
        initView();
        initEaddvents();
    }

    /**
     * Function:绑定视图
     */
    private void initView() {
        mWebView = (WebView) findViewById(R.id.webview);
        pbar = (ProgressBar) findViewById(R.id.pbar);
        btnBack = (LinearLayout) findViewById(R.id.backBtn);

        // JavaScript, file access and script-opened windows are enabled so the hosted page can run
        // its scripts and open pages.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginsEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Downloads leave the WebView and go to whichever app handles the URL.
        mWebView.setDownloadListener(new WebViewDownLoadListener());
        // Synced before loadUrl so the first request already carries the session held by the HTTP
        // client.
        if (HttpClientHelper.cookieStore != null) {
            Utils.setCookieUpdate(mContext);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {

            // File chooser callbacks used by older WebView versions
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

                // Each variant ignores any accept-type or capture hint and opens the image picker.
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_PICK, null);
                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                MyBusinessActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_SELECTED_TYPE);

            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_PICK, null);
                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                MyBusinessActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILE_SELECTED_TYPE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_PICK, null);
                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                MyBusinessActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_SELECTED_TYPE);

            }

            // File chooser callback used from Android 5.0
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the request is handled, so it waits for
                // onReceiveValue, which onActivityResult calls.
                mUploadMessages = filePathCallback;
                Intent i = new Intent(Intent.ACTION_PICK, null);
                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                MyBusinessActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_SELECTED_TYPE);
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pbar.setProgress(newProgress);
                pbar.postInvalidate();
                if (pbar != null) {
                    // The bar is only hidden here at 100 and no shown code makes it visible again.
                    if (newProgress == 100) {
                        pbar.setVisibility(View.GONE);
                    }
                }
            }
        });
        // wClient is a field initializer, so it already exists when onCreate calls initView.
        mWebView.setWebViewClient(wClient);
        if (TextUtils.isEmpty(turnUrl)) {
            // With no url extra the request goes to SERVER_HOST followed by
            // "zszq/toMyTransaction".
            mWebView.loadUrl(AppConfig.SERVER_HOST + "zszq/toMyTransaction");
        } else {
            mWebView.loadUrl(turnUrl);
        }
    }


    /**
     * Function:绑定事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backBtn:
                    // Same history-first navigation as the hardware back key in onKeyDown.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    private void initEaddvents() {
        btnBack.setOnClickListener(clickListener);

    }

    private WebViewClient wClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps each link navigation inside this WebView instead of handing it
            // to another app.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Syncs cookies again after each page so that later loads carry any updated session.
            if (HttpClientHelper.cookieStore != null) {
                Utils.setCookieUpdate(mContext);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Stops whatever remains of the load once an error is reported.
            view.stopLoading();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling aborts any load whose certificate fails validation rather than
            // proceeding.
            handler.cancel();
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Consumes the key when there is history to go back to; otherwise the screen finishes and
        // false is returned.
        if ((keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack())) {
            mWebView.goBack();
            flag = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return flag;
    }

    private class WebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            // ACTION_VIEW passes the download URL to another app; if none can handle it,
            // startActivity throws ActivityNotFoundException.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            MyBusinessActivity.this.startActivity(intent);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Nothing to deliver when no upload is pending, such as a result for some other request.
        if (null == mUploadMessage && null == mUploadMessages)
            return;
        // path stays null on cancel, on a missing intent or on another request code; passing null
        // still answers the callback so the page learns nothing was chosen.
        Uri path = null;
        if (requestCode == FILE_SELECTED_TYPE) {
            if (intent != null && resultCode == RESULT_OK) {
                path = intent.getData();
            }
        }
        if (mUploadMessages != null) {
            // The newer callback takes an array, so a single pick is wrapped as a one-element
            // array.
            mUploadMessages.onReceiveValue(path == null ? null : new Uri[] { path });
            mUploadMessages = null;
            return;
        }
        mUploadMessage.onReceiveValue(path);
        mUploadMessage = null;
    }

}
