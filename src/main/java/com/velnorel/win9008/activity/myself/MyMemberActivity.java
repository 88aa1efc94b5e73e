/*
 * Shows the user's membership screen: it reads launch extras, builds a two-page pager of tier
 * fragments, asks the server for the user's level, and then restyles the header, title text and
 * buttons for that level. The level is kept in the static HttpClientHelper.accVipLevel, which the
 * request callback writes and initData reads, so the level must be stored before initData runs.
 * The order in onCreate is initViews, then initEvents, then the level request. A receiver
 * registered in onCreate and removed in onDestroy repeats the request on "refreshUIForBusiness"
 * and may prompt for phone verification.
 */
package com.velnorel.win9008.activity.myself;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.portfolio.AboutWebViewActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.GetLevelExample;
import com.velnorel.win9008.fragment.JinPaiMemberFragment;
import com.velnorel.win9008.fragment.ZuanShiMemberFragment;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 我的会员
 * 
 * @name MyMemberActivity
 * @package com.velnorel.win9008.activity.myself
 */
public class MyMemberActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	// 续费布局
	private LinearLayout renewLayout;
	/**
	 * Shows the expiry date returned by the level request; it is hidden together with tipDateText
	 * when the user has neither tier.
	 */
	private TextView dateMemberText;
	// 电话号码
	private TextView phone;
	private TextView tipDateText;
	// 电话钮
	private ImageView phoneBtn;
	// 开通会员按钮
	private TextView openMembership;
	// 黄金会员钮
	private TextView huangjinBtn;
	// 钻石会员钮
	private TextView zhuanshiBtn;
	/**
	 * Tab indicators under the gold and diamond buttons; setViewVisibility keeps exactly one of
	 * the two visible.
	 */
	private ImageView huangjinImg;
	private ImageView zhuanshiImg;
	// 是否是会员
	private TextView isMemberText;
	// 续费
	private TextView renewBtn;
	// 想要升级
	private TextView wantUpgradeBtn;
	private ViewPager mViewPager;
	private Context mContext;
	/**
	 * Launch extra, -1 when absent, passed unchanged to OpenMemberActivity.
	 */
	private int flag;
	/**
	 * Launch extra, 0 when absent; the value 1 makes the title back arrow start MainActivity
	 * instead of finishing.
	 */
	private int toMain;
	// 等级
	private int level;
	/**
	 * Text colours for the active and inactive tab buttons, read from resources in initViews.
	 */
	private int selectedColor;
	private int unSelectedColor;
	private FragmentManager fragmentManager;
	private JinPaiMemberFragment mJinPaiMemberFragment;
	private ZuanShiMemberFragment mZuanShiMemberFragment;
	/**
	 * The list order fixes the pager index: 0 is the gold fragment and 1 is the diamond fragment,
	 * matching setCurrentItem in onClick and the branch in setViewVisibility.
	 */
	private List<Fragment> myMenberFragmentList = new ArrayList<Fragment>();
	// 头部图像
	private ImageView topImage;
	/**
	 * Created in onCreate before the receiver is registered, so onReceive can always read it.
	 */
	private SharePreferenceUtil share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dredge_member);
		mContext = this;
		// Defaults when an extra is missing: flag -1, level 0, toMain 0.
		flag = getIntent().getIntExtra("flag", -1);
		level = getIntent().getIntExtra("level", 0);
		toMain = getIntent().getIntExtra("toMain", 0);
		initViews();
		initEvents();
		getuSerlevel();
		share = new SharePreferenceUtil(mContext, "win9008LocalCache");
		registerBoradcastReceiver();
	}

	private void registerBoradcastReceiver() {
		Log.d("ghcccc", "registerBoradcastReceiver");
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("refreshUIForBusiness");
		// Registered on this activity's context; onDestroy must unregister it, or the activity
		// leaks the receiver.
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private void unregisterBoradcastReceiver() {
		Log.d("ghcccc", "unregisterBoradcastReceiver");
		if (mBroadcastReceiver != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("ghcccc", "mBroadcastReceiver    " + action);
			if (action.equals("refreshUIForBusiness")) {
				getuSerlevel();
				// A stored value of 0 opens the blocking phone-verification dialog after the level
				// request starts.
				if (share.getAccValidPhoneNo() == 0) {
					phoneDialog();
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterBoradcastReceiver();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void phoneDialog() {
		// The dialog cannot be dismissed by back or by an outside touch, so its single button,
		// which opens BandingPhoneActivity with goMain set, is the only way out.
		AlertDialog.Builder builder = new AlertDialog.Builder(MyMemberActivity.this);
		builder.setMessage("你还没有认证手机，请去认证手机号");
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(mContext, BandingPhoneActivity.class);
						intent.putExtra("goMain", true);
						mContext.startActivity(intent);
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 获取用户等级
	 */
	private void getuSerlevel() {
		// A null cookie store sends the user to LoginActivity with isFinish set; initData still
		// runs with whatever level the static field already holds.
		if (HttpClientHelper.cookieStore != null) {
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			AsyncTaskMethodUtil.getInstances(mContext).getuSerlevel(mContext,
					requestparms,
					new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
						@Override
						public void dataCallBack(Object result,
								String errorMessage) {
							// On success the result is cast to GetLevelExample, and its level is
							// written to the shared static before initData reads it.
							if (result != null && !"".equals(result)) {
								GetLevelExample getLevelExample = (GetLevelExample) result;
								HttpClientHelper.accVipLevel = getLevelExample.getObject().getLevel();
								dateMemberText.setText(getLevelExample.getObject().getExpDate());
							} else if (!"".equals(errorMessage)) {
								Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
							}
							// Runs on success and on failure, so the screen always reflects the
							// current static level.
							initData();
						}
					});
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext,LoginActivity.class);
			intent.putExtra("isFinish", true);
			mContext.startActivity(intent);
			initData();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.win_left_icon:
			// Sends the same broadcast as the hardware back key in onKeyDown before leaving the
			// screen.
			Intent mIntent = new Intent("refreshMyoddsListReceiverAction");
			sendBroadcast(mIntent);
			// With toMain equal to 1, MainActivity is started with toPlan 0 and this activity is
			// not finished.
			if (toMain == 1) {
				Intent intent4 = new Intent();
				intent4.putExtra("toPlan", 0);
				intent4.setClass(mContext, MainActivity.class);
				startActivity(intent4);
			} else {
				finish();
			}
			break;
		case R.id.win_right_icon:
			Intent intent2 = new Intent();
			intent2.setClass(mContext, AboutWebViewActivity.class);
			intent2.putExtra("url", AppConfig.SERVER_HOST + "app/about/vipMember.html");
			intent2.putExtra("title", "会员介绍");
			startActivity(intent2);
			break;
		// 续费
		case R.id.renew:
			// 想要升级
		case R.id.want_upgrade:
			// 开通会员
		case R.id.open_membership:
			intent = new Intent();
			intent.setClass(mContext, OpenMemberActivity.class);
			intent.putExtra("level", level);
			intent.putExtra("flag", flag);
			startActivityForResult(intent, 101);
			break;
		case R.id.huangjin_btn:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.zhuanshi_btn:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.phone:
		case R.id.phone_btn:
			// 电话
			Uri uri = Uri.parse("tel:" + getResources().getString(R.string.phone_member));
			intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(uri);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps the tab highlight in step with the pager when the user swipes, not only when a tab
	 * button is tapped.
	 */
	public class LookQuotOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int index) {
			setViewVisibility(index);
		}
	}

	/**
	 * Serves pages straight from the list passed to it, so getCount and getItem follow that list's
	 * size and order.
	 */
	public class MyMemberViewPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments = null;

		public MyMemberViewPagerAdapter(FragmentManager fm,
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
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}

	/**
	 * Position 0 highlights the gold tab; every other position highlights the diamond tab.
	 */
	private void setViewVisibility(int position) {
		if (position == 0) {
			huangjinImg.setVisibility(View.VISIBLE);
			zhuanshiImg.setVisibility(View.INVISIBLE);
			huangjinBtn.setTextColor(selectedColor);
			zhuanshiBtn.setTextColor(unSelectedColor);
		} else {
			zhuanshiImg.setVisibility(View.VISIBLE);
			huangjinImg.setVisibility(View.INVISIBLE);
			huangjinBtn.setTextColor(unSelectedColor);
			zhuanshiBtn.setTextColor(selectedColor);
		}
	}

	@Override
	protected void initViews() {
		selectedColor = getResources().getColor(R.color.bg_details_title);
		unSelectedColor = getResources().getColor(R.color.tab_title_normal_color);
		initTitle(R.string.VIP_premium, 0,R.drawable.bg_title_question_selector, -1);
		renewLayout = (LinearLayout) findViewById(R.id.renew_layout);
		phone = (TextView) findViewById(R.id.phone);
		phoneBtn = (ImageView) findViewById(R.id.phone_btn);
		huangjinBtn = (TextView) findViewById(R.id.huangjin_btn);
		zhuanshiBtn = (TextView) findViewById(R.id.zhuanshi_btn);
		openMembership = (TextView) findViewById(R.id.open_membership);
		isMemberText = (TextView) findViewById(R.id.is_member_text);
		renewBtn = (TextView) findViewById(R.id.renew);
		wantUpgradeBtn = (TextView) findViewById(R.id.want_upgrade);
		tipDateText = (TextView) findViewById(R.id.tip_date_text);
		dateMemberText = (TextView) findViewById(R.id.date_member_text);
		huangjinImg = (ImageView) findViewById(R.id.huangjin_img);
		zhuanshiImg = (ImageView) findViewById(R.id.zhuanshi_img);
		topImage = (ImageView) findViewById(R.id.top_image);
		// The initial highlight matches page 0, which is set as the current item below.
		huangjinImg.setVisibility(View.VISIBLE);
		zhuanshiImg.setVisibility(View.INVISIBLE);
		huangjinBtn.setTextColor(selectedColor);
		zhuanshiBtn.setTextColor(unSelectedColor);
		fragmentManager = getSupportFragmentManager();
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		mJinPaiMemberFragment = new JinPaiMemberFragment();
		mZuanShiMemberFragment = new ZuanShiMemberFragment();
		myMenberFragmentList.add(mJinPaiMemberFragment);
		myMenberFragmentList.add(mZuanShiMemberFragment);
		mViewPager.setAdapter(new MyMemberViewPagerAdapter(fragmentManager,
				myMenberFragmentList));
		mViewPager.setCurrentItem(0);
		// A limit of 2 keeps both fragments alive, so switching tabs does not recreate either one.
		mViewPager.setOffscreenPageLimit(2);
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		// Each call first resets to the non-member layout, because initData runs again after
		// broadcasts and after purchase results. For example, "MEM_GOLD" sets the gold header and
		// shows the renew layout with the open button hidden, while null or any other value hides
		// the date views and shows the normal-club text.
		openMembership.setVisibility(View.VISIBLE);
		renewLayout.setVisibility(View.GONE);
		dateMemberText.setVisibility(View.VISIBLE);
		tipDateText.setVisibility(View.VISIBLE);
		// 钻石
		if (HttpClientHelper.accVipLevel != null && "MEM_DIAMOND".equals(HttpClientHelper.accVipLevel)) {
			topImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhuansshi));
			isMemberText.setText(getResources().getString(R.string.diamond_club));
			openMembership.setVisibility(View.GONE);
			renewLayout.setVisibility(View.VISIBLE);
		}
		// 黄金
		else if (HttpClientHelper.accVipLevel != null && "MEM_GOLD".equals(HttpClientHelper.accVipLevel)) {
			topImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.huangjin_top));
			isMemberText.setText(getResources().getString(R.string.gold_club));
			openMembership.setVisibility(View.GONE);
			renewLayout.setVisibility(View.VISIBLE);
		} 
		// 其他
		else {
			dateMemberText.setVisibility(View.GONE);
			tipDateText.setVisibility(View.GONE);
			topImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.mm));
			isMemberText.setText(getResources().getString(R.string.normal_club));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1009 for request 101 refreshes the layout; it re-reads the static level
		// and does not send a new level request.
		if (resultCode == 1009 && requestCode == 101) {
			initData();
		}
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.win_left_icon).setOnClickListener(this);
		phone.setOnClickListener(this);
		phoneBtn.setOnClickListener(this);
		openMembership.setOnClickListener(this);
		huangjinBtn.setOnClickListener(this);
		zhuanshiBtn.setOnClickListener(this);
		renewBtn.setOnClickListener(this);
		wantUpgradeBtn.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new LookQuotOnPageChangeListener());
		findViewById(R.id.win_right_icon).setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Sends the refresh broadcast, then falls through to the default back handling; unlike the
		// title arrow, it ignores toMain.
		case KeyEvent.KEYCODE_BACK:
			Intent mIntent = new Intent(
					"refreshMyoddsListReceiverAction");
			sendBroadcast(mIntent);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
