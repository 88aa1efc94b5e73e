/*
 * Shows the user's follow plans in three swipeable tabs (running, pending, ended), each backed by
 * its own fragment, and keeps the top RadioGroup and the ViewPager in step in both directions. A
 * background request fetches the per-tab plan counts and writes them into the tab labels. One
 * editStates flag tracks edit mode for the visible tab: the title view toggles it and switches
 * between "编辑" and "返回", a page change clears it, and fragments can set it through notifaEdit.
 * onCreate must obtain the fragment manager before initViews, because initViews builds the pager
 * adapter from it.
 */
package com.velnorel.win9008.activity.myself;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.fragment.MyFollowGoingFragment;
import com.velnorel.win9008.fragment.MyFollowNeedGoFragment;
import com.velnorel.win9008.fragment.MyFollowOverFragment;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计划组合
 */
public class MyFollowPlanActivity extends BaseFragmentActivity implements View.OnClickListener {
	private Context mContext;
	private ViewPager mViewPager;
	private RadioGroup mRadioGroup;
	private RadioButton rbGoing, rbOver, rbNeedGo;
	private ImageView ivRightIcon, backImg;
	private TextView followText;
	private SharePreferenceUtil share;
	public TextView winTitle;
	public ProgressBar mProgressBar;
	/**
	 * Counts arrive from the server as strings and are only used to build the tab labels.
	 */
	private String pending, active, ended;// 待运行，运行中，已结束

	private FragmentManager fragmentManager;
	private List<Fragment> myFollowtFragmentList = new ArrayList<Fragment>();
	private MyFollowGoingFragment myFollowGoingFragment;// 运行中
	private MyFollowNeedGoFragment myFollowNeedGoFragment;//待运行
	private MyFollowOverFragment myFollowOverFragment;//已结束

