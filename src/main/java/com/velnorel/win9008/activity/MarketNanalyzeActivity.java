/*
 * Shows a market analysis screen for four stock indices. Tapping an index tab highlights it,
 * redraws its cached quote and posts its symbol to the forecast endpoint, whose risk, return,
 * position and history fields fill the text views and the position chart. Quotes for all four
 * indices come from one GetSymbolPrice request that writes into the Security objects of
 * allSecurities, which type indexes. Its onPostExecute redraws the selected index and schedules
 * the next fetch through handler, so quotes keep refreshing until onPause breaks the loop.
 * initViews seeds the selected-tab views that notifaImg and setData depend on.
 */
package com.velnorel.win9008.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.util.CustomerHttpClient;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.StringUtils;
import com.velnorel.win9008.util.Utils;
import com.velnorel.win9008.view.PositionChartView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketNanalyzeActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * saveImageView and saveTextView always point at the icon and label of the currently selected
	 * tab; notifaImg swaps them and setData recolours saveImageView.
	 */
	private ImageView hushiIcon, shenshiIcon, zhongxiaoIcon, chuangyeIcon,
			saveImageView;
	private TextView shenshiText, zhongxiaoText, chuangyeText, saveTextView,
			hushiText, yuqiText, fenxianText, cangweiText;
	private TextView text1, text2, text3;
	private Context mContext;
	/**
	 * Holds the last message obtained from handler for the refresh loop; it is reassigned on every
	 * schedule.
	 */
	private Message message;
	private BaseFragmentActivity mActivity;
	private PositionChartView positionChartView;
	/** 历史仓位列表 */
	private List<Map<String, String>> stockPositionLists;
	/**
	 * Message code that handler treats as "start another GetSymbolPrice".
	 */
	private final int REFASHGETSYMOL = 1;
	private RelativeLayout numLayout;
	/**
	 * 0: 上证指数 1: 深证成指 2: 中小板指 3: 创业板指
	 */
	private int type = 0;
	private SharePreferenceUtil share;
	/**
	 * Maps each index symbol to the comma-split quote fields from the latest price response,
	 * filled and read inside GetSymbolPrice.
	 */
	private Map<String, String[]> allMap;
	/**
	 * Position in this list must equal the type value of the matching tab, because setData reads
	 * allSecurities.get(type).
	 */
	private List<Security> allSecurities;
	/**
	 * The quote task whose completion may schedule the next fetch; older or orphaned tasks fail
	 * the identity check in onPostExecute.
	 */
	private GetSymbolPrice symbolTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_nanalyze);
		mContext = this;
		mActivity = this;
		// The last market close date read from this cache becomes the title text.
		share = new SharePreferenceUtil(mContext, "win9008LocalCache");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Turns the cached yyyy-MM-dd date into month-and-day form for the title; a
			// ParseException skips the initTitleByString call.
			initTitleByString(
					Utils.format(
							sdf.parse(share.getLastMarketCloseDate()), "MM月dd日"),
					getString(R.string.more_fragment_look_quotation).toString(),
					0, R.drawable.share_btn, -1);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		stockPositionLists = new ArrayList<Map<String, String>>();
		allMap = new HashMap<String, String[]>();
		allSecurities = new ArrayList<Security>();
		initViews();
		initEvents();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.win_right_icon:
			// Builds the share text from the selected tab's label and the current risk,
			// return-expectation and position texts, so it reflects whatever the last forecast
			// response wrote.
			Intent intent = new Intent();
			intent.setClass(MarketNanalyzeActivity.this, ShareActivity.class);
			intent.putExtra("type", "group");
			intent.putExtra("url", AppConfig.SERVER_HOST
					+ "share/more/forecast.html");
			intent.putExtra("title", "量化机器人投顾A股行情分析");
			intent.putExtra("description", saveTextView.getText().toString()
					+ "风险" + fenxianText.getText().toString()
					+ "，收益预期" + yuqiText.getText().toString() + "，建议最优仓位"
					+ cangweiText.getText().toString());
			startActivity(intent);
			break;
		case R.id.hushi_layout:
			type = 0;
			// Highlighting must happen before setData, because setData sets the rise or fall
			// drawable on saveImageView, which notifaImg has just moved to this tab's icon.
			notifaImg(hushiIcon, hushiText);
			// Redraws from the quotes already cached in allSecurities; no new quote request is
			// made here.
			setData();
			new GetMarketAsycnTask("sh000001").execute();
			break;
		case R.id.shenshi_layout:
			type = 1;
			notifaImg(shenshiIcon, shenshiText);
			setData();
			new GetMarketAsycnTask("sz399001").execute();
			break;
		case R.id.zhongxiao_layout:
			type = 2;
			notifaImg(zhongxiaoIcon, zhongxiaoText);
			setData();
			new GetMarketAsycnTask("sz399005").execute();
			break;
		case R.id.chuangye_layout:
			type = 3;
			notifaImg(chuangyeIcon, chuangyeText);
			setData();
			new GetMarketAsycnTask("sz399006").execute();
			break;

		default:
			break;
		}
	}

	/**
	 * 点击切换头部图标与文字的颜色
	 * 
	 * @param img
	 * @param text
	 */
	private void notifaImg(ImageView img, TextView text) {
		// The previous label is greyed and its icon hidden before the new tab's label turns black
		// and its icon shows, so exactly one tab looks selected.
		saveTextView.setTextColor(mContext.getResources().getColor(
				R.color.color_text_protfo_detials));
		text.setTextColor(mContext.getResources().getColor(R.color.black));
		saveTextView = text;
		saveImageView.setVisibility(View.GONE);
		img.setVisibility(View.VISIBLE);
		saveImageView = img;
	}

	@Override
	protected void initViews() {
		yuqiText = (TextView) findViewById(R.id.yuqi_text);
		fenxianText = (TextView) findViewById(R.id.fenxian_text);
		cangweiText = (TextView) findViewById(R.id.cangwei_text);
		text2 = (TextView) findViewById(R.id.text2);
		text1 = (TextView) findViewById(R.id.text1);
		text3 = (TextView) findViewById(R.id.text3);
		hushiIcon = (ImageView) findViewById(R.id.hushi_icon);
		shenshiIcon = (ImageView) findViewById(R.id.shenshi_icon);
		zhongxiaoIcon = (ImageView) findViewById(R.id.zhongxiao_icon);
		chuangyeIcon = (ImageView) findViewById(R.id.chuangye_icon);
		hushiText = (TextView) findViewById(R.id.hushi_text);
		shenshiText = (TextView) findViewById(R.id.shenshi_text);
		zhongxiaoText = (TextView) findViewById(R.id.zhongxiao_text);
		chuangyeText = (TextView) findViewById(R.id.chuangye_text);
		positionChartView = (PositionChartView) findViewById(R.id.positionChartView);
		// The chart is sized from the screen width, with height at 0.42 of it; a 1080-pixel-wide
		// screen gives a 453.6-pixel-tall chart.
		positionChartView.mWidth = mActivity.mScreenWidth;
		positionChartView.mHeight = mActivity.mScreenWidth * 0.42f;
		numLayout = (RelativeLayout) findViewById(R.id.num_layout);
		// Seeds the current-tab fields before the first notifaImg call, which dereferences them,
		// so the first index starts selected.
		saveImageView = hushiIcon;
		saveTextView = hushiText;
		notifaImg(hushiIcon, hushiText);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.hushi_layout).setOnClickListener(this);
		findViewById(R.id.shenshi_layout).setOnClickListener(this);
		findViewById(R.id.zhongxiao_layout).setOnClickListener(this);
		findViewById(R.id.chuangye_layout).setOnClickListener(this);
		findViewById(R.id.win_left_icon).setOnClickListener(this);
		findViewById(R.id.win_right_icon).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Built on the first resume only, so a running fetch never sees the list refilled. Fresh
		// Security objects carry no quote, so setData shows zeros until GetSymbolPrice fills them in.
		if (allSecurities.isEmpty()) {
		Security mSecurity = new Security();
		mSecurity.setSymbol("sh000001");
		mSecurity.setSecName("上证指数");
		allSecurities.add(mSecurity);
		Security mSecurity1 = new Security();
		mSecurity1.setSymbol("sz399001");
		mSecurity1.setSecName("深证成指");
		allSecurities.add(mSecurity1);
		Security mSecurity2 = new Security();
		mSecurity2.setSymbol("sz399005");
		mSecurity2.setSecName("中小板指");
		allSecurities.add(mSecurity2);
		Security mSecurity3 = new Security();
		mSecurity3.setSymbol("sz399006");
		mSecurity3.setSecName("创业板指");
		allSecurities.add(mSecurity3);
		}
		
		symbolTask = new GetSymbolPrice();
		symbolTask.execute();
		if (Utils.checkNetWork(mContext)) {
			// Requests the forecast for whichever tab was selected when the screen was left, so
			// returning keeps the same index.
			switch (type) {
			case 0:
				new GetMarketAsycnTask("sh000001").execute();
				break;
			case 1:
				new GetMarketAsycnTask("sz399001").execute();
				break;
			case 2:
				new GetMarketAsycnTask("sz399005").execute();
				break;
			case 3:
				new GetMarketAsycnTask("sz399006").execute();
				break;

			default:
				break;
			}
		} else {
			Toast.makeText(mContext, R.string.connect_server_error,
					Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if (handler != null) {
			// Removing REFASHGETSYMOL stops the polling chain while paused, and onResume
			// restarts it.
			handler.removeMessages(REFASHGETSYMOL);
		}
		// Clearing symbolTask makes any in-flight GetSymbolPrice fail the identity check in its
		// onPostExecute, so it posts no new message after the pause.
		symbolTask = null;
	}

	private void setData() {
		// Before onResume fills the list there is nothing to show.
		if (allSecurities == null || allSecurities.size() <= 0) {
			return;
		}
		Security mSecurity = allSecurities.get(type);
		// The percent format multiplies by 100 and keeps two decimals, so a gain of 0.0123 shows
		// as 1.23%.
		NumberFormat nf1 = NumberFormat.getPercentInstance();
		nf1.setMinimumFractionDigits(2);
		
		if (mSecurity.getGain() != null ) {
			// A zero gain counts as a rise: it gets a "+" prefix, the rise colour and the red
			// icon.
			if (mSecurity.getGain() >= 0.0f) {
				text3.setText("+" + nf1.format(mSecurity.getGain()));
				text1.setText(String.format("%.2f ", mSecurity.getCurrPrice()));
				text2.setText("+" + String.format("%.2f ", mSecurity.getGainValue()));
				numLayout.setBackgroundColor(mContext.getResources().getColor(
						R.color.watch_rise));
				saveImageView.setImageResource(R.drawable.icon_hong);
			} else {
				// Negative values already carry their own minus sign, so no prefix is added.
				text3.setText("" + nf1.format(mSecurity.getGain()));
				text1.setText(String.format("%.2f ", mSecurity.getCurrPrice()));
				text2.setText("" + String.format("%.2f ", mSecurity.getGainValue()));
				numLayout.setBackgroundColor(mContext.getResources().getColor(
						R.color.watch_fall));
				saveImageView.setImageResource(R.drawable.icon_lv);
			}
		} else {
			// A Security with no gain yet, as on first launch before any quote arrives, shows
			// zeros in rise colours.
			text3.setText(nf1.format(0.0));
			text1.setText(String.format("%.2f ", 0f));
			text2.setText(String.format("%.2f ", 0f));
			numLayout.setBackgroundColor(mContext.getResources().getColor(
					R.color.watch_rise));
			saveImageView.setImageResource(R.drawable.icon_hong);
		}
	} 

	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFASHGETSYMOL:
				// Assigning the new task to symbolTask before it runs lets its onPostExecute pass
				// the identity check and continue the loop.
				symbolTask = new GetSymbolPrice();
				symbolTask.execute();
				break;
			default:
				break;
			}
		}
	};


	class GetMarketAsycnTask extends AsyncTask<String, Void, String> {
		/**
		 * Symbol sent as the secSymbol parameter of the forecast request.
		 */
		private String secSymbol = "";

		public GetMarketAsycnTask(String secSymbol) {
			this.secSymbol = secSymbol;
		}

		@Override
		protected String doInBackground(String... params) {
			// Any request failure leaves this empty string, which onPostExecute skips, so the
			// previous forecast stays on screen.
			String data = "";
			String url = AppConfig.SERVER_HOST
					+ "api/forecast/getMarketForecast";
			try {
				Map<String, String> rawParams = new HashMap<String, String>();
				rawParams.put("secSymbol", secSymbol);
				data = CustomerHttpClient.getInstance().doPost(url, rawParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Logger.w("", result);
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					JSONObject object = new JSONObject(result)
							.getJSONObject("object");
					// Levels 1, 2 and 3 map to low, medium and high; any other level leaves the
					// risk text unchanged.
					String frcLevel = object.getString("frcLevel");
					if (!TextUtils.isEmpty(frcLevel)) {
						int level = Integer.parseInt(frcLevel);
						switch (level) {
						case 1:
							fenxianText.setText("低");
							break;
						case 2:
							fenxianText.setText("中");
							break;
						case 3:
							fenxianText.setText("高");
							break;

						default:
							break;
						}
					}
					String frcPositionSize = object
							.getString("frcPositionSize");
					NumberFormat nf = NumberFormat.getPercentInstance();
					// With no minimum fraction digits the position renders as a whole percent, so
					// a value of 0.6 shows as 60%.
					nf.setMinimumFractionDigits(0);

					Float perent = StringUtils
							.getStringToFloat(frcPositionSize);
					DecimalFormat df = new DecimalFormat("###");
					Logger.w("&&&",
							Integer.parseInt(df.format(perent)) + "");

					cangweiText.setText(nf.format(perent));
					String frcVolatility = object.getString("frcVolatility");
					if (!TextUtils.isEmpty(frcVolatility)) {
						int level = Integer.parseInt(frcVolatility);
						switch (level) {
						case 1:
							yuqiText.setText("低");
							break;
						case 2:
							yuqiText.setText("中");
							break;
						case 3:
							yuqiText.setText("高");
							break;

						default:
							break;
						}
					}

					/** 历史仓位 */
					JSONObject position = null;
					Map<String, String> postinMap = null;
					JSONArray hiarray = object.getJSONArray("hisList");
					// The shared history list is cleared and rebuilt from hisList on each
					// response, so it only ever holds the latest index's entries.
					stockPositionLists.clear();
					for (int i = 0; i < hiarray.length(); i++) {
						position = hiarray.getJSONObject(i);
						postinMap = new HashMap<String, String>();
						postinMap.put("frcForecastDate",
								position.getString("frcForecastDate"));
						postinMap
								.put("frcPositionSize",
										position.getString("frcPositionSize"));
						postinMap.put("benchmarkPerformance",
								position.getString("benchmarkPerformance"));
						stockPositionLists.add(postinMap);
					}
					// An empty history keeps the chart drawing the previous values instead of
					// clearing it.
					if(stockPositionLists.size()>0){
						positionChartView.setValue(stockPositionLists);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mContext, "数据异常", Toast.LENGTH_LONG)
							.show();
				}

			}

		}
	}

	public class GetSymbolPrice extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			Integer returnStatus = null;
			try {
				String url = "http://hq.sinajs.cn/list=sh000001,sz399001,sz399005,sz399006";
				String data = CustomerHttpClient.getInstance().doPost(url,
						new HashMap<String, String>());
				Logger.w("&&&", data);
				if (data != null) {
					// Response entries are matched to allSecurities by position, so the symbol
					// order in the request must equal the list order built in onResume.
					String[] secStrList = data.split(";");
					int length = allSecurities.size();
					for (int i = 0; i < length; i++) {
						Security mineObject = allSecurities.get(i);
						if (mineObject != null) {
							if (!TextUtils.isEmpty(secStrList[i])) {
								// Drops the two characters after the first "=" and the final
								// character, then splits on commas; an entry x="1,2,3" yields the
								// fields 1, 2 and 3.
								allMap.put(
										mineObject.getSymbol(),
										secStrList[i].substring(
												secStrList[i].indexOf("=") + 2,
												secStrList[i].length() - 1)
												.split(","));
							}
						}
					}
					for (int i = 0; i < length; i++) {
						Security mineObject = allSecurities.get(i);
						if (mineObject != null) {
							String[] info = allMap.get(mineObject.getSymbol());
							// 获取行情数据
							if (info.length > 32) {
								// 获取当前价格
								String curPrice = info[3];
								float cPrice = 0;
								if (!TextUtils.isEmpty(curPrice)
										&& curPrice.matches("\\d+(.\\d+)?")) {
									cPrice = Float.parseFloat(curPrice);
								}
								// 获取昨日收盘价
								String yersPrice = info[2];
								float yPrice = 0;
								if (!TextUtils.isEmpty(yersPrice)
										&& yersPrice.matches("\\d+(.\\d+)?")) {
									yPrice = Float.parseFloat(yersPrice);
								}
								// 如果当前价格为0，则设置成昨日收盘价
								if (cPrice == 0) {
									cPrice = yPrice;
									mineObject.setCurrPrice(yPrice);
								} else {
									mineObject.setCurrPrice(cPrice);
								}
								// With a current price of 10.5 and a previous close of 10, gain is
								// 0.05 and gainValue 0.5, displayed as +5.00% and +0.50.
								mineObject.setGain((cPrice - yPrice) / yPrice);
								mineObject.setGainValue(cPrice - yPrice);
							}
						}
					}
					// Only a non-null response body yields status 1; a null body or any exception
					// returns null.
					returnStatus = 1;
				}
			} catch (AppException e) {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return returnStatus;
		}

		@Override
		protected void onPostExecute(Integer data) {
			setData();
			// Both outcomes schedule another fetch after 5000 ms, so quotes poll every five
			// seconds until onPause drops the pending message and the running fetch.
			if (symbolTask != this) {
				// A task replaced by a newer one, or orphaned by onPause, stops here so only one
				// refresh chain runs at a time.
				return;
			}
			if (data == null) {
				message = handler.obtainMessage();
				message.what = REFASHGETSYMOL;
				handler.sendMessageDelayed(message, 5000);
			} else {
				message = handler.obtainMessage();
				message.what = REFASHGETSYMOL;
				handler.sendMessageDelayed(message, 5000);
			}
		}
	}

}
