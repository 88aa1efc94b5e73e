/*
 * Shows a paged list of stocks for one plate node passed in the launching Intent. Each page is
 * fetched by a POST to a Sina quotes endpoint on a background task, and the JSON array it returns
 * is parsed into SingleStock rows. Pull-to-refresh resets paging and replaces the list, while
 * load-more appends the next page. The page and isRefesh fields are shared between the list
 * callbacks and the task. Tapping a row requests stock detail and opens StockDetailsActivity with
 * the returned symbol and name.
 */
package com.velnorel.win9008.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.adapter.StockListAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.entity.SingleStock;
import com.velnorel.win9008.entity.StockDetail;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.CustomerHttpClient;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 板块详情页面
 * 
 */
public class PlateDetailsActivity extends BaseFragmentActivity implements View.OnClickListener, XListView.IXListViewListener {

	private XListView mXListView;

	private LinearLayout linearLoadFail;

	private StockListAdapter stockListAdapter;

	private List<SingleStock> singleStocks = new ArrayList<SingleStock>();

	private String plateNode;

	/**
	 * Next 1-based page to request. The task increments it after each completed request, and an
	 * empty response sets it to 0, which makes onLoadMore stop fetching.
	 */
	private int page = 1;

	/**
	 * Sent as the "num" parameter, so it is the number of rows per page.
	 */
	private String size = "10";

	/**
	 * When true, the next non-empty result clears the list before adding rows; otherwise rows are
	 * appended.
	 */
	private boolean isRefesh = false;

	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_platedetail_xml);
		// Sent as the "node" parameter, so it selects which plate's stocks are listed.
		plateNode = this.getIntent().getStringExtra("platenode");
		title = this.getIntent().getStringExtra("title");
		initTitleByString(title, NO_STRING, 0, -1, -1);
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.linear_load_fail : // 加载失败
				new PlateDatailAsyncTask().execute();
				break;
			default :
				break;
		}

	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initViews() {
		mXListView = (XListView) findViewById(R.id.lv_plate_detail);
		linearLoadFail = (LinearLayout) findViewById(R.id.linear_load_fail);
		// The first fetch starts here, before initEvents creates the adapter, which is why later
		// code checks stockListAdapter for null.
		new PlateDatailAsyncTask().execute();
	}

	/**
	 * 加载事件
	 */
	@Override
	protected void initEvents() {
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores taps while no rows are loaded, such as taps on a header or footer.
				if (null == singleStocks || singleStocks.size() <= 0) {
					return;
				}
				SingleStock singleStock = (SingleStock) parent.getItemAtPosition(position);
				String stockCode = singleStock.getStockCode();
				List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
				requestparms.add(new BasicNameValuePair("symbol", stockCode));
				AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object object, String errorMessage) {
						// Opens the detail screen only when an object came back and errorMessage
						// is exactly empty; a null message also aborts.
						if (null == object || !"".equals(errorMessage)) {
							return;
						}
						Intent intent = new Intent(PlateDetailsActivity.this, StockDetailsActivity.class);
						Security security = new Security();
						StockDetail stockDetail = (StockDetail) object;
						security.setSymbol(stockDetail.getSecSymbol());
						security.setName(stockDetail.getSecName());
						Bundle bundle = new Bundle();
						bundle.putSerializable("symbol", security);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				};
				AsyncTaskMethodUtil.getInstances(PlateDetailsActivity.this).getStockSecDetailInfo(PlateDetailsActivity.this, requestparms, dataCallBackListener);

			}
		});

		mXListView.setXListViewListener(this);
		stockListAdapter = new StockListAdapter(singleStocks, PlateDetailsActivity.this);
		mXListView.setAdapter(stockListAdapter);

	}

	private void initMotifList() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		mXListView.setRefreshTime(getString(R.string.default_updete_time));
		// With no rows, the footer is hidden and pull-to-load is disabled, so load-more cannot
		// fire on an empty list.
		if (null == singleStocks || singleStocks.size() == 0) {
			mXListView.hideFooter();
			mXListView.setPullLoadEnable(false);
		} else {
			mXListView.showFooter();
			mXListView.setPullLoadEnable(true);
		}
		if (stockListAdapter != null) {
			stockListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		if (null == mXListView) {
			return;
		}
		isRefesh = true;
		// Restarts from the first page; together with isRefesh, the result replaces the current
		// rows.
		page = 1;
		new PlateDatailAsyncTask().execute();
		mXListView.stopRefresh();

	}

	@Override
	public void onLoadMore() {
		if (null == mXListView) {
			return;
		}
		isRefesh = false;
		// A page of 0 means the last request returned nothing, so the footer is hidden instead of
		// fetching again.
		if (page != 0) {
			new PlateDatailAsyncTask().execute();
			mXListView.stopLoadMore();
		} else {
			mXListView.hideFooter();
		}

	}

	class PlateDatailAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String url = "http://vip.stock.finance.sina.com.cn/quotes_service/api/json_v2.php/Market_Center.getHQNodeData";
			String content = "";
			try {
				Map<String, String> parms = new HashMap<String, String>();
				parms.put("page", page + "");
				parms.put("num", size);
				parms.put("sort", "symbol");
				parms.put("asc", "1");
				parms.put("node", plateNode);
				parms.put("symbol", "");
				parms.put("_s_r_a", "init");
				content = CustomerHttpClient.getInstance().doPost(url, parms);
				// Example: the first call sends page 1 and leaves page at 2, so the next load-more
				// asks for page 2. This is skipped if doPost throws.
				page++;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return content;
		}

		@Override
		protected void onPreExecute() {
			// Shows the list header only for the first page, not for load-more requests.
			if (page <= 1) {
				mXListView.showHeader();
			}
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// An empty body, or the literal text "null", ends paging by setting page to 0. The
				// list and footer are left unchanged.
				if (null == result || "".equals(result) || "null".equals(result) || null == singleStocks) {
					page = 0;
					Logger.d("&&&", "返回数据为null " + " page =" + page);
				} else {
					if (isRefesh && null != singleStocks) {
						// Clearing happens only once data has arrived, so a failed refresh keeps
						// the old rows.
						singleStocks.clear();
						if (stockListAdapter != null) {
							stockListAdapter.notifyDataSetChanged();
						}
					}
					// Each element must have trade, name, changepercent and code. A missing key
					// throws, is caught below, keeps the rows already added and skips
					// initMotifList.
					JSONArray jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); i++) {
						SingleStock singleStock = new SingleStock();
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						singleStock.setStockPrice(jsonObj.getString("trade"));
						singleStock.setStockName(jsonObj.getString("name"));
						singleStock.setStockRise(jsonObj.getString("changepercent"));
						singleStock.setStockCode(jsonObj.getString("code"));
						singleStocks.add(singleStock);
					}
					initMotifList();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
