/*
 * Loads hot-topic groups from the app server and shows them in a pull-to-refresh list, each group
 * as a title row followed by its entries. onCreateView builds the list and adapter over the shared
 * goldernlist and starts the first GoldernTask; pulling down calls onRefresh, which starts
 * another. Each task fetches JSON in the background, then on the UI thread flattens it into rows,
 * swaps them into goldernlist and hands the list to the adapter.
 */
package com.velnorel.win9008.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.GoldrenAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.Goldern;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @描述： 热点列表
 */
public class GoldernShareFragment extends BaseFragment implements XListView.IXListViewListener {

	private XListView motifListView;
	private List<Goldern> goldernlist = new ArrayList<Goldern>();
	private GoldrenAdapter goldernListAdapter;
	private FlippingLoadingDialog mLoadingDialog;
	/**
	 * Set in onCreate by a cast, so this fragment must be attached to an
	 * EveryStockDarkHorseActivity.
	 */
	private EveryStockDarkHorseActivity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (EveryStockDarkHorseActivity)getActivity();
		mLoadingDialog = new FlippingLoadingDialog(activity, activity.getString(R.string.request_server_label));
	}
 
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.goldenshares_list, container, false);
		motifListView = (XListView)root.findViewById(R.id.golden_ListView);
		motifListView.setDividerHeight(0);
		motifListView.setXListViewListener(this);
		// Load-more is not offered: the footer stays hidden and onLoadMore is empty.
		motifListView.hideFooter();
		
		motifListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
		// The adapter holds the same goldernlist instance that GoldernTask later refills in place.
		goldernListAdapter = new GoldrenAdapter(activity,goldernlist);
		motifListView.setAdapter(goldernListAdapter);
		
		refreshList();
		return root;
	}
 
	private void initMotifList() {
		motifListView.stopRefresh();
		motifListView.stopLoadMore();
		
		// getString needs the fragment attached, so a task that finishes after detachment skips
		// the timestamp but still updates the data.
		if (isAdded()) {
			motifListView.setRefreshTime(getString(R.string.default_updete_time));			
		}

		goldernListAdapter.setData(goldernlist);
	}
	
	@Override
	public void onRefresh() {
		// Ignores refresh requests that arrive before onCreateView has created the list.
		if (motifListView != null) {
			refreshList();
		}
	}

	@Override
	public void onLoadMore() {
	}

	public void refreshList(){
		new GoldernTask().execute();
	}
	
	//获取数据列表
	public class GoldernTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String data = null;
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			String url = AppConfig.SERVER_HOST + "hot-spot!findHotSpotPageList.do";
			try {
				// Any exception is printed and yields null, which onPostExecute treats as failure.
				data = HttpClientHelper.getDataFromServer(activity, url, params1);
				Logger.w("中证金股显示的数据：", data+"");
			}catch (Exception e) {
				e.printStackTrace();
			} 
			return data;
		}

		@Override
		protected void onPostExecute(String data) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			data = HttpClientHelper.jsonUtils(activity,data);
			JSONObject jsonObject;// 如果处理后得到的字符串为null，则代表失败
			try {
				if (data != null) {
					jsonObject = new JSONObject(data);
					//得到数据
					JSONArray jsonArray = jsonObject.getJSONArray("result");
					// Parsed into a new list first, so a malformed response keeps the old
					// rows.
					List<Goldern> newList = new ArrayList<Goldern>();
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject item2 = jsonArray.getJSONObject(i);
						Goldern gold = new Goldern();
						gold.setItemTitle(true);
						gold.setCreatOn(item2.getString("createdOn"));
						JSONArray jsonarr = item2.getJSONArray("list");
						gold.setSptPublishDate(item2.getString("sptPublishDate"));
						newList.add(gold);
						for(int j = 0; j < jsonarr.length(); j++){
							Goldern gold2 = new Goldern();
							JSONObject item = jsonarr.getJSONObject(j);
							gold2.setSecId(item.getString("secId"));
							gold2.setSecName(item.getString("secName"));
							gold2.setSecSymbol(item.getString("secSymbol"));
							gold2.setDtlDescr(item.getString("dtlDescr"));
							gold2.setItemTitle(false);
							newList.add(gold2);
						}
					}
					// The shared list is cleared and refilled only after the whole response has
					// parsed, so the adapter's reference stays valid.
					goldernlist.clear();
					goldernlist.addAll(newList);
					initMotifList();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(activity, R.string.json_decode_error, Toast.LENGTH_LONG).show();
			} finally {
				// Runs on both success and failure, so the header's refreshing state ends either
				// way.
				motifListView.stopRefresh();
			}
		}

		@Override
		protected void onPreExecute() {
			// Uses the pull header as the progress indicator unless the loading dialog is already
			// visible.
			if (!mLoadingDialog.isShowing())
				motifListView.showHeader();
		}
	}
}
