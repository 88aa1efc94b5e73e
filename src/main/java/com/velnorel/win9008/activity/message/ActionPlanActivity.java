/*
 * Shows a message list fetched through the getGetRbltipLst request each time the screen resumes,
 * with a back control that closes the screen. The callback fills messageList, the list the adapter
 * was built on in initViews, hides the progress bar and switches between the list and an
 * empty-state text.
 */
package com.velnorel.win9008.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.MesaaageIndexAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.Message;
import com.velnorel.win9008.entity.WhactMeassgeList;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ActionPlanActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ProgressBar stock_houseLoadding;
	private TextView nulll_text;
	private ImageView win_left_icon;
	private ListView mListView;
	private List<Message> messageList = new ArrayList<Message>();
	private MesaaageIndexAdapter adapter;
	private LinearLayout displayNameTitle;
	private SharePreferenceUtil share = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_index_list);
		initViews();
		initEvents();
	}
	@Override
	protected void initViews() {
		nulll_text= (TextView) this.findViewById(R.id.nulll_text);
		mListView=(ListView) this.findViewById(R.id.message_listView);
		stock_houseLoadding = (ProgressBar) this.findViewById(R.id.stock_houseLoadding);
		win_left_icon = (ImageView) this.findViewById(R.id.win_left_icon);
		// The adapter is attached here rather than in initEvents, so it exists before the first
		// load that onResume starts.
		adapter = new MesaaageIndexAdapter(messageList,this);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initEvents() {
		win_left_icon.setOnClickListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		getMsgReadMsg();    //获取行动列表
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		}
	}

	/**
	 * 获取行动列表
	 */
	public void getMsgReadMsg() {
		// The request is sent with no parameters.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		AsyncTaskMethodUtil.getInstances(this).getGetRbltipLst(this,requestparms,new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result, String errorMessage) {
				stock_houseLoadding.setVisibility(View.GONE);
				// The cast expects the callback's result to be a WhactMeassgeList or null.
				WhactMeassgeList wList = (WhactMeassgeList) result;
				// Only a non-empty result replaces the list. If one load returned three messages
				// and a later resume returns none, the three stay on screen; the empty text
				// appears only while nothing has ever been loaded.
				if (wList != null && wList.getObject() != null && wList.getObject().size() > 0) {
					messageList.clear();
					messageList.addAll(wList.getObject());
				}
				if (messageList != null && messageList.size() > 0) {
					adapter.setData(messageList);
					mListView.setVisibility(View.VISIBLE);
					nulll_text.setVisibility(View.GONE);
				} else {
					mListView.setVisibility(View.GONE);
					nulll_text.setVisibility(View.VISIBLE);
				}
			}
		});

	}

}
