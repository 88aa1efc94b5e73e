/*
 * Lists the memberships that can be exchanged and exchanges the chosen one after a confirmation
 * dialog. getExchangeList fills moneyNums, which the adapter shares, when the screen is created.
 * onItemClick confirms a row, and exchange posts its icon and yundou values. Then it broadcasts
 * "refreshUIForBusiness" on success, or opens LoginActivity on code -999.
 */
package com.velnorel.win9008.activity.myself;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.adapter.ExchangeListAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.ExchangeObj;
import com.velnorel.win9008.entity.SerMoneyNum;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换会员：列出可用云豆兑换的金牌、钻石会员，点选确认后兑换
 */
public class ExchangeMemberActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

	private Context mContext;
	private ListView mListView;
	private ExchangeListAdapter mAdapter;
	/**
	 * Shared by reference with ExchangeListAdapter, so it is refilled in place rather than
	 * replaced.
	 */
	private List<SerMoneyNum> moneyNums = new ArrayList<SerMoneyNum>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_member);
		mContext = this;
		initTitle("兑换会员", View.VISIBLE, -1, -1);
		initViews();
		initEvents();
		getExchangeList();
	}

	@Override
	protected void initViews() {
		mListView = (ListView) findViewById(R.id.exchange_list);
		mAdapter = new ExchangeListAdapter(mContext, moneyNums);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initEvents() {
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 获取可兑换的会员及所需云豆
	 */
	private void getExchangeList() {
		// The list request carries no parameters.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		AsyncTaskMethodUtil.getInstances(mContext).getExchangeList(mContext, requestparms,
				new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object result, String errorMessage) {
						// A non-null result is cast to ExchangeObj and its object list replaces
						// the current rows. Otherwise the error message is shown if there is one,
						// and the old rows stay.
						if (result != null) {
							moneyNums.clear();
							moneyNums.addAll(((ExchangeObj) result).getObject());
							mAdapter.notifyDataSetChanged();
						} else if (!TextUtils.isEmpty(errorMessage)) {
							Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Final so the dialog's button handler exchanges the row that was tapped; Cancel, with a
		// null listener, just closes the dialog.
		final SerMoneyNum moneyNum = moneyNums.get(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("确定兑换" + moneyNum.getMessage() + "吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				exchange(moneyNum);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * 兑换：成功后通知会员和我的页面刷新
	 */
	private void exchange(SerMoneyNum moneyNum) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("icon", moneyNum.getIcon()));
		requestparms.add(new BasicNameValuePair("yundou", moneyNum.getYundou() + ""));
		AsyncTaskMethodUtil.getInstances(mContext).exchange(mContext, requestparms,
				new AsyncTaskMethodUtil.DataCallBackListener() {
					@Override
					public void dataCallBack(Object result) {
						// A null result means the request produced nothing and is reported as a
						// network error.
						if (result == null) {
							Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
							return;
						}
						try {
							JSONObject object = new JSONObject(result.toString());
							int code = object.getInt("errorCode");
							if (code == 0) {
								Toast.makeText(mContext, "兑换成功", Toast.LENGTH_SHORT).show();
								// Success only toasts and broadcasts; this list is not reloaded
								// here.
								sendBroadcast(new Intent("refreshUIForBusiness"));
							} else if (code == -999) {
								Intent intent = new Intent(mContext, LoginActivity.class);
								// With isFinish true, LoginActivity finishes after signing in
								// instead of opening MainActivity, which returns the user to this
								// screen.
								intent.putExtra("isFinish", true);
								startActivity(intent);
							} else {
								Toast.makeText(mContext, object.getString("errorMessage"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
