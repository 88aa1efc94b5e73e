/*
 * Screen where the user enters a virtual capital amount and creates a portfolio from it. The
 * submit button validates the text with check, scales it and starts CreateMotifTask with SYSTEM as
 * its last argument, while the back button only finishes the activity.
 */
package com.velnorel.win9008.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.task.CreateMotifTask;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.StringUtils;

/**
 * 懒人模拟炒股界面
 */
public class LazyStocksActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private LinearLayout backBtn;
	private Button btn_submit;//确定按钮
	private EditText et_sum;//组合虚拟资金

	private SharePreferenceUtil share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lazy_stocks_activity);
		share = new SharePreferenceUtil(LazyStocksActivity.this, "win9008LocalCache");

		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		et_sum = (EditText) findViewById(R.id.et_sum);
		
		
	}

	@Override
	protected void initEvents() {
		backBtn.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.btn_submit:
			if(check()){
				// 输入单位为万元
				float sum = Float.parseFloat(et_sum.getText().toString())*10000;
				new CreateMotifTask(LazyStocksActivity.this, null, sum, null, "SYSTEM").execute();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Empty text is checked before parsing, thanks to short-circuit order. Zero and negatives are
	 * rejected. Non-numeric text is treated as zero and rejected as well.
	 */
	private boolean check() {
		// The toast text speaks of values below 0, but an amount of exactly 0 is rejected too.
		boolean value = false;
		
		if(et_sum.getText()==null||et_sum.getText().toString().equals("")||StringUtils.getStringToFloat(et_sum.getText().toString())<=0){
			et_sum.requestFocus();
			Toast.makeText(LazyStocksActivity.this, "可用资金不能小于0", Toast.LENGTH_SHORT).show();
		}else{
			value = true;
		}
		
		return value;
	}

}
