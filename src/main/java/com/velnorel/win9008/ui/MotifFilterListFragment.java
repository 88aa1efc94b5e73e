/*
 * Shows a two-level category list fetched from the server and passes the user's choice to the
 * hosting activity's motif list fragment. loadData first sets which of the two fixed buttons (all
 * or free) shows its check icon, based on currentCtgId. It then starts GetFilterListTask, which
 * downloads the categories off the UI thread, rebuilds the group and child lists, and expands
 * every group. MotifListFragment writes currentCtgId after each successful load. Tapping a child,
 * the all button or the free button calls refreshList on that fragment, which hides this one.
 * loadData touches views, so it needs onCreateView to have run first.
 */
package com.velnorel.win9008.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.MotifFilterListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.util.HttpClientHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MotifFilterListFragment extends BaseFragment  implements View.OnClickListener{
    private MotifMainActivity mActivity = null ;
	private ExpandableListView motifFilterListView = null ;
	private BaseExpandableListAdapter motifFilterListAdapter = null ;
	private List<Map<String, String>> motifFilterListGroupData = null ;
	private List<List<Map<String, String>>> motifFilterListChildData = null ;
	private LinearLayout backBtn = null ;
	private LinearLayout motifFilterSelectAllBtn = null ; 
	private LinearLayout motifFilterFreeSelectorBtn = null ; 
	private ImageView motifFilterSelectAllIcon = null ; 
	private ImageView motifFilterFreeSelectorIcon = null ; 
	private ProgressBar listLoadding = null ;
	public String currentCtgId = null ;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState) ;
		// Retaining the instance keeps fields such as currentCtgId across configuration changes,
		// and onCreateView takes the activity again in case it was recreated.
		setRetainInstance(true) ;
		mActivity =  (MotifMainActivity) getActivity() ;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		mActivity =  (MotifMainActivity) getActivity() ;
		View view= inflater.inflate(R.layout.motif_filter_list_fragment, container,false);
		backBtn = (LinearLayout) view.findViewById(R.id.backBtn) ;
		backBtn.setOnClickListener(this) ;
		listLoadding = (ProgressBar) view.findViewById(R.id.listLoadding) ;
		
		//点击全部按钮
		motifFilterSelectAllBtn = (LinearLayout) view.findViewById(R.id.motifFilterSelectAllBtn) ;
		motifFilterSelectAllBtn.setOnClickListener(this) ;
		
		//点击自选按钮
		motifFilterFreeSelectorBtn = (LinearLayout) view.findViewById(R.id.motifFilterFreeSelectorBtn) ;
		motifFilterFreeSelectorBtn.setOnClickListener(this) ;
		
		motifFilterSelectAllIcon = (ImageView) view.findViewById(R.id.motifFilterSelectAllIcon) ;
		motifFilterFreeSelectorIcon = (ImageView) view.findViewById(R.id.motifFilterFreeSelectorIcon) ;
		
		motifFilterListView = (ExpandableListView) view.findViewById(R.id.motifFilterListView) ;
		motifFilterListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1,
					int positionGroup, int positionChild, long arg4) {
				// The adapter is built from these same lists, so the group and child positions
				// index straight into motifFilterListChildData.
				String _ctgId = motifFilterListChildData.get(positionGroup).get(positionChild).get("ctgId") ;
                                    String _filterStr = motifFilterListChildData.get(positionGroup).get(positionChild).get("ctgName") ;
				mActivity.motifListFragment.refreshList(_ctgId, null ,_filterStr, null);

				// Returning false leaves the click unconsumed by this listener.
				return false;
			}
			
		}) ;
		return view ;
	}
	
	
	public void loadData(){
		// A null id means no category filter, so only the all icon shows. Otherwise the free icon
		// shows only for "-1", the id the free button sends.
		if (currentCtgId == null) {
			motifFilterSelectAllIcon.setVisibility(View.VISIBLE) ;
			motifFilterFreeSelectorIcon.setVisibility(View.GONE) ;
		} else {
			if (currentCtgId.equals("-1")) {
				motifFilterFreeSelectorIcon.setVisibility(View.VISIBLE) ;
			} else {
				motifFilterFreeSelectorIcon.setVisibility(View.GONE) ;
			}
			motifFilterSelectAllIcon.setVisibility(View.GONE) ;
		}
		// Each call creates a new task, because an AsyncTask instance can run only once.
		new MotifFilterListFragment.GetFilterListTask().execute() ;
	}


	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
	       case R.id.backBtn:
	    	   // The fragment is hidden rather than removed, so it and its loaded list stay in
	    	   // place for the next time it is shown.
	    	   mActivity.getSupportFragmentManager()
		    	   .beginTransaction()
		    	   .setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right)
		    	   .hide(this)
		    	   .commit();
	    	   break ;
	       case R.id.motifFilterSelectAllBtn:
	    	   // refreshList turns "ALL" into a null ctgId, which drops the category parameter
	    	   // from the list request.
	    	   mActivity.motifListFragment.refreshList("ALL" , null,mActivity.getString(R.string.all_label), null);
	    	   break ;
	    	   
	       case R.id.motifFilterFreeSelectorBtn:
	    	   mActivity.motifListFragment.refreshList("-1" , null,mActivity.getString(R.string.free_label), null);
	    	   break ;
    	}
	}
	
	/**
	 * 获取筛选分类列表
	 */
	public class GetFilterListTask extends AsyncTask<String, String, String> {
		@Override
	    protected void onPreExecute() {
			listLoadding.setVisibility(View.VISIBLE) ;
			motifFilterListView.setVisibility(View.GONE) ;
	    }

		@Override
		protected String doInBackground(String... arg0) {
			String url = AppConfig.SERVER_HOST + "motif!getMotifCategories.do" ;
			// The category request is sent with no parameters.
			List<NameValuePair> params = new ArrayList<NameValuePair>() ;
			String data = null ;
			try {
				data = HttpClientHelper.getDataFromServer(mActivity, url, params) ;	
			} catch (AppException e) {
				// On failure data stays null, and that null is passed on to onPostExecute.
				e.printStackTrace();
			}
			return data ;
		}
		
		@Override
	    protected void onPostExecute(String data) {
			// The loader is hidden and the list shown before parsing, so the view is restored even
			// when parsing throws.
			listLoadding.setVisibility(View.GONE) ;
			motifFilterListView.setVisibility(View.VISIBLE) ;
			String jsonData = HttpClientHelper.jsonUtils(mActivity, data);
			try {
				if (jsonData != null) {
					
					JSONArray objectArr = new JSONArray(jsonData) ;
					// The lists are rebuilt from scratch on each response and replace any earlier
					// data.
					motifFilterListGroupData = new ArrayList<Map<String, String>>() ;
					motifFilterListChildData = new ArrayList<List<Map<String, String>>>() ;
					for (int i = 0; i < objectArr.length(); i++) {
						JSONObject objectGroup = objectArr.getJSONObject(i) ;
						Map<String, String> map = new HashMap<String, String>()  ;
						// getString throws JSONException when a key is missing, which skips the
						// rest and shows the decode-error toast.
						map.put("ctgName", objectGroup.getString("ctgName")) ;
						map.put("ctgCode", objectGroup.getString("ctgCode")) ;
						map.put("ctgId", objectGroup.getString("ctgId")) ;
						motifFilterListGroupData.add(map) ;
						List<Map<String, String>> tempChildList = new ArrayList<Map<String, String>>() ;
						JSONArray childArr = objectGroup.getJSONArray("subList") ;
						for (int j = 0; j < childArr.length(); j++) {
							JSONObject objectChild = childArr.getJSONObject(j) ;
							Map<String, String> mapChild = new HashMap<String, String>() ;
							mapChild.put("ctgName", objectChild.getString("ctgName")) ;
							mapChild.put("ctgId", objectChild.getString("ctgId")) ;
							mapChild.put("ctgMain", objectChild.getString("ctgMain")) ;
							// Only the child whose ctgId equals currentCtgId gets "isSelected" =
							// "true"; the others have no such key. For example, with currentCtgId
							// "12" only the child with ctgId "12" is flagged.
							if (currentCtgId!= null && currentCtgId.equals(objectChild.getString("ctgId"))) {
								mapChild.put("isSelected", "true") ;
							}
							tempChildList.add(mapChild);
						}
						motifFilterListChildData.add(tempChildList);
					}
					
					motifFilterListAdapter = new MotifFilterListAdapter(mActivity ,motifFilterListGroupData , motifFilterListChildData) ;
					motifFilterListView.setAdapter(motifFilterListAdapter) ;

					// Every group is expanded so all children are visible without tapping a group.
					for (int i = 0; i < motifFilterListGroupData.size(); i++) {
						motifFilterListView.expandGroup(i) ;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mActivity.getApplicationContext(),R.string.json_decode_error,Toast.LENGTH_LONG).show();
			}
		}
	}

}
