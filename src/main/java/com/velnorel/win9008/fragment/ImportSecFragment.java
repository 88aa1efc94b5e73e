/*
 * Builds a two-level checklist of securities to import, where each group and each child is a
 * string map whose "isSelected" flag holds "true" or "false". loadData clears both lists, shows
 * the loading dialog and starts the plan fetch. Its onPostExecute adds one group per plan and then
 * chains the watch-list fetch, which adds one more group and caches all children as JSON in shared
 * preferences. ImportSecListAdapter reads the shared mGroups and mChildren, which are indexed by
 * group position, and the getters expose the same lists to callers. The back and next buttons both
 * hide the fragment and ask the host activity to refresh its security list.
 */
package com.velnorel.win9008.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.BasePlanActivity;
import com.velnorel.win9008.adapter.ImportSecListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 导入自选组合里的股票 */
public class ImportSecFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Parallel to mChildren: group i's securities are mChildren.get(i), and both lists are only
	 * ever appended in pairs or cleared together, so their indexes stay aligned.
	 */
	private List<Map<String, String>> mGroups = new ArrayList<Map<String, String>>(); // 组列表
	private List<List<Map<String, String>>> mChildren = new ArrayList<List<Map<String, String>>>();// 子列表
	private ImportSecListAdapter importSecListAdapter;
	private ExpandableListView newListView;
	private TextView next, isText_null;
	private LinearLayout win_left_icon;
	private BasePlanActivity mActivity;
	private SharePreferenceUtil share;
	private ProgressBar listLoadding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (BasePlanActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.import_sec_fragment, container,
				false);
		share = new SharePreferenceUtil(mActivity,
				"win9008LocalCache");
		// Created once per view; loadData shows it and the plan task's onPostExecute dismisses it.
		mLoadingDialog = new FlippingLoadingDialog(mActivity,mActivity.getString(R.string.request_server_label));
		newListView = (ExpandableListView) view
				.findViewById(R.id.import_expandableListView);
		importSecListAdapter = new ImportSecListAdapter(mActivity, mGroups,
				mChildren);
		newListView.setAdapter(importSecListAdapter);
		next = (TextView) view.findViewById(R.id.next);
		isText_null = (TextView) view.findViewById(R.id.isText_null);
		listLoadding = (ProgressBar) view.findViewById(R.id.listLoadding);
		win_left_icon = (LinearLayout) view.findViewById(R.id.win_left_icon);
		win_left_icon.setOnClickListener(this);
		next.setOnClickListener(this);
		// Tapping a security flips its flag; if its group was marked "true", the group is
		// unmarked, so the group flag never stays "true" after one of its children changes.
		newListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1,
					int groupPosition, int childPosition, long arg4) {
				Map<String, String> group = mGroups.get(groupPosition);
				Map<String, String> child = mChildren.get(groupPosition).get(
						childPosition);
				if (child.get("isSelected").equals("true"))
					child.put("isSelected", "false");
				else
					child.put("isSelected", "true");

				if (group.get("isSelected").equals("true")) {
					group.put("isSelected", "false");
				}

				importSecListAdapter.notifyDataSetChanged();
				// Returning true consumes the click.
				return true;
			}
		});

		return view;
	}

	/**
	 * Second fetch, started only by the plan task once it has received a non-empty response.
	 */
	public class GetMyWatchList extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String data = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String url = AppConfig.SERVER_HOST
					+ "api/watchList/getWatchlist";

			try {
				// An AppException is only printed, which leaves data null and sends onPostExecute
				// to the empty-state branch.
				data = HttpClientHelper.getDataFromServer(mActivity, url, params);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String data) {
			if (data != null) {
				Map<String, String> map = new HashMap<String, String>();
				// The watch list becomes a single group titled with the "my portfolio" string,
				// placed after all plan groups.
				map.put("groupName", mActivity.getString(R.string.left_menu_my_portfolio));
				map.put("type", "symbol");
				map.put("isSelected", "false");

				JSONArray objectArr;
				List<Map<String, String>> tempChildList = new ArrayList<Map<String, String>>();
				String jsonData = HttpClientHelper.jsonUtils(mContext,
						data);
				if (jsonData != null) {
					try {
						// The response is an object whose "list" array holds items with "symbol"
						// and "secName"; symbol is stored under "secSymbol" so these children use
						// the same keys as plan children.
						objectArr = new JSONObject(jsonData).getJSONArray("list");
						for (int i = 0; i < objectArr.length(); i++) {
							JSONObject item = objectArr
									.getJSONObject(i);
							Map<String, String> mapChild = new HashMap<String, String>();
							mapChild.put("secSymbol", item.getString("symbol"));
							mapChild.put("secName", item.getString("secName"));
							mapChild.put("isSelected", "false");
							tempChildList.add(mapChild);
						}
						// The group is added only after the whole array parses, so a JSONException
						// adds neither the group nor its children.
						mChildren.add(tempChildList);
						mGroups.add(map);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				importSecListAdapter.notifyDataSetChanged();
				if( mChildren != null){
					Gson mGson = new Gson();
					// Serializes all of mChildren, the plan groups included, not just the watch
					// list.
					share.setWhtchHomeList(mGson.toJson(mChildren));
				}
			} else {

				// With no watch-list response, the whole list is hidden, including any plan groups
				// already added.
				isText_null.setVisibility(View.VISIBLE);
				listLoadding.setVisibility(View.GONE);
				newListView.setVisibility(View.GONE);
			}

		}

		@Override
		protected void onPreExecute() {
		}

	}

	/**
	 * First fetch, started by loadData: it loads the user's plans with their assets and then
	 * starts GetMyWatchList.
	 */
	public class GetPlanFinfSecListByPlan extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String data = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String url = AppConfig.SERVER_HOST
					+ "api/plan/findSecListByPln";

			try {
				data = HttpClientHelper.getDataFromServer(mActivity, url, params);
				Logger.w("获取导入股票的列表",data);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String data) {
			if (data != null&& !TextUtils.isEmpty(data)&& !"".equals(data)) {
				listLoadding.setVisibility(View.GONE);
				JSONArray objectArr;
				String jsonData = HttpClientHelper.jsonUtils(mActivity, data);
				if (jsonData != null && !TextUtils.isEmpty(jsonData)&& !"".equals(jsonData)) {
					try {
						// Expects a top-level array of plans, each with "plnDisplayName" and an
						// "assets" array of "secSymbol"/"secName" items.
						objectArr = new JSONArray(jsonData);
						for (int i = 0; i < objectArr.length(); i++) {
							Map<String, String> map = new HashMap<String, String>();

							JSONObject jsonObj = objectArr.getJSONObject(i);
							 map.put("groupName",jsonObj.getString("plnDisplayName"));
							 map.put("type","symbol");
							 map.put("isSelected", "false");
							 JSONArray jsonArray = jsonObj.getJSONArray("assets");
							 List<Map<String, String>> tempChildList = new ArrayList<Map<String, String>>();
							 for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject  jsonObject = jsonArray.getJSONObject(j);
								Map<String, String> mapChild = new HashMap<String, String>();
								mapChild.put("secSymbol", jsonObject.getString("secSymbol"));
								mapChild.put("secName", jsonObject.getString("secName"));
								mapChild.put("isSelected", "false");
								tempChildList.add(mapChild);
							 }
							 // Each plan is added as a pair only after its assets parse; a
							 // JSONException stops the remaining plans but keeps the ones already
							 // added.
							 mChildren.add(tempChildList);
							 mGroups.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// Chained whenever the response was non-empty, even if parsing failed, so the
				// watch-list group can still appear.
				new GetMyWatchList().execute();

			} else {
				isText_null.setVisibility(View.VISIBLE);
				listLoadding.setVisibility(View.GONE);
				newListView.setVisibility(View.GONE);
			}
			// Runs in both branches, right after the watch-list request starts rather than after
			// it finishes.
			dismissLoadingDialog();
		}

		@Override
		protected void onPreExecute() {
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			updateData();
			break;
		case R.id.next:
			updateData();
			break;
		default:
			break;
		}

	}

	private void updateData() {
		// The fragment is hidden, not removed, so it and its selection lists stay alive when the
		// host activity's refreshSecList runs next.
		getFragmentManager().beginTransaction().setCustomAnimations(
				R.anim.slide_in_left, R.anim.slide_out_right).hide(
				ImportSecFragment.this).commit();
		mActivity.refreshSecList();
	}

	/**
	 * Can run before the adapter exists, but the tasks' onPostExecute uses the views and
	 * preferences set up in onCreateView, so those must exist by the time results arrive.
	 */
	public void loadData() {
		mGroups.clear();
		mChildren.clear();
		if (importSecListAdapter != null)
			importSecListAdapter.notifyDataSetChanged();
		showLoadingDialog(mActivity.getString(R.string.request_server_label));
		new GetPlanFinfSecListByPlan().execute();
	}

	/**
	 * Returns the live list, so it reflects later toggles and reloads.
	 */
	public List<List<Map<String, String>>> getChildList() {
		return mChildren;
	}

	public List<Map<String, String>> getGroupList() {
		return mGroups;
	}

}
