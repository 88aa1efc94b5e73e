/*
 * Shows four consultant ranking lists (popular, high profit, monthly, weekly) as pages of a
 * ViewPager, kept in step with a RadioGroup tab bar. Fragments the manager restores are picked up
 * in onAttachFragment, initViews creates any that are still missing, and initEvents wires the
 * pager, tabs and search icon. initViews must run before initEvents. The starting page comes from
 * the intent extra "index". onActivityResult copies a returned person's follow state into matching
 * rows of every list and refreshes each adapter.
 */
package com.velnorel.win9008.activity.portfolio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.entity.RankListResult;
import com.velnorel.win9008.fragment.HiProfitFragment;
import com.velnorel.win9008.fragment.HotPopularFragment;
import com.velnorel.win9008.fragment.MonthProfitFragment;
import com.velnorel.win9008.fragment.WeekProfitFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜页面
 */
public class ConsultantRankingsActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * onPageSelected uses getChildAt(position), so the radio buttons must be direct children of
	 * this group, in the same order as rankingFragmentList.
	 */
	private RadioGroup mRadioGroup;
	private ViewPager mViewPager;
	private HotPopularFragment mPopularFragment;
	private HiProfitFragment mHiProfitFragment;
	private MonthProfitFragment monthProfitFragment;
	private WeekProfitFragment mWeekProfitFragment;
	private FragmentManager fragmentManager;
	/**
	 * Its order sets the page positions: 0 popular, 1 high profit, 2 monthly, 3 weekly.
	 * RgCheckedChangeListener and the tab children both rely on this order.
	 */
	private List<Fragment> rankingFragmentList = new ArrayList<Fragment>();
	/**
	 * Page shown first. For example, extra "index" = 2 opens the monthly list; if the extra is
	 * absent it defaults to 0.
	 */
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profit_rankings);
		initTitle(R.string.profit_rankings_title, 0, R.drawable.bg_title_search_selector, -1);
		fragmentManager = getSupportFragmentManager();
		// Read before initEvents, which passes it to setCurrentItem.
		index = this.getIntent().getIntExtra("index", 0);
		// initViews comes first because initEvents dereferences mRadioGroup and mViewPager, which
		// initViews looks up.
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// The title's right icon opens person search; other ids fall through without action.
		case R.id.win_right_icon:
			intent.setClass(this, SearchPersonActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Fragments restored by the manager attach here before initViews runs, so keep them.
		if (fragment instanceof HotPopularFragment) {
			mPopularFragment = (HotPopularFragment) fragment;
		} else if (fragment instanceof HiProfitFragment) {
			mHiProfitFragment = (HiProfitFragment) fragment;
		} else if (fragment instanceof MonthProfitFragment) {
			monthProfitFragment = (MonthProfitFragment) fragment;
		} else if (fragment instanceof WeekProfitFragment) {
			mWeekProfitFragment = (WeekProfitFragment) fragment;
		}
	}

	@Override
	protected void initViews() {
		// All four new fragments share this one Bundle, so each gets key "CONSULTANT". Changing it
		// later changes it for all of them.
		Bundle mBundle = new Bundle();
		mBundle.putString("key", "CONSULTANT");
		if (mPopularFragment == null) {
			mPopularFragment = new HotPopularFragment();
			mPopularFragment.setArguments(mBundle);
		}

		if (mHiProfitFragment == null) {
			mHiProfitFragment = new HiProfitFragment();
			mHiProfitFragment.setArguments(mBundle);
		}
		if (monthProfitFragment == null) {
			monthProfitFragment = new MonthProfitFragment();
			monthProfitFragment.setArguments(mBundle);
		}
		if (mWeekProfitFragment == null) {
			mWeekProfitFragment = new WeekProfitFragment();
			mWeekProfitFragment.setArguments(mBundle);
		}

		// Each call appends four entries, so initViews must run once per instance; a second call
		// would make getCount return 8.
		rankingFragmentList.add(mPopularFragment);
		rankingFragmentList.add(mHiProfitFragment);
		rankingFragmentList.add(monthProfitFragment);
		rankingFragmentList.add(mWeekProfitFragment);
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_ranking_menu);
		mViewPager = (ViewPager) findViewById(R.id.viewpager_ranking);
	}

	@Override
	protected void initEvents() {
		rightIconImg.setOnClickListener(this);
		mRadioGroup.setOnCheckedChangeListener(new RgCheckedChangeListener());
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		// FragmentPagerAdapter looks up fragments already in the manager by tag and only calls
		// getItem when none is found. This is why restored instances are kept in onAttachFragment.
		mViewPager.setAdapter(new FragmentAdapter(fragmentManager));
		// ViewPager clamps out-of-range values, so an "index" of 9 shows the last page (3).
		mViewPager.setCurrentItem(index);
		// With four pages, a limit of 4 keeps every page alive. All four fragments therefore stay
		// created while tabs change.
		mViewPager.setOffscreenPageLimit(4);
	}
	private class FragmentAdapter extends FragmentPagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position maps straight into the list, from 0 to getCount() - 1.
			return rankingFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return rankingFragmentList.size();
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Checking the button fires onCheckedChanged, which sets the page already shown. The
			// pager does not move, so the two listeners do not loop.
			RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(position);
			radioButton.setChecked(true);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}

	class RgCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup view, int position) {
			switch (position) {
			case R.id.btn_hot_popular:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.btn_hi_profit:
				mViewPager.setCurrentItem(1);
				break;
			case R.id.btn_month_profit:
				mViewPager.setCurrentItem(2);
				break;
			case R.id.btn_week_profit:
				mViewPager.setCurrentItem(3);
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled or result-less return carries no data intent, so nothing is updated.
		if (data == null) {
			return;
		}
		Bundle extras = data.getExtras();
		// May be null; every row is then skipped by the check below, but adapters are still
		// notified.
		MasterResult mResult = (MasterResult) extras.getSerializable("person1");
		// A null list means that ranking has not loaded yet, so it is left alone.
		if(mHiProfitFragment.persons!=null){
			int length = mHiProfitFragment.persons.size();
			for (int i = 0; i < length; i++) {
				RankListResult mListResult = mHiProfitFragment.persons.get(i);
				if(mListResult!=null && mResult!=null){
					// Rows match on account id. Every matching row is updated, not just the first.
					if(mResult.getAccId().equals(mListResult.getAccId())){
						mListResult.setHasFocus(mResult.getHasFocus());
					}
				}
			}
			if(mHiProfitFragment.richAdapter!=null){
				mHiProfitFragment.richAdapter.notifyDataSetChanged();
			}
		}
		
		if(monthProfitFragment.persons!=null){
			int length = monthProfitFragment.persons.size();
			for (int i = 0; i < length; i++) {
				RankListResult mListResult = monthProfitFragment.persons.get(i);
				if(mListResult!=null && mResult!=null){
					if(mResult.getAccId().equals(mListResult.getAccId())){
						mListResult.setHasFocus(mResult.getHasFocus());
					}
				}
			}
			if(monthProfitFragment.richAdapter!=null){
				monthProfitFragment.richAdapter.notifyDataSetChanged();
			}
		}
		
		if(mWeekProfitFragment.persons!=null){
			int length = mWeekProfitFragment.persons.size();
			for (int i = 0; i < length; i++) {
				RankListResult mListResult = mWeekProfitFragment.persons.get(i);
				if(mListResult!=null && mResult!=null){
					if(mResult.getAccId().equals(mListResult.getAccId())){
						mListResult.setHasFocus(mResult.getHasFocus());
					}
				}
			}
			if(mWeekProfitFragment.richAdapter!=null){
				mWeekProfitFragment.richAdapter.notifyDataSetChanged();
			}
		}
		
		if(mPopularFragment.persons!=null){
			int length = mPopularFragment.persons.size();
			for (int i = 0; i < length; i++) {
				RankListResult mListResult = mPopularFragment.persons.get(i);
				if(mListResult!=null && mResult!=null){
					if(mResult.getAccId().equals(mListResult.getAccId())){
						mListResult.setHasFocus(mResult.getHasFocus());
						// Only the popular list also takes the follower count, from getFans.
						mListResult.setAccFollowerCount(mResult.getFans());
					}
				}
			}
			if(mPopularFragment.richAdapter!=null){
				mPopularFragment.richAdapter.notifyDataSetChanged();
			}
		}
	}


	
}
