/*
 * Shows a paged, pull-to-refresh list of portfolio plans, and the integer "type" intent extra
 * picks which list is loaded. Types 1, 2, 3 and 6 send a keyword request through getPortfoList,
 * and type 4 requests one account's plans through getPersonPortfolio. Both callbacks append
 * results to the shared portfoLists, take curPage and totalPage from the response, and clear
 * isLoading. onRefresh clears the list and restarts at page 1, while onLoadMore requests curPage
 * as long as it does not exceed totalPage. When a push notification that carries a "type" opens
 * the screen, onResume switches the type and rebuilds the list.
 */
package com.velnorel.win9008.activity.portfolio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.NewListAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.MorePortObject;
import com.velnorel.win9008.entity.MorePortfolio;
import com.velnorel.win9008.entity.Page;
import com.velnorel.win9008.entity.PortfoExample;
import com.velnorel.win9008.entity.PortfoList;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.view.UIReboundListView;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MorePortfolioActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener ,UIReboundListView.OnLoadMoreListener, UIReboundListView.OnRefreshListener {

	private Context mContext;
	private NewListAdapter newAdapter;
	private List<PortfoList> portfoLists;
	private UIReboundListView mlistview;
	/**
	 * Page number the next request sends; callbacks overwrite it with the server's next-page
	 * value, and refresh or a push reset it to 1.
	 */
	private int curPage = 1;
	/**
	 * Stays 0 until the first successful callback, so onLoadMore sends nothing before then.
	 */
	private int totalPage;
	private ProgressBar orderDetailLoadding;
	/**
	 * Stays -1 when the intent has no "type" extra; no branch in initViews matches, so no adapter
	 * is set and no request is sent.
	 */
	private int portfolioType=-1;
	private TextView tvRemind;
	/**
	 * Set true when a request starts and false in its callback; refresh and load-more check it so
	 * that two requests do not overlap.
	 */
	private boolean isLoading;
	private String accId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moreport_list);
		mContext = MorePortfolioActivity.this;
		portfolioType=getIntent().getIntExtra("type", -1);
		String name=getIntent().getStringExtra("name");
		initTitleByString(name, NO_STRING, 0, -1, -1);
		
		
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {

	}
	
	@Override
	protected void initViews() {
		mlistview = (UIReboundListView) findViewById(R.id.listview);
		orderDetailLoadding = (ProgressBar) findViewById(R.id.orderDetailLoadding);
		tvRemind=(TextView)findViewById(R.id.tv_reminder_str);
		portfoLists = new ArrayList<PortfoList>();
		// The progress bar stays visible and the list hidden until the first callback reverses
		// this.
		orderDetailLoadding.setVisibility(View.VISIBLE);
		mlistview.setVisibility(View.GONE);
		
		// Each branch builds a new adapter over the same portfoLists instance, which the callbacks
		// append to before calling setData.
		if(portfolioType==1){
			newAdapter = new NewListAdapter(this, portfoLists);
			mlistview.setAdapter(newAdapter);
			getPortfoList("freePlan");
		}else if(portfolioType==2){
			newAdapter = new NewListAdapter(this, portfoLists);
			getPortfoList("chargedPlan");
			mlistview.setAdapter(newAdapter);
		}else if(portfolioType==3){
			newAdapter = new NewListAdapter(this, portfoLists);
			getPortfoList("completedPlan");
			mlistview.setAdapter(newAdapter);
		}else if(portfolioType==4){
			// The int extra becomes a string, so a missing "accId" is sent as "-1".
			accId=new StringBuilder(String.valueOf(getIntent().getIntExtra("accId", -1))).toString();
			getIntent().getStringExtra("uname");
			newAdapter = new NewListAdapter(this, portfoLists);
			
			
			
			getPersonPortfolio();
			mlistview.setAdapter(newAdapter);
		}else if(portfolioType==6){
			newAdapter = new NewListAdapter(this, portfoLists);
			getPortfoList("hotPlan");
			mlistview.setAdapter(newAdapter);
		}
		
		
		
		

	}
	
	/**
	 * Requests page curPage of the account's plans, 10 per page; results accumulate in portfoLists
	 * across calls.
	 */
	private void getPersonPortfolio() {
		isLoading = true;
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("accId", ""+accId));
		requestparms.add(new BasicNameValuePair("pageNo",""+curPage));
		requestparms.add(new BasicNameValuePair("pageSize", "10"));
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result, String errorMessage) {
				isLoading = false;
				if (result != null) {
					MorePortfolio morePortfolio = (MorePortfolio) result;
					if ( morePortfolio.getObject()!=null) {
						MorePortObject morePortObject = morePortfolio.getObject();
						// The server's next-page value becomes the page that the next load-more
						// requests.
						curPage = morePortObject.getNextPage();
						totalPage = morePortObject.getTotalPages();
						// When there is only one page, loading more is switched off at once.
						if (totalPage==1) {
							mlistview.setCanLoadMore(false);
							mlistview.setAutoLoadMore(false);
						}
						if (portfoLists != null && morePortObject.getResult() !=null
										&& morePortObject.getResult().size() > 0) {
							portfoLists.addAll(morePortObject.getResult());
							newAdapter.setData(portfoLists);
						} else {
							mlistview.setCanLoadMore(false);
							mlistview.setAutoLoadMore(false);
						}
					}
				} else {
					if (!"".equals(errorMessage)) {
						Toast.makeText(mContext, errorMessage,
								Toast.LENGTH_SHORT).show();
					}
				}
				// The reminder text appears only when nothing has accumulated, whether the request
				// failed or returned no rows.
				if (orderDetailLoadding != null && mlistview != null) {
					orderDetailLoadding.setVisibility(View.GONE);
					if (portfoLists != null && portfoLists.size() > 0) {
						tvRemind.setVisibility(View.GONE);
						mlistview.setVisibility(View.VISIBLE);
					}else{
						tvRemind.setVisibility(View.VISIBLE);
						mlistview.setVisibility(View.GONE);
					}

				}
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).getPersonPlanPage(mContext,
				requestparms, dataCallBackListener);
	}

	/**
	 * 获取策略数据列表
	 * 	freePlan chargedPlan completedPlan hotPlan
	 */
	public void getPortfoList(String reqType) {
		// Unlike the person request, no pageSize is sent, so the page size is left to the server.
		isLoading = true;
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("keywords", ""+reqType));
		requestparms.add(new BasicNameValuePair("pageNo", curPage + ""));
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result, String errorMessage) {
				isLoading = false;
				if (result != null) {
					PortfoExample portfoExample = (PortfoExample) result;
					// If the response has no object or page, the list is left as it was and only
					// the progress bar is hidden.
					if (portfoExample!=null&&portfoExample.getObject()!=null&&portfoExample.getObject().getPage() != null) {
						Page page = portfoExample.getObject().getPage();
						// The boxed page fields are checked for null before they are unboxed into
						// the int fields.
						if (page != null && page.getNextPage() != null && page.getTotalPages() != null) {
							curPage = page.getNextPage();
							totalPage = page.getTotalPages();
							if (totalPage==1) {
								mlistview.setCanLoadMore(false);
								mlistview.setAutoLoadMore(false);
							}
						}
						if (portfoLists != null && page.getResult() != null
								&& page.getResult().size() > 0) {
							portfoLists.addAll(page.getResult());
						} 
						
					
						// The reminder is toggled only on this success path; after a failed
						// request it keeps its last state.
						if(portfoLists != null&& portfoLists.size() > 0){
							tvRemind.setVisibility(View.GONE);
							  newAdapter.setData(portfoLists);
						}else{
							  mlistview.setCanLoadMore(false);
							  mlistview.setAutoLoadMore(false);
								tvRemind.setVisibility(View.VISIBLE);
						}
						
					}

				} else {
					if (!"".equals(errorMessage)) {
						Toast.makeText(mContext, errorMessage,
								Toast.LENGTH_SHORT).show();
					}
				}
				// The list is shown whenever the views exist, even if it is empty, unlike the
				// person callback.
				if (orderDetailLoadding != null && mlistview != null) {
					orderDetailLoadding.setVisibility(View.GONE);
					mlistview.setVisibility(View.VISIBLE);
				}
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).getPortfoList(mContext,
				requestparms, dataCallBackListener);
	}

	@Override
	protected void initEvents() {
		// All list features start enabled; the callbacks switch load-more off once the last page
		// or an empty page arrives.
		mlistview.setAutoLoadMore(true);
		mlistview.setCanRefresh(true);
		mlistview.setCanLoadMore(true);
		mlistview.setOnRefreshListener(this);
		mlistview.setOnLoadListener(this);
		
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(portfoLists!=null && portfoLists.size()>0){
					PortfoList portfoList= (PortfoList) parent.getItemAtPosition(position);
						Intent intent = new Intent(mContext,PortfoDetailsActivity.class);
						// The plan id is passed as a string together with a fixed type of 8 for
						// the details screen.
						intent.putExtra("plnId", String.valueOf(portfoList.getPlnId()));
						intent.putExtra("type", 8);
						Logger.w("&&&",""+portfoList.getPlnId() );
						mContext.startActivity(intent);
				}
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Returns the clicked push notification when one opened this activity, otherwise null.
		XGPushClickedResult message = XGPushManager.onActivityStarted(MorePortfolioActivity.this);
		 if (message != null) {
			 String customContent = message.getCustomContent();
	            if (customContent != null && customContent.length() != 0) {
	                try {
	                    JSONObject obj = new JSONObject(customContent);
	                    // A push "type" replaces the current type; the list is emptied and curPage
	                    // reset so that initViews loads page 1 of the new list into an empty list.
	                    if (!obj.isNull("type")) {
	                    	   portfolioType = obj.getInt("type");
	                        curPage = 1;
							portfoLists.clear();
							initViews();
	                    }
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                }

	            }
		 }
	}

	@Override
	public void onRefresh() {
		// A refresh that arrives during a running request only closes the refresh header.
		if (isLoading) {
			mlistview.onRefreshComplete();
			return;
		}
		// The list is cleared before the request so that the callback appends page 1 to an empty
		// list.
		if(portfoLists!=null){
			portfoLists.clear();
		}
		curPage = 1;
		if (portfolioType==1 && !isLoading) {
			getPortfoList("freePlan");
		}else if(portfolioType==2 && !isLoading ){
			getPortfoList("chargedPlan");
		}else if(portfolioType==3 && !isLoading ){
			getPortfoList("completedPlan");
		}else if(portfolioType==4 && !isLoading){
			getPersonPortfolio();
		}else if(portfolioType==6 && !isLoading){
			getPortfoList("hotPlan");
		}
		
		// Load-more is switched back on, because an earlier last-page callback may have turned it
		// off.
		mlistview.setCanLoadMore(true);
		mlistview.onRefreshComplete();
	}

	@Override
	public void onLoadMore() {
		// curPage here is the value before the callback updates it; for example, with curPage 3
		// and totalPage 3, page 3 is requested and load-more is then switched off.
		if (curPage <= totalPage) {
			if (portfolioType==1 && !isLoading) {
				getPortfoList("freePlan");
			}else if(portfolioType==2 && !isLoading){
				getPortfoList("chargedPlan");
			}else if(portfolioType==3 && !isLoading){
				getPortfoList("completedPlan");
			}else if(portfolioType==4 && !isLoading){
				getPersonPortfolio();
			}else if(portfolioType==6 && !isLoading){
				getPortfoList("hotPlan");
			}
			if (curPage == totalPage) {
				mlistview.setCanLoadMore(false);
			}
		}
		// The footer closes at once while the request continues asynchronously.
		mlistview.onLoadMoreComplete();
	}

	
}
