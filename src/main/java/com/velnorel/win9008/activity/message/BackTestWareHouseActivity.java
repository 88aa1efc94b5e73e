/*
 * Shows one rebalance of a backtested portfolio: the cash figures before and after, and two lists
 * of the other assets split into buys and sells. onCreate reads a Date from the intent. initData
 * separates the CASH asset from the rest, initViews binds widgets and builds both adapters,
 * setData fills the summary and attaches the adapters, and getValue partitions the assets and
 * starts GetSymbolPrice. That order matters: update pushes lists into the adapters that initViews
 * creates, and setValues reads the fields initData computes. GetSymbolPrice fetches quotes off the
 * main thread, sets prices on the rebalance assets, then has both adapters redraw.
 */
package com.velnorel.win9008.activity.message;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.adapter.BackTestWareHouseAdapter;
import com.velnorel.win9008.common.ActivityManager;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.Asset;
import com.velnorel.win9008.entity.Date;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.Utils;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回测策略调仓仓建
 */
public class BackTestWareHouseActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private TextView beforeOperatingCash;
	private TextView afterOperatingPositions;
	private TextView positionsChange;
	private ImageView winLeftIcon;
	private ProgressBar wareHouseLoaddingOne;
	private ProgressBar wareHouseLoaddingTwo;
	private TextView next;
	private TextView isNullBuyStock;
	private TextView isNullSellStock;
	private ListView backtestBuyListView;
	private ListView backtestSellListView;
	private TextView wareTitile;
	private TextView wareTitleDate;
	private TextView beforeOperatingPositions;
	private BackTestWareHouseAdapter backTestBuyAdapter;
	private BackTestWareHouseAdapter backTestSellwareAdapter;
	/**
	 * The sell and buy lists are the same instances handed to the two adapters in initViews, so
	 * update fills them in place.
	 */
	private List<Asset> backTestHouseSell = new ArrayList<Asset>();
	private List<Asset> backTestHouseBuy = new ArrayList<Asset>();
	/**
	 * Working copy of the non-cash assets, refilled by getValue and read by update and
	 * GetSymbolListForPrice.
	 */
	private List<Asset> wareHouseAll = new ArrayList<Asset>();
	private NumberFormat nf;
	private Date date;
	/**
	 * Non-cash assets of the rebalance, filled once by initData.
	 */
	private List<Asset> newAssetList = new ArrayList<Asset>();
	/**
	 * Cash weights before and after, taken from the asset whose symbol is CASH and rendered as
	 * percentages by nf.
	 */
	private Float weightBefore;
	private Float weightAfter;
	/**
	 * Cash amounts, truncated to whole units by intValue in initData.
	 */
	private float quantityBefore;
	private float quantityAfter;
	private float marketChange;
	private TextView afterOperatingCash;
	private TextView cashChange ;
	/**
	 * Cash weight change computed in initData from weightAfter and weightBefore; a positive value
	 * is shown with a plus sign.
	 */
	private float quantityChange;
	private Asset asset = null;
	private String ordId;
	/**
	 * ordId, dateTime, plnDisplayName and plnId are filled from a push notification's custom
	 * content in onResume.
	 */
	private String dateTime;
	private String plnDisplayName;
	private String plnId;
	private String url = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backtest);
		// With two fraction digits, a weight of 0.35 is shown as 35.00%.
		nf = NumberFormat.getPercentInstance();// 精确到百分比,此对象用来转化百分比
		nf.setMinimumFractionDigits(2);//小数点后保留两位
		// initData dereferences this Date, so the intent must carry it under the key date.
		date = (Date) getIntent().getSerializableExtra("date");
		// initData runs first because setValues reads the cash figures it computes, and initViews
		// precedes getValue because update pushes lists into the adapters initViews creates.
		initData();
		initViews();
		setData();
		getValue();
		initEvents();
	}
	/**
	 * 回测策略调仓的买入和卖出数据
	 */
	private void getValue() {
		// Clearing all three lists first keeps repeated calls from duplicating rows.
		wareHouseAll.clear();
		backTestHouseBuy.clear();
		backTestHouseSell.clear();
		if (date != null) {
			List<Asset> assetlist = newAssetList;
			for (Asset asset : assetlist) {
				wareHouseAll.add(asset);
			}
			// The price fetch runs in the background and update below does not wait for it, so
			// rows appear first and prices arrive when onPostExecute notifies the adapters.
			new GetSymbolPrice().execute();
			update();
		}
	}
	/**
	 * 更新数据
	 */
	private void update() {
		if (wareHouseAll != null) {
			if (wareHouseAll.size() > 0) {
				for (int i = 0; i < wareHouseAll.size(); i++) {
					Logger.w("gupiao", wareHouseAll.get(i).getDisplayName());
					Asset a = wareHouseAll.get(i);
					// Classification uses the truncated integer change: 100.0 goes to buys and
					// -200.0 to sells, while 0.7 or -0.7 becomes 0 and is listed in neither.
					if (a.getQuantityChange().intValue() > 0) {
						backTestHouseBuy.add(a);
						// The adapter receives the same list object each time, so after the last
						// call it holds every buy.
						backTestBuyAdapter.setData(backTestHouseBuy);
					} else if (a.getQuantityChange().intValue() != 0) {
						backTestHouseSell.add(a);
						backTestSellwareAdapter.setData(backTestHouseSell);
					}
				}
			}
		}
		// Runs even with no assets, so the empty hints replace the spinners.
		updateUi();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Returns the clicked notification when the activity was opened from one, otherwise null.
		XGPushClickedResult message=XGPushManager.onActivityStarted(this);//信鸽推送
		if (message != null) {
			String customContent=message.getCustomContent();
			if (customContent != null && customContent.length() != 0) {
				try {
					JSONObject obj=new JSONObject(customContent);
					// All four keys must be present and non-null; otherwise the notification is
					// ignored.
					if (!obj.isNull("ordId") && !obj.isNull("date") && !obj.isNull("plnId") && !obj.isNull("plnDisplayName")) {
						ordId=obj.getString("ordId");
						dateTime=obj.getString("date");
						plnDisplayName=obj.getString("plnDisplayName");
						plnId=obj.getString("plnId");
						// Re-binding creates new adapters over the same buy and sell lists, and
						// setData reattaches them and redraws the summary.
						initViews();
						setData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void initViews() {
		afterOperatingCash = (TextView) findViewById(R.id.after_operating_cash);//操作后的现金
		cashChange = (TextView) findViewById(R.id.cash_change);//现金变化
		beforeOperatingCash = (TextView) findViewById(R.id.before_operating_cash);//操作前的现金
		afterOperatingPositions = (TextView) findViewById(R.id.after_operating_positions);//操作后的仓位
		positionsChange = (TextView) findViewById(R.id.positions_change);//仓位变化
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);//返回箭头
		wareHouseLoaddingOne = (ProgressBar) findViewById(R.id.ware_houseLoadding_one);//买进Loading
		wareHouseLoaddingTwo = (ProgressBar) findViewById(R.id.ware_houseLoadding_two);//卖出Loading
		next = (TextView) findViewById(R.id.next); 
		next.setVisibility(View.GONE);
		isNullBuyStock = (TextView) findViewById(R.id.isNull_buy_stock);//买入股票为空提示信息
		isNullSellStock = (TextView) findViewById(R.id.isNull_sell_stock);//卖出股票为空提示信息
		backtestBuyListView = (ListView) findViewById(R.id.ware_buy_listView);//买入股票列表
		backtestSellListView = (ListView) findViewById(R.id.ware_sell_listView);//卖出股票列表
		wareTitile = (TextView) findViewById(R.id.ware_titile);//调仓列表标题
		wareTitleDate = (TextView) findViewById(R.id.ware_title_date);//调仓日期
		beforeOperatingPositions = (TextView) findViewById(R.id.before_operating_positions);//操作前的仓位
		backTestBuyAdapter = new BackTestWareHouseAdapter(backTestHouseBuy, this);
		backTestSellwareAdapter = new BackTestWareHouseAdapter(backTestHouseSell, this);
		// With a Date, both spinners are hidden only when both are currently on screen; without
		// one, both lists give way to their empty hints.
		if (date!=null) {
			if (wareHouseLoaddingOne.isShown() && wareHouseLoaddingOne != null) {
				if (wareHouseLoaddingTwo.isShown() && wareHouseLoaddingTwo != null) {
					wareHouseLoaddingTwo.setVisibility(View.GONE);
					wareHouseLoaddingOne.setVisibility(View.GONE);
				}
			}
		} else {
			backtestBuyListView.setVisibility(View.GONE);
			backtestSellListView.setVisibility(View.GONE);
			isNullBuyStock.setVisibility(View.VISIBLE);
			isNullSellStock.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 拆分出非现金资产，并读取现金调仓前后的数量和仓位
	 */
	private void initData() {
		// The CASH entry supplies the summary figures and is kept out of newAssetList; if several
		// entries are CASH, the last one wins.
		for (int i = 0; i < date.getRebalances().getAssets().size(); i++) {
			if (!"CASH".equals(date.getRebalances().getAssets().get(i).getSymbol())) {
				newAssetList.add(date.getRebalances().getAssets().get(i));
			}
			if ("CASH".equals(date.getRebalances().getAssets().get(i).getSymbol())) {
				// intValue drops the fraction before widening back to float, so 123456.78 becomes
				// 123456.0.
				quantityBefore = date.getRebalances().getAssets().get(i).getQuantityBefore().intValue();
				quantityAfter = date.getRebalances().getAssets().get(i).getQuantityAfter().intValue();
				weightBefore = date.getRebalances().getAssets().get(i).getWeightBefore();
				weightAfter = date.getRebalances().getAssets().get(i).getWeightAfter();
			}
		}
		quantityChange=Utils.sub(weightAfter, weightBefore);//仓位变化
		// Both fields are floats, so the division keeps decimals: 250000 becomes 25.0.
		marketChange = Utils.sub(quantityAfter/10000, quantityBefore/10000);//市值变化
	}
	
	private void setData() {
		setValues();
		backtestSellListView.setAdapter(backTestSellwareAdapter);
		backtestBuyListView.setAdapter(backTestBuyAdapter);
	}

	private void setValues() {
		wareTitleDate.setText(date.getDate());
		beforeOperatingPositions.setText(nf.format(weightBefore));//操作前的仓位
		afterOperatingPositions.setText(nf.format(weightAfter));//操作后的仓位
		// Example: 123456 is shown as 12.35.
		beforeOperatingCash.setText(String.format("%.2f",quantityBefore/10000));//操作前的现金（以万为单位显示）
		afterOperatingCash.setText(String.format("%.2f", quantityAfter/10000));//操作后的现金（以万为单位显示）
		// Zero or negative changes get no plus sign and the other color; nf prints the minus
		// itself, so weights of 0.40 then 0.25 show -15.00%.
		if (quantityChange>0) {
			positionsChange.setText("+"+nf.format(quantityChange));//仓位变化
			positionsChange.setTextColor(getResources().getColor(R.color.bg_stocklist_rise));
		} else {
			positionsChange.setText(nf.format(quantityChange));//仓位变化
			positionsChange.setTextColor(getResources().getColor(R.color.no_start_portfolio));
		}
		if (marketChange>0) {
			cashChange.setText("+"+String.format("%.2f",marketChange));//现金变化
			cashChange.setTextColor(getResources().getColor(R.color.bg_stocklist_rise));
		} else {
			cashChange.setText(String.format("%.2f",marketChange));//现金变化
			cashChange.setTextColor(getResources().getColor(R.color.no_start_portfolio));
		}
	}
	@Override
	protected void initEvents() {
		next.setOnClickListener(this);
		winLeftIcon.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {	
		Intent intent = new Intent();
		switch (v.getId()) {
		// Only the back arrow acts; next is hidden in initViews, and any other id falls through to
		// default.
		case R.id.win_left_icon:
			finish();
			break;
		default:
			break;
		}
	}
	private void updateUi() {
		// Both branches hide the spinner, so after update the spinners stay hidden whether or not
		// rows exist.
		if (backTestHouseBuy != null && backTestHouseBuy.size() > 0) {
			backtestBuyListView.setVisibility(View.VISIBLE);
			wareHouseLoaddingOne.setVisibility(View.GONE);
			isNullBuyStock.setVisibility(View.GONE);
		} else {
			backtestBuyListView.setVisibility(View.GONE);
			wareHouseLoaddingOne.setVisibility(View.GONE);
			isNullBuyStock.setVisibility(View.VISIBLE);
		}
		if (backTestHouseSell != null && backTestHouseSell.size() > 0) {
			wareHouseLoaddingTwo.setVisibility(View.GONE);
			backtestSellListView.setVisibility(View.VISIBLE);
			isNullSellStock.setVisibility(View.GONE);
		} else {
			backtestSellListView.setVisibility(View.GONE);
			wareHouseLoaddingTwo.setVisibility(View.GONE);
			isNullSellStock.setVisibility(View.VISIBLE);
		}
	}
	
	private String GetSymbolListForPrice(){
		// The list always starts with these five fixed codes, so a request is made even when there
		// are no assets.
		String symbolList = "sh000001,sh000300,sz399001,sz399101,sz399006";
		if(wareHouseAll != null){
			for(int i = 0;i < wareHouseAll.size();i++){
				String symbol = wareHouseAll.get(i).getSymbol();
				//6开头为沪市代码，其余为深市
				if(symbol.indexOf('6') == 0){
					symbolList += ",sh"+symbol;
				}
				else{
					symbolList += ",sz"+symbol;
				}
			}
			return symbolList;
		}
		return symbolList;
	}
	
	class GetSymbolPrice extends AsyncTask<String,Void,String>{
		@Override
		protected String doInBackground(String... params) {
			// The URL is this base followed by the comma-separated code list, posted with no
			// parameters; the response map's data entry holds the raw text.
			String url = "http://hq.sinajs.cn/list=";
			url += GetSymbolListForPrice();
			try {
				String data = (String) HttpClientHelper
						.GetContentFromUrlByPostParams(url,
								new ArrayList<NameValuePair>()).get("data");
				if (data != null) {
					String[] secStrList = data.split(";");
					// The text is split on semicolons, and the final piece after the last
					// separator is skipped.
					for (int i = 0; i < secStrList.length - 1; i++) {
						String itemStr = secStrList[i];
						// The value part runs from two characters past the first = up to the last
						// character, which is excluded, and is then split on commas.
						String[] itemArr = itemStr.substring(
								itemStr.indexOf("=") + 2, itemStr.length() - 1)
								.split(",");
						if (itemStr != null && !itemStr.equals("")) {
							// The eight characters before = form a prefixed code such as sh600000,
							// which matches every asset whose symbol it contains.
							String _symbol = itemStr.substring(
									itemStr.indexOf("=") - 8,
									itemStr.indexOf("="));
							Float _currPrice = (float) 0;
							for(int j =0; j< date.getRebalances().getAssets().size();j++){
								Asset asset = date.getRebalances().getAssets().get(j);
								if(_symbol != null  && !"".equals(_symbol) && _symbol.indexOf(asset.getSymbol()) >=0 ){
									// Field 3 is used when it matches the numeric pattern, and a
									// value of 0 falls back to field 2; otherwise the asset's
									// price is set to 0.
									if(itemArr.length > 3 && itemArr[3] != null && !"".equals(itemArr[3]) && itemArr[3].matches("\\d+(.\\d+)?")){
										_currPrice = Float.parseFloat(itemArr[3]);
										if(_currPrice == 0)
											_currPrice = Float.parseFloat(itemArr[2]);
									}
									asset.set_currPrice(_currPrice);
								}
							}
						} else {
							// An empty item stops parsing and skips the remaining items.
							return null;
						}
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			// The result is always null; onPostExecute ignores it and only refreshes the adapters.
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			// Both adapters are notified so their rows redraw with the prices set in
			// doInBackground.
			if(backTestBuyAdapter != null || backTestSellwareAdapter != null){
				backTestBuyAdapter.notifyDataSetChanged();
				backTestSellwareAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// When ActivityManager tracks more than one activity, this one just closes; when it is the
		// last, MainActivity is started first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//系统栈 进行管理 
			ActivityManager aManager = ActivityManager
					.getActivityManager(this);
			//判断 当前栈 是否大于 1
			if (aManager.getActivityCount() > 1) {
				finish();
			} else {

				Intent i = new Intent(getApplication(), MainActivity.class);
				startActivity(i);
				finish();
			}
		}
		// Every key, back included, is reported as not handled.
		return false;
	}
}
