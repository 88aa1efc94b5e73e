/*
 * Builds the security list for a new plan and either sends it for a trial rebalance or hands it to
 * CreatePlanTask-style creation through CreateMotifTask. One shared list, secListData, is filled
 * from intent extras, from ForecastDB, from the auto-complete field, from the import fragment and
 * from plan ids fetched from the server; the list adapter renders that same list after
 * notifyDataSetChanged. The rebalancer types come from the server in GetRblTypeList, and checkForm
 * cannot pass until that call has filled the spinner. onCreate runs initViews, initEvents and
 * initData in that order, because the listeners and initData rely on views and the adapter that
 * initViews creates.
 */
package com.velnorel.win9008.ui;

import android.app.AlertDialog;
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
import android.view.inputmethod.EditorInfo;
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

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.AddSecCursorAdpter;
import com.velnorel.win9008.adapter.CreatePlanSecListAdapter;
import com.velnorel.win9008.adapter.RblTypeSelectedAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.CustomApplication;
import com.velnorel.win9008.dao.ForecastDB;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.entity.PlanDetail;
import com.velnorel.win9008.entity.Rebalancer;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.task.CreateMotifTask;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.KeyboardUtil;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.view.AdvancedSettingDialog;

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

/**
 * Uses one custom keyboard for the symbol field and the system keyboard for the cash field, hiding
 * whichever one is not in use.
 */
