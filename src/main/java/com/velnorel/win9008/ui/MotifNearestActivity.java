/*
 * Shows the detail screen for one motif, taken as a serialized Motif from the launching intent.
 * The screen has a header image and title, a three-page pager (orders, assets, base info) tied to
 * a radio tab bar, a bottom follow button and a hidden buy panel in buyFragmentContent. After
 * initViews builds or restores the fragments, initAccMotifListIds either fetches the account's
 * motif list in GetAccMotifListIdsTask or, with no cookie store, only refreshes the orders page.
 * The fetched list is stored in the shared AppConfig.accountMotifList, and refreshHeaderView reads
 * it to set the motif's ordered state and the follow button. Pressing follow opens login or the
 * buy panel, and buyMotifSuss ends the flow.
 */
package com.velnorel.win9008.ui;

import com.velnorel.win9008.activity.information.CustomWebViewActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.Motif;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.view.imageLoader.ImageLoader;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.view.RORHintDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MotifNearestActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	// 基础信息
	public MotifNearestBaseInfoFragment motifNearestBaseInfoFragment;
	// 资产详情
	public MotifNearestAssetsFragment motifNearestAssetsFragment;
	// 订单列表
	public MotifNearestOrdersFragment motifNearestOrdersFragment;
	private List<Fragment> motifNearestFragmentList;
	public BuyNearestMotifFragment buyMotifFragment;
	private MotifNearestViewPagerAdapter motifNearestViewPagerAdapter;
	private SharePreferenceUtil share;
	private FragmentManager fragmentManager;
	private ViewPager motifNearestViewPager = null;
	public ImageView motifHeaderImageView;
	private RadioGroup mTabRg;
	private RadioButton tab_rb_assets, tab_rb_base, tab_rb_orders;
	public ImageLoader headerImageDownloader;
	private Button faqBtn;
	public Motif motif;
	private LinearLayout backBtn;
	private TextView motifNearestTitleLabel;
	public boolean isMyMotif = false; // 是否是我的主题详情
	private TextView hasCancelButNotExpiryLabel;
	public Button motifStopbtn;
	public FlippingLoadingDialog mLoadingDialog;

	private String currentFollowMotifId; // 当前跟进的主题ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_motif_nearest);
		Intent it = getIntent();
		// Both extras are read before initViews. It needs motif for the title, header image and
		// buy panel, and isMyMotif for the tab labels.
		motif = (Motif) it.getSerializableExtra("motif");
		isMyMotif = it.getBooleanExtra("isMyMotif", false);
		share = new SharePreferenceUtil(this,"win9008LocalCache");
		mLoadingDialog = new FlippingLoadingDialog(this,getString(R.string.request_server_label));
		headerImageDownloader = ImageLoader.getgetInstance(this);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		backBtn = (LinearLayout) this.findViewById(R.id.backBtn);
		motifNearestTitleLabel = (TextView) this.findViewById(R.id.motifDetailTitleLabel);
		if(motif!=null) {
			motifNearestTitleLabel.setText(motif.getPlnDisplayName());
		}
		faqBtn = (Button)findViewById(R.id.faqBtn);
		faqBtn.setOnClickListener(this);
		motifStopbtn = (Button) findViewById(R.id.motifStopbtn);
		hasCancelButNotExpiryLabel = (TextView) this.findViewById(R.id.hasCancelButNotExpiryLabel);
		motifHeaderImageView = (ImageView)this.findViewById(R.id.motifHeaderImageView);
		if(motif!=null) {
			headerImageDownloader.displayImage(motif.getMtfHeaderImageUrl(), this, motifHeaderImageView, 0);
		}
		// 从Fragmeng中实例化一个FragmentManager对象
		fragmentManager = getSupportFragmentManager();
		motifNearestViewPager = (ViewPager) this.findViewById(R.id.motifDetailViewPager);
		motifNearestFragmentList = new ArrayList<Fragment>();
		// Pager fragments may survive a recreation, so each position is looked up first: a found
		// fragment is reused, otherwise a new one is made. The list below puts orders at 0, assets
		// at 1 and base info at 2, the same indices the tab listener and refreshHeaderView use.
		Fragment restored = findPagerFragment(motifNearestViewPager, 2);
		motifNearestBaseInfoFragment = restored != null ? (MotifNearestBaseInfoFragment) restored
				: new MotifNearestBaseInfoFragment();
		restored = findPagerFragment(motifNearestViewPager, 1);
		motifNearestAssetsFragment = restored != null ? (MotifNearestAssetsFragment) restored
				: new MotifNearestAssetsFragment();
		restored = findPagerFragment(motifNearestViewPager, 0);
		motifNearestOrdersFragment = restored != null ? (MotifNearestOrdersFragment) restored
				: new MotifNearestOrdersFragment();
		motifNearestFragmentList.add(motifNearestOrdersFragment);
		motifNearestFragmentList.add(motifNearestAssetsFragment);
		motifNearestFragmentList.add(motifNearestBaseInfoFragment);
		motifNearestViewPagerAdapter = new MotifNearestViewPagerAdapter(fragmentManager, motifNearestFragmentList);
		motifNearestViewPager.setAdapter(motifNearestViewPagerAdapter);
		mTabRg = (RadioGroup) this.findViewById(R.id.tab_rg_menu);
		tab_rb_assets = (RadioButton) this.findViewById(R.id.tab_rb_assets);
		tab_rb_base = (RadioButton) this.findViewById(R.id.tab_rb_base);
		tab_rb_orders = (RadioButton) this.findViewById(R.id.tab_rb_orders);
		//如果是我的长牌详情
		if(isMyMotif) {
			tab_rb_assets.setText(R.string.rbl_my_assets_detail_label);
			tab_rb_base.setText(R.string.rbl_my_base_info_label);
			tab_rb_orders.setText(R.string.rbl_my_order_list_label);
			motifStopbtn.setVisibility(View.GONE);
			showHintDialog();
		}

		// A restored buy panel is reused. A new one is added and hidden only when a motif was
		// passed, so with no motif and nothing restored, buyMotifFragment stays null.
		Fragment restoredBuy = fragmentManager.findFragmentById(R.id.buyFragmentContent);
		if (restoredBuy instanceof BuyNearestMotifFragment) {
			buyMotifFragment = (BuyNearestMotifFragment) restoredBuy;
		} else if(motif!=null) {
			buyMotifFragment = new BuyNearestMotifFragment();
			this.getSupportFragmentManager().beginTransaction()
					.add(R.id.buyFragmentContent, buyMotifFragment, null)
					.commit();
			this.getSupportFragmentManager().beginTransaction().hide(buyMotifFragment).commit();
		}
		
		initAccMotifListIds();
		
		// Starts on the orders page. A limit of 2 keeps all three pages alive, so tab switches do
		// not rebuild them.
		motifNearestViewPager.setCurrentItem(0);
		motifNearestViewPager.setOffscreenPageLimit(2);
	}

	/**
	 * 初始化新组卡的ID集合
	 */
	private void initAccMotifListIds() {
		// A non-null cookie store is treated as logged in: the account's motif list is fetched,
		// and refreshHeaderView runs when it arrives. Otherwise nothing is fetched, and after a
		// 100 ms delay the pager is notified and the orders page refreshed.
		if(HttpClientHelper.cookieStore!=null) {
			//如果是已登录用户，在请求服务器
			new GetAccMotifListIdsTask(false).execute();
		}else {
			//未登录时延迟刷新订单列表
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
			public void run() {
				motifNearestViewPagerAdapter.notifyDataSetChanged();
				motifNearestOrdersFragment.refreshView();
			}
			}, 100);
		}
	}
	
	/**
	 * 设置当前跟投的组卡ID
	 * @param _currentFollowMotifId 当前跟投的组卡ID
	 */
	public void setCurrentFollowMotifId(String _currentFollowMotifId) {
		currentFollowMotifId =  _currentFollowMotifId;
	}
	
	/**
	 * 获取当前跟投的组卡ID
	 */
	public String getCurrentFollowMotifId() {
		return this.currentFollowMotifId;
	}
	/**
	 * 根据跟投状态刷新头部视图
	 */
	public void refreshHeaderView() {
		//更新组卡是否已经sign up
		if (motif!=null&&AppConfig.accountMotifList != null && AppConfig.accountMotifList.size() > 0) {
			// The flags are reset and rebuilt only when the account list has entries; with a null
			// or empty list they keep their earlier values. For each entry whose mtfId equals the
			// motif's, a next billing date that is neither null nor the text "null" means ordered,
			// and anything else means cancelled but not yet expired. For example, a matching entry
			// with cntNextBillingDate "null" leaves hasOrdered false and sets
			// hasCancelButNotExpiry true, and the expiry date is copied either way.
			motif.setHasOrdered(false);
			motif.setHasCancelButNotExpiry(false);
			for (int j = 0; j < AppConfig.accountMotifList.size(); j++) {
				if (AppConfig.accountMotifList.get(j).get("mtfId").equals(motif.getMtfId())) {
					//如果跟投日期不为空，则说明sign up过
					if(AppConfig.accountMotifList.get(j).get("cntNextBillingDate")!=null&&!AppConfig.accountMotifList.get(j).get("cntNextBillingDate").equals("null")) {
						motif.setHasOrdered(true);
					}else{
						motif.setHasCancelButNotExpiry(true);
					}
					//更新组卡服务到期日
					motif.setCntServiceExpireDate(AppConfig.accountMotifList.get(j).get("cntServiceExpireDate"));
				}
			}
		}
		// Only the page now showing is refreshed; the others refresh when their tab is checked.
		if(motifNearestViewPager.getCurrentItem()==1)
			motifNearestAssetsFragment.refreshView();
		if(motifNearestViewPager.getCurrentItem()==2)
			motifNearestBaseInfoFragment.refreshView();
		if(motifNearestViewPager.getCurrentItem()==0)
			motifNearestOrdersFragment.refreshView();

		// This label is hidden on every refresh, whatever flags were computed above.
		hasCancelButNotExpiryLabel.setVisibility(View.GONE);
		/***************  更新组卡底部状态栏  ********************/
		
		if(motif!=null) {
			// Own or already-ordered motifs get no follow button. Otherwise the label depends on
			// the service price. A null value, the text "null" or a value parsing to zero, such as
			// "0.00", gives the free-follow text, while "9.9" gives the plain follow text.
			if(motif.getHasOrdered()||isMyMotif) {
				motifStopbtn.setVisibility(View.GONE);
			}else {
				String dispStr = "";
				if(!isMyMotif&&(motif.getSvcPrice()==null||motif.getSvcPrice().equals("null")||Float.parseFloat(motif.getSvcPrice())==0f)) {
					dispStr = getString(R.string.follow_for_free_label);
				}else {
					dispStr = getString(R.string.follow_label);;
				}
					
				motifStopbtn.setText(dispStr);
				motifStopbtn.setTextColor(Color.BLACK);
				motifStopbtn.setBackgroundResource(R.drawable.yellow_btn_bg);
				motifStopbtn.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Swiping to a page checks the tab at the same child index, which in turn fires the tab
	 * listener in initEvents.
	 */
	ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			((RadioButton) mTabRg.getChildAt(position)).setChecked(true);
		}

	};

	@Override
	protected void initEvents() {
		backBtn.setOnClickListener(this);
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each tab check moves the pager and refreshes that page's fragment. Data is
				// therefore reloaded on every tab switch, including one triggered by a swipe.
				switch (checkedId) {
				case R.id.tab_rb_orders: // 订单列表
					motifNearestViewPager.setCurrentItem(0);
					motifNearestOrdersFragment.refreshView(); // 刷新服务器上的资产数据
					break;
				case R.id.tab_rb_assets: // 资产详情
					motifNearestViewPager.setCurrentItem(1);
					motifNearestAssetsFragment.refreshView(); // 刷新服务器上的资产数据
					break;
				case R.id.tab_rb_base: // 基础信息
					motifNearestViewPager.setCurrentItem(2);
					motifNearestBaseInfoFragment.refreshView(); // 刷新页面上的行情数据
					break;
				}
			}
		});
		motifNearestViewPager.setOnPageChangeListener(onPageChangeListener);
		motifStopbtn.setOnClickListener(this);
	}

	/**
	 * 显示跟投主题界面
	 */
	public void showBuyFragment () {
		// Slides the buy panel in and has it redraw its content. It needs buyMotifFragment to be
		// non-null, which initViews ensures only when a motif was passed or a panel was restored.
		this.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right).show(buyMotifFragment).commit();
		buyMotifFragment.showView();
	}
	
	public void buyMotifSuss(String plnId) {
		// After a successful purchase, the new plan ID is kept on the motif and the cached asset
		// and order lists are emptied so they reload. The broadcast asks receivers of
		// refreshMyMotifReceiverAction to refresh, then the success screen opens and this screen
		// closes.
		motif.setPlnId(plnId);
		if (motifNearestAssetsFragment.listData != null
				&& motifNearestAssetsFragment.listData.size() > 0) {
			motifNearestAssetsFragment.listData.clear();
		}
		if (motifNearestOrdersFragment.orderListData != null
				&& motifNearestOrdersFragment.orderListData.size() > 0) {
			motifNearestOrdersFragment.orderListData.clear();
		}
		Intent mIntent = new Intent();
		//通过Action控制的Receiver
		mIntent.setAction("refreshMyMotifReceiverAction");
		sendBroadcast(mIntent);

		Intent intent = new Intent(getApplication(),FollowSuccessfulHintActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.faqBtn:
			Intent itFaq = new Intent(this, CustomWebViewActivity.class);
			itFaq.putExtra("title", getString(R.string.motif_faq_label));
			itFaq.putExtra("url", share.getMotifFaq());
			startActivity(itFaq);
			break;
		case R.id.motifStopbtn:
			// With no cookie store the user is sent to login with isFinish set; otherwise the buy
			// panel opens.
			if(HttpClientHelper.cookieStore==null) {
				Intent loginIntent=new Intent(); 
				loginIntent.putExtra("isFinish", true);
				loginIntent.setClass(this, LoginActivity.class); 
				startActivity(loginIntent);
			}else {
				showBuyFragment();
			}
			break;
		}
	}
	
	/** 返回键：购买界面显示时先隐藏它，否则关闭页面 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back press, repeats included, is handled here: an open buy panel is hidden,
		// otherwise the activity finishes. The method returns false in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (buyMotifFragment != null && buyMotifFragment.isVisible()) {
				this.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right).hide(buyMotifFragment).commit();
			} else {
				finish();
			}
		}
		return false;
	}

	public class MotifNearestViewPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments = new ArrayList<Fragment>();
		public MotifNearestViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		public MotifNearestViewPagerAdapter(FragmentManager fm,List<Fragment> _fragments) {
			super(fm);
			this.fragments = _fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	/**
	 * 异步任务,获取组卡持仓列表
	 */
	private class GetAccMotifListIdsTask extends AsyncTask<String, String, String> {

		private Boolean isSetCurrent = false;
		
		public GetAccMotifListIdsTask(Boolean _isSetCurrent) {
			this.isSetCurrent = _isSetCurrent;
		}
		
		@Override
		protected String doInBackground(String... args) {
			// Posts with no parameters. An AppException is printed and leaves the result null,
			// which onPostExecute then passes on to jsonUtils.
			String returnData = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// 连接服务器,获得返回数据
			String url = AppConfig.SERVER_HOST + "motif-investing!getAccountMotifIds.do";

			try {
				returnData = HttpClientHelper.getDataFromServer(MotifNearestActivity.this, url, params);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return returnData;
		}

		protected void onPostExecute(String data) {
			if(mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			String jsonData = HttpClientHelper.jsonUtils(MotifNearestActivity.this, data);
			// A null result from jsonUtils ends the handler, leaving the shared account list and
			// the screen as they were.
			if (jsonData == null) {
				return;
			}
			JSONArray tmpArr;
			JSONObject obj;
			try {
				// 解析返回的json数据
				tmpArr = new JSONArray(jsonData);
				List<Map<String, String>> _accountMotifList = new ArrayList<Map<String, String>>();
				for (int i = 0; i < tmpArr.length(); i++) {
					obj = tmpArr.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("mtfId", obj.getString("mtfId"));
					map.put("plnDisplayName", obj.getString("plnDisplayName"));
					map.put("cntNextBillingDate", obj.getString("cntNextBillingDate"));
					map.put("cntServiceExpireDate", obj.getString("cntServiceExpireDate"));
					_accountMotifList.add(map);
				}
				AppConfig.accountMotifList = _accountMotifList;
				// Hides the buy panel before the header refresh, so a completed fetch returns the
				// screen to the detail view.
				MotifNearestActivity.this.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right).hide(buyMotifFragment).commit();
				refreshHeaderView();
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), R.string.json_decode_error, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Acts only when the motif has run more than zero days and the stored hint preference is true.
	 * A positive return gives a congratulating title in red, and a negative one a reassuring title
	 * in green. A null or zero return shows nothing. For example, runningDays "3" with ror "-0.05"
	 * shows the reassuring dialog.
	 */
	private void showHintDialog() {
		if(motif!=null&&motif.getRunningDays()!=null&&Float.parseFloat(motif.getRunningDays())>0f&&share.getFollowMotifHint()){
			RORHintDialog rorHintDialog = new RORHintDialog(this,true);//在组卡跟进多天后，根据组卡收益弹出对话框

			if(motif.getRor()!=null&&Float.parseFloat(motif.getRor())!=0f){
				if(Float.parseFloat(motif.getRor())>0f){
					rorHintDialog.show();
					rorHintDialog.setTitle("恭喜，你的主题开始赚钱了！");
					rorHintDialog.setTitleColor(getResources().getColor(R.color.red));
					rorHintDialog.setMessage("你的主题选得不错，继续努力！我们还有其它很不错的主题，敬请关注。");
				}else{
					rorHintDialog.show();
					rorHintDialog.setTitle("你的主题亏钱了，别担心！");
					rorHintDialog.setTitleColor(getResources().getColor(R.color.green));
					rorHintDialog.setMessage("*收益在短期内波动是正常的。\n*系统每天都在关注你的投资风险，请放心。\n*我们还有其它很不错的主题，敬请关注。");
				}
			}
		}
		
	}

}
