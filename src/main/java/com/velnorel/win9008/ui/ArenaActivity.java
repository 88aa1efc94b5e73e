/*
 * Shows the current stock-trading arena competition and lets the user join it or view their entry.
 * On create and after every sort change, GetArenaDataTask posts the chosen order to the server.
 * Its onPostExecute runs on the UI thread and parses the JSON reply into the list rows, the period
 * dates, cmpId, isJoined and competition. onClick later reads those same fields. Until the first
 * load finishes, a challenge click sees their initial values: cmpId is empty and isJoined is
 * false.
 */
package com.velnorel.win9008.ui;

import com.velnorel.win9008.activity.information.CustomWebViewActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.adapter.ArenaListAdapter;
import com.velnorel.win9008.adapter.SimpleListDialogAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.Competition;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.view.SimpleListDialog;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模拟炒股擂台赛
 */
public class ArenaActivity extends BaseFragmentActivity implements
		View.OnClickListener, SimpleListDialog.onSimpleListItemClickListener {

	private LinearLayout ly_goback;
	private RelativeLayout rl_challenge;
	private TextView tv_help;
	private TextView tv_sort;
	private TextView tv_bottom_button;
	private TextView tv_one;
	private TextView tv_title;
	private TextView tv_title_date;
	private TextView tv_ror_title;
	private ListView lv_arena_list;
	/**
	 * Shared by the adapter and the item click handler; each load clears and refills it, so a
	 * click position indexes the rows of the latest load.
	 */
	private List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
	private ArenaListAdapter adapter;
	/** 下一交易日 */
	private String nextTradeDate;
	/** 擂台起止日期 */
	private String arena_date;
	/** 擂台ID */
	private String cmpId = "";
	/** 排序类型关键字 */
	private String sortType = "cntScore";
	/** 排序类型所对应的下标 */
	private int rorIndex = 1;
	/** 是否已参加本期擂台 */
	private boolean isJoined = false;
	/**
	 * Filled only when the reply's accCompetition array is non-empty, and read only when isJoined
	 * is true.
	 */
	private Competition competition = new Competition();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arena_result_activity);
		initViews();
		initEvents();
		// Started after initViews, because onPostExecute writes into the views found there.
		new GetArenaDataTask().execute();
	}

	@Override
	protected void initViews() {
		ly_goback = (LinearLayout) findViewById(R.id.ly_goback);
		// 声明view
		rl_challenge = (RelativeLayout) findViewById(R.id.rl_challenge);
		tv_help = (TextView) findViewById(R.id.tv_help);
		tv_sort = (TextView) findViewById(R.id.tv_sort);
		tv_one = (TextView) findViewById(R.id.tv_one);
		tv_ror_title = (TextView) findViewById(R.id.tv_ror_title);
		lv_arena_list = (ListView) findViewById(R.id.lv_arena_list);
		tv_bottom_button = (TextView) findViewById(R.id.tv_bottom_button);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title_date = (TextView) findViewById(R.id.tv_title_date);

	}

	@Override
	protected void initEvents() {
		ly_goback.setOnClickListener(this);
		rl_challenge.setOnClickListener(this);
		tv_help.setOnClickListener(this);
		tv_sort.setOnClickListener(this);

		lv_arena_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ArenaActivity.this,
						MyArenaDetailActivity.class);

				// Reads the plnId and cmpTitle keys that onPostExecute stores in each row map.
				intent.putExtra("planId", listData.get(position).get("plnId"));
				intent.putExtra("isAuto", true);
				intent.putExtra("isMy", false);
				intent.putExtra("name",
						listData.get(position).get("cmpTitle"));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_goback:
			
			finish();
			break;
		// 点击帮助
		case R.id.tv_help:
			Intent intent = new Intent(this, CustomWebViewActivity.class);
			intent.putExtra("title", "擂台规则");// 标题
			intent.putExtra("url", AppConfig.SERVER_HOST + "/competition.html"); // url
			intent.putExtra("gone", "gone");
			startActivity(intent);
			break;
		// 点击挑战
		case R.id.rl_challenge:
			Intent challengeIntent;
			// 判断是否登陆
			if (HttpClientHelper.cookieStore != null) {
				if (isJoined) {
					challengeIntent = new Intent(this,
							MyArenaDetailActivity.class);
					challengeIntent.putExtra("planId", competition.getPlnId());
					// isAuto is true only for the mode text AUTO, in any letter case; any other
					// mode string gives false.
					if (competition.getRblRebalanceMode().equalsIgnoreCase(
							"AUTO")) {
						challengeIntent.putExtra("isAuto", true);
					} else {
						challengeIntent.putExtra("isAuto", false);
					}
					challengeIntent.putExtra("isMy", true);
					challengeIntent.putExtra("name",
							competition.getCmpTitle());
				} else {
					// Passes the period text, next trading day and competition id taken from the
					// last successful load.
					challengeIntent = new Intent(this, JoinArenaActivity.class);
					challengeIntent.putExtra("arena_date", arena_date);
					challengeIntent.putExtra("nextTradeDate", nextTradeDate);
					challengeIntent.putExtra("cmpId", cmpId);
				}
				startActivity(challengeIntent);
			} else {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
				Toast.makeText(ArenaActivity.this, "请先登录！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		// 排序
		case R.id.tv_sort:
			showSortSelector();
			break;
		default:
			break;
		}
	}

	@Override  
	public void onItemClick(int position) {
		// Position 0 sorts by daily change, descending, with a one-day return column; every other
		// position sorts by cntScore with a cumulative return column.
		tv_sort.setText(AppConfig.ARENARORTYPES[position]);
		if (position == 0) {
			sortType = "plnDailyChngPercent desc";
			tv_ror_title.setText("近1天收益");
		} else {
			sortType = "cntScore";
			tv_ror_title.setText("累计收益");
		}
		rorIndex = position;
		// Reloads with the new sortType. isJoined is never reset to false, so once it is set it
		// stays true across reloads.
		new GetArenaDataTask().execute();
	}
	/**
	 * 显示排序方式选择菜单
	 */
	private void showSortSelector() {
		SimpleListDialog mSimpleListDialog = new SimpleListDialog(this);
		mSimpleListDialog.setTitle(getString(R.string.sort_type_label));
		SimpleListDialogAdapter sortDialogAdapter = new SimpleListDialogAdapter(
				this, AppConfig.ARENARORTYPES);
		// Preselects the dialog entry whose text equals the current sort label; if none matches,
		// the adapter keeps its own default selection.
		for (int i = 0; i < AppConfig.ARENARORTYPES.length; i++) {
			//找到要选中的项
			if (AppConfig.ARENARORTYPES[i].equals(tv_sort.getText().toString())) {
				sortDialogAdapter.setSelectedNow(i);
				break;
			}
		}
		mSimpleListDialog.setAdapter(sortDialogAdapter);
		mSimpleListDialog.setOnSimpleListItemClickListener(this);
		mSimpleListDialog.show();
	}
	
	private class GetArenaDataTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected void onPreExecute() {
			mLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String url = AppConfig.SERVER_HOST
					+ "competition!findCurrCompetitionList.do";
			String returnData = null;
			List<NameValuePair> posrparams = new ArrayList<NameValuePair>();
			// orderBy is the only parameter sent.
			posrparams.add(new BasicNameValuePair("orderBy", sortType));
			try {
				returnData = HttpClientHelper.getDataFromServer(
						ArenaActivity.this, url, posrparams);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return returnData;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before parsing, so it closes even when the reply is null or
			// parsing fails.
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			String json = HttpClientHelper.jsonUtils(ArenaActivity.this, result);
			Logger.w("擂台列表 ", json + "");
			// When json is null nothing is updated, and the previous list and fields stay as they
			// were.
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					String startDate = jsonObject.get("cmpStartDate")
							.toString();
					String endDate = jsonObject.get("cmpEndDate").toString();
					nextTradeDate = jsonObject.get("nextTradeDate").toString();
					cmpId = jsonObject.getString("cmpId").toString();
					tv_one.setText("参赛人数："
							+ jsonObject.getString("cmpCount"));
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat sdf2 = new SimpleDateFormat("MM.dd");
					// Date.valueOf parses yyyy-MM-dd text and throws on any other form, which
					// sends the whole update to the catch below; sdf2 shortens the same dates to
					// month.day for the header.
					arena_date = sdf.format(Date.valueOf(startDate)) + "至"
							+ sdf.format(Date.valueOf(endDate)) + "(每月一期)";
					tv_title_date.setText("(" + sdf2.format(Date.valueOf(startDate))
							+ "—" + sdf2.format(Date.valueOf(endDate)) + ")");
					// The challenge stays open while the next trading day is strictly before the
					// cut-off date; on or after it, the label names the month after the period
					// end.
					if (Date.valueOf(nextTradeDate).compareTo(
							Date.valueOf(jsonObject.get("cmpCutOffDate")
									.toString())) < 0) {
						tv_bottom_button.setText("免费挑战");
					} else {
						// 已过截止日期
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(Date.valueOf(endDate));
						// Calendar.MONTH is zero-based. For a period ending in December (11),
						// adding one month gives 0, so the label reads 1月01号起接受挑战.
						calendar.add(Calendar.MONTH, 1);
						// Clickability is only turned off here; the joined branch below turns it
						// back on, so a joined user can still open their entry after the cut-off.
						rl_challenge.setClickable(false);
						tv_bottom_button.setText(calendar.get(Calendar.MONTH) + 1
								+ "月01号起接受挑战");
					}
					// 是否已参加本期擂台
					JSONArray accCompetition = jsonObject
							.getJSONArray("accCompetition");
					// Only the first entry of accCompetition is used.
					if (accCompetition.length() > 0) {
						isJoined = true;
						competition.setPlnId(accCompetition
								.getJSONObject(0).getString("plnId"));
						competition.setCmpTitle(accCompetition
								.getJSONObject(0).getString("cmpTitle"));
						competition.setRblRebalanceMode(accCompetition
								.getJSONObject(0).getString(
										"rblRebalanceMode"));
					}
					if (isJoined) {
						tv_bottom_button.setText("查看我的打擂");
						rl_challenge.setClickable(true);
					}
					JSONArray list = jsonObject.getJSONArray("list");
					if (listData != null) {
						listData.clear();
					}
					for (int i = 0; i < list.length(); i++) {
						JSONObject object1 = list.getJSONObject(i);
						Map<String, String> object = new HashMap<String, String>();
						object.put("name", object1.getString("accDisplayName"));
						// getString returns JSON null as the text "null", so both that and an
						// empty value are stored as "0". A missing key makes getString throw
						// instead, which aborts the rest of the parse.
						if (object1.getString("plnDailyChngPercent") != null
								&& !object1
										.getString("plnDailyChngPercent")
										.equalsIgnoreCase("null")
								&& !"".equals(object1
										.getString("plnDailyChngPercent"))) {
							object.put(
									"plnDailyChngPercent",
									object1.getString("plnDailyChngPercent")
											.toString());
						} else {
							object.put("plnDailyChngPercent", "0");
						}
						if (object1.getString("plnRorSinceCreation") != null
								&& !object1
										.getString("plnRorSinceCreation")
										.equalsIgnoreCase("null")
								&& !"".equals(object1
										.getString("plnRorSinceCreation"))) {
							object.put(
									"plnRorSinceCreation",
									object1.getString("plnRorSinceCreation")
											.toString());
						} else {
							object.put("plnRorSinceCreation", "0");
						}

						object.put("plnId", object1.getString("plnId"));
						object.put("cmpId", object1.getString("cmpId"));
						object.put("cmpTitle", object1.getString("cmpTitle"));
						listData.add(object);
					}
					// A new adapter is built on every load so it picks up the current rorIndex.
					adapter = new ArenaListAdapter(ArenaActivity.this, listData,
							rorIndex);
					lv_arena_list.setAdapter(adapter);
					// The header title is taken from the first row's cmpTitle, and is left
					// unchanged when the list is empty.
					if(listData.size() >0){
						tv_title.setText("主题擂台" + listData.get(0).get("cmpTitle"));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
