/*
 * Shows the order history of one release plan inside MyStockRelesePlanDetailActivity and opens an
 * order's detail screen when its row is tapped. The first refreshView call starts GetOrdersTask,
 * which posts the plan's plnId to the server. The task turns the reply's JSON array into Order
 * objects and then switches between the spinner, the "no orders" label and the list. Later
 * refreshView calls only rebind the cached orderListData. The fragment is retained, so that list
 * survives when the host is recreated.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.PlanOrderListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.Order;
import com.velnorel.win9008.util.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 操作记录
 * 
 */
public class MyStockReleasePlanDetailOrdersFragment extends BaseFragment {

	/**
	 * Set in onCreate and onCreateView by casting the current host, so this fragment only works inside
	 * MyStockRelesePlanDetailActivity; its plan supplies the id and display name.
	 */
	private MyStockRelesePlanDetailActivity mActivity = null;
	
	/**
	 * Replaced by a new PlanOrderListAdapter on every bind, in refreshView as well as after a
	 * load.
	 */
	public BaseAdapter orderListAdapter;
	private ListView rblOrdersList;
	  //订单数据
    private List<Order> orderListData;
    private LinearLayout rblOrdersListBox;
    private ProgressBar rblListLoadding;
    private TextView noOrdersLabel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps orderListData when the host is recreated. That is why
		// mActivity is read again in onCreateView, which runs against the new host.
		setRetainInstance(true);
		mActivity = (MyStockRelesePlanDetailActivity) getActivity();;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
		mActivity = (MyStockRelesePlanDetailActivity) getActivity();
		View view = inflater.inflate(R.layout.my_stock_release_detail_orders_fragment, container, false);
		
		 noOrdersLabel = (TextView)view.findViewById(R.id.noOrdersLabel);
        rblOrdersListBox = (LinearLayout) view.findViewById(R.id.rblOrdersListBox);
 
        rblListLoadding = (ProgressBar)view.findViewById(R.id.rblListLoadding);
        rblOrdersList = (ListView)view.findViewById(R.id.rblOrdersList);
        rblOrdersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				 // The position indexes orderListData directly, with no offset. The list is only
				 // filled once a load has finished.
				 Order order = orderListData.get(position);
				 gotoOrderDetailsView(order) ;
			}
		});
		return view;
	}
	
	/**
     *  跳转到下单详细界面
     */
    private void gotoOrderDetailsView(Order order){
    	Intent i = new Intent(getActivity(),OrderDetailActivity.class);
    	// The whole Order travels as an extra, so Order has to be Serializable or Parcelable for
    	// this call to compile.
    	i.putExtra("order", order);
    	startActivity(i);
    }
	
	
    /**
     * Loads only once: after a successful parse orderListData is non-null and later calls only
     * bind the loaded data to the current views. Needs mActivity.plan to be set.
     */
    public void refreshView(){
    	if(orderListData==null){
    		 //异步加载方案
            new GetOrdersTask(mActivity.plan.getPlnId()).execute();
    	}else{
    		// Same view switching as a successful load, rebuilt from the cached list. An empty
    		// list shows the label instead of the ListView.
    		rblListLoadding.setVisibility(View.GONE);
    		noOrdersLabel.setVisibility(orderListData.size()==0 ? View.VISIBLE : View.GONE);
    		rblOrdersList.setVisibility(orderListData.size()==0 ? View.GONE : View.VISIBLE);
    		rblOrdersListBox.setVisibility(View.VISIBLE);
    		orderListAdapter = new PlanOrderListAdapter(getActivity(),orderListData);
    		rblOrdersList.setAdapter(orderListAdapter);
    	}
    }
    /**
     * The plan id comes in through the constructor, so execute() is called with no arguments.
     */
    public class GetOrdersTask extends AsyncTask<String, String, String> {
    	
    	private String plnId ;
    	
    	public GetOrdersTask(String _plnId){
    		plnId = _plnId;
    	}
		@Override
		protected String doInBackground(String... arg0) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("plnId", plnId)); 

			String url = AppConfig.SERVER_HOST + "rebalance-order!getHisPlanOrderList.do";
			String returnData = null;
			// A failed request is only logged and returns null, which onPostExecute handles.
			try {
				returnData = HttpClientHelper.getDataFromServer(mActivity, url, params);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return returnData;
		}
		
		@Override
		protected void onPostExecute(String data) {
			// The spinner is hidden whatever the outcome. On a null reply the list box stays
			// hidden, as onPreExecute left it.
			rblListLoadding.setVisibility(View.GONE);
			// If this yields null, neither branch below runs, so the list box stays hidden and
			// orderListData keeps its old value.
			String jsonData = HttpClientHelper.jsonUtils(mActivity, data);
			// "{}" is taken as no orders. Anything else must parse as a JSON array.
			if ("{}".equals(jsonData)) {
				noOrdersLabel.setVisibility(View.VISIBLE);
				rblOrdersList.setVisibility(View.GONE);
				rblOrdersListBox.setVisibility(View.VISIBLE);
				return;
			}
			if (jsonData != null && !jsonData.equals("{}") ) {
			 try {
				 
				 JSONArray objectArr = new JSONArray(jsonData);
				 Order order = null;
				 // Created before the loop. A bad item therefore leaves a half-filled list, which
				 // the catch then throws away.
				 orderListData = new ArrayList<Order>();
				 for (int i = 0; i < objectArr.length(); i++) {
					 JSONObject item = objectArr.getJSONObject(i); 
					 order = new Order();
					 order.setOrdId(item.getString("ordId"));
					 order.setOrdExecuteDate(item.getString("ordExecuteDate"));
					 order.setOrdStatus(item.getString("ordStatus")); 
					 order.setOrdExpectedTxnAmt(item.getString("ordExpectedTxnAmt"));
					 // The display name is not read from the reply; every order is stamped with
					 // the host plan's name.
					 order.setPlnDisplayName(mActivity.plan.getPlnDisplayName());
					 
					 orderListData.add(order); 
				}
				 if(orderListData.size()==0){
					 noOrdersLabel.setVisibility(View.VISIBLE);
					 rblOrdersList.setVisibility(View.GONE);
				 }else{
					 noOrdersLabel.setVisibility(View.GONE);
					 rblOrdersList.setVisibility(View.VISIBLE);
				 }
				 rblOrdersListBox.setVisibility(View.VISIBLE);
				 orderListAdapter = new PlanOrderListAdapter(getActivity(),orderListData);
				 rblOrdersList.setAdapter(orderListAdapter);
			 }catch (Exception e) {
				// Resetting to null lets the next refreshView try the request again instead of
				// rebinding partial data.
				orderListData = null;
				e.printStackTrace();
			 }
			}
		}

       @Override
		protected void onPreExecute() {
			// Shows the spinner and hides the list box for as long as the request runs.
			rblListLoadding.setVisibility(View.VISIBLE);
			rblOrdersListBox.setVisibility(View.GONE);
		}
    }
}
