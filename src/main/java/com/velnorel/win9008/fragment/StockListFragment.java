/*
 * Shows two ranked stock lists, gainers and losers, built from one quote response whose text is
 * split by semicolons into a rising part and a falling part. onCreateView starts a first fetch
 * with StockListAsyncTask when the network is up. After that, polling runs through the handler: a
 * REFASHGETSYMOL message calls getStockList, and that fetch's result posts the next message 5 s
 * later while the page is visible. Both fetch paths parse into riseStocks and fallStocks, which
 * are the same list objects the two adapters hold, so the lists are cleared and refilled in place
 * and then the adapters are notified. showLoad then switches each list against its no-data layout,
 * and it stops polling when both lists are empty.
 */
package com.velnorel.win9008.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.adapter.StockListAdapter;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.entity.SingleStock;
import com.velnorel.win9008.entity.StockDetail;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.CustomerHttpClient;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.Utils;
import com.velnorel.win9008.view.UIReboundListView;
import com.velnorel.win9008.view.UIReboundListViewScoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * 个股排行，根据接口用实时的涨幅榜和跌幅榜，刷新频率为5秒，如果没有数据就显示暂无数据
 */
public class StockListFragment extends BaseFragment implements View.OnClickListener,UIReboundListView.OnRefreshListener,UIReboundListView.OnLoadMoreListener {

	/**
	 * Each list view is bound to its own adapter in initEvents, and showLoad toggles its
	 * visibility against linearRise or linearFall.
	 */
	private UIReboundListViewScoView riseUiReboundListView;
	private UIReboundListViewScoView fallUiReboundListView;
	private StockListAdapter riseStockListAdapter;
	private StockListAdapter fallStockListAdapter;
	/**
	 * Captured in onCreate and used as the Context for adapters, toasts, network checks and
	 * starting the detail activity.
	 */
	private Activity mActivity;
	//暂无数据
	private LinearLayout linearRise, linearFall;
	//定时器
	private Message message;
	
	//存放股票数据
	private List<SingleStock> riseStocks = new ArrayList<SingleStock>();
	
	/**
	 * riseStocks and fallStocks are never reassigned. The adapters keep these same list objects,
	 * so every refresh clears and refills them rather than replacing them.
	 */
	private List<SingleStock> fallStocks = new ArrayList<SingleStock>();
	//异步事件
	private StockListAsyncTask stockListAsyncTask;
	//请求接口用的，显示线程池
	private ExecutorService mPool = Executors.newFixedThreadPool(10);
	
	/**
	 * 分别存放返回的数据
	 */
	private String[] risefall = null;
	
	private List<String> riseList = new ArrayList<String>();
	
