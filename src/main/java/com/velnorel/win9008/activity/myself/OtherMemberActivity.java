/*
 * Shows an information screen whose links lead out of the app: the phone text and the phone button
 * open the dialer with a number taken from string resources, and the two text links and the icon
 * open a fixed web page. onCreate sets the layout and title, then calls initViews before
 * initEvents, because initEvents attaches the click listener to the views that initViews looks up.
 */
package com.velnorel.win9008.activity.myself;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragmentActivity;

/**
 * 其他渠道会员
 *
 */
public class OtherMemberActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private TextView phone;
	private TextView text2;
	private TextView text3;
	private ImageView jinruicon;
	private ImageView phoneBtn;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_member_activity);
		// Kept so that onClick can start the dialer and browser intents from this activity.
		mContext = this;
		initTitle(R.string.other_member, 0, -1, -1);
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone:
		case R.id.phone_btn:
			// ACTION_DIAL with a tel: URI only opens the dialer with the number filled in; the
			// user still has to press call.
			Uri uri = Uri.parse("tel:"+ getResources().getString(R.string.phone_member));
			Intent intent3 = new Intent(Intent.ACTION_DIAL,uri);
			mContext.startActivity(intent3);
			break;
		case R.id.text2:
		case R.id.text3:
		case R.id.jinru_icon:
			// Both text links and the icon share one browser intent, so changing the page address
			// here changes it for all three.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse("http://shop.example/");
			intent.setData(content_url);
			mContext.startActivity(intent);
			break;
		}
	}

	@Override
	protected void initViews() {
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		// Underlines the link-like texts; setFlags replaces the paint's whole flag set with this
		// single flag.
		text3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		phone = (TextView) findViewById(R.id.phone);
		phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		jinruicon = (ImageView) findViewById(R.id.jinru_icon);
		phoneBtn = (ImageView) findViewById(R.id.phone_btn);
		text2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	@Override
	protected void initEvents() {
		text2.setOnClickListener(this);
		text3.setOnClickListener(this);
		jinruicon.setOnClickListener(this);
		phoneBtn.setOnClickListener(this);
		phone.setOnClickListener(this);
	}

}
