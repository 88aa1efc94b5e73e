/*
 * Lets the user enter holdings and an optional cash amount, then submits them to the server as a
 * new plan. Securities are picked from an autocomplete field driven by the KeyboardUtil custom
 * keyboard while the system keyboard is kept off that field; each pick adds a PlanDetail to
 * stockListData. The save button passes a one-second click guard, then checkValue, then
 * saveRevival, which posts the cash amount and createJson's holdings text. The callback restores
 * the save button and, on success, opens ReleaseDetailActivity with the returned plan id and
 * closes this screen.
 */
package com.velnorel.win9008.activity.release;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.adapter.StockReleaseListAdapter;
import com.velnorel.win9008.adapter.TradeSecCursorAdpter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.entity.PlanDetail;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.KeyboardUtil;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类作用描述 发布持仓
 */
public class StockReleaseActivity extends BaseFragmentActivity implements View.OnClickListener {
	private Context mActivity;

	private LinearLayout imgBack;
	private ProgressBar mLoadProgressBar;
	private TextView tvTitle, tvSave;

	private TradeSecCursorAdpter addSecCursorAdpter;
	private AutoCompleteTextView portfolioForecastTxt;

	/**
	 * Holdings shown in the list, newest first; entries start with quantity and price "0", which
	 * checkValue rejects until they are changed.
	 */
	public List<PlanDetail> stockListData = new ArrayList<PlanDetail>();

	/**
	 * Allowed range for the cash amount, read once in onCreate from local preferences; a negative
	 * value in either one blocks every save.
	 */
	private float revivalMinCash, revivalMaxCash;
	private EditText et_asset; // 总金额
	
	private StockReleaseListAdapter stockReleaseListAdapter;
	private ListView stockListView;
	private RelativeLayout rl_diagnose_submit;
	
	private KeyboardUtil keyBoard = null;

