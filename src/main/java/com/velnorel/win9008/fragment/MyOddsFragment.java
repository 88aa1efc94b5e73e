/*
 * Shows the signed-in user's profile page and routes its taps to other screens. The view is
 * inflated in onCreateView, and the same pass wires every click to onClick and registers a
 * receiver for two refresh actions. initData or either broadcast calls getIndexPageInfo. Its reply
 * stores personInfo and accId, writes a few values to the preference cache and to
 * HttpClientHelper.accVipLevel, then fills the views along a consultant or regular-user branch.
 * Most click branches do nothing until a successful reply sets personInfo. Signing in for the day
 * and inviting friends send their own requests, which disable the tapped view and swap the
 * settings icon for a spinner until the reply.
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
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.FeedbackListActivity;
import com.velnorel.win9008.activity.myself.MyMemberActivity;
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
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.IndexPageInfo;
import com.velnorel.win9008.entity.PersonInfo;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.ShareUtils;
import com.velnorel.win9008.util.Utils;
import com.velnorel.win9008.view.CircleImageView;
import com.velnorel.win9008.view.ObservableScrollView;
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
 * Handles clicks on its own views and implements the scroll-view callbacks, whose three bodies are
 * empty.
 */
public class MyOddsFragment extends BaseFragment implements View.OnClickListener,ObservableScrollView.Callbacks{
	
