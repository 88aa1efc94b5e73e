package com.velnorel.win9008.activity.warehouse;

import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.BasePlanActivity;
import com.velnorel.win9008.adapter.SingleForecastAdpter;
import com.velnorel.win9008.adapter.WareImportStockAdapter;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.entity.CreateSysbol;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.fragment.ImportSecFragment;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.KeyboardUtil;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen for building the stock pool used by position optimisation. The list is kept as JSON in
 * shared preferences so it survives leaving and reopening the screen.
 */
public class WareAlternativeActivity  extends BasePlanActivity implements View.OnClickListener {
	private ImageView win_left_icon; 
	private TextView next,importSectock;
	private AutoCompleteTextView addSecTxt;
	private ImportSecFragment importSecFragment;
 
	private Security security = null; 
	private List<Security> securityList = new ArrayList<Security>(); 
	private ListView mycreatelist;
	private WareImportStockAdapter adapter;
	private KeyboardUtil keyboard = null;
	private SingleForecastAdpter addSecCursorAdpter; 
	private String stockNum;
	private RelativeLayout rl_head;
	private SharePreferenceUtil share ;
	private KeyboardView keyboardView;
	private List<CreateSysbol> listCreateSysbol;
	private  String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ware_alternative_fragment);
		
		share = new SharePreferenceUtil(this,"win9008LocalCache");
		
		type = this.getIntent().getStringExtra("type");
		
		initViews();
		initData();
		initEvents(); 
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.next:
			// An empty list makes the button do nothing, with no message.
			if (null != securityList && securityList.size() > 0) {
				
				// Both limits are inclusive. A list whose size equals the max or the min passes. A
				// stored value that is not numeric makes parseInt throw.
				int reMaxPortfolioSize = Integer.parseInt(share.getRePositionMaxPortfolioSize());// 获取最大仓位
				int reMinPortfolioSize = Integer.parseInt(share.getRePositionMinPortfolioSize());// 获取最小仓位
				if(securityList.size()>reMaxPortfolioSize){
					Toast.makeText(
							this,
							"请把股票只数控制在" + reMaxPortfolioSize + "以内",
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(securityList.size()<reMinPortfolioSize){
					Toast.makeText(this, "输入股票", Toast.LENGTH_SHORT).show();
					return;
				}
				// Two copies are stored. saveData keeps the full Security objects for getOldData
				// to reload. saveCreateData keeps only symbol and quantity.
				saveData();
				saveCreateData();
				
				Intent intent = new Intent();
				intent.putExtra("num", String.valueOf(securityList.size()));
				intent.setClass(this, WareHouseOptActivity.class);
				
				// If WareHouseOptActivity is already on the stack, the activities above it are
				// finished.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}

			break; 
		case R.id.importSectock:
			// The header is hidden while the import fragment covers the screen. refreshSecList
			// makes it visible again.
			rl_head.setVisibility(View.GONE);
			getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right)
					.show(importSecFragment).commit();

			importSecFragment.loadData();
			break;
			default:break;
		}
	}
 
	private void saveCreateData() {
		Gson mGson = new Gson();
		share.setWareList("");
		// The list is cleared so repeated taps on next don't append the same stocks twice.
		listCreateSysbol.clear();
		for(Security security:securityList){
			CreateSysbol creaeSys = new CreateSysbol();
			creaeSys.setSymbol(security.getSymbol());
			creaeSys.setQuantity(security.getQuantity());
			listCreateSysbol.add(creaeSys);
		}
		 
		String createData = mGson.toJson(listCreateSysbol);
		Logger.w("仓位优化存在本地的股票池", createData);
		share.setWareList(createData);
	}
	
	
	
	private void saveData() {
		Gson mGson = new Gson();
		share.setWareListCache("");
		String saveJson = mGson.toJson(securityList);
		share.setWareListCache(saveJson);
	}

	
	/**
	 * Same as saveCreateData, but written under the back-test keys.
	 */
	private void saveBackTestCreateData() {
		Gson mGson = new Gson();
		share.setBackTestList("");
		listCreateSysbol.clear();
		for(Security security:securityList){
			CreateSysbol creaeSys = new CreateSysbol();
			creaeSys.setSymbol(security.getSymbol());
			creaeSys.setQuantity(security.getQuantity());
			listCreateSysbol.add(creaeSys);
		}
		 
		String backtestData = mGson.toJson(listCreateSysbol);
		Logger.w("回溯测试存在本地的股票池", backtestData);
		share.setBackTestList(backtestData);
	}



	private void saveBackTestData() {
		Gson mGson = new Gson();
		share.setBackTestListCache("");
		String savebackJson = mGson.toJson(securityList);
		share.setBackTestListCache(savebackJson);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumed hide the custom keyboard.
		keyboard.hideKeyboard();
		return true;
	}
	
	
	private void initData() { 
		
		List<Security> sec = getOldData();
		// The cached list replaces the current one only when it is non-null and non-empty.
		// Otherwise the list is left as it was.
		if (sec != null && sec.size() > 0) {
			securityList.clear();
			securityList.addAll(getOldData());
		}
		adapter.setData(securityList); 
	}
	
	
	private List<Security> getOldData() {
		Gson gson = new Gson();
		return gson.fromJson(share.getWareListCache(), new TypeToken<List<Security>>() {
		}.getType());
	}
 
	@Override
	protected void initViews() {
		listCreateSysbol = new ArrayList<CreateSysbol>();
		addSecTxt = (AutoCompleteTextView) findViewById(R.id.addSecTxt);
		win_left_icon = (ImageView) findViewById(R.id.win_left_icon);
		next = (TextView) findViewById(R.id.next);
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		importSectock = (TextView) findViewById(R.id.importSectock);
		mycreatelist = (ListView) findViewById(R.id.mycreatelist);
		keyboardView=(KeyboardView)findViewById(R.id.keyboard_view);
		
		// A null cookie store means not logged in. Import is hidden and the input field takes the
		// full row.
		if(HttpClientHelper.cookieStore==null){   //判断是否登录
			RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) addSecTxt.getLayoutParams(); 
			linearParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			importSectock.setVisibility(View.GONE);
			addSecTxt.setLayoutParams(linearParams);
		}
		adapter = new WareImportStockAdapter(this,
				securityList);
		mycreatelist.setAdapter(adapter);
		

		// Both branches stop the system keyboard, so KeyboardUtil is the only input. API 10 and
		// below drop the input type. Newer versions call setShowSoftInputOnFocus(false) by
		// reflection, and any failure there is only printed.
		if (android.os.Build.VERSION.SDK_INT <= 10) {
			addSecTxt.setInputType(InputType.TYPE_NULL);
		} else {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setSoftInputShownOnFocus;
				setSoftInputShownOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(addSecTxt, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		keyboard=new KeyboardUtil(this, this, addSecTxt);
		// Suggestions appear after the first character.
		addSecTxt.setThreshold(1);
		addSecCursorAdpter = new SingleForecastAdpter(this, null, 2);
		addSecTxt.setAdapter(addSecCursorAdpter); 

		importSecFragment = (ImportSecFragment) getSupportFragmentManager().findFragmentById(R.id.importSecFragment);
		// The fragment starts hidden. The importSectock button shows it.
		getSupportFragmentManager().beginTransaction().hide(importSecFragment).commit();
	}


	@Override
	protected void initEvents() {
		win_left_icon.setOnClickListener(this);
		next.setOnClickListener(this);
		importSectock.setOnClickListener(this);

		addSecTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This reads the field after the chosen suggestion has replaced its text, so it
				// holds the selected symbol.
				String symbol = addSecTxt.getText().toString();

				SecurityDB secDb = new SecurityDB(WareAlternativeActivity.this);
				security = secDb.getSecBySymbol(symbol);
				addSecTxt.setText("");
				// isSymbalExists also moves an existing entry to index 0, so a duplicate is never
				// added and is brought to the top.
				if (!isSymbalExists(symbol)) {
					securityList.add(0, security);
					adapter.notifyDataSetChanged();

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
				keyboard.showKeyboard();
				// Returning false lets the text view still handle the touch for focus and cursor.
				return false;
			}
		});
	}

	/**
	 * 判断股票是否已经存在，存在则移到列表首位
	 */
	private boolean isSymbalExists(String sysmol) {
		for (int i = 0; i < securityList.size(); i++) {
			if (securityList.get(i).getSymbol().equals(sysmol)) {
				Security sec = securityList.get(i);
				securityList.remove(i);
				securityList.add(0, sec);
				return true;
			}
		}
		return false;
	}

	@Override
	public void refreshSecList() {
		rl_head.setVisibility(View.VISIBLE);
		List<Map<String, String>> groupList = importSecFragment.getGroupList();
		for (int i = 0; i < groupList.size(); i++) {
			Map<String, String> map = groupList.get(i);
			List<Map<String, String>> childList = importSecFragment.getChildList().get(i);
			if (map.get("type").equals("symbol")) {
				for (int j = 0; j < childList.size(); j++) {
					Map<String, String> childMap = childList.get(j);
					// 判断股票是否已经存在
					if (!isSymbalExists(childMap.get("secSymbol").toString())) {
						if (childMap.get("isSelected").toString().equals("true")) {
							Security planDetail = new Security();
							planDetail.setName(childMap.get("secName").toString());
							planDetail.setSymbol(childMap.get("secSymbol").toString());
							securityList.add(0, planDetail);
						}
					}
				}
			}
		}
		if(null != adapter){
			adapter.notifyDataSetChanged();
		}
	}

}
