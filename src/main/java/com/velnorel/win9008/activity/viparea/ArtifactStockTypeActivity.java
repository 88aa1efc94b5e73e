/*
 * Shows the stocks in one stock-picking category passed in the intent, keeps their quotes
 * refreshed, and lets the user start a plan for that category. onResume loads the category's
 * securities through AsyncTaskMethodUtil. A non-empty result starts a GetSymbolPrice task and a
 * watchlist lookup, and both update the same Security objects that the adapter shows. Each
 * finished price task posts DO_REFRESH to myHandler ten seconds later, and the handler starts the
 * next task, so prices keep polling until onPause removes the pending message and cancels the
 * running task. The plan button asks the server whether a plan may be created, then either opens
 * the plan screen or shows an upgrade dialog.
 */
package com.velnorel.win9008.activity.viparea;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.LazyStocksActivity;
import com.velnorel.win9008.activity.myself.MyMemberActivity;
import com.velnorel.win9008.adapter.ArtifactTypeAdapter;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.Artifact;
import com.velnorel.win9008.entity.CreateSysbol;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.entity.WhactStocktListEntiy;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 *  选股神器
 */
public class ArtifactStockTypeActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Built over the initial empty list in initViews; it only sees a newly loaded list once a
	 * price task calls setData.
	 */
	private ArtifactTypeAdapter mArtifactTypeAdapter;
	private List<Security> securities = new ArrayList<Security>();
	/**
	 * Raw quote fields per symbol, filled by the background task; entries are overwritten on each
	 * poll and never removed, so a symbol dropped from the list keeps its last fields here.
	 */
	private Map<String,String[]> allMap = new HashMap<String, String[]>();
	private ProgressBar loadingProgressBar;
	private TextView tvNodata;//显示没数据
	private Message message; 
	/**
	 * The most recent price task; onPause cancels only this one, and both the load callback and
	 * the handler replace it.
	 */
	private GetSymbolPrice getSymbolPrice;
	private ListView mListView;
	private SharePreferenceUtil share;
	/**
	 * Category read from the "artifact" extra; when it is absent the title is not set and onResume
	 * loads nothing.
	 */
	private Artifact mArtifact;
	private LinearLayout createPlanLayout;//创建计划布局
	private List<CreateSysbol> listCreateSysbol;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_stock_detail);
		// Read as a Serializable, matching how the category grid screen puts it into its Bundle.
		mArtifact = (Artifact) getIntent().getSerializableExtra("artifact");
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		mContext = this;
		initViews();
		initEvents();
		if(mArtifact != null){
			initTitleByString(mArtifact.getUnvName(), NO_STRING, 0, -1, -1);
		}

	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.linear_createPlan://创建计划
			checkCrtPlan();
			break;
		default:
			break;
		}

	}
	@Override
	public void onPause() {
		super.onPause();
		// Removing the pending refresh and cancelling the task stops polling, because a cancelled
		// AsyncTask does not run onPostExecute, which is the only place a new DO_REFRESH is
		// posted.
		if(myHandler != null){
			myHandler.removeMessages(DO_REFRESH);
		}
		if(getSymbolPrice != null){
			getSymbolPrice.cancel(false);
		}
		
	}
	/**
	 * Message code the price task posts to start its successor.
	 */
	private final int DO_REFRESH = 0x01;
	private List<Security> securityList = new ArrayList<Security>();
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage and each new
	 * task's execute run there.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DO_REFRESH:
				// A fresh task each time, because an AsyncTask instance can be executed only once.
				getSymbolPrice = new GetSymbolPrice();
				getSymbolPrice.execute();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		if(mArtifact!=null){
			// Reloads on every resume, which also restarts the price polling that onPause stopped.
			findSecList(mArtifact.getUnvId()+"");
		}
	}
	@Override
	protected void initViews() {
		listCreateSysbol = new ArrayList<CreateSysbol>();
		tvNodata =(TextView) findViewById(R.id.tv_nodata_hint);
		loadingProgressBar = (ProgressBar) findViewById(R.id.progress_loading);
		mListView = (ListView) findViewById(R.id.lv_recommend_stock);
		createPlanLayout =(LinearLayout) findViewById(R.id.linear_createPlan);
		mArtifactTypeAdapter = new ArtifactTypeAdapter(this, securities);
	}
	/**
	 * 初始化点击事件
	 */
	@Override
	protected void initEvents() {
		createPlanLayout.setOnClickListener(this);
		mListView.setAdapter(mArtifactTypeAdapter);
	}


	/**
	 * 拿数据
	 */

	private void findSecList(String id) {
		loadingProgressBar.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("unvId", id));
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void dataCallBack(Object result, String errorMessage) {
				if(result != null){
					// Replaces the field with a new list; tasks already created keep the list they
					// captured, and the adapter keeps its old list until the next price task
					// finishes.
					securities = (List<Security>) result;
					Logger.w("black", securities.size()+"");
					if(securities != null && securities.size() >0){
						//拿实时新浪价格
						getSymbolPrice = new GetSymbolPrice();
						getSymbolPrice.execute();
						//自选状态
						getWatchList();
						tvNodata.setVisibility(View.GONE);
						createPlanLayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.VISIBLE);
					}else{
						tvNodata.setVisibility(View.VISIBLE);
						// Only reached when mArtifact is set, since onResume guards the call.
						tvNodata.setText(String.format(getResources().getString(R.string.artifact_list_nodata), mArtifact.getUnvDisplayName()));
						mListView.setVisibility(View.GONE);
						createPlanLayout.setVisibility(View.GONE);
					}
				}else{
					// An empty string or the literal text "null" is not shown.
					if(!"".equals(errorMessage)&&!"null".equals(errorMessage)){
						Toast.makeText(ArtifactStockTypeActivity.this, errorMessage, Toast.LENGTH_LONG).show();
					}
				}
				// Hidden on every outcome, including errors.
				loadingProgressBar.setVisibility(View.GONE);
			}
		};
		AsyncTaskMethodUtil.getInstances(this).findSecList(this, requestparms, dataCallBackListener);
	}
	/**
	 * Fetches quotes for the whole list in one request and writes current price, previous close,
	 * change and halt state into each Security; only onPostExecute runs on the main thread.
	 */
	class GetSymbolPrice extends  AsyncTask<String, Void, String> {
		/**
		 * Captured when the task is created, so a list loaded later does not affect a task already
		 * running.
		 */
		private final List<Security> securities = ArtifactStockTypeActivity.this.securities;

		@Override
		protected String doInBackground(String... params) {

			String data = "";
			String url = "http://hq.sinajs.cn/list=";
			url = url+GetSymbolListForPrice();
			try {
				Map<String, Object> map = HttpClientHelper.GetContentFromUrlByPostParams(url,new ArrayList<NameValuePair>());
				data =(String) map.get("data");
				if(data !=null){
					// The response is split on ';' and matched to securities by position, so entry
					// i belongs to securities.get(i), and the loop stops at the shorter of the
					// two.
					String secStrList[] = data.split(";");
					int length = securities.size();

					for (int i=0;i<length&&i<secStrList.length;i++) {//先存到map的对称中
						Security mSecurity = securities.get(i);						
						if (mSecurity!=null&&!TextUtils.isEmpty(secStrList[i])) {
							// Keeps the text from two characters after the first '=' up to but not
							// including the last character, then splits on commas; an entry
							// x="1,2" gives ["1","2"].
							allMap.put(mSecurity.getSymbol(), secStrList[i].substring(secStrList[i].indexOf("=")+2,secStrList[i].length()-1).split(","));
						}				
					}

					//对map中取数据，计算出股票的现价，涨跌额，涨跌幅度，昨收价
					for (int i = 0; i < length; i++) {
						String info[];
						String curPrice;
						float cPrice;
						String yersPrice;
						float yPrice;

						Security mSecurity = securities.get(i);						
						if (mSecurity!=null) {//判断有没有数据
							info =  allMap.get(mSecurity.getSymbol());
							// Needs at least 33 fields because index 32 is read below; a shorter
							// entry leaves the Security untouched.
							if(info!=null&&info.length>32){
								curPrice = info[3];//现价
								cPrice = 0;
								// Text that does not match the numeric pattern leaves the price at
								// 0.
								if (!TextUtils.isEmpty(curPrice)&&curPrice.matches("\\d+(.\\d+)?")) {
									cPrice = Float.parseFloat(curPrice);
								}

								yersPrice = info[2];//昨收价
								yPrice = 0;
								if (!TextUtils.isEmpty(yersPrice)&&yersPrice.matches("\\d+(.\\d+)?")) {
									yPrice = Float.parseFloat(yersPrice);
								}

								// A zero current price falls back to the previous close, which
								// makes both change values 0.
								if (cPrice == 0) {
									cPrice = yPrice;
									mSecurity.setCurrPrice(yPrice);
								}else {
									mSecurity.setCurrPrice(cPrice);
								}
								// Any value other than "00" in field 32 marks the security as
								// stopped.
								if (!info[32].equals("00")) {//是否是停牌交易
									mSecurity.setStop(true);
								}else {
									mSecurity.setStop(false);
								}
								// Gain is a fraction, not a percent: current 10.5 and close 10
								// give 0.05, while gainValue is 0.5.
								mSecurity.setGain((cPrice-yPrice)/yPrice);//涨跌幅度
								mSecurity.setGainValue(cPrice-yPrice);//涨跌额
								mSecurity.setLastPrice(yPrice);//昨收
							}
						}
					}
				}else{
					data = null;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			// If the request throws AppException, data stays "" rather than null, so onPostExecute
			// still refreshes the adapter.
			return data;
		}
		@Override
		protected void onPostExecute(String result) {
			if(result !=null){
				if (mArtifactTypeAdapter !=null) {
					// Hands the adapter the list this task updated, which is how a newly loaded
					// list first reaches the screen.
					mArtifactTypeAdapter.setData(securities);
				}
			}
			Logger.w("black", "选股详情列表获取新浪价格中");
			//创建handler，进行定时获取
			message = myHandler.obtainMessage();
			message.what = DO_REFRESH;
			myHandler.sendMessageDelayed(message, 10000L);
		}
		/**
		 * 拿到股票列表，将代号放到字符串当中，拿实时价格数据
		 * @return
		 */
		private String GetSymbolListForPrice(){
			String code= "";
			if (securities!=null) {
				StringBuffer sb = new StringBuffer();
				if (securities!=null) {
					for (int i = 0; i < securities.size(); i++) {
						Security mSecurity = securities.get(i);
						if (mSecurity!=null) {
							String symbol = mSecurity.getSymbol();
							if (symbol!=null&&symbol.indexOf('6')==0) {
								if (i==0) {
									sb.append("sh"+symbol);
								}else {
									sb.append(","+"sh"+symbol);
								}
							}else {
								if (i==0) {
									sb.append("sz"+symbol);
								}else {
									sb.append(","+"sz"+symbol);
								}
							}
						}						
					}
				}
				code = sb.toString();
			}
			return code;
		}	
	}


	//获取自选列表,判断自选状态
	private void getWatchList() {
		// Sets isAdd to 1 on each loaded security whose symbol is in the user's watchlist; flags
		// are only set here, never cleared, and an empty watchlist changes nothing.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		AsyncTaskMethodUtil.getInstances(this).getWatchList(this, requestparms,
				new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result, String errorMessage) {
				if (result != null) {
					WhactStocktListEntiy whactStocktListEntiy = (WhactStocktListEntiy) result;
					if ( whactStocktListEntiy!=null && whactStocktListEntiy.getObject()!= null && whactStocktListEntiy.getObject().getList().size() > 0) {
						securityList.clear();
						securityList.addAll(whactStocktListEntiy.getObject().getList());
						
						for (Security security : securityList) {
							// The inner loop stops at the first match, so if the loaded list
							// repeats a symbol only its first entry is flagged.
							for (int i = 0; i < securities.size(); i++) {
								Security secur = securities.get(i);
								if (security.getSymbol().equals(secur.getSymbol())) {
									secur.setIsAdd(1);
									break;
								}
							}
						}
						
						mArtifactTypeAdapter.notifyDataSetChanged();
					}

				}
			}

		});
	}
	/**
	 * Result 0 opens the plan screen for this category, -1 and -2 show a non-empty server message
	 * in a dialog and a toast, any other code does nothing, and a null result only toasts a
	 * non-empty error.
	 */
	private void checkCrtPlan() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		AsyncTaskMethodUtil.getInstances(this).checkCrtPlan(this,
				requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object result,
							String errorMessage) {
						if (result != null) {
							if ((Integer) result == 0) {//允许-->创建计划
								Intent intent = new Intent();
								intent.setClass(ArtifactStockTypeActivity.this, LazyStocksActivity.class);
								intent.putExtra("typeId", mArtifact.getUnvId()+"");
								// The plan name is the category's display name with "组合" appended.
								intent.putExtra("typeName",  mArtifact.getUnvDisplayName()+"组合");
								startActivity(intent);
							} else if ((Integer) result == -1) {//不允许--->会员列表
								if (!("").equals(errorMessage)) {
								createDialog(errorMessage);
								Toast.makeText(ArtifactStockTypeActivity.this,
										errorMessage, Toast.LENGTH_SHORT)
										.show();
								}
							} else if ((Integer) result == -2) {//不允许--->自选
								if (!("").equals(errorMessage)) {
									createDialog(errorMessage);
								Toast.makeText(ArtifactStockTypeActivity.this,
										errorMessage, Toast.LENGTH_SHORT)
										.show();
								}
							}
						} else {
							if (!(TextUtils.isEmpty(errorMessage))) {
								Toast.makeText(ArtifactStockTypeActivity.this,
										errorMessage, Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
				});
	}
	/**
	 * 创建自选保存
	 */
	private void saveStock() {
		// Overwrites the cached watch list with a JSON array of each security's symbol and
		// quantity; the stored value is cleared first, and an empty list stores "[]".
		Gson mGson = new Gson();		 
		share.setWhtchHomeList("");
		listCreateSysbol.clear();
		for (Security security : securities) {
			CreateSysbol creaeSys = new CreateSysbol();
			creaeSys.setSymbol(security.getSymbol());
			creaeSys.setQuantity(security.getQuantity());
			listCreateSysbol.add(creaeSys);
		}
		String olddata = mGson.toJson(listCreateSysbol);		
		share.setWhtchHomeList(olddata);		
		Logger.w("创建自选股的时候保存的数据",olddata);
	}
	/**
	 * Both buttons finish this screen: the upgrade button first opens the membership screen, the
	 * other only dismisses. Any exception while building or showing the dialog is ignored.
	 */
	private void createDialog(String message) {
		try{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("升级会员", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				int type ;
				// Gold and diamond members are sent with level 2; everyone else, including an
				// unknown level, gets 1.
				if(HttpClientHelper.accVipLevel !=null&&HttpClientHelper.accVipLevel.equals("MEM_GOLD")){
					type=2;
				}else if(HttpClientHelper.accVipLevel !=null&&HttpClientHelper.accVipLevel.equals("MEM_DIAMOND")){
					type=2;
				}else{
					type=1;
				}
				intent.putExtra("level", type);
				intent.setClass(ArtifactStockTypeActivity.this, MyMemberActivity.class);
				startActivity(intent);
				finish();
			}
		});
		builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.show();
		}catch(Exception e){
			
		}
	}

}
