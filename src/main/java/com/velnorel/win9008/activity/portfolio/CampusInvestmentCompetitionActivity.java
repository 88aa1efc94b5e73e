/*
 * Shows a paged, sortable ranking of campus investment competition contestants, with the
 * competition title, date range, contestant count and the user's own rank above it. onCreate
 * builds the views through initViews, which starts the first load when a cookie store exists and
 * otherwise opens the login screen, then wires clicks through initEvents and sets up pull-down and
 * pull-up refresh. Every load goes through getContestant, whose callback fills the header,
 * switches between the join and my-competition buttons, replaces or extends the shared contestant
 * list, and takes the next page and hasNext from the server. Clicking the profit header flips the
 * sort order and reloads from page one; the join button checks the cutoff date before opening the
 * signup flow.
 */
package com.velnorel.win9008.activity.portfolio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.adapter.ContestantListAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.CompetitionEntity;
import com.velnorel.win9008.entity.ContestantList;
import com.velnorel.win9008.entity.ContestantResult;
import com.velnorel.win9008.entity.Contestants;
import com.velnorel.win9008.entity.ContestantsObject;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/***
 * 校园投资大赛首页
 *
 */
public class CampusInvestmentCompetitionActivity extends BaseFragmentActivity implements View.OnClickListener{

	private ImageView win_left_icon;

	private ImageView win_right_icon;

	private Context mContext;

	private RelativeLayout contestantProfit;
	private TextView winTitle;
	private TextView winTitleDate;
	private TextView contestantTotal;
	private TextView myPosition;

	private TextView tvNoData;
	private PullToRefreshListView mListview;
	private ContestantListAdapter contestantAdapter;

	/**
	 * Row list shared with ContestantListAdapter, which gets it at construction and again through
	 * setData; item clicks and the sort toggle read it, page 1 responses replace its contents and
	 * later pages append to it.
	 */
	public List<ContestantResult> contestant;

	private TextView btnParticipateCompetition;
	private TextView btnMyCompetition;

	//参赛选手数相关对象
	private CompetitionEntity competition;

	//我的参赛后的相关实体
	private ContestantsObject mObject;

	/**
	 * Set only when a response carries a contestant list; its plnId is what the my-competition
	 * button opens.
	 */
	private ContestantsObject mContestantsObject;

	/**
	 * Sent as orderBy on every request; starts at DESC and is switched by the profit header.
	 */
	private String cntProOrderStatus = DESC;
	public static final String ASC = "ASC";
	public static final String DESC = "DESC";

	private Contestants contestants;

	/**
	 * Click counter for the profit header: each click adds one, reaching 2 selects ASC and
	 * reaching 3 selects DESC and sets it back to 1, so clicks alternate ASC, DESC, ASC.
	 */
	private int gainId =1;

