/*
 * Searches users by display name as the user types and opens a chosen person's page. Each text
 * change sends a request, and the reply handler re-reads the box, then points one ListView at the
 * results adapter, hides it behind a "no match" reminder, or points it back at the history
 * adapter. History is a list of MasterResult loaded from shared preferences in initViews, grown at
 * the front when a search result is opened, emptied by the clear button and written back in
 * onPause.
 */
package com.velnorel.win9008.activity.portfolio;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.SearPersonListAdapter;
import com.velnorel.win9008.adapter.SearchUserAdpter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.entity.SearchPersonByName;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 按名字搜人
 */
public class SearchPersonActivity extends BaseFragmentActivity implements View.OnClickListener{
	/** 搜索历史人员的list **/
	private List<MasterResult> searchList = new ArrayList<MasterResult>();
	private SearchUserAdpter searchUserAdapter;
	/** 历史记录的Adapter **/
	private SearchUserAdpter historyUserAdapter;
	private ListView historyPersonListView;
	private SearPersonListAdapter mSearPersonListAdapter;
	/**
	 * Backs the results adapter; it is cleared and refilled in place on each successful reply, so
	 * the adapter keeps the same list object.
	 */
	private List<MasterResult> results = new ArrayList<MasterResult>();
	private EditText etSearchInput;// 输入框
	private SharePreferenceUtil share;

	private TextView tvSearchNum;
	private ImageView imgClear;

