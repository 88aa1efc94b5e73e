/*
 * About screen that shows the app's version name, prefixed with "V", and a phone row that opens
 * the dialer with the number from the phone_member string.
 */
package com.velnorel.win9008.activity.myself;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.util.Utils;

/**
 * 关于我们
 * 
 */
public class MyNewVersionActivity extends BaseFragmentActivity implements View.OnClickListener {
	private LinearLayout phoneLayout;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_new_version);
		initTitle(R.string.mt_setting_about_win, 0, -1, -1);
		// Must be set before initViews, which passes mContext to Utils.getVersionName.
		mContext = this;
		initViews();
		initEvents();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_layout:
			Uri uri = Uri.parse("tel:" + getResources().getString(R.string.phone_member));
			// ACTION_DIAL only fills in the dialer. No call is placed until the user confirms.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(uri);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	protected void initViews() {
		// Makes the title bar transparent so the screen's background shows through.
		findViewById(R.id.win_title_view).setBackgroundColor(getResources().getColor(R.color.transparent));
		phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
		TextView versionNum = (TextView) findViewById(R.id.version_num);
		String version = Utils.getVersionName(mContext);
		versionNum.setText("V" + version);
	}
	@Override
	protected void initEvents() {
		phoneLayout.setOnClickListener(this);
	}

}
