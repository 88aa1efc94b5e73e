/*
 * Hosts two pages in a ViewPager, this order list and a NoOrderListFragment, and keeps them in
 * step with a RadioGroup in both directions. Checking a radio button moves the pager, and swiping
 * the pager checks the matching button. Both child fragments are created in onCreateView and held
 * in public fields. initView forwards to the order list, so it must not be called before
 * onCreateView.
 */
package com.velnorel.win9008.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderMainFragment extends BaseFragment implements
		View.OnClickListener {
	
	private RadioGroup mRgpMain;
	private RadioButton mRbtOrder;
	private RadioButton mRbtNoOrder;
	private ViewPager mOrderViewPager;
	public OrderListFragment mOrderListFragment;
	public NoOrderListFragment mNoOrderListFragment;
	private List<Fragment> mFragmentList;
	private PlanOrderViewPagerAdapter adapter;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (MainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.plan_order_list_main, container, false);
		mRgpMain = (RadioGroup) view.findViewById(R.id.rgp_plan_order);
		mRbtOrder = (RadioButton) view.findViewById(R.id.tab_order_list);
		mRbtNoOrder = (RadioButton) view.findViewById(R.id.tab_no_order_list);
		mOrderViewPager = (ViewPager) view.findViewById(R.id.plan_order_viewPager);
		mOrderViewPager.setOnPageChangeListener(onPageChangeListener);

		mFragmentList = new ArrayList<Fragment>();
		mOrderListFragment = new OrderListFragment();
		mNoOrderListFragment = new NoOrderListFragment();
		mFragmentList.add(mOrderListFragment);
		mFragmentList.add(mNoOrderListFragment);
		// The child fragment manager nests both pages inside this fragment rather than in the
		// activity.
		adapter = new PlanOrderViewPagerAdapter(getChildFragmentManager(),mFragmentList);
		mOrderViewPager.setAdapter(adapter);
		mOrderViewPager.setOffscreenPageLimit(2); // 设置缓存的Fragment的数量
		mOrderViewPager.setCurrentItem(0); // 设置默认加载的Fragment
		mRgpMain
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.tab_order_list:
							// setTab checks the button that is already checked, which raises no
							// further change event.
							mOrderViewPager.setCurrentItem(0);
							setTab(0);
							
							break;
						// Choosing the second tab also asks NoOrderListFragment to load; the first
						// tab triggers no reload here.
						case R.id.tab_no_order_list:
							mOrderViewPager.setCurrentItem(1);
							setTab(1);
							mNoOrderListFragment.initView();
							break;
						default:
							break;
						}
					}
				});
		return view;
	}

	/**
	 * Relies on the RadioGroup's children being in page order, with child 0 for page 0. Checking a
	 * button fires onCheckedChanged, so swiping to page 1 also calls
	 * mNoOrderListFragment.initView.
	 */
	ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			((RadioButton) mRgpMain.getChildAt(position)).setChecked(true);
			
		}
	};

	private void setTab(int index) {
		switch (index) {
		case 0:
			mRbtOrder.setChecked(true);
			break;
		case 1:
			mRbtNoOrder.setChecked(true);
			break;
		}
	}
	
	/**
	 * With getItemPosition left at its default, notifyDataSetChanged keeps the existing pages and
	 * does not recreate them.
	 */
	public void initView(){
		adapter.notifyDataSetChanged();
		mOrderListFragment.initView();
	}

	/**
	 * Serves pages straight from the list it is given; because the list is held by reference,
	 * getCount follows its current size.
	 */
	public class PlanOrderViewPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments = new ArrayList<Fragment>();

		public PlanOrderViewPagerAdapter(FragmentManager fm,
				List<Fragment> _fragments) {
			super(fm);
			this.fragments = _fragments;
		};

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}
	}
	
	@Override
	public void onClick(View v) {

	}

}
