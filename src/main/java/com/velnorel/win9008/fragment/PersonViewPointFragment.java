/*
 * Shows one account's viewpoints as a paged pull-to-refresh list, with the account id read from
 * the fragment arguments in onCreate. onCreateView binds the views, wraps the shared viewPoints
 * list in the adapter and loads the first page. Each getPersonComments response is appended to
 * viewPoints, moves curPage and hasNext forward, and switches between the list and the empty tip.
 * Pulling down clears the list and starts again at page 1, while pulling up asks for the next page
 * only when hasNext is set. The adapter reports deletions through the handler, and comment counts
 * changed in the detail screen come back through onActivityResult.
 */
package com.velnorel.win9008.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.PersonalPageActivity;
import com.velnorel.win9008.activity.viewpoint.ViewPointDetaiActivity;
import com.velnorel.win9008.adapter.PersonViewPointListAdapter;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.ViewPoint;
import com.velnorel.win9008.entity.ViewPointBack;
import com.velnorel.win9008.entity.ViewPointList;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonViewPointFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The context is later cast to PersonalPageActivity, so the fragment must be hosted by
		// that activity, and it must be created with arguments or getArguments() returns null.
		mContext = getActivity();
		accId = getArguments().getString("accId");
	}

	private Context mContext;
	private ProgressBar loadingProgressBar;
	private RelativeLayout bottomLayout;
	private TextView dataTip;
	private ImageView leftIcon;
	private TextView rightTxt;
	private PullToRefreshListView mList;
	private PersonViewPointListAdapter viewPointAdapter;
	private ArrayList<ViewPoint> viewPoints;
	private String accId;
	private int totalPage;
	/**
	 * Set from each response and checked by onPullUpToRefresh before it asks for another page.
	 */
	private boolean hasNext;
	/**
	 * Holds the page number for the next request. It starts at 1 and is then replaced by the
	 * server's nextPage, so if page 1 returns nextPage 2, the next pull-up sends pageNo=2.
	 */
	private int curPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_person_viewpoint, null);
		loadingProgressBar = (ProgressBar) view
				.findViewById(R.id.progress_loading);
		mList = (PullToRefreshListView) view.findViewById(R.id.comment_listview);
		dataTip = (TextView) view.findViewById(R.id.data_tip);
		viewPoints = new ArrayList<ViewPoint>();
		// The adapter gets the handler so it can post del messages, and it shares the same
		// viewPoints instance that this fragment changes.
		viewPointAdapter = new PersonViewPointListAdapter((PersonalPageActivity) mContext, handler,
				viewPoints);
		mList.setAdapter(viewPointAdapter);
		mList.setOnRefreshListener(this);
		mList.setOnItemClickListener(this);
		getPersonComments();
		return view;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Message code for a deletion, where arg1 is the index of the item in viewPoints.
	 */
	public static final int del = 1;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case del:
				// arg1 is an int, so this removes by position, not by object.
				viewPoints.remove(msg.arg1);
				if (viewPoints != null && viewPoints.size() > 0) {
					viewPointAdapter.setData(viewPoints);
				} else {
					mList.setVisibility(View.GONE);
					dataTip.setVisibility(View.VISIBLE);
					dataTip.setText("暂无观点");
				}
				break;
			}
		}
	};

	private void getPersonComments() {
		// The bar is shown before the request and hidden at the end of the callback on both
		// success and error.
		loadingProgressBar.setVisibility(View.VISIBLE);
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		if (!TextUtils.isEmpty(accId)) {
			requestparms.add(new BasicNameValuePair("accId", accId));
			requestparms.add(new BasicNameValuePair("pageNo", curPage + ""));
			requestparms.add(new BasicNameValuePair("pageSize", "10"));
			AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
				@Override
				public void dataCallBack(Object result, String errorMessage) {
					// The refresh indicator is closed first on every callback, whatever the
					// result.
					mList.onRefreshComplete();
					if (result != null) {
						ViewPointBack mPointBack = (ViewPointBack) result;
						if (mPointBack.getObject() != null) {
							ViewPointList mViewPointList = mPointBack.getObject();
							// Paging is driven by the server's reported next page, not by counting
							// locally.
							curPage = mViewPointList.getNextPage();
							totalPage = mViewPointList.getTotalPages();
							hasNext = mViewPointList.getHasNext();
							if (mViewPointList.getResult() != null
									&& mViewPointList.getResult().size() > 0) {
								// Results are appended, so pages build up; only
								// onPullDownToRefresh empties the list.
								viewPoints.addAll(mViewPointList.getResult());
								viewPointAdapter.setData(viewPoints);
							}
						}
						if (viewPoints != null && viewPoints.size() > 0) {
							mList.setVisibility(View.VISIBLE);
							dataTip.setVisibility(View.GONE);
						} else {
							dataTip.setVisibility(View.VISIBLE);
							dataTip.setText("暂无观点");
							mList.setVisibility(View.GONE);
						}
					} else if (!"".equals(errorMessage)) {
						// The toast appears only when result is null and the message is non-empty;
						// a non-null result with no object shows the empty tip instead.
						Toast.makeText(mContext, errorMessage,
								Toast.LENGTH_SHORT).show();
					}
					loadingProgressBar.setVisibility(View.GONE);
				}
			};
			AsyncTaskMethodUtil.getInstances(mContext).getViewPointList(mContext,
					requestparms, dataCallBackListener);
		} else {
			loadingProgressBar.setVisibility(View.GONE);
			// With an empty accId no request is sent, and the indicator is closed on a later turn
			// of the list's message queue rather than inside this call.
			mList.post(new Runnable() {
				@Override
				public void run() {
					mList.onRefreshComplete();
				}
			});
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting the page and clearing the list make the reloaded first page replace the old
		// items instead of being appended after them.
		curPage = 1;
		if (viewPoints != null) {
			viewPoints.clear();
		}
		getPersonComments();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (hasNext) {
			getPersonComments();
		} else {
			// With no further page, the indicator is closed and the toast shown after 500 ms.
			mList.postDelayed(new Runnable() {
				@Override
				public void run() {
					mList.onRefreshComplete();
					Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT)
							.show();
				}
			}, 500);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the detail screen finishes without a result intent.
		if (data == null) {
			return;
		}
		String opnId = data.getStringExtra("opnId");
		int commCountNum = data.getIntExtra("commCountNum", 0);
		// Every item with a matching opnId gets the new count, which falls back to 0 if the extra
		// is missing; requestCode is not checked.
		for (int i = 0; i < viewPoints.size(); i++) {
			if (viewPoints.get(i).opnId.equals(opnId)) {
				viewPoints.get(i).cmmCount = commCountNum + "";
			}
		}
		viewPointAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (viewPoints != null && viewPoints.size() > 0) {
			// the pull-to-refresh header occupies position 0
			ViewPoint viewPoint = viewPoints.get(position - 1);
			// Request code 101 brings the detail screen's result back to onActivityResult.
			startActivityForResult(new Intent(mContext, ViewPointDetaiActivity.class)
					.putExtra("opnId", viewPoint.opnId), 101);
		}
	}
}
