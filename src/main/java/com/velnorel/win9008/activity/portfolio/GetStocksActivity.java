/*
 * Lets the user build a stock list for a back-test or for a position plan, then saves it and
 * returns its size to the caller. Entries come from several places: the saved cache when the
 * screen opens, a picker screen, an autocomplete box driven by a custom keyboard, and an embedded
 * import fragment. All of them change the one shared securityList, and the list adapter renders
 * that same list. After each change a background task fetches quotes and writes current prices
 * into those same entries. On save, the list size is checked against bounds held in shared
 * preferences before it is written back as JSON.
 */
package com.velnorel.win9008.activity.portfolio;

import android.content.Context;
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
import com.google.gson.reflect.TypeToken;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.assess.BackTestingActivity;
import com.velnorel.win9008.activity.mywatch.CreatPlanSelectStockActivity;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.adapter.AddsecStockAdapter;
import com.velnorel.win9008.adapter.SingleForecastAdpter;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.entity.CreateSysbolNm;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.fragment.ImportSecFragment;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.KeyboardUtil;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetStocksActivity extends BasePlanActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ListView mycreatelist;
	private LinearLayout searchSectock,importSectock;
	private AddsecStockAdapter adapter;
	/**
	 * The one list that the adapter, the price task, the save methods and the duplicate check all
	 * read and change; new entries usually go in at index 0.
	 */
	private List<Security> securityList = new ArrayList<Security>();

	private LinearLayout win_left_icon;
	private TextView nextText;
	private TextView save;
	private TextView tvReminder;
	private FragmentActivity mfragmentActivity;
	private View view1;
	private AutoCompleteTextView addSecTxt;
	private SingleForecastAdpter addSecCursorAdpter;
	private KeyboardUtil keyboard = null;
	/**
	 * Scratch list that each save method clears and refills before turning it into JSON, so its
	 * contents only mean something right after a save call.
	 */
	private List<CreateSysbolNm> listCreateSysbol;
	private Security security = null;
	private ImportSecFragment importSecFragment;
	private KeyboardView keyboardView;
	private SharePreferenceUtil share;
	/**
	 * Static, so the import fragment or other classes can reach the header; onDestroy only clears
	 * it when it still points at this instance's view.
	 */
	public static RelativeLayout rl_head;
	private View line;
	private String type;
	/**
	 * Overwritten for each quote line in the price task, then copied into the matching Security
	 * entries.
	 */
	private Float _currPrice;
	private Context mContext;
	private String ischarge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_stocks);
		share=new SharePreferenceUtil(this, "win9008LocalCache");
		type=getIntent().getStringExtra("type");
		mContext=this;
		initViews();
		initData();
		initEvents();
	}


	/**
	 * initViews has already emptied securityList, so an empty or missing cache leaves the list
	 * empty and no price request is sent.
	 */
	private void initData() {
		List<Security> sec=getOldData();
		if(sec!=null&&sec.size()>0){
			securityList.clear();
			securityList.addAll(sec);
		}
		adapter.setData(securityList);

		if (securityList!=null && securityList.size()>0) {
			new GetSymbolPrice().execute();
		}
	}
	/**
	 * "backTest" reads the back-test cache, and any other type (including null) reads the position
	 * cache. Both hold JSON arrays parsed as Security entries, and a missing cache string gives
	 * null, which initData checks for.
	 */
	private List<Security> getOldData(){
		Gson gson = new Gson();
		List<Security> list=null;
		if(!TextUtils.isEmpty(type)&&"backTest".equals(type)){
			list = gson.fromJson(share.getBackTestListCache(), new TypeToken<List<Security>>(){}.getType());
		}else{
			list = gson.fromJson(share.getWareListCache(), new TypeToken<List<Security>>(){}.getType());
		}
		return list;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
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
		// A newer instance of this screen may already have replaced the static header, so it is
		// only cleared when it is still this screen's view.
		if (rl_head == findViewById(R.id.rl_head)) {
			rl_head = null;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not the request code 1001. The picker's list replaces
		// the current one outright, then prices are fetched again.
		if (resultCode == CreatPlanSelectStockActivity.RESULTCODE && securityList != null) {
			securityList.clear();
			securityList.addAll((List<Security>) data.getSerializableExtra("securityList"));

			new GetSymbolPrice().execute();
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.search_sectock:
			intent.setClass(this, CreatPlanSelectStockActivity.class);
			// The current list goes to the picker so it can show what is already chosen; its
			// returned list comes back through onActivityResult.
			intent.putExtra("securityList", (Serializable)securityList);
			startActivityForResult(intent, 1001);
			break;
		case R.id.importSectock:
			// The header is hidden while the import fragment is shown; onKeyDown or refreshSecList
			// makes it visible again.
			rl_head.setVisibility(View.GONE);
			getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right).show(importSecFragment).commit();
			importSecFragment.loadData();

			break;

		case R.id.save:
			if(!TextUtils.isEmpty(type)&&"backTest".equals(type)){
				// If either bound is blank or the list is empty, nothing happens and the screen
				// stays open. Example: with bounds 3 and 10, a list of 2 shows the minimum toast
				// and 11 shows the maximum toast; 3 to 10 entries are saved.
				if (share.getMinRevivePortfolioSize() != null && !share.getMinRevivePortfolioSize().equals("") && share.getMaxRevivePortfolioSize() != null && !share.getMaxRevivePortfolioSize().equals("") && securityList != null && securityList.size() > 0) {
					int MinFolioSize = Integer.parseInt(share.getMinRevivePortfolioSize());
					int MaxFolioSize = Integer.parseInt(share.getMaxRevivePortfolioSize());
					Logger.w("股票的上下线",share.getMinRevivePortfolioSize()+"+"+share.getMaxRevivePortfolioSize());
					if (securityList.size() < MinFolioSize){
						Toast.makeText(GetStocksActivity.this, "最少输入" + MinFolioSize + "只或以上股票", Toast.LENGTH_SHORT).show();
						return;
					}
					if ( securityList.size() > MaxFolioSize){
						Toast.makeText(GetStocksActivity.this, "请把股票只数控制在" + MaxFolioSize + "以内", Toast.LENGTH_SHORT).show();
						return;
					}
					// Writes the cache that getOldData reads back next time, and then the list in
					// the shape handed on for back-testing.
					saveBackTestData();
					saveBackTestCreateData();
					intent=new Intent();
					share.setStockNum(securityList.size());
					Logger.d("test", "           securityList  size="+securityList.size());
					// The count is read back from shared preferences after being stored, so the
					// caller receives the saved value.
					intent.putExtra("number", String.valueOf(share.getStockNum()));
					setResult(BackTestingActivity.GET_STOCK_NUM,intent);
					finish();
				}
				break;
			}else{
				// Same bound checks as the back-test branch, but the data goes to the position
				// cache and list instead.
				if (share.getMinRevivePortfolioSize() != null && !share.getMinRevivePortfolioSize().equals("") && share.getMaxRevivePortfolioSize() != null && !share.getMaxRevivePortfolioSize().equals("") && securityList != null && securityList.size() > 0) {
					int MinFolioSize = Integer.parseInt(share.getMinRevivePortfolioSize());
					int MaxFolioSize = Integer.parseInt(share.getMaxRevivePortfolioSize());
					Logger.w("股票的上下线",share.getMinRevivePortfolioSize()+"+"+share.getMaxRevivePortfolioSize());
					if (securityList.size() < MinFolioSize){
						Toast.makeText(GetStocksActivity.this, "最少输入" + MinFolioSize + "只或以上股票", Toast.LENGTH_SHORT).show();
						return;
					}
					if ( securityList.size() > MaxFolioSize){
						Toast.makeText(GetStocksActivity.this, "请把股票只数控制在" + MaxFolioSize + "以内", Toast.LENGTH_SHORT).show();
						return;
					}
					saveData();
					saveCreateData();
					
					intent.putExtra("number", String.valueOf(securityList.size()));
					share.setWareStockNum(securityList.size());
					setResult(BackTestingActivity.GET_STOCK_NUM,intent);
					finish();
				}
				break;
			}
		default:
			break;
		}
	}
	/**
	 * Builds symbol, quantity and name records. When secName is empty or the text "null", the
	 * entry's name is used instead, so every entry is written with a label even if it only has a
	 * name.
	 */
	private void saveBackTestCreateData() {
		Gson mGson=new Gson();
		share.setBackTestList("");
		listCreateSysbol.clear();
		for (Security security :securityList) {
			CreateSysbolNm creaeSys=new CreateSysbolNm();
			creaeSys.setSymbol(security.getSymbol());
			creaeSys.setQuantity(security.getQuantity());
			if(!TextUtils.isEmpty(security.getSecName())&&!"null".equals(security.getSecName())){
				creaeSys.setSecName(security.getSecName());
				listCreateSysbol.add(creaeSys);
			}else{
				creaeSys.setSecName(security.getName());
				listCreateSysbol.add(creaeSys);
			}
			
		}
		String backtestData = mGson.toJson(listCreateSysbol);
		Logger.w("回溯测试存在本地的股票池", backtestData);
		share.setBackTestList(backtestData);
	}

	/**
	 * Builds the same records as saveBackTestCreateData, but stores them in the back-test cache,
	 * which getOldData parses back into Security entries.
	 */
	private void saveBackTestData() {
		Gson mGson=new Gson();
		share.setBackTestListCache("");
		listCreateSysbol.clear();
		for (Security security :securityList) {
			CreateSysbolNm creaeSys=new CreateSysbolNm();
			creaeSys.setSymbol(security.getSymbol());
			creaeSys.setQuantity(security.getQuantity());
			if(!TextUtils.isEmpty(security.getSecName())&&!"null".equals(security.getSecName())){
				creaeSys.setSecName(security.getSecName());
				listCreateSysbol.add(creaeSys);
			}else{
				creaeSys.setSecName(security.getName());
				listCreateSysbol.add(creaeSys);
			}
			
		}		
		String savebackJson = mGson.toJson(listCreateSysbol);	
		share.setBackTestListCache(savebackJson);
		
	}

	@Override
	protected void initViews() {
		mfragmentActivity = this;
		// Inflated once and added as the list footer below the stocks.
		view1 = LayoutInflater.from(mfragmentActivity).inflate(R.layout.mywatchopera_layout, null);
		listCreateSysbol=new ArrayList<CreateSysbolNm>();
		line = findViewById(R.id.line);
		getIntent();

		win_left_icon = (LinearLayout) findViewById(R.id.win_left_icon);
		nextText =(TextView) findViewById(R.id.next_text);
		save=(TextView) findViewById(R.id.save);
		tvReminder = (TextView) findViewById(R.id.tv_remind_txt);
		if ("position".equals(type)) {
			tvReminder.setText("输入你当前的持仓或看好的股票，机器人投顾会自动计算买卖点");
		}
		searchSectock=(LinearLayout)findViewById(R.id.search_sectock);
		rl_head=(RelativeLayout)findViewById(R.id.rl_head);
		mycreatelist=(ListView)findViewById(R.id.mycreatelist);
		// Starts from an empty list every time the views are built; initData fills it from the
		// cache afterwards.
		if(securityList!=null){
			securityList.clear();
		}
		adapter=new AddsecStockAdapter(this, securityList,type);
		// The footer is added before setAdapter because older ListView versions do not accept a
		// footer once an adapter is set.
		mycreatelist.addFooterView(view1);
		mycreatelist.setAdapter(adapter);
		importSectock=(LinearLayout)findViewById(R.id.importSectock);
		addSecTxt = (AutoCompleteTextView) this
				.findViewById(R.id.addSecTxt);
		keyboardView = (KeyboardView) this.findViewById(R.id.keyboard_view);
		// Suppress the system soft keyboard so the custom stock keyboard is used instead
		if (Build.VERSION.SDK_INT <= 10) {
			addSecTxt.setInputType(InputType.TYPE_NULL);
		} else {
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// The method is looked up by reflection at runtime. If the lookup or the call fails,
			// only the stack trace is printed, and the window's always-hidden setting set above
			// still applies.
			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",
						boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(addSecTxt, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		keyboard= new KeyboardUtil(this,this,addSecTxt);

		// Suggestions start after one typed character.
		addSecTxt.setThreshold(1);
		addSecCursorAdpter = new SingleForecastAdpter(this, null, 2);

		addSecTxt.setAdapter(addSecCursorAdpter);
		importSecFragment=(ImportSecFragment) getSupportFragmentManager().findFragmentById(R.id.importSecFragment);
		// The import fragment is declared in the layout but starts hidden; the import button shows
		// it.
		getSupportFragmentManager().beginTransaction().hide(importSecFragment).commit();


	}

	// Returns true if the symbol is already in the list, moving that entry to the top
	private boolean isSymbalExists(String sysmol) {
		boolean b = false;
		for (int i = 0; i < securityList.size(); i++) {
			// Example: with list [A, B, C] and symbol C, C is removed and put in at index 0,
			// giving [C, A, B]. The break stops the loop right after the change, so the index
			// shift does no harm.
			if (securityList.get(i).getSymbol().equals(sysmol)) {
				b = true;
				Security sec = securityList.get(i);
				securityList.remove(i);
				securityList.add(0, sec);
				break;
			}
		}
		return b;
	}
	@Override
	protected void initEvents() {
		mycreatelist.setOnItemClickListener(this);
		win_left_icon.setOnClickListener(this);
		
		save.setOnClickListener(this);
		importSectock.setOnClickListener(this);
		searchSectock.setOnClickListener(this);		
		addSecTxt
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// By the time this runs the autocomplete has filled the box with the chosen text,
				// which is read as the symbol and looked up in the local security database.
				String symbol = addSecTxt.getText().toString();
				SecurityDB secDb = new SecurityDB(GetStocksActivity.this);
				security = secDb.getSecBySymbolForSecName(symbol);
				addSecTxt.setText("");
				// A new symbol goes to the top of the list and starts a price fetch. A known one
				// has already been moved to the top by isSymbalExists, so the view just scrolls
				// there and refreshes.
				if (!isSymbalExists(symbol)) {
					securityList.add(0, security);
					new GetSymbolPrice().execute();
				}else{
					mycreatelist.setSelection(0);
					adapter.notifyDataSetChanged();
				}
				
				keyboard.hideKeyboard();
			}
		});
		addSecTxt.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				 keyboard.showKeyboard();
				// Returning false lets the touch go on to the text box so it still gets focus and
				// the cursor.
				return false;
			}
		});
	}
	private void startDetailsAcitivity(Security security) {
		Intent intent = new Intent();
		intent.setClass(this, StockDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("symbol", security);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Stores the full Security list, prices included, as the position cache that getOldData reads.
	 */
	private void saveData() {
		Gson mGson=new Gson();
		share.setWareListCache("");
		String saveJson = mGson.toJson(securityList);
		share.setWareListCache(saveJson);
	}
	private void saveCreateData() {
		Gson mGson=new Gson();
		share.setWareList("");
		listCreateSysbol.clear();
		for (Security security :securityList) {
			CreateSysbolNm creaeSys=new CreateSysbolNm();
			creaeSys.setSymbol(security.getSymbol());
			creaeSys.setQuantity(security.getQuantity());
			// Unlike the back-test records, there is no fallback to the entry's name here, so an
			// entry without secName is saved without a label.
			creaeSys.setSecName(security.getSecName());
			listCreateSysbol.add(creaeSys);
		}		
		String createData = mGson.toJson(listCreateSysbol);
		Logger.w("仓位优化存在本地的股票池", createData);
		
		share.setWareList(createData);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b=false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(importSecFragment.isVisible()){
				rl_head.setVisibility(View.VISIBLE);
				getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right).hide(importSecFragment).commit();
			}else{	
				finish();
			}
			b=true;
		}
		return b;
	}

	/**
	 * The result string is always null; the task's only effects are the prices it writes into list
	 * entries and the adapter refresh.
	 */
	class GetSymbolPrice extends AsyncTask<String, Void, String> {
		private List<Security> snapshot;
		private String symbolListplus;

		@Override
		protected void onPreExecute() {
			// The list is copied on the UI thread before the background work. The copy holds the
			// same Security objects, so prices set on the copy show up in securityList.
			snapshot = new ArrayList<Security>(securityList);
			symbolListplus = GetSymbolListForPrice();
		}

		@Override
		protected String doInBackground(String... arg0) {
			String url = "http://hq.sinajs.cn/list=";
			url += symbolListplus;
			String resultJSON = "";
			try {
				resultJSON = (String) HttpClientHelper.GetContentFromUrlByPostParams(
						url, new ArrayList<>()).get("data");

				if (resultJSON != null) {
					// Each quote line looks like: var hq_str_<symbol>="field0,field1,...";
					String[] secStrList = resultJSON.split(";");

					// The last piece after the final ';' is skipped, as it holds no quote.
					for (int i = 0; i < secStrList.length - 1; i++) {
						String itemStr = secStrList[i];
						// Takes the text between '="' and the closing quote. Example: var
						// hq_str_sh600000="a,b,c,d,e" gives a,b,c,d,e.
						String quoteText = itemStr.substring(itemStr
								.indexOf("=") + 2, itemStr.length() - 1);
						if (quoteText != null && !"".equals(quoteText)) {
							String[] itemArr = quoteText.split(",");
							String _symbol = "";
							try {
								// The symbol is the eight characters before '=', such as sh600000.
								// If that cut fails, the whole task stops and no later line is
								// read.
								_symbol = itemStr.substring(itemStr
										.indexOf("=") - 8,
										itemStr.indexOf("="));
							} catch (Exception e) {
								e.printStackTrace();
								return null;
							}
							_currPrice = 0.0f;
							try {
								// The price is taken from field 3 only when the line has more than
								// four fields and field 3 looks numeric; otherwise it stays 0.
								// Parse errors are ignored and also leave 0.
								if (itemArr != null && itemArr.length > 4
										&& itemArr[3] != null
										&& !"".equals(itemArr[3])) {
									if (itemArr[3].matches("\\d+(.\\d+)?")) {
										_currPrice = Float
												.parseFloat(itemArr[3]);
										// Fall back to the previous close when there is no current price
										if (_currPrice == 0.0f) {
											_currPrice = Float
													.parseFloat(itemArr[2]);
										}
									}
								}
							} catch (Exception e) {
								
							}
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
			// Runs on the UI thread, so the adapter redraws with the prices the background step
			// set.
			adapter.notifyDataSetChanged();
		}
	}
	
	private String GetSymbolListForPrice() {
		// Five fixed codes are always requested first, then one code for each list entry.
		String symbolList = "sh000001,sh000300,sz399001,sz399101,sz399006";
		if (securityList != null) {
			for (int i = 0; i < securityList.size(); i++) {
				Logger.d("ghcc", " i= "+i+"  size=  "+securityList.size());
				String symbol = securityList.get(i) != null ? securityList.get(i).getSymbol() : "";
				// Symbols starting with 6 are listed in Shanghai, the rest in Shenzhen
				if (symbol.indexOf('6') == 0) {
					symbolList += ",sh" + symbol;
				} else {
					symbolList += ",sz" + symbol;
				}
			}
		}
		return symbolList;
	}

	@Override
	public void refreshSecList() {
		rl_head.setVisibility(View.VISIBLE);
		List<Map<String, String>> groupList=importSecFragment.getGroupList();
		for (int i = 0; i < groupList.size(); i++) {
			Map<String, String> map =groupList.get(i);
			List<Map<String, String>> childList =importSecFragment.getChildList().get(i);
			if(map.get("type").equals("symbol")){
				for (int j = 0; j < childList.size(); j++) {
					Map<String, String> childMap = childList.get(j);
					if(!isSymbalExists(childMap.get("secSymbol").toString())&&childMap.get("isSelected").toString().equals("true")){
						Security planDetail=new Security();
						planDetail.setSecName(childMap.get("secName").toString());
						planDetail.setSymbol(childMap.get("secSymbol").toString());
						securityList.add(0, planDetail);
					}
				}
			}
			new GetSymbolPrice().execute();
		}
		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer row is also a list position, so this cast assumes the click landed on a stock
		// row.
		Security security=(Security)parent.getItemAtPosition(position);
		startDetailsAcitivity(security);
	}

	
}
