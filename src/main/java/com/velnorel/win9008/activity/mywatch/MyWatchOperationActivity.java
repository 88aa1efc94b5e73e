/*
 * Lets the user reorder, select and delete stocks in a watch list, in one of two modes chosen by
 * share.getFirstOpen(). When it returns false, GetMyWatchListTask loads the list from the server.
 * Saving posts the comma-joined ids to the sort endpoint, and deleting posts the checked symbols
 * to the batch-delete endpoint and then reloads. When it returns true, symbols kept in shared
 * preferences are deduplicated and sent by GetLocalData to the not-logged-in endpoint, and both
 * saving and deleting rewrite that preference through savaList. Both loaders refill the shared
 * securityList that the adapter shows, and the drag listener and checkbox edit that same list in
 * place.
 */
package com.velnorel.win9008.activity.mywatch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.DragAndDropListViewAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.entity.SysbolMeg;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.view.DragSortListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWatchOperationActivity extends BaseFragmentActivity implements View.OnClickListener {

	private DragSortListView listView;
	private DragAndDropListViewAdapter adapter;

	private LinearLayout ly_editText;
	private LinearLayout watch_operation_delete;
	private ProgressBar stock_houseLoadding;
	private FragmentActivity mfragmentActivity;
	private CheckBox watch_operation_check;
	/**
	 * Static, so this one reference is shared by every instance of the activity and can be reached
	 * from other classes.
	 */
	public static LinearLayout operation_check;
	private View footerView;
	private SharePreferenceUtil share;
	/**
	 * The rows on screen: the adapter is built over this list, and loaders, drops and deletes all
	 * change it in place, so its order is the order that is saved locally or sent to the sort
	 * endpoint.
	 */
	private List<Security> securityList = new ArrayList<Security>();
	/**
	 * Scratch holder that each parsing loop reuses for the row it is building.
	 */
	private Security security = null;
	private String secIds = "";
	private String sysmolName = "";
	/**
	 * Staging list for savaList: on save it is filled with every row, and on a local delete with
	 * only the unchecked rows.
	 */
	List<Security> newList = new ArrayList<Security>();
	/**
	 * Symbol wrappers, reused both for parsing the stored preference and for building the JSON to
	 * save; each use clears it first.
	 */
	private List<SysbolMeg> sysbolList = new ArrayList<SysbolMeg>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_operation);
		// share must exist before onResume runs, because onResume reads the mode from it.
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mfragmentActivity = this;
		operation_check = (LinearLayout)findViewById(R.id.operation_check);
		watch_operation_check = (CheckBox) findViewById(R.id.watch_operation_check);
		listView = (DragSortListView) findViewById(R.id.dragSortListView);
		watch_operation_delete = (LinearLayout) findViewById(R.id.watch_operation_delete);
		ly_editText = (LinearLayout) findViewById(R.id.ly_editText);
		stock_houseLoadding = (ProgressBar) findViewById(R.id.stock_houseLoadding);
		footerView = LayoutInflater.from(mfragmentActivity).inflate(R.layout.mywatchopera_layout, null);
		adapter = new DragAndDropListViewAdapter(this, securityList);
		// The footer is added before setAdapter because older ListView versions reject
		// addFooterView once an adapter is set.
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		listView.setDropListener(onDrop);
		listView.setScrollBarStyle(0x01);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void initEvents() {

		ly_editText.setOnClickListener(this);
		watch_operation_delete.setOnClickListener(this);
		operation_check.setOnClickListener(this);
		watch_operation_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// isShow 1 marks a row as checked and 2 as unchecked; both delete paths treat only
				// 1 as selected, so this box checks or clears every row at once.
				if(securityList != null && securityList.size() > 0){
					for(int i = 0;i < securityList.size();i++){
						if(isChecked){
							securityList.get(i).setIsShow(1);
						}else{
							securityList.get(i).setIsShow(2);
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the list is reloaded each time the screen returns to the front.
		if(!share.getFirstOpen()){
			new GetMyWatchListTask().execute();
		}else{
			getLocalHostData();
		}
	}
	
	/**
	 * Reads the stored JSON array, drops repeated symbols, joins the rest with commas and hands
	 * them to GetLocalData. Nothing is requested when cookieStore is non-null, when the stored
	 * value is null or empty, or when no symbols remain; a JSONException is only printed.
	 */
	private void getLocalHostData(){
		sysbolList.clear();
		// The spinner is hidden up front because this path can return without starting any
		// request.
		if(stock_houseLoadding != null && stock_houseLoadding.isShown()){
			stock_houseLoadding.setVisibility(View.GONE);
		}
		if(HttpClientHelper.cookieStore == null && share.getWatchList() != null && !"".equals(share.getWatchList())){
			String data = share.getWatchList();
			Logger.w("得到的数据", share.getWatchList());
			try {
				String sysName = "";
				JSONArray jsonArray = new JSONArray(data);
				for(int i = 0;i < jsonArray.length();i++){
					JSONObject item = jsonArray.getJSONObject(i);
					SysbolMeg sysbolMeg = new SysbolMeg();
					sysbolMeg.setSysbol(item.getString("sysbol"));
					sysbolList.add(sysbolMeg);
				}
			  int lenght = sysbolList.size();
			    if (lenght > 0) {  
			        // Each symbol is compared with every later one, and later copies are removed;
			        // for example, A,B,A,C,B becomes A,B,C.
			        for (int i = 0; i < lenght-1; i++) {  
			        	 String name = sysbolList.get(i).getSysbol();
			            for (int j = i + 1; j < lenght; j++) {  
			                if (name.equals(sysbolList.get(j).getSysbol())) {  
			                	sysbolList.remove(j);
			                    // After remove(j) the next element shifts into slot j, so j steps
			                    // back to recheck that slot, and the shrinking length keeps both
			                    // loops inside the list.
			                    j--;  
			                    lenght--;  
			                }  
			            }  
			        }  
			        for (int i = 0; i < lenght; i++) {
			        	Logger.w("过滤后的股票", sysbolList.get(i).getSysbol());
			        	String sys = sysbolList.get(i).getSysbol();
			        	sysName = sysName + sys + ",";
					}
			    }
			    Logger.w("sysName数据", sysName);
			    int len = sysName.length();
			    if(len > 0){
			    	// Drops the trailing comma, so "A,B,C," becomes "A,B,C".
			    	sysmolName = sysName.substring(0,sysName.length() - 1);
			    	 new GetLocalData(sysmolName).execute();
			    }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_editText:
			// ly_editText acts as the done button; secIds is a field that is built by appending,
			// so it is reset to keep ids from an earlier click out of this request.
			secIds = "";
			if(!share.getFirstOpen()){
				if (securityList != null && securityList.size() > 0) {
					for (Security security : securityList) {
						secIds = secIds + security.getId() + ",";
					}
					if (secIds != null && !secIds.equals("")) {
						secIds = secIds.substring(0,secIds.length() - 1);
						Logger.w("转为json之后的股票代码", secIds);
					}
					// The ids go in displayed order. The reply is never inspected, and finish()
					// follows at once while the request is still running.
					new WatchListSort(secIds).execute();
				}
			}else{
				// Local mode saves the shown rows: those isFirstDelete kept, in their possibly
				// dragged order.
				newList.clear();
				// Local mode saves the shown rows in their current, possibly dragged, order.
				newList.addAll(securityList);
				savaList();
			}
			finish();
			break;
		case R.id.watch_operation_delete:
			String sysmlos = "";
			if (!share.getFirstOpen()) {
				// Collects symbols, not ids, of the checked rows, because the batch-delete
				// endpoint takes symbols.
				for (int i = 0; i < securityList.size(); i++) {
					if (securityList.get(i).getIsShow() == 1) {
						sysmlos = sysmlos + securityList.get(i).getSymbol() + ",";
					}
				}
				if (sysmlos != null && !sysmlos.equals("")) {
					sysmlos = sysmlos.substring(0, sysmlos.length() - 1);
					Logger.w("sysmlos", sysmlos);
					deleteOKDialog(sysmlos);
				}else{
					Toast.makeText(MyWatchOperationActivity.this, "请选择要删除的股票", Toast.LENGTH_LONG).show();
				}
			} else {
				// Local mode deletes through the confirmation dialog and the preference alone,
				// without any server call.
				isFirstDelete();
			}
		default:
			break;
		}
	}

	/** 调用接口，获取数据 **/
	class GetMyWatchListTask extends AsyncTask<String, Void, String> {
		/**
		 * Sends an empty parameter list to getWatchlist; an AppException is printed and leaves the
		 * result null, and onPostExecute then only hides the spinner.
		 */
		@Override
		protected String doInBackground(String... params) {
			String resultData = null;
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			String url = AppConfig.SERVER_HOST + "api/watchList/getWatchlist";
			try {
				resultData = HttpClientHelper.getDataFromServer(
						MyWatchOperationActivity.this, url, nvps);
			} catch (AppException e) {

				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String data) {

			stock_houseLoadding.setVisibility(View.GONE);
			if (data != null && !TextUtils.isEmpty(data)) {
				Logger.w("编辑自选股页面", data);
				String jsonData = HttpClientHelper.jsonUtils(
						MyWatchOperationActivity.this, data);
				if ( jsonData != null && !TextUtils.isEmpty(jsonData)) {
					try {
						// The reply is an object whose "list" array holds symbol, secId and
						// secName; it replaces every row.
						JSONObject jsonobj = new JSONObject(jsonData);
						JSONArray objectArr = jsonobj.getJSONArray("list");
						securityList.clear();
						for (int i = 0; i < objectArr.length(); i++) {
							JSONObject jsonObject = objectArr.getJSONObject(i);
							security = new Security();
							security.setSymbol(jsonObject.getString("symbol"));
							security.setId(jsonObject.getInt("secId"));
							security.setName(jsonObject.getString("secName"));
							securityList.add(security);
						}
						adapter.setData(securityList);
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * Moves a row by removing it and reinserting it at index to of the shortened list; for
	 * example, [A,B,C] with from 0 and to 2 becomes [B,C,A].
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			Security item = securityList.get(from);
			securityList.remove(from);
			securityList.add(to, item);
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * 将排序后的自选股提交到接口
	 */
	class WatchListSort extends AsyncTask<String, Void, String> {
		private String secIds;

		public WatchListSort(String secIds) {
			this.secIds = secIds;
		}

		@Override
		protected String doInBackground(String... params) {
			String resultData = null;
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// One comma-joined parameter in display order, for example "12,7,30".
			nvps.add(new BasicNameValuePair("secIds", secIds));
			String url = AppConfig.SERVER_HOST + "api/watchList/sort";
			try {
				resultData = HttpClientHelper.getDataFromServer(
						MyWatchOperationActivity.this, url, nvps);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return resultData;
		}
		@Override
		protected void onPostExecute(String data) {

		}
	}

	/**
	 * 删除自选股的时候
	 */
	class GetWtchListDatDelete extends AsyncTask<String, Void, String> {
		private String symbols;

		public GetWtchListDatDelete(String symbols) {
			this.symbols = symbols;
		}

		@Override
		protected String doInBackground(String... params) {
			String resultData = null;
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("symbols", symbols));
			String url = AppConfig.SERVER_HOST + "api/watchList/batDelete";
			try {
				resultData = HttpClientHelper.getDataFromServer(
						MyWatchOperationActivity.this, url, nvps);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return resultData;
		}

		/**
		 * errorCode 0 shows a toast and reloads from the server so the deleted rows disappear; any
		 * other code shows the server's errorMessage and leaves the rows as they are; a null or
		 * empty reply does nothing.
		 */
		@Override
		protected void onPostExecute(String data) {
			if (data != null && !data.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					int errorCode = jsonObject.getInt("errorCode");
					if (errorCode == 0) {
						Toast.makeText(MyWatchOperationActivity.this, "删除成功",
								Toast.LENGTH_LONG).show();
						new GetMyWatchListTask().execute();
	
					} else {
						Toast.makeText(MyWatchOperationActivity.this,
								 jsonObject.getString("errorMessage"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 未登录时获取自选股列表 **/
	public class GetLocalData extends AsyncTask<String, Void, String> {
		
		private String watList;
		public GetLocalData(String watList) {
			this.watList = watList;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String resultData = null;
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// All symbols travel in a single comma-joined "symbol" parameter; any exception is
			// printed and leaves the result null.
			nvps.add(new BasicNameValuePair("symbol", watList));
			String url = AppConfig.SERVER_HOST + "api/watchList/getWatchlistWithUnlogin";
			try {
				resultData = HttpClientHelper.getDataFromServer(
						MyWatchOperationActivity.this, url, nvps);
				Logger.w("在未登录的情况下获取自选股列表", resultData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String data) {

			stock_houseLoadding.setVisibility(View.GONE);
			String jsonData = HttpClientHelper.jsonUtils(
					MyWatchOperationActivity.this, data);
			// Unlike GetMyWatchListTask, this reply is a bare array. Each row starts unchecked
			// (2), and accId and lstId are read only when a cookie store and a stored name both
			// exist. Every exception, including a missing key, is swallowed, so a bad reply keeps
			// whatever rows were added before it.
			try {
				if (jsonData != null) {
					JSONArray objectArr = new JSONArray(jsonData);
					securityList.clear();
					for (int i = 0; i < objectArr.length(); i++) {
						JSONObject jsonObject = objectArr.getJSONObject(i);
						security = new Security();
						security.setSymbol(jsonObject.getString("symbol"));
						security.setId(jsonObject.getInt("secId"));
						security.setName(jsonObject.getString("secName"));
						security.setIsShow(2);
						if (HttpClientHelper.cookieStore != null && !TextUtils.isEmpty(share.getName())) {
							security.setAccId(jsonObject.getString("accId"));
							security.setLstId(jsonObject.getString("lstId"));
						}
						security.setBullishRatio(jsonObject.getString("bullishRatio"));
						securityList.add(security);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Writes newList's symbols, in order, as a JSON array to the watch-list preference, which
	 * getLocalHostData parses on the next resume; an empty newList stores an empty string, which
	 * getLocalHostData treats as having no data.
	 */
	private void savaList(){
		
		if(newList != null && newList.size() > 0){
			Gson mGson = new Gson();
			sysbolList.clear();
			for (Security security : newList) {
				SysbolMeg sysbolMeg = new SysbolMeg();
				sysbolMeg.setSysbol(security.getSymbol());
				sysbolList.add(sysbolMeg);
			}
			String olddata = mGson.toJson(sysbolList);
			Logger.w("保存在本地的数据", olddata);
			share.setWatchList(olddata);
		}else{
			
			share.setWatchList("");
		}
	}
	
	/**
	 * Confirms a server-mode delete. The positive button only starts the batch-delete task,
	 * because the rows change only after that task succeeds and reloads, so the notify here
	 * redraws the unchanged list.
	 */
	private void deleteOKDialog(final String symbols) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定删除选中的股票吗？");
		builder.setPositiveButton("删除",new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,int which) {
		                           if (securityList != null && securityList.size()>0) {
		    							new GetWtchListDatDelete(symbols).execute();
		    							adapter.notifyDataSetChanged();
		    						}
							}
						});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
		});
		builder.show();
	}

	/**
	 * Local-mode delete: after confirmation, keeps only the rows whose isShow is not 1, swaps them
	 * into securityList and persists them through savaList; for example, rows A(1), B(2) and C(1)
	 * leave only B shown and saved.
	 */
	private void isFirstDelete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定删除选中的股票吗？");
		builder.setPositiveButton("删除",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog,int which) {
				newList.clear();
				for (int i = 0; i < securityList.size(); i++) {
					Security sec = securityList.get(i);
					Logger.w("dsadsadsadsad", sec.getIsShow() + "");
					if (sec.getIsShow() != 1) {
						newList.add(sec);
					}
				}
				securityList.clear();
				securityList.addAll(newList);
				adapter.setData(securityList);
				adapter.notifyDataSetChanged();
				savaList();
		}});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		builder.show();
	}
}
