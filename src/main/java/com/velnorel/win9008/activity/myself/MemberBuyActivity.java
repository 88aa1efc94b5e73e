/*
 * Shows a service package page in a WebView and lets a logged-in user subscribe to one of its
 * packages. onCreate reads svcId, url and name from the launching Intent, starts the package-list
 * request, then wires the WebView and the bottom button. The bottom button opens a dialog that
 * lists the fetched packages. Picking one opens a confirmation dialog, and confirming sends the
 * purchase request; its JSON reply either closes the screen, opens login, or offers a recharge
 * screen. The bottom button is made unclickable while this flow is open, and made clickable again
 * on cancel, on an unusable pick, or when the purchase reply arrives.
 */
package com.velnorel.win9008.activity.myself;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.adapter.MemberListAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.MemberServerExample;
import com.velnorel.win9008.entity.MemberServerObject;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 套餐列表
 */
public class MemberBuyActivity extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private Context mContext;
    private WebView mwebView;
    private String url;
    /**
     * Service id from the launching Intent, sent with the package-list request; the purchase
     * instead uses the id carried by the chosen package.
     */
    private String svcId;
    private TextView botomText;
    private LayoutInflater mInflater;
    /**
     * Packages from the latest list reply. It is cleared and refilled in each list callback and
     * handed to the adapter whenever the picker is built, so while it is empty the picker cannot
     * open.
     */
    private List<MemberServerObject> mList;
    /**
     * The package picker, kept so that onItemClick can close it before the confirmation dialog
     * appears.
     */
    private AlertDialog dialog;
    /**
     * Page-load progress bar, driven by wcClient and hidden once progress reaches 100.
     */
    private ProgressBar pbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_buy_server);
        mContext = MemberBuyActivity.this;
        mInflater = LayoutInflater.from(MemberBuyActivity.this);

        mList = new ArrayList<MemberServerObject>();
        svcId = getIntent().getStringExtra("svcId");
        url = getIntent().getStringExtra("url");
        getServer();

        initViews();
        initEvents();

        String name = getIntent().getStringExtra("name");
        // The title text is the "name" extra, which the member list fills with the service name.
        initTitle(name, 0, 0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The picker is closed first, so only the confirmation or the toast is left on screen.
        if (dialog != null) {
            dialog.dismiss();
        }
        MemberServerObject memberServerObject = (MemberServerObject) parent.getItemAtPosition(position);
        // A package can be bought only when it has both svcId and pmoId. The price is used only in
        // the confirmation text. Otherwise the button is made clickable again here, because the
        // picker that disabled it is already gone.
        if(memberServerObject != null&&memberServerObject.getSvcId()!=null
                &&memberServerObject.getPmoId()!=null){
            sureDialog(String.valueOf(memberServerObject.getSvcId()), String.valueOf(memberServerObject.getPmoId()),
                    String.valueOf(memberServerObject.getPrice()));
        }else{
            botomText.setClickable(true);
            Toast.makeText(mContext, "暂时无法订阅,抱歉", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.win_left_icon:
                // The back icon first steps back through the WebView history and closes the screen
                // only when there is no earlier page.
                if (mwebView != null && mwebView.canGoBack()) {
                    mwebView.goBack();
                } else
                    finish();
                break;
            case R.id.botom_text:
                // A non-null shared cookie store counts as logged in. Without one, LoginActivity
                // opens with isFinish set. The button is disabled before the picker appears, so a
                // second tap cannot open another picker over it.
                if(HttpClientHelper.cookieStore != null){
                    if (mList != null && mList.size() > 0) {
                        botomText.setClickable(false);
                        creatDialog();
                    } else {
                        Toast.makeText(mContext, "暂时无法订阅,抱歉", Toast.LENGTH_SHORT)
                                .show();
                    }
                }else{
                    Intent intent = new Intent();
                    intent.setClass(mContext, LoginActivity.class);
                    intent.putExtra("isFinish", true);
                    mContext.startActivity(intent);
                }


                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        botomText = (TextView) findViewById(R.id.botom_text);
        pbar = (ProgressBar) findViewById(R.id.pbar);
        mwebView = (WebView) findViewById(R.id.mwebView);
        // JavaScript is enabled and may open windows, and file access is off. wcClient answers the
        // page's JS dialogs itself.
        mwebView.getSettings().setJavaScriptEnabled(true); // 支持js
        mwebView.getSettings().setAllowFileAccess(false);
        mwebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mwebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mwebView.setWebChromeClient(wcClient);
        mwebView.setWebViewClient(wClient);
        // The cookie update runs only when a cookie store exists, and it runs before the first
        // loadUrl, so whatever it sets is in place for that first page request.
        if(HttpClientHelper.cookieStore != null){
            Utils.setCookieUpdate(mContext);
        }
        mwebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown = false;
        // Back returns true only when it stepped back in the WebView. Otherwise it closes the
        // screen and returns false. Every other key also returns false without calling the
        // superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mwebView.canGoBack()) {
            mwebView.goBack();
            isKeyDown = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK)
            finish();
        return isKeyDown;
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.win_left_icon).setOnClickListener(this);
        botomText.setOnClickListener(this);
    }

    /**
     * Builds a new picker each time from the current mList, with this activity as the item
     * listener, so a row tap lands in onItemClick. The dialog ignores back and outside touches, so
     * it can only be left by a row tap or the 取消 button.
     */
    private void creatDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View popoView = getLayoutInflater().inflate(R.layout.detail_member_list, null);

        ListView mlistView = (ListView) popoView.findViewById(R.id.mlistview);

        MemberListAdapter adapter = new MemberListAdapter(mContext, mList);
        mlistView.setAdapter(adapter);
        mlistView.setOnItemClickListener(this);

        builder.setView(popoView);
        // The positive slot carries the cancel label. It makes the bottom button clickable again
        // and closes the picker.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    botomText.setClickable(true);
                    dialog.dismiss();
                }
            }
        });
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shown when the purchase reply has errorCode -3. object is the reply's "object" string and is
     * passed on unchanged as the "money" extra. The recharge action opens RechargeActivity with
     * money, svcId, pmoId and type "member". 知道了 only closes the dialog.
     */
    private void noMoneyDialog(String object,String msg,final String pmoId,final String svcId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        final String money = object;
        builder.setPositiveButton("去充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Intent intent = new Intent();
                intent.putExtra("money", money);
                intent.putExtra("svcId", svcId);
                intent.putExtra("pmoId",pmoId);
                intent.putExtra("type", "member");
                intent.setClass(mContext, RechargeActivity.class);
                startActivity(intent);
            }
        });
        builder.show();
    }

    /**
     * Cancelling by the button or by back makes the bottom button clickable again. 确定 leaves it
     * disabled until the reply to bugSer arrives.
     */
    private void sureDialog(final String svcId, final String pmoId, String price) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("本次订阅仅需" + price + "云币，确定订阅？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                botomText.setClickable(true);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                botomText.setClickable(true);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                bugSer(svcId, pmoId);
            }
        });
        builder.show();
    }

    /**
     * 获取VIP套餐
     */
    private void getServer(){
        // Requests the packages for this svcId, restricted to pmoType android.
        List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
        requestparms.add(new BasicNameValuePair("svcId", svcId));
        requestparms.add(new BasicNameValuePair("pmoType","android"));

        AsyncTaskMethodUtil.DataCallBackErrorMessageListener mDataCallBackErrorMessageListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

            @Override
            public void dataCallBack(Object result, String errorMessage) {
                // mList is emptied first, so a failed or empty reply leaves no stale packages for
                // the picker.
                mList.clear();
                if (result != null && !"".equals(result)) {
                    MemberServerExample memberServerExample = (MemberServerExample) result;
                    if (memberServerExample != null &&memberServerExample.getObject()!=null ) {
                        // The bottom button shows only when the reply holds at least one package.
                        // An empty or missing package list hides it.
                        if(memberServerExample.getObject()!=null&&memberServerExample.getObject().size()> 0){
                            botomText.setVisibility(View.VISIBLE);
                        }else{
                            botomText.setVisibility(View.GONE);
                        }
                        mList.addAll(memberServerExample.getObject());
                    }else{
                        botomText.setVisibility(View.GONE);
                    }
                } else {
                    // With no result, the button is hidden and the message is toasted, unless the
                    // message is the empty string; in that case nothing on screen changes.
                    if (!"".equals(errorMessage)) {
                        botomText.setVisibility(View.GONE);
                        Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        };
        AsyncTaskMethodUtil.getInstances(mContext).findSalesPmoList(mContext,
                requestparms, mDataCallBackErrorMessageListener);
    }

    /**
     * 支付服务包
     */
    private void bugSer(final String svcId,final String pmoId){
        // Sends the svcId and pmoId of the package picked in the confirmation dialog.
        List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
        requestparms.add(new BasicNameValuePair("svcId", svcId));
        requestparms.add(new BasicNameValuePair("pmoId", pmoId));
        AsyncTaskMethodUtil.DataCallBackListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackListener() {

            @Override
            public void dataCallBack(Object result) {
                try {
                    // This runs first inside the try, so every reply frees the bottom button,
                    // including one that fails to parse.
                    botomText.setClickable(true);
                    // An empty reply is treated as a failed purchase.
                    if (!TextUtils.isEmpty((String) result)) {
                        String resultSt = (String)result;
                        JSONObject jsonObject = new JSONObject(resultSt);
                        // The reply must hold errorCode and errorMessage. A missing key makes
                        // getInt or getString throw JSONException, which reaches the catch below
                        // and shows the failure toast.
                        int code = jsonObject.getInt("errorCode");
                        String errorMessage = jsonObject.getString("errorMessage");
                        // Any non-empty server message is toasted before the code is acted on, so
                        // a success shows both that message and 订阅成功.
                        if (!TextUtils.isEmpty(errorMessage)) {
                            Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT)
                                    .show();
                        }
                        // Code 0 closes this screen. Code -999 opens login with isFinish. Code -3
                        // shows the recharge prompt. Any other code only shows the message. For
                        // example, {"errorCode":-3,"errorMessage":"m","object":"12"} toasts m and
                        // then offers recharge with money "12".
                        if (code == 0) {
                            Toast.makeText(mContext, "订阅成功", Toast.LENGTH_SHORT)
                                    .show();
                            finish();
                        }else if(code ==-999 ){
                            Intent intent = new Intent();
                            intent.setClass(mContext, LoginActivity.class);
                            intent.putExtra("isFinish", true);
                            mContext.startActivity(intent);

                        }else if(code ==-3){
                            noMoneyDialog(jsonObject.getString("object"),errorMessage,pmoId,svcId);
                        }



                    }else{
                        Toast.makeText(mContext, "购买服务失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "购买服务失败", Toast.LENGTH_SHORT)
                            .show();
                }


            }
        };
        AsyncTaskMethodUtil.getInstances(mContext).bugSer(mContext, requestparms, dataCallBackListener);
    }



    /**
     * Page JS dialogs never appear. alert is confirmed at once, and confirm and prompt are
     * cancelled, so scripts get false from confirm and null from prompt.
     */
    private WebChromeClient wcClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            result.cancel();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            // Each progress step is shown on the bar. At 100 the bar is hidden, and nothing here
            // shows it again on later loads.
            pbar.setProgress(progress);
            pbar.postInvalidate();
            if (pbar != null && progress == 100) {
                pbar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };
    /**
     * Every link loads inside this same WebView instead of being handed to another app.
     */
    private WebViewClient wClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A load error stops the current load after the default handling.
            view.stopLoading();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any TLS certificate error cancels the load instead of proceeding.
            handler.cancel();
        }
    };
}
