/*
 * Shows the server's stock-pick list and keeps its prices current. Each onResume requests the
 * list, and the callback swaps it into mineObjects, refreshes the adapter and starts
 * GetSymbolPrice. That task fetches quotes in the background and writes prices and a suspension
 * flag into the shared items. onPostExecute then posts DO_REFRESH for 10 seconds later, and
 * myHandler starts a new fetch, so polling repeats until onPause removes the pending message and
 * cancels the running task. mineObjects is guarded by its own lock because the UI thread replaces
 * it while the task copies it.
 */
package com.velnorel.win9008.activity.release;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.myself.MyMemberActivity;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.adapter.MineDetailAdapter;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.MineObject;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.entity.StockMineList;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 选股详情页面
 */
public class StockMineActivity extends BaseFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Context mContext;

	/**
	 * Backing list shared with the adapter and the quote task; its contents are replaced only
	 * inside synchronized (mineObjects), so doInBackground never copies it half-filled.
	 */
	private List<MineObject> mineObjects = new ArrayList<MineObject>();

	private MineDetailAdapter mineDetailAdapter;

	private ListView mListView;

	private TextView tvPubDate, tvHint, tvUpdate;
	private LinearLayout tipLayout;
	private ProgressBar loadBar;

	private TextView tvMessageTip;
	private Message message;

	/**
	 * Last parsed quote fields per security symbol, written by the background task and kept across
	 * refresh rounds, so an item missing from a later response still reuses its older fields.
	 */
	private Map<String,String[]> allMap = new HashMap<String,String[]>();

	private final int DO_REFRESH = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_mine);

		initTitle(R.string.stock_mine_title, 0, -1, -1);
		// Set before initViews, which builds the adapter with this context.
		mContext = this;

		initViews();
		initEvents();

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.upgrade_premium:
			// 跳转到升级页面
			intent.putExtra("level", 2);
			intent.setClass(mContext, MyMemberActivity.class);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads the list on every return to the screen; price polling restarts from the list
		// callback, since onPause stopped it.
		getStockMineList();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the poll loop: removing the queued DO_REFRESH prevents a new task, and
		// cancel(false) lets a running fetch finish but keeps its onPostExecute, which would queue
		// the next round, from running.
		if (myHandler != null) {
			myHandler.removeMessages(DO_REFRESH);
		}
		if (getSymbolPrice != null) {
			getSymbolPrice.cancel(false);
		}
	}

	private void getStockMineList() {
		// The spinner stays up and the list hidden until the callback runs; every callback branch
		// hides the spinner at its end.
		loadBar.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();

		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result,String errorMessage) {
			
				if (result != null) {
					StockMineList mStockMineList = (StockMineList) result;
					// Error code -2 swaps the list for the permission tip and shows the server's
					// message in it.
					if (mStockMineList.getErrorCode() != null && mStockMineList.getErrorCode() == -2) {
						tipLayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						tvMessageTip.setText(mStockMineList.getErrorMessage());
					} else {
						tipLayout.setVisibility(View.GONE);
						// With a null object the list stays hidden and the no-data hint keeps its
						// previous visibility.
						if (mStockMineList.getObject() != null) {
							tvPubDate.setText(mStockMineList.getObject().getFrcCreateDate());
							if (mStockMineList.getObject().getBearishList() != null
									&& mStockMineList.getObject().getBearishList().size() > 0) {
								mListView.setVisibility(View.VISIBLE);
								tvHint.setVisibility(View.GONE);
								synchronized (mineObjects) {
									mineObjects.clear();
									mineObjects.addAll(mStockMineList.getObject().getBearishList());
								}
								mineDetailAdapter.notifyDataSetChanged();
								// Prices are fetched only after the new list is in place, so the
								// quote URL is built from these items.
								getSymbolPrice = new GetSymbolPrice();
								getSymbolPrice.execute();
							} else {
								mListView.setVisibility(View.GONE);
								tvHint.setVisibility(View.VISIBLE);
							}
						}
					}
				} else {
					// The literal text "null" is filtered as well as an empty message, so neither
					// shows a toast.
					if(!TextUtils.isEmpty(errorMessage)&&!"null".equals(errorMessage)){
						Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
					}
					mListView.setVisibility(View.GONE);
					tvHint.setVisibility(View.VISIBLE);
				}
				loadBar.setVisibility(View.GONE);
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).findBearishFrcList(mContext, requestparms,
				dataCallBackListener);

	}

	@Override
	protected void initViews() {
		tvPubDate = (TextView) findViewById(R.id.tv_hint_date);
		tvHint = (TextView) findViewById(R.id.tv_nodata_hint);
		loadBar = (ProgressBar) findViewById(R.id.progress_loading);
		mListView = (ListView) findViewById(R.id.lv_recommend_stock);

		tvMessageTip = (TextView) findViewById(R.id.premium_tip);
		tvUpdate = (TextView) findViewById(R.id.upgrade_premium);

		mineDetailAdapter = new MineDetailAdapter(mineObjects, mContext);

		tipLayout = (LinearLayout) findViewById(R.id.no_authority);
		tipLayout.setVisibility(View.GONE);

	}

	@Override
	protected void initEvents() {
		mListView.setAdapter(mineDetailAdapter);
		mListView.setOnItemClickListener(this);
		tvUpdate.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mineObjects != null && mineObjects.size() > 0) {
			// Only the symbol and name are passed to the details page, inside a Security under the
			// key "symbol".
			MineObject mineObject = (MineObject) parent.getItemAtPosition(position);
			if (mineObject != null) {
				Intent intent = new Intent();
				Security mSecurity = new Security();
				mSecurity.setSymbol(mineObject.getSecSymbol());
				mSecurity.setName(mineObject.getSecName());
				intent.setClass(mContext, StockDetailsActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("symbol", mSecurity);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		}
	}

	/**
	 * Builds the comma-separated code list for the quote URL in list order, prefixing sh to
	 * symbols starting with 6 and sz to all others; symbols 600000 and 000001 give
	 * sh600000,sz000001. The order must match mineObjects because doInBackground pairs response
	 * entries with items by index.
	 */
	private String getSecCode() {
		StringBuffer sb = new StringBuffer();
		if (mineObjects != null) {
			for (int i = 0; i < mineObjects.size(); i++) {
				MineObject mineObject = mineObjects.get(i);
				if (mineObject != null) {
					String symbol = mineObject.getSecSymbol();
					if (symbol != null && symbol.indexOf('6') == 0) { // 上海
						if (i == 0) {
							sb.append("sh" + mineObject.getSecSymbol());
						} else {
							sb.append(",sh" + mineObject.getSecSymbol());
						}
					} else {
						if (i == 0) {
							sb.append("sz" + mineObject.getSecSymbol());
						} else {
							sb.append(",sz" + mineObject.getSecSymbol());
						}
					}
				}
			}
		}
		return sb.toString();
	}

	private GetSymbolPrice getSymbolPrice = null;

	/**
	 * Background quote fetch with no parameters; it returns the raw response text and updates the
	 * shared MineObject items in place.
	 */
	class GetSymbolPrice extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String data = "";
			String url = "http://hq.sinajs.cn/list=";
			final List<MineObject> items;
			// Builds the URL and copies the items under one lock so both reflect the same list,
			// even if the list callback replaces mineObjects meanwhile.
			synchronized (mineObjects) {
				url += getSecCode();
				items = new ArrayList<MineObject>(mineObjects);
			}
			Logger.w("black", "<<<<<<<<<<<" + "新浪价格：" + url);
			try {
				Map<String, Object> map = HttpClientHelper.GetContentFromUrlByPostParams(url,
						new ArrayList<NameValuePair>());
				data = (String) map.get("data");
				if (data != null) {
					// Entry i of the ';'-separated response is paired with items[i]; the loop
					// stops at the shorter of the two.
					String[] array = data.split(";");
					for (int i = 0; i < items.size() && i < array.length; i++) {
						MineObject mineObject = items.get(i);
						if (mineObject != null) {
							if (!TextUtils.isEmpty(array[i])) {
								// Keeps the text from two characters after '=' up to but excluding
								// the last character, then splits on commas; an entry x="a,b"
								// gives [a, b].
								allMap.put(mineObject.getSecSymbol(),
										array[i].substring(array[i].indexOf("=") + 2, array[i].length() - 1).split(","));
							}
						}
					}
					// 刷新
					for (int i = 0; i < items.size(); i++) {
						MineObject mineObject = items.get(i);
						if (mineObject != null) {
							String[] quote = allMap.get(mineObject.getSecSymbol());
							// Only quotes with more than 32 fields are used, because field 32 is
							// read below; shorter ones leave the item unchanged.
							if (quote != null && quote.length > 32) {
								String curPrice = quote[3];
								double cPrice = 0;
								// A field that is empty or fails the digit pattern counts as 0
								// instead of throwing.
								if (!TextUtils.isEmpty(curPrice) && curPrice.matches("\\d+(.\\d+)?")) {
									cPrice = Double.parseDouble(curPrice);
								}
								String yersPrice = quote[2];
								double yPrice = 0;
								if (!TextUtils.isEmpty(yersPrice) && yersPrice.matches("\\d+(.\\d+)?")) {
									yPrice = Double.parseDouble(yersPrice);
								}

								// 如果价格为零，则默认昨日收盘价
								if (cPrice == 0) {
									mineObject.setCurrentPrice(yPrice);
								} else {
									mineObject.setCurrentPrice(cPrice);
								}
								// 停牌标识
								if (!quote[32].equals("00")) {
									mineObject.setIsStop(0);
								} else {
									mineObject.setIsStop(1);
								}
							}
						}
					}

				} else {
					data = null;
				}
			} catch (AppException e) {
				// A caught AppException does not stop polling, because onPostExecute schedules the
				// next round whatever is returned.
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && mineDetailAdapter != null) {
				mineDetailAdapter.notifyDataSetChanged();
			}
			Logger.w("black", "选股详情列表获取新浪价格中");
			// Queues the next fetch 10 × 1000 = 10000 ms later regardless of the result, so failed
			// fetches are retried at the same pace.
			message = myHandler.obtainMessage();
			message.what = DO_REFRESH;
			myHandler.sendMessageDelayed(message, 10 * 1000);
		}

	}

	/**
	 * Created during construction, so it runs on the main thread and each DO_REFRESH starts the
	 * next task there, as AsyncTask expects.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DO_REFRESH:
				// 后台获取新浪最新价格
				getSymbolPrice = new GetSymbolPrice();
				getSymbolPrice.execute();
				break;
			}
		}
	};
}
