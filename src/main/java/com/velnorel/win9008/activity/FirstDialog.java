/*
 * Shows a title-less prompt inviting the user to the lazy stock-trading screen, with its message
 * built from three string resources. Both buttons clear the application-wide isFirstRunMotif flag
 * on CustomApplication before closing. The go button also opens LazyStocksActivity with no extras,
 * so that screen uses its default title and the auto-plan request.
 */
package com.velnorel.win9008.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.CustomApplication;
import com.velnorel.win9008.util.SharePreferenceUtil;

/**
 * 懒人炒股弹出框
 *
 */
public class FirstDialog extends Activity implements View.OnClickListener{
	private Context mContext;
	private SharePreferenceUtil share;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.protfo_dialog);
		mContext = this;
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		TextView text = (TextView) findViewById(R.id.text);
		String str = null;
			// The middle resource is wrapped in a black font tag, so Html.fromHtml renders it
			// black between the other two parts.
			str = mContext.getResources().getString(R.string.protfo_text4) + 
					"<font color='#000000'>" +
						mContext.getResources().getString(R.string.protfo_text6) +
					"</font>" + mContext.getResources().getString(R.string.protfo_text5);
		text.setText(Html.fromHtml(str));
		findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**点击了懒人炒股不再提示 此时设置isFirstRunMotif = false*/
				((CustomApplication)getApplication()).isFirstRunMotif = false;
				FirstDialog.this.finish();
			}
		});
		findViewById(R.id.go_lanren).setOnClickListener(this);
		// An alpha of 150 out of 255 leaves the top layout's background partly see-through.
		findViewById(R.id.top_layout).getBackground().setAlpha(150);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_btn:
			finish();
			break;
		case R.id.go_lanren:
			// finish() only schedules the close, so the flag update and the start of
			// LazyStocksActivity below still run.
			finish();
			((CustomApplication)getApplication()).isFirstRunMotif = false;
			Intent intent = new Intent();
			intent.setClass(mContext, LazyStocksActivity.class);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}

}