	private RelativeLayout protfitLayout;
	private RelativeLayout invateLayout;
	private RelativeLayout homeLayout;
	private RelativeLayout vipRelativeLayout;
	private RelativeLayout headRelativeLayout;
	private RelativeLayout adviceLayout;
	private RelativeLayout mymoneyLayout;
	private ImageView imgSetup;
	private RelativeLayout releaseLayout;
	private TextView fansTextView;
	private TextView signTextView;
	private TextView attenedTextView;
	private TextView totalTextView;
	private TextView protfitTextView;
	/**
	 * Captured once from the layout before any recoloring, so the profit text can go back to its
	 * layout colors when the total is no longer negative.
	 */
	private ColorStateList protfitDefaultColors;
	private TextView selfPortTextView;
	private TextView followTextView;
	private TextView levelTextView;
	private CircleImageView mCircleImageView;
	private LinearLayout fansLayout;
	private LinearLayout attendLayout;
	private LinearLayout levelLayout;
	private DisplayImageOptions options;
	/**
	 * Null until the first reply that carries a non-null object, then replaced on each later one;
	 * most onClick branches test it before starting anything.
	 */
	private PersonInfo personInfo;
	private Context mContext;
	private TextView nameTitle;
	private LinearLayout mStickyView;
	private TextView signImageView;
	private SharePreferenceUtil share;
	/**
	 * Copied from personInfo on each load and passed to the attend and fans lists; it stays 0
	 * until the first successful load.
	 */
	private int accId;
	/**
	 * Together with title and display, set from the invite reply and forwarded to ShareActivity.
	 */
	private String url;
	private String title;
	private String display;
	private IWeiboShareAPI mWeiboShareAPI;
	private Dialog shareList;
	private Bitmap headbackBitmap;
	/**
	 * Shown while a request is pending, in place of imgSetup; every reply path hides it again.
	 */
	private ProgressBar combina_lodding;
	private TextView tvReleaseNum;
	private TextView tvVipReminder;
	private TextView tvMoneyNum;
	private RelativeLayout tradeLayout;
	private TextView tvTradeReminder;
	private LinearLayout memberLayout;
	private ImageView imgMemberLevel;
	private ShareUtils shareUtils;
	private TextView tvConLevel;
	private RelativeLayout relateField;
	private RelativeLayout relateIntroduction;
	private TextView tvBrokerName;
	private TextView tvBingingPhone;
	private TextView tvReach;
	private TextView tvPort;
	private RelativeLayout relateSelfPort;
	private ImageView imgLevel;
	private TextView tvYears;
	private TextView tvHot;
	private View tvMemberShu;
	private RelativeLayout relateViewPoint;
	private RelativeLayout relateConInfo;
	private MainActivity mainActivity;
	/**
	 * mContext is the host activity and is cast to MainActivity, so attaching this fragment to any
	 * other activity throws ClassCastException here. The image options show the same placeholder
	 * while loading, for an empty URI and on failure, and cache in memory and on disk.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mainActivity = (MainActivity) mContext;
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		//初始化option，以头像为例
		options = new DisplayImageOptions.Builder() 
		.showImageOnLoading(R.drawable.mm) 
		.showImageForEmptyUri(R.drawable.mm) 
		.showImageOnFail(R.drawable.mm) 
		.cacheInMemory(true) 
		.cacheOnDisk(true) 
		.considerExifParams(true) 
		.build();
	}

	/**
	 * Relies on mContext from onCreate. It inflates with a null parent, so the root's XML layout
	 * params are not resolved against the container. It ends with onEvent, which registers the
	 * broadcast receiver, so each view creation registers it once.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		share = new SharePreferenceUtil(mContext, "win9008LocalCache");
		shareUtils = new ShareUtils(mContext);
		mLoadingDialog = new FlippingLoadingDialog(mContext, mContext.getString(R.string.request_server_label));
		View view = inflater.inflate(R.layout.fragment_myodds, null);
		relateSelfPort = (RelativeLayout) view.findViewById(R.id.follow_btn);
		tvYears = (TextView) view.findViewById(R.id.tv_years);
		imgLevel = (ImageView) view.findViewById(R.id.img_level);
		relateConInfo = (RelativeLayout) view.findViewById(R.id.relate_cons_info);
		memberLayout = (LinearLayout) view.findViewById(R.id.linear_member);
		tvHot = (TextView) view.findViewById(R.id.tv_hot);
		tvMemberShu = view.findViewById(R.id.tv_member_shu);
		tvBingingPhone = (TextView) view.findViewById(R.id.tv_bindingphone);
		tvTotalRor = (TextView) view.findViewById(R.id.tv_myodds_totalror);
		combina_lodding = (ProgressBar) view.findViewById(R.id.combina_lodding);
		homeLayout = (RelativeLayout) view.findViewById(R.id.realte_myhome_page);//myhome
		protfitLayout = (RelativeLayout) view.findViewById(R.id.relate_myprotfit);//profit
		relateViewPoint = (RelativeLayout) view.findViewById(R.id.relate_my_portfolio);//myviewpoint
		
		tradeLayout = (RelativeLayout) view.findViewById(R.id.relate_trade);
		// This field and invateLayout below look up the same id, relate_invation, so both refer to
		// one view, whose tap is handled by the relate_invation case.
		mymoneyLayout = (RelativeLayout) view.findViewById(R.id.relate_invation);
		releaseLayout = (RelativeLayout) view.findViewById(R.id.relate_release);
		invateLayout = (RelativeLayout) view.findViewById(R.id.relate_invation);
		imgSetup = (ImageView) view.findViewById(R.id.img_setup);
		fansTextView = (TextView) view.findViewById(R.id.tv_person_fans_num);
		signTextView = (TextView) view.findViewById(R.id.tv_cons_no);
		nameTitle = (TextView) view.findViewById(R.id.win_title);
		tvReleaseNum = (TextView) view.findViewById(R.id.tv_myodds_release_num);
		tvVipReminder = (TextView) view.findViewById(R.id.tv_vip_reminder);
		tvTradeReminder = (TextView) view.findViewById(R.id.tv_trade_reminder);
		tvMoneyNum = (TextView) view.findViewById(R.id.tv_money_num);
		imgMemberLevel = (ImageView) view.findViewById(R.id.img_member_level);
		tvBrokerName = (TextView) view.findViewById(R.id.tv_insname);
		relateIntroduction = (RelativeLayout) view.findViewById(R.id.relate_introduction);
		relateField = (RelativeLayout) view.findViewById(R.id.relate_field);
		signImageView = (TextView) view.findViewById(R.id.img_mysign);
		levelTextView = (TextView) view.findViewById(R.id.tv_person_level);//mylevel
		mCircleImageView = (CircleImageView) view.findViewById(R.id.circleiv_head);//head
		attenedTextView = (TextView) view.findViewById(R.id.tv_person_atten_num);//myattend num
		totalTextView = (TextView) view.findViewById(R.id.tv_total_assets_value);//total assets
		protfitTextView = (TextView) view.findViewById(R.id.tv_total_profit_value);//total profit
		// Read before any setTextColor call, so it holds the colors defined by the layout.
		protfitDefaultColors = protfitTextView.getTextColors();
		selfPortTextView = (TextView) view.findViewById(R.id.tv_myodds_follow_self_portfolio_num);//self port
		followTextView = (TextView) view.findViewById(R.id.tv_myodds_follow_portfolio_num);//follow port
		tvConLevel = (TextView) view.findViewById(R.id.tv_conlevel);//consultant level
		tvReach = (TextView) view.findViewById(R.id.tv_person_atten_title);
		tvPort = (TextView) view.findViewById(R.id.tv_person_level_title);
		levelLayout = (LinearLayout) view.findViewById(R.id.linear_level);
		adviceLayout = (RelativeLayout) view.findViewById(R.id.relate_advince);
		vipRelativeLayout = (RelativeLayout) view.findViewById(R.id.realte_myhome_vip);
		headRelativeLayout = (RelativeLayout) view.findViewById(R.id.relate_head);
		attendLayout = (LinearLayout) view.findViewById(R.id.tv_my_attend);
		fansLayout = (LinearLayout) view.findViewById(R.id.tv_my_fans);
		mStickyView = (LinearLayout) view.findViewById(R.id.linear_myodds_info);
		onEvent();
		return view;
	}
	/**
	 * Only logs. Data is not reloaded on resume; reloads come from initData or the two broadcasts.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Logger.w("black", "resume");
	}
	
	/** 初始化数据 */
	public void initData() {
		// Shows the spinner in place of the settings button. The reply swaps them back.
		combina_lodding.setVisibility(View.VISIBLE);
		imgSetup.setVisibility(View.GONE);
		getIndexPageInfo();
	}
	
	
	 /**
	  * Adds nothing beyond the superclass.
	  */
	 @Override
	public void onPause() {
	
		super.onPause();
	}
	/**
	 * Every listener is this fragment, so all taps arrive in onClick and are told apart by view
	 * id.
	 */
	private void onEvent() {
		relateIntroduction.setOnClickListener(this);
		relateField.setOnClickListener(this);
		levelLayout.setOnClickListener(this);
		adviceLayout.setOnClickListener(this);
		signImageView.setOnClickListener(this);
		releaseLayout.setOnClickListener(this);//Release
		homeLayout.setOnClickListener(this);//Myhome
		protfitLayout.setOnClickListener(this);//Myprofit
		relateSelfPort.setOnClickListener(this);//self-MyPortfolio
		relateViewPoint.setOnClickListener(this);//self-MyViewpoint
		tradeLayout.setOnClickListener(this);//Trade
		mymoneyLayout.setOnClickListener(this);
		imgSetup.setOnClickListener(this);//Setup
		attendLayout.setOnClickListener(this);//myAttend
		fansLayout.setOnClickListener(this);//myFans
		mCircleImageView.setOnClickListener(this);//myhead
		vipRelativeLayout.setOnClickListener(this);//myVip
		headRelativeLayout.setOnClickListener(this);//myhead
		invateLayout.setOnClickListener(this);//myinvate
		memberLayout.setOnClickListener(this);
		
		//注册广播  
		registerBoradcastReceiver();	
		// Restyles the text already in the layout, once per view creation.
		tvHot.setText(Utils.setStyle(tvHot.getText().toString()));
	}
	
