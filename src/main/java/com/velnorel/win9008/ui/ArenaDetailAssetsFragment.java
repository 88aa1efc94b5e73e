/*
 * Shows the holdings of the plan whose id is MyArenaDetailActivity.planId. GetAssetsTask posts
 * plnId to the server, keeps the raw response in the activity's jsonStr and parses the object
 * array into listDataAll with held positions first; onPostExecute then swaps the progress bar for
 * the list or an empty-holdings label. The fragment is retained across configuration changes and
 * refreshView fetches only while listDataAll is null, so a recreated view reuses data already
 * loaded. Tapping a row starts GetStockHttpUrlToSina with that row's symbol and name.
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
import com.velnorel.win9008.adapter.AssetsAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.common.FlippingLoadingDialog;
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
 * 持仓信息
 * 
 */
public class ArenaDetailAssetsFragment extends BaseFragment {

	private LinearLayout rblDetailAssetsListBox;
	private ListView rblDetailAssetsList;
	private ProgressBar rblListLoadding;
	private MyArenaDetailActivity mActivity = null;
	public BaseAdapter assetsAdapter;
	public List<PlanDetail> listDataAll;
	private TextView noAssetsLabel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 持有实例
		setRetainInstance(true);
		mActivity = (MyArenaDetailActivity) getActivity();
		//结合AsyncTask使用的ProgressDialog
		mLoadingDialog = new FlippingLoadingDialog(mActivity,getString(R.string.request_server_label));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rbl_detail_assets_fragment,
				container, false);
		// With a retained instance onCreate runs once, so the host activity and dialog are
		// refreshed here for each new view.
		mActivity = (MyArenaDetailActivity) getActivity();
		mLoadingDialog = new FlippingLoadingDialog(mActivity,getString(R.string.request_server_label));
		// 实例化组件
		noAssetsLabel = (TextView)view.findViewById(R.id.noAssetsLabel);
		rblListLoadding = (ProgressBar) view.findViewById(R.id.rblListLoadding);
		rblDetailAssetsList = (ListView) view
				.findViewById(R.id.rblDetailAssetsList);
		rblDetailAssetsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
					// The position indexes listDataAll directly because the adapter is built from
					// that same list in onPostExecute.
					String symbol = listDataAll.get(arg2).getSymbol();
					String name = listDataAll.get(arg2).getDisplayName();
					new GetStockHttpUrlToSina(symbol,name,mActivity).execute();
				}
		});
		rblDetailAssetsListBox = (LinearLayout) view
				.findViewById(R.id.rblDetailAssetsListBox);
		// Null on first creation; after a load, the retained adapter is reattached so rows show
		// without a new request.
		rblDetailAssetsList.setAdapter(assetsAdapter);
		refreshView();
		return view;
	}

	/**
	 * 刷新UI
	 */
	public void refreshView() {
		if(listDataAll == null){
			new GetAssetsTask(mActivity.planId).execute();
		}
	}

	public class GetAssetsTask extends AsyncTask<String, String, Integer> {
		private String plnId;

		public GetAssetsTask(String _plnId) {
			plnId = _plnId;
		}

		@Override
		protected Integer doInBackground(String... arg0) {
			Integer returnState = null;
			String url = AppConfig.SERVER_HOST
					+ "investment-plan!getPlanAssets.do";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("plnId", plnId));
			try {
				String data = HttpClientHelper.getDataFromServer(mActivity,
						url, params);
				Logger.w("我的擂台持仓列表：", data);
				// Stored before parsing, so the activity gets the raw text even when parsing
				// fails.
				mActivity.jsonStr = data; // 页面传值
				JSONObject jsonObject = new JSONObject(data);
				// A nonzero errorCode returns null and leaves listDataAll as it was.
				if (jsonObject.getInt("errorCode") == 0) {
					JSONArray objectArr = jsonObject.getJSONArray("object");
					listDataAll = new ArrayList<PlanDetail>();
					// 赋值
					for (int i = 0; i < objectArr.length(); i++) {
						JSONObject item = objectArr.getJSONObject(i);
						PlanDetail detail = new PlanDetail();
						detail.setId(item.getString("astId"));
						detail.setSymbol(item.getString("secSymbol"));
						detail.setDisplayName(item.getString("secName"));
						detail.setInitPrice(item.getString("initPrice"));
						detail.setWeight(item.getString("weight"));
						detail.setQuantity(item.getString("quantity"));
						detail.setProfit(item.getString("profit"));
						// Rows with a nonzero quantity are inserted at index 0, others appended,
						// so holdings come first; quantities 0, 100, 200 in that order end up as
						// 200, 100, 0.
						if (item.getString("quantity") == null
								|| item.getString("quantity").equals("0")
								|| item.getString("quantity").equals("null")) {
							listDataAll.add(detail);
						} else {
							listDataAll.add(0, detail);
						}
					}
					returnState = 1;// 请求成功
				} 
			} catch (JSONException e) {
				// Reset to null so the next refreshView requests again; an AppException does not
				// reset it.
				listDataAll = null;
				e.printStackTrace();
			} catch (AppException e) {
				e.printStackTrace();
			}
			return returnState;
		}

		@Override
		protected void onPostExecute(Integer data) {
			// On failure only the spinner is hidden; the list box stays hidden from onPreExecute.
			if (data == null){
				rblListLoadding.setVisibility(View.GONE);
			} else {
				//ProgressBar消失
				rblListLoadding.setVisibility(View.GONE);
				//显示ListView
				rblDetailAssetsListBox.setVisibility(View.VISIBLE);
				// 在空仓并且是我的历史 的情况下，提示主题已停止运行
				if(listDataAll.size()==0){
					// The label text is replaced only for history plans; otherwise the layout's
					// own text shows.
					if(mActivity.isMyHistory){
						noAssetsLabel.setText("空仓，主题已停止运行。");
					}
					noAssetsLabel.setVisibility(View.VISIBLE);
					rblDetailAssetsList.setVisibility(View.GONE);
					
				}else{
					noAssetsLabel.setVisibility(View.GONE);						
					rblDetailAssetsList.setVisibility(View.VISIBLE);
				}
				
				assetsAdapter = AssetsAdapter.fromPlanDetails(getActivity(), listDataAll);
				rblDetailAssetsList.setAdapter(assetsAdapter);
			}
		}

		@Override
		protected void onPreExecute() {
			rblListLoadding.setVisibility(View.VISIBLE);
			rblDetailAssetsListBox.setVisibility(View.GONE);
		}

	} 
}