	private LinearLayout reminderLayout;// 提示框的整体布局
	private TextView tvReminderTxt;// 提示框的文本

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_person1);
		String type = getIntent().getStringExtra("type");
		// A "consultant" type picks the alternate title; any other value, or none, gets the
		// default.
		if (!TextUtils.isEmpty(type) && "consultant".equals(type)) {
			initTitle(R.string.user_search2, 0, -1, -1);
		} else {
			initTitle(R.string.user_search, 0, -1, -1);
		}
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		// initViews then swaps this list for the stored one.
		searchList.clear();
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_clear_history:
			// Clears both the stored history and the in-memory list; the history adapter wraps
			// that same list, so the notify empties the view.
			share.clearHisSearUser();
			if (searchList != null && historyUserAdapter != null) {
				searchList.clear();
				historyUserAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 按名字搜索用户
	 * 
	 * @param name
	 */
	private void searchByName(String name) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("accDisplayName", name));
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result, String errorMessage) {
				if (result != null) {
					// The box is read when the reply arrives, not when the request was sent, so a
					// reply to an older query is shown and counted under the current text.
					SearchPersonByName searchPersonByName = (SearchPersonByName) result;
					// 获取输入框中的内容
					String input = etSearchInput.getText().toString().trim();
					// 搜索成功
					if (!TextUtils.isEmpty(input) 
							&& searchPersonByName != null
							&& searchPersonByName.getObject() != null
							&& searchPersonByName.getObject().size() > 0) {

						if (results != null) {
							reminderLayout.setVisibility(View.GONE);// 隐藏提示框
							historyPersonListView.setVisibility(View.VISIBLE);// 显示列表
							results.clear();
							results.addAll(searchPersonByName.getObject());
							// The one ListView is shared, so the results adapter is set again each
							// time, replacing the history adapter.
							historyPersonListView.setAdapter(mSearPersonListAdapter);
							if (mSearPersonListAdapter != null) {
								mSearPersonListAdapter.notifyDataSetChanged();
							}
							tvSearchNum.setVisibility(View.VISIBLE);// 记录条数显示
							imgClear.setVisibility(View.GONE);// 清除按钮隐藏
							// Fills the result template with the count and the typed text, for
							// example 3 and "li".
							tvSearchNum.setText(String.format(getResources().getString(R.string.user_search_result),
									results.size(), input));
						}
						// 搜索失败
					} else if (!TextUtils.isEmpty(input)) {
						// Text with no matching users shows the reminder, which names the typed
						// text, in place of the list.
						tvSearchNum.setVisibility(View.GONE);// 记录条数隐藏
						reminderLayout.setVisibility(View.VISIBLE);// 显示提示框
						imgClear.setVisibility(View.GONE);// 清除按钮隐藏
						historyPersonListView.setVisibility(View.GONE);// 隐藏列表
						tvReminderTxt.setText(String.format(getResources().getString(R.string.user_search_reminder_txt), input));
						// 输入框内容为空
					} else {
						// An empty box shows history even when the reply holds users.
						showSearchHistory();
					}
				} else {
					// 输入框内容为空
					if (TextUtils.isEmpty(etSearchInput.getText().toString().trim())) {
						// A null result switches to history only when the box is empty; otherwise
						// the screen stays as it was.
						showSearchHistory();
					}
					// The toast is skipped only for an empty-string message.
					if (!"".equals(errorMessage)) {
						Toast.makeText(SearchPersonActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		AsyncTaskMethodUtil.getInstances(this).searchUserByName(this, requestparms, dataCallBackListener);
	}

	/** 输入框内容为空时显示搜索记录 */
	private void showSearchHistory() {
				// Restores the history view: it shows the clear button and the record header,
				// hides the reminder and points the list back at the history adapter.
				imgClear.setVisibility(View.VISIBLE);// 显示清除按钮
				tvSearchNum.setVisibility(View.VISIBLE);// 显示记录条数
				tvSearchNum.setText(R.string.user_search_record);
				reminderLayout.setVisibility(View.GONE);// 隐藏提示框
				historyPersonListView.setVisibility(View.VISIBLE);// 显示列表
				historyPersonListView.setAdapter(historyUserAdapter);
				if (historyUserAdapter != null) {
					historyUserAdapter.notifyDataSetChanged();
				}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves history on every pause, which covers opening a person's page from this screen.
		share.setSearchUser(searchList);
	}

	@Override
	protected void initViews() {
		imgClear = (ImageView) findViewById(R.id.img_clear_history);
		reminderLayout = (LinearLayout) findViewById(R.id.linear_reminder);
		tvReminderTxt = (TextView) findViewById(R.id.tv_reminder_txt);
		tvSearchNum = (TextView) findViewById(R.id.tv_search_record);
		historyPersonListView = (ListView) findViewById(R.id.createRblAssetsList);

		// Must run before the history adapter is built, so the adapter wraps this list and later
		// adds or clears show through it.
		searchList = share.getSearchUser();
		mSearPersonListAdapter = new SearPersonListAdapter(this, results);
		historyUserAdapter = new SearchUserAdpter(this, 0, searchList);
		historyPersonListView.setAdapter(historyUserAdapter);
		etSearchInput = (EditText) findViewById(R.id.et_search_input);

		historyPersonListView.setOnItemClickListener(new PersonItemClickListener());
	}
	/**
	 * A linear scan by accId that returns false for a null item or empty history; with a stored
	 * entry of accId "7", a result with accId "7" counts as present and is not added twice.
	 */
	private boolean isUserExists(MasterResult masterResult) {
		boolean isfind = false;
		if (searchList == null || searchList.size() <= 0 || masterResult ==null) {
			return isfind;
		}
		for (int i = 0; i < searchList.size(); i++) {
			if(searchList.get(i).getAccId().equals(masterResult.getAccId())){
				return true;
			}
		}
		return isfind;

	}
	@Override
	protected void initEvents() {
		imgClear.setOnClickListener(this);
		etSearchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// A request is sent on every change, including when the box is cleared. For an
				// empty box, the reply, failed or not, switches the screen back to the history list.
				searchByName(arg0+"");
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	class PersonItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {

			// The branch depends on whether results has entries, not on which adapter is showing;
			// the item comes from the attached adapter, so it matches the list on screen.
			if (results != null && results.size() > 0) {
				MasterResult masterResult = (MasterResult) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(SearchPersonActivity.this,PersonalPageActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("person", masterResult);
				if (!isUserExists(masterResult)) {
					// Inserting at index 0 keeps the most recently opened person first.
					searchList.add(0,masterResult);
				}
				
				// Clearing the box fires onTextChanged with empty text, which sends a new request
				// whose reply brings the history list back.
				etSearchInput.setText("");
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (searchList != null && searchList.size() > 0) {
				MasterResult masterResult = (MasterResult) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(SearchPersonActivity.this,PersonalPageActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("person", masterResult);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

}
