/*
 * Shows one plan's arena detail as three swipeable pages (assets, base info, orders) that stay in
 * step with a three-button radio tab bar. onCreate reads the plan id, title and mode flags from
 * the launching Intent, then initViews builds the pager and its fragments, and initEvents wires
 * the tab, pager and button listeners. The flags must be read before initViews runs, because it
 * uses them to relabel and hide views. Checking a tab moves the pager and asks that page to
 * redraw, and swiping a page checks the matching tab. The update button opens either the adjust
 * screen or the plan editor, depending on isAuto, and then closes this screen.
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
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.Plan;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class MyArenaDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private TextView appTitle;
	public ArenaDetailAssetsFragment detailAssetsFragment;
	public ArenaDetailBaseInfoFragment detailBaseInfoFragment;
	public ArenaDetailOrdersFragment detailOrdersFragment;

	private RadioGroup mTabRg;
	private RadioButton tab_rb_assets;
	private RadioButton tab_rb_base;
	private RadioButton tab_rb_orders;

	// plan detail viewpager
	private ViewPager rblDetailViewPager = null;
	private List<Fragment> rblDetailFragmentList;
	private RblDetailViewPagerAdapter rblDetailViewPagerAdapter;

	// common part top
	private FragmentManager fragmentManager;

	private LinearLayout backBtn;
	private Button faqBtn;

	private LinearLayout updateBtn;
	private TextView tv_updateBtn;
	/**
	 * Comes from the "isAuto" extra. When false, the update button gets a fixed label and opens
	 * the adjust screen; when true, it opens the plan editor.
	 */
	private boolean isAuto = false;

	public String planId;

	/**
	 * Passed on unchanged as the "jsonStr" extra when the adjust screen is opened.
	 */
	public String jsonStr;

	public String name = "";

	private SharePreferenceUtil share;

	/**
	 * When false (the plan is not the user's own), the update button is hidden and the three tabs
	 * get fixed alternative labels.
	 */
	private boolean isMy = true;

	/**
	 * When true, the update button is hidden as well, whatever isMy is.
	 */
	public boolean isMyHistory = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_detail);
		// The same preference store later supplies the FAQ page URL for faqBtn.
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		Intent intent = getIntent();
		planId = intent.getStringExtra("planId");
		name = intent.getStringExtra("name");
		isAuto = intent.getBooleanExtra("isAuto", false);
		// If an extra is missing, isAuto defaults to false, isMy to true and isMyHistory to false.
		isMy = intent.getBooleanExtra("isMy", true);
		isMyHistory = intent.getBooleanExtra("isMyHistory", false);
		// initViews must run first, because initEvents attaches listeners to mTabRg, backBtn and
		// updateBtn, which only initViews assigns.
		initViews();
		initEvents();
	}

	protected void initViews() {
		mLoadingDialog = new FlippingLoadingDialog(this,
				getString(R.string.request_server_label));
		appTitle = (TextView) findViewById(R.id.appTitle);
		appTitle.setText(name);

        tv_updateBtn = (TextView) findViewById(R.id.tv_updateBtn);

		fragmentManager = getSupportFragmentManager();
		rblDetailViewPager = (ViewPager) findViewById(R.id.rblDetailViewPager);
		rblDetailFragmentList = new ArrayList<Fragment>();

		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		updateBtn = (LinearLayout) findViewById(R.id.updateBtn);

		if (!isAuto) {
            tv_updateBtn.setText("调仓换股");
		}
        // The update button is hidden for history views and for other users' plans, so its click
        // branch can only run for the user's own current plan.
        if (isMyHistory||!isMy) {
			updateBtn.setVisibility(View.GONE);
		}
		
		faqBtn = (Button) findViewById(R.id.faqBtn);
		faqBtn.setOnClickListener(this);

		// After the activity is recreated, a page fragment may already exist for a position. If
		// one is found it is reused, otherwise a new one is made, so the fields and the pager
		// refer to the same instances. Each cast assumes position 0 holds assets, 1 base info and
		// 2 orders.
		Fragment restored = findPagerFragment(rblDetailViewPager, 0);
		detailAssetsFragment = restored != null ? (ArenaDetailAssetsFragment) restored
				: new ArenaDetailAssetsFragment();
		restored = findPagerFragment(rblDetailViewPager, 1);
		detailBaseInfoFragment = restored != null ? (ArenaDetailBaseInfoFragment) restored
				: new ArenaDetailBaseInfoFragment();
		restored = findPagerFragment(rblDetailViewPager, 2);
		detailOrdersFragment = restored != null ? (ArenaDetailOrdersFragment) restored
				: new ArenaDetailOrdersFragment();

		// The list order sets the pager positions 0, 1 and 2 that the tab handler and
		// onPageSelected depend on.
		rblDetailFragmentList.add(detailAssetsFragment);
		rblDetailFragmentList.add(detailBaseInfoFragment);
		rblDetailFragmentList.add(detailOrdersFragment);

		rblDetailViewPagerAdapter = new RblDetailViewPagerAdapter(
				this.fragmentManager, rblDetailFragmentList);
		rblDetailViewPager.setAdapter(rblDetailViewPagerAdapter);
		rblDetailViewPager.setCurrentItem(0);
		// A limit of 2 with three pages keeps every page alive, whichever page is current.
		rblDetailViewPager.setOffscreenPageLimit(2);

		mTabRg = (RadioGroup) findViewById(R.id.tab_rg_menu);
		tab_rb_assets = (RadioButton) findViewById(R.id.tab_rb_assets);
		tab_rb_base = (RadioButton) findViewById(R.id.tab_rb_base);
		tab_rb_orders = (RadioButton) findViewById(R.id.tab_rb_orders);
		
		if (!isMy) {
			tab_rb_assets.setText("主题持仓");
			tab_rb_base.setText("主题收益");
			tab_rb_orders.setText("主题操作");
		}
	}

	protected void initEvents() {
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case moves the pager and then tells that page's fragment to redraw; for the
				// base-info page this means redrawing its chart.
				switch (checkedId) {
				case R.id.tab_rb_assets:
					rblDetailViewPager.setCurrentItem(0);
					detailAssetsFragment.refreshView();
					break;

				case R.id.tab_rb_base:
					rblDetailViewPager.setCurrentItem(1);
					detailBaseInfoFragment.reRefreshChart();
					break;

				case R.id.tab_rb_orders:
					rblDetailViewPager.setCurrentItem(2);
					detailOrdersFragment.refreshView();
					break;
				}
			}
		});

		// A swipe checks the matching tab, which fires the tab listener. That listener sets the
		// same page again and triggers the page's redraw.
		rblDetailViewPager.setOnPageChangeListener(onPageChangeListener);
		backBtn.setOnClickListener(this);

		updateBtn.setOnClickListener(this);
	}

	/**
	 * Serves fragments straight from the supplied list, so pager position i is list index i.
	 */
	public class RblDetailViewPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragments = new ArrayList<Fragment>();

		public RblDetailViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			fragments = list;
		}

		/**
		 * With this constructor the list stays empty, so getCount returns 0.
		 */
		public RblDetailViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}

	/**
	 * The position is used as a child index in mTabRg, so the radio buttons must be the group's
	 * first children, in page order.
	 */
	ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		public void onPageSelected(int position) {
			((RadioButton) mTabRg.getChildAt(position)).setChecked(true);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;

		// Opens the in-app web view, using the FAQ title string and the URL stored in preferences.
		case R.id.faqBtn:
			Intent intent = new Intent(this, CustomWebViewActivity.class);
			intent.putExtra("title", getString(R.string.plan_faq_label));
			intent.putExtra("url", share.getPlanFaq());
			startActivity(intent);
			break;
		// Both branches close this screen once the next one has started.
		case R.id.updateBtn:
			if (!isAuto) {
				Intent mIntent = new Intent(MyArenaDetailActivity.this,
						ArenaAdjustActivity.class);
				mIntent.putExtra("jsonStr", jsonStr);
				mIntent.putExtra("plnId", planId);
				startActivity(mIntent);
			} else {
                // Builds a Plan from this screen: the plan id, the shown title and the rows loaded
                // by the assets fragment, plus a fixed type code and rbl id. It is sent to the
                // editor flagged as an arena plan.
                Plan plan = new Plan();
                plan.setPlnId(planId);
                plan.setPlnDisplayName(appTitle.getText().toString());
                plan.setPlanDetailList(detailAssetsFragment.listDataAll);
                plan.setRblTypeCode("RBL_HITANDRUN_OPTIMISTIC");
                plan.setRblId("2776998");
                Intent intent1 = new Intent(MyArenaDetailActivity.this,PlanEditActivity.class);
                intent1.putExtra("plan", plan);
                intent1.putExtra("isArena", true);
                startActivity(intent1);
            }
			finish();
			break;
		}
	}

}
