/*
 * Shows the user's watch list with five fixed market index tiles above it, and keeps their prices
 * current by polling a quote service. GetMyWatchList loads the list from the app server and
 * AddMyWatchList saves a picked security. Both tasks write into myWatchListData under its lock and
 * then restart GetSymbolPrice if no price task is running. GetSymbolPrice reads the shared list to
 * build its request and writes prices back into the list and the index fields. Each successful run
 * posts a delayed DO_REFRESH message, and the handler answers that message by starting the next
 * run. onPauseThread breaks that chain.
 */
package com.velnorel.win9008.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.adapter.AddSecCursorAdpter;
import com.velnorel.win9008.adapter.MyWatchListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.task.GetStockHttpUrlToSina;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.KeyboardUtil;
import com.velnorel.win9008.util.Logger;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MyWatchListFragment
 * @Description: 自选股列表片断
 */
public class MyWatchListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message code the handler uses to start the next price fetch; removeMessages uses the same
     * code to cancel one that is pending.
     */
    private final static int DO_REFRESH = 0x01;

    private AutoCompleteTextView addSecTxt;
    private ListView myWatchListView;
    private ProgressBar myWatchListLoadding;
    private MyWatchListAdapter myWatchListAdapter;
    public TextView appTitle;

	private LinearLayout ll_reload_btn;
	public KeyboardUtil keyboardUtil = null;
	private LinearLayout ll_createPlan;

	// 自选股列表
    private List<Security> myWatchListData = new ArrayList<Security>();
    /**
     * Holds the latest price task. Callers check whether it is null or FINISHED before starting
     * another, so only one fetch chain runs at a time.
     */
    private GetSymbolPrice getSymbolPrice = null;

	private LinearLayout ll_sh;
	private LinearLayout ll_sz;
	private LinearLayout ll_hs;
	private LinearLayout ll_zxb;
	private LinearLayout ll_cyb;
	private TextView shValueLabel;
	private TextView shPointValueLabel;
	private TextView szValueLabel;
	private TextView szPointValueLabel;
	private TextView hs300ValueLabel;
	private TextView hs300PointValueLabel;
	private TextView sz399101ValueLabel;
	private TextView sz399101PointValueLabel;
	private TextView sz399006ValueLabel;
	private TextView sz399006PointValueLabel;

	/**
	 * Results for the five index tiles are kept as strings. doInBackground fills them on the
	 * worker thread, and onPostExecute parses them again for display.
	 */
	private String shGain;
	private String shGainValue;
	private String hs300Gain;
	private String hs300GainValue;
	private String szGain;
	private String szGainValue;
	private String sz399101Gain;
	private String sz399101GainValue;
	private String sz399006Gain;
	private String sz399006GainValue;
	private String shValue;
	private String hs300Value;
	private String szValue;
	private String sz399101Value;
	private String sz399006Value;
	/**
	 * Written by the index tile clicks just before showDetail runs, so these fields hold the last
	 * tile that was clicked.
	 */
	private String symbol = "";
	private String name;

    private AddSecCursorAdpter addSecCursorAdpter;

	/**
	 * One loading dialog, created once and shared by every AddMyWatchList run; onPreExecute shows
	 * it and onPostExecute dismisses it.
	 */
	protected FlippingLoadingDialog mLoadingDialog;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means this fragment can only be hosted by MainActivity; any other host throws
        // ClassCastException here.
        mActivity = (MainActivity) getActivity();
        mLoadingDialog = new FlippingLoadingDialog(mActivity, mActivity.getString(R.string.request_server_label));

        // 获取股票价格
        getSymbolPrice = new GetSymbolPrice();
        // Polling starts before the watch list has loaded, so the first fetch covers only the five
        // indices.
        getSymbolPrice.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_portfolio_fragment, container, false);
		ll_reload_btn = (LinearLayout)view.findViewById(R.id.ll_reload_btn);
		ll_createPlan = (LinearLayout)view.findViewById(R.id.ll_createPlan);
        myWatchListLoadding = (ProgressBar) view.findViewById(R.id.myWatchListLoadding);
        myWatchListView = (ListView) view.findViewById(R.id.myWatchListView);
        myWatchListAdapter = new MyWatchListAdapter(mActivity, myWatchListData);
        myWatchListView.setAdapter(myWatchListAdapter);

		addSecTxt=(AutoCompleteTextView)view.findViewById(R.id.addSecTxt);
		keyboardUtil = new KeyboardUtil(mActivity, mActivity, addSecTxt);
		// Text entry uses the in-app KeyboardUtil, so the system soft keyboard is suppressed. API
		// 10 and below do this with TYPE_NULL. Newer versions hide the keyboard for the window and
		// call setShowSoftInputOnFocus(false) by reflection.
		if(Build.VERSION.SDK_INT <= 10){
			addSecTxt.setInputType(InputType.TYPE_NULL);
		}else{
			mActivity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// If the reflective call fails, the stack trace is printed and the view is still
			// built.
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

		addSecTxt.setThreshold(1);	//输入1个字符即开始提示
		// Starts with no cursor; the adapter supplies suggestion cursors as the user types.
		addSecCursorAdpter = new AddSecCursorAdpter(mActivity, null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		addSecTxt.setAdapter(addSecCursorAdpter);
		addSecTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no session cookie, returnLogin has already opened the login screen, and the
				// pick is dropped.
				returnLogin();
				if (HttpClientHelper.cookieStore == null) {
					return;
				}
				// The field's text at this moment is used as the symbol, then cleared so the next
				// search starts empty.
				String symbol = addSecTxt.getText().toString();
				addSecTxt.setText("");
				// 判断这只股票是否已经加入自选股
				if (!isSymbalExists(symbol)) {
					// 加入自选股
					SecurityDB secDb = new SecurityDB(mActivity);
					Security sec = secDb.getSecBySymbol(symbol);
					new AddMyWatchList(sec).execute();
				} else {
					// 已在自选股中，移到列表顶部
					myWatchListAdapter.notifyDataSetChanged();
					// For a symbol already in the list, isSymbalExists has already moved it to
					// index 0, so this refresh and scroll show it at the top.
					myWatchListView.setSelection(0);
				}
				keyboardUtil.hideKeyboard();
			}
		});
		addSecTxt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keyboardUtil.showKeyboard();
				// Returning false lets the field still handle the touch normally, for focus and
				// cursor placement, after the custom keyboard is shown.
				return false;
			}
		});

		shValueLabel = (TextView)view.findViewById(R.id.shValueLabel);
		shPointValueLabel = (TextView)view.findViewById(R.id.shPointValueLabel);
		szValueLabel = (TextView)view.findViewById(R.id.szValueLabel);
		szPointValueLabel = (TextView)view.findViewById(R.id.szPointValueLabel);
		hs300ValueLabel = (TextView)view.findViewById(R.id.hs300ValueLabel);
		hs300PointValueLabel = (TextView)view.findViewById(R.id.hs300PointValueLabel);
		sz399101ValueLabel = (TextView)view.findViewById(R.id.sz399101ValueLabel);
		sz399101PointValueLabel = (TextView)view.findViewById(R.id.sz399101PointValueLabel);
		sz399006ValueLabel = (TextView)view.findViewById(R.id.sz399006ValueLabel);
		sz399006PointValueLabel = (TextView)view.findViewById(R.id.sz399006PointValueLabel);
		ll_sh = (LinearLayout)view.findViewById(R.id.ll_sh);
		ll_sz = (LinearLayout)view.findViewById(R.id.ll_sz);
		ll_hs = (LinearLayout)view.findViewById(R.id.ll_hs);
		ll_zxb = (LinearLayout)view.findViewById(R.id.ll_zxb);
		ll_cyb = (LinearLayout)view.findViewById(R.id.ll_cyb);

        initEvents();
        return view;
    }

	/**
	 * Login state is judged only by whether HttpClientHelper.cookieStore is null; the caller
	 * checks the same condition again after this returns.
	 */
	private void returnLogin(){
		if(HttpClientHelper.cookieStore==null){
			Toast.makeText(mActivity, "请先登录", Toast.LENGTH_SHORT).show();
			Intent jumpIntent = new Intent(mActivity, LoginActivity.class);
			startActivity(jumpIntent);
		}
	}

	protected void initEvents() {
        ll_reload_btn.setOnClickListener(this);
        ll_createPlan.setOnClickListener(this);
        ll_sh.setOnClickListener(this);
        ll_sz.setOnClickListener(this);
        ll_hs.setOnClickListener(this);
        ll_zxb.setOnClickListener(this);
        ll_cyb.setOnClickListener(this);
	}
    
    /**
     * Triggers a fresh load from the server; GetMyWatchList shows its spinner and then rebuilds
     * the list.
     */
    public void startWacthData(){
        new GetMyWatchList().execute();
    }

	/**
	 * This removes a refresh that is waiting and cancels a GetSymbolPrice already running, so
	 * that task schedules no further refresh.
	 */
	public void onPauseThread(){
		Logger.w("MyWachListFragment", "暂停刷新线程-----------");
		if(handler != null){
			handler.removeMessages(DO_REFRESH);
		}
		if(getSymbolPrice != null){
			getSymbolPrice.cancel(false);
		}
	}

    @Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_reload_btn://重新加载自选列表
			new GetMyWatchList().execute();
			break;
        case R.id.ll_sh:
            // Each index tile sets its fixed code and display name and opens its detail view
            // through showDetail.
            name = "上证指数";
            symbol = "sh000001";
            showDetail(symbol,name);
            break;
        case R.id.ll_sz:
            symbol = "sz399001";
            name = "深证指数";
            showDetail(symbol,name);
            break;
        case R.id.ll_hs:
            symbol = "sh000300";
            name = "沪深300";
            showDetail(symbol,name);
            break;
        case R.id.ll_zxb:
            symbol = "sz399101";
            name = "中小板指";
            showDetail(symbol,name);
            break;
        case R.id.ll_cyb:
            symbol = "sz399006";
            name = "创业板指";
            showDetail(symbol,name);
            break;
		case R.id.ll_createPlan:
			// Creating a plan needs at least one watched security; an empty list only shows a
			// toast.
			if(myWatchListData==null ||myWatchListData.size() == 0){
				Toast.makeText(mActivity, "请先添加自选股！", Toast.LENGTH_SHORT).show();
				return;
			}
            Intent intent = new Intent(mActivity, CreatePlanActivity.class);
            // The shared list instance is put into the intent as Serializable, since the field is
            // declared as an ArrayList.
            intent.putExtra("secListData",(Serializable)myWatchListData);
            mActivity.startActivity(intent);
			break;
		default:
			break;
		}
	}

    private void showDetail(String symbol,String name){
        new GetStockHttpUrlToSina(symbol,name,mActivity,false).execute();
    }

	/**
	 * Builds the comma-separated symbol list for the quote request: the five index codes first,
	 * then one entry per watched security. A symbol starting with '6' gets "sh" and any other gets
	 * "sz". For example, "600000" adds ",sh600000" and "000001" adds ",sz000001".
	 */
	private String GetSymbolListForPrice() {
		String symbolList = "sh000001,sh000300,sz399001,sz399101,sz399006";
		if (myWatchListData != null) {
			String tempSymbol;
			synchronized (myWatchListData) {
				for (int i = 0; i < myWatchListData.size(); i++) {
					tempSymbol = myWatchListData.get(i).getSymbol();
					// indexOf('6') == 0 is true only when '6' is the first character.
					if(tempSymbol.indexOf('6') == 0){
						symbolList = symbolList + ",sh" + tempSymbol;
					}else{
						symbolList = symbolList + ",sz" + tempSymbol;
					}
				}
			}
		}
		return symbolList;
	}

	/**
	 * Returns true when the symbol is already watched, and as a side effect moves that entry to
	 * index 0. The caller depends on that move to bring the entry to the top.
	 */
	private Boolean isSymbalExists(String symbol) {
		for (int i = 0; i < myWatchListData.size(); i++) {
			if (myWatchListData.get(i).getSymbol().equals(symbol)) {
				Security sec = myWatchListData.get(i);
				synchronized (myWatchListData) {
					// The remove and re-insert happen under the list lock, so GetSymbolPrice never
					// iterates the list halfway through the move.
					myWatchListData.remove(i);
					myWatchListData.add(0, sec);
				}
				return true;
			}
		}

		return false;
	}

	public class GetMyWatchList extends AsyncTask<String, Void, String> {
		public GetMyWatchList() {
		}

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The request carries no parameters; the server identifies the user from the session
			// cookie that HttpClientHelper holds.
			String url = AppConfig.SERVER_HOST + "watch-list!getWatchlist.do";
			String data = null;
			try {
				// On AppException, data stays null. onPostExecute then shows the reload button
				// instead of the list.
				data = HttpClientHelper.getDataFromServer(mActivity, url, params);
				Logger.w("我的自选列表：", data);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String data) {
			myWatchListLoadding.setVisibility(View.GONE);

			// jsonUtils turns the raw response into a JSON array string; a null result means no
			// usable list and leads to the else branch.
			String jsonData = HttpClientHelper.jsonUtils(mActivity, data);
			if (jsonData != null) {
				JSONArray objectArr;
				try {
					objectArr = new JSONArray(jsonData);
					// The list is cleared and refilled inside one lock, so a running price fetch
					// never sees it half built. Each array element must have secSymbol, secName
					// and secId.
					synchronized (myWatchListData) {
						myWatchListData.clear();
						for (int i = 0; i < objectArr.length(); i++) {
							JSONObject item = objectArr.getJSONObject(i);
							Security security = new Security();
							security.setSymbol(item.getString("secSymbol"));
							security.setName(item.getString("secName"));
							security.setId(item.getInt("secId"));
							myWatchListData.add(security);
						}
					}
					// After a successful parse the list becomes visible and the reload button is
					// hidden; a parse error does the reverse.
					ll_reload_btn.setVisibility(View.GONE);
					myWatchListView.setVisibility(View.VISIBLE);
					// 重新绑定自选股列表
					myWatchListAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					// On a parse error the list may be empty or partly filled, and the adapter is
					// told to redraw from whatever it holds.
					e.printStackTrace();
					myWatchListAdapter.notifyDataSetChanged();
					myWatchListView.setVisibility(View.GONE);
					ll_reload_btn.setVisibility(View.VISIBLE);
				}

				// This runs even after a parse error. Dropping any pending DO_REFRESH before the
				// new task starts keeps two polling chains from running at once.
				if (getSymbolPrice == null
						|| getSymbolPrice.getStatus().equals(
						AsyncTask.Status.FINISHED)) {
					handler.removeMessages(DO_REFRESH);
					getSymbolPrice = new GetSymbolPrice();
					getSymbolPrice.execute();
					Logger.w("MyWachListFragment", "重新创建异步任务-----------");
				}
				Logger.w("MyWachListFragment", "正在获取价格线程0-----------");
			} else {
				// A null response hides the list and offers reload; the price polling is left as
				// it was.
				myWatchListView.setVisibility(View.GONE);
				ll_reload_btn.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPreExecute() {
			// Hides the list while loading; onPostExecute decides which of the list or the reload
			// button comes back.
			myWatchListLoadding.setVisibility(View.VISIBLE);
			myWatchListView.setVisibility(View.GONE);
		}

	}

	public class AddMyWatchList extends AsyncTask<String, Void, Integer> {
		Security security;

		public AddMyWatchList(Security _security) {
			this.security = _security;
		}		

		@Override
		protected Integer doInBackground(String... args) {
			String url = AppConfig.SERVER_HOST + "watch-list!save.do";

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The save request needs only the security's id; getId() must not be null here.
			params.add(new BasicNameValuePair("secId", security.getId().toString()));

			Integer returnStatus = null;
			try {
				String data = HttpClientHelper.getDataFromServer(mActivity, url, params);
				// Success means the response JSON has errorCode 0. Any other code, or an
				// AppException, leaves the status null, and a JSONException also leaves it null.
				if (new JSONObject(data).getInt("errorCode") == 0) {
					returnStatus = 1;
				} else {
					returnStatus = null;
				}
			} catch (JSONException e) {
				
			}catch (AppException e) {
				e.printStackTrace();
				returnStatus = null;
			}
			return returnStatus;
		}

		@Override
		protected void onPostExecute(Integer data) {
			// The dialog is dismissed before the result is checked, so it closes on both success
			// and failure.
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}

			if (data != null && data == 1) {
				// 加入自选股成功
				Toast.makeText(mActivity, R.string.add_suss_label,
						Toast.LENGTH_SHORT).show();
				// Price fields are cleared before the new row is inserted, and the next
				// GetSymbolPrice run fills them in.
				security.setCurrPrice(null);
				security.setGain(null);
				security.setGainValue(null);
				synchronized (myWatchListData) {
					myWatchListData.add(0, security);
				}
				myWatchListAdapter.notifyDataSetChanged();
				// Restarts polling only when no price task is running, so the new entry gets its
				// price on the next fetch without starting a second chain.
				if (getSymbolPrice == null
						|| getSymbolPrice.getStatus().equals(
						AsyncTask.Status.FINISHED)) {
					handler.removeMessages(DO_REFRESH);
					getSymbolPrice = new GetSymbolPrice();
					getSymbolPrice.execute();
				}
			} else {
				Toast.makeText(mActivity, R.string.add_error_label,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			mLoadingDialog.setText(mActivity.getString(R.string.add_label));
			mLoadingDialog.show();
		}

	}

	public class GetSymbolPrice extends AsyncTask<String, Void, Integer> {
		public GetSymbolPrice() {
		}

		@Override
		protected Integer doInBackground(String... args) {
			Integer returnStatus = null;
			// The query is the comma-joined symbol list from GetSymbolListForPrice, added to the
			// end of the quote URL.
			String url = "http://hq.sinajs.cn/list=";
			url += GetSymbolListForPrice();

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			try {
				// The response text sits under the "data" key of the returned map. A null value
				// leaves returnStatus null, so no refresh is scheduled.
				String data = (String) HttpClientHelper.GetContentFromUrlByPostParams(url,params).get("data");
				if (data != null) {
					String[] secStrList = data.split(";");
					// The response is split on ';'. The piece after the last separator is skipped.
					for (int i = 0; i < (secStrList.length - 1); i++) {
						String itemStr = secStrList[i];
						String[] itemArr = itemStr.split(",");
						String _symbol="";
						try{
							// The symbol is the 8 characters just before '='. For example, a piece
							// containing "sh600000=" gives "sh600000". A piece whose '=' comes
							// before index 8, or that has no '=', throws here, and the whole fetch
							// returns null.
							_symbol = itemStr.substring(itemStr.indexOf("=") - 8,
									itemStr.indexOf("="));
						}catch (Exception e){
							return returnStatus;
						}


						// Prices default to 0. A field is parsed only when the split gives more
						// than four parts and the field matches the number pattern: part 3 is the
						// current price and part 2 is the previous price.
						Float _currPrice = 0F;
						Float _yestodayPrice = 0F;

						// Fewer than five parts leaves both prices at 0 for this symbol.
						if (itemArr != null && itemArr.length > 4) {
							if(itemArr[3] != null && !"".equals(itemArr[3]) && itemArr[3].matches("\\d+(.\\d+)?")){
								_currPrice = Float.parseFloat(itemArr[3]);
							}
							if(itemArr[2] != null && !"".equals(itemArr[2]) && itemArr[2].matches("\\d+(.\\d+)?")){
								_yestodayPrice = Float.parseFloat(itemArr[2]);
							}
						}

						if (_symbol.equals("sh000001")) {
							shValue = _currPrice.toString();
							// Gain is the relative change and gain value the point change. For
							// example, current 3050 and previous 3000 give gain 50/3000 ≈ 0.0167
							// and gain value 50.
							shGain = (_currPrice - _yestodayPrice) / _yestodayPrice +"";
							shGainValue = _currPrice - _yestodayPrice+"";
						} else if (_symbol.equals("sh000300")) {
							hs300Value = _currPrice.toString();
							hs300Gain = (_currPrice - _yestodayPrice) / _yestodayPrice +"";
							hs300GainValue = _currPrice - _yestodayPrice+"";
						} else if (_symbol.equals("sz399001")) {
							szValue = _currPrice.toString();
							szGain = (_currPrice - _yestodayPrice) / _yestodayPrice+"";
							szGainValue = _currPrice - _yestodayPrice+"";
						} else if (_symbol.equals("sz399101")) {
							sz399101Value = _currPrice.toString();
							sz399101Gain = (_currPrice - _yestodayPrice) / _yestodayPrice+"";
							sz399101GainValue = _currPrice - _yestodayPrice+"";
						} else if (_symbol.equals("sz399006")) {
							sz399006Value = _currPrice.toString();
							sz399006Gain = (_currPrice - _yestodayPrice) / _yestodayPrice+"";
							sz399006GainValue = _currPrice - _yestodayPrice+"";
						} else {
							// Any symbol that is not one of the five indices is matched against
							// the watch list by substring. "sh600000" contains "600000", so that
							// entry gets its price, gain, gain value and previous price.
							synchronized (myWatchListData) {
								for (int j = 0; j < myWatchListData.size(); j++) {
									Security security = myWatchListData.get(j);
									if (_symbol.indexOf(security.getSymbol()) >= 0) {
										security.setCurrPrice(_currPrice);
										security.setGain((_currPrice - _yestodayPrice) / _yestodayPrice);
										security.setGainValue(_currPrice - _yestodayPrice);
										security.setLastPrice(_yestodayPrice);
									}
								}
							}
						}

					}
					returnStatus = 1;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			return returnStatus;
		}

		@Override
		protected void onPostExecute(Integer data) {
			if (data != null) {

				// The percent format keeps at least two decimals, so a gain of 0.0167 prints as
				// "1.67%".
				NumberFormat nf1 = NumberFormat.getPercentInstance() ;//百分比格式，后面不足2位的用0补齐 ##.00%
				nf1.setMinimumFractionDigits( 2 ) ;

				// A positive change gets a leading "+" and the red background; a negative change
				// gets the green one. For example, a gain value of 50 and gain 0.0167 show "+50.00
				// [+1.67%]".
				if (Float.parseFloat(shGainValue) > 0) {
					shPointValueLabel.setText("+"+ String.format("%.2f ", Float.parseFloat(shGainValue)) +"  [+"+ nf1.format(Float.parseFloat(shGain))+"]");
					ll_sh.setBackgroundColor(getResources().getColor(R.color.listview_item_red));
					shValueLabel.setText(String.format("%.2f ", Float.parseFloat(shValue)));
				} else if(Float.parseFloat(shGainValue) < 0) {
					shPointValueLabel.setText(String.format("%.2f ", Float.parseFloat(shGainValue)) +"  ["+ nf1.format(Float.parseFloat(shGain))+"]");
					ll_sh.setBackgroundColor(getResources().getColor(R.color.listview_item_greed));
					shValueLabel.setText(String.format("%.2f ", Float.parseFloat(shValue)));
				}else {
					// A change of exactly 0 uses the red background, and the point label keeps its
					// previous text.
					ll_sh.setBackgroundColor(getResources().getColor(R.color.listview_item_red));
					shValueLabel.setText(String.format("%.2f ", Float.parseFloat(shValue)));
				}
				if (Float.parseFloat(szGainValue) > 0) {
					szPointValueLabel.setText("+"+ String.format("%.2f ", Float.parseFloat(szGainValue)) +"  [+"+ nf1.format(Float.parseFloat(szGain))+"]");
					ll_sz.setBackgroundColor(getResources().getColor(R.color.listview_item_red));
					szValueLabel.setText(String.format("%.2f ", Float.parseFloat(szValue)));
				} else if(Float.parseFloat(szGainValue) < 0) {
					szPointValueLabel.setText(String.format("%.2f ", Float.parseFloat(szGainValue)) +"  ["+ nf1.format(Float.parseFloat(szGain))+"]");
					ll_sz.setBackgroundColor(getResources().getColor(R.color.listview_item_greed));
					szValueLabel.setText(String.format("%.2f ", Float.parseFloat(szValue)));
				}else {
					ll_sz.setBackgroundColor(getResources().getColor(R.color.listview_item_red));
					szValueLabel.setText(String.format("%.2f ", Float.parseFloat(szValue)));
				}
				if (Float.parseFloat(hs300GainValue) > 0) {
					hs300PointValueLabel.setText("+"+ String.format("%.2f ", Float.parseFloat(hs300GainValue)) +"  [+"+ nf1.format(Float.parseFloat(hs300Gain))+"]");
					ll_hs.setBackgroundColor(getResources().getColor(R.color.listview_item_red));
					hs300ValueLabel.setText(String.format("%.2f ", Float.parseFloat(hs300Value)));
				} else if(Float.parseFloat(hs300GainValue) < 0) {
					hs300PointValueLabel.setText(String.format("%.2f ", Float.parseFloat(hs300GainValue)) +"  ["+ nf1.format(Float.parseFloat(hs300Gain))+"]");
					ll_hs.setBackgroundColor(getResources().getColor(R.color.listview_item_greed));
					hs300ValueLabel.setText(String.format("%.2f ", Float.parseFloat(hs300Value)));
				}else {
					ll_hs.setBackgroundColor(getResources().getColor(R.color.listview_item_red));
					hs300ValueLabel.setText(String.format("%.2f ", Float.parseFloat(hs300Value)));
				}
				if (Float.parseFloat(sz399101GainValue) > 0) {
					sz399101PointValueLabel.setText("+"+ String.format("%.2f ", Float.parseFloat(sz399101GainValue)) +"  [+"+ nf1.format(Float.parseFloat(sz399101Gain))+"]");
					ll_zxb.setBackgroundColor(getResources().getColor(R.color.listview_item_red));
					sz399101ValueLabel.setText(String.format("%.2f ", Float.parseFloat(sz399101Value)));
				} else if(Float.parseFloat(sz399101GainValue) < 0) {
					sz399101PointValueLabel.setText(String.format("%.2f ", Float.parseFloat(sz399101GainValue)) +"  ["+ nf1.format(Float.parseFloat(sz399101Gain))+"]");
					ll_zxb.setBackgroundColor(getResources().getColor(R.color.listview_item_greed));
					sz399101ValueLabel.setText(String.format("%.2f ", Float.parseFloat(sz399101Value)));
				}else {
					ll_zxb.setBackgroundColor(getResources().getColor(R.color.listview_item_red));
					sz399101ValueLabel.setText(String.format("%.2f ", Float.parseFloat(sz399101Value)));
				}
				if (Float.parseFloat(sz399006GainValue) > 0) {
					sz399006PointValueLabel.setText("+"+ String.format("%.2f ", Float.parseFloat(sz399006GainValue)) +"  [+"+ nf1.format(Float.parseFloat(sz399006Gain))+"]");
					ll_cyb.setBackgroundColor(getResources().getColor(R.color.listview_item_red));
					sz399006ValueLabel.setText(String.format("%.2f ", Float.parseFloat(sz399006Value)));
				} else if(Float.parseFloat(sz399006GainValue) < 0) {
					sz399006PointValueLabel.setText(String.format("%.2f ", Float.parseFloat(sz399006GainValue)) +"  ["+ nf1.format(Float.parseFloat(sz399006Gain))+"]");
					ll_cyb.setBackgroundColor(getResources().getColor(R.color.listview_item_greed));
					sz399006ValueLabel.setText(String.format("%.2f ", Float.parseFloat(sz399006Value)));
				}else {
					ll_cyb.setBackgroundColor(getResources().getColor(R.color.listview_item_red));
					sz399006ValueLabel.setText(String.format("%.2f ", Float.parseFloat(sz399006Value)));
				}
				// Watch list rows read their prices from the Security objects updated in
				// doInBackground, so a redraw is enough to show them.
				if (myWatchListAdapter != null){
					myWatchListAdapter.notifyDataSetChanged();
				}

				Logger.w("MyWachListFragment", "加入下次获取价格线程-----------");
				// Each successful fetch schedules the next one 10 seconds later. This handler
				// message is the only thing that keeps polling going, and onPauseThread stops it
				// by removing the pending message and cancelling a running task.
				message = handler.obtainMessage();
				message.what = DO_REFRESH;
				handler.sendMessageDelayed(message, 10 * 1000);
			}
		}

		@Override
		protected void onPreExecute() {
		}

	}

	/**
	 * Opens the detail view for the tapped watch list row using its symbol and name.
	 */
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Security security = myWatchListAdapter.getItem(position);
			String symbol = security.getSymbol();
			String name = security.getName();
			Logger.d("&&&","adapter name ="+name+" position"+position);
			new GetStockHttpUrlToSina(symbol, name, mContext,false).execute();;
		}
	};

	/**
	 * Holds the most recent DO_REFRESH message posted by GetSymbolPrice.
	 */
	Message message = null;
	/**
	 * Created on the main thread, so handleMessage runs there, and each new AsyncTask is started
	 * from the UI thread.
	 */
	private Handler handler = new Handler() {		
		public void handleMessage(Message msg) {
			switch(msg.what){
			case DO_REFRESH:
				// 获取股票价格
				getSymbolPrice = new GetSymbolPrice();
				getSymbolPrice.execute();
				break;
			default:
				break;
			}
		};
	};
}