	/**
	 * 0 means normal mode and 1 means the visible tab's list is being edited; no other values are
	 * assigned.
	 */
	private int editStates = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_follow_plan);
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		fragmentManager = this.getSupportFragmentManager();
		mContext = this;
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:// 返回
			// While editing, the back icon only leaves edit mode on the visible tab instead of
			// closing the screen.
			if (editStates == 1) {
				editStates = 0;
				winTitle.setText("编辑");
				if (R.id.rb_need_go == mRadioGroup.getCheckedRadioButtonId()) {
					myFollowNeedGoFragment.setStates(false);
				} else if (R.id.rb_going == mRadioGroup.getCheckedRadioButtonId()) {
					myFollowGoingFragment.setStates(false);
				} else if (R.id.rb_over == mRadioGroup.getCheckedRadioButtonId()) {
					myFollowOverFragment.setStates(false);
				}
			} else {
				Intent resultIntent = new Intent();
				// The caller receives result code 1000 with toPlan set to 4.
				resultIntent.putExtra("toPlan", 4);
				setResult(1000, resultIntent);
				this.finish();
			}
			break;
		case R.id.win_title:// 编辑
			if (R.id.rb_need_go == mRadioGroup.getCheckedRadioButtonId()) {// 待运行
				if (editStates == 0) {
					// Edit mode is refused, with a toast, when the tab's list is null or empty, so
					// editStates stays 0.
					if (myFollowNeedGoFragment.mList == null || myFollowNeedGoFragment.mList.size() <= 0) {
						Toast.makeText(mContext, "组合不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
					winTitle.setText("返回");
					myFollowNeedGoFragment.setStates(true);
					editStates = 1;
				} else {
					winTitle.setText("编辑");
					myFollowNeedGoFragment.setStates(false);
					editStates = 0;
				}
			} else if (R.id.rb_going == mRadioGroup.getCheckedRadioButtonId()) {// 运行中
				if (editStates == 0) {
					if (myFollowGoingFragment.mList == null || myFollowGoingFragment.mList.size() <= 0) {
						Toast.makeText(mContext, "组合不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
					winTitle.setText("返回");
					myFollowGoingFragment.setStates(true);
					editStates = 1;
				} else {
					winTitle.setText("编辑");
					myFollowGoingFragment.setStates(false);
					editStates = 0;
				}
			} else if (R.id.rb_over == mRadioGroup.getCheckedRadioButtonId()) {// 已结束
				if (editStates == 0) {
					if (myFollowOverFragment.mList == null || myFollowOverFragment.mList.size() <= 0) {
						Toast.makeText(mContext, "组合不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
					winTitle.setText("返回");
					myFollowOverFragment.setStates(true);
					editStates = 1;
				} else {
					winTitle.setText("编辑");
					myFollowOverFragment.setStates(false);
					editStates = 0;
				}
			}
			break;
		case R.id.creat_text:// 创建跟投计划
			Intent intent = new Intent();
			// MainActivity is opened with toPlan 0 on top of this screen; this activity is not
			// finished.
			intent.putExtra("toPlan", 0);
			intent.setClass(mContext, MainActivity.class);
			startActivity(intent);
			break;
			
		}
	}

	// 页卡内容
	public class MyFollowPlanViewPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments = null;

		public MyFollowPlanViewPagerAdapter(FragmentManager fm, List<Fragment> _fragments) {
			super(fm);
			this.fragments = _fragments;
		}

		/**
		 * Delegates to the FragmentPagerAdapter default, which reports every page as unchanged, so
		 * a data-set change does not recreate the fragments.
		 */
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

	@Override
	protected void initViews() {
		backImg = (ImageView) this.findViewById(R.id.win_left_icon);
		followText = (TextView) this.findViewById(R.id.creat_text);
		mProgressBar = (ProgressBar) this.findViewById(R.id.prograss_loading);
		winTitle = (TextView) this.findViewById(R.id.win_title);
		mRadioGroup = (RadioGroup) this.findViewById(R.id.rg_btn);
		mViewPager = (ViewPager) this.findViewById(R.id.planViewPager);
		rbGoing = (RadioButton) this.findViewById(R.id.rb_going);
		rbNeedGo = (RadioButton) this.findViewById(R.id.rb_need_go);
		rbOver = (RadioButton) this.findViewById(R.id.rb_over);
		myFollowGoingFragment = new MyFollowGoingFragment();
		myFollowNeedGoFragment = new MyFollowNeedGoFragment();
		myFollowOverFragment = new MyFollowOverFragment();
		myFollowtFragmentList.add(myFollowGoingFragment);
		myFollowtFragmentList.add(myFollowNeedGoFragment);
		myFollowtFragmentList.add(myFollowOverFragment);
		// With three pages, a limit of 2 keeps every page's fragment loaded whichever page is
		// shown.
		mViewPager.setOffscreenPageLimit(2);
		// Page order is fixed by the list above: 0 running, 1 pending, 2 ended. The radio handlers
		// depend on this order.
		mViewPager.setAdapter(new MyFollowPlanViewPagerAdapter(fragmentManager, myFollowtFragmentList));
		mViewPager.setCurrentItem(0);
		// The checked-change listener is only attached later in initEvents, so this check does not
		// move the pager; setCurrentItem(0) above already shows the matching page.
		mRadioGroup.check(R.id.rb_going);
		getNum();
	}

	/**
	 * Each call starts a new task. Labels are updated only when the response arrives.
	 */
	public void getNum() {
		GetProtNumTask mGetProtNumTask = new GetProtNumTask();
		mGetProtNumTask.execute();
	}

	class GetProtNumTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// If the request throws AppException, the empty string is returned and onPostExecute
			// skips it.
			String resultData = "";
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			requestparms.add(new BasicNameValuePair("plnGroupCode", "FOLLOWER"));
			String url = AppConfig.SERVER_HOST + "api/user/getPlnCrtCount";
			try {
				resultData = HttpClientHelper.getDataFromServer(MyFollowPlanActivity.this, url, requestparms);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && !TextUtils.isEmpty(result)) {
				Log.d("cc", "result  : " + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Labels change only when errorCode is "0". A missing key throws JSONException
					// before any setText runs, so for example a response without "ended" leaves
					// all three labels as they were.
					if (jsonObject.getString("errorCode").equals("0")) {
						JSONObject objectData = jsonObject.getJSONObject("object");
						pending = objectData.getString("pending");
						active = objectData.getString("active");
						ended = objectData.getString("ended");
						// Example: active "3" gives the label "运行中 (3)".
						rbGoing.setText("运行中 (" + active + ")");
						rbNeedGo.setText("待运行 (" + pending + ")");
						rbOver.setText("已结束 (" + ended + ")");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 顶部RadioGroup的监听
	 */
	class RgCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup view, int position) {
			// The second argument is the checked button's view id, not a page index; each id maps
			// to its page in the adapter order.
			switch (position) {
			case R.id.rb_going:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.rb_need_go:
				mViewPager.setCurrentItem(1);
				break;
			case R.id.rb_over:
				mViewPager.setCurrentItem(2);
				break;
			}
		}
	}

	@Override
	protected void initEvents() {
		mRadioGroup.setOnCheckedChangeListener(new RgCheckedChangeListener());
		mViewPager.setOnPageChangeListener(new ViewOnPageChangeListener());
		winTitle.setOnClickListener(this);
		followText.setOnClickListener(this);
		backImg.setOnClickListener(this);
	}

	/**
	 * 页面切换时同步选中的标签，并退出编辑状态
	 */
	public class ViewOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// Assumes the RadioGroup's children are RadioButtons in the same order as the pages,
			// since the page index is used as the child index.
			RadioButton rdb = (RadioButton) mRadioGroup.getChildAt(arg0);
			rdb.setChecked(true);
			// Edit mode is cleared on all three fragments, not only the one being left, so no tab
			// stays editable after a swipe.
			editStates = 0;
			winTitle.setText("编辑");
			myFollowNeedGoFragment.setStates(false);
			myFollowGoingFragment.setStates(false);
			myFollowOverFragment.setStates(false);
		}

	}

	/** 显示环形进度加载框 */
	public void showDelLoading(String reminder) {
		// Prepares the base-class loading dialog with the reminder text, then shows it.
		showLoadingDialog(reminder);
		showDialogLoading();
	}

	/** 关闭环形进度加载框 */
	public void disDelLoading() {
		dismissLoadingDialog();
	}

	/** 通知编辑状态改变 */
	public void notifaEdit(int states) {
		// Any value other than 1 exits edit mode. Only the flag and the title change; the
		// fragments' own states are left to the caller.
		if (states == 1) {
			editStates = 1;
			winTitle.setText("返回");
		} else {
			editStates = 0;
			winTitle.setText("编辑");
		}
	}
}
