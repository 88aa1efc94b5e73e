/*
 * Lists the user's VIP services and opens the purchase page for paid ones. onCreate sets up the
 * list and its listeners, then either requests the membership level or sends the user to login
 * when there is no cookie store. onResume reloads the service list each time the screen appears,
 * refills listData in place and pushes it to the adapter. Tapping a row that has a positive price
 * and a service id opens MemberBuyActivity with that row's name, id and URL. The right title icon
 * opens MyMemberActivity.
 */
package com.velnorel.win9008.activity.myself;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.adapter.MenberListAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.GetLevelExample;
import com.velnorel.win9008.entity.VipResult;
import com.velnorel.win9008.entity.VipResultList;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 会员列表
 */
public class MyMembeListrActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Context mContext;
	private ListView memberList;
	private MenberListAdapter mMenberAdapter;
	private List<VipResult> listData;
	private SharePreferenceUtil share;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_member_list);
		mContext = MyMembeListrActivity.this;
		initViews();
		initEvents();
		listData = new ArrayList<VipResult>();
		getuSerlevel();
		share = new SharePreferenceUtil(mContext, "win9008LocalCache");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so the list is refreshed
		// after returning from a purchase.
		getMyVipList();
	}

	/**
	 * 判断是否是会员
     */
	private void getuSerlevel(){
		// Logged in means a non-null shared cookie store. Without one, login opens with isFinish
		// set. Both paths end in initData; on the logged-in path it runs after the reply arrives.
		if(HttpClientHelper.cookieStore != null){
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

				@Override
				public void dataCallBack(Object result, String errorMessage) {
					if (result != null && !"".equals(result)) {
						GetLevelExample mResultList = (GetLevelExample) result;
					} else {
						// A missing result toasts the server message unless that message is the
						// empty string.
						if (!"".equals(errorMessage)) {
							Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
						}
					}
					initData();
				}
			};
			AsyncTaskMethodUtil.getInstances(mContext).getuSerlevel(mContext, requestparms, dataCallBackListener);
		}else{
			Intent intent = new Intent();
			intent.setClass(mContext, LoginActivity.class);
			intent.putExtra("isFinish", true);
			mContext.startActivity(intent);
			initData();
		}



	}
	/**
	 * 我的服务&我的VIP列表
	 */
	private void getMyVipList() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result, String errorMessage) {
				// A reply counts only when it is non-null, non-empty as text and not equal to the
				// string "null".
				if (result != null && !"".equals("" + result)
						&& !"null".equals(result)) {
					VipResultList mResultList = (VipResultList) result;
					if (mResultList != null) {
						if (listData != null) {
							// The same listData object is cleared and refilled, so the adapter
							// receives the current rows through setData.
							listData.clear();
							listData.addAll(mResultList.getObject());
						}
						if (mMenberAdapter != null) {
							mMenberAdapter.setData(listData);
						}
					}
				}
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).getMyServiceList(mContext, requestparms, dataCallBackListener);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		// The right title icon opens MyMemberActivity on top of this list.
		case R.id.win_right_icon:
			Intent intent = new Intent();
			intent.setClass(mContext, MyMemberActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	protected void initViews() {
		memberList = (ListView) findViewById(R.id.member_list);
		mMenberAdapter = new MenberListAdapter(mContext, listData);
		memberList.setAdapter(mMenberAdapter);
	}

	private void initData(){

	}

	@Override
	protected void initEvents() {
		findViewById(R.id.win_left_icon).setOnClickListener(this);
		findViewById(R.id.win_right_icon).setOnClickListener(this);
		memberList.setOnItemClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VipResult vipResult = (VipResult)parent.getItemAtPosition(position);
		// Only rows whose price is positive after intValue react to a tap; a price of 0 or null
		// does nothing. A price of 30 with svcId 7 sends svcId "7" to MemberBuyActivity.
		if(vipResult.getSvcPrice()!=null&&vipResult.getSvcPrice().intValue()>0){
			// null is already ruled out, so this check only catches an empty text form of the id,
			// which then shows the error toast.
			if(vipResult.getSvcId()!=null&&!TextUtils.isEmpty(""+vipResult.getSvcId())){
				Intent intent = new Intent();
				intent.setClass(mContext, MemberBuyActivity.class);
				intent.putExtra("name",vipResult.getSvcName());
				// The id is sent as a string because MemberBuyActivity reads it with
				// getStringExtra.
				intent.putExtra("svcId", "" + vipResult.getSvcId());
				intent.putExtra("url", vipResult.getSvcUrl());
				mContext.startActivity(intent);
			}else{
				Toast.makeText(mContext, "服务有误,无法查看详情", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
