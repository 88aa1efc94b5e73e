/*
 * Lists the user's own investment plans in a pull-to-refresh list loaded from the server, and
 * gates creating and refreshing on a cached long-term service contract. onCreate reads the cached
 * contracts to set isExpire, then wires the views and either starts GetRblListTask or shows the
 * renewal dialog. Three AsyncTasks share mLoadingDialog and rblListData: GetRblListTask replaces
 * the list and its adapter, DeletePlanTask removes one plan locally after the server deletes it,
 * and ReorderTask renews the contract and then reloads through reorderSuss. A receiver registered
 * in onCreate reloads the list whenever refreshMyCreateMotifReceiverAction is broadcast.
 */
package com.velnorel.win9008.ui;

import com.velnorel.win9008.activity.portfolio.CreatePlanActivity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.PlanListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.Plan;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.view.XListView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的自定义策略列表
 */
public class PlanListActivity extends BaseFragmentActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Type tags for GetRblListTask; every task started in this class is given TPYE_CUSTOM.
	 */
	private final String TPYE_SYSTEM = "system";
	private final String TPYE_CUSTOM = "custom";
	public FrameLayout systemRblBox;

	// 自定义策略
	private XListView customRblListView;
	/**
	 * Shown in place of the list when the server returns an empty plan array.
	 */
	private LinearLayout noRblNoticeBox;

	// Views
	private LinearLayout createBtnBox;
	/**
	 * Made visible after a failed request or a parse error, and hidden again as soon as it is
	 * tapped.
	 */
	private LinearLayout ll_reload_btn;
	private LinearLayout ll_goback;
	/**
	 * Visible only while the list holds at least one plan; its click is forwarded to createBtnBox
	 * so it goes through the same expiry check.
	 */
	private LinearLayout ll_createMyMotif;
	public TextView appTitle;
	private AlertDialog.Builder alertDialog;
	/**
	 * Replaced by a new PlanListAdapter on every successful non-empty load; DeletePlanTask relies
	 * on it through notifyDataSetChanged.
	 */
	public BaseAdapter rblListAdapter;
	private FlippingLoadingDialog mLoadingDialog;
	/**
	 * Replaced by a new list on each parsed response; list position p maps to index p - 1 because
	 * position 0 is the list header.
	 */
	private List<Plan> rblListData;
	/**
	 * Backed by the "win9008LocalCache" preferences, which hold the service contracts as a JSON
	 * string and the residual long-plan count.
	 */
	private SharePreferenceUtil share;
	/** 用户服务合同 */
	private Map serviceContract;
	/** 对应服务合同是否过期 */
	private boolean isExpire = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rbl_list_fragment);
		mLoadingDialog = new FlippingLoadingDialog(this,
				getString(R.string.request_server_label));

		share = new SharePreferenceUtil(this,
				"win9008LocalCache");
		// Must run before initViews, because initViews reads isExpire to choose between loading
		// the list and showing the renewal dialog.
		checkServiceContract();
		initViews();
		initEvents();
		// The receiver is unregistered again in onDestroy.
		registerBoradcastReceiver();

	}

	// 获长期服务合同服务对象，并校验其合有效性
	private void checkServiceContract() {
		// An empty cache leaves isExpire false and serviceContract null; serviceContract is only
		// set together with the WN_LONG check, so it is non-null whenever isExpire is true.
		if (!share.getServiceContracts().equals("")) {
			List<Map> serviceContractList = JSONArray.parseArray(
					share.getServiceContracts(), Map.class);
			for (int i = 0; i < serviceContractList.size(); i++) {
				Map map = serviceContractList.get(i);
				// Only WN_LONG contracts count; with several matches the last one becomes
				// serviceContract, and any one with daysBeforeServiceExp of zero or less (for
				// example "0" or "-3") sets isExpire, which nothing in the loop resets.
				if (map.get("svcCode").toString().equals("WN_LONG")) {
					serviceContract = map;
					if (Integer.parseInt(serviceContract.get(
							"daysBeforeServiceExp").toString()) <= 0) {
						isExpire = true;
					}
				}
			}
		}
	}

	// 长期会员过期，点击“继续服务按钮”后，重置WN_LONG的服务合同
	private void reorderSuss() {
		// Clears the flag in memory and rewrites the cached WN_LONG entry to "30" days, so the
		// next checkServiceContract reads a positive value and does not mark it expired again.
		isExpire = false;
		List<Map> serviceContractList = JSONArray.parseArray(
				share.getServiceContracts(), Map.class);
		for (int i = 0; i < serviceContractList.size(); i++) {
			if (serviceContractList.get(i).get("svcCode").toString()
					.equals("WN_LONG")) {
				serviceContractList.get(i).put("daysBeforeServiceExp", "30");
			}
		}
		share.setServiceContracts(JSONArray.toJSONString(serviceContractList));
		new GetRblListTask(TPYE_CUSTOM, false).execute();
	}

	// 显示会员过期，点击“继续服务按钮”后，重置WN_LONG的服务合同
	private void showiExpireAlert() {
		// Returning true consumes every key event, so the back key cannot close this dialog; only
		// its two buttons do.
		alertDialog = new AlertDialog.Builder(this).setOnKeyListener(
				new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						return true;
					}
				});
		alertDialog.setTitle(R.string.service_contract_exp_title);
		alertDialog.setMessage(getString(R.string.service_contract_exp_label));
		alertDialog.setPositiveButton(R.string.reorder_label,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// 续约服务合同
						new ReorderTask().execute();
					}
				});
		// Cancelling leaves isExpire true, so create and refresh keep reopening this dialog.
		alertDialog.setNegativeButton(R.string.cancel_label, null);
		alertDialog.show();
	}

	// 跳转到策略详情页面
	private void gotoPlanDetailView(Plan plan) {
		Intent i = new Intent(this, PlanDetailActivity.class);
		// putExtra with a Plan requires Plan to be Serializable or Parcelable; the whole list is
		// passed alongside as a fastjson string.
		i.putExtra("plan", plan);
		i.putExtra("rblList", JSON.toJSONString(rblListData));
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 创建策略
		case R.id.createBtnBox:
			if (!isExpire) {
				Intent i = new Intent(this, CreatePlanActivity.class);
				startActivity(i);
				// Finishing removes this list from the back stack, leaving the create screen on
				// top.
				finish();
			} else {
				showiExpireAlert();
			}
			break;
		// 点击刷新箭头时
		case R.id.refreshBtn:
			if (!isExpire) {
				new GetRblListTask(TPYE_CUSTOM, false).execute();
			} else {
				showiExpireAlert();
			}
			break;
		// 点击加载图片时
		case R.id.ll_reload_btn:
			// Unlike create and refresh, the reload button starts a load without checking
			// isExpire.
			ll_reload_btn.setVisibility(View.GONE);
			new GetRblListTask(TPYE_CUSTOM, false).execute();
			break;
		// 点击返回图片时
		case R.id.ll_goback:
			if (mBroadcastReceiver.isInitialStickyBroadcast()) {
				unregisterReceiver(mBroadcastReceiver);
			}
			finish();
			break;
		// 点击创建我的策略
		case R.id.ll_createMyMotif:
			// performClick goes through onClick for createBtnBox, reusing its expiry check.
			createBtnBox.performClick();
			break;
		}
	}

	@Override
	protected void initViews() {
		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		ll_reload_btn = (LinearLayout) findViewById(R.id.ll_reload_btn);
		createBtnBox = (LinearLayout) findViewById(R.id.createBtnBox);
		createBtnBox.setOnClickListener(this);
		noRblNoticeBox = (LinearLayout) findViewById(R.id.noRblNoticeBox);
		ll_createMyMotif = (LinearLayout) findViewById(R.id.ll_createMyMotif);

		// 用户自选策略
		customRblListView = (XListView) findViewById(R.id.customRblList);
		// The built-in footer is hidden and a plain footer line added instead; onLoadMore does
		// nothing.
		customRblListView.hideFooter();
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.my_motif_listview_footer_line, null);
		customRblListView.addFooterView(linearLayout);
		customRblListView.setXListViewListener(this);
		customRblListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Valid rows are positions 1 to size: with 3 plans, positions 1..3 map to
						// indexes 0..2, while the header at 0 and the footer at 4 are ignored.
						if (position <= rblListData.size() && position >= 1) {
							Plan plan = rblListData.get(position - 1);
							gotoPlanDetailView(plan);
						}
					}
				});
		customRblListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// 头部与底部视图不对应策略
						if (position > rblListData.size() || position < 1) {
							return false;
						}
						final Plan plan = rblListData.get(position - 1);
						String alertStr = getString(
								R.string.confirm_delete_rbl_label,
								plan.getPlnDisplayName());
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(
								PlanListActivity.this);
						alertDialog.setTitle(R.string.delete_rbl_label);
						alertDialog.setMessage(alertStr);
						alertDialog.setPositiveButton(R.string.ok_label,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										// The delete request starts only after the user confirms;
										// plan is final so the listener can read its id.
										new DeletePlanTask(plan.getPlnId())
												.execute();
									}
								});
						alertDialog.setNegativeButton(R.string.cancel_label,
								null);
						alertDialog.show();
						return true;
					}
				});

		// First load happens here, so it runs only after every view field above has been assigned.
		if (!isExpire) {
			new GetRblListTask(TPYE_CUSTOM, false).execute();
		} else {
			showiExpireAlert();
		}
	}

	@Override
	protected void initEvents() {
		ll_reload_btn.setOnClickListener(this);
		ll_goback.setOnClickListener(this);
		ll_createMyMotif.setOnClickListener(this);
	}

	@Override
	public void onRefresh() {
		// isRefresh true skips the loading dialog and keeps the list visible, so the pull-down
		// header shows progress instead; this path does not check isExpire.
		new GetRblListTask(TPYE_CUSTOM, true).execute();
	}

	@Override
	public void onLoadMore() {
	}

	// 删除策略
	public class DeletePlanTask extends AsyncTask<String, String, String> {
		private String plnId;

		public DeletePlanTask(String _plnId) {
			plnId = _plnId;
		}

		@Override
		protected void onPostExecute(String data) {
			// Dismissed only if showing, since the dialog is shared with the other tasks.
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}

			// A null result from jsonUtils leaves the local list, counter and adapter unchanged.
			String jsonData = HttpClientHelper.jsonUtils(PlanListActivity.this,
					data);
			if (jsonData != null) {
				// Removes only the first plan with a matching id and stops.
				for (int i = 0; i < rblListData.size(); i++) {
					if (plnId.equals(rblListData.get(i).getPlnId())) {
						rblListData.remove(i);
						break;
					}
				}
				// Adds one to the cached residual long-plan count for the deleted plan.
				share.setResidualLongPlans(share.getResidualLongPlans() + 1);
				rblListAdapter.notifyDataSetChanged();
				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.delete_plan_suss_label, Toast.LENGTH_LONG);
				toast.show();
				// 删除策略后通知订单列表刷新
				Intent mIntent = new Intent(
						"refreshOrderListReceiverAction");
				sendBroadcast(mIntent);
			}
		}

		@Override
		protected void onPreExecute() {
			mLoadingDialog.setText(getString(R.string.request_server_label));
			mLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			String url = AppConfig.SERVER_HOST
					+ "investment-plan!delete.do";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// plnId is the only parameter sent.
			params.add(new BasicNameValuePair("plnId", plnId));
			String data = null;
			try {
				data = HttpClientHelper.getDataFromServer(
						PlanListActivity.this, url, params);
			} catch (AppException e) {
				// On AppException data stays null, and onPostExecute passes that null to
				// jsonUtils.
				e.printStackTrace();
			}
			return data;
		}
	}

	// 自定义策略列表
	public class GetRblListTask extends AsyncTask<String, String, String> {

		/**
		 * Both defaults are overwritten by the constructor.
		 */
		private String type = "system";
		private boolean isRefresh = false;

		public GetRblListTask(String _type, boolean _isRefresh) {
			this.type = _type;
			this.isRefresh = _isRefresh;
		}

		@Override
		protected void onPostExecute(String data) {
			// 隐藏刷新进度圈
			mLoadingDialog.dismiss();
			customRblListView.setVisibility(View.VISIBLE);
			if (customRblListView != null) {
				customRblListView.stopRefresh();
				customRblListView.stopLoadMore();
				customRblListView.setRefreshTime(getString(R.string.default_updete_time));
			}
			String jsonData = HttpClientHelper.jsonUtils(PlanListActivity.this,
					data);
			if (jsonData != null) {
				try {
					org.json.JSONArray jsonArray = new org.json.JSONArray(jsonData);
					JSONObject item;
					Plan plan;
					// Percent format multiplies by 100: a winRatio of "0.25" becomes "25%".
					NumberFormat nf = NumberFormat.getPercentInstance();
					// Each load starts from a fresh list, so new results replace earlier ones
					// rather than being appended to them.
					rblListData = new ArrayList<Plan>();
					// 解析JSON
					for (int i = 0; i < jsonArray.length(); i++) {
						item = jsonArray.getJSONObject(i);
						plan = new Plan();
						// 策略昨日收益率
						plan.setRor(item.getString("ror"));
						// 策略自运行建立以来日化收益率
						plan.setDailyRor(item.getString("dailyRor"));
						// 策略名称
						plan.setPlnDisplayName(item.getString("plnDisplayName"));
						// 策略所持有证券的代码
						plan.setPosition(item.getString("position"));
						// 当前持仓市值
						plan.setPlnMarketValue(item
								.getString("plnMarketValue"));
						// 最初用买入策略中股票市值的策略初始金额
						plan.setPlnInitValue(item.getString("plnInitValue"));
						// 策略启用时间
						plan.setPlnStartDate(item.getString("plnStartDate"));
						// 策略基准中文名称
						plan.setRblDisplayName(item.getString("rblDisplayName"));
						// 策略ID
						plan.setPlnId(item.getString("plnId"));
						// 策略基准类型代码
						plan.setRblTypeCode(item.getString("rblTypeCode"));
						// 策略启用日期-策略开始日期天数
						plan.setRunningDays(item.getString("runningDays"));
						// 当前投资组合规模
						plan.setPlnEffectivePortfolioSize(item
								.getString("plnEffectivePortfolioSize"));
						// 基准代码
						plan.setRblId(item.getString("rblId"));
						plan.setPlnParent(item.getString("plnParent"));
						// 策略赢次比
						plan.setWinRatio(nf.format(Float.parseFloat(item
								.getString("winRatio"))));
						// 当前策略现金持仓
						plan.setPlnCashBalance(item
								.getString("plnCashBalance"));
						//上个市场日的最新日期
						plan.setLastMarketCloseDate(item.getString("lastMarketCloseDate"));
						rblListData.add(plan);
					}

					// Non-empty results get a new adapter; an empty array hides the list and the
					// create link and shows the notice box.
					if (rblListData != null && rblListData.size() > 0) {
						rblListAdapter = new PlanListAdapter(
								PlanListActivity.this, rblListData);
						customRblListView.setAdapter(rblListAdapter);
						noRblNoticeBox.setVisibility(View.GONE);
						ll_createMyMotif.setVisibility(View.VISIBLE);
					} else {
						customRblListView.setVisibility(View.GONE);
						ll_createMyMotif.setVisibility(View.GONE);
						noRblNoticeBox.setVisibility(View.VISIBLE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse failure the reload button is the user's only way to retry.
					Toast toast = Toast.makeText(getApplicationContext(),
							R.string.json_decode_error, Toast.LENGTH_LONG);
					toast.show();
					// 一定要显示好重新加载按钮
					ll_reload_btn.setVisibility(View.VISIBLE);

				} catch (Exception e) {
					e.printStackTrace();
					Toast toast = Toast.makeText(getApplicationContext(),
							R.string.json_decode_error, Toast.LENGTH_LONG);
					toast.show();
					// 一定要显示好重新加载按钮
					ll_reload_btn.setVisibility(View.VISIBLE);
				}
			} else {
				// A null response hides the list and offers the reload button.
				customRblListView.setVisibility(View.GONE);
				ll_reload_btn.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPreExecute() {
			// Only a normal load shows the dialog and hides the list and notice box; a refresh
			// keeps what is on screen.
			if (!this.isRefresh) {
				mLoadingDialog.show();
				customRblListView.setVisibility(View.GONE);
				noRblNoticeBox.setVisibility(View.GONE);
			}
		}

		@Override
		protected String doInBackground(String... arg0) {
			// The request carries no parameters.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String data = null;
			String url = AppConfig.SERVER_HOST
					+ "investment-plan!getCurrInvestmentPlanList.do";

			try {
				data = HttpClientHelper.getDataFromServer(
						PlanListActivity.this, url, params);
				// Concatenating with "" lets a null response be logged as "null".
				Logger.w("自定义策略列表：", data + "");
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure becomes null, which onPostExecute treats as a failed request.
				data = null;
			}

			return data;
		}
	}

	// 继续长期服务合同
	public class ReorderTask extends AsyncTask<String, String, String> {

		public ReorderTask() {
		}

		@Override
		protected void onPostExecute(String data) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}

			// A null response means the request itself failed, reported with the connection-error
			// toast.
			if (data != null) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					// errorCode 0 means the renewal succeeded; any other code shows the server's
					// errorMessage and leaves isExpire true.
					if (jsonObject.getInt("errorCode") == 0) {
						reorderSuss();
					} else {
						Toast toast = Toast.makeText(getApplicationContext(),
								jsonObject.getString("errorMessage"),
								Toast.LENGTH_LONG);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast toast = Toast.makeText(getApplicationContext(),
							R.string.json_decode_error, Toast.LENGTH_LONG);
					toast.show();
				}
			} else {
				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.connect_server_error, Toast.LENGTH_LONG);
				toast.show();
			}
		}

		@Override
		protected void onPreExecute() {
			mLoadingDialog.setText(getString(R.string.request_server_label));
			mLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String url = AppConfig.SERVER_HOST
					+ "user!buyService.do";
			// serviceContract is non-null here because this task is only started from the dialog,
			// which is shown only when isExpire is true.
			params.add(new BasicNameValuePair("svcCode", serviceContract.get(
					"svcCode").toString()));
			String data = null;
			try {
				data = HttpClientHelper.getDataFromServer(
						PlanListActivity.this, url, params);
				Logger.w("续约数据返回：", data + "  " + serviceContract.get("svcCode"));

			} catch (AppException e) {
				e.printStackTrace();
			}
			return data;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled here; repeated events from a held key go to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (mBroadcastReceiver.isInitialStickyBroadcast()) {
				unregisterReceiver(mBroadcastReceiver);
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"refreshMyCreateMotifReceiverAction")) {
				// Runs in refresh mode, so no loading dialog covers the screen when another screen
				// triggers the reload.
				new GetRblListTask(TPYE_CUSTOM, true).execute();
			}
		}
	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// refreshMyCreateMotifReceiverAction is the only action this receiver listens for.
		myIntentFilter
				.addAction("refreshMyCreateMotifReceiverAction");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
}
