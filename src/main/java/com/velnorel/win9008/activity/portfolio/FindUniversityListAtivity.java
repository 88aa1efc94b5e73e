/*
 * Lets the user pick a university from a searchable list and save it to their account. onCreate
 * loads the unfiltered list with an empty keyword. Typing runs a keyword query, and clearing the
 * box restores the saved full list without a new request. Tapping a row stores it in mUniversity.
 * The right header button then sends its CHL_ID as accUnvId; on errorCode 0 it opens
 * ParticipateCompetitionOneActivity and finishes.
 */
package com.velnorel.win9008.activity.portfolio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.FindUnivertyAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.University;
import com.velnorel.win9008.entity.UnivertyList;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找用户的大学列表
 */
public class FindUniversityListAtivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * lists is the list the adapter was built on; it is only cleared and refilled in place, so
	 * notifyDataSetChanged picks up each change. allLists keeps the reply to the first query.
	 */
	private List<University> lists, allLists;
	private ListView mList;
	/**
	 * Stays null until a row is tapped; onClick checks it before sending an update.
	 */
	private University mUniversity;
	private FindUnivertyAdapter mAdapter;
	private EditText etInput;
	private Context mContext;
	/**
	 * Counts findUniverList calls. Each call keeps its own number, and only the reply to call 1
	 * is stored as the full list.
	 */
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_university);
		mContext = this;
		initTitle(R.string.find_univer_title, 0, -1, -1);
		tvRightTxt.setText(R.string.ok_label);
		lists = new ArrayList<University>();
		allLists = new ArrayList<University>();
		// initViews must run after lists exists, because the adapter wraps it, and initEvents must
		// run after initViews, because it attaches listeners to views found there.
		initViews();
		initEvents();
		// This empty-keyword request is call 1. If its reply is null or has no object, allLists
		// stays empty, and clearing the search box then shows an empty list.
		findUniverList("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_right_txt:
			if (mUniversity != null) {
				// The progress bar replaces the button while the update is pending; the callback
				// in updateInfo restores both.
				loadProgressBar.setVisibility(View.VISIBLE);
				tvRightTxt.setVisibility(View.GONE);
				// CHL_ID is turned into text by string concatenation, for example 12 becomes "12".
				updateInfo(mUniversity.getCHL_ID() + "");
			} else {
				Toast.makeText(mContext, "请选择大学", Toast.LENGTH_LONG).show();
			}
			break;
		}

	}

	@Override
	protected void initViews() {
		tvRightTxt.setVisibility(View.VISIBLE);
		mList = (ListView) findViewById(R.id.lv_list);
		etInput = (EditText) findViewById(R.id.et_search_input);
		mAdapter = new FindUnivertyAdapter(lists, mContext);
		mList.setAdapter(mAdapter);
	}

	@Override
	protected void initEvents() {
		mList.setOnItemClickListener(this);
		tvRightTxt.setOnClickListener(this);
		etInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 输入为空时恢复完整列表，否则按关键字查询
				if (TextUtils.isEmpty(s + "")) {
					lists.clear();
					lists.addAll(allLists);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				} else {
					// Every non-empty change sends a new request, so typing "ab" one key at a time
					// queries "a" and then "ab".
					findUniverList(s + "");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 查找大学列表
	 */
	private void findUniverList(String keyWord) {
		count++;
		// The number is copied into a final local, so the callback compares its own call's number
		// even after later calls have raised count.
		final int callCount = count;
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("chlCode", keyWord));
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result, String errorMessage) {
				UnivertyList univertyList;
				if (result != null) {
					univertyList = (UnivertyList) result;
					// A reply whose object is null leaves the displayed list unchanged.
					if (univertyList != null && univertyList.getObject() != null) {
						if (lists != null) {
							lists.clear();
							lists.addAll(univertyList.getObject());
							// 首次查询的结果作为完整列表保存
							if (callCount == 1) {
								allLists.addAll(lists);
							}
						}
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					}
				}

			}

		};
		AsyncTaskMethodUtil.getInstances(mContext).getUnivertyList(mContext,
				requestparms, dataCallBackListener);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {
		// If lists is empty, the tap still marks the row selected but keeps any earlier
		// mUniversity.
		view.setSelected(true);
		if (lists != null && lists.size() > 0) {
			mUniversity = (University) adapterView.getItemAtPosition(pos);
		}
	}

	/**
	 * 修改用户信息
	 */
	private void updateInfo(final String uid) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("accUnvId", uid));
		AsyncTaskMethodUtil.DataCallBackListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackListener() {

			@Override
			public void dataCallBack(Object result) {
				int code = -90;
				// A null result becomes the text "null", which is not empty. It reaches the
				// JSONObject constructor, throws JSONException, and shows the failure toast.
				if (!TextUtils.isEmpty(result + "")) {
					try {
						JSONObject jsonObject = new JSONObject(result + "");
						// getInt throws JSONException if "errorCode" is missing, and the catch
						// below handles it.
						code = jsonObject.getInt("errorCode");
						if (code == 0) {
							Intent intent = new Intent();
							intent.setClass(mContext,
									ParticipateCompetitionOneActivity.class);
							// The chosen id is passed on to the next screen under the same
							// "accUnvId" key used in the request.
							intent.putExtra("accUnvId", uid);
							startActivity(intent);
							finish();
						} else {
							// getString throws JSONException if "errorMessage" is absent, which
							// also ends in the generic failure toast.
							String errorMessage = jsonObject
									.getString("errorMessage");
							if (!TextUtils.isEmpty(errorMessage)) {
								Toast.makeText(mContext, errorMessage,
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(mContext, "修改失败",
										Toast.LENGTH_LONG).show();
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mContext, "修改失败",
								Toast.LENGTH_LONG).show();
					}
				}
				// Runs after every outcome, including a parse failure, so the button comes back
				// whenever the update does not succeed.
				loadProgressBar.setVisibility(View.GONE);
				tvRightTxt.setVisibility(View.VISIBLE);
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).updateUserInfo(mContext,
				requestparms, dataCallBackListener);
	}
}
