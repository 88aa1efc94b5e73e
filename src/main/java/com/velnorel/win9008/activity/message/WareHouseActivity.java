/*
 * Shows a portfolio's position and cash before an order, the change, and the result after it, plus
 * lists of securities bought and sold with live prices. onCreate, and onResume when a push click
 * carries ordId, date, plnId and plnDisplayName, starts GetOrdDetailTask if an ordId is present
 * and otherwise GetRblPlnByPlnIdTask. Both tasks parse the same JSON shape into wareHouseAll,
 * start GetSymbolPrice and call update, which splits the entries into buy and sell lists and
 * switches each list or its empty placeholder on. GetSymbolPrice writes a current price into
 * matching entries in place and then redraws both lists. The plnId taken from the payload or the
 * response is what the next button passes on.
 */
package com.velnorel.win9008.activity.message;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.MyBusinessActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.adapter.WareHouseAdapter;
import com.velnorel.win9008.common.ActivityManager;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.MyFollowResult;
import com.velnorel.win9008.entity.WareHouse;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.Utils;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调仓操作活动
 */
public class WareHouseActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Backs the buy list view over wareHouseBuy; wareAdapter below backs the sell list view over
	 * wareHouseSell.
	 */
	private WareHouseAdapter adapter;
	private WareHouseAdapter wareAdapter;

	/**
	 * wareHouseAll holds every entry parsed from both sellList and buyList; update copies each one
	 * into wareHouseBuy or wareHouseSell. The tasks clear all three lists before refilling them,
	 * because update only appends.
	 */
	private List<WareHouse> wareHouseSell = new ArrayList<WareHouse>();
	private List<WareHouse> wareHouseAll = new ArrayList<WareHouse>();
	private List<WareHouse> wareHouseBuy = new ArrayList<WareHouse>();
	private ListView ware_buy_listView, ware_sell_listView;
	private ProgressBar ware_houseLoadding_one, ware_houseLoadding_two;
	/**
	 * Scratch reference reused while parsing; a new WareHouse is created for each JSON entry, so
	 * every list item is a distinct object.
	 */
	private WareHouse wareHouse = null;
	private ImageView win_left_icon;
	private TextView before_operating_positions, positions_change,
			after_operating_positions, before_operating_cash, cash_change,
			after_operating_cash, next, ware_title_date, ware_titile,
			isNull_buy_stock, isNull_sell_stock;

	/**
	 * A non-empty ordId selects the lookup by order id; a null or empty one selects the lookup by
	 * plan id.
	 */
	private String ordId;
	/**
	 * plnId is set from the push payload or from the last parsed response and stays null until
	 * then; date is filled from the intent, the payload or ordExecuteDate.
	 */
	private String date, plnDisplayName, plnId;

	private RelativeLayout relateTrade;

	// 定义请求路径
	private String url = "";
	/**
	 * Serializable extra stored under the key "plnId"; only its getPlnId is read, as the fallback
	 * id in GetRblPlnByPlnIdTask.
	 */
	private MyFollowResult result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ware_house);
		ordId = getIntent().getStringExtra("ordId");
		date = getIntent().getStringExtra("date");

		result = (MyFollowResult) getIntent().getSerializableExtra("plnId");
		// The task is started before initViews, yet its onPostExecute is queued on the main thread
		// and cannot run until onCreate returns, so the views are bound by the time results
		// arrive.
		if (ordId != null && !ordId.equals("")) {
			new GetOrdDetailTask().execute();
		} else {
			new GetRblPlnByPlnIdTask().execute();
		}
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();

        // 此处信鸽推送
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        // A non-null click result's custom content is parsed as JSON; absent or empty content
        // leaves the screen as onCreate set it up.
        if (click != null) {
            String data = click.getCustomContent();
            if (data != null && data.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // All four keys must be present and non-null; if any is missing, nothing is
                    // reloaded.
                    if (jsonObject.isNull("ordId") || jsonObject.isNull("date") || jsonObject.isNull("plnId") ||
                            jsonObject.isNull("plnDisplayName"))
                        return;
                    ordId = jsonObject.getString("ordId");
                    date = jsonObject.getString("date");
					plnDisplayName=jsonObject.getString("plnDisplayName");
					plnId = jsonObject.getString("plnId");

					// plnId has just been set from the payload, so a plan-id lookup started here
					// uses it ahead of the intent extra.
					if (ordId != null && !ordId.equals("")) {
						new GetOrdDetailTask().execute();
					} else {
						new GetRblPlnByPlnIdTask().execute();
					}
					// Runs again after the reload: it re-binds the views, builds new adapters over
					// the same three lists and re-registers the click listeners.
					initViews();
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
		relateTrade = (RelativeLayout) findViewById(R.id.relate_trade);
		before_operating_positions = (TextView) findViewById(R.id.before_operating_positions);
		positions_change = (TextView) findViewById(R.id.positions_change);
		after_operating_positions = (TextView) findViewById(R.id.after_operating_positions);
		before_operating_cash = (TextView) findViewById(R.id.before_operating_cash);

		cash_change = (TextView) findViewById(R.id.cash_change);
		after_operating_cash = (TextView) findViewById(R.id.after_operating_cash);
		win_left_icon = (ImageView) findViewById(R.id.win_left_icon);

		ware_houseLoadding_one = (ProgressBar) findViewById(R.id.ware_houseLoadding_one);
		ware_houseLoadding_two = (ProgressBar) findViewById(R.id.ware_houseLoadding_two);
		next = (TextView) findViewById(R.id.next);

		isNull_buy_stock = (TextView) findViewById(R.id.isNull_buy_stock);
		isNull_sell_stock = (TextView) findViewById(R.id.isNull_sell_stock);

		ware_buy_listView = (ListView) findViewById(R.id.ware_buy_listView);
		ware_sell_listView = (ListView) findViewById(R.id.ware_sell_listView);

		ware_titile = (TextView) findViewById(R.id.ware_titile);
		ware_title_date = (TextView) findViewById(R.id.ware_title_date);

		before_operating_positions = (TextView) findViewById(R.id.before_operating_positions);

		// Each adapter wraps one of the shared lists; update later passes the same lists in again
		// through setData.
		adapter = new WareHouseAdapter(wareHouseBuy, WareHouseActivity.this);
		wareAdapter = new WareHouseAdapter(wareHouseSell,
				WareHouseActivity.this);
		ware_sell_listView.setAdapter(wareAdapter);
		ware_buy_listView.setAdapter(adapter);

		// initEvents needs next, win_left_icon and relateTrade to be found already, so it runs
		// last.
		initEvents();
	}

	@Override
	protected void initEvents() {
		next.setOnClickListener(this);
		win_left_icon.setOnClickListener(this);
		relateTrade.setOnClickListener(this);
	}

	/**
	 * Sorts by the sign of deltaQty, not by which JSON array an entry came from: deltaQty 200 goes
	 * to the buy list, while -100 or 0 goes to the sell list. It runs after every parse, including
	 * one that failed.
	 */
	private void update() {
		if (wareHouseAll != null && wareHouseAll.size() > 0) {
			for (int i = 0; i < wareHouseAll.size(); i++) {
				Logger.w("gupiao", wareHouseAll.get(i).getSecName());
				WareHouse ware = wareHouseAll.get(i);
				if (ware.getDeltaQty() > 0) {
					wareHouseBuy.add(ware);
					adapter.setData(wareHouseBuy);
				} else {
					wareHouseSell.add(ware);
					wareAdapter.setData(wareHouseSell);
				}
			}
		}
		// Runs even when wareHouseAll is empty, which shows both empty placeholders.
		updateUi();
	}

	@Override
	public void onClick(View v) {
		// One Intent serves every case; the back icon ignores it and just finishes.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;

		case R.id.next:
			// Passes whatever plnId holds at click time, which is null if no payload or response
			// has set it.
			intent.putExtra("plnId", plnId);
			intent.putExtra("type", "follow");
			intent.setClass(WareHouseActivity.this, PortfoDetailsActivity.class);
			startActivity(intent);
			break;

		case R.id.relate_trade:
			// A non-null cookie store counts as signed in; otherwise the login screen opens with
			// isFinish set to true.
			if (HttpClientHelper.cookieStore != null) {
				Utils.setCookieUpdate(WareHouseActivity.this);
				intent.setClass(WareHouseActivity.this,
						MyBusinessActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(WareHouseActivity.this, LoginActivity.class);
				intent.putExtra("isFinish", true);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	private void updateUi() {
		// Each list view and its empty-text view are shown as exact opposites, so exactly one of
		// the two is visible per side.
		if (wareHouseBuy != null && wareHouseBuy.size() > 0) {
			ware_buy_listView.setVisibility(View.VISIBLE);
			isNull_buy_stock.setVisibility(View.GONE);
		} else {
			ware_buy_listView.setVisibility(View.GONE);
			isNull_buy_stock.setVisibility(View.VISIBLE);
		}
		if (wareHouseSell != null && wareHouseSell.size() > 0) {
			ware_sell_listView.setVisibility(View.VISIBLE);
			isNull_sell_stock.setVisibility(View.GONE);
		} else {
			ware_sell_listView.setVisibility(View.GONE);
			isNull_sell_stock.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 拼接行情查询用的代码列表：固定指数加上持仓股票（6开头为沪市，其余为深市）
	 */
	private String GetSymbolListForPrice() {
		// The five fixed codes always lead the list. Each holding is appended with a prefix picked
		// by its first character: "600000" adds ",sh600000", and "000001" adds ",sz000001".
		String symbolList = "sh000001,sh000300,sz399001,sz399101,sz399006";
		if (wareHouseAll != null) {
			for (int i = 0; i < wareHouseAll.size(); i++) {
				String symbol = wareHouseAll.get(i).getSecSymbol();
				// indexOf('6') == 0 means the symbol starts with the digit 6.
				if (symbol.indexOf('6') == 0) {
					symbolList += ",sh" + symbol;
				} else {
					symbolList += ",sz" + symbol;
				}
			}
			return symbolList;
		}
		return symbolList;
	}

	/**
	 * 获取调仓详细信息，根据ordId
	 */
	class GetOrdDetailTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... args) {
			// Stays empty when the request throws AppException, since the exception is only
			// printed.
			String resultData = "";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ordId", ordId));

			// Posts ordId as the only parameter; this local url hides the unused field of the same
			// name.
			String url = AppConfig.SERVER_HOST + "api/msg/getRblPln";
			try {
				resultData = HttpClientHelper.getDataFromServer(
						WareHouseActivity.this, url, params);
				Logger.w("获取调仓详细信息", resultData);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return resultData;
		}

		// 显示得到的数据
		protected void onPostExecute(String data) {

			if (data != null) {
				// 解析服务器返回的json数据
				String jsonData = HttpClientHelper.jsonUtils(
						WareHouseActivity.this, data);
				// Hides both loading spinners once a response arrives.
				if (ware_houseLoadding_one.isShown() && ware_houseLoadding_one != null
						&& ware_houseLoadding_two.isShown()
						&& ware_houseLoadding_two != null) {
					ware_houseLoadding_two.setVisibility(View.GONE);
					ware_houseLoadding_one.setVisibility(View.GONE);
				}
				try {
					// 百分数
					NumberFormat nf1 = NumberFormat.getPercentInstance();
					nf1.setMinimumFractionDigits(2);
					JSONObject jsonObject = new JSONObject(jsonData);
					Float beforePostion = Float.parseFloat(jsonObject
							.getString("positionBefore"));
					Float deltaPosition = Float.parseFloat(jsonObject
							.getString("deltaPosition"));
					Float positionAfter = Float.parseFloat(jsonObject
							.getString("positionAfter"));
					// The cash figures are divided by 10000 and printed with two decimals: 1234567
					// becomes 123.4567, shown as "123.46".
					Float cashBalanceBefore = Float.parseFloat(jsonObject
							.getString("cashBalanceBefore")) / 10000;
					Float deltaCash = Float.parseFloat(jsonObject
							.getString("deltaCash")) / 10000;
					Float cashBalanceAfter = Float.parseFloat(jsonObject
							.getString("cashBalanceAfter")) / 10000;

					before_operating_positions.setText(nf1
							.format(beforePostion));
					// A positive delta gets an explicit "+" and the rise colour; zero or a
					// negative value, which carries its own minus, gets the other colour.
					if (deltaPosition > 0) {
						positions_change.setText("+" + nf1.format(deltaPosition));
						positions_change.setTextColor(getResources().getColor(
								R.color.bg_stocklist_rise));
					} else {
						positions_change.setText(nf1.format(deltaPosition));
						positions_change.setTextColor(getResources().getColor(
								R.color.no_start_portfolio));
					}

					after_operating_positions
							.setText(nf1.format(positionAfter));
					if (deltaCash > 0) {
						cash_change.setText("+"
								+ String.format("%.2f", (float) deltaCash));
						cash_change.setTextColor(getResources().getColor(
								R.color.bg_stocklist_rise));
					} else {
						cash_change.setText(String.format("%.2f",
								(float) deltaCash));
						cash_change.setTextColor(getResources().getColor(
								R.color.no_start_portfolio));
					}
					before_operating_cash.setText(String.format("%.2f",
							(float) cashBalanceBefore));
					after_operating_cash.setText(String.format("%.2f",
							(float) cashBalanceAfter));
					// plnId and date are overwritten with the server's values, so the next button
					// uses the plan named in this response.
					plnDisplayName=jsonObject.getString("plnDisplayName");
					ware_titile.setText(plnDisplayName);
					plnId=jsonObject.getString("plnId");
					date=jsonObject.getString("ordExecuteDate");
					ware_title_date.setText(jsonObject
							.getString("ordExecuteDate"));

					// All three lists are cleared before refilling, so a second response, such as
					// one after a push reload, does not append duplicates.
					wareHouseAll.clear();
					wareHouseBuy.clear();
					wareHouseSell.clear();
					// Sell entries are parsed first, then buy entries, both into wareHouseAll; the
					// split between them happens later in update.
					JSONArray jsonArray = jsonObject.getJSONArray("sellList");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						wareHouse = new WareHouse();
						wareHouse.setSecId(object.getString("secId"));
						wareHouse.setSecName(object.getString("secName"));
						wareHouse.setSecSymbol(object.getString("secSymbol"));
						wareHouse.setDtlQtyBefore(object.getInt("dtlQtyBefore"));
						wareHouse.setDeltaQty(object.getInt("deltaQty"));
						wareHouse.setDtlWgtAfter(object.getString("dtlWgtAfter"));
						wareHouseAll.add(wareHouse);
					}
					JSONArray jsonArrayTwo = jsonObject.getJSONArray("buyList");
					for (int i = 0; i < jsonArrayTwo.length(); i++) {
						JSONObject object = jsonArrayTwo.getJSONObject(i);
						wareHouse = new WareHouse();
						wareHouse.setSecId(object.getString("secId"));
						wareHouse.setSecName(object.getString("secName"));
						wareHouse.setSecSymbol(object.getString("secSymbol"));
						wareHouse.setDtlQtyBefore(object.getInt("dtlQtyBefore"));
						wareHouse.setDeltaQty(object.getInt("deltaQty"));
						wareHouse.setDtlWgtAfter(object.getString("dtlWgtAfter"));
						wareHouseAll.add(wareHouse);
					}
					// The price task mutates the same WareHouse objects the adapters show. Its
					// onPostExecute is queued behind this one, so update fills the lists before
					// the refresh.
					new GetSymbolPrice().execute();
				} catch (Exception e) {
					wareHouseBuy.clear();
					wareHouseSell.clear();
					e.printStackTrace();
				}
				update();
			} else {
				// A null response shows both empty placeholders instead of the lists.
				ware_buy_listView.setVisibility(View.GONE);
				ware_sell_listView.setVisibility(View.GONE);
				isNull_buy_stock.setVisibility(View.VISIBLE);
				isNull_sell_stock.setVisibility(View.VISIBLE);
			}
		}

	}
	/**
	 * 获取调仓详细信息(根据plnId)
	 */
	class GetRblPlnByPlnIdTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... args) {
			String resultData = "";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The plan id comes from a push payload (plnId), else from the intent extra named
			// "plnId". Without either no request is made.
			String id = !TextUtils.isEmpty(plnId) ? plnId
					: result != null && result.getPlnId() != null ? result.getPlnId() + "" : null;
			// With no id, the result stays empty and no request is sent.
			if(id!=null){
				params.add(new BasicNameValuePair("plnId", id));

				// The plan id is the only request parameter here.
				String url = AppConfig.SERVER_HOST + "api/msg/getRblPlnByPlnId";
				try {
					resultData = HttpClientHelper.getDataFromServer(WareHouseActivity.this, url, params);
					Logger.w("获取调仓详细信息", resultData);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return resultData;
		}

		// 显示得到的数据
		protected void onPostExecute(String data) {

			// doInBackground returns an empty string both when no plan id is known and when the
			// request fails. Both cases end in the empty placeholders.
			if (!TextUtils.isEmpty(data)) {
				// 解析服务器返回的json数据
				String jsonData = HttpClientHelper.jsonUtils(WareHouseActivity.this, data);
				if (ware_houseLoadding_one.isShown() && ware_houseLoadding_one != null
						&& ware_houseLoadding_two.isShown()
						&& ware_houseLoadding_two != null) {
					ware_houseLoadding_two.setVisibility(View.GONE);
					ware_houseLoadding_one.setVisibility(View.GONE);
				}
				try {
					// 百分数
					NumberFormat nf1 = NumberFormat.getPercentInstance();
					nf1.setMinimumFractionDigits(2);
					JSONObject jsonObject = new JSONObject(jsonData);
					Float beforePostion = Float.parseFloat(jsonObject
							.getString("positionBefore"));
					Float deltaPosition = Float.parseFloat(jsonObject
							.getString("deltaPosition"));
					Float positionAfter = Float.parseFloat(jsonObject
							.getString("positionAfter"));
					Float cashBalanceBefore = Float.parseFloat(jsonObject
							.getString("cashBalanceBefore")) / 10000;
					Float deltaCash = Float.parseFloat(jsonObject
							.getString("deltaCash")) / 10000;
					Float cashBalanceAfter = Float.parseFloat(jsonObject
							.getString("cashBalanceAfter")) / 10000;

					// Unlike the order-id path, a positive before or after position also gets a
					// "+" prefix, and a non-positive position change uses the fall colour.
					if (beforePostion > 0) {
						before_operating_positions.setText("+"
								+ nf1.format(beforePostion));
					} else {
						before_operating_positions.setText(nf1.format(beforePostion));
					}

					if (deltaPosition > 0) {
						positions_change.setText("+" + nf1.format(deltaPosition));
						positions_change.setTextColor(getResources().getColor(
								R.color.bg_stocklist_rise));
					} else {
						positions_change.setText(nf1.format(deltaPosition));
						positions_change.setTextColor(getResources().getColor(
								R.color.bg_stocklist_fall));
					}
					if (positionAfter > 0) {
						after_operating_positions.setText("+"
								+ nf1.format(positionAfter));
					} else {
						after_operating_positions.setText(nf1.format(positionAfter));
					}
					if (deltaCash > 0) {
						cash_change.setText("+"
								+ String.format("%.2f", (float) deltaCash));
						cash_change.setTextColor(getResources().getColor(
								R.color.bg_stocklist_rise));
					} else {
						cash_change.setText(String.format("%.2f",
								(float) deltaCash));
						cash_change.setTextColor(getResources().getColor(
								R.color.no_start_portfolio));
					}
					before_operating_cash.setText(String.format("%.2f",
							(float) cashBalanceBefore));
					after_operating_cash.setText(String.format("%.2f",
							(float) cashBalanceAfter));
					plnDisplayName=jsonObject.getString("plnDisplayName");
					// The server's plnId replaces any value from the payload, and the next button
					// then uses it.
					plnId=jsonObject.getString("plnId");
					Logger.w("组合id",plnId);
					ware_titile.setText(plnDisplayName);
					date=jsonObject.getString("ordExecuteDate");
					ware_title_date.setText(jsonObject
							.getString("ordExecuteDate"));

					// Clearing all three lists first keeps repeated loads from stacking entries.
					wareHouseAll.clear();
					wareHouseBuy.clear();
					wareHouseSell.clear();
					JSONArray jsonArray = jsonObject.getJSONArray("sellList");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						wareHouse = new WareHouse();
						wareHouse.setSecId(object.getString("secId"));
						wareHouse.setSecName(object.getString("secName"));
						wareHouse.setSecSymbol(object.getString("secSymbol"));
						wareHouse.setDtlQtyBefore(object.getInt("dtlQtyBefore"));
						wareHouse.setDeltaQty(object.getInt("deltaQty"));
						wareHouse
								.setDtlWgtAfter(object.getString("dtlWgtAfter"));
						wareHouseAll.add(wareHouse);
					}
					JSONArray jsonArrayTwo = jsonObject.getJSONArray("buyList");
					for (int i = 0; i < jsonArrayTwo.length(); i++) {
						JSONObject object = jsonArrayTwo.getJSONObject(i);
						wareHouse = new WareHouse();
						wareHouse.setSecId(object.getString("secId"));
						wareHouse.setSecName(object.getString("secName"));
						wareHouse.setSecSymbol(object.getString("secSymbol"));
						wareHouse.setDtlQtyBefore(object.getInt("dtlQtyBefore"));
						wareHouse.setDeltaQty(object.getInt("deltaQty"));
						wareHouse
								.setDtlWgtAfter(object.getString("dtlWgtAfter"));
						wareHouseAll.add(wareHouse);
					}

					// Same ordering as the order-id task: the price refresh lands after update has
					// filled the lists.
					new GetSymbolPrice().execute();
				} catch (Exception e) {
					wareHouseBuy.clear();
					wareHouseSell.clear();
					e.printStackTrace();
				}
				update();
			} else {
				// This path also hides the spinners, since no response will arrive to hide them.
				ware_houseLoadding_two.setVisibility(View.GONE);
				ware_houseLoadding_one.setVisibility(View.GONE);
				ware_buy_listView.setVisibility(View.GONE);
				ware_sell_listView.setVisibility(View.GONE);
				isNull_buy_stock.setVisibility(View.VISIBLE);
				isNull_sell_stock.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 获取股票价格
	 */
	class GetSymbolPrice extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {

			// Builds a single quote request whose query is the comma-joined symbol list, sent with
			// no body parameters; the reply text is read from the "data" key of the returned map.
			String url = "http://hq.sinajs.cn/list=";
			url += GetSymbolListForPrice();
			try {
				String data = (String) HttpClientHelper
						.GetContentFromUrlByPostParams(url,
								new ArrayList<NameValuePair>()).get("data");
				if (data != null) {
					// Each quote ends with ';', so the piece after the final separator is skipped
					// by stopping at length - 1.
					String[] secStrList = data.split(";");// 沪深300指数;上证指数;深圳成指
					for (int i = 0; i < secStrList.length - 1; i++) {// 最后一个为空字符串，所以--
						String itemStr = secStrList[i];// var hq_str_sh000300="沪深300指数,3250.1000,3243.0402,3235.9104,3258.3701,3214.0900,0,0,274429283400,48845014490,0,
														// 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,2013-11-29,15:04:00,00";
						String[] itemArr = itemStr.substring(itemStr.indexOf("=") + 2,
								itemStr.length() - 1).split(",");
						if (itemStr == null || itemStr.equals(""))
							return null;

						// 获取股票代码，格式sh000001 x=sh00001
						String _symbol = itemStr.substring(
								itemStr.indexOf("=") - 8,
								itemStr.indexOf("="));
						// Defaults to 0, so a matched entry whose field 3 is missing or not
						// numeric records a price of 0.
						Float _currPrice = (float) 0;
						for (int j = 0; j < wareHouseAll.size(); j++) {
							WareHouse wareHouse = wareHouseAll.get(j);
							// The match is by containment: "sh600000" contains secSymbol "600000",
							// so that entry gets this quote.
							if (_symbol != null && !"".equals(_symbol)
									&& _symbol.indexOf(wareHouse.getSecSymbol()) >= 0) {
								if (itemArr.length > 3 && itemArr[3] != null
										&& !"".equals(itemArr[3])
										&& itemArr[3].matches("\\d+(.\\d+)?")) {
									_currPrice = Float.parseFloat(itemArr[3]);// 当前价格
									if (_currPrice == 0) {
										_currPrice = Float.parseFloat(itemArr[2]);// 休盘时，当前价格为没有，用前一交易日的收盘价
									}
								}
								wareHouse.setCueeryPrice(_currPrice);
							}
						}

					}

				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Always returns null; the prices have already been written into the entries, so
			// nothing needs passing back.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (adapter != null || wareAdapter != null) {
				// Notifying both adapters redraws the rows with the prices set in place by
				// doInBackground.
				adapter.notifyDataSetChanged();
				wareAdapter.notifyDataSetChanged();
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityManager aManager = ActivityManager
					.getActivityManager(WareHouseActivity.this);
			// When more than one activity is tracked, this screen just closes. When it is the last
			// one, MainActivity is started first, so leaving does not end on an empty stack.
			if (aManager.getActivityCount() > 1) {
				finish();
			} else {
				// 启动市场
				Intent i = new Intent(getApplication(), MainActivity.class);
				startActivity(i);
				finish();
			}

		}
		// Returns false for every key, the back key included, so the event is never reported as
		// consumed.
		return false;
	}
}
