/*
 * Shows news headlines for the security whose symbol is held by the hosting
 * DiagnosticDetailsActivity. Each time the view is created, getNewData sends that symbol through
 * AsyncTaskMethodUtil. Its callback refills listData, switches between the empty tip and the list,
 * and inflates one row per item into about_news_list. Tapping a row opens
 * InformaTionDetailActivity for that item. When there are more than four items, a trailing row
 * opens StockNewsActivity for the full list.
 */
package com.velnorel.win9008.activity.release;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.information.InformaTionDetailActivity;
import com.velnorel.win9008.adapter.StocNewsAdapter;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.InformaTionResult;
import com.velnorel.win9008.entity.NewsExample;
import com.velnorel.win9008.entity.NewsResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 新闻的Fragment
 */
public class DiagnosticFourFragment extends BaseFragment implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	private LinearLayout newsList;
	private LayoutInflater mInflater;
	private List<NewsResult> listData;
	private StocNewsAdapter mNewsAdapter;
    private TextView tipNews;

	private Activity mActivity;
	private DiagnosticDetailsActivity diagnosticDetailsActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// The cast throws ClassCastException if any other activity hosts this fragment, and symbol
		// is read from it at request and click time.
		diagnosticDetailsActivity=(DiagnosticDetailsActivity) getActivity();
		// Created once per fragment instance; every response clears and refills this same list
		// rather than replacing it.
		listData=new ArrayList<NewsResult>();
		mInflater = LayoutInflater.from(mActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.fragment_diagnostic_four, container,
				false);
		newsList=(LinearLayout)view.findViewById(R.id.about_news_list);
		mNewsAdapter=new StocNewsAdapter(mContext, listData);
		tipNews=(TextView) view.findViewById(R.id.tip_news);
		inntEvent();
		// Fetched here rather than in onCreate because the callback writes into tipNews and
		// newsList, which exist only after the inflation above.
		getNewData();
		return view;
	}
	private void inntEvent(){
	}
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.more_news:
			// Same behaviour as the row added by fillMoreView: an empty symbol shows a short toast
			// instead of opening the full news screen.
			if(!TextUtils.isEmpty(diagnosticDetailsActivity.symbol)){
				intent.setClass(mContext, StockNewsActivity.class);
				intent.putExtra("symbol", diagnosticDetailsActivity.symbol);
				startActivity(intent);
			}else{
				Toast.makeText(mContext, "股票信息有误，无法跳转", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Only the comment count, headline and id are carried over, with the headline stored as
		// the content; informaType 0 travels beside the serialized object under the key news.
		InformaTionResult informaTionResult = new InformaTionResult();
		NewsResult newsResult=(NewsResult) parent.getItemAtPosition(position);
		informaTionResult.setNwsCommentCount(newsResult.getNwsCommentCount());
		informaTionResult.setNwsContent(newsResult.getNwsHeadline());
		informaTionResult.setNwsId(newsResult.getNwsId());
		bundle.putSerializable("news", informaTionResult);
		intent.putExtras(bundle);
		intent.putExtra("informaType", 0);
		intent.setClass(mContext, InformaTionDetailActivity.class);
		startActivity(intent);
	}
	public void getNewData(){
		// A null or empty symbol skips the request entirely, so tip_news and the list keep their
		// layout defaults.
		if(!TextUtils.isEmpty(diagnosticDetailsActivity.symbol)&&!"".equals(diagnosticDetailsActivity.symbol)){
				List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
				requestparms.add(new BasicNameValuePair("secSymbol", diagnosticDetailsActivity.symbol));
				//获取某只证券新闻
				AsyncTaskMethodUtil.getInstances(mContext).getNewData(mContext, requestparms,
						new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {	
						@Override
						public void dataCallBack(Object result,String errorMessage) {
							// A null result or a null object leaves the previous contents of
							// listData in place rather than clearing it.
							if(result!=null){
								NewsExample newsExample=(NewsExample)result;
								if(newsExample.getObject()!=null){
								    listData.clear();
								    listData.addAll(newsExample.getObject().getResult());
								}
							}
							if(listData!=null&&listData.size()>0){
								tipNews.setVisibility(View.GONE);
								newsList.setVisibility(View.VISIBLE);
							}else{
								tipNews.setVisibility(View.VISIBLE);
								newsList.setVisibility(View.GONE);
							}
							// Rows are appended after any children newsList already holds.
							getItemView(listData);
							// The more row appears only past four items: five headlines give five
							// rows plus the more row, while four give just four rows.
							if(listData.size()>4)
							fillMoreView();
						}
					});
		}
	  }
	
	private void fillMoreView() {
		// Inflated with no parent, so it takes no layout params from newsList and sits after the
		// last news row.
		View view = mInflater.inflate(R.layout.activity_news_more, null);
		newsList.addView(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				if(!TextUtils.isEmpty(diagnosticDetailsActivity.symbol)){
					intent.setClass(mContext, StockNewsActivity.class);
					intent.putExtra("symbol", diagnosticDetailsActivity.symbol);
					startActivity(intent);
				}else{
					Toast.makeText(mContext, "股票信息有误，无法跳转", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void getItemView(final List<NewsResult> listData) {
		for (int i = 0; i < listData.size(); i++) {
			final NewsResult newsResult=listData.get(i);
				View view = mInflater.inflate(R.layout.activity_news_item_stock,null);
				TextView protNewsTime=(TextView)view.findViewById(R.id.time);
				TextView protNewsText=(TextView)view.findViewById(R.id.text);
				if(newsResult!=null){
					// The publish date is parsed as yyyy-MM-dd and shown as MM-dd through
					// Utils.format. If parsing fails, the stack trace is printed and the time view
					// keeps its layout text, but the headline is still set.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
					try {
						protNewsTime.setText(Utils.format(sdf.parse(newsResult.getNwsPublishDate()),"MM-dd"));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				    protNewsText.setText(newsResult.getNwsHeadline());
				}
				// Each listener captures that iteration's final newsResult, so every row opens its
				// own item, built the same way as in onItemClick.
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						InformaTionResult informaTionResult = new InformaTionResult();
						informaTionResult.setNwsCommentCount(newsResult.getNwsCommentCount());
						informaTionResult.setNwsContent(newsResult.getNwsHeadline());
						informaTionResult.setNwsId(newsResult.getNwsId());
						bundle.putSerializable("news", informaTionResult);
						intent.putExtras(bundle);
						intent.putExtra("informaType", 0);
						intent.setClass(mContext, InformaTionDetailActivity.class);
						startActivity(intent);
					}
				});
				// Each row fills the width and takes weight 1 inside newsList.
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,1));
				newsList.addView(view);
		}
	}


}
