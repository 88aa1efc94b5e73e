/*
 * Shows a page from the app server in a WebView, with JavaScript on and every link opened inside
 * the same view. Both the hardware back key and the title bar's left icon step back through the
 * page history first. The screen closes only when no earlier page remains.
 */
package com.velnorel.win9008.activity.portfolio;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragmentActivity;

/**
 * 机器人介绍
 */
public class RobotInTrodAct extends BaseFragmentActivity implements View.OnClickListener {

    private WebView wbRobot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.robot_introd);

        initTitle("机器人介绍", 0, -1, -1);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        wbRobot = (WebView) findViewById(R.id.wb_robot);
        findViewById(R.id.win_left_icon).setOnClickListener(this);
    }

    @Override
    protected void initEvents() {        
        wbRobot.getSettings().setJavaScriptEnabled(true); 
        wbRobot.requestFocus(); 
        wbRobot.setWebViewClient(new WebViewClient() { 
            @Override 
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon); 
            } 
 
            @Override 
            public void onPageFinished(WebView view, String url) { 
                // The view is set visible only once a page has finished loading.
                wbRobot.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url); 
            } 
 
            // Loading the URL here and returning true keeps each navigation inside this WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url) { 
                view.loadUrl(url); 
                return true; 
            } 
        }); 
        wbRobot.loadUrl(AppConfig.SERVER_HOST +"app/service/robot.html");	
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page when there is one and consumes the key; on the first page
        // it finishes the screen. Other keys return false without calling the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wbRobot.canGoBack()) { 
            wbRobot.goBack();    
            return true; 
        }else if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return false; 
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.win_left_icon:
            if (wbRobot.canGoBack()) {
                wbRobot.goBack();
            } else {
                finish();
            }
            break;
        default:
            break;
        }

    }

}
