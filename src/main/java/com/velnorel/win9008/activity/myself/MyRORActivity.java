/*
 * Shows the user's returns: total market value, total return, the latest market-close date and
 * today's return, plus a list of plans. onCreate shows a loading dialog, then findPlanRorList
 * sends the accId from the intent. Its callback fills the summary labels, appends the plans to the
 * list and binds a fresh adapter. The right-hand share icon stays hidden while loading. After that
 * it opens ShareActivity with a link built from the accId stored in preferences and a message
 * quoting the total return. Tapping a plan opens PortfoDetailsActivity for that plan's id.
 */
package com.velnorel.win9008.activity.myself;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.adapter.MyRORMotifAdpter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.MotifList;
import com.velnorel.win9008.entity.MyselfRor;
import com.velnorel.win9008.entity.RorList;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.ShareUtils;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的收益详情界面
 */
public class MyRORActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	
	private TextView tv_total, tv_total_ror,tv_date, tv_today_myROR;//总资产，总收益
	private ListView lv_list;
	
	/**
	 * Backs the adapter. Items are only appended, never cleared, and findPlanRorList runs once per
	 * creation.
	 */
	private List<MotifList> list = new ArrayList<MotifList>();
	private MyRORMotifAdpter adpter = null;
	
	/**
	 * Taken from the "accId" intent extra and sent as the request parameter. The share link uses
	 * the accId from SharePreferenceUtil instead.
	 */
	private String accId;
	private Context mContext;

	//微博接口
	private IWeiboShareAPI mWeiboShareAPI;
	private Dialog shareList;
	private ShareUtils shareUtils;//分享
	//点击查看计划详情实体类
	private MotifList motif;
	private SharePreferenceUtil share;

	private DecimalFormat decFormat ;
	//总收益
	private float total_ror = 0.00f;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ror_activity);
		initTitleByString(getResources().getString(R.string.my_fragment_myEarnings), NO_STRING, 0, R.drawable.share_btn, -1);
		initViews();
		initEvents();
		// The loading dialog is dismissed in the callback on both the success and the failure
		// path.
		showLoadingDialog();
		shareUtils = new ShareUtils(this);
		decFormat = new DecimalFormat("#,##0");
		accId = getIntent().getStringExtra("accId");
		mContext = this;
		findPlanRorList();
		// Assigned after the request starts. Only onClick reads it, and the share icon that
		// triggers onClick is hidden until the callback runs.
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		//创建微博分享接口对象
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
	}

	@Override
	protected void initViews() {
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_total_ror = (TextView) findViewById(R.id.tv_total_ror);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_today_myROR = (TextView) findViewById(R.id.tv_today_myROR);
		lv_list = (ListView) findViewById(R.id.lv_list);
	}

	@Override
	protected void initEvents() {
		// rightIconImg comes from the base class, which creates it from the share_btn drawable
		// given to initTitleByString.
		rightIconImg.setOnClickListener(this);
		//进入该计划详情
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(list!=null && list.size()>0){
					// Reads the tapped item through the adapter. If the item or its plnId is null,
					// nothing opens.
					motif = (MotifList) parent.getItemAtPosition(position);
					//put key value(planId)
					Intent intent = new Intent(MyRORActivity.this, PortfoDetailsActivity.class);
					if (motif != null && motif.getPlnId() != null) {
						// The plan id is sent as a String extra named "plnId".
						intent.putExtra("plnId", String.valueOf(motif.getPlnId()));
						startActivity(intent);
					}
				}
			}
		});

	}

	//分享我的总收益
	@Override
	public void onClick(View v) {
		// 对应的URL地址
		String title = "分享一下链接：";
		// decFormat rounds to whole yuan with half-even rounding. For example, 1234.56 appears as
		// "1,235".
		String description = "我炒股赚了" + decFormat.format(total_ror) + "元,你也可以哦!";
		// Built on every click, including clicks that no case matches. The accId query value comes
		// from the preferences cache.
		String url = AppConfig.SERVER_HOST+ "api/plan/shareAccountPlanRor" + "?accId=" + share.getAccId();
		switch (v.getId()) {
		case R.id.win_right_icon://分享
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(mContext, ShareActivity.class);
			// Opens ShareActivity with type "group". Like the invite share, it passes an empty
			// bundle.
			intent.putExtra("type", "group");
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			intent.putExtra("description", description);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	private void craetShareListe() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		shareList = new Dialog(mContext, R.style.outlogin_dialog);
		View layout = inflater.inflate(R.layout.share_list_dialog_myodds, null);
		shareList.addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		LinearLayout shareWechat = (LinearLayout) layout.findViewById(R.id.wechat);
		LinearLayout shareSina = (LinearLayout) layout.findViewById(R.id.sina_share);
		LinearLayout shareWecrie = (LinearLayout) layout.findViewById(R.id.wechat_wecrie);
		RelativeLayout shareCanal = (RelativeLayout) layout.findViewById(R.id.share_cancal);
		TextView tvTop = (TextView) layout.findViewById(R.id.top_layout);

		shareWechat.setOnClickListener(this);
		shareSina.setOnClickListener(this);
		shareWecrie.setOnClickListener(this);
		shareCanal.setOnClickListener(this);
		tvTop.setOnClickListener(this);
		
		shareList.show();
	}
	
	
	
	
	
	/**
	 * 获取我的收益详情
	 */
	private void findPlanRorList() {
		// Shows the progress bar and hides the share icon, so sharing cannot start before
		// total_ror is known.
		loadProgressBar.setVisibility(View.VISIBLE);
		rightIconImg.setVisibility(View.GONE);
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		//我的收益必传
		requestparms.add(new BasicNameValuePair("accId", accId));
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result, String errorMessage) {
				//获取我的收益详情
				if (result != null) {
					MyselfRor myselfRor = (MyselfRor) result;
					//判断
					if (myselfRor.getObject() != null) {
						RorList rorList = myselfRor.getObject();
						// The pattern keeps one or two decimals. For example, 1234567.891 becomes
						// "1,234,567.89" and 100 becomes "100.0".
						DecimalFormat df2 = new  DecimalFormat("#,##0.0#"); 
						//判断集合是否为空
						if(rorList.getMotifList()!= null && rorList.getMotifList().size() >0){
							// Only non-empty plan lists are added.
							list.addAll(rorList.getMotifList());
						}
						//总市值
						tv_total.setText(df2.format(rorList.getTotalMarketValue())+"");
						//总收益
						tv_total_ror.setText(decFormat.format(rorList.getTotalAverageValue())+"");
						total_ror = rorList.getTotalAverageValue();
						if(rorList.getTotalAverageValue()<0){
							// Negative values turn green (opaque 0xff7baa47). Values of zero or
							// more keep the layout's color.
							tv_total_ror.setTextColor(0xff7baa47);
						}
						// The myror_curdata_ror string gets the last market-close date put into
						// its placeholder.
						tv_date.setText(String.format(mContext.getResources().getString(R.string.myror_curdata_ror), rorList.getLastMarketCloseDate()));
						//今日收益
						tv_today_myROR.setText(decFormat.format(rorList.getTotalDailyReturn()));
						if(rorList.getTotalDailyReturn()<0){
							tv_today_myROR.setTextColor(0xff7baa47);
						}
						//绑定适配器
						adpter = new MyRORMotifAdpter(MyRORActivity.this, list);
						lv_list.setAdapter(adpter);
					}
					
				} else {
					// An empty error message shows no toast.
					if (!"".equals(errorMessage)) {
						Toast.makeText(MyRORActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
					}
				}
				// Runs on every path, including a success whose getObject is null, so the loading
				// dialog and progress bar always clear and the share icon comes back.
				dismissLoadingDialog();
				loadProgressBar.setVisibility(View.GONE);
				rightIconImg.setVisibility(View.VISIBLE);
			}
		};
		AsyncTaskMethodUtil.getInstances(this).findAccountPlanRorList(this, requestparms, dataCallBackListener);
	}

}