	/**
	 * Builds a fresh Intent per tap. Branches that call startActivityForResult on the host
	 * activity with request code 1001 deliver their results to the activity's onActivityResult,
	 * not to this fragment's.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Edits the consultant's field, sent as index 3. Besides a non-null personInfo, this needs
		// getConsultant() to be non-null.
		case R.id.relate_field://投顾领域
			if (personInfo != null) {
				intent.setClass(mContext, UpdateInvertActivity.class);
				intent.putExtra("index", 3);
				intent.putExtra("accId", personInfo.getAccId());
				intent.putExtra("content", personInfo.getConsultant().getCrtField());
				startActivity(intent);
			}
			break;
		case R.id.relate_trade://特惠专区
			intent.setClass(mContext, PreferentialAreaActivity.class);
			mContext.startActivity(intent);
			break;
		// Opens the list with type 2, while fans uses type 1. Only non-consultants (isConsultant
		// 0) get here, and the consultant branch of the load also makes this view unclickable.
		case R.id.tv_my_attend://myattend用户
			if (personInfo != null && personInfo.getIsConsultant() == 0) {
				intent.setClass(mContext, PersonAttendActivity.class);
				intent.putExtra("accId", accId);
				intent.putExtra("type", 2);
				((Activity) mContext).startActivityForResult(intent, 1001);
			}
			break;
		case R.id.tv_my_fans://myFans
			if (personInfo != null) {
				intent.setClass(mContext, PersonAttendActivity.class);
				intent.putExtra("accId", accId);
				intent.putExtra("type", 1);
				((Activity) mContext).startActivityForResult(intent, 1001);
			}
			break;
		// The rating help page is built by appending a fixed path to AppConfig.SERVER_HOST and
		// opens only for non-consultants.
		case R.id.linear_level: 
			if (personInfo != null && personInfo.getIsConsultant() == 0) {
				intent.setClass(mContext, NewbieWebViewActivity.class);
				String explainUrl = AppConfig.SERVER_HOST  + "app/help/rating.html";
				intent.putExtra("url", explainUrl);
				intent.putExtra("title", "等级");
				startActivity(intent);
			}
			break;
		// The head row and the avatar share one branch, which passes the whole personInfo as a
		// Serializable extra.
		case R.id.relate_head: //head
		case R.id.circleiv_head: //head
			if (personInfo != null) {
				Bundle bunder = new Bundle();
				intent.setClass(mContext, PersonInfoActivity.class);
				bunder.putSerializable("personInfo", personInfo);
				intent.putExtras(bunder);
				((Activity) mContext).startActivityForResult(intent, 1001);
			}
			break;
		// Reads the static HttpClientHelper.accId instead of personInfo, so it can open before the
		// profile has loaded if that static is set.
		case R.id.relate_myprotfit: //Myprofit
			if(HttpClientHelper.accId != null){
				intent.setClass(mContext, MyRORActivity.class);
				intent.putExtra("accId", HttpClientHelper.accId);
				mContext.startActivity(intent);
			}
			break;
		// Gated on a non-null cookie store rather than personInfo, so the extra may still be null.
		case R.id.img_setup://设置
			if(HttpClientHelper.cookieStore != null){
				intent.setClass(mContext, MySettingActivity.class);
				intent.putExtra("person", personInfo);
				((Activity) mContext).startActivityForResult(intent, 1001);
			}
			break;
		case R.id.img_mysign://签到
			// Signing is possible only while isSign is 0. The view stays unclickable until the
			// reply. It becomes clickable again after any reply but success. After
			// success it is hidden and isSign is set to 1.
			if (personInfo != null && personInfo.getIsSign() == 0) {
				combina_lodding.setVisibility(View.VISIBLE);
				imgSetup.setVisibility(View.GONE);
				signImageView.setClickable(false);
				sign();
			}
			break;
		case R.id.public_viewpoint_more://我的动态更多
			if (personInfo != null) {
				intent.setClass(mContext, PortfoCommentNewActivity.class);
				intent.putExtra("type","PersonalPageActivity");
				intent.putExtra("accId",""+personInfo.getAccId());
				startActivity(intent);
				
			}
			break;
		case R.id.public_more_string://我的公开组合更多
			if (personInfo != null) {
				intent.setClass(mContext, MorePortfolioActivity.class);
				intent.putExtra("name", "公开组合");
				intent.putExtra("type", 4);
				intent.putExtra("accId", personInfo.getAccId());
				intent.putExtra("uname", personInfo.getAccName());
				startActivity(intent);
			}
			break;
		// Reads the static level written by the last load. MEM_GOLD gives level 2 with flag 1,
		// MEM_DIAMOND gives level 2 with flag 0, and anything else, including null, gives level 1
		// with flag 1.
		case R.id.linear_member: //我的会员 
			if (personInfo != null) {
				int type;
				if (HttpClientHelper.accVipLevel != null && HttpClientHelper.accVipLevel.equals("MEM_GOLD")) {
					type = 2;
					intent.putExtra("flag", 1);
				} else if (HttpClientHelper.accVipLevel != null && HttpClientHelper.accVipLevel.equals("MEM_DIAMOND")) {
					type = 2;
					intent.putExtra("flag", 0);
				} else {
					type = 1;
					intent.putExtra("flag", 1);
				}
				intent.setClass(mContext, MyMemberActivity.class);
				intent.putExtra("level", type);
				mContext.startActivity(intent);
			}
			break;
		// Opens without any personInfo check.
		case R.id.follow_btn:
			intent.setClass(mContext, MyPortActivity.class);
			((Activity) mContext).startActivityForResult(intent, 1001);
			break;
		// Same screen as the field branch, with index 5 and the consultant's experience text; it
		// also needs a non-null getConsultant().
		case R.id.relate_introduction://投顾介绍
			if(personInfo != null){
				intent.setClass(mContext, UpdateInvertActivity.class);
				intent.putExtra("index", 5);
				intent.putExtra("accId", personInfo.getAccId());
				intent.putExtra("content", personInfo.getConsultant().getCrtExp());
				startActivity(intent);
			}
			break;
		// Passes the consultant flag so the wallet screen receives the user type.
		case R.id.realte_myhome_vip:
			if (personInfo != null) {
				intent.setClass(mContext, MyWalletActivity.class);
				intent.putExtra("isConsultant", personInfo.getIsConsultant());
				startActivity(intent);
			}
			break;
		case R.id.realte_myhome_page:
			if (personInfo != null) {
				intent.setClass(mContext, MyMoneyActivity.class);
				((Activity) mContext).startActivityForResult(intent, 1001);
			}
			break;
		// Needs a non-null account id as well, and sends it as a string.
		case R.id.relate_my_portfolio: //我的观点
			if (personInfo != null && personInfo.getAccId() != null) {
				intent.setClass(mContext, ViewPointListActivity.class);
				intent.putExtra("type", "self");
				intent.putExtra("accId", ""+personInfo.getAccId());
				startActivity(intent);
			}
			break;
		case R.id.relate_release: //我的发布
			if (personInfo != null) {
				intent.setClass(mContext, MyReleaseActivity.class);
				((Activity) mContext).startActivityForResult(intent, 1001);
			}
			break;
		// Disables the invite row and shows the spinner; every reply path in getRegUrl makes the
		// row clickable again.
		case R.id.relate_invation:
			if(personInfo != null){
				combina_lodding.setVisibility(View.VISIBLE);
				imgSetup.setVisibility(View.GONE);
				invateLayout.setClickable(false);
				getRegUrl();
			}
			break;
		case R.id.relate_advince:
			intent.setClass(mContext, FeedbackListActivity.class);
			mContext.startActivity(intent);
			break;
		}
	}
	
	/**
	 * Builds a new dialog each call, stores it in shareList and shows it at once. All five of its
	 * tappable views send their clicks to onClick.
	 */
	private void craetShareListe() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		shareList = new Dialog(mContext, R.style.outlogin_dialog);
		View layout = inflater.inflate(R.layout.share_list_dialog_myodds, null);
		shareList.addContentView(layout, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout shareWechat = (LinearLayout) layout.findViewById(R.id.wechat);
		LinearLayout shareSina = (LinearLayout) layout.findViewById(R.id.sina_share);
		LinearLayout shareWecrie = (LinearLayout) layout.findViewById(R.id.wechat_wecrie);
		RelativeLayout shareCanal = (RelativeLayout) layout.findViewById(R.id.share_cancal);//share_cancal
		TextView tvTop = (TextView) layout.findViewById(R.id.top_layout);
		layout.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
		shareWechat.setOnClickListener(this);
		shareSina.setOnClickListener(this);
		shareWecrie.setOnClickListener(this);
		shareCanal.setOnClickListener(this);
		tvTop.setOnClickListener(this);
		shareList.show();
	}
	
