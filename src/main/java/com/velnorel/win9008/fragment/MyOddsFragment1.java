/*
 * Builds and runs the personal profile screen inside MyCenterAty. It assembles a pull-to-zoom
 * layout from three separately inflated pieces (head, zoom and content), routes every tappable row
 * to this fragment's onClick, and fills the views from one index-page request. getIndexPageInfo is
 * the hub of the screen: it runs on view creation, from initData, and whenever the registered
 * receiver sees either refresh action. Its callback stores the PersonInfo that most click branches
 * check before they act. Sign-in and invite-link requests show the progress bar in place of the
 * setup icon and disable their trigger view until their callback answers.
 */
package com.velnorel.win9008.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.FeedbackListActivity;
import com.velnorel.win9008.activity.myself.MyCenterAty;
import com.velnorel.win9008.activity.myself.MyMembeListrActivity;
import com.velnorel.win9008.activity.myself.MyMoneyActivity;
import com.velnorel.win9008.activity.myself.MyRORActivity;
import com.velnorel.win9008.activity.myself.MyReleaseActivity;
import com.velnorel.win9008.activity.myself.MySettingActivity;
import com.velnorel.win9008.activity.myself.MyWalletActivity;
import com.velnorel.win9008.activity.myself.NewbieWebViewActivity;
import com.velnorel.win9008.activity.myself.PersonAttendActivity;
import com.velnorel.win9008.activity.myself.PersonInfoActivity;
import com.velnorel.win9008.activity.myself.PreferentialAreaActivity;
import com.velnorel.win9008.activity.portfolio.MorePortfolioActivity;
import com.velnorel.win9008.activity.portfolio.MyPortActivity;
import com.velnorel.win9008.activity.portfolio.PortfoCommentNewActivity;
import com.velnorel.win9008.activity.release.UpdateInvertActivity;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.activity.viewpoint.ViewPointListActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.IndexPageInfo;
import com.velnorel.win9008.entity.PersonInfo;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.ShareUtils;
import com.velnorel.win9008.util.Utils;
import com.velnorel.win9008.view.CircleImageView;
import com.velnorel.win9008.view.pulltozoomview.PullToZoomScrollViewEx;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的Fragment
 */
public class MyOddsFragment1 extends BaseFragment implements View.OnClickListener {
	private CircleImageView mCircleImageView;// 头像
	private TextView nameTitle;// 用户名
	private LinearLayout attendLayout;// 关注
	private LinearLayout fansLayout;// 粉丝
	private TextView tvConLevel;// 投顾等级
	private LinearLayout levelLayout;// 等级
	private ImageView imgSetup;
	private TextView attenedTextView;// 关注
	private TextView fansTextView;// 粉丝
	private TextView imgMemberLevel;// 会员等级
	private RelativeLayout vipRelativeLayout;// vip
	private LinearLayout memberLayout;
	private RelativeLayout releaseLayout;// 发布

	private View tvMemberShu;
	private RelativeLayout headRelativeLayout;
	private RelativeLayout homeLayout;// 账户余额
	private RelativeLayout tradeLayout;
	private LinearLayout mStickyView;
	private TextView protfitTextView;
	/**
	 * Holds the profit label's colors from the layout, so a non-negative profit can return to them
	 * after a negative one has switched the text to the fall color.
	 */
	private ColorStateList protfitDefaultColors;
	private RelativeLayout protfitLayout;
	private TextView tvTotalRor;
	private RelativeLayout relateViewPoint;
	private TextView totalTextView;
	private TextView selfPortTextView;
	private TextView followTextView;
	private TextView tvMoneyNum;
	private TextView tvReleaseNum;
	private TextView tvVipReminder;
	private TextView tvTradeReminder;
	/**
	 * url, display and title are filled only by the getRegUrl callback and are then forwarded to
	 * ShareActivity.
	 */
	private String url;
	private String display;
	private String title;
	private TextView tvReach;
	private TextView tvPort;
	private ProgressBar combina_lodding;
	private TextView tvHot;
	private TextView tvBingingPhone;
	private ImageView leftIconImg;
	private RelativeLayout relateIntroduction;
	private Bitmap headbackBitmap;
	private RelativeLayout relateField;
	private TextView signImageView;
	private ImageView imgLevel;
	private RelativeLayout relateSelfPort;
	private RelativeLayout adviceLayout;
	/**
	 * Stays null until the first index-page response that carries an object, so guarded click
	 * branches do nothing before then. Later responses replace it, and sign() updates its sign
	 * flag in place.
	 */
	private PersonInfo personInfo;
	private SharePreferenceUtil share;
	private ShareUtils shareUtils;
	private Dialog shareList;
	private TextView signTextView;
	private RelativeLayout mymoneyLayout;
	private RelativeLayout invateLayout;
	private Context mContext;
	private TextView tvBrokerName;// 机构名称
	private RelativeLayout relateConInfo;
	private TextView tvYears;

