/*
 * Shows the securities of one winner entry, chosen by the winnerId extra, with the header title
 * and date taken from the title and winnerTime extras. GetWinnerDetail posts winnerId to the
 * server, rebuilds darkHorseList from the secList array and switches between the stock layout and
 * the empty layout. When the list has entries, it chains GetSymbolPrice. That task fetches quotes
 * for those symbols plus five fixed index codes and writes current price, gain and stop flag into
 * the same StockDarkHorse objects the adapter displays. Pull-to-refresh reruns the whole chain,
 * and load-more does nothing.
 */
package com.velnorel.win9008.activity.darkhouse;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.GraspStockAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.StockDarkHorse;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历来暗盘页面
 */
public class NperStockHouseActivity extends BaseFragmentActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private XListView nper_listView;
	private TextView rl_head_title, rl_head_date;
	private ImageView win_left_icon, shareImage;
	private LinearLayout lineaLayout_isnull, lineaLayout_stock,
			create_porftlio;
	private ProgressBar stock_houseLoadding;

	private GraspStockAdapter adapter;
	/**
	 * Shared by the adapter and both tasks: GetWinnerDetail clears and refills it, and
	 * GetSymbolPrice updates its elements in place, so notifyDataSetChanged is enough to redraw
	 * the list.
	 */
	private List<StockDarkHorse> darkHorseList = new ArrayList<StockDarkHorse>();
	private StockDarkHorse stockDarkHorse = null;
	private GetWinnerDetail getWinnerDetail = null;
	// 接收传入的参数...
	private String title, winnerId, WinnerTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_house_nper_list);
		mLoadingDialog = new FlippingLoadingDialog(this,
				getString(R.string.request_server_label));
		title = getIntent().getStringExtra("title");
		winnerId = getIntent().getStringExtra("winnerId");
		WinnerTime = getIntent().getStringExtra("winnerTime");
		Logger.w("id和time", winnerId + WinnerTime);
		initViews();
	}

	@Override
	protected void initViews() {
		// The task's onPostExecute runs on the main thread only after onCreate returns, so the
		// view fields assigned below are set by the time it uses them. With a null or empty
		// winnerId nothing is requested.
		if (winnerId != null && !"".equals(winnerId)) {
			getWinnerDetail = new GetWinnerDetail(winnerId);
			getWinnerDetail.execute();
		}
		lineaLayout_isnull = (LinearLayout) findViewById(R.id.lineaLayout_isnull);
		lineaLayout_stock = (LinearLayout) findViewById(R.id.lineaLayout_stock);

		stock_houseLoadding = (ProgressBar) findViewById(R.id.stock_houseLoadding);
		nper_listView = (XListView) findViewById(R.id.nper_listView);
		rl_head_title = (TextView) findViewById(R.id.rl_head_title);
		rl_head_date = (TextView) findViewById(R.id.rl_head_date);
		win_left_icon = (ImageView) findViewById(R.id.win_left_icon);
		shareImage = (ImageView) findViewById(R.id.next);
		create_porftlio = (LinearLayout) findViewById(R.id.create_porftlio);

		adapter = new GraspStockAdapter(this, darkHorseList);
		nper_listView.setAdapter(adapter);
		// The footer is hidden because onLoadMore does nothing; the list is driven only by
		// pull-to-refresh.
		nper_listView.hideFooter();
		initEvents();
	}

	@Override
	protected void initEvents() {
		win_left_icon.setOnClickListener(this);
		shareImage.setOnClickListener(this);
		nper_listView.setXListViewListener(this);
		create_porftlio.setOnClickListener(this);
		rl_head_title.setText(title);
		rl_head_date.setText(WinnerTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.create_porftlio:
			Intent intent = new Intent();
			// Passes the id under the lowercase key "winnerid", not the "winnerId" key this
			// activity reads.
			intent.putExtra("winnerid", winnerId);
			intent.setClass(NperStockHouseActivity.this,
					GraspStockCreatePlan.class);
			startActivity(intent);
			break;
		}

	}

	// 刷新
	@Override
	public void onRefresh() {
		if (adapter != null) {
			// A new task is built each time because an AsyncTask instance can be executed only
			// once. The notify call below runs before the response arrives; the list is redrawn
			// again when the tasks finish.
			getWinnerDetail = new GetWinnerDetail(winnerId);
			getWinnerDetail.execute();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * 获取历来暗盘的信息列表...
	 */
	class GetWinnerDetail extends AsyncTask<String, Void, String> {

		private String data;

		public GetWinnerDetail(String data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... arg0) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// 暗盘编号的ID...
			params.add(new BasicNameValuePair("winnerId", this.data));

			// Sends winnerId as a form parameter. A failed request is printed and yields null,
			// which onPostExecute treats as nothing to show.
			String url = AppConfig.SERVER_HOST + "api/winnerList/getWinerDetail";
			String resultData = null;
			try {
				resultData = HttpClientHelper.getDataFromServer(
						NperStockHouseActivity.this, url, params);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String data) {
			if (stock_houseLoadding.isShown() && stock_houseLoadding != null) {
				stock_houseLoadding.setVisibility(View.GONE);
			}
			if (nper_listView != null) {
				// 停止刷新或加载更多状态...
				nper_listView.stopRefresh();
				nper_listView.stopLoadMore();
				// 停止刷新之后设置刷新时间...
				nper_listView.setRefreshTime(getString(R.string.default_updete_time));
			}
			// A null or empty response leaves the previous list and layout visibility as they
			// were; only the refresh state has been stopped above.
			if (data != null && !TextUtils.isEmpty(data)) {
				try {
					// The raw response goes through jsonUtils first, and its result must be a JSON
					// object holding a secList array. On any exception the trace is printed, and
					// the list stays as it was or, if the failure comes after clear, partly
					// rebuilt.
					String resulrData = HttpClientHelper.jsonUtils(
							NperStockHouseActivity.this, data);
					JSONObject jsonObj = new JSONObject(resulrData);
					JSONArray jsonArr = jsonObj.getJSONArray("secList");

					darkHorseList.clear();

					for (int i = 0; i < jsonArr.length(); i++) {
						jsonObj = jsonArr.getJSONObject(i);
						stockDarkHorse = new StockDarkHorse();

						String opright = jsonObj
								.getString("dtlOpenPrice");

						// A dtlOpenPrice that is not a number becomes 0, which GetSymbolPrice
						// later replaces with the quote's field 1.
						try {
							stockDarkHorse.setDtlOpenPrice(Float
									.parseFloat(opright));
						} catch (NumberFormatException e) {
							stockDarkHorse.setDtlOpenPrice(0f);
						}
						stockDarkHorse.setDtlMaxRor(jsonObj
								.getString("dtlMaxRor"));
						stockDarkHorse.setSecName(jsonObj
								.getString("secName"));
						stockDarkHorse.setSecSymbol(jsonObj
								.getString("secSymbol"));
						darkHorseList.add(stockDarkHorse);
					}
					if (darkHorseList != null && darkHorseList.size() > 0) {
						lineaLayout_stock.setVisibility(View.VISIBLE);
						lineaLayout_isnull.setVisibility(View.GONE);
						// Quotes are requested only when there is at least one security to price.
						new GetSymbolPrice().execute();
					} else {
						lineaLayout_isnull.setVisibility(View.VISIBLE);
						lineaLayout_stock.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				return;
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Builds the comma-separated quote list: the five fixed codes first, then each security's
	 * symbol prefixed with sh when it starts with '6' and sz otherwise. For example, symbols
	 * 600123 and 000456 append ",sh600123,sz000456".
	 */
	private String GetSymbolListForPrice() {
		String symbolList = "sh000001,sh000300,sz399001,sz399101,sz399006";
		if (darkHorseList != null) {
			for (int i = 0; i < darkHorseList.size(); i++) {
				String symbol = darkHorseList.get(i).getSecSymbol();
				if (symbol.indexOf('6') == 0) {
					symbolList += ",sh" + symbol;
				} else {
					symbolList += ",sz" + symbol;
				}
			}
			return symbolList;
		} else {
			return symbolList;
		}
	}

	class GetSymbolPrice extends AsyncTask<String, Void, String> {
		/**
		 * Both fields are initialized when the task is constructed on the main thread, before
		 * doInBackground runs. The copied list holds the same StockDarkHorse objects, so updates
		 * made here show up in darkHorseList.
		 */
		private List<StockDarkHorse> list = new ArrayList<StockDarkHorse>(darkHorseList);
		private String symbols = GetSymbolListForPrice();

		@Override
		protected String doInBackground(String... arg0) {

			String url = "http://hq.sinajs.cn/list=";

			url += symbols;
			try {
				// 执行链接
				Map<String, Object> map = HttpClientHelper
						.GetContentFromUrlByPostParams(url,
								new ArrayList<NameValuePair>());
				String data = (String) map.get("data");
				if (data != null) {
					// Each symbol's entry ends with ';'. The last split piece is the text after
					// the final ';', and the loop bound skips it.
					String[] splits = data.split(";");
					for (int i = 0; i < splits.length - 1; i++) {
						String itemStr = splits[i];
						// Keeps the text from the second character after '=' up to, but not
						// including, the last character, which leaves the comma-separated fields.
						String tempStr = itemStr.substring(
								itemStr.indexOf("=") + 2, itemStr.length() - 1);

						if (tempStr != null && !"".equals(tempStr)) {
							String[] tempArr = tempStr.split(",");
							if (itemStr == null || itemStr.equals("")
									|| !itemStr.contains("=")) {
								break;
							}
							// The eight characters before '=' form the symbol, e.g. sh600123, the
							// same prefix-plus-six-digits shape GetSymbolListForPrice builds. A
							// security matches when its bare symbol occurs in that text.
							String _symbol = itemStr.substring(
									itemStr.indexOf("=") - 8,
									itemStr.indexOf("="));

							Float _currPrice = 0f;
							Float _yestodayPrice = 0f;
							for (int j = 0; j < list.size(); j++) {
								StockDarkHorse security = list.get(j);

								if (_symbol != null && !"".equals(_symbol)
										&& _symbol.indexOf(security.getSecSymbol()) >= 0) {
									// Field 32 equal to "00" clears the stop flag, and any other
									// value sets it.
									if (!tempArr[32].equals("00")) {
										security.setStop(true);
									} else {
										security.setStop(false);
									}

									if (tempArr[3] != null
											&& !"".equals(tempArr[3])
											&& tempArr[3]
													.matches("\\d+(.\\d+)?")) {
										// Field 3 is taken as the current price, and field 2 is
										// used instead when field 3 parses to 0. Both fields must
										// match digits with an optional fraction, so empty or
										// signed values leave the price at 0.
										_currPrice = Float
												.parseFloat(tempArr[3]);

										if (_currPrice == 0) {
											_currPrice = Float
													.parseFloat(tempArr[2]);
										}
									}
									if (tempArr[2] != null
											&& !"".equals(tempArr[2])
											&& tempArr[2]
													.matches("\\d+(.\\d+)?")) {
										_yestodayPrice = Float
												.parseFloat(tempArr[2]);
									}
									if (security.getDtlOpenPrice() == 0) {
										security.setDtlOpenPrice(Float
												.parseFloat(tempArr[1]));
									}

									security.setCueeryPrice(_currPrice);
									// Gain is relative to the open price: open 10 and current 11
									// give (11 - 10) / 10 = 0.1. gainValue is the absolute change
									// against yesterday, e.g. 11 - 10.5 = 0.5.
									security.setGain((_currPrice - security
											.getDtlOpenPrice())
											/ security.getDtlOpenPrice());
									security.setGainValue(_currPrice
											- _yestodayPrice);
									security.setYestodayPrice(_yestodayPrice);
									// 相对开盘价的收益率
									Float Ror = (_currPrice - security
											.getDtlOpenPrice())
											/ security.getDtlOpenPrice();
									// Stores the same ratio as gain, as text.
									security.setDtlMaxRorTwo(String.valueOf(Ror));
									Logger.w("新浪取最新的最大收益价", String.valueOf(Ror));
								}
							}

						} else {
							continue;
						}
					}
				}

			} catch (AppException e) {
				e.printStackTrace();
			}

			// Always returns null; onPostExecute only needs to know the task has finished.
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

}
