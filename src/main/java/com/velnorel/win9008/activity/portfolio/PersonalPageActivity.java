/*
 * Shows a user's personal page: it takes a MasterResult from the starting intent, finds the header
 * views, prepares three fragments, and on every resume asks the server for page data through
 * AsyncTaskMethodUtil.getPersonPage. The reply is kept in personInfo and fills the header as
 * either a consultant layout or a normal-user layout. Only the first successful reply builds the
 * ViewPager's fragment list and adapter. Clicks go through onClick, and most branches wait until
 * personInfo has arrived. Follow and remove-fan requests update both personInfo and the passed-in
 * person, and person is handed back with result code 1002 when the page is closed by the left icon
 * or the back key.
 */
package com.velnorel.win9008.activity.portfolio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.MyBusinessActivity;
import com.velnorel.win9008.activity.myself.MyMemberActivity;
import com.velnorel.win9008.activity.myself.NewbieWebViewActivity;
import com.velnorel.win9008.activity.myself.PersonAttendActivity;
import com.velnorel.win9008.activity.myself.PersonInfoActivity;
import com.velnorel.win9008.activity.release.InvestmentActivity;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.adapter.NewListAdapter;
import com.velnorel.win9008.adapter.PersonCommentAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.Comment;
import com.velnorel.win9008.entity.HomePageInfo;
import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.entity.PersonInfo;
import com.velnorel.win9008.entity.PortfoList;
import com.velnorel.win9008.fragment.PersonAboutFragment;
import com.velnorel.win9008.fragment.PersonProfitFragment;
import com.velnorel.win9008.fragment.PersonViewPointFragment;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.BlurUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.Utils;
import com.velnorel.win9008.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页
 */
