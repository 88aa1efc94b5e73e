/*
 * Shows the account-wide investment result screen: one GetMyRORTask, started from onCreate,
 * fetches totals and a per-plan list, fills the summary TextViews and binds the plans to a
 * MyRORMotifAdpter. The task's onPostExecute writes total_ror and the shared list, which the share
 * button and the item-click handler read later. A tapped plan either opens MotifDetailActivity or
 * runs GetCreatePlanInfoTask, depending on whether it has a parent plan. The share button builds
 * its text from total_ror and its link from the cached account id.
 */
package com.velnorel.win9008.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.MyRORMotifAdpter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.Motif;
import com.velnorel.win9008.task.GetCreatePlanInfoTask;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.ShareUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyRORActivity extends BaseFragmentActivity implements View.OnClickListener {

	private LinearLayout backBtn;
	private Button btn_share;

	private TextView tv_total;
	private TextView tv_total_ror;
	private TextView tv_date;
	private TextView tv_today_myROR;

	private ListView lv_list;
	/**
	 * Filled by GetMyRORTask and read by position in the item-click handler, so its order must
	 * match the adapter built from it; entries are appended and the list is never cleared here.
	 */
	private List<Motif> list = new ArrayList<Motif>();
	private BaseAdapter adpter = null;

	private Motif motif;
	private ShareUtils shareUtils;
	private SharePreferenceUtil share;
	private DecimalFormat decFormat;

	/**
	 * Market value minus initial value from the last reply; the share button reads it, so sharing
	 * before the reply arrives uses 0.
	 */
	private float total_ror = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ror_activity);

		initViews();
		initEvents();

		// The task starts before decFormat and share are created; this works because onPostExecute
		// runs on the main thread, which only happens after onCreate has returned.
		new GetMyRORTask(MyRORActivity.this).execute();

		shareUtils = new ShareUtils(MyRORActivity.this);
		decFormat = new DecimalFormat("#,##0");
		share = new SharePreferenceUtil(MyRORActivity.this, "win9008LocalCache");

	}

	@Override
	protected void initViews() {
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		btn_share = (Button) findViewById(R.id.btn_share);

		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_total_ror = (TextView) findViewById(R.id.tv_total_ror);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_today_myROR = (TextView) findViewById(R.id.tv_today_myROR);

		lv_list = (ListView) findViewById(R.id.lv_list);

	}

	@Override
	protected void initEvents() {

		backBtn.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				motif = list.get(position);
				// Both a Java null and the text "null" count as no parent: with a parent the motif
				// goes to MotifDetailActivity flagged as the user's own, otherwise
				// GetCreatePlanInfoTask is run with its plnId.
				if(motif.getPlnParent() != null && !motif.getPlnParent().equals("null")){
					motif.setMtfHeaderImageUrl("");
					Intent intent = new Intent(MyRORActivity.this, MotifDetailActivity.class);
					intent.putExtra("isMyMotif", true);
					intent.putExtra("motif",motif);
					startActivity(intent);
				}else{
					new GetCreatePlanInfoTask(MyRORActivity.this, motif.getPlnId(), true).execute();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.btn_share:

			// With total_ror = 2000.0 this gives the amount formatted as "2,000" inside the fixed
			// sentence.
			String shareText = "我炒股赚了"+decFormat.format(total_ror)+"元,你也可以哦!";
			
			// The shared link identifies the account by the id held in the "win9008LocalCache"
			// preferences.
			String ror_url = AppConfig.SERVER_HOST + "investment-plan!shareAccountPlanRor.do?accId="+share.getAccId();
			
			shareUtils.shareWeixinToURL(shareText,ror_url);
			break;

		default:
			break;
		}

	}

	/**
	 * Sends one request with no parameters while a FlippingLoadingDialog is shown, then fills the
	 * summary views and the list from the JSON reply.
	 */
	public class GetMyRORTask extends AsyncTask<String, Void, String> {

		private Context context;
		private FlippingLoadingDialog mLoadingDialog;

		public GetMyRORTask(Context context) {
			this.context = context;
			mLoadingDialog = new FlippingLoadingDialog(context, context.getString(R.string.request_server_label));
		}

		@Override
		protected void onPreExecute() {
			mLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			String url = AppConfig.SERVER_HOST + "investment-plan!findAccountPlanRorList.do";

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			String returnData = null;
			try {
				// On AppException returnData stays null and onPostExecute still runs with it.
				returnData = HttpClientHelper.getDataFromServer(context, url, parameters);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return returnData;
		}

		@Override
		protected void onPostExecute(String data) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			Logger.w("MyROR",data);
			
			data = HttpClientHelper.jsonUtils(context, data);

			try {
				JSONObject json = new JSONObject(data);

				// Example: totalMarketValue "12000.4" and totalInitValue "10000" show "12,000元"
				// here and give total_ror 2000.4, shown as "2,000元".
				tv_total.setText(String.valueOf(decFormat.format(Float.parseFloat(json.getString("totalMarketValue")))) + "元");
				total_ror = Float.parseFloat(json.getString("totalMarketValue")) - Float.parseFloat(json.getString("totalInitValue"));
				tv_total_ror.setText(String.valueOf(decFormat.format(total_ror)) + "元");
				// Only a negative result changes the text color; zero or a gain keeps the layout's
				// default color.
				if(total_ror < 0){
					tv_total_ror.setTextColor(0xFF018633);
				}
				
				tv_date.setText(json.getString("lastMarketCloseDate") + "当天收益");
				tv_today_myROR.setText(decFormat.format(Float.parseFloat(json.getString("totalDailyReturn"))));
				if(Float.parseFloat(json.getString("totalDailyReturn")) < 0){
					tv_today_myROR.setTextColor(0xFF018633);
				}

				// motifList is read as a string and parsed again into an array.
				JSONArray array = new JSONArray(json.getString("motifList"));

				for (int i = 0; i < array.length(); i++) {

					JSONObject motifJson = (JSONObject) array.get(i);

					motif = new Motif();
					motif.setPlnId(motifJson.getString("plnId"));
					motif.setRor(motifJson.getString("dailyReturn"));
					motif.setPlnDisplayName(motifJson.getString("plnDisplayName"));
					motif.setPlnParent(motifJson.getString("plnParent"));
					list.add(motif);
				}

				adpter = new MyRORMotifAdpter(MyRORActivity.this, list);
				lv_list.setAdapter(adpter);
			} catch (Exception e) { 
				e.printStackTrace();
			}

		}
	}
}
