/*
 * Shows a help page in a WebView, loading the address saved in the win9008LocalCache preferences;
 * the back button simply closes the activity.
 */
package com.velnorel.win9008.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.velnorel.win9008.R;
import com.velnorel.win9008.util.SharePreferenceUtil;

public class HelpPageActivity extends Activity {
	
	private WebView helpWebView;
	private LinearLayout backBtn;
	private SharePreferenceUtil share;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_page);
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		helpWebView = (WebView) findViewById(R.id.helpWebView);
		Log.i("getHelpPage", share.getHelpPage()+"---");
		
		// The address is read from preferences each time the activity is created, so the page
		// follows whatever value was last stored there.
		helpWebView.loadUrl(share.getHelpPage());
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HelpPageActivity.this.finish();				
			}
		});
	}
	

}
