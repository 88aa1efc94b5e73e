/*
 * Collects the settings for joining one arena competition, identified by the cmpId and display
 * date passed in the starting Intent, and submits them to the server. The public myWatchListData
 * list is owned here and filled by the embedded ImportSecToArenaFragment, which starts hidden and
 * is shown from the stock-pool label. The manual and auto radio buttons are toggled by hand in
 * onClick, and only auto mode shows that label. Pressing the challenge area runs JoinArenaTask,
 * which posts the id, mode and watch-list JSON and, on a usable reply, opens MyArenaActivity and
 * closes this screen.
 */
package com.velnorel.win9008.ui;

import com.velnorel.win9008.activity.information.CustomWebViewActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class JoinArenaActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	// 控件
	private RelativeLayout rl_challenge;// 加入比赛Button
	private TextView tv_help, tv_stocks, tv_date;
	private RadioButton rbtn_manually, rbtn_auto;
	private LinearLayout ly_goback;

	// fragmentActivity
	private ImportSecToArenaFragment importSecToArenaFragment;

	private String arena_date;
	private SharePreferenceUtil share;

	private String cmpId;

	// 自选股列表
	public List<Security> myWatchListData = new ArrayList<Security>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.join_arena_activity);
		share = new SharePreferenceUtil(this, "win9008LocalCache");

		arena_date = getIntent().getStringExtra("arena_date");
		cmpId = getIntent().getStringExtra("cmpId");

		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		ly_goback = (LinearLayout) findViewById(R.id.ly_goback);
		rl_challenge = (RelativeLayout) findViewById(R.id.rl_challenge);
		tv_help = (TextView) findViewById(R.id.tv_help);
		tv_stocks = (TextView) findViewById(R.id.tv_stocks);
		rbtn_manually = (RadioButton) findViewById(R.id.rbtn_manually);
		// The label includes the next trade date from the preference cache, so share must be
		// created in onCreate before initViews runs.
		rbtn_manually.setText("手动，" + share.getNextTradeDate() + "起盘中输入买卖股票");
		rbtn_auto = (RadioButton) findViewById(R.id.rbtn_auto);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_date.setText(arena_date);

		importSecToArenaFragment = (ImportSecToArenaFragment) getSupportFragmentManager()
				.findFragmentById(R.id.importSecToArenaFragment);
		// The fragment comes from the layout, so it already exists here; it starts hidden and is
		// shown only through the stock-pool label.
		getSupportFragmentManager().beginTransaction()
				.hide(importSecToArenaFragment).commit();
	}

	@Override
	protected void initEvents() {
		ly_goback.setOnClickListener(this);
		rl_challenge.setOnClickListener(this);
		tv_help.setOnClickListener(this);
		tv_stocks.setOnClickListener(this);
		rbtn_manually.setOnClickListener(this);
		rbtn_auto.setOnClickListener(this);
	}
	
	/**
	 * Called whenever the pool fragment is hidden, by the fragment or by back handling, so the
	 * label shows the current list size; three entries give 我的股票池( 3 ).
	 */
	public void showStockNumber() {
		tv_stocks.setText("我的股票池( " + myWatchListData.size()
				+ " )");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ly_goback:
			finish();
			break;
		case R.id.tv_help:
			Intent intent = new Intent(JoinArenaActivity.this, CustomWebViewActivity.class);
			intent.putExtra("title", "擂台规则");
			intent.putExtra("url", AppConfig.SERVER_HOST+"/competition.html");
			startActivity(intent);
			break;
		case R.id.rl_challenge:
			new JoinArenaTask().execute();
			break;
		case R.id.rbtn_auto:
			// Each radio branch checks one button and clears the other itself; the stock-pool
			// label is visible only in auto mode.
			rbtn_manually.setChecked(false);
			rbtn_auto.setChecked(true);
			tv_stocks.setVisibility(TextView.VISIBLE);
			break;
		case R.id.tv_stocks:
			getSupportFragmentManager()
			.beginTransaction()
			.setCustomAnimations(R.anim.slide_in_left,
					R.anim.slide_out_right)
			 .show(importSecToArenaFragment)
			 .commit();
			break;
		case R.id.rbtn_manually:
			rbtn_manually.setChecked(true);
			rbtn_auto.setChecked(false);
			tv_stocks.setVisibility(TextView.INVISIBLE);
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press hides the pool fragment if it is shown and consumes the key;
		// otherwise the activity finishes. Repeated back events and other keys go to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (importSecToArenaFragment.isVisible()) {
				showStockNumber();
				getSupportFragmentManager().beginTransaction()
						.hide(importSecToArenaFragment).commit();
				return true;
			} else {
				this.finish();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class JoinArenaTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String data = null;
			final String url = AppConfig.SERVER_HOST + "competition!save.do";

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("cmpId", cmpId));
			// The mode follows the radio choice: "MANUAL" when manual is chosen, else "AUTO".
			params.add(new BasicNameValuePair("rblRebalanceMode", rbtn_manually.isChecked() ? "MANUAL" : "AUTO"));

			// With no entries the asset list is sent as an empty JSON array. Each entry carries
			// its symbol, and in auto mode quantity and qtyChange are added as the string 0, so
			// one symbol in manual mode becomes a one-object array holding only symbol. Key order
			// inside each object follows HashMap and is not fixed.
			String assetJson = "[]";
			if (myWatchListData != null && myWatchListData.size() > 0) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < myWatchListData.size(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("symbol", myWatchListData.get(i).getSymbol());
					if (rbtn_auto.isChecked()) {
						map.put("quantity", "0");
						map.put("qtyChange", "0");
					}
					list.add(map);
				}
				assetJson = JSONArray.toJSONString(list);
			}
			params.add(new BasicNameValuePair("assetJson", assetJson));

			try {
				// 异步请求数据
				data = HttpClientHelper.getDataFromServer(
						JoinArenaActivity.this, url, params);
				if (data != null) {
					return data;
				} else {
					return null;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String data) {
			// The loading dialog shown in onPreExecute is closed whether or not the request
			// succeeded.
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}

			String jsonData = HttpClientHelper.jsonUtils(
					JoinArenaActivity.this, data);

			Logger.w("加入擂台结果 ", "" + jsonData);

			// Success depends only on jsonUtils returning non-null; otherwise the screen stays
			// open and nothing else happens.
			if (null != jsonData) {
				Toast.makeText(JoinArenaActivity.this, "参加成功！",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(JoinArenaActivity.this,
						MyArenaActivity.class);
				startActivity(intent);
				finish();
			}
		}

		@Override
		protected void onPreExecute() {
			mLoadingDialog.show();
		}

	};


}
