/*
 * Lets the user edit an existing plan: its display name, its list of securities with quantities,
 * and a size setting. The edited plan is then posted to the server. The plan comes in through the
 * intent, and its detail rows are fetched in the background only when it arrives without any. Rows
 * are added from an autocomplete field typed on a custom keyboard, or from the import fragment
 * through refreshSecList. Each path checks isSymbalExists first, which moves an already listed
 * symbol to the top instead of adding it again. After a successful upload the activity broadcasts
 * two refresh actions and closes.
 */
package com.velnorel.win9008.ui;

import com.velnorel.win9008.activity.portfolio.BasePlanActivity;
import com.velnorel.win9008.fragment.ImportSecFragment;
import com.velnorel.win9008.activity.information.CustomWebViewActivity;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.TradeSecCursorAdpter;
import com.velnorel.win9008.adapter.PlanEditSecListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.entity.Plan;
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
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanEditActivity extends BasePlanActivity implements
		View.OnClickListener {
	// 传递来的组合
	public Plan plan;

	private Button faqBtn;// 说明按钮
	private LinearLayout backBtn;// 返回按钮
	private EditText rblDisplayNameTxt;// 组合显示名称
	private LinearLayout doneBtn, importSecBtn;// 确认按钮，导入标的按钮
	private ListView createRblAssetsListView;// 资产列表
	private BaseAdapter seclistAdapter;// 资产列表的adaper
	/**
	 * The same list object is handed to the adapter and read by UpdatePlanTask, so every change to
	 * it is followed by notifyDataSetChanged on the adapter.
	 */
	private List<PlanDetail> secListData;// 资产列表中的数据
	private KeyboardView keyboardView;// 键盘
	private AutoCompleteTextView addSecTxt;// 添加标的输入框
	private TradeSecCursorAdpter addSecCursorAdpter;// 标的自动完成文本框的adpter
	private ImportSecFragment importSecFragment;// 导入标的fragment
	private FlippingLoadingDialog mLoadingDialog;// 加载数据时显示的对话框
	private SharePreferenceUtil share;
	private List<Map> rblList;// 传递来的组合列表

	private boolean isArena = false;// 用于判断是否是竞技场中调用，竞技场中不可编辑组合名称
	private TextView tv_set;
	/**
	 * Holds the last value read back from AdvancedSettingDialog; it is passed into the dialog as
	 * its starting value and sent unchanged in the update request.
	 */
	public String number = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_edit);
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		mLoadingDialog = new FlippingLoadingDialog(this,
				getString(R.string.request_server_label));
		Intent intent = getIntent();// 接收传递来的intent
		// initViews dereferences plan straight away, so the caller must always supply a "plan"
		// extra.
		plan = (Plan) intent.getSerializableExtra("plan");
		isArena = intent.getBooleanExtra("isArena", false);
		String rblListStr = intent.getStringExtra("rblList");// 接收传递来的组合列表
		rblList = JSON.parseArray(rblListStr, Map.class);
		// Views must be looked up before initEvents attaches listeners to them.
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		faqBtn = (Button) findViewById(R.id.faqBtn);

		rblDisplayNameTxt = (EditText) findViewById(R.id.rblDisplayNameTxt);
		rblDisplayNameTxt.setText(plan.getPlnDisplayName());
		// The name field is only made non-focusable here; the empty-name check in onClick turns
		// focus back on even in arena mode.
		if (isArena) {
			rblDisplayNameTxt.setFocusable(false);
		}
		doneBtn = (LinearLayout) findViewById(R.id.doneBtn);
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		tv_set = (TextView) findViewById(R.id.tv_set);
		createRblAssetsListView = (ListView) findViewById(R.id.createRblAssetsList);
		// Rows that came with the plan are used directly. Otherwise the list starts empty and is
		// filled when GetPlanDetailTask finishes, after the adapter below is already attached.
		if (plan.getPlanDetailList() != null
				&& plan.getPlanDetailList().size() > 0) {
			secListData = plan.getPlanDetailList();
		} else {
			secListData = new ArrayList<PlanDetail>();
			new GetPlanDetailTask().execute();
		}
		seclistAdapter = new PlanEditSecListAdapter(this, secListData);
		createRblAssetsListView.setAdapter(seclistAdapter);

		keyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
		importSecBtn = (LinearLayout) findViewById(R.id.importSecBtn);
		addSecTxt = (AutoCompleteTextView) findViewById(R.id.addSecTxt);

		// 禁止系统软键盘，改用自定义键盘
		if (Build.VERSION.SDK_INT <= 10) {
			addSecTxt.setInputType(InputType.TYPE_NULL);
		} else {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(addSecTxt, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Suggestions start after a single typed character.
		addSecTxt.setThreshold(1);
		addSecCursorAdpter = new TradeSecCursorAdpter(this, null, 2);
		addSecTxt.setAdapter(addSecCursorAdpter);

		// The fragment comes from the layout rather than being created in code, so
		// findFragmentById must find it before it can be hidden.
		importSecFragment = (ImportSecFragment) getSupportFragmentManager()
				.findFragmentById(R.id.importSecFragment);
		// The import fragment starts out hidden and is only shown from the import button.
		getSupportFragmentManager().beginTransaction()
				.hide(importSecFragment).commit();
	}

	@Override
	protected void initEvents() {
		backBtn.setOnClickListener(this);
		faqBtn.setOnClickListener(this);
		importSecBtn.setOnClickListener(this);
		doneBtn.setOnClickListener(this);
		tv_set.setOnClickListener(this);
		addSecTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The field's text at the moment a suggestion is picked is used as the symbol, and
				// the field is cleared so the next search starts empty.
				String symbol = addSecTxt.getText().toString();
				addSecTxt.setText("");
				// A new symbol becomes the first row with quantity "0". A known symbol has already
				// been moved to index 0 by the check itself, so the list only needs refreshing and
				// scrolling to the top.
				if (!isSymbalExists(symbol)) {
					SecurityDB secDb = new SecurityDB(PlanEditActivity.this);
					Security sec = secDb.getSecBySymbol(symbol);
					PlanDetail planDetail = new PlanDetail();
					planDetail.setDisplayName(sec.getName());
					planDetail.setSymbol(symbol);
					planDetail.setQuantity("0");
					secListData.add(0, planDetail);
					seclistAdapter.notifyDataSetChanged();
				} else {
					seclistAdapter.notifyDataSetChanged();
					createRblAssetsListView.setSelection(0);
				}

			}
		});
		// Returning false leaves normal touch handling, such as the caret and the dropdown, in
		// place. The listener only swaps the system keyboard for the custom one.
		addSecTxt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent events) {
				if (addSecTxt.requestFocus()) {
					KeyboardUtil kb = new KeyboardUtil(PlanEditActivity.this,
							PlanEditActivity.this, addSecTxt);
					kb.showKeyboard();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							rblDisplayNameTxt.getWindowToken(), 0);
				} else {
					KeyboardUtil kb = new KeyboardUtil(PlanEditActivity.this,
							PlanEditActivity.this, addSecTxt);
					kb.hideKeyboard();
				}
				return false;
			}
		});
	}

	/**
	 * 检查指定标的是否已经添加，已添加的标的会被移到列表最前面
	 * 
	 * @param symbol
	 * @return 存在返回true，否则返回false
	 */
	private Boolean isSymbalExists(String symbol) {
		// Scans the rows in order and stops at the first match, because removing an element shifts
		// the indices after it. Example: rows [A, B, C] with symbol C become [C, A, B] and the
		// method returns true; with symbol D the list is untouched and it returns false.
		Boolean flag = false;
		for (int i = 0; i < secListData.size(); i++) {
			if (secListData.get(i).getSymbol().equals(symbol)) {
				flag = true;
				PlanDetail planDetail = secListData.get(i);
				secListData.remove(i);
				secListData.add(0, planDetail);
				break;
			}
		}
		return flag;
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
			// The page address is read from the preferences wrapper created in onCreate.
			intent.putExtra("url", share.getPlanFaq());
			intent.putExtra("gone", "gone");
			startActivity(intent);
			break;
		// The fragment is shown first, then asked to load its data.
		case R.id.importSecBtn:
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.slide_in_left,
							R.anim.slide_out_right).show(importSecFragment)
					.commit();
			importSecFragment.loadData();
			break;
		// getNumber is read on every dismissal of the dialog, whatever way it was closed.
		case R.id.tv_set:
			final AdvancedSettingDialog dialog = new AdvancedSettingDialog(this,
					number);
			// The confirmed choice becomes the number sent with the plan.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					number = dialog.getNumber();
				}
			});
			dialog.show();
			break;
		case R.id.doneBtn:
			// A name made only of spaces counts as empty. The upload is skipped and the field is
			// made editable and focused so the user can type a name.
			if (rblDisplayNameTxt.getText().toString().trim().equals("")) {
				Toast.makeText(getApplicationContext(),
						R.string.plan_displayname_empty_notice_str,
						Toast.LENGTH_SHORT).show();
				rblDisplayNameTxt.setFocusable(true);
				rblDisplayNameTxt.setFocusableInTouchMode(true);
				rblDisplayNameTxt.requestFocus();
				break;
			}
			new UpdatePlanTask().execute();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes things one layer at a time: first the custom keyboard, then the import
		// fragment, and only then the activity itself.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (keyboardView.getVisibility() == View.VISIBLE)
				keyboardView.setVisibility(View.INVISIBLE);
			else if (importSecFragment.isVisible()) {
				getSupportFragmentManager()
						.beginTransaction()
						.setCustomAnimations(R.anim.slide_in_left,
								R.anim.slide_out_right).hide(importSecFragment)
						.commit();
			} else
				finish();
		}
		// super.onKeyDown is never called, and every key, including back, returns false after the
		// handling above.
		return false;
	}

	@Override
	public void refreshSecList() {
		// groupList and getChildList() are parallel: the children of group i are at index i of the
		// child list.
		List<Map<String, String>> groupList = importSecFragment.getGroupList();
		String plnIds = "";
		for (int i = 0; i < groupList.size(); i++) {
			Map<String, String> map = groupList.get(i);
			List<Map<String, String>> childList = importSecFragment
					.getChildList().get(i);
			// Symbol groups add their selected children directly. The existence check runs before
			// the selection test, so a listed symbol moves to the top even when its child is not
			// selected.
			if (map.get("type").equals("symbol")) {
				for (int j = 0; j < childList.size(); j++) {
					Map<String, String> childMap = childList.get(j);
					if (!isSymbalExists(childMap.get("secSymbol").toString())
							&& childMap.get("isSelected").toString()
									.equals("true")) {
						// Rows added here get no quantity, unlike rows from the autocomplete
						// field, which start at "0".
						PlanDetail planDetail = new PlanDetail();
						planDetail.setDisplayName(childMap.get("secName")
								.toString());
						planDetail.setSymbol(childMap.get("secSymbol")
								.toString());
						secListData.add(0, planDetail);
					}
				}
			} else if (map.get("type").equals("rbl")) {
				for (int j = 0; j < childList.size(); j++) {
					if (childList.get(j).get("isSelected").equals("true")) {
						// The ids are joined with commas, and no comma is added after the last
						// selected id. For example, with three children where 0 and 2 are
						// selected, this gives "id0,id2".
						plnIds += (plnIds.equals("") ? "" : ",")
								+ childList.get(j).get("plnId");
					}
				}
			}
		}
		// When ids were collected, the task refreshes the adapter after merging its rows;
		// otherwise the rows added above are shown now.
		if (!plnIds.equals("")) {
			new GetAssetsByPlnIdsTask(plnIds).execute();
		} else {
			seclistAdapter.notifyDataSetChanged();
		}
	}

	private class GetPlanDetailTask extends AsyncTask<String, Void, Integer> {
		/**
		 * Filled on the background thread and read in onPostExecute only after doInBackground has
		 * returned.
		 */
		private final List<PlanDetail> fetchedList = new ArrayList<PlanDetail>();

		@Override
		protected void onPreExecute() {
			mLoadingDialog.setText(getString(R.string.request_server_label));
			mLoadingDialog.show();
		}

		@Override
		protected Integer doInBackground(String... arg0) {
			String url = AppConfig.SERVER_HOST
					+ "investment-plan!getPlanAssets.do";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("plnId", plan.getPlnId()));
			try {
				String data = HttpClientHelper.getDataFromServer(
						PlanEditActivity.this, url, params);
				JSONObject json = new JSONObject(data);
				// Each item must carry all seven keys. If one is missing, getString throws, the
				// whole result is discarded and nothing is added.
				JSONArray objectArr = json.getJSONArray("object");
				for (int i = 0; i < objectArr.length(); i++) {
					JSONObject item = objectArr.getJSONObject(i);
					PlanDetail detail = new PlanDetail();
					detail.setId(item.getString("astId"));
					detail.setSymbol(item.getString("secSymbol"));
					detail.setDisplayName(item.getString("secName"));
					detail.setInitPrice(item.getString("initPrice"));
					detail.setWeight(item.getString("weight"));
					detail.setQuantity(item.getString("quantity"));
					detail.setProfit(item.getString("profit"));
					fetchedList.add(detail);
				}
				return 1;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer data) {
			if (mLoadingDialog.isShowing())
				mLoadingDialog.dismiss();
			if (data != null) {
				// Fetched rows are appended after any rows the user added in the meantime. A
				// symbol already present is skipped and its existing row is moved to the top.
				for (PlanDetail detail : fetchedList) {
					if (!isSymbalExists(detail.getSymbol())) {
						secListData.add(detail);
					}
				}
				seclistAdapter.notifyDataSetChanged();
			}
		}

	}

	public class UpdatePlanTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			mLoadingDialog.setText(getString(R.string.request_server_label));
			mLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			String url = AppConfig.SERVER_HOST + "investment-plan!update.do";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// With no rows the asset parameter is the empty string. Otherwise it is a JSON array
			// with one object per row, in list order, each holding the row's symbol and quantity.
			String assetJson = "";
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
			params.add(new BasicNameValuePair("plnDisplayName",
					rblDisplayNameTxt.getText().toString()));
			// number starts at "0" and takes the value confirmed in AdvancedSettingDialog. It is
			// sent as the effective portfolio size.
			params.add(new BasicNameValuePair("plnEffectivePortfolioSize",
					number));
			params.add(new BasicNameValuePair("plnId", plan.getPlnId()));
			params.add(new BasicNameValuePair("assetJson", assetJson));
			// A failed request returns null, and the post step then keeps the activity open with
			// its edits in place.
			try {
				String data = HttpClientHelper.getDataFromServer(
						PlanEditActivity.this, url, params);
				return data;
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String data) {
			if (mLoadingDialog != null && mLoadingDialog.isShowing())
				mLoadingDialog.dismiss();
			Logger.w("编辑主题", data + "");
			// The request counts as successful only when jsonUtils returns a non-null result for
			// the raw response.
			String jsonData = HttpClientHelper.jsonUtils(PlanEditActivity.this,
					data);

			if (jsonData != null) {
				// 组合编辑成功 刷新数据 --start
				Intent mIntent = new Intent(
						"refreshMyCreateMotifReceiverAction");
				// Two refresh actions are broadcast before the activity closes.
				sendBroadcast(mIntent);
				// 组合编辑成功 刷新数据 --end
				Intent mIntent1 = new Intent(
						"refreshOrderListReceiverAction");
				sendBroadcast(mIntent1);
				Toast.makeText(getApplicationContext(),
						R.string.edit_plan_suss_label, Toast.LENGTH_LONG)
						.show();
				finish();
			}
		}
	}

	public class GetAssetsByPlnIdsTask extends AsyncTask<String, Void, String> {
		/**
		 * Selected plan ids joined with commas, as built in refreshSecList.
		 */
		private String plnIds;

		/**
		 * 
		 * @param _plnIds
		 *            多个组合id，用逗号分隔
		 */
		public GetAssetsByPlnIdsTask(String _plnIds) {
			plnIds = _plnIds;
		}

		@Override
		protected void onPreExecute() {
			mLoadingDialog.setText(getString(R.string.request_server_label));
			mLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String url = AppConfig.SERVER_HOST
					+ "investment-plan!getPlanSecurities.do";
			// All ids travel together in one request parameter.
			params.add(new BasicNameValuePair("plnIds", plnIds));

			try {
				String data = HttpClientHelper.getDataFromServer(
						PlanEditActivity.this, url, params);
				return data;
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String data) {
			if (mLoadingDialog.isShowing())
				mLoadingDialog.dismiss();
			try {
				if (data != null) {
					JSONObject jsonObject = new JSONObject(data);
					// Rows are merged only when errorCode is 0; any other code, a null response or
					// malformed JSON leaves the list unchanged.
					if (jsonObject.getInt("errorCode") == 0) {
						JSONArray tmpArr = jsonObject.getJSONArray("object");
						for (int i = 0; i < tmpArr.length(); i++) {
							JSONObject obj = tmpArr.getJSONObject(i);
							if (!isSymbalExists(obj.getString("secSymbol"))) {
								PlanDetail planDetail = new PlanDetail();
								planDetail.setDisplayName(obj
										.getString("secName"));
								planDetail.setSymbol(obj
										.getString("secSymbol"));
								// Each new row is inserted at index 0, so rows appear in the
								// reverse of the response order. For a response [X, Y], the list
								// begins Y, X.
								secListData.add(0, planDetail);
							}
						}
						seclistAdapter.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
