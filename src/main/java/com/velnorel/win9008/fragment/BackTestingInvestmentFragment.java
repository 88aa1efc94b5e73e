/*
 * Shows the investment strategies for a back test and records the one the user picks. onCreate
 * requests the list asynchronously; when it arrives, the saved choice in the local cache is
 * restored through setInvestment, or the first entry becomes the default through upDateInvestment.
 * Each entry's required level is compared with the member tier read from HttpClientHelper when the
 * view is built; a permitted tap marks the entry, caches its id as "id," and hides the fragment,
 * while a refused tap shows an upgrade dialog. An entry's index of 1 marks it as chosen.
 */
package com.velnorel.win9008.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.assess.BackTestingActivity;
import com.velnorel.win9008.activity.portfolio.InvestmentWebActivity;
import com.velnorel.win9008.adapter.InvestmentAdapter;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.Investment;
import com.velnorel.win9008.entity.WhactinvestmentList;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class BackTestingInvestmentFragment extends BaseFragment implements
		View.OnClickListener {

	private BackTestingActivity mActivity;
	private ImageView win_left_icon;
	private ImageView next;
	private ListView inves_listView;
	public List<Investment> investemntList = new ArrayList<Investment>();
	private InvestmentAdapter adapter;
	public String investmentName = "";
	private String accVipLevel;
	/**
	 * Member tier as a number comparable with each entry's getLevel(): 0 for basic, 1 for gold, 2
	 * for any other value, null included.
	 */
	private int level;
	public int rblId;
	private SharePreferenceUtil share;
	public String rblIds;

	public BackTestingInvestmentFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (BackTestingActivity) getActivity();
		share = new SharePreferenceUtil(mActivity, "win9008LocalCache");
		getRebalancerList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_investment_style,
				container, false);
		win_left_icon = (ImageView) view.findViewById(R.id.win_left_icon);
		next = (ImageView) view.findViewById(R.id.next);
		inves_listView = (ListView) view.findViewById(R.id.inves_listView);
		adapter = new InvestmentAdapter(investemntList, mActivity);
		inves_listView.setAdapter(adapter);
		win_left_icon.setOnClickListener(this);
		next.setOnClickListener(this);

		accVipLevel = HttpClientHelper.accVipLevel;

		if ("MEM_BASIC".equals(accVipLevel)) {
			level = 0;
		} else if ("MEM_GOLD".equals(accVipLevel)) {
			level = 1;
		} else {
			level = 2;
		}

		inves_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Example: a gold member at level 1 may pick entries of level 0 or 1, while an
				// entry of level 2 opens the upgrade dialog instead.
				if (level >= investemntList.get(position).getLevel()) {
					investmentName = investemntList.get(position)
							.getRblDisplayName();
					rblIds = investemntList.get(position).getRblTypeCode();
					rblId = investemntList.get(position).getRblId();
					// Stored with a trailing comma, so id 7 becomes "7,"; setInvestment splits on
					// the comma and parses the first part, so the two formats must stay in step.
					share.setRbIds(rblId + ",");
					updateView( investmentName);
					updateData();
				} else {
					createDialog();
				}
			}
		});
		return view;
	}

	/**设置投资策略
	 * @param ids
	 */
	public void setInvestment(String ids) {
		// Only the first comma-separated id is used: "12,34" selects 12. An empty or non-numeric
		// first part makes parseInt throw NumberFormatException.
		rblId = Integer.parseInt(ids.split(",")[0]);
		if (investemntList != null && investemntList.size() > 0) {
			for (int i = 0; i < investemntList.size(); i++) {
					// If no entry has that id, every entry gets index 0 and investmentName and
					// rblIds keep their previous values.
					if (rblId == investemntList.get(i).getRblId()) {
						investemntList.get(i).setIndex(1);
						investmentName = investemntList.get(i).getRblDisplayName();
						rblIds = investemntList.get(i).getRblTypeCode();
					} else {
						investemntList.get(i).setIndex(0);
					}
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	/**更新listview的单选标识
	 * @param displayName
	 */
	private void updateView(String displayName){
		for (int i = 0; i < investemntList.size(); i++) {
			if (displayName.equals(investemntList.get(i)
					.getRblDisplayName())) {
				investemntList.get(i).setIndex(1);
			} else {
				investemntList.get(i).setIndex(2);
			}
		}
		
		adapter.notifyDataSetChanged();
	}
	
	/** 钻石会员升级提示
	 * 
	 */
	private void createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("提示");
		builder.setMessage("你还不是钻石会员，升级会员就可以使用了");
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			updateData();
			break;
		case R.id.next:
			Intent intent = new Intent();
			intent.setClass(mActivity, InvestmentWebActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Hides the fragment and closes the keyboard, then calls updateInvestment on the activity;
	 * both the back button and a permitted tap come through here.
	 */
	public void updateData() {
		getFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
				.hide(this).commit();

		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(win_left_icon.getWindowToken(), 0);
		mActivity.updateInvestment();
	}

	/**
	 * 设置默认策略（列表第一项）
	 */
	public void upDateInvestment() {
		if (investemntList != null && investemntList.size() > 0) {
			for (int i = 0; i < investemntList.size(); i++) {
				// The first pass marks entry 0 and leaves the loop, so the other entries keep
				// whatever index they already had.
				if(i==0){
					investemntList.get(0).setIndex(1);
					break;
				}
				investemntList.get(0).setIndex(0);
			}
			rblIds = investemntList.get(0).getRblTypeCode();
			rblId = investemntList.get(0).getRblId();
			share.setRbIds(rblId + ",");//通过share传递策略id
			investmentName = investemntList.get(0).getRblDisplayName();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取投资策略的信息
	 */
	private void getRebalancerList() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();

		// The request carries no parameters; the list comes back through the callback below.
		AsyncTaskMethodUtil.getInstances(mActivity).getRebalancerList(mActivity,
				requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

					@Override
					public void dataCallBack(Object object, String errorMessage) {

						// A null result changes nothing, whatever errorMessage holds. A non-null
						// result with an empty list leaves the current entries in place but still
						// runs the activity's updateData and the adapter refresh.
						if (object != null) {
							WhactinvestmentList taskList = (WhactinvestmentList) object;
							if (taskList != null
									&& taskList.getObject() != null
									&& taskList.getObject().size() > 0) {
								investemntList.clear();
								investemntList.addAll(taskList.getObject());
								
								// A non-empty cached id string restores the earlier choice; an
								// empty one falls back to the first entry.
								if (!"".equals(share.getRbIds())) {
									setInvestment(share.getRbIds());
								} else {
									upDateInvestment();
								}
							}
							mActivity.updateData();
							adapter.setData(investemntList);
						}
					}
				});
	}

}
