/*
 * Lets the user pick securities from a two-level tree with three groups: a system universe group,
 * a watch-list group and a group of plans built from rblList. loadData clears the tree and starts
 * GetRblTypeSecList, which on success chains GetMyWatchList. Its onPostExecute appends the plan
 * group, refreshes the adapter, expands every group and swaps the progress bar for the tree.
 * Selection is held as the strings "true" or "false" under "isSelected" in each map: a group click
 * toggles a whole group and a child click toggles one entry. The done button hides the fragment
 * and calls refreshSecList on the host.
 */
package com.velnorel.win9008.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.ImportSecListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.Rebalancer;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.view.TreeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportSecFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Must be set before loadData; when it is null the first task returns null, a toast is shown
	 * and nothing more is fetched.
	 */
	public Rebalancer rbl;
	/**
	 * Cast in onCreate, so the host must be a BasePlanActivity.
	 */
	private BasePlanActivity mActivity;
	private TreeView treeView;
	private LinearLayout selectDoneBtnBox;

	private ImportSecListAdapter importSecListAdapter;

	/**
	 * Each map needs "plnDisplayName" and "plnId"; when it is null or empty, no plan group is
	 * added.
	 */
	public List<Map> rblList;
	private LinearLayout treeViewBox;
	private ProgressBar listLoadding;

	/**
	 * Parallel lists: mChildren.get(i) holds the children of mGroups.get(i), and both click
	 * listeners and the adapter depend on this index match, so each group and its child list are
	 * added together.
	 */
	private List<Map<String, String>> mGroups = new ArrayList<Map<String, String>>();
	private List<List<Map<String, String>>> mChildren = new ArrayList<List<Map<String, String>>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (BasePlanActivity) getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.import_sec_fragment, container, false);
		selectDoneBtnBox = (LinearLayout) view
				.findViewById(R.id.selectDoneBtnBox);
		selectDoneBtnBox.setOnClickListener(this);

		listLoadding = (ProgressBar) view.findViewById(R.id.listLoadding);

		treeViewBox = (LinearLayout) view.findViewById(R.id.treeViewBox);
		treeView = (TreeView) view
				.findViewById(R.id.importSecTreeView);
		treeView.setExpendEnabled(false);

		treeView.setHeaderView(mActivity.getLayoutInflater().inflate(
				R.layout.import_sec_list_head_view, treeView, false));

		importSecListAdapter = new ImportSecListAdapter(mActivity, treeView,
				mGroups, mChildren);
		treeView.setAdapter(importSecListAdapter);
		treeView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			// Toggles the group and sets all its children to the new state
			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1,
					int groupPosition, long arg3) {
				Map<String, String> group = mGroups.get(groupPosition);
				// Each child gets the inverse of the group's old value before the group flips,
				// e.g. a "false" group sets every child to "true" and then becomes "true";
				// flipping the group first would invert every child.
				for (int i = 0; i < mChildren.get(groupPosition).size(); i++) {
					mChildren
							.get(groupPosition)
							.get(i)
							.put("isSelected",
									group.get("isSelected").equals("true") ? "false"
											: "true");
				}
				group.put("isSelected",
						group.get("isSelected").equals("true") ? "false"
								: "true");
				importSecListAdapter.notifyDataSetChanged();
				// Returning true marks the click as handled, so the default group expand or
				// collapse does not run.
				return true;
			}
		});
		treeView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1,
					int groupPosition, int childPosition, long arg4) {

				Map<String, String> currentChild = mChildren.get(groupPosition)
						.get(childPosition);
				if (currentChild.get("isSelected").equals("true")) {
					currentChild.put("isSelected", "false");
				} else {
					currentChild.put("isSelected", "true");

				}
				importSecListAdapter.notifyDataSetChanged();
				return true;
			}
		});
		return view;
	}

	/**
	 * Clearing first keeps a reload from adding the groups a second time.
	 */
	public void loadData() {
		mGroups.clear();
		mChildren.clear();
		new GetRblTypeSecList().execute();

	}

	public class GetRblTypeSecList extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... arg0) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Integer returnStatus = null;
			String url = AppConfig.SERVER_HOST
					+ "investment-plan!getLongUniverse.do";
			// With no rebalancer there is no rblId to send, so null is returned as the failure
			// status.
			if (rbl == null) {
				return returnStatus;
			} else {
				params.add(new BasicNameValuePair("rblId", rbl.getId()));
			}

			try {
				String data = HttpClientHelper.getDataFromServer(
						getActivity(), url, params);
				JSONObject jsonObject = new JSONObject(data);

				// Only errorCode 0 adds the universe group and sets status 1; any other code, a
				// JSONException or an AppException leaves null.
				if (jsonObject.getInt("errorCode") == 0) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("groupName", mActivity
							.getString(R.string.import_sec_by_system_label));
					map.put("type", "symbol");
					map.put("isSelected", "false");
					List<Map<String, String>> tempChildList = new ArrayList<Map<String, String>>();

					JSONArray objectArr = jsonObject.getJSONArray("object");
					int size = objectArr.length();
					for (int i = 0; i < size; i++) {
						JSONObject item = objectArr.getJSONObject(i);
						Map<String, String> mapChild = new HashMap<String, String>();
						mapChild.put("secSymbol", item.getString("secSymbol"));
						mapChild.put("secName", item.getString("secName"));
						mapChild.put("isSelected", "false");
						tempChildList.add(mapChild);
					}
					mChildren.add(tempChildList);
					mGroups.add(map);
					returnStatus = 1;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (AppException e) {
				e.printStackTrace();
			}
			return returnStatus;
		}

		@Override
		protected void onPostExecute(Integer data) {

			if (data == null) {
				Toast.makeText(mActivity, "网络不给力，请检查你网络设置",
						Toast.LENGTH_SHORT).show();
			} else {
				// Chaining the tasks keeps the group order fixed: universe first, then watch list,
				// then plans.
				new GetMyWatchList().execute();
			}

		}

		@Override
		protected void onPreExecute() {
			// Shows the progress bar in place of the tree until GetMyWatchList finishes.
			listLoadding.setVisibility(View.VISIBLE);
			treeViewBox.setVisibility(View.GONE);

		}

	}

	public class GetMyWatchList extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... arg0) {
			Integer returnStatus = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			String url = AppConfig.SERVER_HOST + "watch-list!getWatchlist.do";

			try {
				String data = HttpClientHelper.getDataFromServer(
						getActivity(), url, params);
				JSONObject jsonObject = new JSONObject(data);

				// Only errorCode 0 adds the watch-list group; onPostExecute does not check the
				// returned status, so the plan group and the tree still appear after a failure.
				if (jsonObject.getInt("errorCode") == 0) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("groupName", mActivity
							.getString(R.string.left_menu_my_portfolio));
					map.put("type", "symbol");
					map.put("isSelected", "false");
					List<Map<String, String>> tempChildList = new ArrayList<Map<String, String>>();

					JSONArray objectArr = jsonObject.getJSONArray("object");
					int size = objectArr.length();
					for (int i = 0; i < size; i++) {
						JSONObject item = objectArr.getJSONObject(i);
						Map<String, String> mapChild = new HashMap<String, String>();
						mapChild.put("secSymbol", item.getString("secSymbol"));
						mapChild.put("secName", item.getString("secName"));
						mapChild.put("isSelected", "false");
						tempChildList.add(mapChild);
					}
					mChildren.add(tempChildList);
					mGroups.add(map);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (AppException e) {
				e.printStackTrace();
			}
			return returnStatus;
		}

		@Override
		protected void onPostExecute(Integer data) {

			// Built on the UI thread from rblList; these children carry plnId instead of
			// secSymbol, and the group's type is "rbl".
			if (rblList != null && rblList.size() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("groupName", mActivity
						.getString(R.string.select_sec_by_plan_str));
				map.put("type", "rbl");
				map.put("isSelected", "false");
				mGroups.add(map);
				List<Map<String, String>> tempChildList = new ArrayList<Map<String, String>>();

				for (int i = 0; i < rblList.size(); i++) {
					Map<String, String> mapChild = new HashMap<String, String>();
					mapChild.put("secName", rblList.get(i)
							.get("plnDisplayName").toString());
					mapChild.put("plnId", rblList.get(i).get("plnId")
							.toString());
					mapChild.put("isSelected", "false");
					tempChildList.add(mapChild);
				}
				mChildren.add(tempChildList);
			}
			importSecListAdapter.notifyDataSetChanged();
			int groupCount = mGroups.size();
			// Every group is expanded, so all children show without a tap.
			for (int i = 0; i < groupCount; i++) {
				treeView.expandGroup(i);
			}
			listLoadding.setVisibility(View.GONE);
			treeViewBox.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPreExecute() {

		}

	}

	/**
	 * Returns the lists the adapter itself uses, so the host sees the current selection flags.
	 */
	public List<List<Map<String, String>>> getChildList() {
		return mChildren;
	}

	public List<Map<String, String>> getGroupList() {
		return mGroups;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectDoneBtnBox:
			// Hides this fragment with a slide animation, then asks the host to rebuild its
			// security list.
			getFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.slide_in_left,
							R.anim.slide_out_right).hide(this).commit();
			mActivity.refreshSecList();
			break;
		case R.id.ll_reload_btn:
			// Reload reruns the whole chain from the universe request.
			loadData();
			break;
		default:
			break;
		}

	}

}
