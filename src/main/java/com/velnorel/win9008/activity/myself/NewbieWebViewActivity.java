package com.velnorel.win9008.activity.myself;

import com.velnorel.win9008.activity.portfolio.AboutWebViewActivity;

/**
 * 新手指南、协议等网页：与AboutWebViewActivity相同，地址取extra "url"，标题取extra "title"。
 */
public class NewbieWebViewActivity extends AboutWebViewActivity {
}