	private MyCenterAty mainActivity;
	private IWeiboShareAPI mWeiboShareAPI;
	/**
	 * Copied from personInfo in the index callback and stays 0 until then. The attend and fans
	 * pages receive this value.
	 */
	private int accId;
	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// The cast means this fragment can only be hosted by MyCenterAty; any other host fails
		// here with ClassCastException during creation.
		mainActivity = (MyCenterAty) mContext;
		// The Weibo share API is created and registered once for each fragment creation, bound to
		// the host context.
		mWeiboShareAPI = WeiboShareSDK
				.createWeiboAPI(mContext, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		// One options object is shared by every avatar load: the same drawable covers loading, an
		// empty URI and a failed load, and loaded images are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mm)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.mm)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.mm)
				// 设置图片加载／解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The index callback writes the avatar URL and accId into this preference store, and reads
		// the phone-validation flag from it.
		share = new SharePreferenceUtil(mContext,
				"win9008LocalCache");
		shareUtils = new ShareUtils(mContext);

		// The root and the three profile pieces are inflated without a parent, so their own root
		// layout_ attributes are not applied from a container.
		View view = inflater.inflate(R.layout.fragment_myodds, null);
		PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) view
				.findViewById(R.id.scroll_view);
		View headView = inflater.inflate(R.layout.profile_head_view, null,
				false);
		View zoomView = inflater.inflate(R.layout.profile_zoom_view, null,
				false);
		View contentView = inflater.inflate(R.layout.profile_content_view,
				null, false);

		// From here on, each lookup searches headView or contentView directly, because those
		// inflations hold the ids. They are separate from view.
		scrollView.setHeaderView(headView);
		scrollView.setZoomView(zoomView);
		scrollView.setScrollContentView(contentView);

		leftIconImg = (ImageView) headView.findViewById(R.id.win_left_icon);
		relateSelfPort = (RelativeLayout) contentView
				.findViewById(R.id.follow_btn);
		tvYears = (TextView) headView.findViewById(R.id.tv_years);
		imgLevel = (ImageView) headView.findViewById(R.id.img_level);
		relateConInfo = (RelativeLayout) headView
				.findViewById(R.id.relate_cons_info);
		memberLayout = (LinearLayout) headView.findViewById(R.id.linear_member);
		tvHot = (TextView) contentView.findViewById(R.id.tv_hot);
		tvMemberShu = headView.findViewById(R.id.tv_member_shu);
		tvBingingPhone = (TextView) headView.findViewById(R.id.tv_bindingphone);
		tvTotalRor = (TextView) contentView
				.findViewById(R.id.tv_myodds_totalror);
		combina_lodding = (ProgressBar) headView
				.findViewById(R.id.combina_lodding);
		homeLayout = (RelativeLayout) contentView
				.findViewById(R.id.realte_myhome_page);
		protfitLayout = (RelativeLayout) contentView
				.findViewById(R.id.relate_myprotfit);
		relateViewPoint = (RelativeLayout) contentView
				.findViewById(R.id.relate_my_portfolio);
		tradeLayout = (RelativeLayout) contentView
				.findViewById(R.id.relate_trade);
		mymoneyLayout = (RelativeLayout) contentView
				.findViewById(R.id.relate_invation);
		releaseLayout = (RelativeLayout) contentView
				.findViewById(R.id.relate_release);
		invateLayout = (RelativeLayout) contentView
				.findViewById(R.id.relate_invation);
		imgSetup = (ImageView) headView.findViewById(R.id.img_setup);
		fansTextView = (TextView) headView.findViewById(R.id.tv_person_fans_num);
		signTextView = (TextView) headView.findViewById(R.id.tv_cons_no);
		nameTitle = (TextView) headView.findViewById(R.id.win_title);
		tvReleaseNum = (TextView) contentView
				.findViewById(R.id.tv_myodds_release_num);
		tvVipReminder = (TextView) contentView.findViewById(R.id.tv_vip_reminder);
		tvTradeReminder = (TextView) contentView.findViewById(R.id.tv_trade_reminder);
		tvMoneyNum = (TextView)contentView.findViewById(R.id.tv_money_num);
		imgMemberLevel = (TextView) headView.findViewById(R.id.img_member_level);
		tvBrokerName = (TextView) headView.findViewById(R.id.tv_insname);
		relateIntroduction = (RelativeLayout) contentView
				.findViewById(R.id.relate_introduction);
		relateField = (RelativeLayout) contentView
				.findViewById(R.id.relate_field);
		signImageView = (TextView) headView.findViewById(R.id.img_mysign);
		// levelTextView is declared further down beside the receiver. It is assigned here, before
		// any index callback can write to it.
		levelTextView = (TextView) headView.findViewById(R.id.tv_person_level);
		mCircleImageView = (CircleImageView) headView
				.findViewById(R.id.circleiv_head);
		attenedTextView = (TextView) headView
				.findViewById(R.id.tv_person_atten_num);
		totalTextView = (TextView) contentView
				.findViewById(R.id.tv_total_assets_value);
		protfitTextView = (TextView) contentView
				.findViewById(R.id.tv_total_profit_value);
		// The default colors are read straight after the lookup, before any data has changed the
		// text color.
		protfitDefaultColors = protfitTextView.getTextColors();
		selfPortTextView = (TextView) contentView
				.findViewById(R.id.tv_myodds_follow_self_portfolio_num);
		followTextView = (TextView) contentView
				.findViewById(R.id.tv_myodds_follow_portfolio_num);
		tvConLevel = (TextView) headView.findViewById(R.id.tv_conlevel);
		tvReach = (TextView) headView.findViewById(R.id.tv_person_atten_title);
		tvPort = (TextView) headView.findViewById(R.id.tv_person_level_title);
		levelLayout = (LinearLayout) headView.findViewById(R.id.linear_level);

