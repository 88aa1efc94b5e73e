/*
 * Shows the user's created plans in three tabs (running, pending, ended), each a fragment in a
 * ViewPager, with a RadioGroup kept in step with the pager in both directions. onCreate reads the
 * "toMain" extra, then initViews builds the pages and starts GetProtNumTask to fill the tab labels
 * with counts, and initEvents registers the listeners. One editStates flag is shared by the title
 * click, the back icon, page changes and notifaEdit; it decides whether the title reads 编辑 or 返回
 * and which state the visible fragment is given. The create button picks login or one of two
 * create screens from static HttpClientHelper fields.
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
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.portfolio.CreateCombinaIsChargeActivity;
import com.velnorel.win9008.activity.portfolio.CreateCombinationActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.fragment.MyCreatGoingFragment;
import com.velnorel.win9008.fragment.MyCreatNeedGoFragment;
import com.velnorel.win9008.fragment.MyCreatOverFragment;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

// 个人中心------我的计划------我创建的计划
public class MyCreatPlanActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private ImageView backImg;
	public TextView winTitle;
	private RadioGroup mRadioGroup;
	private RadioButton rbGoing, rbNeedGo, rbOver;
	private TextView creatText;
	private ViewPager mViewPager;
	public ProgressBar mProgressBar;

	/**
	 * The order of additions fixes the page indices (0 running, 1 pending, 2 ended), which
	 * RgCheckedChangeListener and onPageSelected both depend on.
	 */
	private List<Fragment> myFollowtFragmentList = new ArrayList<Fragment>();
	private MyCreatGoingFragment myCreatGoingFragment;
	private MyCreatNeedGoFragment myCreatNeedGoFragment;
	private MyCreatOverFragment myCreatOverFragment;

	private SharePreferenceUtil share;
	private FragmentManager fragmentManager;

	/**
	 * 0 means normal, 1 means the checked tab is in edit mode; the title text is kept in step with
	 * it (编辑 for 0, 返回 for 1).
	 */
	private int editStates = 0;
	/**
	 * Taken from the intent; it selects how the back icon leaves this screen when not editing.
	 */
	private int toMain = 0;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_creat_plan);
		share = new SharePreferenceUtil(MyCreatPlanActivity.this,
				"win9008LocalCache");
		fragmentManager = getSupportFragmentManager();
		// A missing extra gives 0, so by default the back icon finishes with a result instead of
		// starting MainActivity.
		toMain = this.getIntent().getIntExtra("toMain", 0);
		mContext=this;
		initViews();
		// initEvents must run after initViews, since it registers listeners on the views found
		// there.
		initEvents();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.win_left_icon:
			// While editing, the back icon only leaves edit mode on the checked tab and keeps the
			// screen open.
			if (editStates == 1) {
				editStates = 0;
				winTitle.setText("编辑");
				if (R.id.rb_need_go == mRadioGroup.getCheckedRadioButtonId()) {
					myCreatNeedGoFragment.setStates(false);
				} else if (R.id.rb_going == mRadioGroup
						.getCheckedRadioButtonId()) {
					myCreatGoingFragment.setStates(false);
				} else if (R.id.rb_over == mRadioGroup
						.getCheckedRadioButtonId()) {
					myCreatOverFragment.setStates(false);
				}
			} else {
				// With toMain 0 the caller gets result code 1000 with toPlan 4 and this activity
				// finishes; otherwise MainActivity is started with toPlan 0 and this activity is
				// not finished.
				if (toMain == 0) {
					Intent in = new Intent();
					in.putExtra("toPlan", 4);
					MyCreatPlanActivity.this.setResult(1000, in);
					MyCreatPlanActivity.this.finish();
				} else {
					Intent in = new Intent();
					in.putExtra("toPlan", 0);
					in.setClass(mContext, MainActivity.class);
					startActivity(in);
				}
			}
			break;
		case R.id.win_title:
			// The title toggles edit mode for the fragment of the checked tab; entering needs that
			// fragment's mList to be non-null and non-empty, otherwise a toast is shown and
			// editStates stays 0.
			if (R.id.rb_need_go == mRadioGroup.getCheckedRadioButtonId()) {
				if (editStates == 0) {
					if (myCreatNeedGoFragment.mList != null
							&& myCreatNeedGoFragment.mList.size() > 0) {
						winTitle.setText("返回");
						myCreatNeedGoFragment.setStates(true);
						editStates = 1;
					} else {
						Toast.makeText(mContext, "组合不能为空",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					winTitle.setText("编辑");
					myCreatNeedGoFragment.setStates(false);
					editStates = 0;
				}
			} else if (R.id.rb_going == mRadioGroup.getCheckedRadioButtonId()) {
				if (editStates == 0) {
					if (myCreatGoingFragment.mList != null
							&& myCreatGoingFragment.mList.size() > 0) {
						winTitle.setText("返回");
						myCreatGoingFragment.setStates(true);
						editStates = 1;
					} else {
						Toast.makeText(mContext, "组合不能为空",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					winTitle.setText("编辑");
					myCreatGoingFragment.setStates(false);
					editStates = 0;
				}
			} else if (R.id.rb_over == mRadioGroup.getCheckedRadioButtonId()) {
				if (editStates == 0) {
					if (myCreatOverFragment.mList != null
							&& myCreatOverFragment.mList.size() > 0) {
						winTitle.setText("返回");
						myCreatOverFragment.setStates(true);
						editStates = 1;
					} else {
						Toast.makeText(mContext, "组合不能为空",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					winTitle.setText("编辑");
					myCreatOverFragment.setStates(false);
					editStates = 0;
				}
			}
			break;
		case R.id.creat_text:
			Intent in = new Intent();
			// A null cookieStore sends the user to LoginActivity; otherwise canCrtTollPlan 0 opens
			// CreateCombinationActivity with ischarge "uncharge", and any other value opens
			// CreateCombinaIsChargeActivity without that extra.
			if (HttpClientHelper.cookieStore != null) {
				if (HttpClientHelper.canCrtTollPlan == 0) {
					in.putExtra("ischarge", "uncharge");
					in.setClass(mContext, CreateCombinationActivity.class);
					startActivity(in);
				} else {
					in.setClass(mContext, CreateCombinaIsChargeActivity.class);
					startActivity(in);
				}
			}else{
				in.setClass(mContext, LoginActivity.class);
				startActivity(in);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void initViews() {
		backImg = (ImageView) findViewById(R.id.win_left_icon);
		mProgressBar = (ProgressBar) findViewById(R.id.prograss_loading);
		winTitle = (TextView) findViewById(R.id.win_title);
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_btn);
		mViewPager = (ViewPager) findViewById(R.id.planViewPager);
		creatText = (TextView) findViewById(R.id.creat_text);
		rbGoing = (RadioButton) findViewById(R.id.rb_going);
		rbNeedGo = (RadioButton) findViewById(R.id.rb_need_go);
		rbOver = (RadioButton) findViewById(R.id.rb_over);

		myCreatGoingFragment = new MyCreatGoingFragment();
		myCreatNeedGoFragment = new MyCreatNeedGoFragment();
		myCreatOverFragment = new MyCreatOverFragment();

		myFollowtFragmentList.add(myCreatGoingFragment);
		myFollowtFragmentList.add(myCreatNeedGoFragment);
		myFollowtFragmentList.add(myCreatOverFragment);

		mViewPager.setAdapter(new MyFollowPlanViewPagerAdapter(fragmentManager,
				myFollowtFragmentList));

		mViewPager.setCurrentItem(0);
		// ViewPager raises limits below 1 to its default of 1, so neighbouring pages are still
		// created ahead of time.
		mViewPager.setOffscreenPageLimit(0);
		// The radio listener is not registered yet at this point, so this only marks the button;
		// the pager is already on page 0 from setCurrentItem.
		mRadioGroup.check(R.id.rb_going);
		// Counts are requested once per onCreate; the labels keep their layout text until the task
		// succeeds.
		getNum();
	}

	public void getNum() {
		GetProtNumTask task = new GetProtNumTask();
		task.execute();
	}

	/**
	 * Sends plnGroupCode=CUSTOM to getPlnCrtCount off the main thread, then writes the three
	 * counts into the tab labels on the main thread.
	 */
	class GetProtNumTask extends AsyncTask<String, Void, String> {
		// active运行中 | pending待运行 | ended已结束
		private String pending, active, ended;

		@Override
		protected String doInBackground(String... params) {
			// If the request throws AppException the result stays empty, which onPostExecute
			// skips.
			String result = "";
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			requestparms.add(new BasicNameValuePair("plnGroupCode", "CUSTOM"));

			String url = AppConfig.SERVER_HOST + "api/user/getPlnCrtCount";
			try {
				result = HttpClientHelper.getDataFromServer(
						MyCreatPlanActivity.this, url, requestparms);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && !TextUtils.isEmpty(result)) {
				Log.d("cc", "result  : " + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errCode = jsonObject.getString("errorCode");
					// Only errorCode "0" updates labels; e.g. object
					// {"pending":"2","active":"5","ended":"1"} gives 运行中 (5), 待运行 (2), 已结束 (1).
					// All three keys are read before any setText, so a missing key throws
					// JSONException and leaves every label unchanged.
					if (errCode.equals("0")) {
						JSONObject jsonObject2 = jsonObject
								.getJSONObject("object");
						pending = jsonObject2.getString("pending");
						active = jsonObject2.getString("active");
						ended = jsonObject2.getString("ended");
						rbGoing.setText("运行中 (" + active + ")");
						rbNeedGo.setText("待运行 (" + pending + ")");
						rbOver.setText("已结束 ("+ ended + ")");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void initEvents() {
		mRadioGroup.setOnCheckedChangeListener(new RgCheckedChangeListener());
		mViewPager.setOnPageChangeListener(new ViewOnPageChangeListener());
		winTitle.setOnClickListener(this);
		creatText.setOnClickListener(this);
		backImg.setOnClickListener(this);
	}

	public class MyFollowPlanViewPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragments = null;

		public MyFollowPlanViewPagerAdapter(FragmentManager fm,
				List<Fragment> _fragments) {
			super(fm);
			// Keeps the activity's own list object, so the pages are the instances created in
			// initViews.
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
		public Fragment getItem(int index) {
			// Hands back the prebuilt instance; FragmentPagerAdapter calls this only when no
			// fragment is already attached for that position.
			return fragments.get(index);
		}
	}

	class RgCheckedChangeListener implements
			android.widget.RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps each radio id to its page index in fragment-list order; other ids are ignored.
			switch (checkedId) {
			case R.id.rb_going:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.rb_need_go:
				mViewPager.setCurrentItem(1);
				break;
			case R.id.rb_over:
				mViewPager.setCurrentItem(2);
				break;
			default:
				break;
			}
		}
	}

	public class ViewOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
			// Checking the button by child index expects the radio buttons to be the group's
			// children in page order; it fires RgCheckedChangeListener, which selects the same
			// page again. Any page change then leaves edit mode.
			editStates = 0;
			winTitle.setText("编辑");
			// Only the fragment of the newly checked tab is given false here.
			if (R.id.rb_need_go == mRadioGroup.getCheckedRadioButtonId()) {
				myCreatNeedGoFragment.setStates(false);
			} else if (R.id.rb_going == mRadioGroup.getCheckedRadioButtonId()) {
				myCreatGoingFragment.setStates(false);
			} else if (R.id.rb_over == mRadioGroup.getCheckedRadioButtonId()) {
				myCreatOverFragment.setStates(false);
			}
		}
	}

	/**
	 * Shows the base class loading dialog with the given message.
	 */
	public void showDelLoading(String msg) {
		showLoadingDialog(msg);
		showDialogLoading();
	}

	public void disDelLoading() {
		dismissLoadingDialog();
	}

	/**
	 * Lets a fragment report its edit state: 1 enters edit mode, any other value leaves it; only
	 * the flag and title change, and no fragment's setStates is called.
	 */
	public void notifaEdit(int states) {
		if (states == 1) {
			editStates = 1;
			winTitle.setText("返回");
		} else {
			editStates = 0;
			winTitle.setText("编辑");
		}
	}
}
