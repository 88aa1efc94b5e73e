/*
 * Builds the screen where the user lists trades for the next trading day's open: current holdings
 * arrive as a JSON string in the launching Intent and fill sellData, while stocks picked from the
 * autocomplete box are put at the front of buyData. Each pick starts GetSymbolPrice, which
 * snapshots buyData, fetches quotes for every listed symbol from hq.sinajs.cn and writes prices
 * back into the shared PlanDetail objects before refreshing the buy adapter. Tapping rl_challenge
 * hands both lists and the Intent's plan id to AdjustArenaTask. Typing goes through KeyboardUtil's
 * keyboard with the system soft keyboard suppressed, and Back first closes that keyboard.
 */
package com.velnorel.win9008.ui;

import com.velnorel.win9008.activity.information.CustomWebViewActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.TradeSecCursorAdpter;
import com.velnorel.win9008.adapter.ArenaAdjustBuyListAdapter;
import com.velnorel.win9008.adapter.ArenaAdjustSellListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.entity.PlanDetail;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.task.AdjustArenaTask;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.KeyboardUtil;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拟交易调仓
 * 
 * 
 */
public class ArenaAdjustActivity extends BaseFragmentActivity implements
		View.OnClickListener {


	private LinearLayout ly_goback;
	private RelativeLayout rl_challenge;
	private TextView tv_title, tv_help;

	public List<PlanDetail> sellData = new ArrayList<PlanDetail>();
	public List<PlanDetail> buyData = new ArrayList<PlanDetail>();

	private ArenaAdjustBuyListAdapter buyAdapter;
	private ArenaAdjustSellListAdapter sellAdapter;

	private SharePreferenceUtil share;
	private ListView lv_sell_list, lv_buy_list;
	private AutoCompleteTextView input;
	private TradeSecCursorAdpter addSecCursorAdpter;
	private String plnId;
	private KeyboardUtil keyBoard ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arena_adjust_activity);

		// Must exist before initViews, which reads the next trade date from it to build the title.
		share = new SharePreferenceUtil(this, "win9008LocalCache");

		initViews();
		initEvents();

		// sellData is filled from this extra before the adapters are built, so the sell list shows
		// it on first layout; plnId is kept for the submit task.
		String jsonStr = getIntent().getStringExtra("jsonStr");
		plnId = getIntent().getStringExtra("plnId");
		addAssets(jsonStr);

		// 拟交易的列表
		buyAdapter = new ArenaAdjustBuyListAdapter(ArenaAdjustActivity.this,
				buyData);
		lv_buy_list.setAdapter(buyAdapter);

		// 当前资产列表
		sellAdapter = new ArenaAdjustSellListAdapter(
				ArenaAdjustActivity.this, sellData);
		lv_sell_list.setAdapter(sellAdapter);
	}

	@Override
	protected void initViews() {

		ly_goback = (LinearLayout) findViewById(R.id.ly_goback);
		rl_challenge = (RelativeLayout) findViewById(R.id.rl_challenge);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(share.getNextTradeDate() + "开盘时要交易的数据");
		tv_help = (TextView) findViewById(R.id.tv_help);

		lv_sell_list = (ListView) findViewById(R.id.lv_sell_list);
		lv_buy_list = (ListView) findViewById(R.id.lv_buy_list);

		// 调整输入框
		input = (AutoCompleteTextView) findViewById(R.id.act_input);
		// 开启软键盘
		keyBoard = new KeyboardUtil(this,this,input);
		// On API 10 and below, clearing the input type keeps the system keyboard away; later
		// versions hide the window's soft input and call setShowSoftInputOnFocus(false) through
		// reflection, so only KeyboardUtil's keyboard appears. If the reflective call fails, the
		// exception is only printed.
		if (android.os.Build.VERSION.SDK_INT <= 10) {
			input.setInputType(InputType.TYPE_NULL);
		} else {
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(input, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Suggestions start after one typed character; the cursor adapter begins with no cursor.
		input.setThreshold(1);
		addSecCursorAdpter = new TradeSecCursorAdpter(ArenaAdjustActivity.this,
				null, 2);
		input.setAdapter(addSecCursorAdpter);
		input.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The symbol is read from the box's text after the selection, then the box is
				// cleared. A symbol already in buyData is ignored; a new one is looked up in
				// SecurityDB and put at index 0 with quantity and price "0" until the quote task
				// fills in the price.
				String symbol = input.getText().toString();
				input.setText("");
				if(!isSymbalExists(symbol)){
					SecurityDB secDb = new SecurityDB(ArenaAdjustActivity.this);
					Security sec = secDb.getSecBySymbol(symbol);
					PlanDetail planDetail = new PlanDetail();
					planDetail.setSymbol(sec.getSymbol());
					planDetail.setDisplayName(sec.getName());
					planDetail.setQuantity("0");
					planDetail.setPrice("0");
					planDetail.setId(sec.getId().toString());
					buyData.add(0, planDetail);
					// 获取最新价格
					new GetSymbolPrice().execute();
				}
				
				keyBoard.hideKeyboard();

			}
		});
		input.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keyBoard.showKeyboard();
				// Returning false lets the touch still reach the text view for focus and cursor
				// handling.
				return false;
			}
		});
	}

	@Override
	protected void initEvents() {
		ly_goback.setOnClickListener(this);
		rl_challenge.setOnClickListener(this);
		tv_help.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_goback:
			finish();
			break;
		case R.id.tv_help: {
			Intent intent = new Intent(this, CustomWebViewActivity.class);
			intent.putExtra("title", "擂台规则");
			intent.putExtra("url", AppConfig.SERVER_HOST + "/competition.html");
			this.startActivity(intent);
			break;
		}
		case R.id.rl_challenge:
			// Sends both lists exactly as they stand, together with the plan id from the Intent.
			new AdjustArenaTask(ArenaAdjustActivity.this, buyData, sellData,
					plnId).execute();
			break;
		}

	}
	
	// 判断相同的标的是否存在
	private Boolean isSymbalExists(String symbol){
		// Linear scan by exact symbol match; an empty buyData gives false.
		boolean exists = false;
		for(int i=0;i<buyData.size();i++){
			if(buyData.get(i).getSymbol().equals(symbol)){
				exists = true;
				break;
			}
		}
		return exists;
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first, non-repeated Back press while KeyboardUtil's keyboard is visible is
		// consumed to close it; any other key or state falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(null!=keyBoard&&keyBoard.getKeyboardVisibility()==View.VISIBLE){
				keyBoard.hideKeyboard();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	

	private void addAssets(String jsonStr) {

		// If jsonUtils yields null, sellData stays empty. A parse error stops the loop but keeps
		// the rows already added. The held quantity is stored through setWeight, not setQuantity.
		String strTemp = HttpClientHelper.jsonUtils(this, jsonStr);
		try {
			if (strTemp != null) {
				JSONArray jsonArray = new JSONArray(strTemp);
				for (int i = 0; i < jsonArray.length(); i++) {
					PlanDetail planDetail = new PlanDetail();
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					 
					planDetail.setDisplayName(jsonObject.getString(
							"secName"));
					planDetail.setSymbol(jsonObject.getString("secSymbol"));
					planDetail.setProfit(jsonObject.getString("profit"));
					planDetail.setPrice(jsonObject.getString("initPrice"));
					planDetail.setWeight(jsonObject.getString("quantity"));// 持仓数量
					sellData.add(planDetail);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	private String GetSymbolListForPrice(){
		// Builds the list= parameter: a symbol starting with '6' gets "sh", any other gets "sz",
		// each preceded by a comma, e.g. ["600000","000001"] gives ",sh600000,sz000001".
		String symbolList = "";
		for(int i=0;i<buyData.size();i++){
			String symbol = buyData.get(i).getSymbol();
			if(symbol.indexOf('6')==0){
				symbolList+=",sh"+symbol;
			}else{
				symbolList+=",sz"+symbol;
			}
		}
		return symbolList;
	}

	private class GetSymbolPrice extends AsyncTask<String, Void, Integer> {
		private List<PlanDetail> items;
		private String symbolList;

		@Override
		protected void onPreExecute() {
			// The copy is shallow, so the PlanDetail objects are shared with buyData and prices
			// set in the background show up through buyAdapter. The symbol list is built here on
			// the UI thread.
			items = new ArrayList<PlanDetail>(buyData);
			symbolList = GetSymbolListForPrice();
		}

		@Override
		protected Integer doInBackground(String... arg0) {
			Integer returnStatus = null;

			String url = "http://hq.sinajs.cn/list=";
			url += symbolList;
			try {
				String data = (String) HttpClientHelper
						.GetContentFromUrlByPostParams(url,
								new ArrayList<NameValuePair>()).get("data");
				if (data != null) {
					// The response is split on ';' and the piece after the final separator is
					// skipped.
					String[] secStrList = data.split(";");
					for (int i = 0; i < secStrList.length - 1; i++) {
						String itemStr = secStrList[i];
						// 股票数据以逗号分隔的字符串
						String itemArr[] = itemStr.split(",");
						
						try{
							// 截取股票字符串
							String _symbol = itemStr.substring(
									itemStr.indexOf("=") - 8, itemStr.indexOf("="));
							// 当前价格
							Float _currPrice = Float.parseFloat(itemArr[3]);
							// 更新列表中的价格
							for (int j = 0; j < items
									.size(); j++) {
								PlanDetail planDetail = items.get(j);
								if(_symbol.indexOf(planDetail.getSymbol())>=0){
									planDetail.setPrice(""+_currPrice);
								}
							}
						}catch(Exception ex){
							return returnStatus;
						}
						
						
					}
					// Status 1 only when every entry parsed; an AppException leaves it null.
					returnStatus = 1;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			return returnStatus;
		}

		@Override
		protected void onPostExecute(Integer data) {
			// Refreshes whatever the status, since entries before a failure may already carry new
			// prices.
			buyAdapter.notifyDataSetChanged();
		}
	}

}
