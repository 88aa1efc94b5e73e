/*
 * Shows the holdings of one plan owned by MyStockRelesePlanDetailActivity as a list, fetching them
 * once and reusing them afterwards. refreshView decides: with listData still null it starts
 * GetAssetsTask for the activity's plan id, otherwise it rebuilds the visibility and adapter from
 * the stored rows. GetAssetsTask parses the reply on the background thread, keeps only rows with a
 * non-zero quantity, stores them in listData and then switches the spinner, empty label and list.
 * Tapping a row passes its symbol and display name to GetStockHttpUrlToSina.
 */
package com.velnorel.win9008.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.StockReleaseAssetsAdapter;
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

public class MyStockReleasePlanDetailAssetsFragment extends BaseFragment{
	
	private TextView noAssetsLabel;
	private ProgressBar rblListLoadding;
	private ListView rblDetailAssetsList;
	public BaseAdapter assetsAdapter;
	/**
	 * null means not yet loaded, an empty list means loaded with no holdings; refreshView and
	 * onPostExecute both rely on this difference.
	 */
	public List<PlanDetail> listData;
	private LinearLayout rblDetailAssetsListBox;
	private MyStockRelesePlanDetailActivity mActivity=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Because the instance is retained, listData outlives recreation of the view, so
		// refreshView can rebind without a new request.
		setRetainInstance(true);//设置后, fragment释放时还存在,重新赋值原来的参数
		mActivity = (MyStockRelesePlanDetailActivity) this.getActivity();
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Set again here because a retained fragment can be attached to a new activity instance
		// after recreation, and both the click handler and GetAssetsTask use this reference.
		mActivity = (MyStockRelesePlanDetailActivity) this.getActivity();
		View view = inflater.inflate(R.layout.my_stock_release_detail_assets_fragment, container, false);
		noAssetsLabel = (TextView) view.findViewById(R.id.noAssetsLabel);
		rblListLoadding = (ProgressBar) view.findViewById(R.id.rblListLoadding);// 列表loadding	
		rblDetailAssetsList = (ListView) view.findViewById(R.id.rblDetailAssetsList);
		rblDetailAssetsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,int itemPosition, long arg3) {
						// The position indexes listData directly, which matches the adapter since
						// the adapter is built from the same list.
						String symbol = listData.get(itemPosition).getSymbol();
						String name  = listData.get(itemPosition).getDisplayName();
						new GetStockHttpUrlToSina(symbol,name,mActivity).execute();
					}
		});
		rblDetailAssetsListBox = (LinearLayout) view.findViewById(R.id.rblDetailAssetsListBox);

		refreshView();
		return view;
	}
	//尚未加载时从服务器获取持仓列表
	public void refreshView(){
		if(listData == null){
			// Requires the activity's plan to be set before the view is created.
			new GetAssetsTask(mActivity.plan.getPlnId()).execute();
		}else{
			rblListLoadding.setVisibility(View.GONE);
			rblDetailAssetsListBox.setVisibility(View.VISIBLE);
			noAssetsLabel.setVisibility(listData.size() == 0 ? View.VISIBLE : View.GONE);
			rblDetailAssetsList.setVisibility(listData.size() == 0 ? View.GONE : View.VISIBLE);
			assetsAdapter = new StockReleaseAssetsAdapter(getActivity(),listData);
			rblDetailAssetsList.setAdapter(assetsAdapter);
		}
	}
	//从服务器获取持仓列表
	public class GetAssetsTask extends AsyncTask<String, String, Integer> {
		private String plnId;
		public GetAssetsTask(String _plnId) {
			plnId = _plnId;
		}
		@Override
		protected void onPreExecute() {
			rblListLoadding.setVisibility(View.VISIBLE);
			rblDetailAssetsListBox.setVisibility(View.GONE);
		}

		@Override
		protected Integer doInBackground(String... params) {
			Integer returnState = null;
			String url = AppConfig.SERVER_HOST + "investment-plan!getPlanAssets.do";
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("plnId", plnId));
			try {
				String data = HttpClientHelper.getDataFromServer(mActivity, url,parameters);
				
				Logger.w("MyStockReleasePlanDetailAssetsFragment","持仓列表：" + data);
				
				JSONObject json = new JSONObject(data);

				// A missing errorCode or a non-zero value leaves listData as it was and
				// returnState null.
				int error = json.getInt("errorCode");

				if (error == 0) {
					JSONArray jsonArr = json.getJSONArray("object");
						
					List<PlanDetail> rows = new ArrayList<PlanDetail>();

					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jsonObject = jsonArr.getJSONObject(i);
						// Example: quantities "300", "0" and "null" keep only the first row; a row
						// missing any read key throws and aborts the whole list.
						if (jsonObject.getString("quantity") != null&& !jsonObject.getString("quantity").equals("0") && ! jsonObject.getString("quantity").equals("null")) {// 设置为0的,不显示
							PlanDetail pd = new PlanDetail();
							pd.setId(jsonObject.getString("astId"));
							pd.setSymbol(jsonObject.getString("secSymbol"));
							pd.setDisplayName(jsonObject.getString("secName"));
							pd.setInitPrice(jsonObject.getString("initPrice"));
							pd.setQuantity(jsonObject.getString("quantity"));
							pd.setProfit(jsonObject.getString("profit"));
							// The weight field is filled from oldQty.
							pd.setWeight(jsonObject.getString("oldQty"));

							rows.add(pd);
						}
					}
					// Assigned on the background thread and read in onPostExecute after the task
					// finishes.
					listData = rows;
					returnState = 1;
				}
			} catch(JSONException e){
				e.printStackTrace();
			}catch (AppException e) {
				e.printStackTrace();
			} 
			return returnState;
		}

		@Override
		protected void onPostExecute(Integer data) {
			if (data != null) {
				rblListLoadding.setVisibility(View.GONE);
				rblDetailAssetsListBox.setVisibility(View.VISIBLE);
				if(listData.size() == 0){ //屏蔽列表内容为0的情况
					noAssetsLabel.setVisibility(View.VISIBLE);
					rblDetailAssetsList.setVisibility(View.GONE);
				}else{
					noAssetsLabel.setVisibility(View.GONE);
					rblDetailAssetsList.setVisibility(View.VISIBLE);
				}
				assetsAdapter = new StockReleaseAssetsAdapter(getActivity(),listData);
				rblDetailAssetsList.setAdapter(assetsAdapter);

			} else {
				// On failure only the spinner is hidden and the list box stays gone; listData is
				// still null, so the next refreshView requests again.
				rblListLoadding.setVisibility(View.GONE);
			}
		}
	}

	
}
