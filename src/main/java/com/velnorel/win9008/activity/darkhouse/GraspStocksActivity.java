/*
 * Runs a stock list screen. On every resume it fetches a list of periods from the server, puts
 * every period's stocks into one adapter-backed list, and shows the dates of the current period
 * and up to four earlier ones. The fetch URL is chosen once in initEvents, from the "type" extra
 * and the login and VIP fields of HttpClientHelper. When the list is not empty, GetSymbolPrice
 * fetches live quotes, writes prices, gains and halt flags back into the same StockDarkHorse
 * objects, and refreshes the adapter. On the first resume only, that quote task may open
 * ShareActivity for the stock whose gain is highest and above the server's minDailyChange, using
 * the "share" object the list task saved.
 */
package com.velnorel.win9008.activity.darkhouse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.MyMemberActivity;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.adapter.GraspStockAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.common.ReboundScrollView;
import com.velnorel.win9008.entity.ShareStatus;
import com.velnorel.win9008.entity.StockDarkHorse;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.ScreenShot;
import com.velnorel.win9008.util.ShareUtils;
import com.velnorel.win9008.util.StringUtils;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.io.ByteArrayOutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 量化金股列表页面
 */
public class GraspStocksActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * 往期的winnerId和winnerTime
	 */
	private String stock_dark_one_winnerId, stock_dark_one_winnerTime,
			stock_dark_two_winnerId, stock_dark_two_winnerTime,
			stock_dark_three_winnerId, stock_dark_three_winnerTime,
			stock_dark_four_winnerId, stock_dark_four_winnerTime;

	private ListView stock_house_listView;
	private ProgressBar stock_houseLoadding;
	private TextView stock_dark_one_date, stock_dark_two_date, benqi_date;

	private TextView head_title, stock_dark_three_date, stock_dark_four_date;
	private LinearLayout create_porftlio;

	private LinearLayout linearLayout_firstphase;// 第一期金股
	private LinearLayout linearLayout_secondphase;// 第二排金股
	private LinearLayout linearLayout_threephase;// 第三排金股
	private LinearLayout linearLayout_fourphase;// 第四排金股
	/**
	 * One flat list holding the stocks of every period in the response, in response order. The
	 * adapter is built on this list, and GetSymbolPrice changes its elements in place.
	 */
	private List<StockDarkHorse> darkHorseList = new ArrayList<StockDarkHorse>();
	/**
	 * One entry per period, holding only winnerId and winnerTime. Index 0 is the current period
	 * and indexes 1 to 4 feed the four earlier-period rows.
	 */
	private List<StockDarkHorse> darkHorseListTwo = new ArrayList<StockDarkHorse>();
	private StockDarkHorse stockDarkHorseTwo = null;
	private GraspStockAdapter adapter;
	/**
	 * Static, so it is shared across instances. It is set to the current period's time when the
	 * list loads and to a row's time when that row is tapped.
	 */
	public static String date = "";

	private TextView null_list;
	private ShareUtils shareUtils;
	private ImageView win_left_icon;

	/**
	 * The default is the public list URL. initEvents may switch it to the member list before the
	 * first fetch.
	 */
	private String url = AppConfig.SERVER_HOST + "api/winnerList/getWinnerList";
	private LinearLayout lineayout_nonull;
	private FrameLayout frameLayout;

	private TextView up_vip_text;
	private ReboundScrollView reboundScrollView;
	private String type;

	private IWeiboShareAPI mWeiboShareAPI;

	private ShareStatus shareStatus;
	private AlertDialog dialog;
	private LinearLayout linearLayoutCancel;
	/**
	 * Set true each time a list response arrives and cleared after the share check runs, so a
	 * quote result opens the share screen at most once per list load.
	 */
	private boolean isShare = false;
	/**
	 * The "share" object from the last list response. GetSymbolPrice reads its stsId, params, mode
	 * and text fields.
	 */
	private JSONObject shareObject;
	private LinearLayout linearContent;
	private StockDarkHorse shareDarkHorse;
	private Context mContext;
	private ImageView next;

	/**
	 * The current period's id (index 0), passed to GraspStockCreatePlan. It is null until a list
	 * has loaded.
	 */
	private String winnerId;
	/**
	 * Cleared only when a mandatory share is opened.
	 */
	private boolean isBack = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_dark_horse_ativity_two);
		shareUtils = new ShareUtils(this);
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mContext = this;
		// The Weibo API is registered once here, before any share can start.
		mWeiboShareAPI.registerApp();

		// initViews ends by calling initEvents, which picks url. Because onCreate runs before
		// onResume, the URL is set before onResume starts GetWinnerList.
		initViews();
	}

	@Override
	protected void initViews() {

		// A non-empty "type" extra selects the public list and shows the share button.
		type = getIntent().getStringExtra("type");
		lineayout_nonull = (LinearLayout) findViewById(R.id.lineayout_nonull);
		linearContent = (LinearLayout) findViewById(R.id.linear_content);
		null_list = (TextView) findViewById(R.id.null_list);
		up_vip_text = (TextView) findViewById(R.id.up_vip_text);
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);

		reboundScrollView = (ReboundScrollView) findViewById(R.id.reboundScrollView);

		linearLayout_firstphase = (LinearLayout) findViewById(R.id.linearLayout_firstphase);
		linearLayout_secondphase = (LinearLayout) findViewById(R.id.linearLayout_secondphase);
		linearLayout_threephase = (LinearLayout) findViewById(R.id.linearLayout_threephase);
		linearLayout_fourphase = (LinearLayout) findViewById(R.id.linearLayout_fourphase);
		stock_house_listView = (ListView) findViewById(R.id.stock_house_listView);
		stock_houseLoadding = (ProgressBar) findViewById(R.id.stock_houseLoadding);
		stock_dark_one_date = (TextView) findViewById(R.id.stock_dark_one_date);
		stock_dark_two_date = (TextView) findViewById(R.id.stock_dark_two_date);
		benqi_date = (TextView) findViewById(R.id.benqi_date);
		head_title = (TextView) findViewById(R.id.head_title);
		create_porftlio = (LinearLayout) findViewById(R.id.create_porftlio);

		stock_dark_three_date = (TextView) findViewById(R.id.stock_dark_three_date);
		stock_dark_four_date = (TextView) findViewById(R.id.stock_dark_four_date);
		next = (ImageView) findViewById(R.id.next);
		// The adapter gets darkHorseList itself, so the parsing in GetWinnerList and the quote
		// updates in GetSymbolPrice work on the same objects the list shows.
		adapter = new GraspStockAdapter(GraspStocksActivity.this, darkHorseList);

		stock_house_listView.setAdapter(adapter);
		stock_house_listView.setFocusable(false);
		win_left_icon = (ImageView) findViewById(R.id.win_left_icon);
		initEvents();
	}

	@Override
	protected void initEvents() {
		linearLayout_fourphase.setOnClickListener(this);// 第四排金股
		linearLayout_firstphase.setOnClickListener(this);// 第一排金股
		linearLayout_secondphase.setOnClickListener(this);// 第二排金股
		linearLayout_threephase.setOnClickListener(this);// 第三排金股
		create_porftlio.setOnClickListener(this);
		up_vip_text.setOnClickListener(this);

		next.setOnClickListener(this);
		win_left_icon.setOnClickListener(this);

		/**
		 * 有type时取公开列表 否则已登录且有会员等级时取会员列表
		 */

		if (type != null && !type.equals("")) {
			// 不需要做判断判断每一期的会员
			head_title.setText("量化金股");
			// The screenshot share button is visible only in public-list mode.
			next.setVisibility(View.VISIBLE);
			url = AppConfig.SERVER_HOST + "api/winnerList/getWinnerList";

		} else {
			next.setVisibility(View.GONE);
			if (HttpClientHelper.cookieStore != null
					&& !TextUtils.isEmpty(HttpClientHelper.accVipLevel)) {
				// The member URL is used only when a cookie store exists and a VIP level is set.
				// In every other case url keeps the public default from its initializer. Both
				// known levels set the same title, and any other level leaves the title from the
				// layout.
				url = AppConfig.SERVER_HOST + "api/winnerList/getMembWinnerLst";
				if (HttpClientHelper.accVipLevel.equals("MEM_GOLD")) {
					head_title.setText("量化金股");

				} else if (HttpClientHelper.accVipLevel.equals("MEM_DIAMOND")) {
					head_title.setText("量化金股");

				}
			}

		}

	}

	@Override
	public void onClick(View v) {

		// One Intent serves every branch. title starts as the first earlier period's label, which
		// that row sends unchanged.
		Intent mIntent = new Intent();
		String title = "前一期";
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.next:
			// The screenshot is sent to ShareActivity as JPEG bytes in the "bitmap" extra: a
			// full-screen PNG can be too large for an intent extra.
			Bitmap bit = ScreenShot.takeScreenShot(this);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bit.compress(Bitmap.CompressFormat.JPEG, 85, baos);
			byte[] bitmapByte = baos.toByteArray();
			mIntent.putExtra("type", "darkwouse");
			mIntent.putExtra("bitmap", bitmapByte);
			mIntent.setClass(this, ShareActivity.class);
			startActivity(mIntent);

			break;
		case R.id.linear_cancel_share_force:

			// Cancelling only counts while the dialog is showing; it reports the share as not done
			// ("0") for the current stsId.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();

				// 取消的时候
				updateStatus("" + shareStatus.getStsId(), "0");
			}
			break;
		case R.id.create_porftlio:
			// If the list has not loaded yet, winnerId is null and GraspStockCreatePlan receives a
			// null extra.
			mIntent.putExtra("winnerid", winnerId);
			mIntent.setClass(GraspStocksActivity.this,
					GraspStockCreatePlan.class);
			startActivity(mIntent);
			break;
		case R.id.linearLayout_firstphase:// 这个是前一期金股
			// Each period row copies its winnerTime into the static date and sends its own title,
			// time and id. Ids and times stay null for any period the last response did not
			// include.
			date = stock_dark_one_winnerTime;
			mIntent.putExtra("title", title);
			mIntent.putExtra("winnerTime", stock_dark_one_winnerTime);
			mIntent.putExtra("winnerId", stock_dark_one_winnerId);
			mIntent.setClass(GraspStocksActivity.this,
					NperStockHouseActivity.class);
			startActivity(mIntent);
			break;
		case R.id.linearLayout_secondphase:// 这是前二期
			title = "前二期";
			mIntent.putExtra("title", title);
			mIntent.putExtra("winnerTime", stock_dark_two_winnerTime);
			mIntent.putExtra("winnerId", stock_dark_two_winnerId);

			date = stock_dark_two_winnerTime;
			mIntent.setClass(GraspStocksActivity.this,
					NperStockHouseActivity.class);
			startActivity(mIntent);
			break;

		case R.id.linearLayout_threephase:// 这个是前三期金股
			title = "前三期";
			date = stock_dark_three_winnerTime;
			mIntent.putExtra("title", title);
			mIntent.putExtra("winnerTime", stock_dark_three_winnerTime);
			mIntent.putExtra("winnerId", stock_dark_three_winnerId);
			mIntent.setClass(GraspStocksActivity.this,
					NperStockHouseActivity.class);
			startActivity(mIntent);
			break;
		case R.id.linearLayout_fourphase:// 这个是前四期金股
			date = stock_dark_four_winnerTime;

			title = "前四期";
			mIntent.putExtra("title", title);
			mIntent.putExtra("winnerTime", stock_dark_four_winnerTime);
			mIntent.putExtra("winnerId", stock_dark_four_winnerId);
			mIntent.setClass(GraspStocksActivity.this,
					NperStockHouseActivity.class);
			startActivity(mIntent);
			break;
		case R.id.up_vip_text:// 升级为会员

			// Opens the membership screen with level 2.
			mIntent.putExtra("level", 2);
			mIntent.setClass(this, MyMemberActivity.class);
			startActivity(mIntent);

			break;
		}
	}

	/**
	 * Builds the comma-separated code list for the quote request. It always starts with five index
	 * codes, then adds each stock with "sh" if its symbol starts with '6' and "sz" otherwise. For
	 * example, symbols 600123 and 000456 give "...,sz399006,sh600123,sz000456".
	 */
	private String GetSymbolListForPrice() {

		String symbolList = "sh000001,sh000300,sz399001,sz399101,sz399006";

		if (darkHorseList != null) {

			for (int i = 0; i < darkHorseList.size(); i++) {
				String symbol = darkHorseList.get(i).getSecSymbol();

				if (symbol.indexOf('6') == 0) {
					symbolList += ",sh" + symbol;

				} else {
					symbolList += ",sz" + symbol;
				}
			}
			return symbolList;

		} else {
			return symbolList;
		}

	}

	/**
	 * Runs after GetWinnerList has filled darkHorseList. It fetches quotes for every stock in one
	 * request and updates the matching list entries in place.
	 */
	class GetSymbolPrice extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String data = "";

			String url = "http://hq.sinajs.cn/list=";

			// The symbol list is built on the worker thread from darkHorseList, so it reflects the
			// list at the moment the task runs.
			url = url + GetSymbolListForPrice();

			try {

				Map<String, Object> map = HttpClientHelper
						.GetContentFromUrlByPostParams(url,
								new ArrayList<NameValuePair>());

				// A null body ends the task with null, so onPostExecute neither refreshes the list
				// nor runs the share check.
				data = (String) map.get("data");

				if (data == null) {
					return null;
				}

				String[] secStrList = data.split(";");

				// The loop stops at length - 1, which skips the last piece after the final ';'.
				for (int i = 0; i < secStrList.length - 1; i++) {
					String itemStr = secStrList[i];
					// Keeps the text between two characters after '=' and the last character of
					// the piece, then splits it on commas into quote fields.
					String quoteText = itemStr.substring(
							itemStr.indexOf("=") + 2, itemStr.length() - 1);

					if (quoteText == null || "".equals(quoteText)) {
						continue;
					}

					String[] itemArr = quoteText.split(",");

					if (itemStr != null && !itemStr.equals("")) {
						// The code is taken as the eight characters before '='. A stock matches
						// when this code contains its symbol, so "sh600123" matches symbol 600123.
						String _symbol = itemStr.substring(
								itemStr.indexOf("=") - 8, itemStr.indexOf("="));
						Float _currPrice = 0f;
						Float _yestodayPrice = 0f;
						for (int j = 0; j < darkHorseList.size(); j++) {

							StockDarkHorse security = darkHorseList.get(j);
							if (_symbol == null || "".equals(_symbol)) {
								continue;
							}

							if (_symbol.indexOf(security.getSecSymbol()) < 0) {
								continue;
							}

							// Any value in field 32 other than "00" marks the stock as halted.
							if (!itemArr[32].equals("00")) {
								security.setStop(true);

							} else {
								security.setStop(false);
							}

							if (itemArr[3] != null && !"".equals(itemArr[3])
									&& itemArr[3].matches("\\d+(.\\d+)?")) {
								// Field 3 is the current price. If it parses to 0, field 2, the
								// price also used as the previous close, is used instead. Values
								// that fail the numeric pattern leave the price at 0.
								_currPrice = Float.parseFloat(itemArr[3]);
								if (_currPrice == 0) {
									_currPrice = Float.parseFloat(itemArr[2]);
								}
							}

							if (itemArr[2] != null && !"".equals(itemArr[2])
									&& itemArr[2].matches("\\d+(.\\d+)?")) {
								_yestodayPrice = Float.parseFloat(itemArr[2]);
							}

							// The opening price from the quote (field 1) is used only when the
							// server sent none. A dtlOpenPrice that failed to parse was stored as
							// 0, so it also takes this path.
							if ((security.getDtlOpenPrice() == 0)) {
								security.setDtlOpenPrice(Float
										.parseFloat(itemArr[1]));
							}

							security.setCueeryPrice(_currPrice);
							// The gain is a fraction of the opening price. For open 10.00 and
							// current 11.00 it is (11 - 10) / 10 = 0.1. gainValue is the absolute
							// change from the previous close.
							security.setGain(((_currPrice - security
									.getDtlOpenPrice())/security
									.getDtlOpenPrice()));
							security.setGainValue(_currPrice - _yestodayPrice);
							security.setYestodayPrice(_yestodayPrice);

							Float Ror = (_currPrice - security
									.getDtlOpenPrice())/security
									.getDtlOpenPrice();

							// The same fraction is stored again as a string in dtlMaxRorTwo.
							security.setDtlMaxRorTwo(String.valueOf(Ror));

							Logger.w("新浪取最新的最大收益价", String.valueOf(Ror));
						}

					} else {
						return null;
					}

				}

			} catch (AppException e) {
				e.printStackTrace();
			}
			// If the request throws AppException, data is still the initial empty string, so
			// onPostExecute refreshes the list but reads no new quotes.
			return data;
		}

		@Override
		protected void onPostExecute(String result) {

			// Runs on the main thread after GetWinnerList's onPostExecute has returned, so
			// shareObject already holds the latest response's "share" object.
			if (result != null) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

				/**
				 * 进入分享页面去 只判断是否存在满足条件的一个对象
				 */
				if (first == 1 && isShare) {
					/**
					 * 判断是否应该拉起分享页面 拉起的是最大收益的股票
					 */
					if (shareObject != null && HttpClientHelper.accId != null) {
						// Every field is read with getInt or getString, so a missing key throws
						// and the catch below skips the share.
						shareStatus = new ShareStatus();
						try {
							shareStatus.setStsId(shareObject.getInt("stsId"));
							shareStatus.setContentUrl(shareObject
									.getString("contentUrl"));

							shareStatus.setParams(shareObject
									.getString("params"));
							shareStatus.setSharingDescr(shareObject
									.getString("sharingDescr"));
							shareStatus.setContentType(shareObject
									.getString("contentType"));
							shareStatus.setSharingStatus(shareObject
									.getInt("sharingStatus"));
							shareStatus.setSharingPrompt(shareObject
									.getString("sharingPrompt"));
							shareStatus.setMode(shareObject.getString("mode"));
							
							// params is itself a JSON string. Its minDailyChange is the gain the
							// chosen stock must exceed; an empty value keeps the threshold at 0.
							JSONObject paramsJson=new JSONObject(shareStatus.getParams());
							Logger.w("black", paramsJson.getString("minDailyChange")+shareObject.toString());
							String minDailyChage=paramsJson.getString("minDailyChange");
							float change=0;
							if(!"".equals(minDailyChage)){
								change=StringUtils.getStringToFloat(minDailyChage);
							}
							
							
							boolean isExist = false;
							// Only sharingStatus 1 starts a share.
							if (shareStatus.getSharingStatus() == 1) {
								if (darkHorseList != null
										&& darkHorseList.size() > 0) {
									// ArrayListMax runs twice with the same input; the first call
									// only checks that some stock clears the threshold.
									if (ArrayListMax(darkHorseList,change) > -1) {

										int position = ArrayListMax(
												darkHorseList,change);
										shareDarkHorse = darkHorseList
												.get(position);
										isExist = true;

									} else {

										isExist = false;

									}

								}

								Logger.w("black", "是否存在" + isExist);

								if (isExist) {

									Intent intent = new Intent(mContext,
											ShareActivity.class);
									Bundle bundle = new Bundle();
									intent.putExtra("type", "single");
									String shareSymbol = "";
									// The share page URL uses the same sh/sz prefix rule as the
									// quote request.
									if (shareDarkHorse.getSecSymbol() != null) {
										if (shareDarkHorse.getSecSymbol()
												.indexOf('6') == 0) {
											shareSymbol = "sh"
													+ shareDarkHorse
															.getSecSymbol();

										} else {
											shareSymbol = "sz"
													+ shareDarkHorse
															.getSecSymbol();
										}
									}
									intent.putExtra("url", AppConfig.SERVER_HOST
											+ "share/sharestock.html"
											+ "?symbol=" + shareSymbol);
									intent.putExtra("title", shareDarkHorse
											.getSecSymbol()
											+ "   (" + shareDarkHorse.getSecName() + ")");
									intent.putExtra(
											"description",
											shareStatus.getSharingDescr()
													+ "...");
									// isForced carries sharingStatus, which is always 1 on this
									// path, and stsId is sent as a string.
									intent.putExtra("isForced", shareStatus
											.getSharingStatus());
									
									intent.putExtra("stsId", ""+shareStatus.getStsId());
									intent.putExtras(bundle);
									startActivity(intent);
								}

								/**
								 * 存在这个对象并且类型是强制的时候 隐藏取消按钮
								 */

								if ("MANDATORY".equals(shareStatus.getMode())
										&& isExist) {
									// In MANDATORY mode with a match, this hides the cancel row
									// and clears isBack.
									linearLayoutCancel
											.setVisibility(View.GONE);// 没有关闭窗口
									isBack = false;

								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						// Cleared only inside this block, so when no account id or share object is
						// present, isShare stays true until the next list response.
						isShare = false;// 分享完成或完成这个操作
					}
				}
			}

			// The loading dialog is dismissed whether or not quotes arrived.
			dismissLoadingDialog();

		}
	}

	/**
	 * 求收益大于change的最大值的下标 没有则返回-1
	 */
	public int ArrayListMax(List<StockDarkHorse> sampleList,float change) {
		//
		// 最大值的下标
		//
		int maxDevation = -1;

		// Finds the index of the highest gain that is strictly above change, and returns -1 if
		// there is none. For gains [0.02, 0.08, 0.05] and change 0.03 the result is 1; for change
		// 0.08 it is -1.
		try {

			//
			// 总数
			//
			int totalCount = sampleList.size();

			//
			// 如果是个空数组，就退出
			//
			if (totalCount < 1)
				return maxDevation;

			// Starting max at the threshold means only gains above it can set the index.
			float max = change;

			//
			// 逐个比较收益，记录最大值及其下标
			//
			for (int i = 0; i < totalCount; i++) {

				float f = 0;
				// A null gain counts as 0, so with a negative threshold it can still be chosen.
				if (sampleList.get(i).getGain() == null) {
					f = 0f;
				} else {
					f = sampleList.get(i).getGain();
				}

				Logger.w("black", "" + f);
				// The comparison is strict, so among equal top gains the first index wins.
				if (f > max) {
					max = f;

					maxDevation = i;
				}
			}

			return maxDevation;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, for example from a null list, also yields -1.
			return -1;
		}
	}

	/**
	 * Counts resumes. The share check in GetSymbolPrice runs only when this is 1, which is on the
	 * first resume.
	 */
	int first = 0;

	public void onResume() {
		super.onResume();
		// The list is fetched again on every resume, which also starts a new quote task.
		new GetWinnerList().execute();
		// The increment happens before the task's callbacks run on the main thread, so the first
		// load sees first == 1.
		first++;
	}

	/**
	 * 异步抓取列表
	 */
	class GetWinnerList extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {
			// The request sends no parameters; the period list depends only on url and the
			// session.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String resultData = null;
			try {

				// An AppException leaves resultData null, which onPostExecute ignores, so the
				// previous screen state stays.
				String data = HttpClientHelper.getDataFromServer(
						GraspStocksActivity.this, url, params);
				resultData = data;

				Logger.w("抓个股的列表", data);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return resultData;
		}

		protected void onPostExecute(String data) {// data 为服务器返回的数据
			// Set before parsing, so the quote task started below can open the share screen.
			isShare = true;
			if (stock_houseLoadding.isShown() && stock_houseLoadding != null)
				stock_houseLoadding.setVisibility(View.GONE);
			try {
				// "success":true,"errorMessage":"用户未登陆","errorCode":-999
				if (data != null && !TextUtils.isEmpty(data)) {
					JSONObject jsonObject = new JSONObject(data);
					
					// errorCode -999 opens LoginActivity with isFinish and closes this screen.
					if (jsonObject.getInt("errorCode")==-999) {
							Intent intent = new Intent();
							intent.setClass(GraspStocksActivity.this,LoginActivity.class);
							intent.putExtra("isFinish",true);
							startActivity(intent);
							finish();
					}else{
						
						// errorCode -2 shows frameLayout instead of the content. Any other code is
						// parsed as a normal list.
						if (jsonObject.getInt("errorCode") != -2) {
							
							JSONObject jsonData = jsonObject.getJSONObject("object");
							JSONArray jsonArr = jsonData.getJSONArray("list");
							// Both lists are emptied before parsing, so repeated resumes replace
							// the data instead of adding to it.
							if (darkHorseList != null && darkHorseList.size() > 0) {
								darkHorseList.clear();
							}
							darkHorseListTwo.clear();
							
							// Each element is one period. Its winnerId and winnerTime go to
							// darkHorseListTwo, and its stocks are added to the shared
							// darkHorseList.
							for (int i = 0; i < jsonArr.length(); i++) {// 期段数
								JSONObject jsonArrObj = jsonArr.getJSONObject(i);
								stockDarkHorseTwo = new StockDarkHorse();
								stockDarkHorseTwo.setWinnerId(jsonArrObj.getString("winnerId"));
								stockDarkHorseTwo.setWinnerTime(jsonArrObj.getString("winnerTime"));
								darkHorseListTwo.add(stockDarkHorseTwo);
								
								// A JSON null secList reads as the string "null" and is skipped,
								// so that period adds no stocks.
								if (jsonArrObj.getString("secList") != null && !jsonArrObj.getString("secList").equals("null")) {
									JSONArray ArrObjArr = jsonArrObj.getJSONArray("secList");// 个股数组
									for (int j = 0; j < ArrObjArr.length(); j++) {
										JSONObject jsonObjArr = ArrObjArr.getJSONObject(j);
										StockDarkHorse stockDarkHorse = new StockDarkHorse();
										// An opening price that fails to parse is stored as 0, and
										// GetSymbolPrice then fills it from the quote.
										String openright = jsonObjArr.getString("dtlOpenPrice");
										try {
											stockDarkHorse.setDtlOpenPrice(Float.parseFloat(openright));
										} catch (NumberFormatException e) {
											stockDarkHorse.setDtlOpenPrice(0f);
										}
										stockDarkHorse.setSecName(jsonObjArr.getString("secName"));
										stockDarkHorse.setSecSymbol(jsonObjArr.getString("secSymbol"));
										stockDarkHorse.setDtlMaxRor(jsonObjArr.getString("dtlMaxRor"));
										darkHorseList.add(stockDarkHorse);
									}
								}
							}

							Logger.w("数量", darkHorseList.size() + "");

							// Quotes are requested only when there is at least one stock;
							// otherwise the empty-list text is shown.
							if (darkHorseList != null && darkHorseList.size() > 0) {
								null_list.setVisibility(View.GONE);
								adapter.setListData(darkHorseList);
								lineayout_nonull.setVisibility(View.VISIBLE);
								new GetSymbolPrice().execute();
							}
							else {
								lineayout_nonull.setVisibility(View.GONE);
								null_list.setVisibility(View.VISIBLE);
							}

							try {

								// Index 0 fills the current-period date and winnerId, and indexes
								// 1 to 4 fill the four earlier rows in order. With fewer than five
								// periods, get throws at the first missing index, the empty catch
								// swallows it, and rows already filled keep their new values.
								if (darkHorseListTwo != null && darkHorseListTwo.size() > 0) {

									for (int i = 0; i < darkHorseListTwo.size(); i++) {// 期段数
										benqi_date.setText(darkHorseListTwo.get(0).getWinnerTime());
										date = darkHorseListTwo.get(0).getWinnerTime();
										winnerId = darkHorseListTwo.get(0).getWinnerId();
										stock_dark_one_winnerTime = darkHorseListTwo.get(1).getWinnerTime();
										stock_dark_one_winnerId = darkHorseListTwo.get(1).getWinnerId();
										stock_dark_one_date.setText(stock_dark_one_winnerTime);

										stock_dark_two_winnerId = darkHorseListTwo.get(2).getWinnerId();
										stock_dark_two_winnerTime = darkHorseListTwo.get(2).getWinnerTime();
										stock_dark_two_date.setText(stock_dark_two_winnerTime);

										stock_dark_three_winnerId = darkHorseListTwo.get(3).getWinnerId();
										stock_dark_three_winnerTime = darkHorseListTwo.get(3).getWinnerTime();
										stock_dark_three_date.setText(stock_dark_three_winnerTime);

										stock_dark_four_winnerId = darkHorseListTwo.get(4).getWinnerId();
										stock_dark_four_winnerTime = darkHorseListTwo.get(4).getWinnerTime();
										stock_dark_four_date.setText(stock_dark_four_winnerTime);
									}

								}

							} catch (Exception e) {
							}
							
							// Shows the list content whether or not any stock was found.
							reboundScrollView.setVisibility(View.VISIBLE);
							frameLayout.setVisibility(View.GONE);
							
							// This runs after the quote task is started but before its
							// onPostExecute, which reads shareObject. A missing "share" key throws
							// JSONException and is caught below.
							shareObject = jsonData.getJSONObject("share");
							
						} else {
							
							// Hides the list content and shows the alternate frame with its own
							// title.
							linearContent.setVisibility(View.GONE);
							frameLayout.setVisibility(View.VISIBLE);
							head_title.setText("会员金股");
						}
					}
					

				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * Builds the share dialog, sending every option's clicks to onClick. The prompt must contain a
	 * {0} placeholder for the stock text.
	 */
	private void createDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_share,
				null);
		linearLayoutCancel = (LinearLayout) view
				.findViewById(R.id.linear_cancel_share_force);
		LinearLayout wechatLayout = (LinearLayout) view
				.findViewById(R.id.wechat_force);
		LinearLayout sinaLayout = (LinearLayout) view
				.findViewById(R.id.sina_share_force);
		LinearLayout wecrieLayout = (LinearLayout) view
				.findViewById(R.id.wechat_wecrie_force);

		TextView tvTitle = (TextView) view.findViewById(R.id.tv_share_title);
		TextView tvResion = (TextView) view.findViewById(R.id.tv_input_resion);
		// MessageFormat puts "SYMBOL(NAME)" of shareDarkHorse into the prompt, or an empty string
		// when no stock was chosen.
		tvResion.setText(MessageFormat.format(shareStatus.getSharingPrompt(),
				shareDarkHorse == null ? "" : shareDarkHorse.getSecSymbol()
						+ "(" + shareDarkHorse.getSecName() + ")"));
		tvTitle.setText("金股分享");
		wechatLayout.setOnClickListener(this);
		sinaLayout.setOnClickListener(this);
		wecrieLayout.setOnClickListener(this);
		linearLayoutCancel.setOnClickListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setView(view);
		dialog = builder.create();
		dialog.show();
		// The dialog ignores outside taps and back presses, so it closes only through one of its
		// own rows.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

	}

	/**
	 * Posts stsId and the isShared flag in the background and handles the reply in the callback.
	 */
	private void updateStatus(String stsId, String isShared) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("stsId", stsId));
		requestparms.add(new BasicNameValuePair("isShared", isShared));
		AsyncTaskMethodUtil.DataCallBackListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackListener() {
			@Override
			public void dataCallBack(Object result) {
				// A null result means the request failed, and the user sees a connection error
				// toast.
				if (result != null) {

					try {
						JSONObject object = new JSONObject("" + result);
						int code = object.getInt("errorCode");

						// errorCode 0 needs no action. -999 opens login for result code 1001, and
						// any other code shows its errorMessage when that message is non-empty.
						if (code != 0) {
							if (code == -999) {
								Intent intent = new Intent();
								intent.setClass(GraspStocksActivity.this,
										LoginActivity.class);
								intent.putExtra("isFinish", true);
								startActivityForResult(intent, 1001);
							} else {
								// 返回的数据不正确 吐司
								if (!"".equals(object.getString("errorMessage"))) {
									Toast.makeText(GraspStocksActivity.this,
											object.getString("errorMessage"),
											Toast.LENGTH_SHORT).show();
								}

							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {

					Toast.makeText(GraspStocksActivity.this, "连接数据异常",
							Toast.LENGTH_SHORT).show();
				}

			}
		};

		// AsyncTaskMethodUtil runs the request and calls dataCallBack with the response.
		AsyncTaskMethodUtil.getInstances(GraspStocksActivity.this)
				.updateShareStatus(this, requestparms, dataCallBackListener);

	}
	
}
