/*
 * Shows a paged monthly rate-of-return ranking in a pull-to-refresh list, for investors or
 * consultants depending on the "key" argument. Becoming visible, pulling to refresh and scrolling
 * to the end all call getRankList. getRankList sends the current page and, in its callback, moves
 * curPage to the server's next page and sets whether more can load. The isLoading flag keeps these
 * paths from sending a second request while one is in flight. Tapping a row opens that account's
 * personal page.
 */
package com.velnorel.win9008.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.PersonalPageActivity;
import com.velnorel.win9008.adapter.RankListAdapter;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.entity.RankList;
import com.velnorel.win9008.entity.RankListPage;
import com.velnorel.win9008.entity.RankListResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.task.AsyncTaskMethodUtil.DataCallBackErrorMessageListener;
import com.velnorel.win9008.view.UIReboundListView;
import com.velnorel.win9008.view.UIReboundListView.OnLoadMoreListener;
import com.velnorel.win9008.view.UIReboundListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MonthProfitFragment extends BaseFragment implements
		OnClickListener, OnRefreshListener, OnLoadMoreListener,OnItemClickListener {
	
	private UIReboundListView uListView;
	private ProgressBar mBar;
	public RankListAdapter richAdapter;
	
	/**
	 * Page to request next. It starts at 1, and after each response it holds the server's next
	 * page number rather than the last one loaded.
	 */
	private int curPage = 1;
	/**
	 * Stays 0 until a response gives total pages.
	 */
	private int totalPage ;
	private boolean isLoading ;
	public List<RankListResult>  persons;
	
	/**
	 * Stamped on every loaded row so the shared adapter knows which ranking it is showing.
	 */
	private final int type = 2;
	private Context mContext;
	private String accType;  //账户类型
	
	private TextView tvNoData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		persons = new ArrayList<RankListResult>();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params from XML are not applied.
		View view = inflater.inflate(R.layout.fragment_ranking, null);
		
		uListView = (UIReboundListView) view.findViewById(R.id.ulv_ranking);
		mBar = (ProgressBar) view.findViewById(R.id.progress_load);
		tvNoData = (TextView) view.findViewById(R.id.tv_nodata);
		mBar.setVisibility(View.VISIBLE);
		uListView.setVisibility(View.GONE);
		uListView.setAutoLoadMore(true);
		uListView.setCanLoadMore(true);
		uListView.setCanRefresh(true);
		uListView.setOnRefreshListener(this);
		uListView.setOnLoadListener(this);
		richAdapter = new RankListAdapter(mContext, persons);
		uListView.setAdapter(richAdapter);
		uListView.setOnItemClickListener(this);
		
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		
		// The account type is re-read on each visibility change, because this method can be called
		// before onCreateView.
		if(getArguments() !=null ){
			accType = getArguments().getString("key");
		}
		
		if (isVisibleToUser) {
			// Loads only while still on the first page and idle, so returning to a tab that
			// already loaded does not fetch again.
			if(curPage==1 && totalPage != -1 && !isLoading){
				if(persons!=null){persons.clear();}
				getRankList();
			}
		}
		
		if(richAdapter != null){
			richAdapter.notifyDataSetChanged();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onLoadMore() {
		// The check uses curPage as set by the last response. With 3 total pages, the second call
		// requests page 3, finds curPage equal to totalPage and turns off further loading.
		if ((curPage <=totalPage) && !isLoading){
			getRankList();
			if(curPage == totalPage){
				uListView.setCanLoadMore(false);
			}
		}
		// Marks the list's load-more finished right away, not when the data arrives.
		uListView.onLoadMoreComplete();
	}

	@Override
	public void onRefresh() {
		if(!isLoading){
			// Resetting to page 1 and clearing the rows first keeps the refreshed first page from
			// being appended after old data.
			curPage = 1;
			
			if(persons != null){
				persons.clear();
				richAdapter.notifyDataSetChanged();
			}
			getRankList();
			uListView.setCanLoadMore(true);
		}
		uListView.onRefreshComplete();
	}

	public void getRankList(){

		isLoading = true;
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		
		// Any accType other than exactly "INVESTOR", including null, asks for the consultant
		// ranking.
		if("INVESTOR".equals(accType)){
			requestparms.add(new BasicNameValuePair("accType", "INVESTOR"));
		}else{
			requestparms.add(new BasicNameValuePair("accType", "CONSULTANT"));
		}
		requestparms.add(new BasicNameValuePair("keyWords", "MONTH_ROR"));	
		requestparms.add(new BasicNameValuePair("pageNo", curPage+""));
		
		DataCallBackErrorMessageListener dataCallBackListener = new DataCallBackErrorMessageListener() {
			
			@Override
			public void dataCallBack(Object result,String errorMessage) {
				isLoading = false;
				mBar.setVisibility(View.GONE);
				
				if(result != null){
					RankList masterPerson =  (RankList) result;
				
					if(masterPerson == null || masterPerson.getObject() ==null){
						
					}else{
						uListView.setVisibility(View.VISIBLE);
						
						RankListPage masterPage = masterPerson.getObject();
						
					
						if(null != masterPage){
							
							// Paging state changes only when the server reports a next page, and
							// the totals only when total pages are also present.
							if(masterPage.getNextPage() != null){
								curPage = masterPage.getNextPage();
							
								if(masterPage.getTotalPages()!=null){
									
									totalPage = masterPage.getTotalPages();
									
									// Automatic loading is turned off when there is a single page
									// or the server says no page follows.
									if(totalPage==1){
										uListView.setCanLoadMore(false);
										uListView.setAutoLoadMore(false);//在最后一页自动滑动不加载
									}else{
										if(masterPage.getHasNext()){
											uListView.setCanLoadMore(true);
											uListView.setAutoLoadMore(true);
										}else{
											uListView.setCanLoadMore(false);
											uListView.setAutoLoadMore(false);//在最后一页自动滑动不加载
										}
									}
									
								}
							}
						}
						
						if(masterPage.getResult() !=null && masterPage.getResult().size() >0){
							persons.addAll(masterPage.getResult());
							
							int length = persons.size();
							// Loops over the whole accumulated list, so rows from earlier pages
							// are stamped again on each load.
							for (int i = 0; i < length; i++) {
								persons.get(i).setType(type);
							}
							richAdapter.notifyDataSetChanged();
						}
						
					}
				}else{
					// On a failed request, automatic loading stays off while nine or fewer rows
					// are shown and back on when there are more.
					if(persons !=null && persons.size() <=9){
						uListView.setAutoLoadMore(false);
					}else{
						uListView.setAutoLoadMore(true);
					}
					if(!"".equals(errorMessage)){
						Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
					}
				}
				
				mBar.setVisibility(View.GONE);
				
				// Whatever the outcome, an empty list hides the list view and shows the no-data
				// text.
				if ((persons!=null) && (persons.size()>0)) {
					tvNoData.setVisibility(View.GONE);
					
				}else{
					uListView.setVisibility(View.GONE);
					tvNoData.setVisibility(View.VISIBLE);
				}
				
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).getRankList(mContext, requestparms, dataCallBackListener );
	
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if(persons != null && persons.size() > 0){
			// Reads the row from the adapter view, so the position maps through any header rows
			// the list adds.
			RankListResult mListResult = (RankListResult)parent.getItemAtPosition(position);
			
			MasterResult master = new MasterResult();
			
			if(mListResult != null){
				
				master.setAccId(mListResult.getAccId());
				master.setAccType(accType);
				
				Intent intent = new Intent(mContext,PersonalPageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("person", master);
				intent.putExtras(bundle);
				((Activity) mContext).startActivityForResult(intent, 1000); 
			}
			
		}
		
	}
	
}
