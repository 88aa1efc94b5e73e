/*
 * Shows a home-page screen with two swipeable pages: StoDarkhorseFragment at position 0 and
 * GoldernShareFragment at position 1. The radio group sets the pager page, and the page listener
 * checks the radio button at the same index, so swiping and tapping stay in step. A first-run
 * guide overlay appears while the application's isFirstRunMotif flag is set; tapping it clears the
 * flag. The help button opens a web view on a FAQ address from preferences, and a "demo" extra of
 * "two" opens on the second page.
 */
package com.velnorel.win9008.ui;

import com.velnorel.win9008.activity.information.CustomWebViewActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.common.CustomApplication;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

//首页每日个股黑马界面
public class EveryStockDarkHorseActivity extends BaseFragmentActivity implements View.OnClickListener{
	

	private LinearLayout ll_guide_motif,ly_goback;// 关于主题新手引导页面
	private Button btn_help;//帮助
	public MotifFilterListFragment motifFilterListFragment;
	/**
	 * List order is page order and must match the order of the radio buttons in the group.
	 */
	private List<Fragment> motifDetailFragmentList = new ArrayList<Fragment>();
	private ViewPager motifsViewPager = null;//主题VIewPager
	private RadioGroup rg_motif_menu;//主题定制切换按钮
	private RadioButton rbnewmotif;
	private SharePreferenceUtil share;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.every_stockdark_horse);
		
		share = new SharePreferenceUtil(this,"win9008LocalCache");
		
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		ly_goback = (LinearLayout) findViewById(R.id.every_ly_goback);
		rbnewmotif = (RadioButton) findViewById(R.id.every_rb_new_motif);
		
		ll_guide_motif = (LinearLayout) findViewById(R.id.every_ll_guide_motif);
		// The flag lives on the Application object; this class changes it only in memory and never
		// writes it to preferences.
		if (((CustomApplication) getApplication()).isFirstRunMotif) {//第一次进入主题定制，显示新手引导
			ll_guide_motif.setVisibility(View.VISIBLE);
		}

		btn_help = (Button) findViewById(R.id.every_btn_help);
		rg_motif_menu = (RadioGroup) findViewById(R.id.every_rg_motif_menu);
	
		//加载黑马股和黄金股界面
		motifsViewPager = (ViewPager) findViewById(R.id.every_motifsViewPager);
		motifDetailFragmentList.add(new StoDarkhorseFragment());
		motifDetailFragmentList.add(new GoldernShareFragment());

		// With only two pages, a limit of 2 keeps both fragments alive while either page is shown.
		motifsViewPager.setOffscreenPageLimit(2);
		
	}

	@Override
	protected void initEvents() {
		ly_goback.setOnClickListener(this);	
		ll_guide_motif.setOnClickListener(this);
		btn_help.setOnClickListener(this);
		// The adapter is set here, after initViews has filled the list and before setCurrentItem
		// below, which needs an adapter to move.
		motifsViewPager.setAdapter(new EveryViewPagerAdapter(this.getSupportFragmentManager(),motifDetailFragmentList));
		motifsViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		//传入 demo 为 two 时选中黄金股页
		Intent intent = getIntent();
		String demo = intent.getStringExtra("demo");
		if("two".equals(demo)){
			// For example, demo "two" moves to page 1, and the page listener set just above checks
			// the matching radio button.
			motifsViewPager.setCurrentItem(1);
		}
		
		// 主题RadioGroup切换
		rg_motif_menu
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// When the page listener checks a button, this fires again and asks for
						// the page already shown, so the round trip ends there.
						switch (checkedId) {
						case R.id.every_rb_hot_motif:// 热点股黑马
							motifsViewPager.setCurrentItem(0);
							break;
						case R.id.every_rb_new_motif:// 黄金股
							motifsViewPager.setCurrentItem(1);
							break;
						default:
							break;
						}
					}
				});
		
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.every_ly_goback:// 返回
			finish();
			break;
		// Clearing the application flag keeps the guide hidden on later visits while the process
		// runs.
		case R.id.every_ll_guide_motif:// 向导
			((CustomApplication) getApplication()).isFirstRunMotif = false;
			ll_guide_motif.setVisibility(View.GONE);
			break;
		case R.id.every_btn_help:// 主题定制帮助
			Intent help = new Intent(this,CustomWebViewActivity.class);
			// An empty title leaves the web view header blank.
			help.putExtra("title","");
			help.putExtra("url", share.getDarkhorseFaq());
			startActivity(help);
			break;
		}
	}
	/**
	 * 热门主题Viewpage的adapter
	 */
	public class EveryViewPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragments = null;

		public EveryViewPagerAdapter(FragmentManager fm,
				List<Fragment> _fragments) {
			super(fm);
			// Keeps the caller's list reference, so pages come from the activity's own list.
			fragments = _fragments;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Fragment getItem(int arg0) {
			// arg0 is the page position and indexes the list directly.
			return fragments.get(arg0);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
	/**
	 * 热门主题Viewpage的切换Listener
	 */
	public class MyOnPageChangeListener implements
			android.support.v4.view.ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Relies on the group's child at this index being the RadioButton for that page; any
			// other child type would fail the cast.
			RadioButton rb = (RadioButton) rg_motif_menu
					.getChildAt(position);
			rb.setChecked(true);
		}

	}

}
