/*
 * Shows a consultant's profile for the account given by the "accId" extra and lets each of five
 * text sections be edited. On every onResume, getConsultant reloads the profile, fills the number
 * and institution fields, and shows a no-data label for each empty section. Tapping a section row
 * opens UpdateInvertActivity with a section index, the account and the current text. Rows do
 * nothing until a profile has loaded, and nothing is requested when accId is missing.
 */
package com.velnorel.win9008.activity.release;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.Consultant;
import com.velnorel.win9008.entity.ConsultantInfo;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApplyInverteActivity  extends BaseFragmentActivity implements View.OnClickListener {

	private RelativeLayout ideaLayout, advanteLayout, 
    experienceLayout,honorLayout,fieldLayout;
	/**
	 * Last profile returned by the server; it stays null until the first successful load, and
	 * every row click is gated on it.
	 */
	private Consultant mConsultant;
	/**
	 * Set to -1 when the launching intent has no "accId" extra; that value disables both loading
	 * and editing.
	 */
	private int accId;
	/**
	 * Application context, used both for the request and as the source for the edit intents'
	 * class.
	 */
	private Context mContext;
	private TextView tvConstantNo,tvQuanshang,tvExperience,tvAdvantage,
    tvField,tvIdea,tvHonor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_invert);
		this.initTitle(R.string.mysetting_apply_adviser, 0, -1, -1);
		mContext = getApplicationContext();
		accId = getIntent().getIntExtra("accId", -1);
		initViews();
		initEvents();
		
	}

	
	@Override
	protected void initViews() {
		ideaLayout = (RelativeLayout) findViewById(R.id.relate_idea);
		advanteLayout = (RelativeLayout) findViewById(R.id.relate_advantage);
		experienceLayout = (RelativeLayout) findViewById(R.id.relate_experience);
		honorLayout = (RelativeLayout) findViewById(R.id.relate_honor);
		fieldLayout = (RelativeLayout) findViewById(R.id.relate_field);
		
		tvConstantNo = (TextView) findViewById(R.id.tv_constantno);
		tvQuanshang = (TextView) findViewById(R.id.tv_security);
		tvExperience = (TextView) findViewById(R.id.tv_experience);
		tvAdvantage = (TextView) findViewById(R.id.tv_advantage_nodata);
		tvField = (TextView) findViewById(R.id.tv_field_nodata);
		tvIdea = (TextView) findViewById(R.id.tv_idea_nodata);
		tvHonor = (TextView) findViewById(R.id.tv_honor_nodata);
		
		
	}

	
	@Override
	protected void initEvents() {
		ideaLayout.setOnClickListener(this);
		advanteLayout.setOnClickListener(this);
		experienceLayout.setOnClickListener(this);
		honorLayout.setOnClickListener(this);
		fieldLayout.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		// Section index sent to UpdateInvertActivity is 1 for idea, 2 for advantage, 3 for field,
		// 4 for honor and 5 for experience. Each is paired with the matching getter on mConsultant
		// as "content".
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.relate_idea:  //投资理念
			// Both checks must pass, so a tap before the first callback sets mConsultant is
			// ignored.
			if(accId != -1 && mConsultant != null){
				intent.setClass(mContext, UpdateInvertActivity.class);
				intent.putExtra("index", 1);
				intent.putExtra("accId", accId);
				intent.putExtra("content", mConsultant.getCrtInvetmentIdea());
				startActivity(intent);
			}
			break;
		case R.id.relate_advantage: //个人优势
			if(accId != -1 && mConsultant != null){
				intent.setClass(mContext, UpdateInvertActivity.class);
				intent.putExtra("index", 2);
				intent.putExtra("accId", accId);
				intent.putExtra("content", mConsultant.getCrtAdvandge());
				startActivity(intent);
			}
			break;
		case R.id.relate_field:  //从业领域 
			if(accId != -1 && mConsultant != null){
				intent.setClass(mContext, UpdateInvertActivity.class);
				intent.putExtra("index", 3);
				intent.putExtra("accId", accId);
				intent.putExtra("content", mConsultant.getCrtField());
				startActivity(intent);
			}
			break;
		case R.id.relate_honor:  //个人荣誉 
			if(accId != -1 && mConsultant != null){
				intent.setClass(mContext, UpdateInvertActivity.class);
				intent.putExtra("index", 4);
				intent.putExtra("accId", accId);
				intent.putExtra("content", mConsultant.getCrtHonor());
				startActivity(intent);
			}
			break;
		case R.id.relate_experience: //从业经历
			if(accId != -1 && mConsultant != null){
				intent.setClass(mContext, UpdateInvertActivity.class);
				intent.putExtra("index", 5);
				intent.putExtra("accId", accId);
				intent.putExtra("content", mConsultant.getCrtExp());
				startActivity(intent);
			}
			break;
		}
		
	}

	@Override
	public void onResume() {
		// Reloading on every resume, not only in onCreate, means the profile is fetched again each
		// time the screen returns to the foreground, such as after the edit screen closes.
		super.onResume();
		getConsultant();
	}
	
	
	private void getConsultant() {
		
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
        // With accId at -1 no request is made and the screen keeps its layout defaults.
        if(accId != -1){
        	requestparms.add(new BasicNameValuePair("accId", accId+""));
        	AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

    			@Override
    			public void dataCallBack(Object result, String errorMessage) {
    				// A null result or a null object leaves the fields and mConsultant as they
    				// were.
    				if(result != null){
    					ConsultantInfo mConsultantInfo = (ConsultantInfo) result;
    					if(mConsultantInfo.getObject() != null){
    						mConsultant = mConsultantInfo.getObject();
    						tvConstantNo.setText(mConsultant.getCrtNo());
    						tvQuanshang.setText(mConsultant.getInsName());
    						
    						// Each no-data label is the inverse of its section. It is visible when
    						// the text is null or empty, both of which TextUtils.isEmpty treats as
    						// empty, and hidden otherwise.
    						if(TextUtils.isEmpty(mConsultant.getCrtExp())){
    							tvExperience.setVisibility(View.VISIBLE);
    						}else{
    							tvExperience.setVisibility(View.GONE);
    						}
    						
    						if(TextUtils.isEmpty(mConsultant.getCrtAdvandge())){
    							tvAdvantage.setVisibility(View.VISIBLE);
    						}else{
    							tvAdvantage.setVisibility(View.GONE);
    						}
    						
    						if(TextUtils.isEmpty(mConsultant.getCrtField())){
    							tvField.setVisibility(View.VISIBLE);
    						}else{
    							tvField.setVisibility(View.GONE);
    						}
    						
    						if(TextUtils.isEmpty(mConsultant.getCrtHonor())){
    							tvHonor.setVisibility(View.VISIBLE);
    						}else{
    							tvHonor.setVisibility(View.GONE);
    						}
    						
    						if(TextUtils.isEmpty(mConsultant.getCrtInvetmentIdea())){
    							tvIdea.setVisibility(View.VISIBLE);
    						}else{
    							tvIdea.setVisibility(View.GONE);
    						}
    							
     					}
    					
    				}
    			}
    		};
    		// The callback receives the ConsultantInfo response and is the only place that sets
    		// mConsultant.
    		AsyncTaskMethodUtil.getInstances(mContext).getConsultant(mContext, requestparms, dataCallBackListener);
        }
        
        
		
	}
	
}
