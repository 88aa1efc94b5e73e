package com.velnorel.win9008.activity.warehouse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.adapter.WareHouseListAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.entity.WareInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the rebalancing result passed in the "jsonData" extra. Tapping a row opens that stock's
 * details.
 */
public class WareHouseListActivity extends BaseFragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ListView mycreatelist;
	private List<WareInfo> wareInfoList = new ArrayList<WareInfo>();
	private WareHouseListAdapter adapter;
	private ImageView win_left_icon;
	private String jsonData;
	private WareInfo wareInfo = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ware_results_list);
		initViews();
		initEvents();
	}
	@Override
	protected void initViews() {
		// Read here because initEvents parses it right after initViews.
		jsonData = this.getIntent().getStringExtra("jsonData");
		mycreatelist = (ListView) findViewById(R.id.mycreatelist);
		win_left_icon = (ImageView) findViewById(R.id.win_left_icon);
		adapter = new WareHouseListAdapter(wareInfoList, this);
		mycreatelist.setAdapter(adapter);
		
	}
	@Override
	protected void initEvents() {
		win_left_icon.setOnClickListener(this);
		mycreatelist.setOnItemClickListener(this);
		// A missing or empty extra leaves the list empty.
		if (null != jsonData && !jsonData.equals("")) {
			try {
				JSONObject obj = new JSONObject(jsonData);
				// Expected shape: {"object":{"rebalanced":[{...}, ...]}}.
				JSONArray jsonArray = obj.getJSONObject("object").getJSONArray("rebalanced");//得到返回json对象的object对象中的rebalanced数组
			  
				wareInfoList.clear();
		        for(int i = 0; i < jsonArray.length(); i++){
		           JSONObject object = jsonArray.getJSONObject(i);
		           wareInfo  = new WareInfo();
		           wareInfo.setSecName(object.getString("secName"));
		           wareInfo.setSecSymbol(object.getString("secSymbol"));
		           wareInfo.setDtlWgtAfter(object.getString("dtlWgtAfter"));
		           wareInfo.setDtlWgtBefore(object.getString("dtlWgtBefore")); 
		           wareInfo.setDtlQtyAfter(object.getString("dtlQtyAfter"));
		           // Unlike the other fields, dtlQtyBefore is read as an int.
		           wareInfo.setDtlQtyBefore(object.getInt("dtlQtyBefore"));
		           wareInfo.setDeltaQty(object.getString("deltaQty"));
		           wareInfoList.add(wareInfo); 
		        }
		        adapter.setData(wareInfoList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The CASH row is not a security, so it has no detail page.
		if(!wareInfoList.get(position).getSecSymbol().equals("CASH")){
			Security security = new Security();
			security.setName(wareInfoList.get(position).getSecName());
			security.setSymbol(wareInfoList.get(position).getSecSymbol());
			Intent intent = new Intent();
			intent.setClass(this, StockDetailsActivity.class);
			Bundle bundle = new Bundle();   
			// The detail screen receives the Security under the key "symbol".
			bundle.putSerializable("symbol",security);     
			intent.putExtras(bundle);
			startActivity(intent); 
		}  
		
	}

}