	private SharePreferenceUtil sharePreferenceUtil = null;

	
	/**
	 * Time of the last accepted save click, used by the one-second guard in onClick.
	 */
	private long clickTime;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_release_activity);
		sharePreferenceUtil = new SharePreferenceUtil(this, "win9008LocalCache");
		revivalMinCash = sharePreferenceUtil.getRevivalMinCashBalance();
		revivalMaxCash = sharePreferenceUtil.getRevivalMaxCashBalance();
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mActivity = this;
		imgBack = (LinearLayout) findViewById(R.id.win_left_icon);
		mLoadProgressBar = (ProgressBar) findViewById(R.id.win_right_loading);
		tvTitle = (TextView) findViewById(R.id.win_title);
		tvSave = (TextView) findViewById(R.id.right_title);
		portfolioForecastTxt = (AutoCompleteTextView) findViewById(R.id.portfolioForecastTxt);
		stockListView=(ListView)findViewById(R.id.lv_stock);
		et_asset = (EditText) findViewById(R.id.et_asset);
		stockReleaseListAdapter=new StockReleaseListAdapter(this, mActivity);
		stockListView.setAdapter(stockReleaseListAdapter);
		rl_diagnose_submit = (RelativeLayout)findViewById(R.id.rl_diagnose_submit);

		// 自定义键盘
		keyBoard = new KeyboardUtil(this, mActivity, portfolioForecastTxt);
		// 自动匹配查询
		if (Build.VERSION.SDK_INT <= 10) {
			// On API level 10 or lower, TYPE_NULL stops the system keyboard for this field.
			portfolioForecastTxt.setInputType(InputType.TYPE_NULL);
		} else {
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// setShowSoftInputOnFocus is called through reflection; any failure is only printed
			// and setup continues.
			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(portfolioForecastTxt, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Suggestions appear after one typed character.
		portfolioForecastTxt.setThreshold(1);
		addSecCursorAdpter = new TradeSecCursorAdpter(mActivity, null, 2);
		portfolioForecastTxt.setAdapter(addSecCursorAdpter);
		portfolioForecastTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The field's text after a pick is taken as the symbol, then cleared so the next
				// search starts empty; a symbol already in stockListData is not added again.
				String symbol = portfolioForecastTxt.getText().toString();
				portfolioForecastTxt.setText("");
				if(!isSymbalExists(symbol)){
					SecurityDB secDb = new SecurityDB(mActivity);
					// The picked symbol is looked up in SecurityDB, and the result's name and id
					// fill the new entry.
					Security sec = secDb.getSecBySymbol(symbol);
					PlanDetail planDetail = new PlanDetail();
					planDetail.setSymbol(sec.getSymbol());
					planDetail.setDisplayName(sec.getName());
					planDetail.setQuantity("0");
					planDetail.setPrice("0");
					planDetail.setId(sec.getId().toString());
					// New entries go to the top of the list with zero quantity and price.
					stockListData.add(0,planDetail);
					stockReleaseListAdapter.notifyDataSetChanged();
				}
				keyBoard.hideKeyboard();
			}
		});

		portfolioForecastTxt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the search field brings up the custom keyboard and hides any system
				// keyboard opened for the amount field; returning false lets the field still
				// handle the touch.
				keyBoard.showKeyboard();
				InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_asset.getWindowToken(), 0);
				return false;
			}
		});

		et_asset.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The amount field uses the system keyboard, so the custom one is hidden first.
				keyBoard.hideKeyboard();
				return false;
			}
		});
		
		// Opens the system keyboard for the amount field 500 ms after setup.
		Handler mHandelr = new Handler();
		mHandelr.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(et_asset, 0);
			}
		}, 500);
	}
	
	/**
	 * Linear scan comparing symbols; each entry's symbol must be non-null.
	 */
	private Boolean isSymbalExists(String symbol){
		for (int i = 0; i < stockListData.size(); i++) {
			if(stockListData.get(i).getSymbol().equals(symbol)){
				return true;
			}
		}
		return false;
	}

	
	public void hideKeyBoard(){
		if (keyBoard!=null) {
			keyBoard.hideKeyboard();
		}
	}

	@Override
	protected void initEvents() {
		imgBack.setOnClickListener(this);
		tvSave.setOnClickListener(this);
		rl_diagnose_submit.setOnClickListener(this);
		tvTitle.setText(R.string.release_stock_portfio);
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.right_title:
	        // Accepts a click only if more than 1000 ms passed since the last accepted one; with
	        // clickTime still 0 the first click passes. The save button is swapped for the spinner
	        // until execute or the server callback restores it.
	        if(System.currentTimeMillis()-clickTime>1000){
	            clickTime = System.currentTimeMillis();
	           mLoadProgressBar.setVisibility(View.VISIBLE);
	            tvSave.setVisibility(View.GONE);
	            execute();
	        }else{
	        	 Toast.makeText(getApplicationContext(), "亲，不能点那么快哟", Toast.LENGTH_SHORT).show();
	        }
	        break;
		}
	}

	private void execute() {
		if (!checkValue()) {
			// Validation failed, so the save button comes back at once; otherwise the server
			// callback restores it.
			mLoadProgressBar.setVisibility(View.GONE);
			tvSave.setVisibility(View.VISIBLE);
		} else {
			saveRevival();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press closes the custom keyboard when it reports visibility 0 and is
		// consumed; otherwise default back handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && keyBoard != null) {
			if (keyBoard.getKeyboardVisibility() == 0) {
				hideKeyBoard();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean checkValue() {
		if (revivalMaxCash < 0 || revivalMinCash < 0) {
			Toast.makeText(this, "系统数据异常", Toast.LENGTH_LONG).show();
			return false;
		}

		// An empty amount skips the range check and is later sent as 0.0. Unparseable text becomes
		// -1, which is below any minimum that passed the check above; for a range of 1000 to
		// 50000, 800 fails and 2000 passes.
		if (!TextUtils.isEmpty(et_asset.getText().toString())) {
			double money;
			try {
				money = Double.parseDouble(et_asset.getText().toString());
			} catch (NumberFormatException e) {
				money = -1;
			}
			if (money < revivalMinCash || money > revivalMaxCash) {
				Toast.makeText(this,
						"解套金额必须在" + revivalMinCash + "~" + revivalMaxCash + "之间",
						Toast.LENGTH_LONG).show();
				return false;
			}
		}

		// Each holding needs a positive quantity and price; the first failing row stops the check
		// with a single toast.
		for (int i = 0; i < stockListData.size(); i++) {
			if (stockListData.get(i).getQuantity() == null
					|| Float.parseFloat(stockListData.get(i).getQuantity()) <= 0) {
				Toast.makeText(this, "股数不能为0", Toast.LENGTH_SHORT).show();
				return false;
			} else if (stockListData.get(i).getPrice() == null
					|| Float.parseFloat(stockListData.get(i).getPrice()) <= 0) {
				Toast.makeText(this, "成本价不能为0", Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		return true;
	}

	/**
	 * Concatenates the holdings with single-quoted symbols and bare keys; two entries give
	 * [{symbol:'600000',quantity:100,avgCost:10.5},{symbol:'000001',quantity:200,avgCost:8}], and
	 * an empty list gives [].
	 */
	private String createJson() {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int i = 0; i < stockListData.size(); i++) {
			PlanDetail stock = stockListData.get(i);
			sb.append("{symbol:'" + stock.getSymbol() + "',quantity:"+ stock.getQuantity()
					+ ",avgCost:" + stock.getPrice() + "}");
			if (i != stockListData.size() - 1) {
				sb.append(",");
			}
		}
		sb.append("]");

		String json = sb.toString();
		Logger.w("black", "<<<json>>" + json);
		return json;

	}

	private void saveRevival() {
		showLoadingDialog("正在解套...");
		showDialogLoading();

		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		
		// An empty amount sends 0.0; otherwise the parsed value goes out in Java's double text
		// form, so 5000 becomes 5000.0.
		double plnCashBalance = 0;
		if (!TextUtils.isEmpty(et_asset.getText().toString())) {
			plnCashBalance = Double.parseDouble(et_asset.getText().toString());
		}
		requestparms.add(new BasicNameValuePair("plnCashBalance",""+plnCashBalance));
		requestparms.add(new BasicNameValuePair("assetJson", createJson()));

		AsyncTaskMethodUtil.DataCallBackListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackListener() {

			@Override
			public void dataCallBack(Object result) {
				// The save button is restored before parsing, so every outcome allows another
				// attempt.
				mLoadProgressBar.setVisibility(View.GONE);
				tvSave.setVisibility(View.VISIBLE);
				if (result != null) {
					try {
						JSONObject object = new JSONObject("" + result);
						// errorCode 0 means the plan was created: its plnId goes as a string to
						// ReleaseDetailActivity and this screen closes. -999 opens login with
						// isFinish and the go-back flag set, leaving this screen open. Any other
						// code shows the server's message if it is non-empty.
						int code = object.getInt("errorCode");
						if (code == 0) {
							int plnId =object.getJSONObject("object").getInt("plnId");
							Intent intent = new Intent();
							intent.putExtra("plnId", ""+plnId);
							intent.setClass(StockReleaseActivity.this, ReleaseDetailActivity.class);
							startActivity(intent);
							finish();
						} else if (code == -999) {
							Intent intent = new Intent();
							intent.setClass(StockReleaseActivity.this, LoginActivity.class);
							intent.putExtra("isFinish", true);
							sharePreferenceUtil.setGoBack(true);
							startActivity(intent);
						} else {
							String errorMessage = object.getString("errorMessage");
							if(errorMessage!=null&&!"".equals(errorMessage)){
								Toast.makeText(StockReleaseActivity.this,errorMessage , Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						// A malformed response shows the same generic failure toast as a null
						// result.
						e.printStackTrace();
						Toast.makeText(StockReleaseActivity.this,
								"获取数据失败", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(StockReleaseActivity.this,
							"获取数据失败", Toast.LENGTH_LONG).show();
				}
				// Reached on each handled path, including the JSON error, so the loading dialog
				// closes.
				dismissLoadingDialog();
			}
		};
		AsyncTaskMethodUtil.getInstances(this).saveRevival(this, requestparms, dataCallBackListener);
	}
}
