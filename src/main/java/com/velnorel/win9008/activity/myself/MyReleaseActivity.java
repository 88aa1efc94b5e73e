/*
 * Shows the user's own releases in a paged pull-to-refresh list and lets the user open one, create
 * a new one, or toggle an edit mode across all loaded items. onResume and onRefresh clear the
 * shared myReleases list and request page 1, while onLoadMore requests the nextPage stored from
 * the previous response. The network callback appends each page to myReleases, reapplies the edit
 * flag, and switches between the list and the hint text. The adapter is built on the same list and
 * on mHandler, and a message with what 1 removes the entry at arg1 here.
 */
package com.velnorel.win9008.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.release.ReleaseDetailActivity;
import com.velnorel.win9008.activity.release.StockReleaseActivity;
import com.velnorel.win9008.adapter.MyReleaseListAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.MyRelease;
import com.velnorel.win9008.entity.MyReleaseResult;
import com.velnorel.win9008.entity.ReleasePage;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyReleaseActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private ImageView imgBack;
    public TextView editTextView;
    private TextView releaseText;
    private XListView mListView;
    public ProgressBar delProgressBar;
    private ProgressBar loadProgressBar;
    private TextView hintText;
	private MyReleaseListAdapter myReleaseListAdapter;
    private List<MyRelease> myReleases = new ArrayList<MyRelease>();
    private boolean isCanEdit = false;
    /**
     * nextPage is filled from each response and drives onLoadMore; curPage is only ever 1 in this
     * class, so resume and refresh always fetch the first page.
     */
    private int nextPage, totalPage, curPage = 1, pageSize = 10;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myrelease);
        initViews();
        initEvents();
    }

    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked item is read through the parent rather than by indexing myReleases, and its
        // id is passed as a string extra named plnId.
        if(myReleases != null && myReleases.size() > 0){
            MyRelease myRelease = (MyRelease)parent.getItemAtPosition(position);
            Intent intent = new Intent();
            intent.putExtra("plnId", "" + myRelease.getPlnId());
            intent.setClass(MyReleaseActivity.this, ReleaseDetailActivity.class);
            startActivity(intent);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.win_left_icon:
                Intent intent = new Intent();
                intent.putExtra("toPlan", 4);
                // Returns result code 1000 with toPlan 4 to the caller before closing.
                setResult(1000, intent);
                finish();
                break;
            case R.id.win_title:
                // The title view doubles as the edit toggle: the flag is pushed to every loaded
                // item first, then the stored state and the label are flipped.
                if(isCanEdit){
                    setEditStatu(false);
                    isCanEdit = false;
                    editTextView.setText("编辑");
                }else{
                    setEditStatu(true);
                    isCanEdit = true;
                    editTextView.setText("返回");
                }
                break;
            case R.id.creat_text:
                Intent intent2 = new Intent();
                intent2.setClass(MyReleaseActivity.this, StockReleaseActivity.class);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }
    
    /**
     * Only items already in myReleases get the flag, so the load callback calls this again after
     * appending a page to keep new items in the same mode.
     */
    private void setEditStatu(boolean isCanEd){
        for (MyRelease myRelease : myReleases) {
            myRelease.setCanEdit(isCanEd);
        }
        if(myReleaseListAdapter != null)
            myReleaseListAdapter.notifyDataSetChanged();
    }
    
    @Override
    protected void initViews() {
        mListView = (XListView) findViewById(R.id.lv_myrelease_list);
        imgBack = (ImageView) findViewById(R.id.win_left_icon);
        editTextView = (TextView) findViewById(R.id.win_title);
        releaseText = (TextView) findViewById(R.id.creat_text);
        hintText = (TextView) findViewById(R.id.hint_over);
        loadProgressBar = (ProgressBar) findViewById(R.id.win_right_loading);
        delProgressBar = (ProgressBar) findViewById(R.id.progress_loading);
        // The adapter holds the same list instance as this activity and posts deletions back
        // through mHandler; the list stays hidden until the first load finishes.
        myReleaseListAdapter = new MyReleaseListAdapter(MyReleaseActivity.this, myReleases, mHandler);
        mListView.setAdapter(myReleaseListAdapter);
        loadProgressBar.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }
    

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is the initial load; clearing first
        // keeps entries from being duplicated when returning from the detail or create screen.
        if(myReleases != null)
            myReleases.clear();
        getRevivalPlanList(curPage + "");
    }

    @Override
    protected void initEvents() {
        mListView.setOnItemClickListener(this);
        imgBack.setOnClickListener(this);
        releaseText.setOnClickListener(this);
        editTextView.setOnClickListener(this);
        mListView.setXListViewListener(this);
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
            	// an item was deleted through the adapter; arg1 holds its position
            	myReleases.remove(msg.arg1);
            	if(myReleases != null && myReleases.size() > 0){
	            	myReleaseListAdapter.setData(myReleases);
	            	myReleaseListAdapter.notifyDataSetChanged();
            	}else{
            		mListView.setVisibility(View.GONE);
            		hintText.setVisibility(View.VISIBLE);
            	}
                break;
            default:
                break;
            }
        };
    };
    
    private void getRevivalPlanList(final String page) {
        showLoadingDialog();
        List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
        // Only the page number is sent; page size is not part of the request.
        requestparms.add(new BasicNameValuePair("pageNo", page));

        AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
            @Override
            public void dataCallBack(Object result, String errorMessage) {
            	if (result != null) {
                    MyReleaseResult myReleaseResult = (MyReleaseResult) result;
                    // On success the page's items are appended, and hasNext decides whether the
                    // load-more footer stays enabled.
                    if (myReleaseResult.getObject() != null && myReleases != null) {
                        ReleasePage mReleasePage = myReleaseResult.getObject();
                        myReleases.addAll(mReleasePage.getResult());
                        setEditStatu(isCanEdit);
                        if(myReleaseListAdapter != null){
                        	myReleaseListAdapter.setData(myReleases);
                        	myReleaseListAdapter.notifyDataSetChanged();
                        }
                        nextPage = mReleasePage.getNextPage();
						totalPage = mReleasePage.getTotalPages();
                        mListView.setPullLoadEnable(mReleasePage.getHasNext());
                    }
                } else {
                    // A failed call with an empty message shows no toast.
                    if (!"".equals(errorMessage)) {
                        Toast.makeText(MyReleaseActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                    }
                }
                
                // Page "1" comes from resume or refresh, so the refresh indicator is stopped; any
                // other page came from onLoadMore. This runs on success and failure alike.
                if("1".equals(page))
                	mListView.stopRefresh();
                else
                	mListView.stopLoadMore();
                dismissLoadingDialog();
                loadProgressBar.setVisibility(View.GONE);
                // Visibility depends on the whole list, not this page: a failed load-more with 10
                // items already loaded keeps the list shown.
                if(myReleases.size() > 0){
                	mListView.setVisibility(View.VISIBLE);
            		hintText.setVisibility(View.GONE);
            	}else{
            		mListView.setVisibility(View.GONE);
            		hintText.setVisibility(View.VISIBLE);
            	}
            }
        };
        
        AsyncTaskMethodUtil.getInstances(this).getRevivalPlanList(this, requestparms, dataCallBackListener);
    }

    
    
	@Override
	public void onRefresh() {
		// Clearing before the request makes the first page replace the list instead of being
		// appended to it.
		curPage = 1;
		myReleases.clear();
        getRevivalPlanList(curPage + "");
	}

	@Override
	public void onLoadMore() {
        // Uses the nextPage from the last reply; for example, after page 1 returns nextPage 2,
        // this requests "2" and the callback appends its items.
        getRevivalPlanList(nextPage + "");
	}
	
}
