/*
 * Drives the position-optimisation screen: it shows a cash budget, the number of cached candidate
 * stocks, an operating style and a holding count. Three of these are edited in editor fragments
 * declared in the layout, and stocks are picked through GetStocksActivity. The fragments call back
 * into the update methods to copy their chosen values into the row labels. Tapping the start row
 * reads the cached stock list and cash from SharePreferenceUtil and posts them, with the style and
 * count, through getWareHouseTask. On errorCode 0 the raw reply is handed to
 * WareHouseListActivity.
 */
package com.velnorel.win9008.activity.warehouse;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.assess.BackTestingActivity;
import com.velnorel.win9008.activity.portfolio.GetStocksActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.fragment.WareAlternativeFragment;
import com.velnorel.win9008.fragment.WareHouseMoneyFragment;
import com.velnorel.win9008.fragment.WareOperatingStyleFragment;
import com.velnorel.win9008.fragment.WareStockNumFeagment;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 仓位优化页面
 */
public class WareHouseOptActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private LinearLayout warehouseMoney;
	private LinearLayout warehouseStock;
	private LinearLayout warehouseInvestment;
	private LinearLayout warehouseStockNum;
	private TextView warehouseMoneyText;
	private TextView warehouseStockText;
	private TextView warehouseInvestmentText;
	private TextView warehouseStockNumText;
	/**
	 * Count of cached candidate stocks as text; it is set only in onResume and parsed when
	 * optimisation starts.
	 */
	private String stockNum;
	/**
	 * Cash budget as a digit string; it is read from the cache in initEvents, replaced by
	 * updateWarehouseMoney, and reformatted in onResume.
	 */
	private String moneyShare;
	private ImageView win_left_icon;
	private RelativeLayout ware_begin;
	private RelativeLayout rl_head;
	//sp
	private SharePreferenceUtil share;
	//fragment
	private WareAlternativeFragment wareAlternativeFragment;
	private WareHouseMoneyFragment wareHouseMoneyFragment;// 现金fragment
	private WareOperatingStyleFragment wareOperatingStyleFragment;// 操作风格fragment；
	private WareStockNumFeagment wareStockNumFeagment;// 股票数量fragment；

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warehouse_activity);
		// Created before initEvents, which reads the cached cash from it.
		share=new SharePreferenceUtil(this, "win9008LocalCache");
		//初始化控件
		initViews();
		//初始化事件
		initEvents();
	}

	@Override
	protected void initViews() {
		warehouseMoney = (LinearLayout) findViewById(R.id.warehouse_money);
		warehouseMoneyText = (TextView) findViewById(R.id.warehouse_money_text);
		warehouseStock = (LinearLayout) findViewById(R.id.warehouse_stock);
		warehouseStockText = (TextView) findViewById(R.id.warehouse_stock_text);
		warehouseInvestment = (LinearLayout) findViewById(R.id.warehouse_investment);
		warehouseInvestmentText = (TextView) findViewById(R.id.warehouse_investment_text);
		warehouseStockNum = (LinearLayout) findViewById(R.id.warehouse_stock_num);
		warehouseStockNumText = (TextView) findViewById(R.id.stockNum_type);
		win_left_icon = (ImageView) findViewById(R.id.win_left_icon);
		rl_head=(RelativeLayout) findViewById(R.id.rl_head);
		ware_begin = (RelativeLayout) findViewById(R.id.ware_begin);

		// The three editor fragments come from the layout rather than being added here, so these
		// lookups depend on those ids existing in warehouse_activity.
		wareHouseMoneyFragment = (WareHouseMoneyFragment) getSupportFragmentManager()
				.findFragmentById(R.id.wareHouseMoneyFragment);
		wareOperatingStyleFragment = (WareOperatingStyleFragment) getSupportFragmentManager()
				.findFragmentById(R.id.wareOperatingStyleFragment);
		wareStockNumFeagment = (WareStockNumFeagment) getSupportFragmentManager()
				.findFragmentById(R.id.wareStockNumFeagment);
		
		//fragment隐藏
		getSupportFragmentManager().beginTransaction()
				.hide(wareHouseMoneyFragment).commit();
		getSupportFragmentManager().beginTransaction()
				.hide(wareOperatingStyleFragment).commit();
		getSupportFragmentManager().beginTransaction()
				.hide(wareStockNumFeagment).commit();
	}

	@Override
	protected void initEvents() {
		//初始控件赋值
		moneyShare = share.getWareMoney();
		// An absent or empty cached value becomes 0 so the parse below has a number.
		if (moneyShare == null || moneyShare.equals("")) {
			moneyShare = "0";
		}
		Integer integer = Integer.valueOf(moneyShare);
		String numString;
		// Amounts of ten thousand or more are shown in 万 using integer division, so 25000 shows as
		// 2万 while 9999 stays 9999.
		if (integer >= 10000) {
			numString = (integer / 10000) + "万";
		} else {
			numString = moneyShare;
		}
		warehouseMoneyText.setText(numString);
		warehouseMoney.setOnClickListener(this);
		warehouseStock.setOnClickListener(this);
		warehouseInvestment.setOnClickListener(this);
		warehouseStockNum.setOnClickListener(this);
		ware_begin.setOnClickListener(this);
		win_left_icon.setOnClickListener(this);
	}
	/**
	 * 从SharePreferences中获得缓存的备选股票列表
	 */
	private List<Security> getOldData() {
		// Parses the JSON list cached under the ware list key into Security objects; when nothing
		// is cached the result can be null, which onResume checks.
		Gson gson = new Gson();
		return gson.fromJson(share.getWareListCache(), 
				new TypeToken<List<Security>>(){}.getType());
	}
	@Override
	public void onResume() {
		super.onResume();
		// Repeats the cash formatting from initEvents so a value set through the money fragment
		// shows again after returning from another screen.
		Integer integer = Integer.valueOf(moneyShare);
		String numString;
		if (integer >= 10000) {
			numString = (integer / 10000) + "万";
		} else {
			numString = moneyShare;
		}
		warehouseMoneyText.setText(numString);
		List<Security> wareCompoList = getOldData();
		// The stock count is the size of the cached list, or 0 when there is none; the start
		// button checks this value.
		if (wareCompoList != null && wareCompoList.size() > 0) {
			stockNum = String.valueOf(wareCompoList.size());
		} else {
			stockNum = "0";
		}
		warehouseStockText.setText(stockNum + "只");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.win_left_icon:
			finish();
			break;
		// 现金
		case R.id.warehouse_money:
			getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right)
					.show(wareHouseMoneyFragment).commit();
			break;
		// 股票
		case R.id.warehouse_stock:
			Intent inte = new Intent();
			inte.setClass(this, GetStocksActivity.class);
			inte.putExtra("type", "position");
			// Request code 1; the reply is handled in onActivityResult, which checks only the
			// result code.
			this.startActivityForResult(inte, 1);
			break;
		// 操作风格
		case R.id.warehouse_investment:
			getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right)
					.show(wareOperatingStyleFragment).commit();
			break;
		// 股票数量
		case R.id.warehouse_stock_num:
			String stockNumTypeText=warehouseStockNumText.getText().toString().trim();
			// The label holds either a number or non-numeric text, and the fragment is put into
			// the matching state before it is shown.
			if(!isNum(stockNumTypeText)){//判断是否是数字
				wareStockNumFeagment.updateStateTwo();
			}else{
				wareStockNumFeagment.updateState();
			}
			getSupportFragmentManager().beginTransaction()
			.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right)
				.show(wareStockNumFeagment).commit();
			break;
		// 开始做仓位优化
		case R.id.ware_begin:
			String rblTypeCode=wareOperatingStyleFragment.rblTypeCode;
			// The stock list is sent as the raw cached JSON string, without parsing.
			String assetJson=share.getWareList();
			Logger.w("测评股票组合，包含股票代码，数量", assetJson);
			//备选股票预算现金
			String initCashBalance;
			String money = share.getWareMoney();
			if (money != null && !money.equals("")) {
				initCashBalance=share.getWareMoney();
			}
			else{
				initCashBalance="0";
			}
			// Cash falls back to 0 when nothing is cached, so an empty budget still passes the
			// check below.
			Float share_money = Float.parseFloat(initCashBalance);
			//持有股票数量
			String effectivePortfolioSize=warehouseStockNumText.getText().toString().trim();
			// A count label that does not start with a digit is sent as 0.
			if(!isNum(effectivePortfolioSize)){
				effectivePortfolioSize="0";
			}
			// Uses the count computed in onResume, so the request needs at least one cached stock,
			// while a cash value of 0 is allowed.
			int stock_num = Integer.parseInt(stockNum);
			// 判断是否合理
			if (stock_num > 0 && share_money >= 0) {
			// Float formatting adds a decimal part, so a cached 25000 is sent as 25000.0.
			String initCashBalance_two=String.valueOf(share_money);
			Logger.w("传过去的参数", initCashBalance_two+"+"+rblTypeCode+"+"+effectivePortfolioSize);
			// The dialog stays open until onPostExecute dismisses it.
			showLoadingDialog("正在加载数据...");
			mLoadingDialog.show();
			new getWareHouseTask(rblTypeCode, assetJson, initCashBalance_two,effectivePortfolioSize).execute();
			} else {
				Toast.makeText(this, "输入备选股票", Toast.LENGTH_SHORT).show();
			}
			
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Posts the four values captured at click time to the checkPortfolio endpoint off the main
	 * thread, then routes the reply on the main thread.
	 */
	class getWareHouseTask extends AsyncTask<String, Void, String> {
		private String rblTypeCode;
		private String assetJson;
		private String initCashBalance;
		private String effectivePortfolioSize;

		public getWareHouseTask(String rblTypeCode, String assetJson,
				String initCashBalance,String effectivePortfolioSize) {
			this.rblTypeCode = rblTypeCode;
			this.assetJson = assetJson;
			this.initCashBalance = initCashBalance;
            this.effectivePortfolioSize = effectivePortfolioSize;
		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> params_two = new ArrayList<NameValuePair>();
			params_two.add(new BasicNameValuePair("rblTypeCode",rblTypeCode));
			params_two.add(new BasicNameValuePair("assetJson",assetJson));
			params_two.add(new BasicNameValuePair("initCashBalance",initCashBalance));
			params_two.add(new BasicNameValuePair("effectivePortfolioSize",effectivePortfolioSize));
			String URL=AppConfig.SERVER_HOST+"api/plan/checkPortfolio";
			String dataJson=null;
			try {
				dataJson=HttpClientHelper.getDataFromServer(WareHouseOptActivity.this, URL, params_two);
				Logger.w("仓位优化之后返回", dataJson);
			} catch (AppException e) {
				e.printStackTrace();
				// Returning null tells onPostExecute the request failed, which gives the network
				// error toast.
				return null;//异常
			}
			return dataJson;
		}
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int error = jsonObject.getInt("errorCode");
					// Only errorCode 0 opens the result list, passing the whole reply text; any
					// other code shows the server's errorMessage, and a reply lacking either field
					// ends in the parse-failure toast.
					if (error == 0) {
						Intent intent = new Intent();
						intent.putExtra("jsonData", result);
						intent.setClass(WareHouseOptActivity.this,
								WareHouseListActivity.class);
						WareHouseOptActivity.this.startActivity(intent);
					} else {
						Toast.makeText(WareHouseOptActivity.this,
								jsonObject.getString("errorMessage"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(WareHouseOptActivity.this, "数据解析失败",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(WareHouseOptActivity.this, "网络异常，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
			// Dismissed after every branch, including both failure paths.
			mLoadingDialog.dismiss();
		}
		
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Matches on the result code from BackTestingActivity rather than on the request code.
			// The label set here is recomputed from the cache in onResume, which Android runs
			// after this callback. Any exception, such as one caused by null data, is only
			// printed.
			if (resultCode == BackTestingActivity.GET_STOCK_NUM) {
				warehouseStockText.setText(data.getStringExtra("number") + "只");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Looks only at the first character, so "12" and "1x" both count as numbers.
	 */
	public boolean isNum(String msg){
		if (Character.isDigit(msg.charAt(0)))
			return true;
		else
			return false;
	}

	/*
	 * FragMeng获取重新赋值
	 */
	public void updateData() {
		// Copies the style name currently held by the operating style fragment into its row label.
		warehouseInvestmentText.setText(wareOperatingStyleFragment.investmentName);
	}
	
	/**
	 * Called by the money fragment; formats its value the same way as initEvents and stores it in
	 * moneyShare so onResume can show it again.
	 */
	public void updateWarehouseMoney() {
		// Each update method makes the header row visible again before writing its label.
		rl_head.setVisibility(View.VISIBLE);
		Integer integer = Integer.valueOf(wareHouseMoneyFragment.money);
		String numString;
		if (integer >= 10000) {
			numString = (integer / 10000) + "万";
		} else {
			numString = wareHouseMoneyFragment.money;
		}
		warehouseMoneyText.setText(numString);
		moneyShare = wareHouseMoneyFragment.money;
	}
	
	public void updateInvestment() {
		rl_head.setVisibility(View.VISIBLE);
		warehouseInvestmentText.setText(wareOperatingStyleFragment.investmentName);
	}

	public void updateStockType() {
		rl_head.setVisibility(View.VISIBLE);
		// Copies the fragment's chosen stock name, numeric or not, into the label that isNum later
		// inspects.
		warehouseStockNumText.setText(wareStockNumFeagment.stockName);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the first visible panel in the order cash, style, count, and finishes
			// the activity only when none is open. The back key is always consumed, while other
			// keys return false without calling the superclass.
			if (wareHouseMoneyFragment.isVisible()) {
				getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right)
						.hide(wareHouseMoneyFragment).commit();
			} else if (wareOperatingStyleFragment.isVisible()) {
				getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right)
						.hide(wareOperatingStyleFragment).commit();
			} else if (wareStockNumFeagment.isVisible()) {
				getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right)
						.hide(wareStockNumFeagment).commit();
			}else {
				finish();
			}
			return true;
		} else {
			return false;
		}
	}

}
