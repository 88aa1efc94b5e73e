/*
 * Shows a two-page pager of consultant and portfolio lists with a radio tab bar on top and a
 * search icon. onCreateView builds both page fragments into a list, then onEvent wires the
 * listeners and sets the adapter, which serves pages straight from that list. Page swipes check
 * the matching radio button, and radio checks move the pager, so the tab and the page stay in
 * step. The search icon opens a person search or a portfolio search depending on which tab is
 * checked.
 */
package com.velnorel.win9008.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.SearchPersonActivity;
import com.velnorel.win9008.activity.portfolio.SearchPortfolioActivity;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.ShareUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资咨询
 */
public class InvestmentAdviserFragment extends BaseFragment implements
		View.OnClickListener {

	private ShareUtils shareUtils;
	private SharePreferenceUtil share;
	private Context mContext;
	private ImageView imgSearch;
	private RadioGroup mRgpType;
	public ViewPager mViewPager;

	private FragmentManager manager;// fragment管理器
	private List<Fragment> fragments;
	private RadioButton mRbtPerson, mRbtPort;
	private PortConsultantFragment mPortConsultantFragment;
	private CombinationFragment mCombinationFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();

		// Local cache helper for the named preference store; it is kept in a field here but not
		// read again in this class.
		share = new SharePreferenceUtil(mContext,
				"win9008LocalCache");
		shareUtils = new ShareUtils(mContext);
		// The pager adapter is built on this manager in onEvent, so it must be set before
		// onCreateView runs.
		manager = getFragmentManager();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_investment_adviser,
				null);
		
		mRgpType = (RadioGroup) view.findViewById(R.id.rgp_cons_type);
		mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);
		mRbtPerson = (RadioButton) view.findViewById(R.id.rbt_cons_area);
		mRbtPort = (RadioButton) view.findViewById(R.id.rbt_cons_portfit);
		imgSearch = (ImageView) view.findViewById(R.id.person_seach);
		
		fragments = new ArrayList<Fragment>();
		// The list order fixes the page index: index 0 is the consultant page and index 1 is the
		// combination page, matching the two radio ids in the checked-change listener.
		mPortConsultantFragment = new PortConsultantFragment(this);
		mCombinationFragment = new CombinationFragment();
		fragments.add(mPortConsultantFragment);
		fragments.add(mCombinationFragment);
		mViewPager.setCurrentItem(0);
		// With only two pages, a limit of 4 keeps both pages loaded at once.
		mViewPager.setOffscreenPageLimit(4);
		onEvent();

		return view;
	}

	private void onEvent() {
		imgSearch.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new ConsPagerChangeListener());//设置viewPage的滑动事件
		mRgpType.setOnCheckedChangeListener(new ConsCheckedChangeListener());//设置RadioGroup的点击事件
		// The adapter is set after the listeners, and after fragments is filled in onCreateView,
		// because getItem and getCount read that list directly.
		mViewPager.setAdapter(new ConsViewpagerAdaper(manager));

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.person_seach://搜索
			// The checked tab picks the search screen: the person tab opens the person search, and
			// any other state opens the portfolio search. Both pass the same "type" extra.
			if (mRbtPerson.isChecked()) {
				intent.setClass(mContext, SearchPersonActivity.class);
				intent.putExtra("type","CONSULTANT");   
			} else {
				intent.setClass(mContext, SearchPortfolioActivity.class);
				intent.putExtra("type","CONSULTANT");   
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private class ConsCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkId) {
			switch (checkId) {
			case R.id.rbt_cons_area:
				mViewPager.setCurrentItem(0);
				
				break;
			case R.id.rbt_cons_portfit:
				mViewPager.setCurrentItem(1);
				
				break;
			}
		}
	}

	/***
	 * viewpage的滑动事件监听
	 */
	private class ConsPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// 按钮被选中
			((RadioButton) mRgpType.getChildAt(index)).setChecked(true);

		}
	}

	/**
	 * 适配器
	 */
	private class ConsViewpagerAdaper extends FragmentPagerAdapter {
		public ConsViewpagerAdaper(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {

			return fragments.get(arg0);

		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
