/*
 * Lets the user build a stock pool inside JoinArenaActivity through an autocomplete box, working
 * directly on the host's public myWatchListData list, which both this fragment's adapter and the
 * activity read. Picking a suggestion either moves an already listed symbol to the top or looks
 * the security up in SecurityDB and inserts it at the top. Each insertion starts GetSymbolPrice,
 * which fetches quote text for the whole list in the background, writes prices into the matching
 * Security objects and then refreshes the list. Either header button asks the host to refresh its
 * count and then hides the fragment.
 */
package com.velnorel.win9008.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.TradeSecCursorAdpter;
import com.velnorel.win9008.adapter.MyWatchListAdapter;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.KeyboardUtil;

import java.util.ArrayList;

public class ImportSecToArenaFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Set in onCreate by casting the host, so this fragment works only when attached to
	 * JoinArenaActivity; any other host throws ClassCastException.
	 */
	private JoinArenaActivity mActivity;
	private KeyboardUtil keyboardUtil=null;

	/**
	 * 控件
	 */
	private LinearLayout backBtn, ll_finish;
	private ListView myWatchListView;
	private BaseAdapter myWatchListAdapter;
	private AutoCompleteTextView addSecTxt;// 添加股票文本框
	private TradeSecCursorAdpter addSecCursorAdpter;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (JoinArenaActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.import_sec_to_arena_fragment,
				container, false);

		backBtn = (LinearLayout) view.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		
		ll_finish = (LinearLayout) view.findViewById(R.id.ll_finish);
		ll_finish.setOnClickListener(this);

		myWatchListView = (ListView) view.findViewById(R.id.myWatchListView);
		// The adapter is given the activity's list itself; entries are added and moved on that
		// list, and the adapter is then notified.
		myWatchListAdapter = new MyWatchListAdapter(mActivity,
				mActivity.myWatchListData);
		myWatchListView.setAdapter(myWatchListAdapter);

		addSecTxt = (AutoCompleteTextView) view.findViewById(R.id.addSecTxt);
		addSecTxt.setThreshold(1);
		addSecCursorAdpter = new TradeSecCursorAdpter(mActivity, null,
				CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		addSecTxt.setAdapter(addSecCursorAdpter);

		addSecTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The field holds the chosen suggestion's text here, so it is read before being
				// cleared.
				String symbol = addSecTxt.getText().toString();
				addSecTxt.setText("");

				// isSymbalExists also reorders: a duplicate is already moved to index 0, so the
				// else branch only redraws and scrolls to the top.
				if (!isSymbalExists(symbol)) {
					SecurityDB secDb = new SecurityDB(mActivity);
					Security sec = secDb.getSecBySymbol(symbol);
					addStocks(sec);
				} else {
					// 更新列表
					myWatchListAdapter.notifyDataSetChanged();
					myWatchListView.setSelection(0);
				}
			}
		});

		return view;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Back and finish behave the same: the host's stock count is refreshed before hiding, so
		// it reflects the entries added here.
		case R.id.backBtn:
			mActivity.showStockNumber();
			getFragmentManager().beginTransaction()
			.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
					 .hide(this)
					 .commit();
			break;
		case R.id.ll_finish:
			mActivity.showStockNumber();
			getFragmentManager().beginTransaction()
			.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
					 .hide(this)
					 .commit();
			break;

		default:
			break;
		}
	}


	/**
	 * 已存在时移到列表顶部
	 */
	private Boolean isSymbalExists(String symbol) {
		// Moves the first entry whose symbol equals the argument to index 0 and returns true;
		// returns false with the list unchanged when none matches. Example: [A, B, C] with C
		// becomes [C, A, B].
		for (int i = 0; i < mActivity.myWatchListData.size(); i++) {
			if (mActivity.myWatchListData.get(i).getSymbol().equals(symbol)) {
				Security sec = mActivity.myWatchListData.get(i);
				mActivity.myWatchListData.remove(i);
				mActivity.myWatchListData.add(0, sec);
				return true;
			}
		}
		return false;
	}

	/**
	 * 添加股票
	 * 
	 * @param security
	 */
	private void addStocks(Security security) {
		mActivity.myWatchListData.add(0, security);
		// The price request covers the whole list, not just the new entry.
		new GetSymbolPrice().execute();
	}

	/**
	 * 获取当前列表股票列表
	 */
	private String GetSymbolListForPrice() {
		String symbolList = "";
		// Symbols starting with 6 get sh and all others get sz, and each entry is led by a comma,
		// so [600000, 000001] gives ,sh600000,sz000001 and an empty list gives an empty string.
		for (int i = 0; i < mActivity.myWatchListData.size(); i++) {
			String symbol = mActivity.myWatchListData.get(i).getSymbol();
			// 判断是上证还是深证
			if (symbol.indexOf('6') == 0)
				symbolList += ",sh" + symbol;
			else
				symbolList += ",sz" + symbol;
		}
		return symbolList;
	}

	/**
	 * 获取价格异步类
	 */
	private class GetSymbolPrice extends AsyncTask<String, Void, Integer> {
		protected Integer doInBackground(String... args) {
			Integer returnStatus = null;
			String url = "http://hq.sinajs.cn/list=";
			url += GetSymbolListForPrice();
			try {
				String data = (String) HttpClientHelper
						.GetContentFromUrlByPostParams(url,
								new ArrayList<>()).get("data");
				if (data != null) {
					// 处理数据
					String[] secStrList = data.split(";");
					// The last piece after splitting on semicolons, the text after the final
					// semicolon, is skipped.
					for (int i = 0; i < secStrList.length - 1; ++i) {
						String itemStr = secStrList[i];
						String[] itemArr = itemStr.split(",");
						// 更新当前列表股票价格
						Float _currPrice = (float) 0;
						Float _yestodayPrice = (float) 0;
						try {
							// Takes the eight characters ending just before the first =, then
							// matches watch-list entries by containment rather than equality.
							String _symbol = itemStr.substring(
									itemStr.indexOf("=") - 8,
									itemStr.indexOf("="));
							// A price that fails the pattern stays 0; an item with too few fields
							// throws and is skipped by the catch below.
							if (null != itemArr[3] && !"".equals(itemArr[3])
									&& itemArr[3].matches("\\d+(.\\d+)?")) {
								_currPrice = Float.parseFloat(itemArr[3]); // 当前价格
							}
							if (null != itemArr[2] && !"".equals(itemArr[2])
									&& itemArr[2].matches("\\d+(.\\d+)?")) {
								_yestodayPrice = Float.parseFloat(itemArr[2]); // 昨天价格
							}
							// 更新自选股列表股票
							for (int j = 0; j < mActivity.myWatchListData
									.size(); ++j) {
								Security security = mActivity.myWatchListData
										.get(j);
								if (_symbol.indexOf(security.getSymbol()) >= 0) {
									// 更新
									security.setCurrPrice(_currPrice);
									// Example: 11 against 10 gives gain 0.1 and gain value 1. A
									// previous price of 0 makes the float division give Infinity
									// or NaN rather than throw.
									security.setGain((_currPrice - _yestodayPrice)
											/ _yestodayPrice);
									security.setGainValue(_currPrice
											- _yestodayPrice);
									security.setLastPrice(_yestodayPrice);
								}
							}
						} catch (Exception ex) {
							// 格式不对的条目跳过
						}
					}
					// Stays null when no data came back or AppException was caught; onPostExecute
					// refreshes the list either way.
					returnStatus = 1;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			return returnStatus;
		}

		protected void onPostExecute(Integer data) {
			myWatchListAdapter.notifyDataSetChanged();
		}
	}

}
