/*
 * Shows a paged motif list from the server, with a sort chooser and a category filter. refreshList
 * stores the category and sort, updates the filter label, hides the filter fragment, and loads
 * page 1 in place of the current list; onLoadMore appends page pageNow+1. GetMotifTask builds the
 * request from ctgId, orderBy, PAGE_SIZE and the page. It parses the response into motifDataList
 * and AppConfig.accountMotifList and records pageNow and pageTotal, after which initMotifList
 * resets the pull controls and redraws. The sort label's text doubles as state, because
 * getRorTypeIndex reads it to choose which return rate the adapter shows.
 */
package com.velnorel.win9008.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.MotifListAdapter;
import com.velnorel.win9008.adapter.SimpleListDialogAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.Motif;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.Utils;
import com.velnorel.win9008.view.SimpleListDialog;
import com.velnorel.win9008.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MotifListFragment extends BaseFragment implements View.OnClickListener , SimpleListDialog.onSimpleListItemClickListener , XListView.IXListViewListener {
	private LinearLayout motifSortBtn , motifFilterBtn ;
    private TextView motifSortLabel , motifFilterLabel ;
    private XListView motifListView ;
    private LinearLayout motifListViewBox ;
    /**
     * Starts at 10 per page and drops to 5 in onCreate on a 2G connection.
     */
    private int PAGE_SIZE = 10;
    private BaseAdapter motifListAdapter ;
    public List<Motif> motifDataList = new ArrayList<Motif>() ;
    /**
     * Index into AppConfig.motifSortStrByList used for the first sort label; getRorTypeIndex maps
     * index 8 to type 4.
     */
    public  int defaultSortIndex = 8;
    private FlippingLoadingDialog mLoadingDialog ;
    /**
     * Both are overwritten from the server's page object. Starting both at 1 keeps the footer
     * hidden until data arrives.
     */
    private int pageNow = 1;
    private int pageTotal = 1 ;
    private MotifMainActivity activity ;
    /**
     * A null ctgId or orderBy leaves that parameter out of the request.
     */
    private String ctgId ;
    private String orderBy ;
    
    @Override
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState) ;
    	activity = (MotifMainActivity) getActivity(); 
	    mLoadingDialog = new FlippingLoadingDialog(activity, activity.getString(R.string.request_server_label)) ;
	    
	    // The network type is checked once, when the fragment is created.
	    if (Utils.is2GNETWORK(activity)) {
	    	PAGE_SIZE = 5 ;
		}
    }
    
    
    public void refreshList(String _ctgId , String _orderBy, String motifFilterStr, String motifSortStr){
    	// A null argument keeps the current value, so onRefresh reloads with the same filter and
    	// sort. "ALL" clears the category.
    	if (_ctgId!=null) {
    		if (_ctgId.equals("ALL")) {
   		    	ctgId = null ;
   		    } else {
   				ctgId = _ctgId ;
    		}
		}
		
    	if (_orderBy!=null) {
    		orderBy = _orderBy;
		}

		if (motifFilterStr!=null) {
			motifFilterLabel.setText(motifFilterStr) ;
		}
		
		activity.hideMotifFilterListFragment();
		// Page 1 with isRefreash true clears the list before the new rows are added.
		new MotifListFragment.GetMotifTask(1 , true).execute() ;
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		View view= inflater.inflate(R.layout.motif_list_fragment, container,false);	
		
  	    motifSortLabel =(TextView) view.findViewById(R.id.motifSortLabel) ;
  	    Logger.w("motifSortLabel" ,  motifSortLabel + "  " ) ;
  	    // The label must be set before the adapter is built below, because getRorTypeIndex reads
  	    // its text.
  	    motifSortLabel.setText(AppConfig.motifSortStrByList[defaultSortIndex]);
  	    motifFilterLabel =(TextView) view.findViewById(R.id.motifFilterLabel) ;
  	    motifSortBtn =(LinearLayout) view.findViewById(R.id.motifSortBtn) ;
  	    motifSortBtn.setOnClickListener(this);
  	    motifFilterBtn =(LinearLayout) view.findViewById(R.id.motifFilterBtn) ;
  	    motifFilterBtn.setOnClickListener(this);
  	    motifListViewBox = (LinearLayout) view.findViewById(R.id.motifListViewBox) ;
  	    motifListView = (XListView) view.findViewById(R.id.motifListView) ;
  	    motifListView.setXListViewListener(this);
  	    
		//点击事件
  	    motifListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
  	        public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
  	        	// Positions are offset by one: position 1 maps to motifDataList index 0. Position
  	        	// 0 and positions past the list size are ignored.
  	        	if (position<=motifDataList.size() && position >=1 ) {
  	        		Intent i = new Intent(activity , MotifDetailActivity.class);
      	            Motif _motif = motifDataList.get(position-1) ;
      	            i.putExtra("motif" , _motif);
      	            i.putExtra("isMyMotif" , false);
      	            startActivity(i);
  				}
  	        }
  	 	});
		
		// Rows are added to motifDataList by GetMotifTask, and initMotifList then calls
		// notifyDataSetChanged.
		motifListAdapter = new MotifListAdapter(activity,motifDataList , getRorTypeIndex()) ;
		motifListView.setAdapter(motifListAdapter);
		return view ;
	}
    
    /**
     * 排序按钮点击
     */
    private void showSortSelector(){
    	SimpleListDialog mSimpleListDialog = new SimpleListDialog(activity) ;
    	mSimpleListDialog.setTitle(getString(R.string.sort_type_label)) ;
    	SimpleListDialogAdapter sortDialogAdapter = new SimpleListDialogAdapter(activity , AppConfig.motifSortStrByList) ;
    	// Pre-selects the entry whose text matches the current label; if none matches, no
    	// selection is set.
    	for (int i = 0; i < AppConfig.motifSortStrByList.length; i++) {
    		   if (AppConfig.motifSortStrByList[i].equals(motifSortLabel.getText().toString())) {
    			   sortDialogAdapter.setSelectedNow(i) ;
    			   break ;
				}
		}
    	mSimpleListDialog.setAdapter(sortDialogAdapter) ;
    	mSimpleListDialog.setOnSimpleListItemClickListener(this) ;
    	mSimpleListDialog.show() ;
    }
    
    /**
     * 初始化列表
     */
    private void initMotifList(){
    	motifListView.stopRefresh();
  	    motifListView.stopLoadMore();
  		motifListView.setRefreshTime(activity.getString(R.string.default_updete_time));
  		// Load-more is offered only when the list is not empty and this is not the last page. With
  		// pageNow 2 and pageTotal 3 it is enabled; with 3 and 3 it is disabled.
  		if (motifDataList.size() != 0 && pageTotal != pageNow ){
  			motifListView.showFooter();
  			motifListView.setPullLoadEnable(true);
  	    } else {
  	    	motifListView.hideFooter();
  	    	motifListView.setPullLoadEnable(false);
  	    }
  	    ((MotifListAdapter)motifListAdapter).setMotifRorTypeIndex(getRorTypeIndex()) ;
  	    motifListAdapter.notifyDataSetChanged() ;
    }
    
    /**
     * 获得当前收益率的类型
     */
    private int getRorTypeIndex(){
    	 // Stays 0 when the label matches no entry. Indices are then paired: 0-1 give 0, 2-3 give
    	 // 1, 4-5 give 2, 6-7 give 3, and 8-11 give 4. For example, index 5 gives 2, and any index
    	 // above 11 is returned unchanged.
    	 int rorTypeIndex = 0 ;
  	    for (int i = 0; i < AppConfig.motifSortStrByList.length; i++) {
  	    	if (AppConfig.motifSortStrByList[i].equals(motifSortLabel.getText().toString())) {
  	    		rorTypeIndex = i ;
  	    		break ;
  			}
  		}
  	    switch (rorTypeIndex) {
  	        case 0: 
  	        case 1: 
  	        	rorTypeIndex = 0 ;
  	            break ;
  	        case 2: 
  	        case 3: 
  	        	rorTypeIndex = 1 ;
  	        	break ;
  	        case 4: 
  	        case 5: 
  	        	rorTypeIndex = 2 ;
  	        	break ;
  	        case 6: 
  	        case 7: 
  	        	rorTypeIndex = 3 ;
  	        	break ;
  	        case 8:  
  	        case 9: 
  	        case 10: 
  	        case 11:  
  	        	rorTypeIndex = 4 ;
  	        	break ;
  		}
  	    return rorTypeIndex ;
    }
    
    
	public class GetMotifTask extends AsyncTask<String, String, String> {
				/**
				 * The page and the clear-first flag are fixed when the task is built.
				 */
				private int page = 1;
				private boolean isRefreash = true ;

				public GetMotifTask(int _page , boolean _isRefreash) {
					page = _page ;
					isRefreash = _isRefreash ;
				}
				
				/**
				 * 
				 * @param _page 加载的页码
				 * @param _isRefreash 是否清空现有列表
				 * @param _isBack 未使用
				 */
				public GetMotifTask(int _page , boolean _isRefreash ,
						boolean _isBack) {
					page = _page ;
					isRefreash = _isRefreash ;
				}

				@Override
				protected String doInBackground(String... args) {
					String data = null;
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					String url = AppConfig.SERVER_HOST + "motif!getMotifPageList.do" ;
					
					// For example, ctgId "12", a null orderBy and page 2 send ctgId=12,
					// pageSize=10 and pageNo=2.
					if (ctgId!=null) {
					   params.add(new BasicNameValuePair("ctgId" , ctgId)) ; 
					}
					
					if (orderBy!=null) {
						params.add(new BasicNameValuePair("orderBy" , orderBy));
					}
					params.add(new BasicNameValuePair("pageSize" ,""+ PAGE_SIZE)); 
					params.add(new BasicNameValuePair("pageNo" ,""+ page)); 

					try {
						data = HttpClientHelper
								.getDataFromServer(activity, url, params);
					} catch (AppException e) {
						e.printStackTrace();
					}
					return data;
				}

				@Override
				protected void onPreExecute() {
					// The list header is shown only for a first-page load, and only when the
					// loading dialog is not already up.
					if (page<=1 && !mLoadingDialog.isShowing()) {
						motifListView.showHeader() ;
					}
				}

				

				@Override
				protected void onPostExecute(String data) {
					if(mLoadingDialog.isShowing()){
	       				mLoadingDialog.dismiss(); 
	       			} 
					String jsonData = HttpClientHelper.jsonUtils(activity, data);
					try {
						if (jsonData != null) {
							
							JSONObject object = new JSONObject(jsonData);
							
							// The shared static AppConfig.accountMotifList is replaced on every
							// parsed response before the page data is read. A missing key throws
							// and skips the page update.
							AppConfig.accountMotifList =  new ArrayList<java.util.Map<String, String>>() ;
							
							JSONArray tmpArr = object.getJSONArray("accountMotifList") ;
							for(int i=0 ;i < tmpArr.length() ;i ++){
								
								JSONObject obj = tmpArr.getJSONObject(i) ;
								HashMap<String, String> map =new HashMap<String, String>() ;
								map.put("mtfId", obj.getString("mtfId")) ;
								map.put("plnDisplayName", obj.getString("plnDisplayName")) ;
								map.put("cntNextBillingDate", obj.getString("cntNextBillingDate")) ;
								map.put("cntServiceExpireDate", obj.getString("cntServiceExpireDate")) ;
								AppConfig.accountMotifList.add(map) ;
							}
							
							
							JSONObject pageObject = object.getJSONObject("page");
							// pageNow comes from the server's reply, not from the page that was
							// requested.
							pageNow = pageObject.getInt("pageNo") ;
							pageTotal = pageObject.getInt("totalPages") ;
							JSONArray objectArr = pageObject.getJSONArray("result");
							
							// The list is cleared only after the account list and the page header
							// have parsed.
							if (isRefreash) {
								motifDataList.clear() ;
							}

							for (int i = 0; i < objectArr.length(); i++) {
								JSONObject item = objectArr.getJSONObject(i);
								Motif motif = new Motif();

								motif.setPlnId(item.getString("plnId"));
								motif.setMtfId(item.getString("mtfId"));
								motif.setPlnDisplayName(item
										.getString("plnDisplayName"));
								motif.setPosition(item.getString("position"));
								// createDays feeds both setRunningDays and setCreateDays.
								motif.setRunningDays(item.getString("createDays"));

								motif.setMtfGalleryImageUrl(item
										.getString("mtfGalleryImageUrl"));
								motif.setMtfHeaderImageUrl(item
										.getString("mtfHeaderImageUrl"));
								motif.setMtfListImageUrl(item
										.getString("mtfListImageUrl"));

								motif.setMonthlyRor(item
										.getString("plnMonthlyChngPercent"));

								motif.setPlnRorSinceCreation(item.getString("plnRorSinceCreation"));
								 motif.setDailyRor(item.getString("plnDailyChngPercent"));
								motif.setQuarterlyRor(item
										.getString("plnQuarterlyChngPercent"));
								motif.setWeeklyRor(item
										.getString("plnWeeklyChngPercent"));
								motif.setMtfShortDescr(item
										.getString("mtfShortDescr"));

								motif.setCreateDays(item.getString("createDays"));
								motif.setSvcPrice(item.getString("svcPrice"));
                                     motif.setSvcPriceDisplay(item.getString("svcPriceDisplay"));
								motif.setMotifType(item.getString("mtfFollowMode"));

								motif.setClosedDay(item.getString("motifPeriod"));
								motif.setTargetROR(item.getString("mtfTargetRor"));
								motif.setClosedMotifCreateDate(item.getString("plnStartDate"));
								
								motifDataList.add(motif);
							}
							
							initMotifList();
							// After a successful load, the filter fragment's currentCtgId is
							// updated so its next loadData marks the active category.
							activity.motifFilterListFragment.currentCtgId = ctgId;
						} else {
							// Even without data, initMotifList stops the refresh and load-more
							// indicators.
							initMotifList();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						initMotifList();
						Toast.makeText(activity,R.string.json_decode_error,Toast.LENGTH_LONG).show();
					} catch (Exception e2){
						e2.printStackTrace();
						initMotifList();
						Toast.makeText(activity,R.string.json_decode_error,Toast.LENGTH_LONG).show();
					}
				}
			}
	
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
	       case R.id.motifFilterBtn:
	    	   activity.showMotifFilterListFragment() ;
	    	   break ;
	       case R.id.motifSortBtn:
	    	   showSortSelector() ;
	    	   break ;
    	}
	}

	@Override
	public void onItemClick(int position) {
		motifSortLabel.setText(AppConfig.motifSortStrByList[position]);
		orderBy = AppConfig.motifSortOrderByList[position];
		// With fewer than two motifs only the label and orderBy change, and nothing is
		// reloaded.
		if (motifDataList!=null && motifDataList.size()>1) {
			// A null ctgId keeps the current category, so only the sort changes.
			refreshList(null , AppConfig.motifSortOrderByList[position] ,null , AppConfig.motifSortStrByList[position]);
		}
	}

	@Override
	public void onRefresh() {
		// The check skips the reload until the view has been created.
		if(motifListView!=null)
		   refreshList(null , null ,null , null);
	}

	@Override
	public void onLoadMore() {
		// isRefreash false appends the next page to the existing rows.
		if (motifListView!=null)
		   new GetMotifTask(pageNow+1 , false ).execute();
	}
}
