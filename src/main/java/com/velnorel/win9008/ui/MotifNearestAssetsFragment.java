/*
 * Shows the holdings of a motif's plan, or a locked panel with an order button when the plan's
 * holdings can't be viewed. refreshView reads the host activity's motif state. In the open cases
 * it starts GetAssetsTask when nothing is loaded yet. That task posts the plan id, parses the JSON
 * array into PlanDetail rows and binds them to the list. listData survives activity recreation
 * because the instance is retained, and onCreateView rebinds it. The view fields are only set in
 * onCreateView, so refreshView needs that to have run first.
 */
package com.velnorel.win9008.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.AssetsAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.PlanDetail;
import com.velnorel.win9008.task.GetStockHttpUrlToSina;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新主题详情资产页面
 * 
 */
public class MotifNearestAssetsFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Reassigned in onCreateView as well as onCreate, because a retained fragment outlives the
	 * activity it was first attached to.
	 */
	private MotifNearestActivity mActivity = null;

	private ProgressBar motifListLoadding;

	private ListView motifDetailAssetsList;

	private LinearLayout motifDetailAssetsListBox;

	private LinearLayout noPermissionInfoBox;

	private Button orderBtn;

	public BaseAdapter assetsAdapter;

	/**
	 * Filled by GetAssetsTask. A non-empty list stops refreshView from loading again, and a JSON
	 * failure resets it to null so the next refresh retries.
	 */
	public List<PlanDetail> listData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps listData and assetsAdapter across configuration changes, so a recreated view can
		// show the rows without a new request.
		setRetainInstance(true);
		mActivity = (MotifNearestActivity) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = (MotifNearestActivity) getActivity();
		View layoutView = inflater.inflate(
				R.layout.motif_nearest_assets_fragment, container, false);
		motifListLoadding = (ProgressBar)layoutView.findViewById(R.id.motifListLoadding);
		motifDetailAssetsList = (ListView)layoutView.findViewById(R.id.motifDetailAssetsList);
		// Rebinds rows loaded before the view was recreated. When there are none, the list stays
		// empty until GetAssetsTask finishes.
		if(listData != null && listData.size() > 0){
			assetsAdapter = AssetsAdapter.fromPlanDetails(mActivity, listData);
			motifDetailAssetsList.setAdapter(assetsAdapter);
		}
		motifDetailAssetsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// The row position is looked up directly in listData, which the current adapter
				// was built from.
				String symbol = listData.get(position).getSymbol();
				String name = listData.get(position).getDisplayName();
				new GetStockHttpUrlToSina(symbol,name,mActivity).execute();
			}
			
		});
		motifDetailAssetsListBox = (LinearLayout)layoutView.findViewById(R.id.motifDetailAssetsListBox);
		noPermissionInfoBox = (LinearLayout)layoutView.findViewById(R.id.noPermissionInfoBox);
		orderBtn = (Button)layoutView.findViewById(R.id.orderBtn);
		orderBtn.setOnClickListener(this);
		return layoutView;
	}

	/**
	 * Worked case: the motif is neither ordered nor cancelled-but-unexpired, svcPrice is "9.9" and
	 * isMyMotif is true, so the locked panel shows. If svcPrice is "0", the holdings load instead.
	 */
	public void refreshView() {
		if(mActivity.motif != null){
			if(mActivity != null && (mActivity.motif.getHasOrdered() || mActivity.motif.getHasCancelButNotExpiry())){
				if(listData == null||listData.size() == 0){
					new GetAssetsTask(mActivity.motif.getPlnId()).execute();
				}
				orderBtn.setVisibility(View.GONE);
				noPermissionInfoBox.setVisibility(View.GONE);
			}else{
				// A svcPrice string that isn't a number makes Float.parseFloat throw
				// NumberFormatException here.
				if(Float.parseFloat(mActivity.motif.getSvcPrice()) != 0f && mActivity.isMyMotif == true){
					motifListLoadding.setVisibility(View.GONE);
					noPermissionInfoBox.setVisibility(View.VISIBLE);
					orderBtn.setVisibility(View.VISIBLE);
					motifDetailAssetsListBox.setVisibility(View.GONE);
				}else{
					if(listData == null||listData.size() == 0){
						new GetAssetsTask(mActivity.motif.getPlnId()).execute();
					}
					orderBtn.setVisibility(View.GONE);
					noPermissionInfoBox.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 获取持仓数据
	 */
	public class GetAssetsTask extends AsyncTask<String, String, String> {
		
		private String plnId;
		
		public GetAssetsTask(String _plnId) {
			plnId = _plnId;
		}
		
		@Override
		protected void onPreExecute() {
			motifListLoadding.setVisibility(View.VISIBLE);
			motifDetailAssetsListBox.setVisibility(View.GONE);
		}

		@Override
		protected String doInBackground(String... params) {
			// The request has a single form parameter, plnId.
			String urlPath = AppConfig.SERVER_HOST + "motif!getPlanAssets.do";
			List<NameValuePair> par = new ArrayList<NameValuePair>();
			String result = null;
			par.add(new BasicNameValuePair("plnId", plnId));
			try {
				result = HttpClientHelper.getDataFromServer(mActivity, urlPath, par);
				Logger.w("主题持仓列表：", result);
			} catch (AppException e) {
				// On AppException result stays null, and onPostExecute still runs with it.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Both visibility changes happen before parsing, so the spinner goes away even when
			// the response is unusable.
			motifListLoadding.setVisibility(View.GONE);
			motifDetailAssetsListBox.setVisibility(View.VISIBLE);
			result = HttpClientHelper.jsonUtils(mActivity, result);
			// A null or "{}" response leaves listData and the list view as they were.
			if (result != null&&!result.equals("{}")) {
				try {
					JSONArray dataJson = new JSONArray(result);
					// A fresh list replaces any earlier rows.
					listData = new ArrayList<PlanDetail>();
					for(int i=0;i<dataJson.length();i++){
						JSONObject detailJson = dataJson.getJSONObject(i);
						PlanDetail item = new PlanDetail();
						// getString throws JSONException if any of these keys is missing. That
						// abandons the whole parse and nulls listData.
						item.setId(detailJson.getString("astId"));
						item.setSymbol(detailJson.getString("secSymbol"));
						item.setDisplayName(detailJson.getString("secName"));
						item.setInitPrice(detailJson.getString("initPrice"));
						item.setWeight(detailJson.getString("weight"));
						item.setProfit(detailJson.getString("profit"));
						item.setQuantity(detailJson.getString("quantity"));
						listData.add(item);
					}
					// A valid but empty array hides the ListView inside the now-visible box.
					if(listData.size() == 0){
						motifDetailAssetsList.setVisibility(View.GONE);
					}else{
						motifDetailAssetsList.setVisibility(View.VISIBLE);
						assetsAdapter = AssetsAdapter.fromPlanDetails(mActivity, listData);
						motifDetailAssetsList.setAdapter(assetsAdapter);
					}
				} catch (JSONException e) {
					listData = null;
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// orderBtn is the only view this listener is registered on.
			case R.id.orderBtn:
				mActivity.showBuyFragment();
				break;
		}
	}
}
