/*
 * Shows the user's current arena competitions in a three-slot header and past ones in a list, all
 * loaded by one GetMyArenaDataTask request. onCreate binds views and listeners, then starts the
 * task. Its onPostExecute parses competitionList into currCompetition, recording the index, plan
 * id, title and auto mode of the entry flagged current. It parses hisCompetitionList into
 * historyList, toggles the content, empty, reload and not-joined panels, then calls initHeader.
 * Tapping the header opens MyArenaDetailActivity for the current plan, a list row opens it for
 * that history entry, and other controls lead to ArenaActivity or a rules web page.
 */
package com.velnorel.win9008.ui;

import com.velnorel.win9008.activity.information.CustomWebViewActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.MyArenaListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.Competition;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.StringUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyArenaActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private LinearLayout ly_goback;   //返回键
	private LinearLayout ll_myArena;  //我的擂台
	private ListView lv_list;
	private LinearLayout ll_container;
	private LinearLayout ll_empty;    //listview 背景  用户无排名显示
	private LinearLayout ll_reload_btn;
	private LinearLayout ll_joinArena;  //加入擂台
	private LinearLayout ll_my_ranking;
	private LinearLayout ll_on_join;     //未加入擂台显示
	private TextView tv_list_empty;  //历史擂台 无数据显示
	private TextView tv_help;
	private TextView tv_username;
	private TextView tv_one;
	private TextView tv_two;
	private TextView tv_three;
	private TextView tv_four;
	private TextView tv_five;
	private TextView tv_six;
	private TextView tv_ror;
	private TextView tv_arenaName;
	private TextView tv_sum_Value;
	private TextView tv_positionValue;
	private TextView tv_usable_Value;
	private TextView tv_on_join;  //未开始擂台显示
	private ImageView iv_rorBg;
	private SharePreferenceUtil share;

	private MyArenaListAdapter adapter;

	/**
	 * Index in currCompetition of the entry whose current field equals 1; stays 0 if none is
	 * flagged. initHeader uses it to pick which slot shows the user's own rank and which entry
	 * fills the summary fields.
	 */
	private int currentOfindex = 0;
	private List<Competition> currCompetition = new ArrayList<Competition>();
	private List<Competition> historyList = new ArrayList<Competition>();

	/**
	 * planId and name come from the current competition and are what the my-arena panel opens;
	 * before a successful load they are null.
	 */
	private String planId;
	private String name;
	/**
	 * Set to true when the current entry's rblRebalanceMode equals AUTO, ignoring case; passed as
	 * isAuto when the current plan is opened.
	 */
	private boolean isAutOmode = false;  //是否为自动调仓

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_arena_activity);
		// Must exist before initViews, which reads the display name from it.
		share = new SharePreferenceUtil(MyArenaActivity.this, "win9008LocalCache");
		initViews();
		initEvents();
		new GetMyArenaDataTask().execute();
	}

	@Override
	protected void initViews() {
		ly_goback = (LinearLayout) findViewById(R.id.ly_goback);
		ll_myArena = (LinearLayout) findViewById(R.id.ll_myArena);
		lv_list = (ListView) findViewById(R.id.lv_list);
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		ll_reload_btn = (LinearLayout) findViewById(R.id.ll_reload_btn);
		ll_joinArena = (LinearLayout) findViewById(R.id.ll_joinArena);
		ll_my_ranking = (LinearLayout) findViewById(R.id.ll_my_ranking);
		ll_on_join = (LinearLayout) findViewById(R.id.ll_on_join);
		tv_list_empty = (TextView) findViewById(R.id.tv_list_empty);
		tv_help = (TextView) findViewById(R.id.tv_help);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_username.setText(share.getAccDisplayName());
		tv_one = (TextView) findViewById(R.id.tv_one);
		tv_two = (TextView) findViewById(R.id.tv_two);
		tv_three = (TextView) findViewById(R.id.tv_three);
		tv_four = (TextView) findViewById(R.id.tv_four);
		tv_five = (TextView) findViewById(R.id.tv_five);
		tv_six = (TextView) findViewById(R.id.tv_six);
		iv_rorBg = (ImageView) findViewById(R.id.iv_rorBg);
		tv_ror = (TextView) findViewById(R.id.tv_ror);
		tv_arenaName = (TextView) findViewById(R.id.tv_arenaName);
		tv_sum_Value = (TextView) findViewById(R.id.tv_sum_Value);
		tv_positionValue = (TextView) findViewById(R.id.tv_positionValue);
		tv_usable_Value = (TextView) findViewById(R.id.tv_usable_Value);
		tv_on_join = (TextView) findViewById(R.id.tv_on_join);
	}

	@Override
	protected void initEvents() {
		ly_goback.setOnClickListener(this);
		ll_reload_btn.setOnClickListener(this);
		ll_joinArena.setOnClickListener(this);
		ll_myArena.setOnClickListener(this);
		ll_my_ranking.setOnClickListener(this);
		tv_help.setOnClickListener(this);
		tv_on_join.setOnClickListener(this);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes historyList directly, matching the adapter built from that same
				// list; history rows open with isAuto and isMyHistory both true.
				gotoDetailView(historyList.get(position).getPlnId(), historyList.get(position).getCmpTitle(), true, true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_goback:
			finish();
			break;
		case R.id.ll_reload_btn:
			// Hidden while the request runs; onPostExecute shows it again if the reply yields no
			// JSON.
			ll_reload_btn.setVisibility(View.GONE);
			new GetMyArenaDataTask().execute();
			break;

		case R.id.tv_help:
			Intent intent_help = new Intent(MyArenaActivity.this, CustomWebViewActivity.class);
			intent_help.putExtra("title", "擂台规则");
			intent_help.putExtra("gone", "gone");
			intent_help.putExtra("url", AppConfig.SERVER_HOST + "/competition.html");
			startActivity(intent_help);
			break;

		case R.id.ll_my_ranking:
			Intent intent = new Intent(MyArenaActivity.this, ArenaActivity.class);
			startActivity(intent);
			break;

		case R.id.tv_on_join:
			// Delegates to the join handler, so this opens ArenaActivity and closes this screen.
			ll_joinArena.performClick();
			break;

		case R.id.ll_joinArena:
			Intent intent1 = new Intent(MyArenaActivity.this, ArenaActivity.class);
			startActivity(intent1);
			// Unlike the ranking link, joining finishes this screen, so pressing back in
			// ArenaActivity does not come here.
			finish();
			break;

		case R.id.ll_myArena:
			gotoDetailView(planId, name, isAutOmode, false);
			break;
		}
	}

	private void gotoDetailView(String planId, String name, boolean isAuto, boolean isMyHistory) {
		Intent i = new Intent(this, MyArenaDetailActivity.class);
		i.putExtra("planId", planId);
		i.putExtra("isAuto", isAuto);
		i.putExtra("isMyHistory", isMyHistory);
		i.putExtra("name", name);
		startActivity(i);
	}
	
	/**
	 * Fills the header from currCompetition, reading indices 0, 1 and 2, so it needs at least
	 * three entries. Each entry owns a pair of text views in order: one/two, three/four, five/six.
	 * The current entry's pair shows the my-rank label and its plain rank; each other pair shows
	 * its arena rank and cumulative return. A cntScore equal to 100000000 is shown as the no-rank
	 * text instead of a number.
	 */
	private void initHeader(){
		// Percent format with two fraction digits, so a return string of 0.1234 is shown as
		// 12.34%.
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2); 
		NumberFormat.getPercentInstance(); 
		// Two-decimal grouped format for money divided by 10000: a plnMarketValue of 1234567 gives
		// 123.4567, shown as 123.46.
		DecimalFormat decFormat = new DecimalFormat("#,##0.00");
		// Index 0 makes the first pair the user's; index 1 the second; any other value takes the
		// last branch, which treats the third pair as the user's.
		if (currentOfindex == 0) {
			tv_one.setText("我的排名");
			
			if (Float.parseFloat(currCompetition.get(0).getCntScore()) == 100000000) {
				tv_two.setText("暂无排名");
			} else {
				tv_two.setText("第 "+ currCompetition.get(0).getCntScore()+" 名");
			}
			
			if (Float.parseFloat(currCompetition.get(1).getCntScore()) == 100000000) {
				tv_three.setText("暂无排名");
			} else {
				tv_three.setText("擂台第 "+ currCompetition.get(1).getCntScore()+" 名");
			}
			
			
			tv_four.setText("累计收益"+nf.format(StringUtils.getStringToFloat(currCompetition.get(1).getPlnRorSinceCreation())));
			
			if (Float.parseFloat(currCompetition.get(2).getCntScore()) == 100000000) {
				tv_five.setText("暂无排名");
			} else {
				tv_five.setText("擂台第 "+ currCompetition.get(2).getCntScore()+" 名");
			}
			tv_six.setText("累计收益"+nf.format(StringUtils.getStringToFloat(currCompetition.get(2).getPlnRorSinceCreation())));
		}
		
		else if (currentOfindex == 1) {
			
			if (Float.parseFloat(currCompetition.get(0).getCntScore()) == 100000000) {
				tv_one.setText("暂无排名");
			} else {
				tv_one.setText("擂台第 "+ currCompetition.get(0).getCntScore()+" 名");
			}
			
			
			tv_two.setText("累计收益"+nf.format(StringUtils.getStringToFloat(currCompetition.get(0).getPlnRorSinceCreation())));
			tv_three.setText("我的排名");
			
			if (Float.parseFloat(currCompetition.get(1).getCntScore()) == 100000000) {
				tv_four.setText("暂无排名");
			} else {
				tv_four.setText("第 "+ currCompetition.get(1).getCntScore()+" 名");
			}
			
			if (Float.parseFloat(currCompetition.get(2).getCntScore()) == 100000000) {
				tv_five.setText("暂无排名");
			} else {
				tv_five.setText("擂台第 "+ currCompetition.get(2).getCntScore()+" 名");
			}
			tv_six.setText("累计收益"+nf.format(StringUtils.getStringToFloat(currCompetition.get(2).getPlnRorSinceCreation())));
		}
		
		else {
			
			if (Float.parseFloat(currCompetition.get(0).getCntScore()) == 100000000) {
				tv_one.setText("暂无排名");
			} else {
				tv_one.setText("擂台第 "+ currCompetition.get(0).getCntScore()+" 名");
			}
			
			tv_two.setText("累计收益"+nf.format(StringUtils.getStringToFloat(currCompetition.get(0).getPlnRorSinceCreation())));
			
			if (Float.parseFloat(currCompetition.get(1).getCntScore()) == 100000000) {
				tv_three.setText("暂无排名");
			} else {
				tv_three.setText("擂台第 "+ currCompetition.get(1).getCntScore()+" 名");
			}
			
			tv_four.setText("累计收益"+nf.format(StringUtils.getStringToFloat(currCompetition.get(1).getPlnRorSinceCreation())));
			tv_five.setText("我的排名");
			
			if (Float.parseFloat(currCompetition.get(2).getCntScore()) == 100000000) {
				tv_six.setText("暂无排名");
			} else {
				tv_six.setText("第 "+ currCompetition.get(2).getCntScore()+" 名");
			}
		}
		// A return of zero or above picks rbl_ror_red_bg, a negative one rbl_ror_greed_bg.
		if(StringUtils.getStringToFloat(currCompetition.get(currentOfindex).getPlnRorSinceCreation())>=0){
			iv_rorBg.setImageResource(R.drawable.rbl_ror_red_bg);
		}
		else {
			iv_rorBg.setImageResource(R.drawable.rbl_ror_greed_bg);
		}
		// The summary fields below all describe the current competition, not the slot order.
		tv_ror.setText(nf.format(StringUtils.getStringToFloat(currCompetition.get(currentOfindex).getPlnRorSinceCreation())));
		tv_arenaName.setText(currCompetition.get(currentOfindex).getCmpTitle());
		tv_sum_Value.setText(decFormat.format(StringUtils.getStringToFloat(currCompetition.get(currentOfindex).getPlnMarketValue())/10000));
		tv_positionValue.setText(nf.format(StringUtils.getStringToFloat(currCompetition.get(currentOfindex).getPosition())));
		tv_usable_Value.setText(decFormat.format(StringUtils.getStringToFloat(currCompetition.get(currentOfindex).getPlnCashBalance())/10000));
	}
	
	
	/**
	 * @description 获取我的擂台列表
	 */
	private class GetMyArenaDataTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// Dismissed in onPostExecute only if it is still showing.
			mLoadingDialog.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			String strResult = null;
			String url = AppConfig.SERVER_HOST
					+ "competition!findAccountCompetitionList.do";
			// No parameters are added, so the request sends no fields of its own.
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			
			try {			
				strResult = HttpClientHelper.getDataFromServer(MyArenaActivity.this, url, nvps);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return strResult;
		}

		@Override
		protected void onPostExecute(String result) {
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			String json = HttpClientHelper.jsonUtils(MyArenaActivity.this, result);
			
			Logger.w("我的擂台列表 ",""+json);
			// Without JSON, both content panels are hidden and only the reload button remains.
			if (json == null) {  		
				ll_container.setVisibility(View.GONE);
				ll_empty.setVisibility(View.GONE);
				ll_reload_btn.setVisibility(View.VISIBLE);
			} else {
				try {
					NumberFormat.getPercentInstance();
					JSONObject object = new JSONObject(json);
					// The field is re-parsed as an array; a missing key throws into the catch
					// below, which skips the history list and initHeader.
					JSONArray arrayHeader = new JSONArray(object.get("competitionList").toString());
					
					if (arrayHeader.length() > 0) {
						ll_container.setVisibility(View.VISIBLE);
						ll_empty.setVisibility(View.GONE);
						ll_reload_btn.setVisibility(View.GONE);
						
	
						for (int j = 0; j < arrayHeader.length(); j++) {
							JSONObject jsonobject1 = arrayHeader.getJSONObject(j);
								
							Competition competition = new Competition();
							
							competition.setCntScore(jsonobject1.getString("cntScore"));
							competition.setCmpNo(jsonobject1.getString("cmpNo"));
							competition.setPlnRorSinceCreation(jsonobject1.getString("plnRorSinceCreation"));

							// current is compared as a number, so "1" and "1.0" both flag the
							// entry; if several are flagged, the last one sets the index, plan id
							// and title.
							if (Float.parseFloat(jsonobject1.getString("current")) == 1) {
								currentOfindex = j; 
								competition.setCurrent(true);
								
								if (jsonobject1.getString("rblRebalanceMode").equalsIgnoreCase("AUTO")) {
									isAutOmode = true;
								}
								
								planId = jsonobject1.getString("plnId").toString();
								competition.setRblRebalanceMode(jsonobject1.getString("rblRebalanceMode"));
								name = jsonobject1.getString("cmpTitle");
								
								
							}
							
							competition.setPlnCashBalance(jsonobject1.getString("plnCashBalance"));
							competition.setPlnMarketValue(jsonobject1.getString("plnMarketValue"));
							competition.setPosition(jsonobject1.getString("position"));
							competition.setPlnId(jsonobject1.getString("plnId"));
							competition.setCmpTitle(jsonobject1.getString("cmpTitle"));
	
							// Kept in server order, which is the slot order initHeader reads.
							currCompetition.add(competition);
						}
					} else {
						// No current competitions: the ranking and my-arena panels are hidden and
						// the not-joined prompt shown; parsing still goes on to the history list.
						ll_my_ranking.setVisibility(View.GONE);
						ll_myArena.setVisibility(View.GONE);
						ll_on_join.setVisibility(View.VISIBLE);
					}
					
					// History entries record fewer fields than current ones: no cmpNo, current
					// flag or rebalance mode.
					JSONArray array = new JSONArray(object.get("hisCompetitionList").toString());
	
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonobject = array.getJSONObject(i);  
						
						Competition competition = new Competition();
						competition.setCntScore(jsonobject.getString("cntScore"));
						competition.setPlnCashBalance(jsonobject.getString("plnCashBalance"));
						competition.setPlnMarketValue(jsonobject.getString("plnMarketValue"));
						competition.setPosition(jsonobject.getString("position"));
	
						competition.setCmpTitle(jsonobject.getString("cmpTitle"));
						competition.setPlnRorSinceCreation(jsonobject.getString("plnRorSinceCreation"));
						competition.setPlnId(jsonobject.getString("plnId"));
	
						historyList.add(competition);
					}
	
					// The adapter is created only when there are rows; otherwise the list is
					// hidden and the no-history text shown.
					if (historyList.size() > 0) {
						adapter = new MyArenaListAdapter(MyArenaActivity.this, historyList);
						lv_list.setAdapter(adapter);
						lv_list.setVisibility(View.VISIBLE);
						tv_list_empty.setVisibility(View.GONE);
					}
					else {
						lv_list.setVisibility(View.GONE);
						tv_list_empty.setVisibility(View.VISIBLE);
					}
					
					// Only when both lists are empty does the whole-screen empty panel replace the
					// container.
					if (currCompetition.size() == 0 && historyList.size() == 0 ) {
						ll_container.setVisibility(View.GONE);
						ll_empty.setVisibility(View.VISIBLE);
						ll_reload_btn.setVisibility(View.GONE);
					}
					
					// Runs after both lists are filled, so it sees the final currentOfindex; any
					// exception it throws is caught below and only printed.
					initHeader();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
