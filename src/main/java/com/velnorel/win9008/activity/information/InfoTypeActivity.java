/*
 * Shows a paged list of news items for one type, taken from the launching intent or from a clicked
 * push notification. Each load sends pageNo, a page size of 10 and the type to
 * AsyncTaskMethodUtil, whose callback appends the rows to mNewsList and refreshes the adapter.
 * pageNo and mLoadingMore are shared between the refresh, load-more and result paths. Refresh, a
 * push notification and a qualifying detail-screen result each clear the list and reset pageNo to
 * 1 before loading again. Tapping an item opens the detail screen for a result.
 */
package com.velnorel.win9008.activity.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.InformaTionAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.InformaTionExample;
import com.velnorel.win9008.entity.InformaTionResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.view.UIReboundListView;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按类型查看资讯列表
 *
 */
public class InfoTypeActivity extends BaseFragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener, UIReboundListView.OnLoadMoreListener,UIReboundListView.OnRefreshListener{
	private UIReboundListView mListview;
	private List<InformaTionResult> mNewsList;
	private InformaTionAdapter mAdapter;
	private TextView dataTip;
	private Context mContext;
	/**
	 * Next page to request. It is reset to 1 for a fresh list, and after each response it is
	 * replaced by the server's next-page value rather than incremented here.
	 */
	private int pageNo = 1;
	/**
	 * Set when a load-more request starts and cleared in the response callback, so extra load-more
	 * events while a request is pending only close the footer.
	 */
	private boolean mLoadingMore = false;
	private String type;//资讯类型
	private int informaType;//资讯来源类型
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infotype_activity);
		mContext = this;
		mNewsList = new ArrayList<InformaTionResult>();
		//设置标题
		initTitle(R.string.more_fragment_look_news,0, -1,-1);
		// An empty or missing type makes getNewsPageList show a toast and send nothing;
		// informaType defaults to 0.
		type = getIntent().getStringExtra("type");
		informaType = getIntent().getIntExtra("informaType", 0);
		initViews();
		initEvents();
		initData();
	}
	private void initData() {
		//获取新闻列表
		getNewsPageList();
	}

	@Override
	protected void initViews() {
		mListview = (UIReboundListView) findViewById(R.id.listview);
		dataTip = (TextView) findViewById(R.id.data_tip);
		// The adapter is built over the same list object that the callback appends to, and it is
		// given informaType.
		mAdapter = new InformaTionAdapter(mContext, mNewsList,false,informaType);
		mListview.setAdapter(mAdapter);
	}
	@Override
	protected void initEvents() {
		mListview.setAutoLoadMore(true);
		mListview.setCanLoadMore(true);
		mListview.setCanRefresh(true);
		mListview.setOnRefreshListener(this);
		mListview.setOnLoadListener(this);
		mListview.setOnItemClickListener(this);
		//左边的图标
		findViewById(R.id.win_left_icon).setOnClickListener(this);
		findViewById(R.id.win_right_icon).setOnClickListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		//获取推送消息内容
		XGPushClickedResult message = XGPushManager.onActivityStarted(this);
		if (message != null){
			String content = message.getCustomContent();
			if (content == null || content.length() == 0) return;
			try {
				JSONObject json = new JSONObject(content);
				if (!json.isNull("type")){
					type = json.getString("type");
					informaType = json.getInt("informaType");
					// Rebuilds the adapter so it uses the new informaType before the list is
					// reloaded.
					initViews();
					pageNo = 1;
					if (mNewsList != null){
						mNewsList.clear();
					}
		        	//获取新闻列表
		        	getNewsPageList();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1009 from the detail screen, started with request code 1001 in
		// onItemClick, triggers a reload from the first page.
		if(resultCode == 1009){
			if(requestCode == 1001){
				pageNo = 1;
				if (mNewsList != null){
					mNewsList.clear();
				}
	        	//获取新闻列表
	        	getNewsPageList();
				mListview.onRefreshComplete();
			}
		}
	}
	@Override
	public void onRefresh() {
		pageNo = 1;
		if (mNewsList != null){
			mNewsList.clear();
		}
		//获取新闻列表
		getNewsPageList();
		mListview.onRefreshComplete();
	}
	@Override
	public void onLoadMore() {
		if (mLoadingMore) {
			mListview.onLoadMoreComplete();
			return;
		}
		mLoadingMore = true;
		//获取新闻列表
		getNewsPageList();
		mListview.onLoadMoreComplete();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent();
		Bundle bundle  = new Bundle();
		InformaTionResult informaTionResult = (InformaTionResult) parent.getItemAtPosition(position); 
		if(informaTionResult != null){
			// The detail screen receives the item as a Serializable under "news" plus informaType;
			// request code 1001 routes its result to onActivityResult.
			bundle.putSerializable("news",informaTionResult);
			intent.putExtras(bundle);
			intent.putExtra("informaType",informaType);
			intent.setClass(mContext, InformaTionDetailActivity.class);
			startActivityForResult(intent,1001);
		}else{
			Toast.makeText(mContext, "当前资讯信息不全，无法查看资讯详情", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 获取新闻列表
	 */
	private void getNewsPageList() {
		if(null == type || TextUtils.isEmpty(type)){
			Toast.makeText(mContext, "当前类型有误，无法获取资讯列表", Toast.LENGTH_SHORT).show();
			return;
		}
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// Requests pages of 10 items, with type sent as nwsSource.
		requestparms.add(new BasicNameValuePair("pageSize", "10"));
		requestparms.add(new BasicNameValuePair("pageNo", pageNo + ""));
		requestparms.add(new BasicNameValuePair("nwsSource",type+ ""));
		AsyncTaskMethodUtil.getInstances(mContext).getNewsPageList(mContext, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			
			@Override
			public void dataCallBack(Object result,String errorMessage) {
				mLoadingMore = false;
				
				if (result != null) {
					InformaTionExample informaTionExample = (InformaTionExample) result;
					// For example, a response for page 3 of 3 makes curpage equal totalPage, so
					// load-more is turned off and no further page is requested.
					pageNo = informaTionExample.getObject().getNextPage();
					int curpage = informaTionExample.getObject().getPageNo();
					int totalPage = informaTionExample.getObject().getTotalPages();
					if(curpage == totalPage){
						mListview.setCanLoadMore(false);
					}else{
						mListview.setCanLoadMore(true);
					}
					// Rows are appended, so every caller that wants a fresh list clears mNewsList
					// and resets pageNo first.
					mNewsList.addAll(informaTionExample.getObject().getResult());
					mAdapter.setData(mNewsList);
					// Shows the list if any rows are loaded in total, otherwise shows the
					// empty-data tip.
					if(null!= mNewsList && mNewsList.size()>0){
						mListview.setVisibility(View.VISIBLE);
						dataTip.setVisibility(View.GONE);
					}else{
						dataTip.setVisibility(View.VISIBLE);
						mListview.setVisibility(View.GONE);
					}
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			Intent intent = new Intent();
			// The back icon finishes with RESULT_OK and an empty intent.
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
	
}
