/*
 * Lists the positions held by one plan and opens the trade screen either from a button or
 * automatically when there are no positions. The position list, cash balance and plan id come from
 * the launching intent. Tapping a row opens stock details for that position's symbol. The trade
 * screen is started with request code 1001. When it returns result 1000, its new cash balance goes
 * to the adapter, the positions are fetched again by plnId, and the shared list is refilled in
 * place.
 */
package com.velnorel.win9008.activity.portfolio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.adapter.PositionAdjustAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.PlanPosSec;
import com.velnorel.win9008.entity.PositionList;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PostionAdjustActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private ListView mListView;
	private RelativeLayout buyTextView;
	/**
	 * Shared with the adapter, so it is cleared and refilled rather than replaced whenever the
	 * data changes.
	 */
	public List<PlanPosSec> planList;
	private Context mContext;
	private PositionAdjustAdapter positionAdjustAdapter;
	/**
	 * Holds -1 when the extra is missing; the trade screen is launched only when both this value
	 * and plnId differ from -1.
	 */
	private float plnCashBalance;
	private int plnId;
	private SharePreferenceUtil share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_position_adjust);
		initTitle(R.string.position_adjust, 0,-1,-1);
		mContext = this;
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		Intent intent = getIntent();
		planList = new ArrayList<PlanPosSec>();
		// The extra's contents are copied into a list this activity owns, and later updates clear
		// and refill that copy.
		planList.addAll((List<PlanPosSec>) intent
				.getSerializableExtra("planList"));
		plnCashBalance = intent.getFloatExtra("plnCashBalance", -1);
		plnId = intent.getIntExtra("plnId", -1);
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_buy_stock:
			Intent intent = new Intent();
			intent.setClass(this, PostionAdjustTradeAvtivity.class);
			Bundle bundle = new Bundle();
			// Passes the same three values as the automatic launch in initViews: cash balance,
			// current positions and plan id.
			if (plnCashBalance != -1 && plnId != -1) {
				bundle.putFloat("plnCashBalance", plnCashBalance);
				bundle.putSerializable("planList", (Serializable) planList);
				bundle.putInt("plnId", plnId);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1001);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initViews() {
		mListView = (ListView) findViewById(R.id.lv_position_adjust_list);
		buyTextView = (RelativeLayout) findViewById(R.id.tv_buy_stock);

		positionAdjustAdapter = new PositionAdjustAdapter(planList, this,
				plnId);
		// The balance is given to the adapter before it is attached to the list.
		positionAdjustAdapter.setPlnCashBalance(plnCashBalance);

		mListView.setAdapter(positionAdjustAdapter);
		// No positions yet: open the trade screen right away
		if (planList != null && planList.size() <= 0) {

			Intent intent = new Intent();
			intent.setClass(mContext, PostionAdjustTradeAvtivity.class);
			Bundle bundle = new Bundle();
			if (plnCashBalance != -1 && plnId != -1) {
				bundle.putFloat("plnCashBalance", plnCashBalance);
				bundle.putSerializable("planList", (Serializable) planList);
				bundle.putInt("plnId", plnId);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1001);
			}

		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (planList != null && planList.size() > 0) {
					PlanPosSec planPosSec = (PlanPosSec) parent
							.getItemAtPosition(position);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					Security security = new Security();
					// Only the symbol and name are carried into the Security handed to the details
					// screen.
					security.setSymbol(planPosSec.getSecSymbol());
					security.setName(planPosSec.getSecName());
					bundle.putSerializable("symbol", security);
					intent.putExtras(bundle);
					intent.setClass(PostionAdjustActivity.this,
							StockDetailsActivity.class);
					startActivity(intent);
				}
			}

		});
	}

	@Override
	protected void initEvents() {
		buyTextView.setOnClickListener(this);
	}

	private void getPortfoDetails() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// The plan id is sent as text, so 57 becomes "57".
		requestparms.add(new BasicNameValuePair("plnId", plnId + ""));
		AsyncTaskMethodUtil.getInstances(this).findAssetByPlnId(this,
				requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object result, String errorMessage) {
						if (result != null) {
							PositionList positionList = (PositionList) result;
							// An empty server list clears the old positions. The list is refilled
							// in place rather than reassigned, because the adapter was built with
							// this instance.
							if (positionList.getObject() != null
									&& planList != null) {
								planList.clear();
								planList.addAll(positionList.getObject()); // Plan持仓列表

							}
							// Notifying the adapter lets it redraw from the refilled list together
							// with the balance it was given in onActivityResult.
							if (positionAdjustAdapter != null) {
								positionAdjustAdapter.notifyDataSetChanged();
							}
						} else {
							// An empty error message shows no toast.
							if (!"".equals(errorMessage)) {
								Toast.makeText(PostionAdjustActivity.this,
										errorMessage, Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Result 1000 from the trade screen carries the updated balance, which defaults to -1 if
		// absent. The adapter gets it at once, and the position rows follow when the asynchronous
		// fetch completes.
		if (resultCode == 1000 && requestCode == 1001) {
			plnCashBalance = data.getFloatExtra("plnCashBalance", -1);
			positionAdjustAdapter.setPlnCashBalance(plnCashBalance);
			getPortfoDetails();
		}
	}

}
