/*
 * Hosts three quotation pages (market analysis, industry groups and stock list) in a ViewPager and
 * keeps a RadioGroup tab bar in step with it. Checking a radio button moves the pager to that
 * button's index. Selecting a page checks the radio button at the same child index, so the order
 * of the RadioGroup children in the layout must match the fragment list order. The right title
 * icon opens MySelectStockActivity.
 */
package com.velnorel.win9008.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.mywatch.MySelectStockActivity;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.fragment.IndustryGroupFragment;
import com.velnorel.win9008.fragment.MarketAnalysiFragment;
import com.velnorel.win9008.fragment.StockListFragment;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 查看行情
 *
 */
public class LookQuotationActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	/**
	 * Page order 0, 1, 2 in this list is the index contract shared by the adapter, the radio
	 * listener and onPageSelected.
	 */
	private List<Fragment> lookQuotFragmentList = new ArrayList<Fragment>();
	private MarketAnalysiFragment mMarketAnalysiFragment;
	private IndustryGroupFragment mIndustryGroupFragment;
	private StockListFragment mStockListFragment;
	private RadioGroup mRadioGroup;
	private ViewPager mViewPager;
	private ImageView ivRightIcon;
	private FragmentManager fragmentManager;
	private SharePreferenceUtil share;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_quotation);
		
		initTitle(R.string.more_fragment_look_quotation, 0, R.drawable.bg_title_search_selector, -1);
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		fragmentManager = getSupportFragmentManager();
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			this.finish();
			break;
		case R.id.win_right_icon:
			Intent intent = new Intent(LookQuotationActivity.this,MySelectStockActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		ivRightIcon = (ImageView) findViewById(R.id.win_right_icon);
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_lookquat_menu);
		mViewPager = (ViewPager) findViewById(R.id.lookquotViewPager);
		mMarketAnalysiFragment = new MarketAnalysiFragment();
		mIndustryGroupFragment = new IndustryGroupFragment();
		mStockListFragment = new StockListFragment();
		lookQuotFragmentList.add(mMarketAnalysiFragment);
		lookQuotFragmentList.add(mIndustryGroupFragment);
		lookQuotFragmentList.add(mStockListFragment);
		mViewPager.setAdapter(new LookQuotViewPagerAdapter(fragmentManager, lookQuotFragmentList));
		mViewPager.setCurrentItem(0);
		// Keeps one page on each side alive; with three pages, sitting on the middle page keeps
		// all three loaded.
		mViewPager.setOffscreenPageLimit(1);
	}

	@Override
	protected void initEvents() {
		mRadioGroup.setOnCheckedChangeListener(new RgCheckedChangeListener());
		mViewPager.setOnPageChangeListener(new LookQuotOnPageChangeListener());
		ivRightIcon.setOnClickListener(this);
	}
	//RadioGroup点击监听器
	class RgCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        public void onCheckedChanged(RadioGroup arg0, int id) {
            switch (id) {
            case R.id.rb_lookquat_market:	//市场分析
            	mViewPager.setCurrentItem(0);
                break;
            case R.id.rb_lookquat_group:	//行业组合
                mViewPager.setCurrentItem(1);
                break;
            case R.id.rb_lookquat_stock:	//股票列表
            	mViewPager.setCurrentItem(2);
                break;
            }
        }
    }
	public class LookQuotOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		/**
		 * Checking the radio button fires onCheckedChanged, which sets the already-current item,
		 * so the two listeners do not bounce back and forth.
		 */
		@Override
		public void onPageSelected(int position) {
			((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
		}
	}
	/**
	 * Serves the activity's own fragment list, so getItem hands back the same instances created in
	 * initViews rather than building new ones.
	 */
	public class LookQuotViewPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments = null;
		
		public LookQuotViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}
		
		@Override
		public int getCount() {
			return fragments.size();
		}
		
		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}
		
		/**
		 * Defers to PagerAdapter, which reports POSITION_UNCHANGED, so notifyDataSetChanged would
		 * keep the existing pages in place.
		 */
		@Override  
        public int getItemPosition(Object object) {  
            return super.getItemPosition(object);
        }
	}
	
}
