/*
 * Runs a single-stock forecast screen: the user enters a six-character symbol on a custom
 * on-screen keyboard, picks an autocomplete suggestion, taps one of three hot-stock labels, or
 * arrives with a symbol in the launching intent. forecastSubmit looks the symbol up in the local
 * SecurityDB and, on a match, starts SingleForecastTask, which fetches the forecast from the
 * server and stores the figures in activity fields. rendererView pushes those fields into
 * whichever of three fragments the ViewPager is showing, and setBtnState calls it on every page
 * change, so each page is filled when it is shown. GetHotStockTask runs once at creation to fill
 * the hot-stock labels and hotList. Pages change only through the three switch buttons, because
 * swipes on the pager are consumed.
 */
package com.velnorel.win9008.ui;

import android.graphics.Paint;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.AddSecCursorAdpter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.task.AddMyWatchListTask;
import com.velnorel.win9008.task.GetStockHttpUrlToSina;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.KeyboardUtil;
import com.velnorel.win9008.util.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleForecastActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	//关联数据库
	SecurityDB secDb = null;
	// 本地股市数据
	private AddSecCursorAdpter addSecCursorAdpter;
	private java.util.List<Fragment> fragmentList;
	private SingleForecastViewPagerAdapter viewPagerAdapter;
	private FragmentManager fragmentManager;
	private GainPotentialFragment gainPotentialFragment;
	private GainValueFragment gainValueFragment;
	private BestPositionFragment bestPositionFragment;
	private ViewPager viewPager;
	private Button singleForecastSubmitBtn;
	private Button gainPotentialSwitchBtn;
	private Button bestPositionSwitchBtn;
	private Button gainValueSwitchBtn;
	private Button btn_realTimeMarket;
	private LinearLayout ll_goback;
	private ImageView iv_add_stock;
	private TextView tv_hot_stock_one;
	private TextView tv_hot_stock_two;
	private TextView tv_hot_stock_three;
	private TextView titleLabel;
	private ProgressBar progressBar;

	private AutoCompleteTextView singleForecastSecInput;
	private KeyboardUtil keyboard;
	public KeyboardView keyboardView;

	/**
	 * Forecast results shared between SingleForecastTask and rendererView; they stay null until
	 * the first successful response, and rendererView does nothing while the four it checks are
	 * null.
	 */
	private Float frcGainProb;// 获利概率
	private Float closePrice;// 收盘价
	private Float position;// 最佳仓位
	private Float frcPrice;// 预测价格
	private Float frcVolatility;// 预测波动

	private Float lowPrice;
	private Float highPrice;
	private String nextTradeDate;

	/**
	 * Set by forecastSubmit on the UI thread and read by SingleForecastTask.doInBackground as the
	 * request parameter. A failed database lookup leaves currentSec null, and the add-to-watchlist
	 * and real-time buttons then do nothing.
	 */
	private String symbol;
	private Security currentSec;
	
	/**
	 * Replaced in onCreate by the intent extra, which may be null, so onCreate checks for null as
	 * well as empty.
	 */
	private String secSymbol="";
	
	/**
	 * Each entry maps "secName" and "secSymbol"; the hot-stock labels index into it by position,
	 * so label one uses entry 0.
	 */
	private List<Map<String, String>> hotList = new ArrayList<Map<String,String>>();

	// viewpage 滑动监听器
	ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// 根据fragment确定选中的tab
			setBtnState(position);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_forecast);
		// Must exist before forecastSubmit runs below, since it reads secDb to look up the symbol.
		secDb = new SecurityDB(this);
		
		// 传入股票代码时自动输入并测评
		secSymbol = getIntent().getStringExtra("secSymbol");
		// initViews must come before initEvents, which registers listeners on the views it finds,
		// and both before the auto-submit, which reads singleForecastSecInput and keyboard.
		initViews();
		initEvents();
		if (secSymbol != null && secSymbol.length() > 0) {
			// Making the field non-focusable before filling it in code lets the entry be submitted
			// directly; the touch listener turns focus back on when the user touches the field.
			singleForecastSecInput.setFocusable(false);
			singleForecastSecInput.setText(secSymbol);
			forecastSubmit();
		}
		new GetHotStockTask().execute();
	}
	
	/**
	 * 
	 * 
	 * 单项测评提交函数
	 * 
	 */
	private void forecastSubmit(){
		
		// Only an entry of exactly six characters is looked up; a five-character entry shows the
		// "enter a stock" toast instead of querying the database.
		if (!singleForecastSecInput.getText().toString().equals("") && singleForecastSecInput.getText().toString().length() == 6) {
			symbol = singleForecastSecInput.getText().toString();
			currentSec = secDb.getSecBySymbol(symbol);
			if (currentSec == null) {
				Toast.makeText(getApplicationContext(), "该股票不存在，请输入其他股票测评", Toast.LENGTH_LONG).show();
			} else {
				// 执行任务
				new SingleForecastTask().execute();

				// 隐藏键盘
				keyboard.hideKeyboard();
			}
		} else {
			Toast.makeText(getApplicationContext(), "请先输入要测评的股票", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_goback:
			finish();
			break;
		case R.id.iv_add_stock:
			if(singleForecastSecInput.getText() != null && singleForecastSecInput.getText().toString().trim().length() > 0){
				if(currentSec != null){
					// The watch-list task takes the security id as a string, so the id is
					// concatenated with an empty string.
					AddMyWatchListTask addMyWatchList = new AddMyWatchListTask(SingleForecastActivity.this,currentSec.getId()+"");
					addMyWatchList.execute();
				}
			}else{
				Toast.makeText(SingleForecastActivity.this, "请输入股票", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_hot_stock_one:
			// The size check skips the click while the hot-stock list is still loading or has
			// fewer entries, so get never goes out of range.
			if (hotList.size() < 1) {
				break;
			}
			singleForecastSecInput.setFocusable(false);
			singleForecastSecInput.setText(hotList.get(0).get("secSymbol").toString());
			forecastSubmit();
			break;
		case R.id.tv_hot_stock_two:
			if (hotList.size() < 2) {
				break;
			}
			singleForecastSecInput.setFocusable(false);
			singleForecastSecInput.setText(hotList.get(1).get("secSymbol").toString());
			forecastSubmit();
			break;
		case R.id.tv_hot_stock_three:
			if (hotList.size() < 3) {
				break;
			}
			singleForecastSecInput.setFocusable(false);
			singleForecastSecInput.setText(hotList.get(2).get("secSymbol").toString());
			forecastSubmit();
			break;
		// 单项测评提交
		case R.id.singleForecastSubmitBtn:
			forecastSubmit();
			break;
		case R.id.gainPotentialSwitchBtn:
			// setCurrentItem must run before setBtnState, because rendererView reads the pager's
			// current item to decide which fragment to fill.
			viewPager.setCurrentItem(0);
			setBtnState(0);
			break;
		case R.id.gainValueSwitchBtn:
			viewPager.setCurrentItem(1);
			setBtnState(1);
			break;
		case R.id.bestPositionSwitchBtn:
			viewPager.setCurrentItem(2);
			setBtnState(2);
			break;
		case R.id.btn_realTimeMarket://即时行情
			if(singleForecastSecInput.getText() != null && singleForecastSecInput.getText().toString().trim().length() > 0){
				if(currentSec != null){
					GetStockHttpUrlToSina getUrl = new GetStockHttpUrlToSina(currentSec.getSymbol(),currentSec.getName(), SingleForecastActivity.this);
					getUrl.execute();
				}
			}else{
				Toast.makeText(SingleForecastActivity.this, "请输入股票", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	@Override
	protected void initViews() {
		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		iv_add_stock = (ImageView) findViewById(R.id.iv_add_stock);
		tv_hot_stock_one = (TextView) findViewById(R.id.tv_hot_stock_one);
		// setFlags replaces the paint flags with the underline flag alone rather than adding it.
		tv_hot_stock_one.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		tv_hot_stock_two = (TextView) findViewById(R.id.tv_hot_stock_two);
		tv_hot_stock_two.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		tv_hot_stock_three = (TextView) findViewById(R.id.tv_hot_stock_three);
		tv_hot_stock_three.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		singleForecastSubmitBtn = (Button) findViewById(R.id.singleForecastSubmitBtn);
		gainPotentialSwitchBtn = (Button) findViewById(R.id.gainPotentialSwitchBtn);
		bestPositionSwitchBtn = (Button) findViewById(R.id.bestPositionSwitchBtn);
		gainValueSwitchBtn = (Button) findViewById(R.id.gainValueSwitchBtn);
		btn_realTimeMarket = (Button) findViewById(R.id.btn_realTimeMarket);

		titleLabel = (TextView) findViewById(R.id.titleLabel);
		keyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		singleForecastSecInput = (AutoCompleteTextView)this.findViewById(R.id.singleForecastSecInput);
		// The custom keyboard is bound to this activity and to the symbol field; hideKeyboard and
		// showKeyboard are called from the submit path, the touch listener and the back key.
		keyboard = new KeyboardUtil(this, this, singleForecastSecInput);
		
		// 屏蔽系统输入法，使用自定义键盘
        if (Build.VERSION.SDK_INT <= 10) {  
            singleForecastSecInput.setInputType(InputType.TYPE_NULL);  
        } else {  
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
            try {  
                Class<EditText> cls = EditText.class;  
                Method setSoftInputShownOnFocus;  
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);  
                setSoftInputShownOnFocus.setAccessible(true);  
                setSoftInputShownOnFocus.invoke(singleForecastSecInput, false);  
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
        }  
		// With a threshold of one, suggestions appear after the first typed character.
		singleForecastSecInput.setThreshold(1);
        // The adapter starts with no cursor; results are filled in through the adapter as the user
        // types.
        addSecCursorAdpter= new AddSecCursorAdpter(this,null,2);
        singleForecastSecInput.setAdapter(addSecCursorAdpter);
        singleForecastSecInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a suggestion fills the field with the chosen text and submits it
				// straight away; forecastSubmit reads the field, not the clicked row.
				keyboard.hideKeyboard();
				forecastSubmit();
			}

        });
        singleForecastSecInput.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// setFocusableInTouchMode(true) also makes the field focusable again, undoing
				// setFocusable(false) from a programmatic entry. Each touch clears the field and
				// shows the custom keyboard; returning false lets the field handle the touch
				// normally.
				singleForecastSecInput.setFocusableInTouchMode(true);
				singleForecastSecInput.setText("");
				keyboard.showKeyboard();
				return false;
			}
		});

		fragmentManager = getSupportFragmentManager();
		viewPager = (ViewPager) findViewById(R.id.singleForecastViewPager);
		fragmentList = new ArrayList<Fragment>();
		gainPotentialFragment = new GainPotentialFragment();
		gainValueFragment = new GainValueFragment();
		bestPositionFragment = new BestPositionFragment();

		fragmentList.add(gainPotentialFragment);
		fragmentList.add(gainValueFragment);
		fragmentList.add(bestPositionFragment);

		// Fragment order here fixes the page indices used everywhere else: 0 gain potential, 1
		// gain value, 2 best position.
		viewPagerAdapter = new SingleForecastViewPagerAdapter(fragmentManager, fragmentList);
		// 禁止手势滑动切换页面
		viewPager.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch turns off swipe paging, so only the switch buttons change
				// pages.
				return true;
			}
			
		});
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setCurrentItem(0);
		// A limit of two keeps all three pages alive, so rendererView can reach any fragment
		// without it being destroyed.
		viewPager.setOffscreenPageLimit(2);
		setBtnState(0);
	}
    
	/**
	 * Marks the button for the given page index as selected and the other two as not selected,
	 * then re-renders the current page; indices outside 0 to 2 change no button but still
	 * re-render.
	 */
	private void setBtnState(int selectedIndex) {
		switch (selectedIndex) {
		case 0:
			gainPotentialSwitchBtn.setSelected(true);
			bestPositionSwitchBtn.setSelected(false);
			gainValueSwitchBtn.setSelected(false);
			break;
		case 1:
			gainPotentialSwitchBtn.setSelected(false);
			bestPositionSwitchBtn.setSelected(false);
			gainValueSwitchBtn.setSelected(true);
			break;
		case 2:
			gainPotentialSwitchBtn.setSelected(false);
			bestPositionSwitchBtn.setSelected(true);
			gainValueSwitchBtn.setSelected(false);
			break;
		default:
			break;
		}

		rendererView();
	}

	@Override
	protected void initEvents() {
		ll_goback.setOnClickListener(this);
		iv_add_stock.setOnClickListener(this);
		tv_hot_stock_one.setOnClickListener(this);
		tv_hot_stock_two.setOnClickListener(this);
		tv_hot_stock_three.setOnClickListener(this);
		singleForecastSubmitBtn.setOnClickListener(this);
		gainPotentialSwitchBtn.setOnClickListener(this);
		bestPositionSwitchBtn.setOnClickListener(this);
		gainValueSwitchBtn.setOnClickListener(this);
		btn_realTimeMarket.setOnClickListener(this);
		// Attached after the first setCurrentItem(0) in initViews, so that initial page does not
		// reach this listener; initViews calls setBtnState(0) itself.
		viewPager.setOnPageChangeListener(onPageChangeListener);
	}

	/**
	 * Serves the given fragment list in order; the one-argument constructor leaves an empty list,
	 * which gives zero pages.
	 */
	public class SingleForecastViewPagerAdapter extends FragmentPagerAdapter {

		private java.util.List<Fragment> fragments = new ArrayList<Fragment>();

		public SingleForecastViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public SingleForecastViewPagerAdapter(FragmentManager fm, java.util.List<Fragment> _fragments) {
			super(fm);
			this.fragments = _fragments;
		}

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

	/**
	 * 获取热门股票
	 */
	public class GetHotStockTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPostExecute(String data) {
			
			// Closes the inherited loading dialog, if it is showing, before parsing.
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			
			String jsonString = HttpClientHelper.jsonUtils(SingleForecastActivity.this, data);
			try {
				// A null result from jsonUtils leaves the labels and hotList unchanged. A parse
				// error mid-array keeps the entries added so far and stops there.
				if (jsonString != null) {
					JSONArray jsonArray = new JSONArray(jsonString);
					for (int i = 0; i < jsonArray.length(); i++) {
						Map<String, String> hotStockMap = new HashMap<String, String>();
						hotStockMap.put("secName", jsonArray.getJSONObject(i).getString("secName").toString());
						hotStockMap.put("secSymbol", jsonArray.getJSONObject(i).getString("secSymbol").toString());
						// Only the first three items are shown on the labels. hotList still keeps
						// every entry.
						if(i == 0){
							tv_hot_stock_one.setText(jsonArray.getJSONObject(i).getString("secName").toString());
						}else if(i == 1){
							tv_hot_stock_two.setText(jsonArray.getJSONObject(i).getString("secName").toString());
						}else if(i == 2){
							tv_hot_stock_three.setText(jsonArray.getJSONObject(i).getString("secName").toString());
						}
						hotList.add(hotStockMap);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	

		@Override
		protected String doInBackground(String... arg0) {
			String jsonString = null;
			// The request sends an empty parameter list; the action path alone selects the hot
			// list.
			String url = AppConfig.SERVER_HOST+"security!getHotSecurityList.do";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			try {
				jsonString = HttpClientHelper.getDataFromServer(SingleForecastActivity.this, url, params);// 从服务器获取数据
				Logger.w("hot stock数据返回：",jsonString+"");
			} catch (AppException e) {
				e.printStackTrace();
			}
			return jsonString;
		}

		@Override
		protected void onPreExecute() {
			
		}

	}
	
	
	/**
	 * 
	 * 
	 * 拉取个股测评的任务
	 * 
	 */
	public class SingleForecastTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPostExecute(String data) {
			// 启用按钮
			singleForecastSubmitBtn.setEnabled(true);
			// Runs whether or not the request succeeded, so the button is always re-enabled and
			// the spinner hidden.
			progressBar.setVisibility(View.GONE);
			String jsonString = HttpClientHelper.jsonUtils(SingleForecastActivity.this, data);
			try {
				// An empty object counts as no data, and the previous figures and title stay as
				// they were.
				if (jsonString != null && !jsonString.equals("{}")) {
					JSONObject jsonOb = new JSONObject(jsonString);
					// Each figure is read as a double and narrowed to float. A missing key throws
					// JSONException, and fields already assigned before it keep their new values.
					frcGainProb = (float) jsonOb.getJSONObject("securityRisk").getDouble("frcGainProb");
					closePrice = (float) jsonOb.getJSONObject("securityRisk").getDouble("closePrice");
					position = (float) jsonOb.getJSONObject("securityRisk").getDouble("position");
					frcVolatility = (float) jsonOb.getJSONObject("securityRisk").getDouble("frcVolatility");
					// The predicted price is derived rather than fetched: a close of 10.0 with a
					// volatility of 0.05 gives (1 + 0.05) × 10.0 = 10.5.
					frcPrice = (1 + frcVolatility) * closePrice;
					lowPrice = (float) jsonOb.getJSONObject("securityRisk").getDouble("lowPrice");
					highPrice = (float) jsonOb.getJSONObject("securityRisk").getDouble("highPrice");
					//获取下一交易日的日期
					nextTradeDate = jsonOb.getString("nextTradeDate");
					// The gain-value fragment receives the symbol before rendering, because it is
					// given the symbol directly rather than as a render argument.
					gainValueFragment.symbol = symbol;
					// The title names the stock once its forecast is shown, so a failed request
					// leaves both on the previous stock.
					titleLabel.setText(getString(R.string.single_forecast) + " - " + currentSec.getName());
					rendererView();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			// Disabled until onPostExecute re-enables it, so the submit button cannot start a
			// second request while one is running.
			singleForecastSubmitBtn.setEnabled(false);
		}

		@Override
		protected String doInBackground(String... arg0) {
			String jsonString = null;
			String url = AppConfig.SERVER_HOST+"market-forecast!getSecurityRiskHis.do";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Sends the symbol captured by forecastSubmit when the task started.
			params.add(new BasicNameValuePair("secSymbol", symbol));
			try {
				jsonString = HttpClientHelper.getDataFromServer(SingleForecastActivity.this, url, params);// 从服务器获取数据
				Logger.i("个股测评：",jsonString);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return jsonString;
		}
	}
	
	/**
	 * 当前页面的界面更新
	 */
	private void rendererView() {
		// Returns until a forecast has arrived. frcVolatility, lowPrice, highPrice and
		// nextTradeDate are not checked, and they are set in the same parse.
		if (frcGainProb == null || closePrice == null || position == null || frcPrice == null) {
			return;
		}
		// Only the visible fragment is updated; the others are filled when setBtnState runs for
		// their page.
		switch (viewPager.getCurrentItem()) {
		case 0:
			// 下一交易日的日期 和 获利概率
			gainPotentialFragment.rendererView(nextTradeDate,frcGainProb);
			break;
		case 1:
			// The gain-value page needs the close and the day's range before it renders volatility
			// and probability.
			gainValueFragment.setPrice(closePrice, lowPrice, highPrice);
			// 下一交易日的日期 和 预测波动 和 获利概率
			gainValueFragment.rendererView(nextTradeDate,frcVolatility, frcGainProb);
			break;
		case 2:
			// 下一交易日的日期 和 最佳仓位
			bestPositionFragment.rendererView(nextTradeDate,position);
			break;
		}

	}

	/**
	 * 处理 back 键：键盘可见时隐藏键盘，否则关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When the custom keyboard is visible, Back only hides it and the screen stays open.
			if (keyboardView.getVisibility() == View.VISIBLE) {
				keyboard.hideKeyboard();
				return false;
			} else {
				finish();
			}
		}
		// Every key returns false here, and the superclass handler is not called.
		return false;
	}
}
