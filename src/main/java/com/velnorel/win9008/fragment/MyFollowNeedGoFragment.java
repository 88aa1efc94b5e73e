/*
 * Shows the follow plans requested with keyword "pending" and group "FOLLOWER", fetched in one
 * request of up to 100 entries, with a hint text shown instead of the list when none come back.
 * onCreate starts the request before any view exists, and the callback fills the shared mList that
 * the adapter from onCreateView also holds. Tapping a row turns edit mode off if it was on, then
 * opens the plan details screen. The adapter reports deletions through mHandler with what 1, and
 * the fragment then trims mList and asks the host activity to recount. The host must be a
 * MyFollowPlanActivity.
 */
package com.velnorel.win9008.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.myself.MyFollowPlanActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.adapter.MyFollowNeedAdapter;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.MyFollowExample;
import com.velnorel.win9008.entity.MyFollowResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyFollowNeedGoFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private Activity mActivity;
	private MyFollowNeedAdapter mAdapter;
	private TextView hintText;
	/**
	 * The one list shared with the adapter; the callback and the handler change it in place and
	 * then pass it to setData.
	 */
	public List<MyFollowResult> mList;

	private ListView mListview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// The list is created here, before onCreateView hands it to the adapter, so both hold the
		// same instance.
		mList = new ArrayList<MyFollowResult>();
		mList.clear();
		// The callback writes to mAdapter, hintText and mListview, so it relies on answering after
		// onCreateView has run.
		getPortfoList();
		Log.d("ghcc", "  2 onCreate");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("ghcc", "  2 onResume");

	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("ghcc", "  2 onPause");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.follow_need_go_fragment,
				container, false);
		mListview = (ListView) view.findViewById(R.id.mListview);
		hintText = (TextView) view.findViewById(R.id.hint_over);
		// The adapter gets mHandler so it can post deletions back to this fragment; the cast
		// requires the host to be a FragmentActivity.
		mAdapter = new MyFollowNeedAdapter((FragmentActivity) mActivity, mList,
				mHandler);
		mListview.setAdapter(mAdapter);
		initEvents();
		return view;
	}

	private void initEvents() {
		mListview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long index) {
		Intent intent = new Intent();
		MyFollowResult myFollowResult = (MyFollowResult) parent
				.getItemAtPosition(postion);
		// A tap on a row in edit mode switches every row out of edit mode before leaving the list.
		if (myFollowResult != null && myFollowResult.isEdit()) {
			setStates(false);
		}
		intent.setClass(mActivity, PortfoDetailsActivity.class);
		// String.valueOf turns a null id into the text "null", but the screen only starts when the
		// id is non-null.
		intent.putExtra("plnId", String.valueOf(myFollowResult.getPlnId()));
		intent.putExtra("type", "follow");
		if (myFollowResult.getPlnId() != null) {

			// After the details screen is started, the host's notifaEdit is called with 0, which
			// requires the host to be a MyFollowPlanActivity.
			startActivity(intent);

			((MyFollowPlanActivity) getActivity()).notifaEdit(0);
		}

	}

	// Loads the pending follow plans (up to 100 entries)
	public void getPortfoList() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("keywords", "pending"));
		requestparms.add(new BasicNameValuePair("plnGroupCode", "FOLLOWER"));
		// No page number is sent and there is no load-more path, so the list holds only what this
		// single request returns.
		requestparms.add(new BasicNameValuePair("pageSize", "100"));

		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result, String errorMessage) {
				// Clearing first makes each call replace the list rather than append to it; on a
				// null result the list stays empty and the hint is shown.
				mList.clear();
				if (result != null) {
					MyFollowExample MyFollowExample = (MyFollowExample) result;
					mList.addAll(MyFollowExample.getObject().getPage()
							.getResult());
					mAdapter.setData(mList);
				}

				if (mList == null || mList.size() <= 0) {
					hintText.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
					hintText.setText(R.string.follow_plan_nostart_hit);
				} else {
					hintText.setVisibility(View.GONE);
					mListview.setVisibility(View.VISIBLE);

				}
			}

		};
		AsyncTaskMethodUtil.getInstances(mContext).getFollowList(mContext,
				requestparms, dataCallBackListener);

	}

	/**
	 * Sets the edit flag on every row, then rebinds the adapter so the rows redraw in the new
	 * mode.
	 */
	public void setStates(boolean isEdit) {
		if (mList != null) {
			for (MyFollowResult myFollowResult : mList) {
				myFollowResult.setEdit(isEdit);
			}
			mAdapter.setData(mList);
		}
	}

	/**
	 * Created as a field initializer, so it is bound to the looper of the thread that builds the
	 * fragment; only what 1 is acted on.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// an item was deleted by the adapter; arg1 is its position
			case 1:
				// arg1 is an int, so remove(int) removes by position; for a list of 3, arg1 2
				// drops the last row, and an index outside the list throws
				// IndexOutOfBoundsException.
				mList.remove(msg.arg1);
				// When the last row goes, the host gets notifaEdit(0) and the hint replaces the
				// list; host getNum runs after every deletion.
				if (mList == null || mList.size() <= 0) {
					((MyFollowPlanActivity) getActivity()).notifaEdit(0);
					mListview.setVisibility(View.GONE);
					hintText.setVisibility(View.VISIBLE);
					hintText.setText(R.string.follow_plan_nostart_hit);
				} else {
					mAdapter.setData(mList);
				}
				((MyFollowPlanActivity) getActivity()).getNum();
				break;

			default:
				break;
			}
		}

	};

}
