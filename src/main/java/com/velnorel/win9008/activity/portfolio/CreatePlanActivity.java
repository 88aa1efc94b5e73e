/*
 * Builds the stock list for a new portfolio or a contest entry, then hands it on. Stocks reach the
 * shared securityList from the autocomplete field (typed on a custom keyboard), from the stock
 * picker via onActivityResult, or from the import fragment via refreshSecList. Each addition
 * starts a GetSymbolPrice task, which fills current prices into the same Security objects and
 * refreshes the adapter. In contest mode the next button posts the list through joinContest.
 * Otherwise the list size is checked against stored limits, the list is saved to preferences as
 * JSON, and the settings screen opens.
 */
package com.velnorel.win9008.activity.portfolio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.mywatch.CreatPlanSelectStockActivity;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.adapter.AddsecStockAdapter;
import com.velnorel.win9008.adapter.SingleForecastAdpter;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.entity.CommptitionExample;
import com.velnorel.win9008.entity.CreateSysbol;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.fragment.ImportSecFragment;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.KeyboardUtil;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CreatePlanActivity extends BasePlanActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView numberText;
	private TextView title;
	private TextView give_up;
	private TextView nextText;
	private LinearLayout previous_step;
	private LinearLayout next_step;
	private LinearLayout searchSectock;
	private ListView mycreatelist;
	private AddsecStockAdapter adapter;
	private ImportSecFragment importSecFragment;
	/**
	 * One list instance is shared by the adapter, the price task, the JSON builders and the picker
	 * result. It is changed in place (clear, addAll, add) so the adapter keeps seeing the same
	 * object.
	 */
	private List<Security> securityList = new ArrayList<Security>();
	private LinearLayout importSectock;
	private Context mContext;
	private AutoCompleteTextView addSecTxt;
	private KeyboardUtil keyboard = null;
	private Security security = null;
	private String money = "";
	private SingleForecastAdpter addSecCursorAdpter;
	private SharePreferenceUtil share;
	private List<CreateSysbol> listCreateSysbol;
	private String ischarge;
	/**
	 * Static, so it outlives the instance; onDestroy clears it only while it still holds this
	 * activity's header view.
	 */
	public static RelativeLayout rl_head;
	private FragmentActivity mfragmentActivity;
	private View view1, line;
	private KeyboardView keyboardView;
	private String type, accUnvId;
	private boolean hideManual;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_combination);
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		type = getIntent().getStringExtra("type");
		accUnvId = getIntent().getStringExtra("accUnvId");
		mContext = this;
		initViews();
		initEvents();
		initData();
	}

	/**
	 * Starts a price fetch only when the list already has entries; with an empty list nothing is
	 * requested.
	 */
	private void initData() {
		if (securityList != null && securityList.size() > 0) {
			new GetSymbolPrice().execute();
		}
	}

	/**
	 * Fetches quotes for every listed symbol and writes each current price into the matching
	 * Security. onPreExecute runs on the UI thread, so the snapshot and the symbol string are
	 * taken there before the background work starts. The snapshot holds the same Security objects,
	 * so prices set on it appear in securityList once onPostExecute refreshes the adapter.
	 */
	class GetSymbolPrice extends AsyncTask<String, Void, String> {
		private List<Security> snapshot;
		private String symbolList;

		@Override
		protected void onPreExecute() {
			snapshot = new ArrayList<Security>(securityList);
			symbolList = GetSymbolListForPrice();
		}

		@Override
		protected String doInBackground(String... param) {
			String url = "http://hq.sinajs.cn/list=";
			url += symbolList;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String result;
			try {
				result = (String) HttpClientHelper.GetContentFromUrlByPostParams(url, params).get("data");
				if (result != null) {
					// The reply is split on ";" and the last piece is skipped. Each item is read
					// as name="f0,f1,f2,f3,...", and the text between the quotes after "=" is the
					// comma-separated quote.
					String[] secStrList = result.split(";");
					for (int i = 0; i < secStrList.length - 1; i++) {
						String itemStr = secStrList[i];
						String quoteText = itemStr.substring(itemStr.indexOf("=") + 2, itemStr.length() - 1);
						if (quoteText != null && !"".equals(quoteText)) {
							String[] itemArr = quoteText.split(",");
							String _symbol = "";
							try {
								// The symbol is the 8 characters just before "=", so
								// "...sh600000=" gives "sh600000". If fewer than 8 characters
								// precede "=", the task stops and no later item is processed.
								_symbol = itemStr.substring(itemStr.indexOf("=") - 8, itemStr.indexOf("="));
							} catch (Exception e) {
								e.printStackTrace();
								return null;
							}
							_currPrice = 0f;
							try {
								// Field 3 is taken as the price when it matches the digit pattern;
								// if it parses to 0, field 2 is used instead. Any parse failure
								// leaves the price at 0.
								if (itemArr != null && itemArr.length > 4 && itemArr[3] != null
										&& !"".equals(itemArr[3]) && itemArr[3].matches("\\d+(.\\d+)?")) {
									_currPrice = Float.parseFloat(itemArr[3]);
									if (_currPrice == 0f) {
										_currPrice = Float.parseFloat(itemArr[2]);
									}
								}
							} catch (Exception e) {
							}
							// Matching is by containment, so the prefixed "sh600000" updates a
							// Security whose symbol is "600000".
							for (int j = 0; j < snapshot.size(); j++) {
								Security security = snapshot.get(j);
								if (_symbol != null && !"".equals(_symbol)
										&& _symbol.indexOf(security.getSymbol()) >= 0) {
									security.setCurrPrice(_currPrice);
								}
							}
						}
					}
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread even when the request failed, so the list redraws with
			// whatever prices were set.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no child view consumes hides the custom keyboard; returning true marks the
		// event handled.
		keyboard.hideKeyboard();
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static header only if it still refers to this instance's view, so a newer
		// instance that has already replaced it keeps its reference.
		if (rl_head == findViewById(R.id.rl_head)) {
			rl_head = null;
		}
	}

	/**
	 * 新建组合的对话框
	 */
	private void isChargeDialog() {
		// Confirm returns to MainActivity with "toPlan" 0 and finishes this screen; cancel only
		// closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认放弃新建组合？");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intentNew = new Intent();
				intentNew.putExtra("toPlan", 0);
				intentNew.setClass(CreatePlanActivity.this, MainActivity.class);
				startActivity(intentNew);
				dialog.dismiss();
				finish();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted; only the result code is checked. The returned list
		// replaces the current one in place, and prices are fetched again.
		if (resultCode == CreatPlanSelectStockActivity.RESULTCODE) {
			if (securityList != null) {
				securityList.clear();
				securityList.addAll((List<Security>) data.getSerializableExtra("securityList"));
				new GetSymbolPrice().execute();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.search_sectock:
			intent.setClass(CreatePlanActivity.this, CreatPlanSelectStockActivity.class);
			// The current list is passed so the picker starts from what is already selected.
			intent.putExtra("securityList", (Serializable) securityList);
			startActivityForResult(intent, 1001);
			break;
		case R.id.importSectock:
			// The header stays hidden while the import fragment is shown; refreshSecList and the
			// back key make it visible again.
			rl_head.setVisibility(View.GONE);
			getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right).show(importSecFragment).commit();
			importSecFragment.loadData();
			break;
		case R.id.give_up:
			isChargeDialog();// 弹出新建组合的对话框
			break;
		case R.id.previous_step:
			this.finish();
			break;
		case R.id.next_step:
			if ("competition".equals(type)) {
				// 参赛按钮
				joinContest();
				return;
			}
			// Limits come from preferences, and if either is missing or empty the tap does
			// nothing. With min 3 and max 10, a list of 2 or 11 stocks only shows a toast, while 5
			// stocks are saved and the settings screen opens.
			int MinFolioSize;
			int MaxFolioSize;
			if (share.getMinRevivePortfolioSize() != null && !share.getMinRevivePortfolioSize().equals("") && share.getMaxRevivePortfolioSize() != null
					&& !share.getMaxRevivePortfolioSize().equals("")) {
				MinFolioSize = Integer.parseInt(share.getMinRevivePortfolioSize());
				MaxFolioSize = Integer.parseInt(share.getMaxRevivePortfolioSize());
				Logger.w("股票的上下线", share.getMinRevivePortfolioSize() + "+" + share.getMaxRevivePortfolioSize());

				if (securityList.size() < MinFolioSize) {
					Toast.makeText(this, "输入" + MinFolioSize + "只或以上股票能更好的分散风险", Toast.LENGTH_SHORT).show();
				} else if (securityList.size() > MaxFolioSize) {
					Toast.makeText(this, "请把股票只数控制在" + MaxFolioSize + "以内", Toast.LENGTH_SHORT).show();
				} else {
					// The list is written to preferences before the next screen starts; only
					// money, ischarge and the fixed "set" and "isAction" flags travel in the
					// intent.
					saveCreateData();
					intent.putExtra("money", money);
					intent.putExtra("ischarge", ischarge);
					intent.putExtra("set", "set");
					intent.putExtra("isAction", "AUTO");
					intent.setClass(CreatePlanActivity.this, CombinationChangSetActivity.class);
					startActivity(intent);
				}
			}
			break;
		}
	}

	/**
	 * Builds the JSON array of symbol and quantity for the contest request. In contest mode the
	 * shared listCreateSysbol is emptied first, so earlier entries are not sent twice.
	 */
	private String getassetJson() {
		if ("competition".equals(type)) {
			listCreateSysbol.clear();
		}
		Gson mGson = new Gson();
		for (Security security : securityList) {
			CreateSysbol creaeSys = new CreateSysbol();
			creaeSys.setSymbol(security.getSymbol());
			creaeSys.setQuantity(security.getQuantity());
			listCreateSysbol.add(creaeSys);
		}
		// 创建组合时的list
		return mGson.toJson(listCreateSysbol);
	}

	@Override
	protected void initViews() {
		mfragmentActivity = this;
		view1 = LayoutInflater.from(mfragmentActivity).inflate(R.layout.mywatchopera_layout, null);
		listCreateSysbol = new ArrayList<CreateSysbol>();
		line = findViewById(R.id.line);
		Intent backIntent = getIntent();
		ischarge = backIntent.getStringExtra("ischarge");
		money = backIntent.getStringExtra("money");
		numberText = (TextView) findViewById(R.id.number_text);
		title = (TextView) findViewById(R.id.title);
		give_up = (TextView) findViewById(R.id.give_up);
		nextText = (TextView) findViewById(R.id.next_text);
		previous_step = (LinearLayout) findViewById(R.id.previous_step);
		next_step = (LinearLayout) findViewById(R.id.next_step);
		searchSectock = (LinearLayout) findViewById(R.id.search_sectock);
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		mycreatelist = (ListView) findViewById(R.id.mycreatelist);
		// The list starts empty on every creation, and the adapter is then bound to this same
		// instance.
		if (securityList != null) {
			securityList.clear();
		}
		adapter = new AddsecStockAdapter(CreatePlanActivity.this, securityList, type);
		mycreatelist.addFooterView(view1);
		mycreatelist.setAdapter(adapter);
		importSectock = (LinearLayout) findViewById(R.id.importSectock);
		addSecTxt = (AutoCompleteTextView) findViewById(R.id.addSecTxt);
		keyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
		// The system soft keyboard is suppressed so only the custom KeyboardView driven by
		// KeyboardUtil appears. On API 10 and below the input type is removed. Above that, the
		// soft input is hidden and setShowSoftInputOnFocus(false) is called through reflection; a
		// failure there is only printed.
		if (Build.VERSION.SDK_INT <= 10) {
			addSecTxt.setInputType(InputType.TYPE_NULL);
		} else {

			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);

				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(addSecTxt, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		keyboard = new KeyboardUtil(this, this, addSecTxt);
		// Suggestions appear after one typed character.
		addSecTxt.setThreshold(1);
		addSecCursorAdpter = new SingleForecastAdpter(this, null, 2);
		addSecTxt.setAdapter(addSecCursorAdpter);
		// The import fragment is part of the layout but hidden until the import button shows it.
		importSecFragment = (ImportSecFragment) getSupportFragmentManager().findFragmentById(R.id.importSecFragment);
		getSupportFragmentManager().beginTransaction().hide(importSecFragment).commit();
		if (HttpClientHelper.canCrtTollPlan == 0) {// 0代表者不创建收费组合
			title.setText("创建组合-第3步");
		}
		// Checked after the charge check, so in contest mode this title always wins and the next
		// button reads "完成".
		if ("competition".equals(type)) {
			nextText.setText("完成");
			title.setText("参赛-第2步");
			numberText.setVisibility(View.GONE);
		}
	}

	/**
	 * Written by GetSymbolPrice for each quote item before being copied into every matching
	 * Security.
	 */
	private Float _currPrice;

	/**
	 * Besides reporting whether the symbol is listed, moves a found entry to the front so the
	 * adapter shows it first. It synchronizes on the list itself.
	 */
	private boolean isSymbalExists(String sysmol) {
		boolean isExist = false;
		synchronized (securityList) {
			for (int i = 0; i < securityList.size(); i++) {
				if (securityList.get(i).getSymbol().equals(sysmol)) {
					Security sec = securityList.get(i);
					securityList.remove(i);
					securityList.add(0, sec);
					isExist = true;
					break;
				}
			}
		}
		return isExist;
	}

	@Override
	protected void initEvents() {
		previous_step.setOnClickListener(this);
		next_step.setOnClickListener(this);
		mycreatelist.setOnItemClickListener(this);
		give_up.setOnClickListener(this);
		importSectock.setOnClickListener(this);
		searchSectock.setOnClickListener(this);

		addSecTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The selected suggestion's text is taken as the symbol and looked up in the local
				// SecurityDB.
				String symbol = addSecTxt.getText().toString();
				SecurityDB secDb = new SecurityDB(CreatePlanActivity.this);
				security = secDb.getSecBySymbolForSecName(symbol);
				addSecTxt.setText("");
				// A new symbol is inserted at the top, and a price fetch then refreshes the list.
				// An existing one has already been moved to the top by isSymbalExists, so the list
				// only scrolls to it and redraws.
				if (!isSymbalExists(symbol)) {
					securityList.add(0, security);
					new GetSymbolPrice().execute();
				} else {
					mycreatelist.setSelection(0);
					adapter.notifyDataSetChanged();
				}
				keyboard.hideKeyboard();
			}
		});
		addSecTxt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so that, after the custom keyboard is shown, the field still
				// handles the touch itself (focus, cursor).
				keyboard.showKeyboard();
				return false;
			}
		});
	}

	/**
	 * 跳转到股票详情
	 * 
	 * @param security
	 */
	private void startDetailsAcitivity(Security security) {
		Intent intent = new Intent();
		intent.setClass(this, StockDetailsActivity.class);
		Bundle bundle = new Bundle();
		// The whole Security is passed under the key "symbol".
		bundle.putSerializable("symbol", security);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Rebuilds listCreateSysbol from securityList, clearing it first, and stores its JSON (symbol
	 * and quantity per stock) in preferences.
	 */
	private void saveCreateData() {
		Gson mGson = new Gson();
		listCreateSysbol.clear();
		for (Security security : securityList) {
			CreateSysbol creaeSys = new CreateSysbol();
			creaeSys.setSymbol(security.getSymbol());
			creaeSys.setQuantity(security.getQuantity());
			listCreateSysbol.add(creaeSys);
		}
		// 创建组合时的list
		String createData = mGson.toJson(listCreateSysbol);
		Logger.w("存在本地的股票池", createData);
		share.setCreateList(createData);
	}

	private void joinContest() {
		// The button is disabled to block repeat taps while the request runs; both the size-check
		// failure and the callback enable it again.
		next_step.setClickable(false);
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// 模拟金额
		requestparms.add(new BasicNameValuePair("plnCashBalance", "1000000"));
		// 账号unionid
		requestparms.add(new BasicNameValuePair("accUnvId", accUnvId));
		// At least 3 stocks are required; with fewer, or a null list, only a toast is shown.
		if (securityList != null && securityList.size() >= 3) {
			String assetJson = getassetJson();
			requestparms.add(new BasicNameValuePair("assetJson", assetJson));
		} else {
			Toast.makeText(mContext, "股票池不能为空且至少选择3只股票", Toast.LENGTH_SHORT).show();
			next_step.setClickable(true);
			return;
		}

		AsyncTaskMethodUtil.getInstances(mContext).joinContest(mContext, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object object, String errorMessage) {
				next_step.setClickable(true);
				// A result that carries a nested object opens the dialog with its pending-order
				// message, error code and plan id. Otherwise the server's error message is shown,
				// or a generic failure text when that message is empty.
				if (object != null) {
					CommptitionExample commptition = (CommptitionExample) object;
					if (commptition.getObject() != null) {
						createDialog(commptition.getObject().getPendingOrderMsg(), commptition.getErrorCode(), String.valueOf(commptition.getObject().getPlnId()));
					} else {
						if (!TextUtils.isEmpty(commptition.getErrorMessage())) {
							Toast.makeText(mContext, commptition.getErrorMessage(), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "炒股大赛创建失败", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					if (!TextUtils.isEmpty(errorMessage)) {
						Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, "炒股大赛创建失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * The dialog cannot be cancelled, so its button decides what follows. With errCode 0, contest
	 * mode opens the contest screen and other modes open the portfolio details for plnid; any
	 * other code only closes the dialog.
	 */
	private void createDialog(String message, final int errCode, final String plnid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (errCode == 0) {
					next_step.setClickable(true);
					if (!"competition".equals(type)) {
						Intent intent = new Intent();
						intent.putExtra("plnId", plnid);
						intent.putExtra("urlCom", "toMain");
						intent.setClass(mContext, PortfoDetailsActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext, CampusInvestmentCompetitionActivity.class);
						startActivity(intent);
					}
					dialog.dismiss();
				} else {
					next_step.setClickable(true);
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the import fragment and restores the header if the fragment is
		// visible, otherwise it finishes; either way the key is consumed. Other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (importSecFragment.isVisible()) {
				rl_head.setVisibility(View.VISIBLE);
				getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right).hide(importSecFragment)
						.commit();
			} else
				finish();
			return true;
		}
		return false;
	}

	/**
	 * Builds the comma-separated code list: a fixed prefix of five codes, then each stock with
	 * "sh" if its symbol starts with '6' and "sz" otherwise. For example, "600000" gives
	 * ",sh600000" and "000002" gives ",sz000002"; a null entry adds "sz" alone.
	 */
	private String GetSymbolListForPrice() {
		String symbolList = "sh000001,sh000300,sz399001,sz399101,sz399006";
		if (securityList != null) {
			for (int i = 0; i < securityList.size(); i++) {
				Logger.d("ghcc", " i= " + i + "  size=  " + securityList.size());
				String symbol = "";
				if (securityList.get(i) != null) {
					symbol = securityList.get(i).getSymbol();
				}

				if (symbol.indexOf('6') == 0) {// 股票sh,深证sz
					symbolList += ",sh" + symbol;
				} else {
					symbolList += ",sz" + symbol;
				}
			}
		}
		return symbolList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refreshSecList() {
		// Shows the header again, then merges the import fragment's selections, reading its group
		// and child lists by the same index.
		rl_head.setVisibility(View.VISIBLE);
		List<Map<String, String>> groupList = importSecFragment.getGroupList();
		for (int i = 0; i < groupList.size(); i++) {
			Map<String, String> map = groupList.get(i);
			List<Map<String, String>> childList = importSecFragment.getChildList().get(i);
			// Only groups whose "type" is "symbol" are read. A child is added at the top, with
			// name and symbol only, when it is marked selected and is not already listed. Because
			// isSymbalExists runs first, an already listed child moves to the top even if it is
			// unselected.
			if (map.get("type").equals("symbol")) {
				for (int j = 0; j < childList.size(); j++) {
					Map<String, String> childMap = childList.get(j);

					if (!isSymbalExists(childMap.get("secSymbol").toString()) && childMap.get("isSelected").toString().equals("true")) {
						Security planDetail = new Security();
						planDetail.setSecName(childMap.get("secName").toString());
						planDetail.setSymbol(childMap.get("secSymbol").toString());
						securityList.add(0, planDetail);
					}
				}
			}

			new GetSymbolPrice().execute();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each row opens the details screen for the Security at that position.
		Security security = (Security) parent.getItemAtPosition(position);
		startDetailsAcitivity(security);
	}

}