public class PersonalPageActivity extends BaseFragmentActivity implements View.OnClickListener {
	private RadioButton rbAbout, rbProfit;
	private ViewPager mViewPager;
	private FragmentManager fragmentManager;
	/**
	 * Pages shown by the ViewPager, filled once by the first successful reply. Consultants get
	 * three entries (about, profit, viewpoint) and everyone else gets two. RgCheckedChangeListener
	 * uses its size to map radio buttons to page indexes.
	 */
	private List<Fragment> allFragmentList = new ArrayList<Fragment>();
	private PersonAboutFragment mAboutFragment;
	private PersonProfitFragment mProfitFragment;
	private PersonViewPointFragment mViewPointFragment;
	private TextView attenedTextView, minusTextView, fansTextView, signTextView, commTextView, levelTextView, porTextView, tvName, attenTextView, tvWinrate, tvAvgport, tvBrokerName, tvConLevel, tvYears, tvReach, tvPort;
	private TextView tvInvestNo;
	private CircleImageView mCircleImageView, imgConsHead;
	/**
	 * Stays null until the first successful getPersonInfo reply, so most click branches check it
	 * before acting.
	 */
	private PersonInfo personInfo;
	/**
	 * Read from the intent extra "person". Its accId keys every request, and its fan count, focus
	 * and remove flags are updated here and returned to the caller on close.
	 */
	private MasterResult person;
	private LinearLayout tvPubPortMore, tvPubViewMore, fansLayout, attendLayout, linearAttend, levelLayout, linearLevel, removeFans;
	private FlippingLoadingDialog mLoadingDialog;
	/**
	 * These two lists are shared with their adapters and are cleared and refilled in place on each
	 * reply, so the adapters keep the same list objects.
	 */
	private List<PortfoList> portfoListsc = null;
	private List<Comment> comments = null;
	private NewListAdapter newAdapter;
	private PersonCommentAdapter commentAdapter;
	private DisplayImageOptions options;
	private RelativeLayout headImgLayout;
	private TextView tvOpenTrade;
	private RadioGroup mRadioGroup;
	private RelativeLayout relateCons, relateNormal;
	private ImageView imgLevel;
	private RelativeLayout relateHead,relateTrade;
	private Context mContext;
	private View tvMemberShu;
	private ImageView imgConsLevel;
	/**
	 * Starts at 1 and is incremented once the fragment list and adapter are built, so later
	 * onResume reloads do not add the fragments a second time.
	 */
	private int count = 1;
	private Bitmap headbackBitmap;
	private View imShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_main);
		// May be null if the extra is missing. onResume then skips the request, and the fragments
		// get arguments without an accId.
		person = (MasterResult) getIntent().getSerializableExtra("person");
		fragmentManager = getSupportFragmentManager();
		mContext = this;
		// The mm drawable is used while loading, for an empty URI and on failure. Images are
		// cached both in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.mm).showImageForEmptyUri(R.drawable.mm).showImageOnFail(R.drawable.mm).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		// initViews must run before initEvents, because initEvents attaches listeners to the views
		// found there.
		initViews();
		initEvents();
	}

	public void onClick(View v) {
		// One Intent is created per click and each branch fills it in. A click whose id matches no
		// case simply leaves it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.img_setup:
				if (personInfo != null) {
					// Percent format with at least two fraction digits, so an averageRor of 0.1234
					// shows as "12.34%" in the share description.
					NumberFormat nf = NumberFormat.getPercentInstance();
					nf.setMinimumFractionDigits(2);
					intent.putExtra("type", "group");
					intent.putExtra("url", AppConfig.SERVER_HOST+"share/more/consultant.html"+"?accId="+person.getAccId());
					intent.putExtra("title", "快来跟随投顾" + personInfo.getAccName() + " 一起赚钱吧！");
					intent.putExtra("description", "平均收益率达" + nf.format(personInfo.getAverageRor()) + "，不达标不收钱！");
					intent.setClass(mContext, ShareActivity.class);
					startActivity(intent);
				}
				break;
			// The trade layout and the sign button share this branch. A non-null cookieStore
			// counts as logged in; otherwise the login screen opens with isFinish set to true.
			case R.id.relate_trade:
			case R.id.img_mysign:
				if (personInfo != null) {
					if(HttpClientHelper.cookieStore != null){
						Utils.setCookieUpdate(mContext);
						intent.setClass(mContext, MyBusinessActivity.class);
						intent.putExtra("url", personInfo.getBrkOpenAccountUrl());
						startActivity(intent);
					}else{
						intent.setClass(this, LoginActivity.class);
						intent.putExtra("isFinish", true);
						startActivity(intent);
					}
				}
				break;
			case R.id.linear_level:
				if (personInfo != null) {
					// Only non-consultants (isConsultant 0) open the rating help page. For
					// consultants the click does nothing, and getPersonInfo also makes this layout
					// unclickable for them.
					if (personInfo.getIsConsultant() == 0) {
						intent.setClass(this, NewbieWebViewActivity.class);
						String url = AppConfig.SERVER_HOST + "app/help/rating.html";
						intent.putExtra("url", url);
						intent.putExtra("title", "等级");
						startActivity(intent);
					}
				}
				break;
			case R.id.relate_head:
			case R.id.circleiv_head:
				if(personInfo!=null){
					// accId must be non-empty and not the text "null" before Integer.parseInt
					// runs. If it matches the page's account, the viewer's own info screen opens;
					// otherwise a consultant's page opens InvestmentActivity with the accId as a
					// string under "name".
					if (!TextUtils.isEmpty(HttpClientHelper.accId) && !"null".equals(HttpClientHelper.accId) && personInfo.getAccId().intValue() == Integer.parseInt(HttpClientHelper.accId)) {
						intent.setClass(this, PersonInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("personInfo", personInfo);
						intent.putExtras(bundle);
						startActivity(intent);
					}else{
						if (personInfo != null) {
							if (personInfo.getIsConsultant() == 1) {
								// 投顾
								intent.setClass(this, InvestmentActivity.class);
								intent.putExtra("name", personInfo.getAccId() + "");
								startActivity(intent);
							}
						}
					}
				}
				break;
			case R.id.linear_remove_fans:
				if (personInfo != null) {
					// Removing a fan is offered only on someone else's page. The request uses the
					// accId from the passed-in person, not the one from personInfo.
					if (!TextUtils.isEmpty(HttpClientHelper.accId) && !"null".equals(HttpClientHelper.accId) && personInfo.getAccId().intValue() != Integer.parseInt(HttpClientHelper.accId)) {
						deleteFoucs(person.getAccId() + "");
					}
				}
				break;
			case R.id.linear_member:
				// Needs a logged-in accId. The level is 1 by default, and both gold and diamond
				// VIP levels send 2.
				if (!TextUtils.isEmpty(HttpClientHelper.accId) && !"null".equals(HttpClientHelper.accId)) {
					int	type = 1;
					if (HttpClientHelper.accVipLevel != null && HttpClientHelper.accVipLevel.equals("MEM_GOLD")) {
						type = 2;
					}else if (HttpClientHelper.accVipLevel != null && HttpClientHelper.accVipLevel.equals("MEM_DIAMOND")) {
						type = 2;
					}
					intent.setClass(this, MyMemberActivity.class);
					intent.putExtra("level", type);
					startActivity(intent);
				}
				break;
			case R.id.win_left_icon:
				// Once data has loaded, person is returned under "person1" with result code 1002
				// before finishing. Without data the page just finishes with no result set.
				if(personInfo!=null){
					Intent resultIntent = new Intent();   
					Bundle resultBundle = new Bundle();   
					resultBundle.putSerializable("person1", person); 
					Log.d("ghcc", "返回键  person  ="+person.getHasFocus()+"          ="+person.getOk());
					resultIntent.putExtras(resultBundle);   
					setResult(1002, resultIntent);   
					finish();   
				}else{
				finish();
				}
				break;
			case R.id.win_right_icon:
				intent.setClass(this, SearchPersonActivity.class);
				startActivity(intent);
				break;
			case R.id.linear_attend:
				if (personInfo != null) {
					// hasFocus is set from isCrc by getPersonInfo. A value of 0 sends a follow
					// request (type 1); anything else sends an unfollow (type 0).
					if (person.getHasFocus() == 0) {
						addFoucs(personInfo.getAccId(),1);
					} else {
						addFoucs(personInfo.getAccId(),0);
					}
				}
				break;
			case R.id.public_more_string:
				if (personInfo != null) {
					intent.setClass(this, MorePortfolioActivity.class);
					intent.putExtra("name", "公开组合");
					// Type 4, the accId and the display name tell MorePortfolioActivity whose
					// public portfolios to list.
					intent.putExtra("type", 4);
					intent.putExtra("accId", personInfo.getAccId());
					intent.putExtra("uname", personInfo.getAccName());
					startActivity(intent);
				}
				break;
			case R.id.linear_myfans:
				if (personInfo != null) {
					intent.setClass(this, PersonAttendActivity.class);
					intent.putExtra("accId", personInfo.getAccId());
					// Type 1 opens the fans list for this account. The following list further down
					// uses type 2 and is open to non-consultants only.
					intent.putExtra("type",1);
					startActivity(intent);
				}
				break;
			case R.id.linear_myattend:
				if (personInfo != null) {
					if (personInfo.getIsConsultant() == 0) {
						intent.setClass(this, PersonAttendActivity.class);
						intent.putExtra("accId", personInfo.getAccId());
						intent.putExtra("type",2);
						startActivity(intent);
					}
				}
				break;
			case R.id.public_viewpoint_more:
				if (personInfo != null) {
					intent.setClass(this, PortfoCommentNewActivity.class);
					// The caller's class name is passed as the type, with the accId as a string.
					intent.putExtra("type", "PersonalPageActivity");
					intent.putExtra("accId", personInfo.getAccId() + "");
					startActivity(intent);
				}
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume so counts and follow state are fresh after returning from
		// another screen. The count guard keeps the pager from being rebuilt.
		if (person != null) {
			getPersonInfo();
		}
	}

	@Override
	protected void initViews() {
		rbAbout = (RadioButton) findViewById(R.id.rb_person_about);
		rbProfit = (RadioButton) findViewById(R.id.rb_person_profit);
		relateTrade = (RelativeLayout) findViewById(R.id.relate_trade);
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_lookquat_menu);
		imgConsHead = (CircleImageView) findViewById(R.id.circleiv_cons_head);
		tvInvestNo = (TextView) findViewById(R.id.tv_cons_no);
		relateCons = (RelativeLayout) findViewById(R.id.relate_cons);
		// relateNormal and headImgLayout below are both bound to the same relate_top view.
		relateNormal = (RelativeLayout) findViewById(R.id.relate_top);
		removeFans = (LinearLayout) findViewById(R.id.linear_remove_fans);
		imgLevel = (ImageView) findViewById(R.id.img_member_level);
		relateHead = (RelativeLayout) findViewById(R.id.relate_head);
		linearLevel = (LinearLayout) findViewById(R.id.linear_member);
		tvName = (TextView) findViewById(R.id.tv_person_name);
		headImgLayout = (RelativeLayout) findViewById(R.id.relate_top);
		mCircleImageView = (CircleImageView) findViewById(R.id.circleiv_head);// 头像
		linearAttend = (LinearLayout) findViewById(R.id.linear_attend);// 关注
		attenedTextView = (TextView) findViewById(R.id.tv_person_atten_num);
		fansTextView = (TextView) findViewById(R.id.tv_person_fans_num);
		signTextView = (TextView) findViewById(R.id.tv_person_sign); // 签名
		commTextView = (TextView) findViewById(R.id.tv_public_portfolios); // 公开组合
		porTextView = (TextView) findViewById(R.id.tv_submit_comments); // 观点
		levelTextView = (TextView) findViewById(R.id.tv_person_level); // 等级
		levelLayout = (LinearLayout) findViewById(R.id.linear_level);
		attenTextView = (TextView) findViewById(R.id.tv_attend);
		minusTextView = (TextView) findViewById(R.id.tv_minus);
		tvWinrate = (TextView) findViewById(R.id.tv_person_winrate);
		tvAvgport = (TextView) findViewById(R.id.tv_person_avgprot);
		tvPubPortMore = (LinearLayout) findViewById(R.id.public_more_string);
		tvPubViewMore = (LinearLayout) findViewById(R.id.public_viewpoint_more);
		fansLayout = (LinearLayout) findViewById(R.id.linear_myfans);
		attendLayout = (LinearLayout) findViewById(R.id.linear_myattend);
		tvBrokerName = (TextView) findViewById(R.id.tv_insname);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		tvConLevel = (TextView) findViewById(R.id.tv_conlevel);
		tvYears = (TextView) findViewById(R.id.tv_years);
		imgConsLevel = (ImageView) findViewById(R.id.img_level);
		tvReach = (TextView) findViewById(R.id.tv_person_atten_title);
		tvPort = (TextView) findViewById(R.id.tv_person_level_title);
		tvMemberShu = findViewById(R.id.tv_member_shu);
		imShare = findViewById(R.id.img_setup);
		// The about tab stays hidden until a reply shows the account is a consultant.
		rbAbout.setVisibility(View.GONE);
		tvOpenTrade = (TextView) findViewById(R.id.img_mysign);
		mAboutFragment = new PersonAboutFragment();
		mProfitFragment = new PersonProfitFragment();
		mViewPointFragment = new PersonViewPointFragment();
		// One Bundle is shared by all three fragments. It holds accId as a string only when person
		// and its accId are both present.
		Bundle bundle = new Bundle();

		if (person != null) {
			if (person.getAccId() != null) {
				bundle.putString("accId", person.getAccId() + "");
			}
		}
		mAboutFragment.setArguments(bundle);
		mProfitFragment.setArguments(bundle);
		mViewPointFragment.setArguments(bundle);
		mViewPager.setCurrentItem(0);
		// Keeps one page on each side of the current one alive.
		mViewPager.setOffscreenPageLimit(1);
	}

	/**
	 * Blurs the given bitmap with radius 20, using the mm drawable when bmp is null. It then posts
	 * to headImgLayout so the background is set on that view's thread.
	 */
	private void setBackground(Bitmap bmp) {
		Bitmap source;
		if (bmp == null) {
			source = BitmapFactory.decodeResource(getResources(), R.drawable.mm);
		} else {
			source = bmp;
		}
		Bitmap blurBmp = BlurUtil.fastblur(PersonalPageActivity.this, source, 20);
		final Drawable drawable = new BitmapDrawable(blurBmp);
		headImgLayout.post(new Runnable() {
			@Override
			public void run() {
				headImgLayout.setBackgroundDrawable(drawable);
			}
		});

	}

	@Override
	protected void initEvents() {
		tvOpenTrade.setOnClickListener(this);
		levelLayout.setOnClickListener(this);
		removeFans.setOnClickListener(this);
		relateHead.setOnClickListener(this);
		fansLayout.setOnClickListener(this);
		attendLayout.setOnClickListener(this);
		linearLevel.setOnClickListener(this);
		mCircleImageView.setOnClickListener(this);
		relateTrade.setOnClickListener(this);
		findViewById(R.id.win_left_icon).setOnClickListener(this);
		imShare.setOnClickListener(this);
		// The follow button is hidden when the page belongs to the logged-in account. parseInt is
		// reached only after the empty and "null" checks pass.
		if (!TextUtils.isEmpty(HttpClientHelper.accId) && !"null".equals(HttpClientHelper.accId) && (person != null && person.getAccId() != null && person.getAccId().intValue() == Integer.parseInt(HttpClientHelper.accId))) {
			linearAttend.setVisibility(View.GONE);
		} else {
			linearAttend.setVisibility(View.VISIBLE);
		}
		linearAttend.setOnClickListener(this);
		tvPubPortMore.setOnClickListener(this);
		tvPubViewMore.setOnClickListener(this);
		portfoListsc = new ArrayList<PortfoList>();
		comments = new ArrayList<Comment>();
		// newAdapter is created only when person has a display name, which is why getPersonInfo
		// checks it for null before use.
		if (person != null && person.getAccDisplayName() != null) {
			newAdapter = new NewListAdapter(this, portfoListsc);
		}
		commentAdapter = new PersonCommentAdapter(this, comments);

		// These two listeners keep the tabs and pages in step. Checking a button moves the pager,
		// and selecting a page checks the button at the same child index.
		mRadioGroup.setOnCheckedChangeListener(new RgCheckedChangeListener());
		mViewPager.setOnPageChangeListener(new PersonOnPageChangeListener());
	}

	// 投资高手的关注和粉丝
	private void getPersonInfo() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// person must be non-null here, which onResume guarantees before calling.
		requestparms.add(new BasicNameValuePair("accId", person.getAccId() + ""));
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object object, String errorMessage) {
				// A null result shows errorMessage as a toast unless it is empty. A reply with a
				// non-zero error code is ignored without any message.
				if (object != null) {
					HomePageInfo homePageInfo = (HomePageInfo) object;
					if (homePageInfo.getErrorCode() == 0) {
						if (homePageInfo.getObject() != null) {
							personInfo = homePageInfo.getObject();
							person.setFans(personInfo.getInvestorSum());
							// A missing name or the literal text "null" leaves the name blank.
							if (!TextUtils.isEmpty(personInfo.getAccName()) && !"null".equals(personInfo.getAccName())) {
								tvName.setText(personInfo.getAccName() + "");
							} else {
								tvName.setText("");
							}
							// First reply only. Consultants get the about page first plus the
							// share button. Non-consultants lose radio child 0, so profit sits at
							// index 0 and viewpoint at 1, matching pages 0 and 1 for
							// PersonOnPageChangeListener.
							if (count == 1) {
								if (personInfo.getIsConsultant() == 1) {
									imShare.setVisibility(View.VISIBLE);
									allFragmentList.add(mAboutFragment);
									rbAbout.setChecked(true);
									rbAbout.setVisibility(View.VISIBLE);
								} else {
									imShare.setVisibility(View.GONE);
									rbProfit.setChecked(true);
									mRadioGroup.removeViewAt(0);
								}
								allFragmentList.add(mProfitFragment);
								allFragmentList.add(mViewPointFragment);
								mViewPager.setAdapter(new PersonViewPagerAdapter(fragmentManager, allFragmentList));
								count++;
							}
							// Consultant header: the level and following layouts stop taking
							// clicks, the consultant block is shown and the normal block is
							// hidden.
							if (personInfo.getIsConsultant() == 1) {
								levelLayout.setClickable(false);
								attendLayout.setClickable(false);
								rbAbout.setVisibility(View.VISIBLE);
								relateCons.setVisibility(View.VISIBLE);
								relateNormal.setVisibility(View.GONE);
								tvMemberShu.setVisibility(View.VISIBLE);
								if (!TextUtils.isEmpty(personInfo.getConsultantNo())) {
									tvInvestNo.setText("执业编号：" + personInfo.getConsultantNo());
								}
								// Skill levels 1 to 3 pick their own badge; any other value falls
								// back to the level-1 badge.
								switch (personInfo.getAccSkillLevel()) {
									case 1:
										imgConsLevel.setBackgroundResource(R.drawable.con_level1);
										break;
									case 2:
										imgConsLevel.setBackgroundResource(R.drawable.con_level2);
										break;
									case 3:
										imgConsLevel.setBackgroundResource(R.drawable.con_level3);
										break;
									default:
										imgConsLevel.setBackgroundResource(R.drawable.con_level1);
										break;
								}
								// crtLevel 1 shows the senior title, and every other value shows
								// the ordinary title.
								switch (personInfo.getCrtLevel()) {
									case 0:
										tvConLevel.setText("普通投顾");
										break;
									case 1:
										tvConLevel.setText("高级投顾");
										break;
									default:
										tvConLevel.setText("普通投顾");
										break;
								}
								if (!TextUtils.isEmpty(personInfo.getCrtInvesYear())) {
									tvYears.setText("从业年限：" + personInfo.getCrtInvesYear() + "年");
								}
								if (personInfo.getAccImageUrl() != null && !"null".equals(personInfo.getAccImageUrl())) {
									ImageLoader.getInstance().displayImage(personInfo.getAccImageUrl(), imgConsHead, options);
								} else {
									imgConsHead.setImageResource(R.drawable.mm);
								}
								if (!TextUtils.isEmpty(personInfo.getInsName())) {
									tvBrokerName.setText(personInfo.getInsName());
								}
								// For consultants the same two text views are reused with new
								// titles. levelTextView shows the average return and
								// attenedTextView the success ratio, so 0.05 appears as "5.00%".
								NumberFormat nf = NumberFormat.getPercentInstance();
								nf.setMinimumFractionDigits(2);
								tvReach.setText("组合达标率");
								tvPort.setText("组合平均收益");
								levelTextView.setText(nf.format(personInfo.getAverageRor()));
								attenedTextView.setText(nf.format(personInfo.getSuccessRatio()));
							} else {
								// Normal users see ownerSum (0 when null) in attenedTextView and a
								// level name from getLevel in levelTextView.
								tvMemberShu.setVisibility(View.VISIBLE);
								if (personInfo.getOwnerSum() != null) {
									attenedTextView.setText(personInfo.getOwnerSum() + "");
								} else {
									attenedTextView.setText("0");
								}
								if (personInfo.getLevel() != null) {
									getLevel(personInfo.getLevel());
								}
								relateCons.setVisibility(View.GONE);
								relateNormal.setVisibility(View.VISIBLE);
								if (personInfo.getAccImageUrl() != null && !"null".equals(personInfo.getAccImageUrl())) {
									ImageLoader.getInstance().displayImage(personInfo.getAccImageUrl(), mCircleImageView, options);
								} else {
									mCircleImageView.setImageResource(R.drawable.mm);
								}
							}
							// Both VIP fields must be present and not "null". A current gold or
							// diamond level shows the full badge. If the levels differ and the
							// shown level is gold or diamond, the timeout badge appears; any other
							// combination shows the non-member badge.
							if (!TextUtils.isEmpty(personInfo.getAccVipLevel()) && !"null".equals(personInfo.getAccVipLevel()) && !TextUtils.isEmpty(personInfo.getShowVipLevel()) && !"null".equals(personInfo.getShowVipLevel())) {
								if ("MEM_GOLD".equals(personInfo.getAccVipLevel())) {
									imgLevel.setImageResource(R.drawable.myodds_gold_member);
								} else if ("MEM_DIAMOND".equals(personInfo.getAccVipLevel())) {
									imgLevel.setImageResource(R.drawable.myodds_diamonds_member);
								} else if (!personInfo.getAccVipLevel().equals(personInfo.getShowVipLevel()) && "MEM_GOLD".equals(personInfo.getShowVipLevel())) {
									imgLevel.setImageResource(R.drawable.myodds_gold_member_timeout);
								} else if (!personInfo.getAccVipLevel().equals(personInfo.getShowVipLevel()) && "MEM_DIAMOND".equals(personInfo.getShowVipLevel())) {
									imgLevel.setImageResource(R.drawable.myodds_diamond_member_timeout);
								} else {
									imgLevel.setImageResource(R.drawable.myodds_unmember);
								}
							} else {
								imgLevel.setImageResource(R.drawable.myodds_unmember);
							}
							// The remove-fan button shows when isBeCrc is non-zero and the viewer
							// is logged out or is another account. Otherwise it is hidden and both
							// follow labels get 140dp left and 120dp right padding.
							person.setIsRemove(personInfo.getIsBeCrc());
							if (personInfo.getIsBeCrc() != 0 && ((HttpClientHelper.accId == null) || (personInfo.getAccId().intValue() != Integer.parseInt(HttpClientHelper.accId)))) {
								removeFans.setVisibility(View.VISIBLE);
							} else {
								attenTextView.setPadding(Utils.dip2px(mContext, 140), 0, Utils.dip2px(mContext, 120), 0);
								minusTextView.setPadding(Utils.dip2px(mContext, 140), 0, Utils.dip2px(mContext, 120), 0);
								removeFans.setVisibility(View.GONE);
							}
							if (personInfo.getInvestorSum() != null) {
								fansTextView.setText(personInfo.getInvestorSum() + "");
							} else {
								fansTextView.setText("0");
							}

							if (!TextUtils.isEmpty(personInfo.getAccSlogan()) && !"null".equals(personInfo.getAccSlogan())) {
								signTextView.setText(personInfo.getAccSlogan() + "");
							} else {
								signTextView.setText(R.string.person_info_sign_hit);
							}
							if (personInfo.getCommCount() != null) {
								commTextView.setText(personInfo.getCommCount() + "");
							} else {
								commTextView.setText("0");
							}
							if (personInfo.getPlanCount() != null) {
								porTextView.setText(personInfo.getPlanCount() + "");
							} else {
								porTextView.setText("0");
							}
							// hasFocus mirrors isCrc: 0 shows the follow label, and anything else
							// shows the unfollow label.
							person.setHasFocus(personInfo.getIsCrc());
							if (personInfo.getIsCrc() == 0) {
								minusTextView.setVisibility(View.GONE);
								attenTextView.setVisibility(View.VISIBLE);
							} else {
								minusTextView.setVisibility(View.VISIBLE);
								attenTextView.setVisibility(View.GONE);
							}
							// Only a non-empty list replaces the shown items. An empty or null
							// list leaves the previous contents in place.
							if (personInfo.getPlanList() != null && personInfo.getPlanList().size() > 0) {
								if (portfoListsc != null) {
									portfoListsc.clear();
									portfoListsc.addAll(personInfo.getPlanList());
									if (newAdapter != null) {
										newAdapter.setData(portfoListsc);
									}
								}
							}
							if (personInfo.getCommList() != null && personInfo.getCommList().size() > 0) {
								if (comments != null) {
									comments.clear();
									comments.addAll(personInfo.getCommList());
									if (commentAdapter != null) {
										commentAdapter.setData(comments);
									}
								}
							}
						}
					}
				} else {
					if (!"".equals(errorMessage)) {
						Toast.makeText(PersonalPageActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
					}
				}

			}
		};
		AsyncTaskMethodUtil.getInstances(PersonalPageActivity.this).getPersonPage(this, requestparms, dataCallBackListener);
	}

	/**
	 * Maps levels 0 to 3 to their four names. Any other value gets the same name as level 0.
	 */
	private void getLevel(int no) {
		switch (no) {
			case 0:
				levelTextView.setText("新手");
				break;
			case 1:
				levelTextView.setText("高手");
				break;
			case 2:
				levelTextView.setText("大师");
				break;
			case 3:
				levelTextView.setText("传说");
				break;
			default:
				levelTextView.setText("新手");
				break;
		}
	}

	/**
	 * type 1 follows and type 0 unfollows. The callback receives an Integer error code; a null
	 * result is treated as -1, which counts as failure.
	 */
	private void addFoucs(Integer crcInvestorId,final Integer type) {

		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("crcInvestorId", crcInvestorId + ""));
		AsyncTaskMethodUtil.DataCallBackListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackListener() {

			@Override
			public void dataCallBack(Object object) {
				int errorCode = -1;
				if (object != null) {
					errorCode = (Integer) object;

				}
				if (errorCode == 0) {
					// A successful change is broadcast with this action so other screens can
					// refresh their lists.
					Intent mIntent = new Intent("refreshMyoddsListReceiverAction");
					sendBroadcast(mIntent);
					if (type.intValue() == 1) {
						// The fan count changes locally rather than by reloading: 10 fans becomes
						// 11 on follow and 9 on unfollow, and person gets the same new total.
						fansTextView.setText((personInfo.getInvestorSum() + 1) + "");
						personInfo.setInvestorSum(personInfo.getInvestorSum() + 1);
						person.setFans(personInfo.getInvestorSum());
						person.setHasFocus(1);
						minusTextView.setVisibility(View.VISIBLE);
						attenTextView.setVisibility(View.GONE);
						Toast.makeText(PersonalPageActivity.this, R.string.myselt_page_attend_success, Toast.LENGTH_SHORT).show();
					} else {
						minusTextView.setVisibility(View.GONE);
						attenTextView.setVisibility(View.VISIBLE);
						fansTextView.setText((personInfo.getInvestorSum() - 1) + "");
						personInfo.setInvestorSum(personInfo.getInvestorSum() - 1);
						person.setFans(personInfo.getInvestorSum());
						Toast.makeText(PersonalPageActivity.this, R.string.myselt_page_attend_success_no, Toast.LENGTH_SHORT).show();
						person.setHasFocus(0);
					}

				} else {
					// On failure the labels and hasFocus go back to the state from before the
					// request, so a failed follow shows the follow label again.
					if(type.intValue() == 1){
						minusTextView.setVisibility(View.GONE);
						attenTextView.setVisibility(View.VISIBLE);
						Toast.makeText(PersonalPageActivity.this, R.string.myselt_page_attend_fail, Toast.LENGTH_SHORT).show();
						person.setHasFocus(0);
					}else{
						minusTextView.setVisibility(View.VISIBLE);
						attenTextView.setVisibility(View.GONE);
						Toast.makeText(PersonalPageActivity.this, R.string.myselt_page_attend_fail_no, Toast.LENGTH_SHORT).show();
						person.setHasFocus(1);
					}
				}
			}
		};
		AsyncTaskMethodUtil.getInstances(PersonalPageActivity.this).AddFoucs(this, requestparms, dataCallBackListener, type);
	}

	/**
	 * The reply is parsed as JSON text. Error code 0 lowers ownerSum by one (5 becomes 4),
	 * broadcasts the change, clears person's remove flag and hides the button.
	 */
	public void deleteFoucs(String accId) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("crcInvestorId", accId));
		AsyncTaskMethodUtil.DataCallBackListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackListener() {
			@Override
			public void dataCallBack(Object object) {
				if (object != null) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(object.toString());
						int errorCode = jsonObject.getInt("errorCode");
						if (errorCode == 0) {
							attenedTextView.setText((personInfo.getOwnerSum() - 1) + "");
							personInfo.setOwnerSum(personInfo.getOwnerSum() - 1);
							Intent mIntent = new Intent("refreshMyoddsListReceiverAction");
							sendBroadcast(mIntent);
							Toast.makeText(PersonalPageActivity.this, "移除粉丝成功", Toast.LENGTH_SHORT).show();
							person.setIsRemove(0);
							removeFans.setVisibility(View.GONE);
						}else if(errorCode == -999){
							Intent intent = new Intent();
							intent.setClass(PersonalPageActivity.this, LoginActivity.class);
							intent.putExtra("isFinish", true);
							startActivity(intent);
						} else {
							Toast.makeText(PersonalPageActivity.this, "移除粉丝失败", Toast.LENGTH_SHORT).show();
							removeFans.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		AsyncTaskMethodUtil.getInstances(PersonalPageActivity.this).deleteFoucs(this, requestparms, dataCallBackListener);
	}

	class RgCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int id) {
			switch (id) {
				case R.id.rb_person_about:
					mViewPager.setCurrentItem(0);
					break;
				case R.id.rb_person_profit:
					// A size above 2 means the about page is present, so profit is page 1 and
					// viewpoint page 2. Otherwise they are pages 0 and 1.
					if (allFragmentList.size() > 2) {
						mViewPager.setCurrentItem(1);
					} else {
						mViewPager.setCurrentItem(0);
					}
					break;
				case R.id.rb_person_viewpoint:
					if (allFragmentList.size() > 2) {
						mViewPager.setCurrentItem(2);
					} else {
						mViewPager.setCurrentItem(1);
					}
					break;
				default:
					break;
			}
		}

	}

	public class PersonOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Assumes the radio group child at each index is the button for that page, which holds
		 * because the about button is removed for non-consultants.
		 */
		@Override
		public void onPageSelected(int position) {
			((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
		}
	}

	// 适配器
	public class PersonViewPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Holds the same list object it is given, so its page count follows allFragmentList.
		 */
		private List<Fragment> fragments = null;

		public PersonViewPagerAdapter(FragmentManager fm, List<Fragment> _fragments) {
			super(fm);
			fragments = _fragments;
		}

		/**
		 * Falls back to the default, which keeps existing fragments at their positions.
		 */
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

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class PortItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

			// Subtracts one from the clicked position, so position 1 opens the first portfolio;
			// its plnId is passed as a string.
			if (portfoListsc != null && portfoListsc.size() > 0) {
				PortfoList portfoList = portfoListsc.get(position - 1);

				Intent intent = new Intent(PersonalPageActivity.this, PortfoDetailsActivity.class);
				Logger.w("&&&", portfoList.getPlnId() + "");
				intent.putExtra("plnId", String.valueOf(portfoList.getPlnId()));
				startActivity(intent);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键：把 person 作为结果回传后关闭
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With person present, the back key returns person under "person1" with result code
			// 1002 and finishes. The key event is still passed to super afterwards.
			if(person!=null){
			Intent resultIntent = new Intent();   
			Bundle resultBundle = new Bundle();   
			resultBundle.putSerializable("person1", person); 
			Log.d("ghcc", "person  ="+person.getHasFocus()+"          ="+person.getOk());
			resultIntent.putExtras(resultBundle);   
			setResult(1002, resultIntent);   
			finish();
			}
		 
		}
		return super.onKeyDown(keyCode, event);
	} 
}