public class CreatePlanActivity extends BasePlanActivity implements
		View.OnClickListener {
	/** 可选证券列表 */
	private List<Security> dataList = null;
	/** 返回按钮 */
	private LinearLayout backBtn;
	/** 导入证券 */
	private LinearLayout importSecBtn;
	/** 添加证券 */
	private AutoCompleteTextView addSecTxt;
	/** 创建按钮 */
	private LinearLayout createBtnBox;
	/** 演练按钮 */
	private LinearLayout testBtnBox;
	/** 引导页 */
	private LinearLayout ll_guide;
	/** 常见问题 */
	private Button faqBtn;
	private Button btn_help;
	/** 证券列表适配器 */
	private BaseAdapter seclistAdapter;
	/** 证券列表控件 */
	private ListView createRblAssetsListView;
	/** setting */
	private TextView tv_set;
	/**
	 * Stays null until GetRblTypeList succeeds; the spinner's touch listener uses that null to
	 * start another fetch.
	 */
	private BaseAdapter rblTypeSelectedAdapter;
	/** 持仓组合数据 */
	private List<PlanDetail> secListData;
	private Spinner rblTypeSelected;
	/** 组合实体 */
	private PlanDetail planDetail;
	private AddSecCursorAdpter addSecCursorAdpter;
	private EditText cashBalanceTxt;
	/**
	 * Filled on the background thread of GetRblTypeList and read in its onPostExecute.
	 */
	private List<Rebalancer> rblTypeList;
	// 自定义键盘
	private KeyboardUtil keyboard = null;
	private KeyboardView keyboardView;
	/**
	 * Set from the spinner when create is pressed and read again by the "以后再说" button of the
	 * small-list dialog.
	 */
	private String rblTypeCode;
	/**
	 * Display name from the intent; when not null, initData loads the ForecastDB list, and
	 * GetRblTypeList preselects the spinner item whose name matches it ignoring case.
	 */
	private String rblType = "";
	public String number = "0";
	private ImportSecFragment importSecFragment;
	private String cash;
	/**
	 * Cash entry times 10000, for example "1.5" becomes 15000.0; set in the create branch of
	 * onClick and passed to CreateMotifTask.
	 */
	private float plnCashBalance = 0.0f;
	private ForecastDB forecastDB;
	private SharePreferenceUtil share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_plan);
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		secListData = new ArrayList<PlanDetail>();
		forecastDB=new ForecastDB(this);
		initViews();
		initEvents();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		// The cash text is only put into the field when rblType is present.
		cash = intent.getStringExtra("cash");
		rblType = intent.getStringExtra("rblType");
		if (rblType != null) {
			cashBalanceTxt.setText(cash);
			// Copies name, symbol and quantity into new PlanDetail objects; only entries from this
			// branch carry a quantity, which TestTask later sends.
			List<PlanDetail> plans=forecastDB.getSecList();
			for (int i = 0; i < plans.size(); i++) {
				planDetail = new PlanDetail();
				planDetail.setDisplayName(plans.get(i).getDisplayName());
				planDetail.setSymbol(plans.get(i).getSymbol());
				planDetail.setQuantity(plans.get(i).getQuantity());
				secListData.add(planDetail);
			}
		}
		// Appended after the ForecastDB entries with no duplicate check, so the same symbol can
		// appear twice here.
		dataList = (List<Security>) intent.getSerializableExtra("secListData");
		if (dataList != null && dataList.size() > 0) {
			for (int i = 0; i < dataList.size(); i++) {
				planDetail = new PlanDetail();
				planDetail.setDisplayName(dataList.get(i).getName());
				planDetail.setSymbol(dataList.get(i).getSymbol());
				secListData.add(planDetail);
			}

		}

	}

	@Override
	protected void initViews() {
		createBtnBox = (LinearLayout) findViewById(R.id.createBtnBox);
		ll_guide = (LinearLayout) findViewById(R.id.ll_guide);

		// The guide overlay stays visible while the application-wide flag is set; tapping it
		// clears the flag in onClick.
		if (((CustomApplication) getApplication()).isFirstRunCreatPlan) {
			ll_guide.setVisibility(View.VISIBLE);
		}
		testBtnBox = (LinearLayout) findViewById(R.id.testBtnBox);
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		faqBtn = (Button) findViewById(R.id.faqBtn);
		btn_help = (Button) findViewById(R.id.btn_help);
		tv_set = (TextView) findViewById(R.id.tv_set);

		cashBalanceTxt = (EditText) findViewById(R.id.cashBalanceTxt);
		cashBalanceTxt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Touching the cash field hides the custom keyboard so the two keyboards never show
		// together; returning false lets the EditText still take focus and place the cursor.
		cashBalanceTxt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (keyboardView.getVisibility() == View.VISIBLE) {
					keyboard.hideKeyboard();
				}
				return false;
			}
		});
		// 证券列表
		createRblAssetsListView = (ListView) findViewById(R.id.createRblAssetsList);
		seclistAdapter = new CreatePlanSecListAdapter(this, secListData);
		createRblAssetsListView.setAdapter(seclistAdapter);

		// 创建键盘
		keyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
		// 组合推荐组合类型列表
		rblTypeSelected = (Spinner) findViewById(R.id.rblTypeSelected);
		// While the type list is not loaded, a touch starts another fetch and returns true so the
		// empty dropdown does not open.
		rblTypeSelected.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (rblTypeSelectedAdapter == null) {
					new GetRblTypeList().execute();
					return true;
				}
				return false;
			}
		});
		// 组合添加证券布局
		importSecBtn = (LinearLayout) findViewById(R.id.importSecBtn);
		// 添加证券
		addSecTxt = (AutoCompleteTextView) findViewById(R.id.addSecTxt);
		keyboard = new KeyboardUtil(CreatePlanActivity.this,
				CreatePlanActivity.this, addSecTxt);
		// On API 10 and below TYPE_NULL keeps the system keyboard away; on later versions the
		// window hides the soft input and setShowSoftInputOnFocus(false) is called by reflection,
		// and if that call fails the error is only printed.
		if (Build.VERSION.SDK_INT <= 10) {
			addSecTxt.setInputType(InputType.TYPE_NULL);
		} else {

			this.getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// 禁止系统软键盘，改用自定义键盘
			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(addSecTxt, false);

			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		// Suggestions start after the first typed character.
		addSecTxt.setThreshold(1);
		// Starts with no cursor; the adapter supplies rows as the user types.
		addSecCursorAdpter = new AddSecCursorAdpter(this, null,
				CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		addSecTxt.setAdapter(addSecCursorAdpter);
		// 获取导入证券页面
		importSecFragment = (ImportSecFragment) getSupportFragmentManager()
				.findFragmentById(R.id.importSecFragment);
		// The import fragment begins hidden; importSecBtn shows it and the back key hides it
		// again.
		getSupportFragmentManager().beginTransaction()
				.hide(importSecFragment).commit();
		// 请求网络
		new GetRblTypeList().execute();
	}

	/**
	 * Returns whether the symbol is already listed and, as a side effect, moves the first match to
	 * the front: [A,B,C] with "C" becomes [C,A,B] and returns true. Callers must refresh the
	 * adapter afterwards.
	 */
	private Boolean isSymbalExists(String symbol) {
		for (int i = 0; i < this.secListData.size(); i++) {
			if (this.secListData.get(i).getSymbol().equals(symbol)) {
				// 如果输入的股票和自选股已有的股票重复就把输入的股票调到前面
				PlanDetail planDetail = this.secListData.get(i);
				this.secListData.remove(i);
				this.secListData.add(0, planDetail);
				return true;
			}
		}
		return false;

	}

	@Override
	protected void initEvents() {
		createBtnBox.setOnClickListener(this);
		ll_guide.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		btn_help.setOnClickListener(this);
		// 下拉类型监听器
		rblTypeSelected.setOnItemSelectedListener(new SpinnerSelectedListener());
		// 导入证券按钮
		importSecBtn.setOnClickListener(this);
		// 演练按钮
		testBtnBox.setOnClickListener(this);
		// 常见问题
		faqBtn.setOnClickListener(this);
		tv_set.setOnClickListener(this);
		// The field's text after a suggestion is picked is taken as the symbol and the field is
		// cleared. A new symbol is looked up in SecurityDB for its name and put first; a known one
		// has already been moved first by isSymbalExists, so the list is scrolled to the top.
		addSecTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				String symbol = addSecTxt.getText().toString();
				addSecTxt.setText("");
				if (!isSymbalExists(symbol)) {
					// 如果输入的股票和自选股已有的股票不重复就把输入的股票添加到最前面
					SecurityDB secDb = new SecurityDB(CreatePlanActivity.this);
					Security sec = secDb.getSecBySymbol(symbol);
					PlanDetail planDetail = new PlanDetail();
					planDetail.setDisplayName(sec.getName());
					planDetail.setSymbol(symbol);
					secListData.add(0, planDetail);
					seclistAdapter.notifyDataSetChanged();
				} else {
					seclistAdapter.notifyDataSetChanged();
					createRblAssetsListView.setSelection(0);
				}
				keyboard.hideKeyboard();
			}
		});

		// Shows the custom keyboard and hides the system one using the cash field's window token,
		// which belongs to the same window; returning false keeps normal touch handling.
		addSecTxt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keyboard.showKeyboard();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						cashBalanceTxt.getWindowToken(), 0);
				return false;
			}
		});
	}

	// 更新添加证券列表
	@Override
	public void refreshSecList() {
		// Walks the fragment's groups and child lists side by side by index. "symbol" groups add
		// selected children that are not yet listed; isSymbalExists runs before the selection
		// check, so an already listed child moves to the front even when unselected. "rbl" groups
		// collect selected plan ids into a comma list such as "12,34".
		List<Map<String, String>> groupList = importSecFragment.getGroupList();
		String plnIds = "";
		for (int i = 0; i < groupList.size(); i++) {
			Map<String, String> map = groupList.get(i);
			List<Map<String, String>> childList = importSecFragment
					.getChildList().get(i);
			if (map.get("type").equals("symbol")) {
				for (int j = 0; j < childList.size(); j++) {
					Map<String, String> childMap = childList.get(j);
					if (!isSymbalExists(childMap.get("secSymbol").toString())) {
						if (childMap.get("isSelected").toString()
								.equals("true")) {
							PlanDetail planDetail = new PlanDetail();
							planDetail.setDisplayName(childMap.get("secName")
									.toString());
							planDetail.setSymbol(childMap.get("secSymbol")
									.toString());
							secListData.add(0, planDetail);

						}

					}

				}
			} else if (map.get("type").equals("rbl")) {
				for (int j = 0; j < childList.size(); j++) {
					if (childList.get(j).get("isSelected").equals("true")) {
						plnIds += (plnIds.equals("") ? "" : ",")
								+ childList.get(j).get("plnId");
					}
				}
			}
		}
		// With plan ids the refresh happens after the server returns their securities; otherwise
		// the list is refreshed at once.
		if (!plnIds.equals("")) {
			new GetAssetsByPlnIdsTask(plnIds).execute();
		} else {
			if (seclistAdapter != null) {
				seclistAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.faqBtn:
			Intent intent = new Intent(this, CustomWebViewActivity.class);
			intent.putExtra("title", getString(R.string.plan_faq_label));
			intent.putExtra("url", share.getPlanFaq());
			startActivity(intent);
			break;
		// Shows the import fragment with the slide animation and asks it to load its data.
		case R.id.importSecBtn: {
			getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.slide_in_left,
							R.anim.slide_out_right).show(importSecFragment)
					.commit();
			importSecFragment.loadData();
		}
			break;
		case R.id.tv_set: {
			final AdvancedSettingDialog dialog = new AdvancedSettingDialog(CreatePlanActivity.this, number);
			// The confirmed choice becomes the number sent with the plan.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					number = dialog.getNumber();
				}
			});
			dialog.show();
			break;
		}
		case R.id.btn_help:
			Intent mintent = new Intent(this, CustomWebViewActivity.class);
			mintent.putExtra("title", getString(R.string.plan_faq_label));
			mintent.putExtra("url", share.getInvestmentstyleFaq());
			mintent.putExtra("gone", "gone");
			startActivity(mintent);
			break;
		case R.id.testBtnBox: {
			try {
				// Exceptions during validation or task start are only printed.
				if (checkForm()) {
					this.test();
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			break;
		}
		case R.id.createBtnBox:
			// A residual plan count of 0 shows the limit dialog instead of validating.
			if(share.getResidualLongPlans()==0){
				showHintDialog();
			}else {
				if (checkForm()) {
					rblTypeCode = ((Rebalancer) rblTypeSelected.getSelectedItem())
							.getRblTypeCode();
					if (!cashBalanceTxt.getText().toString().trim().equals("")) {
						plnCashBalance = Float.parseFloat(cashBalanceTxt.getText()
								.toString()) * 10000;
					}
					// Fewer than 20 securities asks the user to add more first; for example 15
					// gives a message suggesting 5 more, and the dialog's negative button still
					// creates the plan.
					if (secListData != null && secListData.size() < 20) {
						showSelectSocketHintDialog(secListData.size());
					} else {
						new CreateMotifTask(this, rblTypeCode, plnCashBalance,
								secListData, null).execute();
					}
				}
			}
	

			break;
		case R.id.ll_guide: {
			((CustomApplication) getApplication()).isFirstRunCreatPlan = false;
			ll_guide.setVisibility(View.GONE);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Compares the list size with the selected type's min and max, which arrive as strings and are
	 * parsed as floats. Both bounds are inclusive: with max "30", 30 securities pass and 31 show
	 * the max toast. No selected type returns false without a toast.
	 */
	private boolean checkForm() {
		boolean valid = false;
		Rebalancer rbl = (Rebalancer) rblTypeSelected.getSelectedItem();
		if (rbl == null) {
			return false;
		}
		if (secListData.size() > Float.parseFloat(rbl.getRblMaxPortfolioSize())) {
			Toast.makeText(
					getApplicationContext(),
					getString(R.string.max_sec_count_size_notice_str)
							+ rbl.getRblMaxPortfolioSize(), Toast.LENGTH_SHORT)
					.show();
		} else if (secListData.size() < Float.parseFloat(rbl
				.getRblMinPortfolioSize())) {
			Toast.makeText(
					getApplicationContext(),
					getString(R.string.min_sec_count_size_notice_str)
							+ rbl.getRblMinPortfolioSize(), Toast.LENGTH_SHORT)
					.show();
		} else {
			valid = true;
		}

		return valid;
	}

	private void test() {

		new TestTask().execute();
	}

	/**
	 * 监听返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the custom keyboard first, then the import fragment, and finishes the
		// activity only when neither is showing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (keyboardView.getVisibility() == KeyboardView.VISIBLE) {
				keyboard.hideKeyboard();
			} else if (importSecFragment.isVisible()) {
				getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.slide_in_left,
								R.anim.slide_out_right).hide(importSecFragment)
						.commit();
			} else {
				finish();
			}
		}
		return false;
	}

	/**
	 * 显示提示框
	 */
	private void showHintDialog() {
		// Not cancelable, so the user must choose a button; the positive one opens
		// PlanListActivity without finishing this screen.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setCancelable(false);
		alertDialog.setTitle("温馨提示");
		alertDialog.setMessage("你可创建的主题数量已达到上限。\n马上去管理自建主题？");
		alertDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						Intent intent = new Intent(
								CreatePlanActivity.this,
								PlanListActivity.class);
						startActivity(intent);
					}
				});
		alertDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}
	/**
	 * 显示股票数量偏少的提示框
	 */
	private void showSelectSocketHintDialog(int number) {
		// The parameter hides the number field; it is the current list size and drives the "20 -
		// number" text.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setCancelable(false);
		alertDialog.setTitle("温馨提示");
		alertDialog.setMessage("你的关注的股票有点少，为了能更好的分散投资风险和增加胜率，建议你再输入"+(20- number)+"只股票。");
		alertDialog.setPositiveButton("马上输入",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// Only dismisses, leaving the user on this screen to add securities.
						dialog.dismiss();

					}
				});
		alertDialog.setNegativeButton("以后再说",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Uses rblTypeCode and plnCashBalance as set in onClick just before this
						// dialog was shown.
						new CreateMotifTask(CreatePlanActivity.this, rblTypeCode,
								plnCashBalance, secListData, null)
								.execute();
					}
				});
		alertDialog.show();
	}
	/**
	 * Fetches the securities of the given comma-separated plan ids and merges them into
	 * secListData.
	 */
	public class GetAssetsByPlnIdsTask extends AsyncTask<String, Void, String> {

		private String plnIds;

		public GetAssetsByPlnIdsTask(String _plnIds) {
			plnIds = _plnIds;
		}

		@Override
		protected String doInBackground(String... params) {
			String data = null;
			List<NameValuePair> params_ = new ArrayList<NameValuePair>();
			String url = AppConfig.SERVER_HOST
					+ "investment-plan!getPlanSecurities.do";
			params_.add(new BasicNameValuePair("plnIds", plnIds));
			try {
				data = HttpClientHelper.getDataFromServer(
						CreatePlanActivity.this, url, params_);
			} catch (AppException e) {

				// A failed request leaves data null, so onPostExecute only refreshes the list.
				e.printStackTrace();
			}
			return data;
		}

		protected void onPreExecute() {
			mLoadingDialog.setText(getString(R.string.request_server_label));
			mLoadingDialog.show();
		}

		@Override
		protected void onPostExecute(String data) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			try {
				if (data != null) {
					JSONObject jsonObject = new JSONObject(data);
					int errorCode = jsonObject.getInt("errorCode");
					// A non-zero errorCode adds nothing. Each new security is inserted at index 0,
					// so the array order is reversed on screen: [X,Y] ends as [Y,X,...].
					if (errorCode == 0) {
						JSONArray tmpArr = jsonObject.getJSONArray("object");
						for (int i = 0; i < tmpArr.length(); i++) {
							JSONObject obj = tmpArr.getJSONObject(i);
							if (!isSymbalExists(obj.getString("secSymbol"))) {
								PlanDetail planDetail = new PlanDetail();
								planDetail.setDisplayName(obj
										.getString("secName"));
								planDetail.setSymbol(obj
										.getString("secSymbol"));
								secListData.add(0,planDetail);

							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			seclistAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Loads the rebalancer types; doInBackground returns 1 on success and null on any caught
	 * error, which onPostExecute turns into a network toast.
	 */
	public class GetRblTypeList extends AsyncTask<String, Void, Integer> {

		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			String url = AppConfig.SERVER_HOST
					+ "investment-plan!getRebalancerList.do";
			String data;
			List<NameValuePair> params_ = new ArrayList<NameValuePair>();
			try {
				data = HttpClientHelper.getDataFromServer(
						CreatePlanActivity.this, url, params_);
				JSONObject jsonObject;
				jsonObject = new JSONObject(data);
				JSONArray objectArr = jsonObject.getJSONArray("object");
				rblTypeList = new ArrayList<Rebalancer>();
				for (int i = 0; i < objectArr.length(); i++) {
					JSONObject item = objectArr.getJSONObject(i);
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
				return 1;

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Integer data) {
			if (data != null) {
				rblTypeSelectedAdapter = new RblTypeSelectedAdapter(
						CreatePlanActivity.this, rblTypeList);
				rblTypeSelected.setAdapter(rblTypeSelectedAdapter);
				// Selects the first type whose display name matches rblType; with no match the
				// spinner keeps its default selection.
				for (int i = 0; i < rblTypeList.size(); i++) {
					if (rblTypeList.get(i).getRblDisplayName()
							.equalsIgnoreCase(rblType)) {
						rblTypeSelected.setSelection(i, true);
						break;
					}
				}
				// Gives the import fragment the selected type as its rbl, which the spinner
				// listener keeps in step afterwards.
				importSecFragment.rbl = (Rebalancer) rblTypeSelected
						.getSelectedItem();
			} else {
				Toast.makeText(CreatePlanActivity.this, "网络不给力，请检查你网络设置",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Keeps importSecFragment.rbl equal to whatever the spinner shows.
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			importSecFragment.rbl = (Rebalancer) rblTypeSelected
					.getSelectedItem();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Sends the current list for a trial rebalance and opens TestActivity with the result.
	 */
	public class TestTask extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {
			showLoadingDialog(getString(R.string.request_server_label));
		}

		@Override
		protected String doInBackground(String... params) {

			String url = AppConfig.SERVER_HOST
					+ "investment-plan!rebalancePortfolio.do";
			List<NameValuePair> params_ = new ArrayList<NameValuePair>();
			// Reads the type and cash again here rather than using the fields set by the create
			// branch; for example a cash entry of "2" is sent as "20000.0".
			String rblTypeCode = ((Rebalancer) rblTypeSelected
					.getSelectedItem()).getRblTypeCode();
			float plnCashBalance = 0;
			if (!cashBalanceTxt.getText().toString().trim().equals("")) {
				plnCashBalance = Float.parseFloat(cashBalanceTxt.getText()
						.toString()) * 10000;
			}
			String assetJson = "";
			// Each entry becomes a {symbol, quantity} map serialized by fastjson; an empty list
			// sends an empty assetJson.
			if (secListData.size() > 0) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

				for (int i = 0; i < secListData.size(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("symbol", secListData.get(i).getSymbol());
					map.put("quantity", secListData.get(i).getQuantity());
					list.add(map);
				}
				assetJson = com.alibaba.fastjson.JSONArray.toJSONString(list);
			}

			params_.add(new BasicNameValuePair("rblTypeCode", rblTypeCode));
			params_.add(new BasicNameValuePair("plnCashBalance", plnCashBalance
					+ ""));
			// number defaults to "0" and takes the value confirmed in AdvancedSettingDialog.
			params_.add(new BasicNameValuePair("plnEffectivePortfolioSize",
					number));
			params_.add(new BasicNameValuePair("assetJson", assetJson));
			params_.add(new BasicNameValuePair("secPickMode", "CUSTOM"));
			String data = null;
			try {
				data = HttpClientHelper.getDataFromServer(
						CreatePlanActivity.this, url, params_);
			} catch (AppException e) {
				e.printStackTrace();
			}

			return data;
		}

		@Override
		protected void onPostExecute(String data) {
			dismissLoadingDialog();
			// jsonUtils decides what reaches the screen: null shows nothing more, "{}" shows the
			// no-rebalance toast, and anything else is passed to TestActivity as the "json" extra.
			String jsonData = HttpClientHelper.jsonUtils(
					CreatePlanActivity.this, data);
			if (jsonData != null) {
				if (jsonData.equals("{}")) {
					Toast.makeText(getApplicationContext(),
							R.string.no_need_balance_label, Toast.LENGTH_LONG)
							.show();
				} else {
					Intent i = new Intent(getApplication(), TestActivity.class);
					i.putExtra("json", jsonData);
					startActivity(i);
				}
			}
		}

	}
}