		adviceLayout = (RelativeLayout) contentView
				.findViewById(R.id.relate_advince);
		vipRelativeLayout = (RelativeLayout) contentView
				.findViewById(R.id.realte_myhome_vip);
		headRelativeLayout = (RelativeLayout) headView
				.findViewById(R.id.relate_head);
		attendLayout = (LinearLayout) headView.findViewById(R.id.tv_my_attend);
		fansLayout = (LinearLayout) headView.findViewById(R.id.tv_my_fans);
		mStickyView = (LinearLayout) headView
				.findViewById(R.id.linear_myodds_info);
		scrollView.setParallax(false);
		
		// Every view field is assigned before the first request starts, because the index callback
		// writes to nearly all of them. onEvent also registers the refresh receiver at this point.
		onEvent();
		getIndexPageInfo();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.w("black", "resume");

	}

	/**
	 * Swaps the setup icon for the spinner; the index page callback swaps them back.
	 */
	public void initData() {
		combina_lodding.setVisibility(View.VISIBLE);
		imgSetup.setVisibility(View.GONE);
		getIndexPageInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Points every tappable row, header item and the avatar at the single onClick switch. It then
	 * registers the refresh receiver and restyles the hot label from its current text.
	 */
	private void onEvent() {
		leftIconImg.setOnClickListener(this);
		relateIntroduction.setOnClickListener(this);
		relateField.setOnClickListener(this);
		levelLayout.setOnClickListener(this);
		adviceLayout.setOnClickListener(this);
		signImageView.setOnClickListener(this);
		releaseLayout.setOnClickListener(this);
		homeLayout.setOnClickListener(this);
		protfitLayout.setOnClickListener(this);
		relateSelfPort.setOnClickListener(this);
		relateViewPoint.setOnClickListener(this);
		tradeLayout.setOnClickListener(this);
		mymoneyLayout.setOnClickListener(this);
		imgSetup.setOnClickListener(this);
		attendLayout.setOnClickListener(this);
		fansLayout.setOnClickListener(this);
		mCircleImageView.setOnClickListener(this);
		vipRelativeLayout.setOnClickListener(this);
		headRelativeLayout.setOnClickListener(this);
		invateLayout.setOnClickListener(this);
		memberLayout.setOnClickListener(this);
		registerBoradcastReceiver();
		tvHot.setText(Utils.setStyle(tvHot.getText().toString()));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// The back icon closes the whole host activity, not just this fragment.
		case R.id.win_left_icon:
			((Activity) mContext).finish();
			break;
		case R.id.relate_field:
			if (personInfo != null) {
				intent.setClass(mContext, UpdateInvertActivity.class);
				// Both UpdateInvertActivity branches send index, accId and content. They differ
				// only in the index (3 here, 5 for the introduction) and in which consultant text
				// goes into content.
				intent.putExtra("index", 3);
				intent.putExtra("accId", personInfo.getAccId());
				intent.putExtra("content", personInfo.getConsultant()
						.getCrtField());// 研究领域
				startActivity(intent);
			}
			break;
		case R.id.relate_trade:
			intent.setClass(mContext, PreferentialAreaActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.tv_my_attend:
			// The follow list opens only for non-consultants (isConsultant 0). For consultants the
			// index callback also makes this row unclickable. The fans branch below uses type 1
			// where this one uses type 2.
			if (personInfo != null && personInfo.getIsConsultant()==0) {
				intent.setClass(mContext, PersonAttendActivity.class);
				intent.putExtra("accId", accId);
				intent.putExtra("type", 2);
				((Activity) mContext).startActivityForResult(intent, 1001);
			}
			break;
		case R.id.tv_my_fans:
			if (personInfo != null) {
				intent.setClass(mContext, PersonAttendActivity.class);
				intent.putExtra("accId", accId);
				intent.putExtra("type", 1);
				((Activity) mContext).startActivityForResult(intent, 1001);
			}
			break;

		case R.id.linear_level:
			// The rating help page opens only for non-consultants. Its URL is built from the
			// configured server host.
			if (personInfo != null && personInfo.getIsConsultant()==0) {
				intent.setClass(mContext, NewbieWebViewActivity.class);
				String explainUrl = AppConfig.SERVER_HOST + "app/help/rating.html";
				intent.putExtra("url", explainUrl);
				intent.putExtra("title", "等级");
				startActivity(intent);
			}
			break;
		// The header area and the avatar share one branch, which passes the whole PersonInfo as a
		// serialized extra.
		case R.id.relate_head:
		case R.id.circleiv_head:
			if (personInfo != null) {
				Bundle bunder = new Bundle();
				intent.setClass(mContext, PersonInfoActivity.class);
				bunder.putSerializable("personInfo", personInfo);

				intent.putExtras(bunder);
				((Activity) mContext).startActivityForResult(intent, 1001);
			}
			break;
		case R.id.relate_myprotfit:
			// This branch is gated on the static HttpClientHelper.accId rather than on personInfo,
			// so it can open before the index page has loaded.
			if (HttpClientHelper.accId!=null) {
				intent.setClass(mContext, MyRORActivity.class);
				intent.putExtra("accId",HttpClientHelper.accId);
				mContext.startActivity(intent);
			}
			break;
		// 跳转到设置界面
		case R.id.img_setup:
			// Settings needs only a cookie store. personInfo is passed as it stands, which may
			// still be null at this point.
			if (HttpClientHelper.cookieStore!=null) {
				intent.setClass(mContext, MySettingActivity.class);
				intent.putExtra("person", personInfo);
				((Activity) mContext).startActivityForResult(intent, 1001);
			}
			break;
		case R.id.img_mysign:
			// Signing in starts only while isSign is 0. The spinner replaces the setup icon and
			// the sign view stays unclickable until sign()'s callback re-enables it or hides it.
			if (personInfo != null)
				if (personInfo.getIsSign() == 0) {
					combina_lodding.setVisibility(View.VISIBLE);
					imgSetup.setVisibility(View.GONE);
					signImageView.setClickable(false);
					sign();
				}
			break;
		case R.id.public_viewpoint_more:
			if (personInfo != null) {
				intent.setClass(mContext, PortfoCommentNewActivity.class);
				intent.putExtra("type", "PersonalPageActivity");
				intent.putExtra("accId", personInfo.getAccId() + "");
				startActivity(intent);
			}
			break;
		case R.id.public_more_string:
			if (personInfo != null) {
				intent.setClass(mContext, MorePortfolioActivity.class);
				intent.putExtra("name", "公开组合");
				intent.putExtra("type", 4);
				intent.putExtra("accId", personInfo.getAccId());
				intent.putExtra("uname", personInfo.getAccName());
				startActivity(intent);
			}
			break;

		case R.id.linear_member:// 会员
			if (personInfo != null) {
				intent.setClass(mContext, MyMembeListrActivity.class);
				mContext.startActivity(intent);
			}
			break;
		// This branch is not guarded on personInfo and opens even before any profile data has
		// arrived.
		case R.id.follow_btn:// 我的跟投
			intent.setClass(mContext, MyPortActivity.class);
			((Activity) mContext).startActivityForResult(intent, 1001);
			break;
		case R.id.relate_my_portfolio:// 观点
			// Here accId is sent as a String, unlike the UpdateInvertActivity branches, which send
			// it unconverted.
			if (personInfo != null && personInfo.getAccId()!=null) {
				intent.setClass(mContext, ViewPointListActivity.class);
				intent.putExtra("type", "self");
				intent.putExtra("accId", personInfo.getAccId()+"");
				startActivity(intent);
			}
			break;
			
		case R.id.relate_introduction:// 介绍
			if (personInfo != null) {
				intent.setClass(mContext, UpdateInvertActivity.class);
				intent.putExtra("index", 5);
				intent.putExtra("accId", personInfo.getAccId());
				intent.putExtra("content", personInfo.getConsultant()
						.getCrtExp());// 介绍
				startActivity(intent);
			}
			break;
		case R.id.realte_myhome_vip:
			if (personInfo != null) {
				// 我的云币
				intent.setClass(mContext, MyWalletActivity.class);
				// The consultant flag is passed on so the wallet screen receives the user's role.
				intent.putExtra("isConsultant", personInfo.getIsConsultant());// 是否为投顾
				startActivity(intent);
			}
			break;
		case R.id.realte_myhome_page:
			if (personInfo != null) {
				intent.setClass(mContext, MyMoneyActivity.class);
				((Activity) mContext).startActivityForResult(intent, 1001);
			}
			break;
		case R.id.relate_release:// 发布
			if (personInfo != null) {
				intent.setClass(mContext, MyReleaseActivity.class);
				((Activity) mContext).startActivityForResult(intent, 1001);
			}
			break;
		// The invite row shows the spinner and disables itself; getRegUrl's callback restores both
		// on every path.
		case R.id.relate_invation:// 邀请网址
			if (personInfo != null) {
				combina_lodding.setVisibility(View.VISIBLE);
				imgSetup.setVisibility(View.GONE);
				invateLayout.setClickable(false);
				getRegUrl();
			}
			break;
		case R.id.relate_advince:// 意见反馈
			intent.setClass(mContext,FeedbackListActivity.class);
			mContext.startActivity(intent);
			break;

		default:
			break;
		}

	}

	// 生成 listdialog 规范
	private void craetShareListe() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		shareList = new Dialog(mContext, R.style.outlogin_dialog);
		View layout = inflater.inflate(R.layout.share_list_dialog_myodds, null);
		shareList.addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout shareWechat = (LinearLayout) layout
				.findViewById(R.id.wechat);
		LinearLayout shareSina = (LinearLayout) layout
				.findViewById(R.id.sina_share);
		LinearLayout shareWecrie = (LinearLayout) layout
				.findViewById(R.id.wechat_wecrie);
		RelativeLayout shareCanal = (RelativeLayout) layout
				.findViewById(R.id.share_cancal);
		TextView tvTop = (TextView) layout.findViewById(R.id.top_layout);
		// The dialog's title view is hidden by default in its layout and is made visible here.
		layout.findViewById(R.id.tv_title)
				.setVisibility(View.VISIBLE);
		shareWechat.setOnClickListener(this);
		shareSina.setOnClickListener(this);
		shareWecrie.setOnClickListener(this);
		shareCanal.setOnClickListener(this);
		tvTop.setOnClickListener(this);
		shareList.show();
	}

	
	@Override
	public void onDestroy() {
		// The receiver is unregistered before the superclass teardown, pairing with the
		// registration done in onEvent.
		unregisterBoradcastReceiver();
		super.onDestroy();
	}

	/**
	 * Both actions lead to the same reload, so any sender using either name refreshes this screen.
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("refreshUIForBusiness");
		myIntentFilter.addAction("refreshMyoddsListReceiverAction");
		// 注册广播
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 取消注册广播
	private void unregisterBoradcastReceiver() {
		if (mBroadcastReceiver != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// The filter admits only these two actions, so every delivered intent reloads the
			// index page.
			if (action.equals("refreshUIForBusiness")
					|| action.equals("refreshMyoddsListReceiverAction")) {
				getIndexPageInfo();
			}
		}
	};
	private TextView levelTextView;

	// 获取首页信息
	public void getIndexPageInfo() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result, String errorMessage) {
				if (result != null) {
					imgSetup.setVisibility(View.VISIBLE);
					combina_lodding.setVisibility(View.GONE);
					IndexPageInfo indexPageInfo = (IndexPageInfo) result;
					// When the response has no object, the spinner is still hidden but nothing
					// else changes, and personInfo keeps its previous value.
					if (indexPageInfo.getObject() != null) {
						personInfo = indexPageInfo.getObject();
						nameTitle.setText(personInfo.getAccName());
						// The avatar is loaded and cached in preferences only when the URL is
						// non-null; otherwise the old image remains.
						if (personInfo.getAccImageUrl() != null) {
							ImageLoader.getInstance().displayImage(
									personInfo.getAccImageUrl(),
									mCircleImageView, options);
							share.setAccImageUrl(personInfo.getAccImageUrl());
						}
						accId = personInfo.getAccId();
						share.setAccId(accId + ""); // 缓存accId
						
						tvVipReminder.setText(personInfo.getAccYunbi() + "");
						// Consultant layout: this hides the trade entry, disables the level and
						// follow rows, hides the phone text and shows the consultant block.
						if(personInfo.getIsConsultant()==1){//投顾
							tradeLayout.setVisibility(View.GONE);
							levelLayout.setClickable(false);
							attendLayout.setClickable(false);
							tvBingingPhone.setVisibility(View.GONE);
							relateConInfo.setVisibility(View.VISIBLE);
							// signTextView carries the licence number for consultants and the
							// slogan for other users. Here it is hidden when there is no number.
							if(!TextUtils.isEmpty(personInfo.getConsultantNo())){
								signTextView.setText("执业编号：" + personInfo.getConsultantNo());
							}else{
								signTextView.setVisibility(View.GONE);
							}
							if (!TextUtils.isEmpty(personInfo.getInsName())) {
								tvBrokerName.setText(personInfo.getInsName() );
							}
							// For consultants the two header stats are relabelled, so
							// levelTextView shows average return and attenedTextView shows success
							// ratio, both as percentages.
							tvReach.setText("组合达标率");
							tvPort.setText("组合平均收益");
							// Percent format with at least two decimals in the default locale. For
							// example, 0.1234 becomes 12.34% and 0.5 becomes 50.00%.
							NumberFormat nf =  NumberFormat.getPercentInstance();
							nf.setMinimumFractionDigits(2);
							levelTextView.setText(nf.format(personInfo.getAverageRor()));
							attenedTextView.setText(nf.format(personInfo.getSuccessRatio()));
							relateField.setVisibility(View.VISIBLE);
							relateIntroduction.setVisibility(View.VISIBLE);
							
							// Skill levels 1 to 3 pick the matching badge; any other value falls
							// back to the level-1 badge.
							switch (personInfo.getAccSkillLevel()) {
							case 1:
								imgLevel.setBackgroundResource(R.drawable.con_level1);
								break;
							case 2:
								imgLevel.setBackgroundResource(R.drawable.con_level2);
								break;
							case 3:
								imgLevel.setBackgroundResource(R.drawable.con_level3);
								break;
							default:
								imgLevel.setBackgroundResource(R.drawable.con_level1);
								break;
							}
							
							// Only crtLevel 1 reads as senior; 0 and every other value read as
							// ordinary.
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
							//从业年限
							if(!TextUtils.isEmpty(personInfo.getCrtInvesYear())){
								int year=0;
								try {
									year = Integer.parseInt(personInfo.getCrtInvesYear());
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								if (year>10) {
									tvYears.setText("从业年限：" + year + "年以上");
								}else{
									tvYears.setText("从业年限：" + year + "年");
								}
							}
						}else{
							// Non-consultant layout: the trade entry is shown, and the years label
							// becomes INVISIBLE, so it keeps its space in the header.
							tradeLayout.setVisibility(View.VISIBLE);
							tvYears.setVisibility(View.INVISIBLE);
							relateConInfo.setVisibility(View.GONE);
							tvBingingPhone.setVisibility(View.VISIBLE);
							// A preference flag of 0 means unbound. Otherwise the phone must be 11
							// characters starting with 1 and containing no whitespace. When it
							// passes, the static HttpClientHelper.cellPhoneNo is preferred if it
							// is non-empty.
							if (share.getAccValidPhoneNo() == 0) {
								tvBingingPhone.setText("未绑定手机");
							} else if (!personInfo.getCellPhoneNo().matches("^[1]\\S{10}$")) {
								tvBingingPhone.setText("未绑定手机");
							} else {
								if(!TextUtils.isEmpty(HttpClientHelper.cellPhoneNo)){
									tvBingingPhone.setText(HttpClientHelper.cellPhoneNo);
								}else{
									tvBingingPhone.setText(personInfo.getCellPhoneNo());
								}
							}
							// The literal string "null" is treated the same as an empty slogan and
							// shows the hint text.
							if (TextUtils.isEmpty(personInfo.getAccSlogan()) || "null".equals(personInfo.getAccSlogan())) {
								signTextView.setText(R.string.person_info_sign_hit);
							} else {
								
								signTextView.setText(personInfo.getAccSlogan()+"");
							}
							
							if (personInfo.getOwnerSum() != null) {
								attenedTextView.setText(personInfo.getOwnerSum()+"");
							} else {
								attenedTextView.setText("0");
							}
							
							// A null level shows the beginner label. getLevel maps 0 to 3, and any
							// other value leaves the previous text in place.
							if (personInfo.getLevel() != null) {
								getLevel(personInfo.getLevel());
							}else{
								levelTextView.setText("新手");
							}
							
						}

						// The member row and its divider are shown for both roles, once the first
						// object arrives.
						memberLayout.setVisibility(View.VISIBLE);
						tvMemberShu.setVisibility(View.VISIBLE);
						if (personInfo.getInvestorSum()!=null) {
							fansTextView.setText(personInfo.getInvestorSum()+"");
						}else{
							fansTextView.setText("0");
						}

						// The balance is shown only when its int value is positive. A balance of
						// 0.5 truncates to 0, so it shows the earn-money prompt instead.
						if (personInfo.getAccBalance() != null&&personInfo.getAccBalance().intValue()>0) {
							tvMoneyNum.setText(personInfo.getAccBalance()
									 + "");
						} else {
							tvMoneyNum.setText(mContext
									.getResources()
									.getString(
											R.string.fragment_make_money));
						}

						// INVISIBLE rather than GONE keeps the header layout stable once the user
						// has signed in today.
						if (personInfo.getIsSign() == 1) {// 是否签到，0：否
							// 1：是
							signImageView.setVisibility(View.INVISIBLE);
						} else {
							signImageView.setVisibility(View.VISIBLE);
						}

						// df rounds to whole numbers with grouping: 12345.67 becomes 12,346. df1
						// keeps two decimals: 1234567.8 becomes 1,234,567.80.
						DecimalFormat df = new DecimalFormat("#,##0");
						DecimalFormat df1 = new DecimalFormat("#,##0.00");
						totalTextView.setText(df1.format(personInfo
								.getTotalMarketValue()) + "元");// 总资产
						// A negative total profit is drawn in the fall color. Zero or more
						// restores the colors captured in onCreateView.
						if (personInfo.getTotalAverageValue() < 0) {
							protfitTextView.setTextColor(mContext
									.getResources().getColor(
											R.color.bg_stocklist_fall));
						} else {
							protfitTextView.setTextColor(protfitDefaultColors);
						}
						protfitTextView.setText(df.format(personInfo
										.getTotalAverageValue()));// 总收益

						// The summary line fills the string resource with the two-decimal profit,
						// while the profit label above shows the rounded whole number.
						tvTotalRor.setText(String.format(mContext
								.getResources().getString(
										R.string.fragment_myodds_totalmoney),
								df1.format(personInfo
										.getTotalAverageValue())));
						selfPortTextView.setText(personInfo.getOpiCount() + "");// 自主组合
						// 组合跟投数量
						followTextView.setText(personInfo.getCrtPlanCount()
														+ personInfo.getRevivePlanCount()
														+ personInfo.getFollowPlnCount() + "");
						tvReleaseNum.setText(personInfo.getRevivePlanCount()+"");
					}

				} else {
					imgSetup.setVisibility(View.VISIBLE);
					combina_lodding.setVisibility(View.GONE);
					if (!"".equals(errorMessage)) {
						Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		};
		// The request goes through the AsyncTaskMethodUtil instance for this context. The callback
		// above is the only place that changes views for this load.
		AsyncTaskMethodUtil.getInstances(mContext).getIndexPage(mContext,
				requestparms, dataCallBackListener);
	}

	/**
	 * Fetches invitation share data. Code 0 opens ShareActivity with url, title and description,
	 * -999 opens login with isFinish, and any other code toasts the server message. Every path
	 * re-enables the invite row and restores the spinner and setup icon.
	 */
	private void getRegUrl() {

		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		AsyncTaskMethodUtil.DataCallBackListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackListener() {

			@Override
			public void dataCallBack(Object result) {
				if (result != null) {
					try {
						JSONObject object = new JSONObject(result.toString());

						int code = object.getInt("errorCode");
						if (code == 0) {
							// The object member is read as a string and then parsed again as JSON
							// before url, title and display are taken from it.
							JSONObject jsonObject = new JSONObject(
									object.getString("object"));
							url = jsonObject.getString("url");
							title = jsonObject.getString("title");
							display = jsonObject.getString("display");
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							intent.setClass(mContext, ShareActivity.class);
							intent.putExtra("type", "invate");
							intent.putExtra("url", url);
							intent.putExtra("title", title);
							intent.putExtra("description", display);
							intent.putExtras(bundle);
							mContext.startActivity(intent);
							invateLayout.setClickable(true);
						} else if (code == -999) {
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							intent.putExtra("isFinish", true);
							mContext.startActivity(intent);
							invateLayout.setClickable(true);
						} else {
							invateLayout.setClickable(true);
							String message = object.getString("errorMessage");
							if (!TextUtils.isEmpty(message)) {
								Toast.makeText(mContext, message,
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed response gets a data-error toast, and a null result gets a
						// network-error toast. Both paths first make the row clickable again.
						invateLayout.setClickable(true);
						Toast.makeText(mContext, "网络数据获取异常", Toast.LENGTH_SHORT).show();
					}

				} else {
					invateLayout.setClickable(true);
					Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
				}
				// These run after every branch, which undoes the spinner swap made in onClick.
				combina_lodding.setVisibility(View.GONE);
				imgSetup.setVisibility(View.VISIBLE);
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).getRegUrl(mContext,
				requestparms, dataCallBackListener);
	}

	// 签到
	private void sign() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		AsyncTaskMethodUtil.DataCallBackListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackListener() {

			@Override
			public void dataCallBack(Object result) {
				if (result != null) {
					try {
						JSONObject object = new JSONObject("" + result);
						int code = object.getInt("errorCode");
						if (code == 0) {
							// On success the sign view is hidden rather than re-enabled, so it
							// stays unclickable for the rest of this load.
							signImageView.setVisibility(View.INVISIBLE);
							int money = object.getInt("object");

							if (money <= 0) {
								Toast.makeText(mContext, "已签到", Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(mContext,
										"签到成功，又赚到" + money + "云豆",
										Toast.LENGTH_SHORT).show();
							}
							// The shown balance is the old int balance plus the coins earned. A
							// balance of 120 with 5 earned shows 125, and a null balance counts as
							// 0.
							int balance = personInfo.getAccBalance() != null ? personInfo.getAccBalance().intValue() : 0;
							tvMoneyNum.setText(balance + money + "");
							// Marks the stored profile as signed, so the onClick guard on isSign
							// blocks another request until a reload says otherwise.
							personInfo.setIsSign(1);
						} else if (code == -999) {
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							intent.putExtra("isFinish", true);
							mContext.startActivity(intent);
							signImageView.setClickable(true);
						} else {
							signImageView.setClickable(true);
							Toast.makeText(mContext, "签到失败", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						signImageView.setClickable(true);
						Toast.makeText(mContext, "签到失败", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(mContext, "网络数据获取异常", Toast.LENGTH_SHORT)
							.show();
					signImageView.setClickable(true);
				}

				// The spinner and setup icon are restored on every outcome of the sign request.
				combina_lodding.setVisibility(View.GONE);
				imgSetup.setVisibility(View.VISIBLE);

			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).sign(mContext, requestparms,
				dataCallBackListener);
	}

	/**
	 * Maps levels 0 to 3 onto the four level names; any other number leaves levelTextView
	 * unchanged.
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
		}
	}
}
