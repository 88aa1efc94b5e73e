/*
 * Lets the user search portfolios by display name and keeps a history of opened ones. Each edit in
 * the search box sends the whole current text to searchPortByName, whose callback refills the
 * results for the autocomplete dropdown. Picking a suggestion opens PortfoDetailsActivity and puts
 * that item at the head of historyLists unless its plnId is already there. The history is loaded
 * from SharePreferenceUtil in initViews, shown in a ListView, written back in onPause and wiped by
 * the clear icon.
 */
package com.velnorel.win9008.activity.portfolio;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.SearchPortfolioAdpter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.PortfoList;
import com.velnorel.win9008.entity.SearchByName;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchPortfolioActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private ListView mhistoryListView;
	/**
	 * Backing data for the dropdown adapter; searchPortByName clears and refills this same list
	 * instead of replacing it.
	 */
	private List<PortfoList> results = new ArrayList<PortfoList>();
	private SearchPortfolioAdpter searchPortfolioAdpter;
	private SearchPortfolioAdpter historyPortfolioAdpter;
	/**
	 * Ordered most recent first; replaced by the stored history in initViews and saved in onPause.
	 */
	private List<PortfoList> historyLists = new ArrayList<PortfoList>();
	private AutoCompleteTextView addSecTxt;
	private ImageView imgClear;
	private SharePreferenceUtil share;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_search_portfolio);
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		this.initTitle(R.string.portfolio_search, 0, -1, -1);
		// Runs an empty-name query before initViews has built the dropdown adapter, so its
		// callback relies on the null check around notifyDataSetChanged.
		searchPortByName("");
		historyLists.clear();
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Clearing the in-memory list as well as the stored copy means the next onPause saves an
		// empty history.
		case R.id.img_clear_history:
			historyLists.clear();
			historyPortfolioAdpter.notifyDataSetChanged();
			share.clearHisPort();
			break;

		}

	}

	@Override
	protected void initViews() {
		historyLists = share.getSearchPort();
		imgClear = (ImageView) findViewById(R.id.img_clear_history);
		mhistoryListView = (ListView) findViewById(R.id.createRblAssetsList);
		historyPortfolioAdpter = new SearchPortfolioAdpter(SearchPortfolioActivity.this,
				0, historyLists);
		mhistoryListView.setAdapter(historyPortfolioAdpter);
		addSecTxt = (AutoCompleteTextView) findViewById(R.id.addSecTxt);
		// With a threshold of 1 the dropdown can appear after a single typed character.
		addSecTxt.setThreshold(1);
		searchPortfolioAdpter = new SearchPortfolioAdpter(
				SearchPortfolioActivity.this, 0, results);
		addSecTxt.setAdapter(searchPortfolioAdpter);
		mhistoryListView.setOnItemClickListener(new PortItemClickListener());
	}

	@Override
	protected void initEvents() {
		imgClear.setOnClickListener(this);

		addSecTxt
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Emptying the box also fires onTextChanged, which issues a search with an
						// empty name.
						addSecTxt.setText("");
						PortfoList portfoList = (PortfoList) parent
								.getItemAtPosition(position);
						Intent intent = new Intent(SearchPortfolioActivity.this,
								PortfoDetailsActivity.class);
						intent.putExtra("plnId", String.valueOf(portfoList.getPlnId()));
					    intent.putExtra("portfo", portfoList);
						
						// Entries are deduplicated by plnId: with history [A, B], choosing B
						// leaves it unchanged, while choosing C gives [C, A, B].
						if (!isInHistory(portfoList)) {
							historyLists.add(0, portfoList);
						}

						startActivity(intent);
						if (historyPortfolioAdpter != null) {
							historyPortfolioAdpter.notifyDataSetChanged();
						}
					}
				});
		addSecTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Each change sends the full current text, so typing "ab" issues a query for "a"
				// and then one for "ab".
				searchPortByName("" + arg0);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	/**
	 * 判断用户是否存在
	 * 
	 * @param portfoList
	 * @return
	 */
	private boolean isInHistory(PortfoList portfoList) {
		// Returns true only when some entry has a plnId equal to the given one; a null item or an
		// empty or null history gives false.
		boolean isfind = false;
		if (historyLists != null && historyLists.size() > 0 && portfoList != null) {
			for (int i = 0; i < historyLists.size(); i++) {
				if (historyLists.get(i).getPlnId().equals(portfoList.getPlnId())) {
					isfind = true;
					break;
				}
			}
			return isfind;
		}
		return isfind;

	}

	@Override
	public void onPause() {
		super.onPause();
		// Persists the history each time the screen is paused, including when a suggestion opens
		// the details screen.
		share.setSearchPort(historyLists);
	}

	/**
	 * 模糊查询组合
	 * 
	 * @param name
	 */

	private void searchPortByName(String name) {

		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnDisplayName", name));

		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result, String errorMessage) {
				// Old suggestions are dropped on every response, including one whose result is
				// null.
				if (results != null) {
					results.clear();
				}
				if (result != null) {
					SearchByName searchByName = (SearchByName) result;
					// A missing or empty result list leaves the dropdown empty.
					if (searchByName != null
							&& searchByName.getObject() != null
							&& searchByName.getObject().size() > 0) {

						if (results != null) {
							results.addAll(searchByName.getObject());

						}
					}
				}
				if (searchPortfolioAdpter != null) {
					searchPortfolioAdpter.notifyDataSetChanged();
				}
			}
		};
		// The response reaches dataCallBackListener as an Object that the callback casts to
		// SearchByName.
		AsyncTaskMethodUtil.getInstances(SearchPortfolioActivity.this)
				.searchPlnByName(SearchPortfolioActivity.this, requestparms,
						dataCallBackListener);
	}

	/**
	 * Opens the details screen for a tapped history row, passing only the plnId extra.
	 */
	class PortItemClickListener implements AdapterView.OnItemClickListener {

		public PortItemClickListener() {

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position,
				long arg3) {
			// Taps are ignored while the history is null or empty.
			if (historyLists != null && historyLists.size() > 0) {
				PortfoList portfoList = (PortfoList) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(SearchPortfolioActivity.this,
						PortfoDetailsActivity.class);
				intent.putExtra("plnId", String.valueOf(portfoList.getPlnId()));
				startActivity(intent);
			}
		}
	}

}
