/*
 * Shows the current user's coin balance and links to recharge, coin details and, when the intent's
 * isConsultant extra is 1, an account-detail screen. onCreate reads that flag before initViews so
 * the account row's visibility can be set, and initEvents then routes the rows and the title's
 * right-hand text to onClick. The balance is fetched again in onResume, so it refreshes each time
 * the screen returns to the front.
 */
package com.velnorel.win9008.activity.myself;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *<p><b>功能描述：</b> 我的钱包</p>
 */
public class MyWalletActivity extends BaseFragmentActivity implements View.OnClickListener {
	private Context mContext;
	private RelativeLayout relateRecharge;
	private RelativeLayout relateAccount;
	private TextView relateMoney;
	private int isConsultant;//1 为专家,0为普通会员
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);
		mContext = this;
		initTitle(R.string.mywallet_title, 0, -1, -1);
		// If the extra is missing the value is 0, which hides the account row in initViews.
		isConsultant = getIntent().getIntExtra("isConsultant", 0);
		initViews();
		initEvents();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.relate_account_detail://专家的账号明细
			intent.setClass(mContext, ShouldChargeMoneyActivity.class);
			startActivity(intent);
			break;
		case R.id.relate_recharge_money://充值
			intent.setClass(mContext, RechargeActivity.class);
			startActivity(intent);
			break;
		// This id is the title bar's right-hand text, labelled and made visible in initEvents.
		case R.id.win_right_txt://云币明细
			intent.setClass(mContext, MyCloudCurrencyActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void initViews() {
		relateAccount = (RelativeLayout) findViewById(R.id.relate_account_detail);
		if(isConsultant==1){
			relateAccount.setVisibility(View.VISIBLE);
		}else{
			relateAccount.setVisibility(View.GONE);
		}
		relateRecharge = (RelativeLayout) findViewById(R.id.relate_recharge_money);
		relateMoney =  (TextView) findViewById(R.id.tv_total_money);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate means the balance updates after the user comes
		// back from the recharge screen.
		getYunbi();//获取云币
	}
	@Override
	protected void initEvents() {
		relateAccount.setOnClickListener(this);
		relateRecharge.setOnClickListener(this);
		tvRightTxt.setText(R.string.mymoney_detail);
		tvRightTxt.setVisibility(View.VISIBLE);
		tvRightTxt.setOnClickListener(this);
	}
	
	
	/**
	 * 获取当前用户所拥有的云币数量
	 */
	private void getYunbi(){
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		AsyncTaskMethodUtil.DataCallBackListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackListener() {
			@Override
			public void dataCallBack(Object result) {
				if(result != null){
					try {
						// The result is joined to an empty string to get its text. A body that is
						// not JSON or has no errorCode throws JSONException, which is only logged,
						// so the old balance stays on screen.
						JSONObject jsonObject = new JSONObject(result+"");
						int errcorcode = jsonObject.getInt("errorCode");
						if(errcorcode == 0){
							relateMoney.setText(jsonObject.getString("object"));
							// The balance is also stored in the static HttpClientHelper.accYunbi
							// field, which is shared across the app.
							HttpClientHelper.accYunbi=jsonObject.getString("object");
						}else if(errcorcode == -999){
							Intent intent=new Intent();
			                intent.setClass(mContext, LoginActivity.class);
			                intent.putExtra("isFinish", true);
			                mContext.startActivity(intent);
						}else{
							String msg = jsonObject.getString("errorMessage");
							if(!TextUtils.isEmpty(msg)){
								Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// A null result is treated as a network failure.
					Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
		};
		// The request carries no parameters.
		AsyncTaskMethodUtil.getInstances(this).getYunbi(this, requestparms, dataCallBackListener);
	}
	
}
