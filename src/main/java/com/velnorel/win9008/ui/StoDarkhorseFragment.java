/*
 * Fragment of EveryStockDarkHorseActivity that lists stock entries fetched from the server in a
 * pull-to-refresh list. onCreateView binds the adapter to darkHorseList and runs GetDarkHorseData
 * at once; pulling down runs it again. The task parses a JSON array, refills the shared list in
 * place and notifies the adapter. Failures only collapse the refresh header, so the user can pull
 * to retry.
 */
package com.velnorel.win9008.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.adapter.DarkHorseMenuListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.StockDarkHorse;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class StoDarkhorseFragment extends BaseFragment implements XListView.IXListViewListener{
	private XListView lv_list;
	private DarkHorseMenuListAdapter menuAdapter;
	private EveryStockDarkHorseActivity mActivity;
	/**
	 * The adapter holds this same list instance, so refreshes clear and refill it rather than
	 * replacing it.
	 */
	private List<StockDarkHorse> darkHorseList = new ArrayList<StockDarkHorse>();
	private FlippingLoadingDialog mLoadingDialog;
	
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host activity to be EveryStockDarkHorseActivity.
		mActivity = (EveryStockDarkHorseActivity) getActivity();
		mLoadingDialog = new FlippingLoadingDialog(mActivity, mActivity.getString(R.string.request_server_label));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.stock_dark_horse_ativity_two, container, false);
		final SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(mActivity, "win9008LocalCache");	
		lv_list = (XListView) view.findViewById(R.id.sto_motifListView);
		lv_list.setDividerHeight(0);
		lv_list.setXListViewListener(this);
		// Only pull-down refresh is used; the footer is hidden and onLoadMore does nothing.
		lv_list.hideFooter();
		
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String userName = sharePreferenceUtil.getName();
				String passWord = sharePreferenceUtil.getPasswd();
				// Only the first row reacts, and only when both the stored name and password are
				// empty: it prompts for login and passes the isFinish extra.
				if(position == 0){
					if(userName.equals("") && passWord.equals("")){
						Toast.makeText(mActivity, "请先登录！", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(mActivity, LoginActivity.class);
					    intent.putExtra("isFinish", true);
					    startActivity(intent);
					}
				}
			}
		});
		
		menuAdapter = new DarkHorseMenuListAdapter(mActivity,darkHorseList);
		lv_list.setAdapter(menuAdapter);		
		refreshList();		
		return view;
	}
	
	/**
	 * 获取指数实时行情代码
	 */
	private String GetSymbolListForPrice() {
		// Starts with five default index codes and appends each entry's symbol with an sh prefix
		// if it begins with '6', otherwise sz. For example, symbols 600000 and 000001 append
		// ",sh600000,sz000001".
		String symbolList = "sh000001,sh000300,sz399001,sz399101,sz399006";// 默认指数
		if (darkHorseList != null) {
			for (int i = 0; i < darkHorseList.size(); i++) {
				String symbol = darkHorseList.get(i).getSecSymbol();
				if (symbol.indexOf('6') == 0) {  // 上证
					symbolList += (",sh" + symbol);
				} else {
					symbolList += (",sz" + symbol);
				}
			}
		}
		return symbolList;
	}

	@Override
	public void onRefresh() {
		// Guarded because the list exists only once onCreateView has run.
		if(lv_list != null){
			refreshList();
		}
	}
	@Override
	public void onLoadMore() {
		
	}
	private void initMotifList() {
		lv_list.stopRefresh();// 刷新结束，将头视图隐藏
		lv_list.stopLoadMore();// 刷新结束，将尾视图隐藏
		// The label is set to a fixed string resource, not the actual refresh time.
		lv_list.setRefreshTime(this.getString(R.string.default_updete_time));// 设置刷新时间
		
		menuAdapter.notifyDataSetChanged();// 更新视图
	}
	
	private void refreshList() {
		new GetDarkHorseData().execute();		
	}
	
	@SuppressLint("NewApi")
	private class GetDarkHorseData extends AsyncTask<String, String, String> {
		
		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			// SERVER_HOST is the host saved from the remote config by SplanshActivity, so requests
			// go to whatever host that config supplied.
			String url = AppConfig.SERVER_HOST + "winner-list!getWinnerList.do";
			try {
				String data = HttpClientHelper.getDataFromServer(mActivity, url, params1);
				Logger.w("tracer 黑马数据返回：",data);
				return data;
			} catch (AppException e) {
				e.printStackTrace();
			}
			// An AppException yields null, which onPostExecute treats as a failed request.
			return null;
		}
		
		protected void onPostExecute(String data) {
			if(mLoadingDialog != null){
				if(mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
			}				
			// The raw response passes through HttpClientHelper.jsonUtils; a null result takes the
			// failure branch below.
			data = HttpClientHelper.jsonUtils(mActivity, data);
			// 开始解析数据
			if(data !=null){
				try {
					JSONArray objectArray = new JSONArray(data);
					// The list is cleared only after the array parses, so a malformed response
					// keeps the old rows. A missing field partway through leaves a partly refilled
					// list, which the catch still shows.
					darkHorseList.clear();
					for(int i =0;i<objectArray.length();i++){
						JSONObject object = objectArray.getJSONObject(i);
						StockDarkHorse stockDarkHorse = new StockDarkHorse();
						stockDarkHorse.setDtlMaxRor(object.getString("dtlMaxRor"));
						stockDarkHorse.setDtlOpenPrice((float) object.getDouble("dtlOpenPrice"));
						stockDarkHorse.setLstEndDate(object.getString("lstEndDate"));
						stockDarkHorse.setLstStartDate(object.getString("lstStartDate"));
						stockDarkHorse.setSecName(object.getString("secName"));
						stockDarkHorse.setSecSymbol(object.getString("secSymbol"));
						darkHorseList.add(stockDarkHorse);
					}
					initMotifList();
				} catch (Exception e) {
					lv_list.stopRefresh();// 解析失败也收起头部
					menuAdapter.notifyDataSetChanged();
					e.printStackTrace();
				}
			}else{
				lv_list.stopRefresh();// 请求失败，收起头部，列表仍可下拉重试
			}			
		}

		protected void onPreExecute() {
			// The list header is shown only when the loading dialog is not already visible.
			if(!mLoadingDialog.isShowing()){
				lv_list.showHeader();
			}
		}
	}
	
}
