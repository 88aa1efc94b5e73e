/*
 * Shows the motif lists on two pager pages, with the hot list on page 0 and the newest list on
 * page 1. A radio-button tab bar is kept in step with the pager, and a hidden filter panel sits
 * over it in the maskContent container. onCreate reads the launching intent, then initViews builds
 * the pages and fragments, and initEvents wires the listeners onto those views. Tab checks move
 * the pager and page swipes check the matching tab, so the radio group's child order must match
 * the fragment list order. The back key closes the filter panel before it closes the screen.
 */
package com.velnorel.win9008.ui;

import com.velnorel.win9008.activity.information.CustomWebViewActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.common.CustomApplication;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class MotifMainActivity extends BaseFragmentActivity implements View.OnClickListener {

	private SharePreferenceUtil share;
	
	private FragmentManager fragmentManager;
	
	/**
	 * Pager pages in display order: index 0 is the hot list and index 1 the newest list, matching
	 * the tab children that MyOnPageChangeListener checks by index.
	 */
	private List<Fragment> motifDetailFragmentList = new ArrayList<Fragment>();
	/**翻页 */
	private ViewPager motifsViewPager = null;
	
	public MotifListFragment motifListFragment;
	
	private HotMotifListFragment hotMotifListFragment;
	
	private NearestMotifListFragment nearestMotifListFragment;
	
	public MotifFilterListFragment motifFilterListFragment;
	
	private LinearLayout ly_goback;
	
	private Button btn_help;
	
	private TextView ll_guide_motif;
	private RadioGroup rg_motif_menu;
	
	private String str;	
	
	private RadioButton radionearestButton;//最新主题按钮
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_motif_main);
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		fragmentManager = getSupportFragmentManager();
		
		// Read before initViews, which uses it to pick the starting page.
		str = this.getIntent().getStringExtra("index2");//判断是否最新主题发布跳转过来的
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		ly_goback = (LinearLayout) this.findViewById(R.id.ly_goback);
		
		ll_guide_motif = (TextView)this.findViewById(R.id.ll_guide_motif);
		radionearestButton = (RadioButton)findViewById(R.id.rb_new_motif);
		if(((CustomApplication) getApplication()).isFirstRunMotif){
			ll_guide_motif.setVisibility(LinearLayout.VISIBLE);
		}
		
		btn_help = (Button)findViewById(R.id.btn_help);
		rg_motif_menu = (RadioGroup)findViewById(R.id.rg_motif_menu);
		motifsViewPager = (ViewPager)findViewById(R.id.motifsViewPager);
		
		hotMotifListFragment = new HotMotifListFragment();
		nearestMotifListFragment = new NearestMotifListFragment();
		
		motifDetailFragmentList.add(hotMotifListFragment);
		motifDetailFragmentList.add(nearestMotifListFragment);
		
		motifsViewPager.setAdapter(new MotifsViewPagerAdapter(getSupportFragmentManager(),motifDetailFragmentList));
		//由新主题发布过来的 
		if(str!=null && !str.equals("")) {
			radionearestButton.setChecked(true);//点击最新主题按钮
			motifsViewPager.setCurrentItem(1);
		}else
			motifsViewPager.setCurrentItem(0);
		// With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
		// rebuild them.
		motifsViewPager.setOffscreenPageLimit(2);

		// After the activity is recreated, the filter fragment may already sit in maskContent, and
		// reusing it avoids stacking a second copy. A fresh one is added and then hidden in a
		// separate transaction, so it exists but stays invisible until
		// showMotifFilterListFragment.
		Fragment restoredFilter = fragmentManager.findFragmentById(R.id.maskContent);
		if (restoredFilter instanceof MotifFilterListFragment) {
			motifFilterListFragment = (MotifFilterListFragment) restoredFilter;
		} else {
			motifFilterListFragment = new MotifFilterListFragment();
			fragmentManager.beginTransaction().add(R.id.maskContent, motifFilterListFragment).commit();
			fragmentManager.beginTransaction().hide(motifFilterListFragment).commit();
		}
	}
	

	@Override
	protected void initEvents() {
		ly_goback.setOnClickListener(this);
		ll_guide_motif.setOnClickListener(this);
		btn_help.setOnClickListener(this);
		motifsViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		rg_motif_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_hot_motif:
            		motifsViewPager.setCurrentItem(0);
					break;
				case R.id.rb_new_motif: 
            		motifsViewPager.setCurrentItem(1);
            		// The newest list is loaded only when it holds no items, so later visits keep
            		// the data already fetched.
            		if(nearestMotifListFragment.motifDataList.size()==0)
            			nearestMotifListFragment.refreshList();
					break;
				case R.id.ll_guide_motif://隐藏引导图
					((CustomApplication) getApplication()).isFirstRunHorse = false;
					ll_guide_motif.setVisibility(LinearLayout.GONE);
					break;
				}
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_help:
			Intent it = new Intent(this, CustomWebViewActivity.class);
			it.putExtra("title", getString(R.string.plan_faq_label));
			it.putExtra("url", share.getMotifFaq());
			startActivity(it);
			break;

		case R.id.ly_goback:
			finish();
			break;
			
		case R.id.ll_guide_motif://隐藏引导图
			((CustomApplication) getApplication()).isFirstRunMotif = false;
			ll_guide_motif.setVisibility(LinearLayout.GONE);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held back key is considered. If the filter panel was open it
		// is hidden and the event consumed; otherwise normal back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (hideMotifFilterListFragment()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Slides the panel in and reloads the filter data on every opening.
	 */
	public void showMotifFilterListFragment() {
		fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right).show(motifFilterListFragment).commit();
		motifFilterListFragment.loadData();
	}
	
	/**
	 * Returns true only when the panel was visible and a hide was committed, which lets onKeyDown
	 * decide whether to consume the back key.
	 */
	public Boolean hideMotifFilterListFragment() {
		if (motifFilterListFragment.isVisible()) {
			fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right).hide(motifFilterListFragment).commit();
			return true;
		} else {
			return false;
		}
	}
	
	
	public class MotifsViewPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments = null;
		public MotifsViewPagerAdapter(FragmentManager fm,List<Fragment> _fragments) {
			super(fm);
			this.fragments = _fragments;
		}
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
	/**
	 * 翻页监听类
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		/**
		 * Checking the button fires the group's listener, which sets the same page again, keeping
		 * the tab highlight in step with swipes. The group's child at each page index must be a
		 * RadioButton.
		 */
		@Override
		public void onPageSelected(int arg0) {
			((RadioButton)rg_motif_menu.getChildAt(arg0)).setChecked(true);
		}
	}
}