	private List<String> fallList = new ArrayList<String>();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		Log.d("ghcccc", "1 onCreate");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.fragment_stocklist, container, false);
		riseUiReboundListView=(UIReboundListViewScoView) view.findViewById(R.id.lv_rise_stocklist);
		fallUiReboundListView=(UIReboundListViewScoView) view.findViewById(R.id.lv_fall_stocklist);
		linearRise=(LinearLayout) view.findViewById(R.id.linear_rise);
		linearFall=(LinearLayout) view.findViewById(R.id.linear_fall);
		// The first load runs on AsyncTask's default executor, not on mPool. When offline,
		// showLoad gets the still-empty lists and shows both no-data layouts.
		if(Utils.checkNetWork(mActivity)) {
			new StockListAsyncTask().execute();
		}else {
			showLoad(fallStocks, riseStocks);
		}
		

		// initEvents runs after the task is started, but onPostExecute is delivered on the main
		// thread only after onCreateView returns, so the adapters it notifies already exist.
		initEvents();
		return view;
    }
	
	private void initEvents() {
		riseUiReboundListView.setOnItemClickListener(new RiseStockListOnItemListener());
		fallUiReboundListView.setOnItemClickListener(new FallStockListOnItemListener());
		riseStockListAdapter = new StockListAdapter(riseStocks, mActivity);
		fallStockListAdapter = new StockListAdapter(fallStocks, mActivity);
		
		// Pull-to-refresh and load-more are switched off on both lists; data changes only through
		// polling and the no-data taps.
		riseUiReboundListView.setCanLoadMore(false);//设置是否可以加载更多 
		riseUiReboundListView.setCanRefresh(false);//设置是否可以刷新 
		riseUiReboundListView.setAutoLoadMore(false);//设置是否自动加载更多
		
		fallUiReboundListView.setCanLoadMore(false);// 设置是否可以加载更多
		fallUiReboundListView.setCanRefresh(false);// 设置是否可以刷新
		fallUiReboundListView.setAutoLoadMore(false);// 设置是否自动加载更多
		// Tapping either no-data layout retries the fetch (see onClick).
		linearRise.setOnClickListener(this);
		linearFall.setOnClickListener(this);
		fallUiReboundListView.setFocusable(false);
		riseUiReboundListView.setFocusable(false);
		
		riseUiReboundListView.setAdapter(riseStockListAdapter);
		fallUiReboundListView.setAdapter(fallStockListAdapter);
	}

	/**
	 * 当Fragment对用户可见时启动定时刷新，不可见时移除定时器事件
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Hiding the page cancels the pending poll. Showing it first clears any pending poll, so
		// at most one is queued, and then schedules a fetch 5 s later rather than at once.
		if(!isVisibleToUser && handler != null) {
			handler.removeMessages(REFASHGETSYMOL);
		}else if(handler != null){
			handler.removeMessages(REFASHGETSYMOL);
			message = handler.obtainMessage();
			message.what = REFASHGETSYMOL;
			// 延迟5秒
			handler.sendMessageDelayed(message, 5 * 1000);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 销毁Fragment时要移除定时器事件
		if(handler != null){
			handler.removeMessages(REFASHGETSYMOL);
		}
		// Shutting mPool down also ends the chain, because both onPostExecute methods check
		// isShutdown before queueing another poll.
		mPool.shutdown();
		
	}
	
	
	private void goToStockDetail(String stockCode) {
		
		// Looks up the stock's detail by symbol. Only a non-null result opens
		// StockDetailsActivity, which receives a Security built from the returned symbol and name
		// under the key "symbol".
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("symbol",stockCode));
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener=new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result, String errorMessage) {
				
				if (result != null) {
					Intent intent = new Intent(mActivity, StockDetailsActivity.class);
					Bundle bundle = new Bundle();
					Security security = new Security();
					
					StockDetail detail = (StockDetail) result;
					
					security.setSymbol(detail.getSecSymbol());
					security.setName(detail.getSecName());
					
					bundle.putSerializable("symbol", security);
					intent.putExtras(bundle);
					mActivity.startActivity(intent);
				}else {
					// A failure shows its error text as a toast unless the text is empty or the
					// literal string "null".
					if(!TextUtils.isEmpty(errorMessage) && !"null".equals(errorMessage)){
						Toast.makeText(mActivity,errorMessage, Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		AsyncTaskMethodUtil.getInstances(mActivity).getStockSecDetailInfo(mActivity, requestparms, dataCallBackListener);
		
	}
	
/**
 * The what-code of the single poll message, used to post, cancel and dispatch it.
 */
private final int REFASHGETSYMOL= 1;
	
