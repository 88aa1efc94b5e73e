/*
 * Shows a paged list of news items fetched from the server and opens the tapped item in
 * NewsWebActivity. Each load runs a NewsActivitySynctask that sends pageSize and pageNo, then,
 * back on the UI thread, parses the JSON reply, updates pageNow and pageTotal, and either replaces
 * listnews (refresh of page 1) or appends to it (load more). initMotifList then ends the list's
 * refresh and load-more state, shows or hides the footer depending on whether more pages remain,
 * and tells the adapter to redraw. The adapter holds the same listnews instance, so the list is
 * changed in place rather than reassigned.
 */
package com.velnorel.win9008.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.NewsListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.News;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 资讯列表
 */
public class NewsActivity extends BaseFragmentActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private XListView motifListView;//ListView资讯组件
	/**
	 * Handed by reference to NewsListAdapter; the task edits it in onPostExecute on the UI thread
	 * and initMotifList then calls notifyDataSetChanged.
	 */
	public List<News> listnews  = new ArrayList<News>();//返回的结果实例

	private NewsListAdapter adapter;//资讯adapter 
	private LinearLayout backBtn;//返回

	private NewsActivitySynctask newsTask = null;//异步处理网络请求

	/**
	 * Both start at 1 and are overwritten from each reply's pageNo and totalPages; onLoadMore asks
	 * for pageNow + 1, and load-more stays off while the two are equal.
	 */
	private int pageNow = 1;//当前页面数
	private int pageTotal = 1;//总页面数

	/**
	 * Items asked for per page, sent as the pageSize parameter.
	 */
	private int PAGE_SIZE = 5;

	private FlippingLoadingDialog mLoadingDialog;//正在请求的小动画
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tomorrow_title_list_news);
		
		// Created before initViews because execute() runs onPreExecute at once on this thread, and
		// that reads mLoadingDialog.
		mLoadingDialog = new FlippingLoadingDialog(NewsActivity.this,
				getString(R.string.request_server_label));
		
		initViews();
		initEvents();
	}

	/*
	 * 刷新新闻列表
	 */
	public void refreshList(){
		//加载正文
		new NewsActivitySynctask(1, true).execute();
	}

	/*
	 * 初始化控件
	 */
	@Override
	protected void initViews() {
		// 初始化控件
		motifListView = (XListView) findViewById(R.id.newsListView);//资讯ListView
		backBtn = (LinearLayout) findViewById(R.id.news_backBtn);   //返回
		
		// Load-more starts disabled with the footer hidden until a reply shows there are more
		// pages.
		motifListView.hideFooter();
		motifListView.setPullLoadEnable(false);
		motifListView.setXListViewListener(this);
		newsTask = new NewsActivitySynctask(1, true);
		newsTask.execute();
		// The adapter gets the same list object that onPostExecute clears and fills.
		adapter = new NewsListAdapter(this, listnews);
		motifListView.setAdapter(adapter);
		
		refreshList();
	}

	/*
	 * 初始化事件
	 */
	@Override
	protected void initEvents() {
		motifListView.setXListViewListener(this);
		backBtn.setOnClickListener(this);
		
		motifListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
		       
				// Row 0 is not a news item, so positions 1..size map to indexes 0..size-1; with 5
				// items, position 3 opens listnews.get(2). Positions outside that range are
				// ignored.
				if(position <= listnews.size() && position >= 1)
				{
					Intent i = new Intent(NewsActivity.this, NewsWebActivity.class);  //使用显式调用
					// The id is sent as the "news" string extra, which NewsWebActivity parses as
					// an integer.
					i.putExtra("news", listnews.get(position-1).getNwsId());
					startActivity(i);
		   
					Logger.w("新闻id", listnews.get(position-1).getNwsId()+"");
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_backBtn:   //点击头部返回
			finish();
			break;

		default:
			break;
		}
	}

	/*
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page 1 with isRefreash true, so the reply replaces the list.
		new NewsActivitySynctask(1, true).execute();
	}
	
	/*
	 * 初始化资讯列表
	 */
	private void initMotifList() {
        
		// Ends both refresh and load-more states whichever one started the load; it runs on
		// success, on a null reply and on a JSON error, so the list never stays spinning.
		motifListView.stopRefresh();
		motifListView.stopLoadMore();
		motifListView.setRefreshTime(getString(R.string.default_updete_time));
		
		// Example: after page 2 of 3, pageNow=2 and pageTotal=3, so the footer shows and pulling
		// up asks for page 3; after page 3 they are equal and load-more is switched off. An empty
		// list also switches it off.
		if(listnews.size() == 0 || pageTotal == pageNow){  //当前页数 == 总页数
			motifListView.hideFooter();
			motifListView.setPullLoadEnable(false);
		}
		else{
			motifListView.showFooter();
			motifListView.setPullLoadEnable(true);
		}

		adapter.notifyDataSetChanged();
	}
	
	/*
	 * 加载更多数据
	 */
	@Override
	public void onLoadMore() {
		if (motifListView != null) {
			// The next page comes from the last reply's pageNo; isRefreash false makes that reply
			// append.
			int pageNo = pageNow+1;
			new NewsActivitySynctask(pageNo, false).execute();
		}
	}
	
	/**
	 * 异步加载数据
	 */
	private class NewsActivitySynctask extends AsyncTask<String, String, String> {

		/**
		 * page is sent as pageNo; isRefreash decides whether the reply replaces or extends
		 * listnews.
		 */
		private int page = 1;
		private boolean isRefreash = true;

		public NewsActivitySynctask(int page, boolean isRefreash) {
			this.page = page;
			this.isRefreash = isRefreash;
		}

		/*
		 * 请求资讯数据
		 */
		@Override
		protected String doInBackground(String... params) {
			// Stays null if the request throws AppException; the exception is only printed and
			// onPostExecute receives null.
			String result = null;
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			String url = AppConfig.SERVER_HOST
					+ "news!findZZNewsPageList.do";  //请求网络地址
			paramList.add(new BasicNameValuePair("pageSize", PAGE_SIZE + ""));
			paramList.add(new BasicNameValuePair("pageNo", page + ""));      //网络请求的参数

			try {
				result = HttpClientHelper.getDataFromServer(NewsActivity.this,
						url, paramList);//网络请求
				Logger.w("新闻资讯：",result);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		/*
		 * 关闭动画对话框，解析数据
		 */
		@Override
		protected void onPostExecute(String result) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			
			// The raw reply, possibly null, goes through HttpClientHelper.jsonUtils; a null result
			// skips parsing but still resets the list's loading state.
			result = HttpClientHelper.jsonUtils(NewsActivity.this, result);  //json处理
			try {
				if (result != null) {

					JSONObject jsonobject = new JSONObject(result);      //加载json数据
					// The page counters are set before the array is read, so a reply without
					// "result" still changes pageNow and pageTotal before the JSONException is
					// caught.
					pageNow = jsonobject.getInt("pageNo");               //加载当前页数
					pageTotal = jsonobject.getInt("totalPages");         //加载总页数
					JSONArray objectArr = jsonobject.getJSONArray("result");  //加载json数组
					
					// The list is cleared only after the reply parses this far, so a failed
					// request or a reply without "result" leaves the old items on screen.
					if (isRefreash) {
						listnews.clear();
					}

					// Every listed key is required per item; a missing one throws JSONException
					// partway through, leaving the items added so far in the list.
					for (int i = 0; i < objectArr.length(); i++) {        //解析数据

						JSONObject item = objectArr.getJSONObject(i);

						News news = new News();
						news.setNwsId(item.getString("nwsId"));
						news.setCreatedOn(item.getString("createdOn"));
						news.setNwsPublishDate(item.getString("nwsPublishDate"));
						news.setNwsSource(item.getString("nwsSource"));
						news.setCreatedBy(item.getString("createdBy"));
						news.setCreatedOn(item.getString("createdOn"));
						news.setNwsHeadline(item.getString("nwsHeadline"));
						news.setNwsBrief(item.getString("nwsBrief"));
						listnews.add(news);
					}

					initMotifList();
				} else {
					initMotifList();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(NewsActivity.this, R.string.json_decode_error, Toast.LENGTH_LONG).show();
				initMotifList();
			}
		}

		@Override
		protected void onPreExecute() {
			// Only page-1 loads show the header animation, and only when the loading dialog is not
			// already up; later pages show nothing here.
			if (page <= 1) {
				if (!mLoadingDialog.isShowing()) {
					motifListView.showHeader();
				}
			}
		}
	}
}
