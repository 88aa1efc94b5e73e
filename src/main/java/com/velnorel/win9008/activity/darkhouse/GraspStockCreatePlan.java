/*
 * Creates a portfolio from the round given by the "winnerid" extra. onClick parses and
 * range-checks the typed amount, then createPlan sends it with winnerId through
 * AsyncTaskMethodUtil. On success, creatHand shows the server's pending-order message before
 * opening PortfoDetailsActivity. The create button is disabled and the loading bar shown for the
 * length of each request.
 */
package com.velnorel.win9008.activity.darkhouse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黑马组合：用一期黑马股票（extra "winnerid"）创建组合。
 * 资金限制与懒人炒股相同，成功后进入组合详情。
 */
public class GraspStockCreatePlan extends BaseFragmentActivity implements View.OnClickListener {

	private Context mContext;
	private EditText etMoney;
	private Button btnCreate;
	private SharePreferenceUtil share;
	private String winnerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grasp_stock_create_plan);
		mContext = this;
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		// Read once here and sent with every create request; it stays null when the extra is
		// missing.
		winnerId = getIntent().getStringExtra("winnerid");
		initTitle("黑马组合", View.VISIBLE, -1, -1);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		etMoney = (EditText) findViewById(R.id.et_plan_money);
		btnCreate = (Button) findViewById(R.id.btn_create);
	}

	@Override
	protected void initEvents() {
		btnCreate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_create:
			float money;
			try {
				// Empty or non-numeric text, such as "" or "abc", throws NumberFormatException and
				// only shows a retry toast.
				money = Float.valueOf(etMoney.getText().toString().trim());
			} catch (NumberFormatException e) {
				Toast.makeText(this, "请重新输入", Toast.LENGTH_SHORT).show();
				return;
			}
			// Both bounds come from the shared preferences and are inclusive, so an amount equal
			// to the minimum or the maximum passes on to createPlan.
			if (money < share.getMinInitCashBalance()) {
				Toast.makeText(this, "最小要输入" + share.getMinInitCashBalance(), Toast.LENGTH_SHORT).show();
			} else if (money > share.getMaxInitCashBalance()) {
				Toast.makeText(this, "不能超过" + share.getMaxInitCashBalance(), Toast.LENGTH_SHORT).show();
			} else {
				createPlan(money);
			}
			break;
		}
	}

	/**
	 * 创建黑马组合：api/plan/createWinnerPlan（winnerId, plnCashBalance）。
	 * 回复的object含plnId和pendingOrderMsg；-999由AsyncTaskMethodUtil转到登录。
	 */
	private void createPlan(float plnCashBalance) {
		// Disabled until the callback runs, so repeated taps cannot send a second create request.
		btnCreate.setEnabled(false);
		loadProgressBar.setVisibility(View.VISIBLE);
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("winnerId", winnerId));
		// The float is sent in its string form, so an input of 5000 goes out as "5000.0".
		requestparms.add(new BasicNameValuePair("plnCashBalance", plnCashBalance + ""));
		AsyncTaskMethodUtil.getInstances(mContext).WinnerCreatePlan(mContext, requestparms,
				new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object result, String errorMessage) {
						// The button is re-enabled and the loading bar hidden on every outcome,
						// including a null result or an unparsable reply.
						btnCreate.setEnabled(true);
						loadProgressBar.setVisibility(View.GONE);
						if (result == null) {
							Toast.makeText(mContext, R.string.creat_fail_toast_text, Toast.LENGTH_SHORT).show();
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject((String) result);
							int errorCode = jsonObject.getInt("errorCode");
							if (errorCode == 0) {
								// The "object" field is parsed again as JSON, and the plan id and
								// the dialog message are read from it.
								JSONObject json = new JSONObject(jsonObject.getString("object"));
								Toast.makeText(mContext, R.string.creat_suc_toast_text, Toast.LENGTH_SHORT).show();
								creatHand(json.getString("pendingOrderMsg"), json.getInt("plnId"));
							} else if (errorCode != -999 && !TextUtils.isEmpty(errorMessage)) {
								Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(mContext, R.string.creat_fail_toast_text, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Called only after a successful create. The dialog cannot be cancelled, so its neutral button
	 * is the one way on to the details page.
	 */
	private void creatHand(String msg, final int plnId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("创建成功");
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				Intent intent = new Intent();
				// plnId is passed as a string, together with the "toCreatPln" marker, as extras
				// for PortfoDetailsActivity.
				intent.putExtra("plnId", plnId + "");
				intent.putExtra("urlCom", "toCreatPln");
				intent.setClass(mContext, PortfoDetailsActivity.class);
				startActivity(intent);
				// Finishing here keeps Back on the details page from reopening this form.
				finish();
			}
		});
		builder.create().show();
	}
}
