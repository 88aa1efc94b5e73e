/*
 * Lists the holdings of the motif's plan inside MotifDetailActivity's pager, reading motif and
 * isMyMotif from the host activity. refreshView decides whether the holdings may be shown; if so
 * and nothing is cached, GetAssetsTask fetches them by plan id, fills listData and builds the
 * adapter. Tapping a row hands its symbol and name to GetStockHttpUrlToSina, and the order button
 * opens the activity's buy panel.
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

public class MotifDetailAssetsFragment extends BaseFragment implements View.OnClickListener {
	private MotifDetailActivity mActivity = null;
	private ListView motifDetailAssetsList;
	private ProgressBar motifListLoadding;
	public List<PlanDetail> listData;
	private LinearLayout motifDetailAssetsListBox;
	private LinearLayout noPermissionInfoBox;
	private Button orderBtn;
	public BaseAdapter assetsAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps listData across configuration changes, so a recreated view
		// can show cached rows without a new request.
		this.setRetainInstance(true);
		mActivity = (MotifDetailActivity) this.getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.motif_detail_assets_fragment, container, false);
		// A retained fragment is not created again, so this is reassigned here to point at the new
		// host activity after recreation.
		mActivity = (MotifDetailActivity) this.getActivity();
		
		motifListLoadding = (ProgressBar) view.findViewById(R.id.motifListLoadding);
		
		motifDetailAssetsList = (ListView) view.findViewById(R.id.motifDetailAssetsList);
		// Rebuilds the adapter from cached rows; otherwise the list stays empty until
		// GetAssetsTask completes.
		if(listData!=null && listData.size()>0){
			assetsAdapter = AssetsAdapter.fromPlanDetails(mActivity, listData);
			motifDetailAssetsList.setAdapter(assetsAdapter);
		}
		
		motifDetailAssetsList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the row position and indexes listData directly, which holds because the
				// adapter is built from the same list.
				String symbol = listData.get(arg2).getSymbol();
				String name = listData.get(arg2).getDisplayName();
				GetStockHttpUrlToSina task = new GetStockHttpUrlToSina(symbol,name,mActivity);
				task.execute();
			}});
		motifDetailAssetsListBox = (LinearLayout) view.findViewById(R.id.motifDetailAssetsListBox);
		
		noPermissionInfoBox = (LinearLayout) view.findViewById(R.id.noPermissionInfoBox);
		
		orderBtn = (Button) view.findViewById(R.id.orderBtn);
		orderBtn.setOnClickListener(this);
		
		return view;
	}
	
	
	/**
	 * Uses views created in onCreateView, so it must run only after the view exists.
	 */
	public void refreshView(){
		// A followed motif, or one cancelled but still within its service period, shows its
		// holdings; they are fetched only when nothing is cached.
		if(mActivity!=null && mActivity.motif!=null && (mActivity.motif.getHasOrdered() || mActivity.motif.getHasCancelButNotExpiry())){
			if(listData==null || listData.size() == 0 ){
				new GetAssetsTask(mActivity.motif.getPlnId()).execute();
			}
			orderBtn.setVisibility(View.GONE);
			noPermissionInfoBox.setVisibility(View.GONE);
		}else if(Float.parseFloat(mActivity.motif.getSvcPrice()) != 0 && mActivity.isMyMotif){
			motifListLoadding.setVisibility(View.GONE);
			noPermissionInfoBox.setVisibility(View.VISIBLE);
			orderBtn.setVisibility(View.VISIBLE);
			motifDetailAssetsListBox.setVisibility(View.GONE);
		}else{
			// In the remaining cases, such as a zero price or a motif that is not the user's own,
			// holdings are shown and fetched when not cached.
			if(listData==null || listData.size() == 0){
				new GetAssetsTask(mActivity.motif.getPlnId()).execute();
			}
			orderBtn.setVisibility(View.GONE);
			noPermissionInfoBox.setVisibility(View.GONE);
		}
	}
	
	 public class GetAssetsTask extends AsyncTask<String, String, String> {
			
			private String plnId;
			public GetAssetsTask(String _plnId) {
				this.plnId=_plnId;
			}
			@Override
			protected void onPreExecute() {
				// The spinner replaces the list box until onPostExecute reverses both.
				motifListLoadding.setVisibility(View.VISIBLE);
				motifDetailAssetsListBox.setVisibility(View.GONE);
			}
			@Override
			protected String doInBackground(String... arg0) {
				String url = AppConfig.SERVER_HOST + "motif!getPlanAssets.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("plnId", plnId));
				String returnData = null;
				try {
					returnData = HttpClientHelper.getDataFromServer(mActivity, url, params);
					Logger.w("主题持仓列表：", returnData);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return returnData;
			}

			
			@Override
			protected void onPostExecute(String data) {
				motifListLoadding.setVisibility(View.GONE);
				motifDetailAssetsListBox.setVisibility(View.VISIBLE);
				
				String jsonData = HttpClientHelper.jsonUtils(mActivity, data);
				Logger.d("&&&",jsonData);
				// On a null or "{}" result listData is left as it was, so a later refreshView with
				// no cached rows requests again.
				if(jsonData==null||jsonData.equals("{}")){
					return;
				}
				try {
					
					JSONArray objectArr = new JSONArray(jsonData);
					
					// listData is replaced before the loop. A JSONException mid-array resets it
					// to null, so the next refreshView fetches again.
					listData = new ArrayList<PlanDetail>();
					
					
					for (int i = 0; i < objectArr.length(); i++) {
						// Each element needs all seven keys, because getString throws
						// JSONException on a missing one.
						JSONObject item = objectArr.getJSONObject(i);
						PlanDetail detail = new PlanDetail();
						
						
						detail.setId(item.getString("astId"));
						detail.setSymbol(item.getString("secSymbol"));
						detail.setDisplayName(item.getString("secName"));
						detail.setInitPrice(item.getString("initPrice"));
						detail.setWeight(item.getString("weight"));
						detail.setProfit(item.getString("profit"));
						detail.setQuantity(item.getString("quantity"));
						
						listData.add(detail);
					}
					
					// An empty array hides the list and leaves listData empty, so the next
					// refreshView fetches again.
					if(listData.size()>0){
						motifDetailAssetsList.setVisibility(View.VISIBLE);
						
						assetsAdapter = AssetsAdapter.fromPlanDetails(mActivity, listData);
						motifDetailAssetsList.setAdapter(assetsAdapter);
					}else{
						motifDetailAssetsList.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					listData = null;
					e.printStackTrace();
				}
			}
		}
	 
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.orderBtn:
			mActivity.showBuyFragment();
			break;
		}
	}
	
	
}
