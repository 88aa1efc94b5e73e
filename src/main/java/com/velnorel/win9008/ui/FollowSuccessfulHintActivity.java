/*
 * Hint screen with one OK button, which opens the followed-topics list and closes this screen.
 */
package com.velnorel.win9008.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragmentActivity;

//跟随主题成功提示 界面
public class FollowSuccessfulHintActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Button btn_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follow_successful_hint_activity);
		// Views must be found before listeners are attached, because initEvents uses the btn_ok
		// that initViews assigns.
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		btn_ok = (Button) findViewById(R.id.btn_ok);
	}

	@Override
	protected void initEvents() {
		btn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//跳转到我跟随的主题列表
		case R.id.btn_ok:
			Intent intent = new Intent(this, MyMotifListActivity.class);
			startActivity(intent);
			// finish removes this hint from the back stack, so pressing Back on the list does not
			// return here.
			finish();
			break;
		}
	}
}
