/*
 * Shows the holdings of one investment plan as a list that is fetched once and kept across
 * activity recreation. onCreateView wires up the list and calls refreshView, which starts
 * GetAssetsTask only while listDataAll is still null. The task reads the plan id from the hosting
 * PlanDetailActivity and parses the server response into PlanDetail items on a background thread.
 * Its onPostExecute then switches the loading bar, empty label and list, and installs a new
 * adapter. Tapping a row passes that row's symbol and name to GetStockHttpUrlToSina.
 */
package com.velnorel.win9008.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.velnorel.win9008.adapter.AssetsAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.PlanDetail;
import com.velnorel.win9008.task.GetStockHttpUrlToSina;
import com.velnorel.win9008.util.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RblDetailAssetsFragment extends BaseFragment {

	private ListView rblDetailAssetsList;// 分配方案标的资产列表

	public BaseAdapter assetsAdapter;
	public List<PlanDetail> listDataAll;// 调仓方案中的股票列表和详细信息
	private TextView noAssetsLabel;// 无持仓信息的提示文字
	private ProgressBar rblListLoadding;
	private LinearLayout rblDetailAssetsListBox;
	private PlanDetailActivity mActivity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained fragment keeps listDataAll and assetsAdapter when the activity is recreated,
		// so refreshView does not fetch again after a rotation.
		setRetainInstance(true);
		mActivity = (PlanDetailActivity) getActivity();
		mLoadingDialog = new FlippingLoadingDialog(mActivity, getString(R.string.request_server_label));
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// This is set again here because a retained fragment can be attached to a new activity
		// instance after recreation, and the cast in onCreate would then point at the old one.
		mActivity = (PlanDetailActivity) getActivity();
		mLoadingDialog = new FlippingLoadingDialog(mActivity, getString(R.string.request_server_label));
		View assentsFragment = inflater.inflate(R.layout.rbl_detail_assets_fragment, container,false);
		
		// 无持仓信息
		noAssetsLabel = (TextView) assentsFragment.findViewById(R.id.noAssetsLabel);
		rblListLoadding = (ProgressBar) assentsFragment.findViewById(R.id.rblListLoadding);
		rblDetailAssetsList = (ListView) assentsFragment.findViewById(R.id.rblDetailAssetsList);
		rblDetailAssetsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,View itemView, int position, long id) {
						// The position indexes listDataAll directly, so the adapter must show
						// items in the same order as listDataAll.
						String symbol = listDataAll.get(position).getSymbol();
						String name = listDataAll.get(position).getDisplayName();
						new GetStockHttpUrlToSina(symbol, name, mActivity).execute();
					}

				});
		
		rblDetailAssetsListBox = (LinearLayout) assentsFragment.findViewById(R.id.rblDetailAssetsListBox);
		// On first creation assetsAdapter is still null here. After recreation it reattaches the
		// adapter built by the last successful fetch.
		rblDetailAssetsList.setAdapter(assetsAdapter);
		refreshView();
		
		return assentsFragment;
	}

	public void refreshView() {
		// The fetch runs only while no list is held. A JSON error sets listDataAll back to null,
		// so a later call fetches again.
		if(listDataAll==null){
			new GetAssetsTask(mActivity.plan.getPlnId()).execute();
		}
	}
	
	// 获取调仓方案标的资产信息
	public class GetAssetsTask extends AsyncTask<String, String, Integer> {

		private String plnId;

		public GetAssetsTask(String plnId) {
			this.plnId = plnId;
		}

		@Override
		protected Integer doInBackground(String... params) {
			String url = AppConfig.SERVER_HOST+ "investment-plan!getPlanAssets.do";
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("plnId", plnId));
			Integer returnState = null;
			try {
				String jsonStr = HttpClientHelper.getDataFromServer(mActivity, url, param);
				Log.i("策略持仓列表：", jsonStr);
				JSONObject jsonObj = new JSONObject(jsonStr);
				int errorCode = jsonObj.getInt("errorCode");
				if (errorCode == 0) {
					JSONArray jsonArr = jsonObj.getJSONArray("object");
					// A fresh list is built for each response, replacing any earlier one.
					listDataAll = new ArrayList<PlanDetail>();
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject obj = jsonArr.getJSONObject(i);
						PlanDetail pd = new PlanDetail();
						
						// 获取标的资产基本信息
						pd.setId(obj.getString("astId"));
						pd.setSymbol(obj.getString("secSymbol"));
						pd.setDisplayName(obj.getString("secName"));
						pd.setInitPrice(obj.getString("initPrice"));
						// 持仓权重
						pd.setWeight(obj.getString("weight"));
						// 持仓数量
						pd.setQuantity(obj.getString("quantity"));
						// 收益
						pd.setProfit(obj.getString("profit"));
						
						// 将持仓数量不为0的股票排在列表的最前面
						if(obj.getString("quantity")==null||obj.getString("quantity").equals("0")||obj.getString("quantity").equals("null")){
							listDataAll.add(pd);
						}else{
							// Rows whose quantity is "0" or the text "null" are appended, and all
							// others are inserted at index 0. Held stocks therefore come first, in
							// reverse server order. For example, server order A(0), B(100), C(50)
							// gives [A], then [B,A], then [C,B,A].
							listDataAll.add(0, pd);
						}
						
					}
					// A result of 1 means errorCode was 0 and the whole array was parsed. Every
					// other path returns null, which leaves rblDetailAssetsListBox hidden in
					// onPostExecute.
					returnState = 1;
					return returnState;
				}
			} catch (JSONException e) {
				// Dropping a partly filled list makes the next refreshView retry instead of
				// showing incomplete holdings.
				listDataAll = null;
				e.printStackTrace();
			} catch (AppException e) {
				e.printStackTrace();
			}
			return returnState;
		}

		@Override
		protected void onPostExecute(Integer data) {
			rblListLoadding.setVisibility(View.GONE);
			// Visibility here follows the contents of listDataAll, not the result code, so an
			// empty array shows the no-holdings label.
			if (listDataAll == null || listDataAll.size() == 0) {
				noAssetsLabel.setVisibility(View.VISIBLE);
				rblDetailAssetsList.setVisibility(View.GONE);
			} else {
				noAssetsLabel.setVisibility(View.GONE);
				rblDetailAssetsList.setVisibility(View.VISIBLE);
			}
			if (data != null) {
				rblDetailAssetsListBox.setVisibility(View.VISIBLE);
				// The adapter is rebuilt on each successful fetch and stored in a field, so a
				// recreated view can reattach it in onCreateView.
				assetsAdapter = AssetsAdapter.fromPlanDetails(getActivity(), listDataAll);
				rblDetailAssetsList.setAdapter(assetsAdapter);
			}
		}

		@Override
		protected void onPreExecute() {
			// This runs on the UI thread before doInBackground, so the spinner shows and the list
			// box hides for the whole request.
			rblListLoadding.setVisibility(View.VISIBLE);
			rblDetailAssetsListBox.setVisibility(View.GONE);
		}

	}
	
	

}
