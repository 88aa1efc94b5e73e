/*
 * Runs the buy or sell order screen for one plan: when the launching intent carries a "detail"
 * holding it sells that holding, otherwise it buys a security the user picks through an
 * autocomplete field driven by a custom keyboard. Picking or receiving a symbol calls setPrice,
 * whose quote callback fills _yeardPrice, _currPrice and totalNum and enables or disables the
 * trade buttons. onClick reads that shared state to fill quantity shortcuts and to check the
 * confirm request, then tradeSymbol sends the rebalance request. A successful trade, or the back
 * key, returns the plan's cash balance to the caller with result code 1000.
 */
package com.velnorel.win9008.activity.portfolio;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.adapter.TradeSecCursorAdpter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.entity.PlanPosSec;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.task.AsyncTaskMethodUtil.DataCallBackListener;
import com.velnorel.win9008.util.KeyboardUtil;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.StringUtils;
import com.velnorel.win9008.view.EditTextWithClearButon;

import java.lang.reflect.Method;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 买入卖出页面
 * 
 */
@SuppressWarnings("deprecation")
public class PostionAdjustTradeAvtivity extends BaseFragmentActivity implements
		OnClickListener {

	private TextView tvTitle;
	private TextView tvInputName;
	private AutoCompleteTextView autoCompleteTextView;
	private TextView tvOutputName;
	private TextView tvCurrentPrice;
	private TextView tvSellorBuy;
	private TextView tvcanSellorBuyNum;
	private TextView tvSellorBuyNum;
	private EditTextWithClearButon editTextWithClearButon;
	private TextView tvAll;
	private TextView tvHalf;
	private TextView tvThird;
	private TextView tvCancle;
	private TextView tvSure;
	/**
	 * Plan id from the extras, sent as "plnId" with every trade request.
	 */
	private int plnId;

	private TextView topTextView;
	private TextView buttomTextView;

	private PlanPosSec planPosSec;

	private KeyboardUtil keyboardUtil = null;

	private boolean isBuy = true;// true:买入,false:卖出

	private String symbol;
	/**
	 * Cash balance from the extras; buyable lots are derived from it, and it is recomputed after a
	 * successful trade and handed back to the caller.
	 */
	private float plnCashBalance;
	private List<PlanPosSec> secLists = new ArrayList<PlanPosSec>();

	private Security security;
	private TradeSecCursorAdpter tradeSecCursorAdpter;

	/**
	 * For sells this holds a negative count when it is sent, so the server sees a reduction.
	 */
	private int volume;// 交易的数量

	/**
	 * Price from field 3 of the quote; 0 when the quote is missing or unparsable, which keeps the
	 * buttons disabled.
	 */
	private float _currPrice = -0.00f;
	private float _yeardPrice = 0.0f;// 昨日收盘价，用来判断涨跌停
	/**
	 * Whole lots of 100 shares affordable at the current price, set only for buys in setPrice and
	 * reset to 0 whenever the symbol field is touched.
	 */
	private int totalNum;

	private SharePreferenceUtil share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		share = new SharePreferenceUtil(PostionAdjustTradeAvtivity.this,
				"win9008LocalCache");
		setContentView(R.layout.activity_position_buy);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			planPosSec = (PlanPosSec) bundle.getSerializable("detail");
			// The extras must carry a "planList" whenever a bundle is present, because addAll on a
			// null list throws.
			secLists.addAll((List<PlanPosSec>) bundle.getSerializable("planList"));
			plnCashBalance = bundle.getFloat("plnCashBalance");
			plnId=bundle.getInt("plnId");		
		}

		Logger.w("black", plnCashBalance + "<<<<资产>>>>");
		// 卖出操作
		if (planPosSec != null) {
			isBuy = false;
			symbol = planPosSec.getSecSymbol();
		}

		// initViews must run before initEvents, since initEvents attaches listeners to the views
		// it looks up, and in sell mode initViews already starts the price request.
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_layout:
		case R.id.buttom_layout:
			finish();
			break;
		// Buy fills are lot counts times 100, so 7 lots gives 700; sell fills use the holding's
		// available amount directly.
		case R.id.tv_all_persent:
			// 在输入栏填入满仓数量
			if (!isBuy && planPosSec != null) {
				if (planPosSec.getAstAvailable() != null) {
					editTextWithClearButon.setText(planPosSec.getAstAvailable()
							+ "");
				} else {
					editTextWithClearButon.setText("0");
				}
			} else {
				// 买入时全仓数量为可买手数×100
				editTextWithClearButon.setText(totalNum * 100 + "");

			}

			break;
		// Integer division happens before scaling: 7 lots gives 7/2=3, so 300 for a buy, while an
		// available 705 gives 352 for a sell.
		case R.id.tv_half_persent:
			// 在输入栏填入半仓数量
			if (!isBuy && planPosSec != null) {
				if (planPosSec.getAstAvailable() != null) {
					editTextWithClearButon.setText(planPosSec.getAstAvailable()
							.intValue() / 2 + "");
				} else {
					editTextWithClearButon.setText("0");
				}
			} else {
				editTextWithClearButon
						.setText(totalNum / 2 * 100 + "");

			}
			break;
		// Same truncation as the half case: 7 lots gives 2, so 200 for a buy; 705 available gives
		// 235 for a sell.
		case R.id.tv_one_third:
			// 在输入栏填入1／3仓的数量
			if (!isBuy && planPosSec != null) {
				if (planPosSec.getAstAvailable() != null) {
					editTextWithClearButon.setText(planPosSec.getAstAvailable()
							.intValue() / 3 + "");
				} else {
					editTextWithClearButon.setText("0");
				}
			} else {
				editTextWithClearButon
						.setText(totalNum / 3 * 100 + "");

			}

			break;
		// 取消按钮
		case R.id.tv_cancel_btn:
			finish();
			break;
		// 确定按钮
		case R.id.tv_sure_btn:
			// 买入时须先输入股票
			if (isBuy && "".equals(autoCompleteTextView.getText().toString().trim())) {
				Toast.makeText(PostionAdjustTradeAvtivity.this, R.string.position_sell_please_input_num, Toast.LENGTH_SHORT).show();
				break;
			}
			// The price-limit step is one tenth of yesterday's close, rounded HALF_UP to two
			// decimals. A close of 12.30 gives a step of 1.23, so the bounds are 13.53 and 11.07.
			// The order is blocked when the current price, at two decimals, equals a bound.
			DecimalFormat df = new DecimalFormat("0.00");  
			df.setRoundingMode(RoundingMode.HALF_UP);
			float harden=StringUtils.getStringToFloat(df.format(_yeardPrice/10));
			if(df.format(_yeardPrice+harden).equals(df.format(_currPrice))){
				Toast.makeText(PostionAdjustTradeAvtivity.this, R.string.position_sell_trading, Toast.LENGTH_SHORT).show();
				break;
			}else if(df.format(_yeardPrice-harden).equals(df.format(_currPrice))){
				Toast.makeText(PostionAdjustTradeAvtivity.this, R.string.position_sell_limit, Toast.LENGTH_SHORT).show();
				break;
			}
			// An empty quantity is rejected; otherwise the text is parsed as a whole number.
			if(!TextUtils.isEmpty(editTextWithClearButon.getText().toString().trim())){
				volume = Integer.parseInt(editTextWithClearButon.getText().toString().trim());	
				// Buys must be a nonzero multiple of 100, so 250 is refused and 300 passes; sells
				// accept any count.
				if(isBuy){
					if(volume==0){
						Toast.makeText(PostionAdjustTradeAvtivity.this,R.string.position_buy_warning_zero, Toast.LENGTH_SHORT).show();
						break;
					}else if(volume%100!=0){
						Toast.makeText(PostionAdjustTradeAvtivity.this,R.string.position_sell_warning, Toast.LENGTH_SHORT).show();
						break;
					}
				}			
				if(isBuy==false){
					// Negates the count, so selling 500 sends a qtyChange of -500.
					volume=volume-volume*2;
				}
				// The loading dialog opened here is dismissed in the tradeSymbol callback,
				// whatever the outcome.
				showLoadingDialog("交易正在处理...");
				showDialogLoading();
				tradeSymbol(symbol,volume);
			}else{
				Toast.makeText(PostionAdjustTradeAvtivity.this, R.string.position_trade_num_warning, Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		tvTitle = (TextView) findViewById(R.id.tv_buy_title);
		tvInputName = (TextView) findViewById(R.id.tv_input_stockname);
		autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.addSecTxt);
		tvOutputName = (TextView) findViewById(R.id.tv_sell_stockname);
		tvCurrentPrice = (TextView) findViewById(R.id.tv_crrunt_price);
		tvSellorBuy = (TextView) findViewById(R.id.tv_canbuy_num);
		tvcanSellorBuyNum = (TextView) findViewById(R.id.tv_input_canbuynum);
		tvSellorBuyNum = (TextView) findViewById(R.id.tv_input_buynum);
		editTextWithClearButon = (EditTextWithClearButon) findViewById(R.id.et_input_buynum);
		tvAll = (TextView) findViewById(R.id.tv_all_persent);
		tvHalf = (TextView) findViewById(R.id.tv_half_persent);
		tvThird = (TextView) findViewById(R.id.tv_one_third);
		tvCancle = (TextView) findViewById(R.id.tv_cancel_btn);
		tvSure= (TextView) findViewById(R.id.tv_sure_btn);
		topTextView = (TextView) findViewById(R.id.top_layout);
		buttomTextView = (TextView) findViewById(R.id.buttom_layout);
		if(planPosSec!=null){//卖出获取当前价格
			// The sell symbol gets its exchange prefix before the quote request.
			String sysCode = judgeSys(planPosSec.getSecSymbol());	
			setPrice(sysCode);
		}
	}
	
	/**
	 * Requests a quote for an exchange-prefixed code; the callback splits the comma-separated
	 * reply and updates the shared price state and the buttons.
	 */
	private void setPrice(String code){
		showLoadingDialog("正在获取股票价格...");
		showLoadingDialog();
		List<String> requestparms = new ArrayList<String>();
		requestparms.add(code);
		DataCallBackListener dataCallBackListener = new DataCallBackListener() {
			@Override
			public void dataCallBack(Object result) {
				int tradeNum = 0;
				if (result != null) {
					String[] itemArr =((String)result).split(",");
					if (itemArr != null) {
						try {
							// Replies with 9 or fewer fields leave both prices at their previous
							// values and tradeNum at 0, which disables trading below.
							if (itemArr.length > 9) {
								// Field 2 is yesterday's close; text that fails the numeric
								// pattern becomes 0.
								if (itemArr[2] != null
										&& !"".equals(itemArr[2])
										&&  itemArr[2].matches("\\d+(.\\d+)?")) {
									_yeardPrice = Float.parseFloat(itemArr[2]);
								}else {
									_yeardPrice = 0.00f;
								}
								
								if (itemArr[3] != null
										&& !"".equals(itemArr[3])
										&&  itemArr[3].matches("\\d+(.\\d+)?")) {
									_currPrice = Float.parseFloat(itemArr[3]);
								} else {
									_currPrice = 0.00f;
								}
							

								// Field 8 is parsed as the trade count; empty text or the literal
								// "null" counts as 0.
								if (itemArr[8] != null
										&& !"".equals(itemArr[8])
										&& !"null".equals(itemArr[8])) {
									tradeNum = Integer.parseInt(itemArr[8]);
								} else {
									tradeNum = 0;
								}
							}
						} catch (Exception e) {
							// Any parse failure zeroes both prices, so the check below disables
							// trading.
							Logger.e("black",
									"com.velnorel.win9008.activity.portfolio页面获取新浪数据返回异常");
							_currPrice = 0.00f;
							_yeardPrice = 0.00f;
						}
					}
				}

				// Trading buttons stay clickable only when both the price and the trade count are
				// positive.
				if (_currPrice <= 0.00f || tradeNum <= 0) {
					tvCurrentPrice.setText("--");
					tvSellorBuy.setText("--");
					tvSure.setClickable(false);
					tvAll.setClickable(false);
					tvHalf.setClickable(false);
					tvThird.setClickable(false);
				} else {
					tvSure.setClickable(true);
					tvAll.setClickable(true);
					tvHalf.setClickable(true);
					tvThird.setClickable(true);
					tvCurrentPrice.setText(_currPrice + "");
					if (isBuy) {// 可买手数 = 资产 / 当前价 / 100
						// The float division is truncated to whole lots: cash 10000 at price 12.5
						// gives 10000/12.5/100 = 8 lots, shown as 800.
						totalNum = (int) (plnCashBalance / _currPrice / 100);
						tvSellorBuy.setText(totalNum
								* 100 + "");
					}
				}
				dismissLoadingDialog();
			}
		};
		AsyncTaskMethodUtil.getInstances(PostionAdjustTradeAvtivity.this)
				.getSinaCurrentPrice(PostionAdjustTradeAvtivity.this,
						requestparms, dataCallBackListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns the current cash balance with the same result code as a successful trade,
		// so the caller gets a balance either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("plnCashBalance",
					plnCashBalance);
			setResult(1000, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initEvents() {
		topTextView.setOnClickListener(this);
		buttomTextView.setOnClickListener(this);
		tvAll.setOnClickListener(this);
		tvHalf.setOnClickListener(this);
		tvThird.setOnClickListener(this);
		tvSure.setOnClickListener(this);
		tvCancle.setOnClickListener(this);

		// Sell mode swaps in sell labels, hides the symbol picker and shows the holding as
		// "name(symbol)".
		if (!isBuy && planPosSec != null) {
			tvInputName.setText(R.string.position_sell_input_title);
			tvTitle.setText(R.string.position_sell_title);
			tvcanSellorBuyNum.setText(R.string.position_sell_cansell_num);
			tvSellorBuyNum.setText(R.string.position_sell_num);
			autoCompleteTextView.setVisibility(View.GONE);
			if (planPosSec.getAstAvailable() != null) {
				tvSellorBuy.setText(planPosSec.getAstAvailable() + "");
			} else {
				tvSellorBuy.setText("0");
			}

			tvOutputName.setVisibility(View.VISIBLE);
			tvOutputName.setText(planPosSec.getSecName() + "("
					+ planPosSec.getSecSymbol() + ")");
			tvOutputName.setTextColor(getResources().getColor(
					R.color.bg_position_sell_stockname));
		}
		// The custom keyboard types into the symbol field, so the system soft keyboard is
		// suppressed below.
		keyboardUtil = new KeyboardUtil(this, this, autoCompleteTextView);
		// On API 10 and below a TYPE_NULL input type keeps the system keyboard away; on newer
		// versions the window hides it and setShowSoftInputOnFocus(false) is called by reflection,
		// with any failure only printed.
		if (Build.VERSION.SDK_INT <= 10) {
			autoCompleteTextView.setInputType(InputType.TYPE_NULL);
		} else {
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(autoCompleteTextView, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Suggestions appear after the first typed character.
		autoCompleteTextView.setThreshold(1);
		tradeSecCursorAdpter = new TradeSecCursorAdpter(
				PostionAdjustTradeAvtivity.this, null, 2);
		autoCompleteTextView.setAdapter(tradeSecCursorAdpter);
		autoCompleteTextView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The field's text at click time is looked up as a symbol; only a match fetches a
				// price, stores the symbol and replaces the text with the security's name.
				String inputsymbol = autoCompleteTextView.getText().toString();

				SecurityDB secDb = new SecurityDB(
						PostionAdjustTradeAvtivity.this);
				security = secDb.getSecBySymbol(inputsymbol);
				if (security != null) {
					
					String sysCode = judgeSys(security.getSymbol());
					setPrice(sysCode);
					
					symbol = security.getSymbol();
					autoCompleteTextView.setText(security.getName());
				}
				keyboardUtil.hideKeyboard();
			}
		});
		// Every touch clears the chosen symbol, price, lot count and quantity, and disables
		// confirm, so a stale price can't be used for the next pick; returning false lets the view
		// still handle the touch.
		autoCompleteTextView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						autoCompleteTextView.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				autoCompleteTextView.setText("");
				symbol = null;
				_currPrice = 0.00f;
				totalNum = 0;
				tvSure.setClickable(false);
				tvCurrentPrice.setText("--");
				tvSellorBuy.setText("--");
				editTextWithClearButon.setText("");
				keyboardUtil.showKeyboard();
				return false;
			}
		});
	}

	/**
	 * Symbols starting with '6' get "sh" and all others get "sz", so "600000" becomes "sh600000"
	 * and "000001" becomes "sz000001"; a null symbol yields an empty string.
	 */
	private String judgeSys(String symbol) {
		String symbolCode = "";
		if (symbol != null) {
			if (symbol.indexOf('6') == 0) {
				symbolCode = "sh" + symbol;
			} else {
				symbolCode = "sz" + symbol;
			}
		}
		return symbolCode;
	}
	
	
	private void tradeSymbol(String symbol, int volume){
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId",plnId+""));
		// A sell of 500 at 12.3 yields "[{symbol:600000,qtyChange:-500,currPrice:12.3}]" for
		// symbol 600000.
		String JsonParam = "[{symbol:" + symbol + ",qtyChange:" + volume + ",currPrice:" + _currPrice + "}]";
		requestparms.add(new BasicNameValuePair("assetJson",JsonParam));
		// Cash, volume and price are captured when the request is sent, so the callback settles
		// with this order's values even if the fields change meanwhile.
		final float cash=plnCashBalance;
		final int num=volume;
		final float price=_currPrice;
		DataCallBackListener dataCallBackListener = new DataCallBackListener() {
			@Override
			public void dataCallBack(Object result) {
				if(result!=null){
					String str = (String) result;
					try {
						JSONObject object = new JSONObject(str);
						if (object.getInt("errorCode") == 0) {
							Toast.makeText(PostionAdjustTradeAvtivity.this, R.string.position_trade_success, Toast.LENGTH_SHORT).show();
							Intent intent =new Intent();
							// New balance is cash minus price times signed volume: buying 300 at
							// 12.5 from 10000 leaves 6250, and selling 500 (num -500) adds 6250.
							plnCashBalance=cash-price*num;
							Logger.w("black", plnCashBalance + "<<<<资产>>>>");
							intent.putExtra("plnCashBalance",plnCashBalance);
							setResult(1000, intent);	 							
							finish();
						}else if (object.getInt("errorCode") == -999) {
							Intent intent = new Intent();
							intent.setClass(PostionAdjustTradeAvtivity.this,LoginActivity.class);
							intent.putExtra("isFinish", true);
							startActivity(intent);
						} else {
							// Other error codes show the server's message only when it is
							// non-empty.
							if (!"".equals(object.getString("errorMessage"))) {
							    Toast.makeText(PostionAdjustTradeAvtivity.this,object.getString("errorMessage"),Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else{
					// A null reply shows the generic failure message.
					Toast.makeText(PostionAdjustTradeAvtivity.this, R.string.position_trade_fail, Toast.LENGTH_SHORT).show();
				}
				// Runs after every branch, including a JSON parse failure, so the dialog from
				// onClick always closes.
				dismissLoadingDialog();
			}
		};
		AsyncTaskMethodUtil.getInstances(PostionAdjustTradeAvtivity.this).setRebalance(PostionAdjustTradeAvtivity.this, requestparms, dataCallBackListener);			
	}
	
}
