/*
 * Shows a menu with three entries that lead to self-created plans, followed plans and a third plan
 * list. A tap on an entry opens its activity when HttpClientHelper.accId is non-empty, or the
 * login screen otherwise, and this screen finishes in both cases. If a cookie store exists at
 * creation, a request fetches the three counts and appends each one in parentheses to its entry's
 * label.
 */
package com.velnorel.win9008.activity.portfolio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.MyCreatPlanActivity;
import com.velnorel.win9008.activity.myself.MyFollowPlanActivity;
import com.velnorel.win9008.activity.myself.MyReleaseActivity;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.IndexExample;
import com.velnorel.win9008.entity.IndexObject;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class MyPortActivity extends BaseFragmentActivity implements View.OnClickListener{
	private Context mContext;
	private TextView zijianText;
	private TextView gensuizuheText;
	private TextView jietaojihuaText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or the window rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_port);
		mContext = MyPortActivity.this;
		findViewById(R.id.zijian_layout).setOnClickListener(this);
		findViewById(R.id.gensuizuhe_layout).setOnClickListener(this);
		findViewById(R.id.jietaojihua_layout).setOnClickListener(this);
		findViewById(R.id.tv_top).setOnClickListener(this);
		findViewById(R.id.tv_button).setOnClickListener(this);
		zijianText=(TextView)findViewById(R.id.zijian_text);
		gensuizuheText=(TextView)findViewById(R.id.gensuizuhe_text);
		jietaojihuaText=(TextView)findViewById(R.id.jietaojihua_text);
		
		// Counts are requested only when HttpClientHelper.cookieStore is set; otherwise the labels
		// keep their layout text.
		if(HttpClientHelper.cookieStore!=null) {
			getIndexPageInfo();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Falls through to tv_button, so both views just close the screen.
		case R.id.tv_top:
			
		case R.id.tv_button:
			finish();
			break;
		case R.id.zijian_layout:
			// An empty or null account id sends the user to login with isFinish set to true.
			if (TextUtils.isEmpty(HttpClientHelper.accId)) {
				intent.setClass(mContext, LoginActivity.class);
				intent.putExtra("isFinish", true);
				mContext.startActivity(intent);
			}else {
				intent.setClass(mContext, MyCreatPlanActivity.class) ;
				startActivity(intent);
			}
			// finish runs on both branches, so the menu closes after it launches the next screen.
			finish();
			break;
		case R.id.gensuizuhe_layout:
			if (TextUtils.isEmpty(HttpClientHelper.accId)) {
				intent.setClass(mContext, LoginActivity.class);
				intent.putExtra("isFinish", true);
				mContext.startActivity(intent);
			}else {
				intent.setClass(mContext, MyFollowPlanActivity.class) ;
				startActivity(intent);
			}
			finish();
			break;
		case R.id.jietaojihua_layout:
			if (TextUtils.isEmpty(HttpClientHelper.accId)) {
				intent.setClass(mContext, LoginActivity.class);
				intent.putExtra("isFinish", true);
				mContext.startActivity(intent);
			}else {
				intent.setClass(mContext, MyReleaseActivity.class) ;
				// Unlike the other two entries, this one starts with startActivityForResult and
				// request code 1001.
				startActivityForResult(intent, 1001);
			}
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void initViews() {
		
	}
	@Override
	protected void initEvents() {
		
	}

	/**
	 * Sends an empty parameter list; the callback fills in the three labels.
	 */
	public void getIndexPageInfo() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result,String errorMessage) {
				if (result != null){
					IndexObject indexObject=((IndexExample)result).getObject();
					// A null count leaves the plain label; a count of 5 gives the label, two
					// spaces and "(5)".
					zijianText.setText(indexObject.getCrtPlanCount()==null?getResources().getString(R.string.fragment_myodds_self_portfolio):getResources().getString(R.string.fragment_myodds_self_portfolio)+"  ("+indexObject.getCrtPlanCount()+")");
					gensuizuheText.setText(indexObject.getFollowPlnCount()==null?getResources().getString(R.string.fragment_myodds_follow_portfolio):getResources().getString(R.string.fragment_myodds_follow_portfolio)+"  ("+indexObject.getFollowPlnCount()+")");
					jietaojihuaText.setText(indexObject.getRevivePlanCount()==null?getResources().getString(R.string.protfo_text3):getResources().getString(R.string.protfo_text3)+"  ("+indexObject.getRevivePlanCount()+")");
					
				} else {
					// A failed request shows a toast unless the error message is empty.
					if(!"".equals(errorMessage)){
	        			Toast.makeText(mContext,errorMessage, Toast.LENGTH_SHORT).show();
	        		}
				}
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).getIndexPlanMsg(mContext, requestparms, dataCallBackListener);
	}
	
}
