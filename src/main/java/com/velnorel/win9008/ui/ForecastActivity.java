/*
 * Builds a list of securities for a portfolio forecast, loads the rebalancing styles from the
 * server, and submits both to get a forecast result. The list is loaded from ForecastDB in
 * onCreate and shared by reference with ForecastListAdapter. It grows when a suggestion is picked
 * in the symbol field, and each new entry is also saved to ForecastDB. GetRblTypeList fills
 * rblTypeList and the spinner adapter, and submission waits until that adapter exists.
 * ForecastSubmitTask then posts the list, the cash field, number and the style at selectIndex, and
 * a successful reply is passed as raw text to ForecastResultActivity.
 */
package com.velnorel.win9008.ui;

import com.velnorel.win9008.activity.information.CustomWebViewActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.TradeSecCursorAdpter;
import com.velnorel.win9008.adapter.ForecastListAdapter;
import com.velnorel.win9008.adapter.RblTypeSelectedAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.dao.ForecastDB;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.entity.PlanDetail;
import com.velnorel.win9008.entity.Rebalancer;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.KeyboardUtil;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.view.AdvancedSettingDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ForecastActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private LinearLayout forecastSubmitBtn;
	private EditText cashBalanceTxt;
	// 轮动方式
	private Spinner rblTypeSelected;
	private ListView forecastListView;
	private BaseAdapter forecastListAdapter;
	private ForecastDB forecastDB;
	/**
	 * The adapter displays this same list object, so the code changes it in place and then calls
	 * notifyDataSetChanged. Entries go in at index 0, which puts the newest or most recently
	 * picked symbol first.
	 */
	private List<PlanDetail> forecastListData;

	private LinearLayout mLy_goback;

	private AutoCompleteTextView portfolioForecastTxt;
	private KeyboardView keyboardView;
	private KeyboardUtil keyboard = null;

	/**
	 * Stays null until GetRblTypeList succeeds; the spinner touch handler and the submit button
	 * both treat null as a signal to fetch the styles again.
	 */
	private RblTypeSelectedAdapter rblTypeSelectedAdapter = null;
	private ArrayList<Rebalancer> rblTypeList;
	/**
	 * Position of the chosen style in rblTypeList, set by SpinnerSelectedListener and read by both
	 * tasks for the style code and the display name.
	 */
	private int selectIndex = 0;
	private TextView tv_set;
	private Button btn_help;

	public String number = "0";// 有效持仓数
	private SharePreferenceUtil share;
	private TradeSecCursorAdpter addSecCursorAdpter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forecast_fragment);
		share = new SharePreferenceUtil(this, "win9008LocalCache");

		mLoadingDialog = new FlippingLoadingDialog(this,
				getString(R.string.request_server_label));
		forecastDB = new ForecastDB(this);
		// If loading the saved list throws, forecastListData stays null and initViews replaces it
		// with an empty list, so this load has to run before initViews.
		try {
			forecastListData = forecastDB.getSecList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		initViews();
		initEvents();
		// Styles are requested at start; if this request fails, touching the spinner or pressing
		// submit fetches them again.
		new GetRblTypeList().execute();
	}

	@Override
	protected void initViews() {

		mLy_goback = (LinearLayout) findViewById(R.id.ly_goback);
		cashBalanceTxt = (EditText) findViewById(R.id.cashBalanceTxt);
		rblTypeSelected = (Spinner) findViewById(R.id.rblTypeSelected);
		btn_help = (Button) findViewById(R.id.btn_help);
		tv_set = (TextView) findViewById(R.id.tv_set);
		rblTypeSelected
				.setOnItemSelectedListener(new SpinnerSelectedListener());
		rblTypeSelected.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Until styles are loaded, a touch starts a new fetch and returns true to consume
				// the event, so the empty spinner does not open.
				if (rblTypeSelectedAdapter == null) {
					new GetRblTypeList().execute();
					return true;
				}

				return false;
			}
		});
		forecastSubmitBtn = (LinearLayout) findViewById(R.id.forecastSubmitBtn);
		forecastSubmitBtn.setOnClickListener(this);
		forecastListView = (ListView) findViewById(R.id.forecastListView);
		if (forecastListData == null) {
			forecastListData = new ArrayList<PlanDetail>();
		}
		forecastListAdapter = new ForecastListAdapter(ForecastActivity.this,
				forecastListData);
		forecastListView.setAdapter(forecastListAdapter);

		keyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
		portfolioForecastTxt = (AutoCompleteTextView) findViewById(R.id.portfolioForecastTxt);

		// Keeps the system soft keyboard off the symbol field so that the KeyboardUtil keyboard is
		// used. On API 10 and below it clears the input type; otherwise it hides soft input for
		// the window and calls setShowSoftInputOnFocus(false) through reflection, and any failure
		// there is only printed.
		if (Build.VERSION.SDK_INT <= 10) {
			portfolioForecastTxt.setInputType(InputType.TYPE_NULL);
		} else {
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", new Class[] { boolean.class });
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(portfolioForecastTxt, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		portfolioForecastTxt.setThreshold(1);
		addSecCursorAdpter = new TradeSecCursorAdpter(ForecastActivity.this,
				null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		portfolioForecastTxt.setAdapter(addSecCursorAdpter);
		keyboard = new KeyboardUtil(this, ForecastActivity.this,
				portfolioForecastTxt);
		portfolioForecastTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A pick is refused once the list holds the preference maximum; with a maximum of
				// 10, a pick at size 10 only shows the toast.
				if (forecastListData.size() >= share.getMaxPortfolioSize()) {
					Toast.makeText(getApplicationContext(),
							"最多能输入" + share.getMaxPortfolioSize() + "只股票",
							Toast.LENGTH_LONG).show();
				} else {
					// At this point the field holds the picked suggestion, which is used as the
					// symbol key, and the field is then cleared for the next entry.
					String symbol = portfolioForecastTxt.getText().toString();
					portfolioForecastTxt.setText("");
					// isSymbalExists also moves an existing entry to the front, so the else branch
					// only refreshes the list and scrolls to row 0.
					if (!isSymbalExists(symbol)) {
						SecurityDB secDb = new SecurityDB(ForecastActivity.this);
						Security sec = secDb.getSecBySymbol(symbol);

						// A new entry starts with quantity "0" and is shown first, then written to
						// ForecastDB; if the write fails, the error is printed and the entry stays
						// in the list.
						PlanDetail planDetail = new PlanDetail();
						planDetail.setSymbol(sec.getSymbol());
						planDetail.setDisplayName(sec.getName());
						planDetail.setQuantity("0");
						planDetail.setId(sec.getId().toString());
						forecastListData.add(0, planDetail);
						forecastListAdapter.notifyDataSetChanged();
						try {
							forecastDB.addSec(planDetail);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						forecastListAdapter.notifyDataSetChanged();
						forecastListView.setSelection(0);
					}
					keyboard.hideKeyboard();
				}
			}
		});
		// Each touch shows the app keyboard and hides any system soft input through the cash
		// field's window token, which belongs to the same window. Returning false lets the field
		// handle the touch as usual.
		portfolioForecastTxt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keyboard.showKeyboard();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						ForecastActivity.this.cashBalanceTxt.getWindowToken(),
						0);
				return false;
			}
		});
	}

	@Override
	protected void initEvents() {

		mLy_goback.setOnClickListener(this);
		btn_help.setOnClickListener(this);
		tv_set.setOnClickListener(this);
	}

	/**
	 * Scans the list for the symbol, and on a match moves that entry to index 0 before returning
	 * true; for example, [A,B,C] with B becomes [B,A,C].
	 */
	private Boolean isSymbalExists(String symbol) {
		if (forecastListData != null) {

			for (int i = 0; i < forecastListData.size(); i++) {
				if (forecastListData.get(i).getSymbol().equals(symbol)) {
					PlanDetail planDetail = forecastListData.get(i);
					forecastListData.remove(i);
					forecastListData.add(0, planDetail);
					return true;
				}
			}
			return false;
		} else {
			// 如果为空。则直接返回false
			return false;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_set:
			final AdvancedSettingDialog dialog = new AdvancedSettingDialog(this, number);
			// The confirmed choice becomes the number sent with the forecast.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					number = dialog.getNumber();
				}
			});
			dialog.show();
			break;
		case R.id.btn_help:
			Intent intent = new Intent(ForecastActivity.this,
					CustomWebViewActivity.class);
			intent.putExtra("title", getString(R.string.plan_faq_label));
			intent.putExtra("url", share.getInvestmentstyleFaq());
			intent.putExtra("gone", "gone");
			startActivity(intent);
			break;
		case R.id.ly_goback:
			finish();
			break;
		case R.id.forecastSubmitBtn:
			// The list size must lie between the preference minimum and maximum. The check size <=
			// min - 1 is the same as size < min; for example, with a minimum of 3, a size of 2
			// shows the toast.
			if (forecastListData.size() > share.getMaxPortfolioSize()) {

				Toast.makeText(getApplicationContext(),
						"最多输入" + share.getMaxPortfolioSize() + "只股票",
						Toast.LENGTH_SHORT).show();
			} else if (forecastListData.size() <= share.getMinPortfolioSize() - 1) {
				Toast.makeText(getApplicationContext(),
						"至少输入" + share.getMinPortfolioSize() + "只股票",
						Toast.LENGTH_SHORT).show();
			} else if (rblTypeSelectedAdapter == null) {
				// Without loaded styles rblTypeList cannot be indexed, so this press refetches the
				// styles instead of submitting, and the user has to press again.
				new GetRblTypeList().execute();
			} else {
				// An empty or unparsable cash field becomes "0" before the task runs, because
				// doInBackground passes this text to Float.parseFloat.
				try {
					Float.parseFloat(cashBalanceTxt.getText().toString());
				} catch (NumberFormatException e) {
					cashBalanceTxt.setText("0");
				}
				ForecastSubmitTask forecastSubmitTask = new ForecastSubmitTask();
				forecastSubmitTask.execute();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 提交锁股票
	 * 
	 * 
	 */
	public class ForecastSubmitTask extends AsyncTask<String, String, String> {

		// 后台操作，网络请求后台数据
		protected String doInBackground(String... args) {

			final String reqUrl = new StringBuilder(AppConfig.SERVER_HOST)
					.append("portfolio-check!checkPortfolio.do").toString();
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// Each entry becomes a map of symbol and quantity, which fastjson serialises into a
			// JSON array; an empty list leaves assetJson as an empty string.
			String assetJson = "";
			if (forecastListData.size() > 0) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < forecastListData.size(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("symbol", forecastListData.get(i).getSymbol());
					map.put("quantity", forecastListData.get(i).getQuantity());
					list.add(map);
				}
				assetJson = JSONArray.toJSONString(list);
			}
			// Cash is entered in units of ten thousand: the text is multiplied by 10000 and
			// formatted with one decimal in Locale.US, which uses a dot as separator, so "12.5"
			// becomes "125000.0".
			params.add(new BasicNameValuePair("initCashBalance", String.format(Locale.US, "%.1f",
					Float.parseFloat(cashBalanceTxt.getText().toString())
					* 10000)));
			// number starts at "0" and takes the value confirmed in AdvancedSettingDialog.
			params.add(new BasicNameValuePair("effectivePortfolioSize", number));
			params.add(new BasicNameValuePair("assetJson", assetJson));
			params.add(new BasicNameValuePair("rblTypeCode", rblTypeList.get(
					selectIndex).getRblTypeCode()));
			// http请求
			String returnData = null;
			// On AppException the trace is printed and null is returned, and onPostExecute hands
			// that null to HttpClientHelper.jsonUtils.
			try {
				returnData = HttpClientHelper.getDataFromServer(
						ForecastActivity.this, reqUrl, params);
				Logger.w("优化结果：", returnData);

			} catch (AppException e) {

				e.printStackTrace();
			}
			return returnData;
		}

		@Override
		protected void onPostExecute(String data) {

			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}

			// The result screen opens only when jsonUtils returns a non-null value, and it
			// receives the raw reply string rather than jsonData.
			String jsonData = HttpClientHelper.jsonUtils(
					ForecastActivity.this, data);

			if (jsonData != null) {
				// 跳转到优化结果页面
				Intent i = new Intent(ForecastActivity.this,
						ForecastResultActivity.class);
				i.putExtra("forecastResult", data);
				i.putExtra("rblType", rblTypeList.get(selectIndex)
						.getRblDisplayName());
				// A blank or whitespace-only cash field is passed on as "0", so the result and
				// plan screens still receive a value.
				if (cashBalanceTxt.getText() != null
						&& !cashBalanceTxt.getText().toString().trim().equals("")) {
					i.putExtra("cash", cashBalanceTxt.getText().toString());
				} else {
					i.putExtra("cash", "0");
				}

				ForecastActivity.this.startActivity(i);
			}
		}

		@Override
		protected void onPreExecute() {
			// 提示 加载
			mLoadingDialog.setText(ForecastActivity.this
					.getString(R.string.request_server_label));
			mLoadingDialog.show();
		}
	}

	/**
	 * 投资风格列表
	 * 
	 */
	public class GetRblTypeList extends AsyncTask<String, Void, Integer> {

		/**
		 * Parses the reply's "object" array into a new rblTypeList, copying each style's name, id,
		 * code and its investment and portfolio limits as strings. It returns 1 on success and
		 * null when the request or JSON parsing fails, so the UI thread can choose between binding
		 * the list and showing an error toast.
		 */
		protected Integer doInBackground(String... args) {

			final String reqUrl = new StringBuilder(AppConfig.SERVER_HOST)
					.append("investment-plan!getRebalancerList.do").toString();

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// http请求
			String returnData = null;
			JSONObject jsonObject = null;
			Integer returnState = null;
			try {

				returnData = HttpClientHelper.getDataFromServer(
						ForecastActivity.this, reqUrl, params);
				jsonObject = new JSONObject(returnData);
				Logger.w("投资风格：", returnData);
				// 解析服务器返回的JSON数据
				org.json.JSONArray objectArr = jsonObject.getJSONArray("object");

				rblTypeList = new ArrayList<Rebalancer>();
				for (int i = 0; i < objectArr.length(); i++) {

					JSONObject item = objectArr.getJSONObject(i);

					// 轮动信息
					Rebalancer rbl = new Rebalancer();

					rbl.setRblDisplayName(item.getString("rblDisplayName"));
					rbl.setId(item.getString("rblId"));
					rbl.setRblTypeCode(item.getString("rblTypeCode"));
					rbl.setRblMaxInvestmentAmt(item
							.getString("rblMaxInvestmentAmt"));
					rbl.setRblMaxPortfolioSize(item
							.getString("rblMaxPortfolioSize"));
					rbl.setRblMinInvestmentAmt(item
							.getString("rblMinInvestmentAmt"));
					rbl.setRblMinPortfolioSize(item
							.getString("rblMinPortfolioSize"));
					rblTypeList.add(rbl);

				}
				returnState = 1;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (AppException e) {
				e.printStackTrace();
			}
			return returnState;
		}

		@Override
		protected void onPostExecute(Integer data) {

			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}

			// Null covers both kinds of failure. On success a new adapter is built over the new
			// list, which makes rblTypeSelectedAdapter non-null and allows submission.
			if (data != null) {

				rblTypeSelectedAdapter = new RblTypeSelectedAdapter(
						ForecastActivity.this, rblTypeList);
				rblTypeSelected.setAdapter(rblTypeSelectedAdapter);
			} else {
				Toast.makeText(ForecastActivity.this,
						getString(R.string.connect_server_error),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			// 提示 加载
			mLoadingDialog.show();

		}

	}

	/**
	 * Records only the position. When nothing is selected, selectIndex keeps its previous value,
	 * which starts at 0.
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			selectIndex = arg2;
			return;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			return;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first press of back closes the app keyboard if its view is visible and otherwise
		// finishes the activity; either way the key is consumed. Repeats and other keys return
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (keyboardView.getVisibility() == View.VISIBLE) {
				keyboard.hideKeyboard();
			} else
				finish();
			return true;
		}
		return false;
	}

}
