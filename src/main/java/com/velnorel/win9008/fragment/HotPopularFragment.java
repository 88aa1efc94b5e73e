/*
 * Shows a paged ranking of accounts sorted by follow count, fetched in the background through
 * AsyncTaskMethodUtil. Three things can trigger a fetch, all through getRankList: the fragment
 * becoming visible loads the first page, pull-to-refresh resets to page 1 and clears the rows, and
 * load-more requests the current page. The shared isLoading flag stops these from overlapping. The
 * fetch callback moves curPage to the server's next page, updates totalPage and the load-more
 * switches, appends rows and switches between the progress bar, the list and the no-data text.
 * Tapping a row opens PersonalPageActivity for that account.
 */
package com.velnorel.win9008.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.velnorel.win9008.view.UIReboundListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HotPopularFragment extends BaseFragment implements View.OnClickListener,UIReboundListView.OnRefreshListener, UIReboundListView.OnLoadMoreListener,AdapterView.OnItemClickListener{
	/**
	 * This is the same list instance handed to the adapter, so adding to it or clearing it and
	 * then calling notifyDataSetChanged is what changes the visible rows.
	 */
	public List<RankListResult> persons;
	public RankListAdapter richAdapter; 
	private UIReboundListView uListView;//排名
	private TextView tvNoData;
	/**
	 * Set when a request starts and cleared first thing in its callback; refresh, load-more and
	 * the visibility trigger all skip starting a request while it is true.
	 */
	private boolean isLoading; 
	/**
	 * Page number sent with the next request; the callback replaces it with the server's nextPage,
	 * so after page 1 loads it holds 2.
	 */
	private int curPage=1;//默认为第一页 
	/**
	 * Stamped onto every row after each successful load.
	 */
	private final int type = 0;//热门
	private Context mContext;
	/**
	 * Read from the "key" argument on each visibility change; it chooses the accType request
	 * parameter and is passed on to the personal page.
	 */
	private String accType;
	/**
	 * Starts at 0 and is only ever set from the server's totalPages.
	 */
	private int totalPage;//总页数
	private ProgressBar mBar; //加载框
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		persons = new ArrayList<RankListResult>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ranking, null);
		uListView = (UIReboundListView) view.findViewById(R.id.ulv_ranking);
		mBar = (ProgressBar)view.findViewById(R.id.progress_load);
		tvNoData = (TextView)view.findViewById(R.id.tv_nodata);
		mBar.setVisibility(View.VISIBLE);
		uListView.setVisibility(View.GONE);
		//设置是否可以加载更多数据  
		uListView.setAutoLoadMore(true);
		uListView.setCanLoadMore(true);
        uListView.setCanRefresh(true);
        
        uListView.setOnRefreshListener(this);
        uListView.setOnLoadListener(this);  
		richAdapter = new RankListAdapter(mContext,persons);
		uListView.setAdapter(richAdapter);
		uListView.setOnItemClickListener(this);
		
		return view;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Bundle bundle =getArguments();
		if(bundle !=null){
			accType = bundle.getString("key");
		}
		// Fetches the first page only while curPage is still 1, that is before any page has
		// loaded, and no request is in flight; totalPage starting at 0 lets the first call
		// through.
		if (isVisibleToUser && (this.curPage == 1) && this.totalPage != -1 && !isLoading) {
			if( persons !=null){
				persons.clear();
			}
			getRankList();
		}
		if (richAdapter != null) {
			richAdapter.notifyDataSetChanged();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	@Override
	public void onClick(View v) {

	}
	@Override
	public void onLoadMore() {
		 // Example: with totalPage 3 and curPage 3, page 3 is requested and load-more is switched
		 // off at once, because this check runs right after the request starts, before its result
		 // arrives.
		 if (curPage<=totalPage  && !isLoading) {
			 getRankList();
			 if(curPage==totalPage){
				 uListView.setCanLoadMore(false);
			 }
		 }
		 // Called whether or not a request was started, so the footer leaves its loading state at
		 // once instead of waiting for the callback.
		 uListView.onLoadMoreComplete();
	}
	@Override
	public void onRefresh() {
		 if ( !isLoading) {
			 // Starts over from page 1 with an empty list; load-more is switched back on because
			 // the callback resets it from the new paging data.
			 curPage=1;
			 if(persons !=null){
				 persons.clear();
				 richAdapter.notifyDataSetChanged();
			 }
			 getRankList();
			 uListView.setCanLoadMore(true);
		 }
		 uListView.onRefreshComplete();
	}
	public void getRankList() {
		isLoading=true;
        //传递参数  
        List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
        // Any accType other than exactly "INVESTOR", including null when no argument was given,
        // requests the CONSULTANT ranking.
        if("INVESTOR".equals(accType)){
        	requestparms.add(new BasicNameValuePair("accType","INVESTOR"));
        }else{
        	requestparms.add(new BasicNameValuePair("accType","CONSULTANT"));
        }
        requestparms.add(new BasicNameValuePair("keyWords","followCount"));
        requestparms.add(new BasicNameValuePair("pageNo", curPage+""));
        AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {  
            @Override
            public void dataCallBack(Object result,String errorMessage) {  
            	// Cleared before anything else so that a failed or empty response still lets the
            	// next refresh or load-more run.
            	isLoading=false;
            	if(result != null){
	            	final RankList masterPerson=(RankList) (result);
	            	if(masterPerson!=null && masterPerson.getObject()!=null){
	            		uListView.setVisibility(View.VISIBLE);
		            	RankListPage  masterPage = masterPerson.getObject();
		            	// Paging state changes only when nextPage is present; a totalPages of 1
		            	// turns load-more off outright, otherwise hasNext decides.
		            	if(masterPage != null && masterPage.getNextPage()!=null){
		            		curPage = masterPage.getNextPage();
		            		if(masterPage.getTotalPages()!=null){
		            			totalPage = masterPage.getTotalPages();
		            			if(totalPage==1){
		            				uListView.setCanLoadMore(false);
			       	        		uListView.setAutoLoadMore(false);
		            			}else if(masterPage.getHasNext()){
			       	        		uListView.setCanLoadMore(true);
			       	        		uListView.setAutoLoadMore(true);
			       	        	}else{
			       	        		uListView.setCanLoadMore(false);
			       	        		uListView.setAutoLoadMore(false);
			       	        	}
		            		}
		            	}
		            	// Rows are appended, so pages build up; the loop then stamps type on every
		            	// row, old ones included.
		            	if(masterPage.getResult()!=null && masterPage.getResult().size()>0){
		            		persons.addAll(masterPage.getResult());
		        	        int length = persons.size();
		        	        for (int i = 0; i < length; i++) {
		        	        	persons.get(i).setType(type);
		        			}
		        	        richAdapter.notifyDataSetChanged();
		            	}
	            	}
	            }else{
	            	// On a failed request, auto load-more is turned off when nine or fewer rows
	            	// are shown and kept on otherwise.
	            	if(persons !=null && persons.size()<=9){
   	        			uListView.setAutoLoadMore(false);
	            	}else{
	   	        		uListView.setAutoLoadMore(true);
	   	        	}
	            	if(!"".equals(errorMessage)){
	            		Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
	            	}
            	}
	            // Runs for every response; when there are no rows the no-data text replaces the
	            // list.
	            mBar.setVisibility(View.GONE);
            	if(persons ==null || persons.size()<=0){
            		uListView.setVisibility(View.GONE);
            		tvNoData.setVisibility(View.VISIBLE);
            	}else{
            		tvNoData.setVisibility(View.GONE);
            	}
            }  
        };  
        AsyncTaskMethodUtil.getInstances(mContext).getRankList(mContext, requestparms, dataCallBackListener);                            //启动异步处理线程处理程序 
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if(persons!=null && persons.size()>0){
			// The row is read through parent so that the position maps onto the adapter's item.
			RankListResult mListResult = (RankListResult) parent.getItemAtPosition(position);
			MasterResult master =new MasterResult();
			if(mListResult!=null){
				master.setAccId(mListResult.getAccId());
				master.setAccType(accType);
				// Started from the host activity with request code 1000, so the result reaches the
				// activity's onActivityResult and not this fragment.
				Intent intent=new Intent(mContext, PersonalPageActivity.class);
				Bundle bundle = new Bundle();   
				bundle.putSerializable("person", master);    
				intent.putExtras(bundle);
				((Activity) mContext).startActivityForResult(intent, 1000);
			}
		}
	}
}