	private ImageView gainImage;
	/**
	 * Page sent with the next request; reset to 1 for pull-down and re-sorting, otherwise replaced
	 * by the server's nextPage after each list response.
	 */
	private int curPage = 1;
	private boolean isLoading = true;
	/**
	 * Copied from the server's hasNext; while false, pull-up sends no request.
	 */
	private boolean hasNext =true;
	private int totalPage;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campus_investment_competition);

		mContext = this;
		contestant = new ArrayList<ContestantResult>();
		// 初始化视图
		initViews();
		// 初始化事件
		initEvents();

		mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down drops the loaded rows and restarts paging at page 1, so the callback
				// rebuilds the list from scratch.
				if(contestant !=null ){
					contestant.clear();
				}
					// 刷新
				curPage = 1;
				getContestant();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(hasNext){
					//上拉刷新
					getContestant();
				}else {
					// No request is sent here, so the spinning refresh indicator is stopped by
					// this delayed task, which runs 500 ms later and tells the user there is no
					// more data.
					mListview.postDelayed(new Runnable() {
						@Override
						public void run() {                                    //完成刷新下载
							mListview.onRefreshComplete();
							Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
						}
					}, 500);
				}

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initViews() {
		win_left_icon = (ImageView) findViewById(R.id.win_left_icon);
		win_left_icon.setImageResource(R.drawable.icon_back_selector);
		win_right_icon = (ImageView) findViewById(R.id.win_right_icon);
		winTitle = (TextView) findViewById(R.id.win_title);
		winTitleDate = (TextView) findViewById(R.id.win_title_date);

		tvNoData = (TextView)findViewById(R.id.tv_nodata);


		contestantProfit = (RelativeLayout)findViewById(R.id.contestant_profit);
		gainImage = (ImageView)findViewById(R.id.gain_up_image );

		contestantTotal = (TextView) findViewById(R.id.contestant_total);
		myPosition = (TextView) findViewById(R.id.my_position);

		btnParticipateCompetition = (TextView) findViewById(R.id.btn_participate_competition);
		btnMyCompetition = (TextView) findViewById(R.id.btn_my_competition);
		mListview = (PullToRefreshListView) findViewById(R.id.competition_listview);
		// The adapter wraps the same list instance the callback fills, so the rows loaded later
		// reach it through that shared list and setData.
		contestantAdapter = new ContestantListAdapter(mContext , contestant);

		// A non-null cookie store is taken to mean the user is logged in; otherwise the login
		// screen opens with isFinish false and no load starts from here.
		if (HttpClientHelper.cookieStore != null) {
			getContestant();
		}else {
			Intent intent = new Intent();
			intent.setClass(mContext, LoginActivity.class);
			intent.putExtra("isFinish", false);
			mContext.startActivity(intent);
		}
		mListview.setAdapter(contestantAdapter);

	}

	/***
	 * 获得校园投资大赛选手列表
	 */
	public void getContestant() {
		// Cleared while a request is in flight and set back to true at the end of the callback.
		isLoading = false;
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// The request carries only the sort order and page, e.g. the first load sends orderBy=DESC
		// and pageNo=1.
		requestparms.add(new BasicNameValuePair("orderBy", cntProOrderStatus));
		requestparms.add(new BasicNameValuePair("pageNo",curPage +""));
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object object, String errorMsg) {
				// The refresh indicator is stopped first, whether the request succeeded or failed.
				mListview.onRefreshComplete();
				if (object != null) {
					contestants = (Contestants) object;
					// 访问数据成功
					if (contestants != null && contestants.getObject() != null && contestants.getObject().getCompetition()!=null) {

						mObject = contestants.getObject();
						competition = contestants.getObject().getCompetition();
						// The real title and date range appear only when title, start and end are
						// all non-empty; otherwise fixed default text is shown.
						if(!TextUtils.isEmpty(competition.getCmpTitle()) && !TextUtils.isEmpty(competition.getCmpStartDate()) && !TextUtils.isEmpty(competition.getCmpEndDate())){
							winTitle.setText(competition.getCmpTitle());
							winTitleDate.setText(competition.getCmpStartDate() +"至"+ competition.getCmpEndDate());
						}else{
							winTitle.setText("第一届校园投资大赛");
							winTitleDate.setText("7月1日至7月31日");
						}

						// 参赛选手数
						if(!TextUtils.isEmpty(competition.getMemberCnt()+"")){
							contestantTotal.setText(competition.getMemberCnt() + "");
						}else{
							contestantTotal.setText("0");
						}

					} else {
						// 访问数据失败
						Toast.makeText(mContext, "没参赛", Toast.LENGTH_SHORT).show();
					}

					// hasJoin decides the footer: 0 shows "---" as rank and the join button, 1
					// shows the rank and the my-competition button, and any other value only shows
					// a toast and leaves the buttons as they were.
					if (contestants != null && contestants.getObject() != null && contestants.getObject().getHasJoin() != null) {
						// 我的排名
						Integer pos = contestants.getObject().getMyPos();

						// hasJoin:0等于未参加校园比赛；1等于已经参加比赛；
						Integer hasJoin = contestants.getObject().getHasJoin();
						if (hasJoin == 0) {
							myPosition.setText("---");
							btnParticipateCompetition.setVisibility(View.VISIBLE);
							btnMyCompetition.setVisibility(View.GONE);
						} else if (1 == hasJoin) {
							myPosition.setText(String.valueOf(pos));
							btnParticipateCompetition.setVisibility(View.GONE);
							btnMyCompetition.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(mContext, "无此类参赛类型", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, "没参赛", Toast.LENGTH_SHORT).show();
					}
					if (contestants != null && contestants.getObject() != null && contestants.getObject().getContestantList()!=null) {
						mContestantsObject = contestants.getObject();
						//选手列表实体
						ContestantList cntObject = contestants.getObject().getContestantList();
						if(cntObject != null){
							cntObject.getNextPage();
						}

						//超过一页的情况
						if(curPage ==1){
							// Page 1 replaces the rows so a re-sort or pull-down does not
							// duplicate them; later pages append, e.g. 10 rows on page 1 and 10 on
							// page 2 leave 20 in the list.
							contestant.clear();
							if(contestants.getObject().getContestantList()!=null&&contestants.getObject().getContestantList().getResult().size() >0){
								contestant.addAll(cntObject.getResult());
							}
						}else {
							if(contestants.getObject().getContestantList()!=null&&contestants.getObject().getContestantList().getResult().size() >0 ){
								contestant.addAll(cntObject.getResult());
							}
						}
						if(contestantAdapter!=null){
							contestantAdapter.setData(contestant);
						}
						// Paging state follows the server instead of being counted up locally, so
						// the next pull-up asks for whatever page the response named.
						curPage=cntObject.getNextPage();
						hasNext=cntObject.getHasNext();
					}

				} else {
					// 访问数据失败,返回错误信息
					if (!"".equals(errorMsg)) {
						// A non-empty server message is shown first, and the generic network toast
						// follows in every failure case.
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
					}
					// 网络异常
					Toast.makeText(mContext, "网络请求异常，请检查手机网络情况", Toast.LENGTH_SHORT).show();
				}

				// Visibility depends on the rows held after this response, so a failed load keeps
				// showing earlier rows unless pull-down had cleared them.
				if(contestant.size() > 0){
					tvNoData.setVisibility(View.GONE);
					mListview.setVisibility(View.VISIBLE);
				}else {
					tvNoData.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
				}
				isLoading = true;
			}
		};
		// 校园投资大赛选手列表
		AsyncTaskMethodUtil.getInstances(mContext).getCampusInvestmentContestant(
				mContext, requestparms, dataCallBackListener);

	}

	@Override
	protected void initEvents() {
		win_left_icon.setOnClickListener(this);
		win_right_icon.setOnClickListener(this);
		btnParticipateCompetition.setOnClickListener(this);
		btnMyCompetition.setOnClickListener(this);

		contestantProfit.setOnClickListener(this);
		//给ListView设置点击事件
		mListview.setOnItemClickListener(new ListItemListener());

	}

	public class ListItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(contestant!=null && contestant.size() >0){
				// The clicked row's plnId is passed as a string extra to the portfolio details
				// screen.
				ContestantResult contestant =(ContestantResult) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("plnId", contestant.getPlnId()+"");
				intent.setClass(mContext, PortfoDetailsActivity.class);
				mContext.startActivity(intent);
			}

		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.win_right_icon:
			intent.setClass(CampusInvestmentCompetitionActivity.this,CampusInverstmentCompetitionMoreActivity.class);
			startActivity(intent);
			break;
		case R.id.contestant_profit:
			// Sorting reacts only once rows have been loaded.
			if (contestant.size() >0 && contestant != null) {
				contestantProfit.setFocusable(true);
				gainId ++ ;
				gainImage.setBackgroundResource(R.drawable.sort_arrow_down_icon);
				if(gainId ==2){
					cntProOrderStatus =ASC;
					curPage = 1;
					gainImage.setBackgroundResource(R.drawable.sort_arrow_up_icon);
					if(contestant != null && contestant.size() >0){
						getContestant();
						// The adapter gets the new order and colour at once, while the rows
						// themselves are replaced later in the callback because curPage is 1.
						contestantAdapter.setCntProOrderStatus(cntProOrderStatus);
						contestantAdapter.setColor(false);
						contestantAdapter.notifyDataSetChanged();
					}

				}else if(gainId ==3)
				{
					cntProOrderStatus = DESC;
					curPage = 1;
					gainImage.setBackgroundResource(R.drawable.sort_arrow_down_icon);
					if(contestant != null && contestant.size() >0){
						getContestant();
						contestantAdapter.setCntProOrderStatus(cntProOrderStatus);
						contestantAdapter.setColor(true);
						contestantAdapter.notifyDataSetChanged();
						gainId =1;
					}
				}
			}
			break;
		case R.id.btn_participate_competition: // 参与比赛
			// Joining needs a loaded competition, its response object and a cutoff date; without
			// them the click does nothing.
			if (competition == null || mObject == null || TextUtils.isEmpty(competition.getCmpCutoffDate())) {
				break;
			}
			Date date = new Date();
			Date date2 = getStringDateShort();
			if (date2 == null) {
				break;
			}
			long time = date.getTime();
			long time2 = date2.getTime();
			// The cutoff parses to midnight at the start of that day, so joining is open only
			// while the current time is at or before that instant.
			if(time <=time2){
				// Without a university id (empty or the literal text "null") the user first picks
				// a university; otherwise the id goes to the first signup step.
				if (TextUtils.isEmpty(mObject.getAccUnvId()) || "null".equals(mObject.getAccUnvId())) {
					intent.setClass(this, FindUniversityListAtivity.class);
					startActivity(intent);
				} else {
					intent.setClass(CampusInvestmentCompetitionActivity.this,ParticipateCompetitionOneActivity.class);
					intent.putExtra("accUnvId", mObject.getAccUnvId());
					startActivity(intent);
				}
			}else{
				Toast.makeText(mContext, "对不起，参赛截止日期已到，无法参加比赛了", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.btn_my_competition:
			if (mContestantsObject != null) {
				// Opens the details of the user's own portfolio using the plnId from the last
				// response that carried a contestant list.
				intent.putExtra("plnId", mContestantsObject.getPlnId());
				intent.setClass(mContext, PortfoDetailsActivity.class);
				mContext.startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获得截至日期
	 */
	public Date getStringDateShort(){
		// Parses the competition's cutoff as yyyy-MM-dd in the default time zone and returns null
		// when parsing fails, which the join handler treats as doing nothing; competition must be
		// non-null, which the handler checks before calling.
		DateFormat format =new SimpleDateFormat("yyyy-MM-dd");
		Date strtodate = null;
		String cmpCutoffDate=competition.getCmpCutoffDate();
		try {
			strtodate = format.parse(cmpCutoffDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return strtodate;
	}
}