	/**
	 * Unregisters before the superclass call, pairing with the registration made from onCreateView
	 * on the same context.
	 */
	@Override
	public void onDestroy() {
		unregisterBoradcastReceiver();
		super.onDestroy();
	}
	
	/*************************************重点:初始化广播***************************************************/
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() { 
	@Override 
  public void onReceive(Context context, Intent intent) { 
    String action = intent.getAction();
    
    if (action.equals("refreshUIForBusiness") || action.equals("refreshMyoddsListReceiverAction")) { 
  	  //可以在这里更新UI等操作 
    	getIndexPageInfo();
    }
  } 
}; 
 /**
  * Registered without a handler, so onReceive runs on the main thread and the reload can touch
  * views.
  */
 private void registerBoradcastReceiver() { 
   IntentFilter myIntentFilter = new IntentFilter(); 
   myIntentFilter.addAction("refreshUIForBusiness");
   myIntentFilter.addAction("refreshMyoddsListReceiverAction");
   //注册广播     
   mContext.registerReceiver(mBroadcastReceiver, myIntentFilter); 
 } 
 /**
  * The receiver field is assigned at declaration and never reassigned in this class.
  */
 private void unregisterBoradcastReceiver() { 
   if (mBroadcastReceiver != null) { 
   mContext.unregisterReceiver(mBroadcastReceiver); 
  } 
 } 
	/**  获得用户信息*/
	public void getIndexPageInfo() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// 回调接口
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result, String errorMessage) {
				// Spinner and settings icon are restored on both branches, so the page never stays
				// in the loading state.
				if (result != null) {
					imgSetup.setVisibility(View.VISIBLE);
					combina_lodding.setVisibility(View.GONE);
					IndexPageInfo indexPageInfo = (IndexPageInfo) result;
					// With a null object the spinner is still hidden, but personInfo and every
					// view keep their previous values.
					if(indexPageInfo.getObject() != null){
						personInfo = indexPageInfo.getObject();
						nameTitle.setText(personInfo.getAccName());
						if(personInfo.getAccImageUrl()!= null){
							ImageLoader.getInstance().displayImage(personInfo.getAccImageUrl(), mCircleImageView, options);
							share.setAccImageUrl(personInfo.getAccImageUrl());
						}
						// Stored in the preferences as a decimal string, for example 42 becomes
						// "42".
						accId = personInfo.getAccId();
						share.setAccId(accId+"");
						tvVipReminder.setText(personInfo.getAccYunbi()+"");
						// Consultant branch: it hides trade, disables the level and attend taps
						// and reuses those two stat views for average return and success ratio.
						if (personInfo.getIsConsultant() == 1) {//投顾
							tradeLayout.setVisibility(View.GONE);
							levelLayout.setClickable(false);
							attendLayout.setClickable(false);
							tvBingingPhone.setVisibility(View.GONE);
							relateConInfo.setVisibility(View.VISIBLE);//执业编号
							if(!TextUtils.isEmpty(personInfo.getConsultantNo())){
								signTextView.setText("执业编号："+personInfo.getConsultantNo());
								
							}else{
								signTextView.setVisibility(View.GONE);
							}
							if(!TextUtils.isEmpty(personInfo.getInsName())){
								tvBrokerName.setText(personInfo.getInsName());
							}
							tvReach.setText("组合达标率");
							tvPort.setText("组合平均收益");
							// Percent format with at least two decimals; raising the minimum also
							// raises the maximum to 2, so 0.1234 shows as 12.34% in the default
							// locale.
							NumberFormat nf = NumberFormat.getPercentInstance();
							nf.setMinimumFractionDigits(2);
							levelTextView.setText(nf.format(personInfo.getAverageRor()));
							attenedTextView.setText(nf.format(personInfo.getSuccessRatio()));
							
							
							relateField.setVisibility(View.VISIBLE);
							relateIntroduction.setVisibility(View.VISIBLE);
							// Skill levels 1 to 3 pick their badge, and any other value falls back
							// to the level-1 badge.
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
							// Only 1 selects the senior label; 0 and every other value show the
							// ordinary label.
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
							
							// A value that fails to parse leaves year at 0. Over 10 adds a "more
							// than" suffix, so "15" gets it and "10" does not.
							if(!TextUtils.isEmpty(personInfo.getCrtInvesYear())){
								int year = 0;
								try {
									 year = Integer.parseInt(personInfo.getCrtInvesYear());
								} catch (Exception e) {
									e.printStackTrace();
								}
								if(year > 10){
									tvYears.setText("从业年限：" +year+"年以上");
								}else {
									tvYears.setText("从业年限：" + year+"年");
								}
							}
							
						} else {//普通用户
							tradeLayout.setVisibility(View.VISIBLE);
							tvYears.setVisibility(View.INVISIBLE);
							relateConInfo.setVisibility(View.GONE);
							tvBingingPhone.setVisibility(View.VISIBLE);
							// A stored flag of 0 means no phone is bound. Otherwise the number
							// must be "1" followed by exactly ten non-space characters, 11 in all,
							// and getCellPhoneNo() must not be null. The number cached in
							// HttpClientHelper wins over the profile's when it is non-empty.
							if (share.getAccValidPhoneNo() == 0) {
								tvBingingPhone.setText("未绑定手机");
							} else {
								if(!personInfo.getCellPhoneNo().matches("^[1]\\S{10}$")){//特殊情况下，防止手机号得有效性
									tvBingingPhone.setText("未绑定手机");
								}else{
									if(!TextUtils.isEmpty(HttpClientHelper.cellPhoneNo)){
										tvBingingPhone.setText(HttpClientHelper.cellPhoneNo);
									}else{
										tvBingingPhone.setText(personInfo.getCellPhoneNo());
									}
								}
							}
							// An empty slogan or the literal text "null" shows the hint resource
							// instead.
							if(!TextUtils.isEmpty(personInfo.getAccSlogan()) && !"null".equals(personInfo.getAccSlogan())){
								signTextView.setText(personInfo.getAccSlogan() + "");
							}else{
								signTextView.setText(R.string.person_info_sign_hit);
							}
							if(personInfo.getOwnerSum() != null){
								attenedTextView.setText(personInfo.getOwnerSum()+ "");
							}else{
								attenedTextView.setText("0");
							}
							//获取等级
							if (personInfo.getLevel() != null) {
								getLevel(personInfo.getLevel());
							} else {// 新手
								levelTextView.setText("新手");
							}
						}
						memberLayout.setVisibility(View.VISIBLE);
						tvMemberShu.setVisibility(View.VISIBLE);
						// Written to the static so the member tap reads the level from the latest
						// load.
						HttpClientHelper.accVipLevel = personInfo.getAccVipLevel();
						// 设置会员状态图标
						if (TextUtils.isEmpty(personInfo.getAccVipLevel()) || "null".equals(personInfo.getAccVipLevel())
								||(TextUtils.isEmpty(personInfo.getShowVipLevel()) || "null".equals(personInfo.getShowVipLevel()))) {
							imgMemberLevel.setImageResource(R.drawable.myodds_unmember);
						} else {
							if ("MEM_GOLD".equals(personInfo.getAccVipLevel()) ) {//高级会员
								imgMemberLevel.setImageResource(R.drawable.myodds_gold_member);
							} else if ("MEM_DIAMOND".equals(personInfo.getAccVipLevel())) {//钻石会员
								imgMemberLevel.setImageResource(R.drawable.myodds_diamonds_member);
							}else if (!personInfo.getAccVipLevel().equals(personInfo.getShowVipLevel()) 
									&&"MEM_GOLD".equals(personInfo.getShowVipLevel())) {//高级会员过期
								imgMemberLevel.setImageResource(R.drawable.myodds_gold_member_timeout);
							}else if (!personInfo.getAccVipLevel().equals(personInfo.getShowVipLevel())
									&&"MEM_DIAMOND".equals(personInfo.getShowVipLevel())) {//钻石会员过期
								imgMemberLevel.setImageResource(R.drawable.myodds_diamond_member_timeout);
							}else {//不是会员
								imgMemberLevel.setImageResource(R.drawable.myodds_unmember);
							}
						}
						
						if (personInfo.getInvestorSum() != null) {
							fansTextView.setText(personInfo.getInvestorSum()+ "");
						}else{
							fansTextView.setText("0");
						}
						
						// The test uses intValue, so a balance of 0.5 truncates to 0 and shows the
						// prompt string instead of the amount.
						if(personInfo.getAccBalance() != null && personInfo.getAccBalance().intValue() > 0){
							tvMoneyNum.setText(personInfo.getAccBalance() + "");
						}else{
							tvMoneyNum.setText(mContext.getResources().getString(R.string.fragment_make_money));
						}
						
						
						// INVISIBLE rather than GONE, so the sign view keeps its space in the
						// layout.
						if(personInfo.getIsSign() == 1){
							signImageView.setVisibility(View.INVISIBLE);
						} else {
							signImageView.setVisibility(View.VISIBLE);
						}
						
						
						//相关金额
						DecimalFormat df = new DecimalFormat("#,##0");
						// df has no decimals and df1 has two, both with grouping and half-even
						// rounding. 12345.678 becomes "12,346" and "12,345.68" in a locale that
						// uses commas.
						DecimalFormat df1 = new DecimalFormat("#,##0.00");
						totalTextView.setText(df1.format(personInfo.getTotalMarketValue())+"元");
						// The fall color is set only for a negative total. A zero or positive
						// value restores the view's original colors.
						if (personInfo.getTotalAverageValue()<0) {
							protfitTextView.setTextColor(mContext.getResources().getColor(R.color.bg_stocklist_fall));
						} else {
							protfitTextView.setTextColor(protfitDefaultColors);
						}
						protfitTextView.setText(df.format(personInfo.getTotalAverageValue()));
						// Fills the format resource with the same total, formatted with two
						// decimals.
						tvTotalRor.setText(String.format(getResources().getString(R.string.fragment_myodds_totalmoney),
								df1.format(personInfo.getTotalAverageValue())));
						//组合信息
						selfPortTextView.setText(personInfo.getOpiCount()+""); 
						// The three counts are added as numbers before the empty string is
						// appended, so 2, 1 and 3 show as "6", not "213".
						followTextView.setText(personInfo.getCrtPlanCount()+ personInfo.getRevivePlanCount()+personInfo.getFollowPlnCount()+""); 
						tvReleaseNum.setText(personInfo.getRevivePlanCount()+"");//我的发布数量
					}
				} else {
					 // A null result means the request failed; the error text is shown unless it
					 // is exactly the empty string.
					 imgSetup.setVisibility(View.VISIBLE);
					 combina_lodding.setVisibility(View.GONE);
					 if(!"".equals(errorMessage)){
						Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
					 }
				}
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).getIndexPage(mContext, requestparms, dataCallBackListener);
	}
	
	/*邀请好友*/
	private void getRegUrl() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// 回调接口
		AsyncTaskMethodUtil.DataCallBackListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackListener() {
			@Override
			public void dataCallBack(Object result) {
				if (result != null) {
					try {
						JSONObject object = new JSONObject(result.toString());
						int code = object.getInt("errorCode");
						if (code == 0) {
							// getString on org.json coerces a nested object to its JSON text, so
							// this works whether "object" arrives as an object or as an encoded
							// string.
							JSONObject jsonObject = new JSONObject(object.getString("object"));
							url = jsonObject.getString("url");
							title = jsonObject.getString("title");
							display = jsonObject.getString("display");
							Intent intent = new Intent();
							Bundle bundle = new Bundle(); 
							intent.setClass(mContext, ShareActivity.class); 
							intent.putExtra("type","invate"); 
							intent.putExtra("url",url);
							intent.putExtra("title",title); 
							intent.putExtra("description",display); 
							// The bundle is empty, so this call adds no extras.
							intent.putExtras(bundle);
							mContext.startActivity(intent);
							invateLayout.setClickable(true);
						} else if (code == -999) {// 重新跳入登陆页面
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							intent.putExtra("isFinish", true);
							mContext.startActivity(intent);
							invateLayout.setClickable(true);
						} else {
							invateLayout.setClickable(true);
							String message = object.getString("errorMessage");
							if(!TextUtils.isEmpty(message)){
								Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						invateLayout.setClickable(true);
						Toast.makeText(mContext, "网络数据获取异常", Toast.LENGTH_SHORT).show();
					}
				} else {
					invateLayout.setClickable(true);
					Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
				}
				combina_lodding.setVisibility(View.GONE);
				imgSetup.setVisibility(View.VISIBLE);
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).getRegUrl(mContext, requestparms, dataCallBackListener);
	}
	
	
	/*签到*/
	private void sign() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// 回调接口
		AsyncTaskMethodUtil.DataCallBackListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackListener() {
			@Override
			public void dataCallBack(Object result) {
				if (result != null) {
					try {
						JSONObject object = new JSONObject(result + "");
						int code = object.getInt("errorCode");
						if (code == 0) {
							signImageView.setVisibility(View.INVISIBLE);
							int money = object.getInt("object");
							if (money <= 0) {
								Toast.makeText(mContext, "已签到", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, "签到成功，又赚到" + money + "云豆", Toast.LENGTH_SHORT).show();
							}
							tvMoneyNum.setText((personInfo.getAccBalance() == null ? 0 : personInfo.getAccBalance().intValue()) + money+"");
							personInfo.setIsSign(1);
						} else if (code == -999) {// 重新跳入登陆页面
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							intent.putExtra("isFinish", true);
							mContext.startActivity(intent);
							signImageView.setClickable(true);
						} else {
							signImageView.setClickable(true);
							Toast.makeText(mContext, "签到失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						signImageView.setClickable(true);
					}
				} else {
					Toast.makeText(mContext, "网络数据获取异常", Toast.LENGTH_SHORT).show();
					signImageView.setClickable(true);
				}
				combina_lodding.setVisibility(View.GONE);
				imgSetup.setVisibility(View.VISIBLE);
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).sign(mContext, requestparms, dataCallBackListener);
	}
	/**
	 * Maps 0 to 3 to the four level labels; any other number leaves the current text in place.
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
			break;
		}	
	}
	/**
	 * Bound in onCreateView with the other views and written only by the index reply.
	 */
	private TextView tvTotalRor;
	/**
	 * Required by ObservableScrollView.Callbacks; this fragment reacts to no scroll or touch
	 * event.
	 */
	@Override
	public void onScrollChanged(int scrollY) {
	}
	@Override
	public void onDownMotionEvent() {
		
	}
	@Override
	public void onUpOrCancelMotionEvent() {
		
	}
}
