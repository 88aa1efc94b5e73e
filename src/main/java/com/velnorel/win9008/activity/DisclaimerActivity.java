/*
 * Shows one of two server-hosted legal pages in a WebView, chosen by the int extra "url" from the
 * launching intent. A value of 1 loads the terms page with the terms title, and 2 loads the
 * privacy page with the privacy title. Any other value, including the -1 default when the extra is
 * absent, leaves the WebView blank and the title untouched. The back icon simply finishes the
 * activity.
 */
package com.velnorel.win9008.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.Utils;

public class DisclaimerActivity extends Activity {
	private ImageView bakckBtn;
	private TextView titleText;// 标题
	private WebView disclaimerWebView;// 免责声明或隐私声明
	private SharePreferenceUtil share;// sharePreferenceTool

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer);
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		disclaimerWebView = (WebView) this.findViewById(R.id.disclaimerWebView);
		// Cookie expiry is updated only when the shared HttpClientHelper cookie store has already
		// been created; otherwise this step is skipped.
		if (HttpClientHelper.cookieStore != null) {
			/** 异步方法方式cookies过期设置 */
			Utils.setCookieUpdate(this);
		}
		Intent intent = getIntent();
		// 获取意图的数据
		int url = intent.getIntExtra("url", -1);
		// The shared title bar's left icon is given the back drawable and serves as the back
		// button.
		bakckBtn = (ImageView) this.findViewById(R.id.win_left_icon);
		bakckBtn.setBackgroundResource(R.drawable.icon_back);
		titleText = (TextView) this.findViewById(R.id.win_title);
		if (url == 1) { // 点击了服务条款进来的
			titleText.setText(getResources().getString(R.string.regpage_txt_termstitle));
			// 加载url并显示
			disclaimerWebView.loadUrl(AppConfig.SERVER_HOST + "app/disclaimer.html");
		} else if (url == 2) {// 点击了隐私声明进来的
			disclaimerWebView.loadUrl(AppConfig.SERVER_HOST + "app/privacypolicy.html");
			titleText.setText(getResources().getString(R.string.regpage_txt_privacytitle));
		}
		bakckBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
