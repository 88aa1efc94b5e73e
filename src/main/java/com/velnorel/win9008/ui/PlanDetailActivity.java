/*
 * Shows a plan's detail screen with three tab pages and a hint dialog. The Plan and an rblList
 * string come from the launching Intent. initViews builds the three tab fragments into a
 * ViewPager, and initEvents keeps that pager and the tab RadioGroup in step in both directions.
 * onCreate must call initViews before initEvents, since the listeners attach to views found in
 * initViews. The edit action passes the plan, with the assets fragment's full list attached, plus
 * rblList to PlanEditActivity and closes this screen.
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
import com.velnorel.win9008.view.RORHintDialog;

import java.util.ArrayList;
import java.util.List;

public class PlanDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	public TextView appTitle;

	private Button faqBtn;

	private RadioGroup mTabRg;
	private FragmentManager fragmentManager;

	private LinearLayout backBtn;

	private LinearLayout updateBtn;

	private ViewPager rblDetailViewPager = null;

	private RblDetailViewPagerAdapter rblDetailViewPagerAdapter;

	private List<Fragment> rblDetailFragmentList;

	public Plan plan;

	public RblDetailAssetsFragment rblDetailAssetsFragment;

	public RblDetailBaseInfoFragment rblDetailBaseInfoFragment;

	public RblDetailOrdersFragment rblDetailOrdersFragment;

	private String rblList;

	private SharePreferenceUtil share;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_detail);
		// Preferences under "win9008LocalCache" supply the FAQ url and the flag that allows the
		// hint dialog.
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		Intent intent = getIntent();
		// plan is used unchecked in initViews and showHintDialog, so the Intent must carry it.
		plan = (Plan) intent.getSerializableExtra("plan");
		rblList = intent.getStringExtra("rblList");
		initViews();
		initEvents();
		showHintDialog();

	}

	/**
	 * 初始化UI界面
	 */
	@Override
	protected void initViews() {
		mLoadingDialog = new FlippingLoadingDialog(this, getString(R.string
				.request_server_label));

		appTitle = (TextView) findViewById(R.id.appTitle);
		appTitle.setText(plan.getPlnDisplayName());
		fragmentManager = getSupportFragmentManager();
		rblDetailViewPager = (ViewPager) findViewById(R.id.rblDetailViewPager);
		rblDetailFragmentList = new ArrayList<Fragment>();
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		updateBtn = (LinearLayout) findViewById(R.id.updateBtn);
		faqBtn = (Button) findViewById(R.id.faqBtn);
		faqBtn.setOnClickListener(this);

		// 系统主题不能编辑
		if (plan.getIsSystem()) {
			updateBtn.setVisibility(View.GONE);
		} else if (plan.getPlnParent() != null
				&& !plan.getPlnParent().equals("null")) {
			updateBtn.setVisibility(View.GONE);
		} else {
			updateBtn.setVisibility(View.VISIBLE);
		}
		// Each page reuses the fragment findPagerFragment returns for its position when one
		// exists, and only otherwise creates a new one.
		Fragment restored = findPagerFragment(rblDetailViewPager, 0);
		rblDetailAssetsFragment = restored != null ? (RblDetailAssetsFragment) restored
				: new RblDetailAssetsFragment();
		restored = findPagerFragment(rblDetailViewPager, 1);
		rblDetailBaseInfoFragment = restored != null ? (RblDetailBaseInfoFragment) restored
				: new RblDetailBaseInfoFragment();
		restored = findPagerFragment(rblDetailViewPager, 2);
		rblDetailOrdersFragment = restored != null ? (RblDetailOrdersFragment) restored
				: new RblDetailOrdersFragment();
		// List order fixes page order: 0 assets, 1 base info, 2 orders. The tab listeners and the
		// RadioGroup child order rely on it.
		rblDetailFragmentList.add(rblDetailAssetsFragment);
		rblDetailFragmentList.add(rblDetailBaseInfoFragment);
		rblDetailFragmentList.add(rblDetailOrdersFragment);
		rblDetailViewPagerAdapter = new RblDetailViewPagerAdapter(
				fragmentManager, rblDetailFragmentList);
		rblDetailViewPager.setAdapter(rblDetailViewPagerAdapter);
		rblDetailViewPager.setCurrentItem(0);
		// With three pages, a limit of 2 keeps every page alive from any position. This lets the
		// tab listener call refresh methods on fragments whose views still exist.
		rblDetailViewPager.setOffscreenPageLimit(2);
		mTabRg = (RadioGroup) findViewById(R.id.tab_rg_menu);
	}

	/**
	 * 初始化事件
	 */
	@Override
	protected void initEvents() {

		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Selecting a tab moves the pager to the matching page and refreshes that page's
				// fragment.
				switch (checkedId) {
				case R.id.tab_rb_assets:
					rblDetailViewPager.setCurrentItem(0);
					rblDetailAssetsFragment.refreshView();
					break;
				case R.id.tab_rb_base:
					rblDetailViewPager.setCurrentItem(1);
					rblDetailBaseInfoFragment.reRefreshChart();
					break;
				case R.id.tab_rb_orders:
					rblDetailViewPager.setCurrentItem(2);
					rblDetailOrdersFragment.refreshView();
					break;
				}
			}
		});

		// 页卡切换时，同步选中对应的标签按钮
		rblDetailViewPager.setOnPageChangeListener(onPageChangeListener);

		backBtn.setOnClickListener(this);
		updateBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.faqBtn:
			Intent intent2 = new Intent(this, CustomWebViewActivity.class);
			intent2.putExtra("title", getString(R.string.plan_faq_label));
			// The FAQ url is read from the preference cache at click time.
			intent2.putExtra("url", share.getPlanFaq());
			startActivity(intent2);
			break;
		case R.id.updateBtn:
			Intent i = new Intent(this, PlanEditActivity.class);
			// The assets fragment's full list is attached to the plan so the edit screen gets the
			// current details. This screen then finishes, so it is not left behind the editor.
			plan.setPlanDetailList(rblDetailAssetsFragment.listDataAll);
			i.putExtra("rblList", rblList);
			i.putExtra("plan", plan);
			startActivity(i);
			finish();
			break;
		}

	}

	/**
	 * Assumes RadioGroup child i is the tab for page i. Checking it fires the RadioGroup listener,
	 * which sets the same page again and refreshes that fragment.
	 */
	ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			((RadioButton) mTabRg.getChildAt(position)).setChecked(true);
		}
	};

	/**
	 * Serves fragments from a fixed list by index. The two-argument constructor keeps the caller's
	 * list itself, so the activity and adapter share it. The one-argument constructor leaves an
	 * empty list, giving a count of 0.
	 */
	public class RblDetailViewPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragments = new ArrayList<Fragment>();

		public RblDetailViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public RblDetailViewPagerAdapter(FragmentManager fm,
				List<Fragment> _fragments) {
			super(fm);
			this.fragments = _fragments;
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
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}
	}

	/**
	 * 引导弹出框
	 */
	private void showHintDialog() {
		// Runs only when running days exceed 0 and the stored hint flag is set. Both strings go
		// through Float.parseFloat, so a null or non-numeric value throws. For example, a ror of
		// "0" shows nothing, "1.5" gives a red congratulation, and "-0.3" gives a green
		// reassurance.
		if (Float.parseFloat(plan.getRunningDays()) > 0
				&& share.getCreateMotifHint()) {
			RORHintDialog dialog = new RORHintDialog(this, false);
			if (Float.parseFloat(plan.getRor()) != 0) {
				if (Float.parseFloat(plan.getRor()) > 0) {
					// The dialog is shown before its title, colour and message are set.
					dialog.show();
					dialog.setTitle("恭喜，你的主题开始赚钱了！");
					dialog.setTitleColor(getResources().getColor(R.color.red));
					dialog.setMessage("你的股票选得不错，继续努力！建议你每个月更换关注的股票，能更有效分散投资风险和提高胜率。");
				} else {
					// rate < 0
					dialog.show();
					dialog.setTitle("你的主题亏钱了，别担心！");
					dialog.setTitleColor(getResources().getColor(R.color.green));
					dialog.setMessage("*收益在短期内波动是正常的。\n*系统每天都在关注你的投资风险，请放心。\n*建议你每个月都更换关注的股票，以提高胜率。");
				}
			}

		}

	}

}
