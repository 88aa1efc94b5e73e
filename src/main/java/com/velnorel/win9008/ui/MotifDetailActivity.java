/*
 * Shows one motif passed in through the launching Intent: a header image, a three-page ViewPager
 * (assets, base info, orders) kept in step with a RadioGroup, and a hidden BuyMotifFragment panel
 * that slides in when the user follows the motif. After the views are built, a background request
 * loads the account's followed motifs into the shared AppConfig.accountMotifList.
 * refreshHeaderView then uses that list to set the motif's ordered flags, refresh the visible page
 * and set up the follow button. The fragments read the public fields motif, isMyMotif and
 * buyMotifFragment and call showBuyFragment, and buyMotifSuss closes the screen after a purchase.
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
import com.velnorel.win9008.util.Logger;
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

public class MotifDetailActivity  extends BaseFragmentActivity implements View.OnClickListener{
	
	private LinearLayout backBtn;
	private Button faqBtn;
	
	private TextView motifDetailTitleLabel;
	
	private RadioButton tab_rb_assets;
	private RadioButton tab_rb_base;
	private RadioButton tab_rb_orders;
	public Motif motif;
	public ImageView motifHeaderImageView;
	
	/**
	 * Set from the "isMyMotif" extra; when true the tabs get alternate labels, the follow button
	 * is hidden and a return hint may be shown.
	 */
	public boolean isMyMotif = false;
	
	public FlippingLoadingDialog mLoadingDialog;
	public ImageLoader headerImageDownloader;
	private RadioGroup mTabRg;
	private ViewPager motifDetailViewPager = null;
	private List<Fragment> motifDetailFragmentList;
	public MotifDetailBaseInfoFragment motifDetailBaseInfoFragment;
	public MotifDetailAssetsFragment motifDetailAssetsFragment;
	public MotifDetailOrdersFragment motifDetailOrdersFragment;
	private FragmentManager fragmentManager;
	private MotifDetailViewPagerAdapter motifDetailViewPagerAdapter;
	
	public BuyMotifFragment buyMotifFragment;
	public Button motifStopbtn;
	/**
	 * Held for fragments through the setter and getter below; nothing else in this class uses it.
	 */
	private String currentFollowMotifId;
	
	private TextView hasCancelButNotExpiryLabel;
	
	private SharePreferenceUtil share;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_motif_detail);
		
		Intent intent = this.getIntent();
		// The motif extra must be present, because initViews dereferences it at once for the title
		// and the header image URL.
		motif = (Motif) intent.getSerializableExtra("motif");
		isMyMotif = intent.getBooleanExtra("isMyMotif", false);
		
		// This preference file supplies both the FAQ URL and the follow-hint switch used later.
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		
		this.mLoadingDialog = new FlippingLoadingDialog(this, getString(R.string.request_server_label));
		this.headerImageDownloader = ImageLoader.getgetInstance(this);
		
		// initViews must run before initEvents, which attaches listeners to backBtn, mTabRg and
		// motifStopbtn that initViews looks up.
		initViews();
		initEvents();
	}
	
	
	@Override
	protected void initViews() {
		backBtn = (LinearLayout) this.findViewById(R.id.backBtn);
		motifDetailTitleLabel = (TextView) this.findViewById(R.id.motifDetailTitleLabel);
		motifDetailTitleLabel.setText(motif.getPlnDisplayName());
		
		faqBtn = (Button) this.findViewById(R.id.faqBtn);
		faqBtn.setOnClickListener(this);
		
		motifStopbtn = (Button) this.findViewById(R.id.motifStopbtn);
		hasCancelButNotExpiryLabel = (TextView) this.findViewById(R.id.hasCancelButNotExpiryLabel);
		
		motifHeaderImageView = (ImageView) this.findViewById(R.id.motifHeaderImageView);
		this.headerImageDownloader.displayImage(motif.getMtfHeaderImageUrl(), this, motifHeaderImageView, 0);
		/***** 开始初始化tab *****/
		fragmentManager=this.getSupportFragmentManager();
		motifDetailViewPager = (ViewPager) this.findViewById(R.id.motifDetailViewPager);
		
		motifDetailFragmentList=new ArrayList<Fragment>();
		
		// Reuses page fragments the FragmentManager already holds, as after the activity is
		// recreated, so the pager and these fields point at the same instances; a new one is made
		// only when none is found. The positions match the list built below: 0 assets, 1 base
		// info, 2 orders.
		Fragment restored = findPagerFragment(motifDetailViewPager, 1);
		motifDetailBaseInfoFragment = restored != null ? (MotifDetailBaseInfoFragment) restored
				: new MotifDetailBaseInfoFragment();
		restored = findPagerFragment(motifDetailViewPager, 0);
		motifDetailAssetsFragment = restored != null ? (MotifDetailAssetsFragment) restored
				: new MotifDetailAssetsFragment();
		restored = findPagerFragment(motifDetailViewPager, 2);
		motifDetailOrdersFragment = restored != null ? (MotifDetailOrdersFragment) restored
				: new MotifDetailOrdersFragment();
		
		// Insertion order fixes each fragment's page index, and onPageSelected relies on the
		// RadioGroup's children being in the same order.
		motifDetailFragmentList.add(this.motifDetailAssetsFragment);
		motifDetailFragmentList.add(this.motifDetailBaseInfoFragment);
		motifDetailFragmentList.add(this.motifDetailOrdersFragment);
		

		motifDetailViewPagerAdapter = new MotifDetailViewPagerAdapter(fragmentManager, motifDetailFragmentList);
		motifDetailViewPager.setAdapter(motifDetailViewPagerAdapter);
		
		mTabRg = (RadioGroup) this.findViewById(R.id.tab_rg_menu);
		tab_rb_assets = (RadioButton)this.findViewById(R.id.tab_rb_assets);
		tab_rb_base = (RadioButton)this.findViewById(R.id.tab_rb_base);
		tab_rb_orders = (RadioButton) this.findViewById(R.id.tab_rb_orders);
		
		// In own-motif mode the tabs are relabelled, the follow button is hidden and
		// showHintDialog may show a return message.
		if(isMyMotif){
			tab_rb_assets.setText(R.string.rbl_my_assets_detail_label);
			tab_rb_base.setText(R.string.rbl_my_base_info_label);
			tab_rb_orders.setText(R.string.rbl_my_order_list_label);
			motifStopbtn.setVisibility(View.GONE);
			this.showHintDialog();
		}
		
		//-----------add buyMotifFragment-----------
		Fragment restoredBuy = fragmentManager.findFragmentById(R.id.buyFragmentContent);
		// When the activity is recreated, the panel is already attached to buyFragmentContent and
		// is reused. Otherwise it is added and then hidden in a second transaction, so it stays
		// invisible until showBuyFragment.
		if (restoredBuy instanceof BuyMotifFragment) {
			buyMotifFragment = (BuyMotifFragment) restoredBuy;
		} else {
			buyMotifFragment = new BuyMotifFragment();
			this.getSupportFragmentManager().beginTransaction().add(R.id.buyFragmentContent, buyMotifFragment ,null).commit();
			this.getSupportFragmentManager().beginTransaction().hide(buyMotifFragment).commit();
		}
		// The account refresh starts only after buyMotifFragment exists, because the task's
		// onPostExecute hides it.
		initAccMotifListIds();
		
		// Opens on the base info page. An offscreen limit of 2 with three pages keeps every page
		// fragment alive, so refreshView can be called on any of them.
		motifDetailViewPager.setCurrentItem(1);
		motifDetailViewPager.setOffscreenPageLimit(2);
	}
	
	/**
	 * With a cookie store present, the followed-motif list is fetched and refreshHeaderView runs
	 * when it arrives. Without one, no account data is requested, and after 100 ms the adapter is
	 * notified and the base info page is refreshed from the intent's motif alone.
	 */
	private void initAccMotifListIds(){
		if(HttpClientHelper.cookieStore != null){
			new GetAccMotifListIdsTask(false).execute();
		}else{
			final Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					motifDetailViewPagerAdapter.notifyDataSetChanged();
					motifDetailBaseInfoFragment.refreshView();
				}
			}, 100);
		}
	}
	
	/**
	 * 设置当前要修改的motifId
	 */
	public void setCurrentFollowMotifId(String _currentFollowMotifId){
		currentFollowMotifId = _currentFollowMotifId;
	}
	
	/**
	 * 获取当前要修改的motifId
	 */
	public String getCurrentFollowMotifId(){
		return currentFollowMotifId;
	}
	
	/**
	 * Recomputes the motif's follow state from AppConfig.accountMotifList, refreshes the visible
	 * page if it is assets or base info, then sets up the follow button.
	 */
	public void refreshHeaderView(){
		if(AppConfig.accountMotifList!=null && AppConfig.accountMotifList.size() > 0 ){
			
			// The flags are cleared before the scan, so a motif absent from a non-empty list ends
			// up neither ordered nor cancelled; with a null or empty list, the flags from the
			// intent are kept.
			motif.setHasOrdered(false);
			motif.setHasCancelButNotExpiry(false);
			
			for(int i = 0; i < AppConfig.accountMotifList.size() ; i ++){
				if(AppConfig.accountMotifList.get(i).get("mtfId").equals(motif.getMtfId())){
					// A next billing date that is neither null nor the literal string "null" (what
					// getString stores for a JSON null) marks an active follow. Otherwise the
					// follow counts as cancelled but still within its service period.
					if( AppConfig.accountMotifList.get(i).get("cntNextBillingDate") != null && !AppConfig.accountMotifList.get(i).get("cntNextBillingDate").equals("null") ){
						motif.setHasOrdered(true);
					}else{
						motif.setHasCancelButNotExpiry(true);
					}
					motif.setCntServiceExpireDate(AppConfig.accountMotifList.get(i).get("cntServiceExpireDate"));
				}
			}
			
		}
		
		// Only the page on screen is refreshed here; the orders page waits until its tab is
		// selected.
		if(motifDetailViewPager.getCurrentItem()==0){
			motifDetailAssetsFragment.refreshView();
		}
		
		if(motifDetailViewPager.getCurrentItem()==1){
			motifDetailBaseInfoFragment.refreshView();
		}
		
		hasCancelButNotExpiryLabel.setVisibility(View.GONE);
		// The button is shown only when the motif is not yet followed and is not the user's own;
		// both other branches hide it.
		if( !motif.getHasOrdered() && !isMyMotif ){
				
			// A price that is null, the string "null" or numerically zero picks the free label.
			// For example, "0.00" parses to 0 and shows follow_for_free_label, while "9.9" shows
			// follow_label.
			if( !isMyMotif && (motif.getSvcPrice() == null || motif.getSvcPrice().equals("null") || Float.parseFloat( motif.getSvcPrice() ) == 0 ) ){
				motifStopbtn.setText(getString(R.string.follow_for_free_label));
			}
			else{
				motifStopbtn.setText(getString(R.string.follow_label));
			}
			
			motifStopbtn.setTextColor(Color.BLACK);
			motifStopbtn.setBackgroundResource(R.drawable.yellow_btn_bg);
			motifStopbtn.setVisibility(View.VISIBLE);
		} else if(motif.getHasOrdered() || (isMyMotif && motifStopbtn.getVisibility() == View.GONE)){
			motifStopbtn.setVisibility(View.GONE);
		}else {
			motifStopbtn.setVisibility(View.GONE);
		}
		
		
	}
	
	@Override
	protected void initEvents() {
		backBtn.setOnClickListener(this);
		// Selecting a tab moves the pager and refreshes that page's fragment. Swiping also ends up
		// here: onPageSelected checks the matching radio button, which fires this listener, so
		// each page change refreshes its fragment.
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.tab_rb_assets:
					motifDetailViewPager.setCurrentItem(0);
					motifDetailAssetsFragment.refreshView();
					break;
				case R.id.tab_rb_base:
					motifDetailViewPager.setCurrentItem(1);
					motifDetailBaseInfoFragment.refreshView();
					break;
				case R.id.tab_rb_orders:
					motifDetailViewPager.setCurrentItem(2);
					motifDetailOrdersFragment.refreshView();
					break;
				}
			}
		});
		motifDetailViewPager.setOnPageChangeListener(onPageChangeListener);
		motifStopbtn.setOnClickListener(this);
	}
	
	/**
	 * The panel slides in and is then asked to fill itself through showView.
	 */
	public void showBuyFragment(){
		this.getSupportFragmentManager().beginTransaction()
		.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right)
		.show(buyMotifFragment).commit();
		buyMotifFragment.showView();
	}
	
	/**
	 * Checks the radio button at the same index as the page, so the RadioGroup's children must be
	 * laid out in the pager's order.
	 */
	ViewPager.SimpleOnPageChangeListener onPageChangeListener=new ViewPager.SimpleOnPageChangeListener(){
		@Override
		public void onPageSelected(int position) {
			((RadioButton)mTabRg.getChildAt(position)).setChecked(true);
		}
	};
	
	/**
	 * Runs after a successful purchase. It stores the new plan id and empties both cached lists so
	 * the fragments would fetch again. It then broadcasts "refreshMyMotifReceiverAction", opens
	 * FollowSuccessfulHintActivity and closes this screen.
	 */
	public void buyMotifSuss(String plnId) {
		motif.setPlnId(plnId);
		if(motifDetailAssetsFragment.listData != null){
			motifDetailAssetsFragment.listData.clear();
		}
		if(motifDetailOrdersFragment.orderListData != null){
			motifDetailOrdersFragment.orderListData.clear();
		}
		Intent intent = new Intent();
		intent.setAction("refreshMyMotifReceiverAction");
		sendBroadcast(intent);
		
		Intent clearintent = new Intent(this.getApplication(),FollowSuccessfulHintActivity.class);
		startActivity(clearintent);
		finish();
	}
	
	/**
	 * Serves the fragments from the list it is given; the constructor without a list leaves it
	 * empty, so the count is zero.
	 */
	public class MotifDetailViewPagerAdapter extends FragmentPagerAdapter{
		private List<Fragment> fragments=new ArrayList<Fragment>();
		public MotifDetailViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		public MotifDetailViewPagerAdapter(FragmentManager fm, List<Fragment> _fragments){
			super(fm);
			this.fragments=_fragments;
		}
		
		/**
		 * Delegates to the default, which reports every item as unchanged, so notifyDataSetChanged
		 * keeps the existing fragments instead of rebuilding them.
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
		public Fragment getItem(int arg0) {			
			return fragments.get(arg0);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()){
		case R.id.backBtn:
			finish();
			break;
		case R.id.faqBtn:
			intent = new Intent(this ,CustomWebViewActivity.class);
			intent.putExtra("title", getString(R.string.motif_faq_label));
			intent.putExtra("url",share.getMotifFaq());
			startActivity(intent);
			break;
		// Without a cookie store, the login screen opens with isFinish set to true instead of the
		// buy panel.
		case R.id.motifStopbtn:
			if(HttpClientHelper.cookieStore==null){
				Intent login = new Intent();
				login.putExtra("isFinish", true);
				login.setClass(this, LoginActivity.class);
				startActivity(login);
			}else {
				showBuyFragment();
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back hides the buy panel if it is visible and otherwise closes the activity; false is
		// returned for every key.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			 if(buyMotifFragment.isVisible()){		 
				 this.getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right)
					.hide(buyMotifFragment).commit();
			 }else{
				finish();	
			 }
		}
		return false;
	}
	
	private class GetAccMotifListIdsTask extends AsyncTask<String, String, String> {
		private Boolean isSetCurrent = false;
		public GetAccMotifListIdsTask(Boolean _isSetCurrent){
			isSetCurrent = _isSetCurrent;
		}
		
		@Override
		protected String doInBackground(String... args) {
			// The request sends no parameters. On AppException the stack trace is printed and null
			// is returned, which onPostExecute passes to jsonUtils.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String returnData = null;
			String url = AppConfig.SERVER_HOST + "motif-investing!getAccountMotifIds.do";
			try {
				Logger.w("主题ids数据返回：", "返回千数据");
				returnData = HttpClientHelper.getDataFromServer(MotifDetailActivity.this, url, params);
				Logger.w("主题ids数据返回：", returnData.toString());
			} catch (AppException e) {
				e.printStackTrace();
			}
			return returnData;
		}
		
		@Override
		protected void onPostExecute(String data) {
			// 释放掉
			if( mLoadingDialog.isShowing()){
				mLoadingDialog.dismiss();
			}
			// jsonUtils turns the raw response into the JSON text to parse; a null result ends the
			// method with the shared list and the screen unchanged.
			String jsonData = HttpClientHelper.jsonUtils(MotifDetailActivity.this, data);
			if(jsonData==null){
				return;
			}
			try {
				JSONArray tmpArr = new JSONArray(jsonData);
				
				List<Map<String, String>> _accountMotifList = new ArrayList<Map<String, String>>();
				
				// Each element must carry all four keys, because getString throws JSONException on
				// a missing one. The shared list is assigned only after the loop, so a failure
				// keeps the previous list and shows a toast.
				for (int i = 0; i < tmpArr.length(); i++) {
					JSONObject obj = tmpArr.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("mtfId", obj.getString("mtfId"));
					map.put("plnDisplayName", obj.getString("plnDisplayName"));
					map.put("cntNextBillingDate", obj.getString("cntNextBillingDate"));
					map.put("cntServiceExpireDate", obj.getString("cntServiceExpireDate"));
					_accountMotifList.add(map);
				}
				AppConfig.accountMotifList = _accountMotifList;
				
				getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right)
				.hide(buyMotifFragment).commit();
				
				refreshHeaderView();
				
			}catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), R.string.json_decode_error, Toast.LENGTH_LONG).show();
			}catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Shown only when runningDays is present and above zero and the follow-hint preference is on.
	 * A positive ror gives the gain message with a red title, a negative one gives the loss
	 * message with a green title, and an ror of exactly zero shows nothing.
	 */
	private void showHintDialog(){
		if(motif.getRunningDays() != null ){
			if ( Float.parseFloat(motif.getRunningDays()) > 0 && share.getFollowMotifHint() ){
				RORHintDialog dialog = new RORHintDialog(MotifDetailActivity.this, true);
				if(Float.parseFloat(motif.getRor()) != 0){
					if(Float.parseFloat(motif.getRor()) > 0 ){
						dialog.show();
						dialog.setTitle("恭喜，你的主题开始赚钱了！");
						dialog.setTitleColor(getResources().getColor(R.color.red));
						dialog.setMessage("你的主题选得不错，继续努力！我们还有其它很不错的主题，敬请关注。");
					}else{
						dialog.show();
						dialog.setTitle("你的主题亏钱了，别担心！");
						dialog.setTitleColor(getResources().getColor(R.color.green));
						dialog.setMessage("*收益在短期内波动是正常的。\n*系统每天都在关注你的投资风险，请放心。\n*我们还有其它很不错的主题，敬请关注。");
					}
				}
			}
		}
	}
}
