/*
 * Lets the user pick an investment style from a list fetched once when the fragment is created.
 * The reply replaces the list contents and preselects the first entry. Tapping an entry is allowed
 * only when the user's membership level reaches the entry's level; otherwise an upgrade notice
 * appears. A permitted choice marks that entry, records its display name and type code in public
 * fields, hides the fragment and calls the activity's updateInvestment. The next button opens
 * InvestmentWebActivity instead.
 */
package com.velnorel.win9008.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.InvestmentWebActivity;
import com.velnorel.win9008.activity.warehouse.WareHouseOptActivity;
import com.velnorel.win9008.adapter.InvestmentAdapter;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.Investment;
import com.velnorel.win9008.entity.WhactinvestmentList;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.task.AsyncTaskMethodUtil.DataCallBackErrorMessageListener;
import com.velnorel.win9008.util.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class WareOperatingStyleFragment extends BaseFragment implements
		OnClickListener {
	private WareHouseOptActivity mActivity;
	private ImageView next;
	private ImageView win_left_icon;
	/**
	 * The adapter is built on this same list object, which the network callback clears and refills
	 * in place.
	 */
	public List<Investment> investemntList = new ArrayList<Investment>();
	private InvestmentAdapter adapter;
	public String investmentName = "";
	private ListView inves_listView;
	public String rblTypeCode;
	public int rblId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mActivity = (WareHouseOptActivity) getActivity();
		getRebalancerList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_investment_style,
				container, false);
		win_left_icon = (ImageView) v.findViewById(R.id.win_left_icon);
		next = (ImageView) v.findViewById(R.id.next);
		inves_listView = (ListView) v.findViewById(R.id.inves_listView);
		adapter = new InvestmentAdapter(investemntList, mActivity);
		inves_listView.setAdapter(adapter);
		win_left_icon.setOnClickListener(this);
		next.setOnClickListener(this);
		// Membership comes from a static field: MEM_BASIC maps to 0, MEM_GOLD to 1, and any other
		// value, null included, to 2.
		accVipLevel = HttpClientHelper.accVipLevel;
		if ("MEM_BASIC".equals(accVipLevel)) {
			level = 0;
		} else if ("MEM_GOLD".equals(accVipLevel)) {
			level = 1;
		} else {
			level = 2;
		}
		inves_listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A gold user (level 1) may choose entries of level 0 or 1; an entry of level 2
				// opens the notice instead.
				if (level >= investemntList.get(arg2).getLevel()) {
					investmentName = investemntList.get(arg2)
							.getRblDisplayName();
					rblTypeCode = investemntList.get(arg2).getRblTypeCode();
					// Marking goes by display name, so every entry that shares the chosen name is
					// marked.
					updateView(investmentName);
					updateData();
				} else {
					createDialog();
				}

			}
		});
		return v;
	}

	private String accVipLevel;
	private int level;

	/**
	 * Sets index 1 on entries whose display name equals str and 2 on all the others, then redraws,
	 * so a single selection relies on display names being distinct.
	 */
	private void updateView(String str) {
		for (int i = 0; i < investemntList.size(); i++) {
			if (str.equals(investemntList.get(i).getRblDisplayName())) {
				investemntList.get(i).setIndex(1);
			} else {
				investemntList.get(i).setIndex(2);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("提示");
		// The notice has one button that only dismisses it; the current choice stays as it was.
		builder.setMessage("你还不是钻石会员，升级会员就可以使用了");
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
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
	 * The fragment is hidden, not removed, so the list and its marks remain; the activity is told
	 * only after the keyboard is dismissed.
	 */
	public void updateData() {
		getFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.slide_in_left,
						R.anim.slide_out_right).hide(this).commit();
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(win_left_icon.getWindowToken(), 0);
		mActivity.updateInvestment();
	}

	/**
	 * Each loop pass repeats the same work on element 0. For any non-empty list, the net effect is
	 * that the first entry gets index 1 and supplies the name and type code, while the other
	 * entries keep their indexes.
	 */
	public void upDateInvestment() {
		if (investemntList != null && investemntList.size() > 0) {
			for (int i = 0; i < investemntList.size(); i++) {
				investemntList.get(0).setIndex(1);
				rblTypeCode = investemntList.get(0).getRblTypeCode();
				investmentName = investemntList.get(0)
						.getRblDisplayName();
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void getRebalancerList() {
		// The request carries no parameters.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		DataCallBackErrorMessageListener dataCallBackListener = new DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result, String errorMessage) {
				// A null result is dropped silently, error message included. An empty list keeps
				// the previous contents but still calls the activity's updateData and resets the
				// adapter data.
				if (result != null) {
					WhactinvestmentList whactinvestmentList = (WhactinvestmentList) result;
					if (whactinvestmentList != null
							&& whactinvestmentList.getObject() != null
							&& whactinvestmentList.getObject().size() > 0) {
						investemntList.clear();
						investemntList.addAll(whactinvestmentList.getObject());
						upDateInvestment();
					}
					mActivity.updateData();
					adapter.setData(investemntList);
				}

			}
		};

		AsyncTaskMethodUtil.getInstances(mActivity).getRebalancerList(
				mActivity, requestparms, dataCallBackListener);

	}
}
