/*
 * Shows one plan's detail as three swipeable fragment pages (assets, base info, orders) kept in
 * step with a radio-button tab bar, and lets the user rename the plan. onCreate reads the Plan
 * from the "plan" extra before initViews, which puts its display name in the title, and initEvents
 * must follow initViews because it wires listeners onto the views found there. Checking a tab
 * moves the pager and asks that page's fragment to refresh, while swiping checks the matching tab.
 * A rename goes from changeNameDialog to ChangePlanNameTask, which posts plnId and the new name; a
 * parsed reply updates the title and sends two refresh broadcasts.
 */
package com.velnorel.win9008.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.Plan;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.view.InputTextDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyStockRelesePlanDetailActivity extends BaseFragmentActivity
		implements View.OnClickListener {

	/**
	 * Must arrive as the "plan" extra, because initViews and the rename dialog dereference it
	 * without a null check.
	 */
	public Plan plan;

	public TextView appTitle;

	private LinearLayout backBtn;

	private ViewPager planDetailViewPager = null;
	private FragmentManager fragmentManager;
	public MyStockReleasePlanDetailAssetsFragment rblDetailAssetsFragment;

	public MyStockReleasePlanDetailBaseInfoFragment rblDetailBaseInfoFragment;

	public MyStockReleasePlanDetailOrdersFragment rblDetailOrdersFragment;

	/**
	 * List order fixes the page positions (0 assets, 1 base info, 2 orders), and it must match the
	 * order of the radio buttons in tab_rg_menu.
	 */
	private List<Fragment> rblDetailFragmentList;

	private RblDetailViewPagerAdapter rblDetailViewPagerAdapter;

	private RadioGroup mTabRg;

	/**
	 * Kept in a field so the button listeners created inside changeNameDialog can read and dismiss
	 * it; each call replaces it with a new dialog.
	 */
	private InputTextDialog inputDialog;
	private Button btn_changeName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_stock_relese_plan_detail_activity);
		plan = (Plan) getIntent().getSerializableExtra("plan");
		initViews();
		initEvents();
	}

	/**
	 * 初始化View
	 */
	@Override
	protected void initViews() {
		mLoadingDialog = new FlippingLoadingDialog(MyStockRelesePlanDetailActivity.this, getString(R.string.request_server_label));
		appTitle = (TextView) findViewById(R.id.tv_title);
		appTitle.setText(plan.getPlnDisplayName());

		fragmentManager = this.getSupportFragmentManager();
		planDetailViewPager = (ViewPager) findViewById(R.id.planDetailViewPager);
		rblDetailFragmentList = new ArrayList<Fragment>();
		backBtn = (LinearLayout) findViewById(R.id.backBtn);

		// When findPagerFragment returns a fragment for a position, that fragment is reused
		// instead of a new one, so the fields that the tab listener refreshes point at the
		// fragments the pager is showing.
		Fragment restored = findPagerFragment(planDetailViewPager, 0);
		rblDetailAssetsFragment = restored != null ? (MyStockReleasePlanDetailAssetsFragment) restored
				: new MyStockReleasePlanDetailAssetsFragment();
		restored = findPagerFragment(planDetailViewPager, 1);
		rblDetailBaseInfoFragment = restored != null ? (MyStockReleasePlanDetailBaseInfoFragment) restored
				: new MyStockReleasePlanDetailBaseInfoFragment();
		restored = findPagerFragment(planDetailViewPager, 2);
		rblDetailOrdersFragment = restored != null ? (MyStockReleasePlanDetailOrdersFragment) restored
				: new MyStockReleasePlanDetailOrdersFragment();

		rblDetailFragmentList.add(rblDetailAssetsFragment);
		rblDetailFragmentList.add(rblDetailBaseInfoFragment);
		rblDetailFragmentList.add(rblDetailOrdersFragment);

		rblDetailViewPagerAdapter = new RblDetailViewPagerAdapter(
				fragmentManager, rblDetailFragmentList);
		planDetailViewPager.setAdapter(rblDetailViewPagerAdapter);
		planDetailViewPager.setCurrentItem(0);
		// With three pages, a limit of two keeps every page alive whichever one is current, so the
		// refresh calls in the tab listener reach created fragments.
		planDetailViewPager.setOffscreenPageLimit(2);
		mTabRg = (RadioGroup) findViewById(R.id.tab_rg_menu);
		btn_changeName = (Button) findViewById(R.id.btn_changeName);
		
	}

	/**
	 * 初始化按钮事件
	 */
	@Override
	protected void initEvents() {
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {

				case R.id.tab_rb_assets:
					planDetailViewPager.setCurrentItem(0);
					rblDetailAssetsFragment.refreshView();
					break;

				case R.id.tab_rb_base:
					planDetailViewPager.setCurrentItem(1);
					rblDetailBaseInfoFragment.reRefreshChart();
					break;

				case R.id.tab_rb_orders:
					planDetailViewPager.setCurrentItem(2);
					rblDetailOrdersFragment.refreshView();
					break;

				}
			}

		});

		planDetailViewPager.setOnPageChangeListener(onPageChangeListener);
		backBtn.setOnClickListener(this);
		btn_changeName.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.btn_changeName:
			changeNameDialog();
			break;
		default:
			break;
		}
	}
	
	private void changeNameDialog(){
		inputDialog = new InputTextDialog(this);
		inputDialog.setInputType(InputType.TYPE_CLASS_TEXT);
		inputDialog.setTitle("编辑名称");
		// Prefilled from the title as shown, which starts as the plan's display name and after a
		// rename holds the new name.
		inputDialog.setText(appTitle.getText().toString());
		inputDialog.setButton(
				getString(R.string.cancel_label),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						inputDialog.dismiss();
					}
				},
				getString(R.string.ok_label),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// A null, empty or all-whitespace entry only shows a toast; otherwise the
						// untrimmed text is sent, so "  abc " is saved with its spaces.
						if (inputDialog.getText() == null || inputDialog.getText().toString().trim().equals("")) {
							Toast.makeText(MyStockRelesePlanDetailActivity.this, "主题名称不能为空!",
									Toast.LENGTH_SHORT).show();
						} else {
							inputDialog.dismiss();
							ChangePlanNameTask task = new ChangePlanNameTask(plan.getPlnId(), inputDialog.getText().toString());
							task.execute();
						}
					}
				});

		inputDialog.show();
	}

	/**
	 * Serves the given list's fragments by position, so getCount is the list size (three here);
	 * the one-argument constructor leaves the list empty and the count at zero.
	 */
	public class RblDetailViewPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragments = new ArrayList<Fragment>();

		public RblDetailViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public RblDetailViewPagerAdapter(FragmentManager fm,
				List<Fragment> _fragments) {
			super(fm);
			fragments = _fragments;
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
	 * 滑动切换
	 */
	ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			((RadioButton) mTabRg.getChildAt(position)).setChecked(true);
		}
	};
	
	public class ChangePlanNameTask extends AsyncTask<String, String, String> {
		
		private String plnId = "";
		private String name = "";
		
		/**
		 * Takes the id and name at creation so the background thread never reads the dialog or the
		 * plan.
		 */
		public ChangePlanNameTask(String plnId, String name) {
			this.plnId = plnId;
			this.name = name;
		}
		
		@Override
		protected void onPreExecute() {
			mLoadingDialog.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			String returnData;
			// Posts plnId and plnDisplayName to the update endpoint on the background thread.
			String url = AppConfig.SERVER_HOST + "investment-plan!updateDisplayName.do";
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("plnId",plnId));
			param.add(new BasicNameValuePair("plnDisplayName",name));
			
			try {
				returnData = HttpClientHelper.getDataFromServer(MyStockRelesePlanDetailActivity.this, url, param);		
			} catch (AppException e) {
				e.printStackTrace();
				returnData = null;
			}
			
			// Null on AppException; onPostExecute still runs and hands that null to jsonUtils.
			return returnData;
		}
		
		@Override
		protected void onPostExecute(String data) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			// The loading dialog is dismissed first in every case, and the title and toast change
			// only when jsonUtils returns non-null.
			String jsonData = HttpClientHelper.jsonUtils(MyStockRelesePlanDetailActivity.this, data);
			if (jsonData != null) {
				appTitle.setText(name);
				Toast.makeText(MyStockRelesePlanDetailActivity.this, "编辑成功", Toast.LENGTH_SHORT).show();
				
				//发送刷新广播
				Intent mIntent = new Intent(
						"refreshOrderListReceiverAction");
				// Broadcasts on two action strings so receivers registered for them can reload
				// lists that show the plan name.
				sendBroadcast(mIntent);
				
				Intent mIntent1 = new Intent(
						"refreshMyReleaseReceiverAction");
				sendBroadcast(mIntent1);
			}
		}
		
	}

}