private Handler handler = new Handler(){
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Each poll message starts one getStockList fetch; the next poll is scheduled in that
		// fetch's onPostExecute, not here.
		case REFASHGETSYMOL:
			
			getStockList();
			
			break;

		default:
			break;
		}
	};
};
	
	
	// 查询沪深个股涨幅排行的网络请求，每五秒刷新一次
	private void getStockList() {
		// Runs on mPool rather than on the default AsyncTask executor used by StockListAsyncTask.
		new AsyncTask<String, Void, String>() {
			// Stays null unless the response contains a semicolon, and onPostExecute treats a null
			// value as no data.
			private String[] risefall = null;

			@Override
			protected String doInBackground(String... params) {
				Logger.w("&&&","实时刷新个股排行");
				String result = null;
				try {
					//沪深个股上涨和下跌个股列表数据地址
					String loadUrl = "http://hq.sinajs.cn/" + "ran=0.6167270775969639" + "&" + "format=json"+ "&" + "list=new_all_changepercent_up"+ ","+ "new_all_changepercent_down";
					result = CustomerHttpClient.getInstance().doPost(loadUrl,new HashMap<String, Object>());
					// A response without a semicolon is returned unchanged but leaves risefall
					// null.
					if (result != null && !"".equals(result) && result.indexOf(";") != -1) {
						risefall = result.split(";");
							//去掉"="前面的值
							for (int j = 0; j < risefall.length; j++) {
								// Keeps the text after the first "="; a part without "=" gives
								// indexOf -1 and is kept whole. Part 0 is read as the rising list
								// and part 1 as the falling list.
								risefall[j] = risefall[j].substring(risefall[j].indexOf("=") + 1, risefall[j].length());
							}
							return result;
				   }else {
					  return result;
				  }
				} catch (Exception e1) {
					// A failed request returns null and so counts as no data.
					e1.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				//没有数据时清空列表并显示暂无数据
				if (result == null || "".equals(result) || "null".equals(result) || risefall == null) {
					// Unlike the first-load task, a failed poll clears both lists, so showLoad
					// shows both no-data layouts and cancels the pending poll.
					fallStocks.clear();
					riseStocks.clear();
					showLoad(fallStocks,riseStocks);
					return;
				}
				try {
					// Each part must be a JSON array of row arrays. If only one part arrived,
					// risefall[1] throws after the rising list has already been refilled; the
					// exception is swallowed, and the falling list keeps its previous rows.
					JSONArray risejson = new JSONArray(risefall[0]);
					
					//得到涨幅榜的股票数据
					getSingStock(risejson,riseStocks);
					
					
					JSONArray falljson = new JSONArray(risefall[1]);
					
					getSingStock(falljson,fallStocks);
				} catch (Exception e) {
					e.printStackTrace();
				}

				//每隔5秒再更新一次列表数据
				if (getUserVisibleHint() && !mPool.isShutdown()) {
					// Clearing first keeps at most one poll queued, even if setUserVisibleHint has
					// also scheduled one.
					handler.removeMessages(REFASHGETSYMOL);
					message = handler.obtainMessage();
					// While the page is visible, each successful response queues the next fetch
					// 5 s later, so polling runs as a chain. A failed response returns before
					// this point, which ends the chain.
					message.what = REFASHGETSYMOL;
					// 延迟5秒
					handler.sendMessageDelayed(message, 5 * 1000);
				}
				
				// Visibility is set first, then both adapters are notified, because either list
				// may have changed in place.
				showLoad(fallStocks, riseStocks);
				riseStockListAdapter.notifyDataSetChanged();
				fallStockListAdapter.notifyDataSetChanged();
			}

		}.executeOnExecutor(mPool);

	}

	/**
	 * 解析数据并存到SingleStock类中
	 * @param stocksJson 股票列表数据
	 * @param singleStocks 存放解析结果的列表
	 */
	private void getSingStock(JSONArray stocksJson,List<SingleStock> singleStocks) {
		
		try {
			// The target list is cleared before parsing, so a row that fails part-way leaves only
			// the rows added before it.
			singleStocks.clear();
			for (int j = 0; j < stocksJson.length(); j++) {
				String row = stocksJson.getString(j);
				JSONArray content = new JSONArray(row);
				SingleStock singleStock = new SingleStock();
				// Field 0 is the code, 1 the name, 2 the price and 3 the change. A stock is added
				// only when a fifth field (index 4) is reached, so a row of five fields adds one
				// stock and a row of four adds none.
				for (int k = 0; k < content.length(); k++) {
					String value = content.getString(k);
					if (k == 0) {
						if (value != null && !"".equals(value) && value.length() > 2) {
							// Drops the first two characters of the code; a value of two
							// characters or fewer leaves the stock without a code.
							singleStock.setStockCode(value.substring(2, value.length()));
						}
					} else if (k == 1) {
						singleStock.setStockName(value);
					} else if (k == 2) {
						singleStock.setStockPrice(value);
					} else if (k == 3) {
						singleStock.setStockRise(value);
					} else {
						singleStocks.add(singleStock);
						break;
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();;
		}

	}

	@Override
	public void onRefresh() {


	}

	@Override
	public void onLoadMore() {

	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both no-data layouts reload the pair of lists together, using a first-load task.
		case R.id.linear_rise:
		case R.id.linear_fall:
			
			if (Utils.checkNetWork(mActivity)) {
				new StockListAsyncTask().execute();
			}else{
				Toast.makeText(mActivity, R.string.stock_list_neterror_reminder,Toast.LENGTH_SHORT).show();
				// Offline, the rows already shown are kept.
				showLoad(fallStocks, riseStocks);
			}
			break;

			default:
				break;
		}	
		
	}

	/**
	 * 股票上涨排行列表item点击事件处理
	 */
	class RiseStockListOnItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The guard only checks that the backing list is non-empty; the clicked row itself
			// comes from the adapter at that position.
			if (riseStocks != null && riseStocks.size() > 0) {
				SingleStock singleStock = (SingleStock) parent.getItemAtPosition(position);
				String stockCode = singleStock.getStockCode();
				goToStockDetail(stockCode);
			}
		}
	}
	
	
	/**
	 * 股票下跌排行列表item点击事件处理
	 */
	 class FallStockListOnItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (fallStocks != null && fallStocks.size() > 0) {
				SingleStock singleStock = (SingleStock) parent.getItemAtPosition(position);
				String stockCode = singleStock.getStockCode();
				goToStockDetail(stockCode);
			}
		}
	}
	 
	 
	 /**
		 * 网络请求,隐藏无数据的图片，加载个股排行数据
		 *
		 */
		class StockListAsyncTask extends AsyncTask<String , Void, String>{

			/**
			 * Parsed the same way as in the poll task in getStockList.
			 */
			private String[] risefall = null;

			@Override
			protected String doInBackground(String... params) {
				String result = null;
				try {
					//沪深个股上涨和下跌个股列表数据地址
					String loadUrl = "http://hq.sinajs.cn/" + "ran=0.6167270775969639" + "&" + "format=json"+ "&" + "list=new_all_changepercent_up"+ ","+ "new_all_changepercent_down";
					result = CustomerHttpClient.getInstance().doPost(loadUrl,new HashMap<String, Object>());
					if (result != null && !"".equals(result) && result.indexOf(";") != -1) {
						risefall = result.split(";");
							//去掉"="前面的值
							for (int j = 0; j < risefall.length; j++) {
								risefall[j] = risefall[j].substring(risefall[j].indexOf("=") + 1, risefall[j].length());
							}
							return result;
				   }else {
					  return result;
				  }
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			
			

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// On failure this first-load task keeps the current lists instead of clearing
				// them, so showLoad hides only lists that are already empty.
				if (result == null || "".equals(result) || "null".equals(result) || risefall == null) {
					showLoad(fallStocks,riseStocks);
					return;
				}
				try {
					JSONArray risejson = new JSONArray(risefall[0]);
					
					//得到涨幅榜的股票数据
					getSingStock(risejson,riseStocks);
					
					JSONArray falljson = new JSONArray(risefall[1]);
					
					getSingStock(falljson,fallStocks);
				} catch (Exception e) {
					e.printStackTrace();
				}

				//每隔5秒再更新一次列表数据
				if (getUserVisibleHint() && !mPool.isShutdown()) {
					handler.removeMessages(REFASHGETSYMOL);
					message = handler.obtainMessage();
					message.what = REFASHGETSYMOL;
					// 延迟5秒
					handler.sendMessageDelayed(message, 5 * 1000);
				}
				
				showLoad(fallStocks, riseStocks);
				riseStockListAdapter.notifyDataSetChanged();
				fallStockListAdapter.notifyDataSetChanged();
			}
		}
		
		
		
		
		
		/**
		 * 根据数据列表判断设置不显示UIReboundListView,显示暂无数据
		 * @param fallingStocks 跌幅榜数据
		 * @param risingStocks 涨幅榜数据
		 */
		private void showLoad(List<SingleStock> fallingStocks, List<SingleStock> risingStocks) {

			// The outer test needs at least one non-empty list. Inside it, the first branch is
			// falling only, the else-if is reached only when both are non-empty, and the last
			// branch is rising only. For example, 0 falling and 20 rising rows reach the last
			// branch, which shows the rising list and the falling no-data layout.
			if((fallingStocks != null && fallingStocks.size() > 0) || (risingStocks != null && risingStocks.size() > 0)){
				if((fallingStocks != null && fallingStocks.size() > 0) && (risingStocks == null || risingStocks.size() <= 0)){
					linearRise.setVisibility(View.VISIBLE);
					linearFall.setVisibility(View.GONE);
					fallUiReboundListView.setVisibility(View.VISIBLE);
					riseUiReboundListView.setVisibility(View.GONE);
				}else if((fallingStocks != null && fallingStocks.size() > 0) || (risingStocks == null || risingStocks.size() <= 0)){
					linearRise.setVisibility(View.GONE);
					linearFall.setVisibility(View.GONE);
					fallUiReboundListView.setVisibility(View.VISIBLE);
					riseUiReboundListView.setVisibility(View.VISIBLE);
				}
				else{
					linearRise.setVisibility(View.GONE);
					linearFall.setVisibility(View.VISIBLE);
					fallUiReboundListView.setVisibility(View.GONE);
					riseUiReboundListView.setVisibility(View.VISIBLE);
				}
			}else{
				linearRise.setVisibility(View.VISIBLE);
				linearFall.setVisibility(View.VISIBLE);
				fallUiReboundListView.setVisibility(View.GONE);
				riseUiReboundListView.setVisibility(View.GONE);
				// With both lists empty, polling stops; it restarts through a no-data tap or
				// through setUserVisibleHint.
				if (handler != null) {
					handler.removeMessages(REFASHGETSYMOL);
				}
			}
		}
}
