/*
 * Screen where the user names a manually built combination: the name is stripped of disallowed
 * characters, checked against a byte-length limit, then checked by the server, and on acceptance
 * the name and starting amount go to CreateCombinationSwicthActivity. The soft keyboard is opened
 * 100 ms after the views are set up. The amount comes from the launching intent and is passed on
 * unchanged.
 */
package com.velnorel.win9008.activity.portfolio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
 * 手动 输入计划名称
 */
public class CreateCombinationNameActivity extends BaseFragmentActivity implements View.OnClickListener {

	private EditText cteate_name;
	private Context mContext;
	private ImageView win_left_icon;
	private ImageView next;

	private String name = "";
	private String money = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_conbination_two);
		mContext = this;
		initViews();
	}

	protected void initViews() {
		win_left_icon = (ImageView) findViewById(R.id.win_left_icon);
		next = (ImageView) findViewById(R.id.next);
		cteate_name = (EditText) findViewById(R.id.cteate_name);
		Handler mHandler = new Handler();
		 // 0.1秒后 弹出键盘 
		  mHandler.postDelayed(new Runnable() { 
		              public void run() { 
		            	  cteate_name.requestFocus(); 
		            	  ((InputMethodManager)
		            			  cteate_name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
		            			  .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
		             } 
		           }, 100);
		 
		initEvents();
	}

	protected void initEvents() {
		// May be null when the launching intent has no "money" extra; it is forwarded as is.
		money = getIntent().getStringExtra("money");
		win_left_icon.setOnClickListener(this);
		next.setOnClickListener(this);
		Logger.w("传过来的金额",money);
	}

	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.win_left_icon:
				finish();
				break;
			case R.id.next:
				name = cteate_name.getText().toString().trim();
				if (name != null && !name.equals("")) {
					// Keeps only ASCII letters, digits, underscore and CJK characters from U+4E00
					// to U+9FA5, e.g. "My Plan!" becomes "MyPlan". The cleaned text is written
					// back so the user sees what will be checked, and a name that becomes empty is
					// refused.
					String reg = "[^a-zA-Z0-9\u4E00-\u9FA5_]";
					name = name.replaceAll(reg, "");
					cteate_name.setText(name);
					if (name.equals("")) {
						Toast.makeText(this, "请输入组合名称", Toast.LENGTH_LONG).show();
						break;
					}
					// 汉字占两个字节
					try {
						// The limit is 16 GBK bytes, e.g. eight Chinese characters or sixteen
						// ASCII ones; "组合A" is 5 bytes and passes.
						if (name.getBytes("gbk").length > 16) {
							Toast.makeText(this, "组合名称过长", Toast.LENGTH_LONG).show();
						} else {
							checPlankName(name);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(this, "请输入组合名称", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
	}
	
	/**
	 * A result of 0 means the server accepted the name; isFromMyWatch is copied from this screen's
	 * own intent and defaults to false. Any other result shows errorMessage if it is not empty.
	 */
	private void checPlankName(final String name) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnDisplayName", name));
		AsyncTaskMethodUtil.getInstances(mContext).checkPlanName(mContext, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result, String errorMessage) {
				if (result != null && (Integer) result == 0) {
					Intent intent = new Intent();						
					intent.putExtra("name", name);// 组合名
					intent.putExtra("money", money);//初始资金
					intent.putExtra("isFromMyWatch", getIntent().getBooleanExtra("isFromMyWatch", false));
					intent.setClass(mContext, CreateCombinationSwicthActivity.class);
					startActivity(intent);	
				} else {
					if (!"".equals(errorMessage)) {
						Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
					}
				}
				// Runs after either outcome and moves the cursor to the end of the name written
				// back during cleaning.
				cteate_name.setSelection(cteate_name.getText().length());
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
