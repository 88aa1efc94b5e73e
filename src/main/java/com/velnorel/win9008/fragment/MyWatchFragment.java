/*
 * Shows the user's watch list of securities with live prices, plus a flipping header of four
 * market indices, and lets the user sort rows by gain or by bullish ratio. onResume either
 * rebuilds the list from symbols kept in shared preferences through GetLocalData, when
 * getFirstOpen is true, or calls startWacthData. startWacthData starts the index loop in showData
 * and, with a cookie store and isClickMyWatch set, fetches the account's list through
 * GetMyWatchListTask. On success, both list loaders replace securityList and start GetSymbolPrice
 * unless one is still running. GetSymbolPrice fills in prices and requeues itself through
 * myHandler, while GetSymbolPriceStart requeues through myHandlerDaPan. onPause and onPauseThread
 * drop pending polls, and onPause also stores the rows and the sort state.
 */
package com.velnorel.win9008.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.darkhouse.GraspStocksActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.mywatch.MySelectStockActivity;
import com.velnorel.win9008.activity.mywatch.MyWatchOperationActivity;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.adapter.MyWatchAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.entity.ShareStatus;
import com.velnorel.win9008.entity.SysbolMeg;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.StringUtils;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 自选股列表
 * 
 */
@SuppressLint("HandlerLeak")
public class MyWatchFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Activity taken in onCreate; used for intents, toasts, the adapter and the preferences
	 * helper.
	 */
	private Activity mContext;
	private FragmentActivity mfragmentActivity;

	private SharePreferenceUtil share;

	private ListView listView;
	public static List<Security> mList = new ArrayList<Security>();
	private MyWatchAdapter adapter;

	private LinearLayout editText;

	private ImageView every_darkhouse;

	private ImageView seachImg;

	/**
	 * Static, so it holds the view from the most recently created instance of this fragment.
	 */
	public static LinearLayout addStock;

	/**
	 * Label of the edit button, set to 编辑 or 返回 by hideDelete and updateList; static like
	 * addStock.
	 */
	public static TextView lytext;

	// 自选股列表
	private RelativeLayout relativeLayout_list;
	// 排序
	private RelativeLayout gainup;
	private ImageView add_sec_stock_imageView;
	private RelativeLayout peopleup;
	private ImageView peopleImage;
	private ImageView gainImage;

	private ViewFlipper viewFlipper;
	private View view0;
	private View view1;
	// 上证/沪深
	private TextView tv_name;
	private TextView tv_one;
	private TextView tv_two_name;
	private TextView tv_two;
	// 深证/创业
	private TextView tv_three_name;
	private TextView tv_three;
	private TextView tv_four_name;
	private TextView tv_four;

	/**
	 * Index rows filled by GetSymbolPriceStart in the background, each a map with "index" (the
	 * value shown) and "rise" (the fractional change); its onPostExecute reads entries 0 to 3.
	 */
	private List<Map<String, String>> symbols = new ArrayList<Map<String, String>>();
	private ProgressBar myWatchListLoadding;

	/**
	 * Share settings object from the last watch list reply; GetSymbolPrice reads it to decide
	 * whether to open the share screen.
	 */
	private JSONObject shareObject;

	/**
	 * Split quote fields per symbol, written by GetSymbolPrice off the UI thread and never
	 * cleared, so a symbol whose reply piece is empty keeps the fields from an earlier poll.
	 */
	private Map<String, String[]> allMap = new HashMap<String, String[]>();
	/**
	 * Comma-joined, de-duplicated symbols built by getLocalHostData; passed to GetLocalData and
	 * reused when the third click on a sort header reloads the list.
	 */
	private String sysmolName = "";
	/**
	 * Scratch list of symbols, rebuilt from storage by getLocalHostData and from securityList by
	 * the edit click.
	 */
	private List<SysbolMeg> sysbolList = new ArrayList<SysbolMeg>();

	/**
	 * Delay in ms between price polls after the first two, and between index refreshes.
	 */
	private final int GET_STOCK_LOOP_TIME = 10000;
	/**
	 * DO_REFRESH and STOCK_WHAT_FLAG share the value 1 but go to different handlers
	 * (myHandlerDaPan and myHandler), so removing one kind never cancels the other.
	 */
	private final static int DO_REFRESH = 1;
	private final int STOCK_WHAT_FLAG = 1;
	/**
	 * Last queued poll messages; cancelling goes through removeMessages by the what value, not
	 * through these fields.
	 */
	Message message = null;
	Message messageDaPan = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();

		// The Weibo share client is created and registered when the fragment is created, before
		// any view exists.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();

		mLoadingDialog = new FlippingLoadingDialog(mContext, mContext.getString(R.string.request_server_label));
	}

	/**
	 * Click counters for the two sort headers; each starts at 1 and onClick moves it through 2, 3
	 * and 4, then back to 1.
	 */
	private int peopleId = 1;
	private int gainId = 1;
	/**
	 * Odd means normal rows and even means edit rows, as read by updateList; onResume resets it to
	 * 1.
	 */
	private int editnum = 1;
	/**
	 * Rows behind the adapter. The loaders clear and refill this object and isSort reorders it in
	 * place, so the adapter is handed the same object each time.
	 */
	private List<Security> securityList = new ArrayList<Security>();
	private GetSymbolPrice getSymbolPrice = null;
	private Security security = null;

	/**
	 * Current sort key ("gain" or "people") and direction ("down" or "up"); onPause saves them
	 * with setMyWatchSort, and GetMyWatchListTask re-applies them through isSort.
	 */
	private String isPeople = "gain";
	private String isdown = "down";

	/**
	 * Lets GetSymbolPrice open the share screen once per watch list load: GetMyWatchListTask sets
	 * it, and the first price result that meets the share conditions clears it.
	 */
	public boolean isShare = true;
	/**
	 * When false, startWacthData refreshes only the index header and skips the list fetch.
	 */
	public boolean isClickMyWatch = true;

	// 微博分享实例
	private IWeiboShareAPI mWeiboShareAPI;
	private Security shareSecurity = null;
	private ShareStatus shareStatus;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_portfolio_fragment, container, false);

		mfragmentActivity = getActivity();
		// Preferences file holding the stored symbol list, the saved rows JSON, the sort state and
		// the account fields.
		share = new SharePreferenceUtil(mContext, "win9008LocalCache");
		listView = (ListView) view.findViewById(R.id.myWatchListView);

		editText = (LinearLayout) view.findViewById(R.id.ly_editText);
		relativeLayout_list = (RelativeLayout) view.findViewById(R.id.relativeLayout_list);
		seachImg = (ImageView) view.findViewById(R.id.watch_seach);
		every_darkhouse = (ImageView) view.findViewById(R.id.every_darkhouse);
		lytext = (TextView) view.findViewById(R.id.ly_editText_text);
		addStock = (LinearLayout) view.findViewById(R.id.add_sec_stock);
		myWatchListLoadding = (ProgressBar) view.findViewById(R.id.myWatchListLoadding);
		gainup = (RelativeLayout) view.findViewById(R.id.gain_up);
		add_sec_stock_imageView = (ImageView) view.findViewById(R.id.add_sec_stock_imageView);
		peopleup = (RelativeLayout) view.findViewById(R.id.people_up);
		peopleImage = (ImageView) view.findViewById(R.id.people_up_image);
		gainImage = (ImageView) view.findViewById(R.id.gain_up_image);
		viewFlipper = (ViewFlipper) view.findViewById(R.id.vf_viewFlipper);

		// Two header pages inflated from the same layout, each showing two indices, so the flipper
		// shows all four by switching pages every 3000 ms.
		view0 = LayoutInflater.from(mfragmentActivity).inflate(R.layout.index_header_item, null);
		view1 = LayoutInflater.from(mfragmentActivity).inflate(R.layout.index_header_item, null);

		tv_one = (TextView) view0.findViewById(R.id.tv_one);
		tv_two = (TextView) view0.findViewById(R.id.tv_two);
		tv_name = (TextView) view0.findViewById(R.id.tv_one_name);
		tv_two_name = (TextView) view0.findViewById(R.id.tv_two_name);

		tv_three = (TextView) view1.findViewById(R.id.tv_one);
		tv_four = (TextView) view1.findViewById(R.id.tv_two);
		tv_three_name = (TextView) view1.findViewById(R.id.tv_one_name);
		tv_four_name = (TextView) view1.findViewById(R.id.tv_two_name);

		viewFlipper.addView(view0, 0);
		viewFlipper.addView(view1, 1);
		viewFlipper.setInAnimation(mfragmentActivity, R.anim.push_up_in);
		viewFlipper.setOutAnimation(mfragmentActivity, R.anim.push_up_out);
		viewFlipper.setFlipInterval(3000);
		viewFlipper.startFlipping();

		seachImg.setOnClickListener(this);
		gainup.setOnClickListener(this);
		peopleup.setOnClickListener(this);
		add_sec_stock_imageView.setOnClickListener(this);
		editText.setOnClickListener(this);
		every_darkhouse.setOnClickListener(this);

		// Without a cookie store, the add-stock placeholder is shown in place of the list until a
		// loader fills rows.
		if (null == HttpClientHelper.cookieStore) {
			addStock.setVisibility(View.VISIBLE);
			relativeLayout_list.setVisibility(View.GONE);
		}
		// isPeople and isdown are never set to empty in this class, so the current sort is applied
		// on every view creation to whatever rows securityList still holds.
		if (!("").equals(isPeople) && !("").equals(isdown)) {
			isSort(isPeople, isdown);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Resetting loadNum gives the next two price polls the short 1 s delay.
		loadNum = 0;
		String hide = "hide";
		editnum = 1;
		// A fresh adapter over securityList is bound on each resume, so rows from the last load
		// show at once.
		adapter = new MyWatchAdapter(mContext, securityList);
		listView.setAdapter(adapter);
		if (null == HttpClientHelper.cookieStore || securityList.size() < 0) {
			removeList();
			addStock.setVisibility(View.VISIBLE);
			relativeLayout_list.setVisibility(View.GONE);
		}

		// Leaves edit mode on return, putting every row back to isShow 2.
		hideDelete(hide);

		// getFirstOpen picks the source: stored symbols through getLocalHostData, or the index
		// loop and server list through startWacthData. When getFirstOpen is true but a cookie
		// store exists, getLocalHostData does nothing, so neither the list nor the index header
		// loads here.
		if (share.getFirstOpen()) {
			getLocalHostData();

		} else {

			startWacthData();
		}
		// A saved sort state resets both header arrows to the neutral icon; the rows are re-sorted
		// only when GetMyWatchListTask finishes.
		if (!share.getMyWatchSort().equals("")) {
			gainImage.setBackgroundResource(R.drawable.watch_bottom);
			peopleImage.setBackgroundResource(R.drawable.watch_bottom);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Gson mGson = new Gson();
		// The current rows are stored as JSON before the loops stop; a task that ends after this
		// queues no further poll while the fragment is paused.
		share.setWhtchHomeList(mGson.toJson(securityList));
		if (null != myHandler) {
			myHandler.removeMessages(STOCK_WHAT_FLAG);
		}

		if (null != myHandlerDaPan) {
			myHandlerDaPan.removeMessages(DO_REFRESH);
		}
		Log.d("cc", "onPause    isdown : " + isdown);
		share.setMyWatchSort(isPeople, isdown);

	}

	/**
	 * Only the string "hide" acts: it turns every row back to isShow 2, sets the label to 编辑 and
	 * refreshes the adapter. An empty list leaves the label unchanged.
	 */
	public void hideDelete(String hide) {
		if ("hide".equals(hide)) {
			if (null != securityList && securityList.size() > 0) {
				for (int i = 0; i < securityList.size(); i++) {
					securityList.get(i).setIsShow(2);
					lytext.setText("编辑");
				}

				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Acts only without a cookie store and with a non-empty stored watch list; otherwise it only
	 * clears sysbolList and hides the spinner.
	 */
	private void getLocalHostData() {
		sysbolList.clear();
		if (null != myWatchListLoadding) {
			if (myWatchListLoadding.isShown()) {
				myWatchListLoadding.setVisibility(View.GONE);
			}
		}
		String data = "";
		if (null == HttpClientHelper.cookieStore && null != share.getWatchList() && !"".equals(share.getWatchList())) {
			data = share.getWatchList();
			Logger.w("得到的数据", share.getWatchList());
			try {
				JSONArray jsonArray = new JSONArray(data);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					SysbolMeg sysbolMeg = new SysbolMeg();
					// Each stored item must carry a "sysbol" key; a missing key throws
					// JSONException, and the catch drops the whole load.
					sysbolMeg.setSysbol(item.getString("sysbol"));
					sysbolList.add(sysbolMeg);
				}
				String sysName = "";
				int lenght = sysbolList.size();
				if (lenght > 0) {
					// Removes later duplicates in place and keeps the first occurrence; j-- and
					// lenght-- keep the index and the bound in step after each removal. Example:
					// 600000, 000001, 600000 becomes 600000, 000001.
					for (int i = 0; i < lenght - 1; i++) {
						String name = sysbolList.get(i).getSysbol();
						for (int j = i + 1; j < lenght; j++) {
							if (name.equals(sysbolList.get(j).getSysbol())) {
								sysbolList.remove(j);
								j--;
								lenght--;
							}
						}
					}
					// Joined with a trailing comma that the substring below drops, so the example
					// gives "600000,000001".
					for (int i = 0; i < lenght; i++) {
						Logger.w("过滤后的股票", sysbolList.get(i).getSysbol());
						sysName += sysbolList.get(i).getSysbol() + ",";
					}
				}
				Logger.w("sysName数据", sysName);
				// An empty list sends no request, so no price polling starts from this path.
				if (sysName.length() > 0) {
					sysmolName = sysName.substring(0, sysName.length() - 1);
					new GetLocalData(sysmolName).execute();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 请求接口
	public void startWacthData() {
		// The index loop starts whether or not there is a session; the list fetch needs a cookie
		// store and isClickMyWatch.
		showData();
		if (null != HttpClientHelper.cookieStore && isClickMyWatch) {
			new GetMyWatchListTask().execute();
		}

	}

	// 停止行情的定时刷新
	public void onPauseThread() {
		// Same cancellation as in onPause, without saving rows or sort state; it is public, so
		// code outside this class can stop both loops.
		if (null != myHandler) {
			myHandler.removeMessages(STOCK_WHAT_FLAG);
		}
		if (null != myHandlerDaPan) {
			myHandlerDaPan.removeMessages(DO_REFRESH);
		}
	}

	/**
	 * Handler bound to the thread that constructs the fragment; each STOCK_WHAT_FLAG message
	 * starts one new GetSymbolPrice, which queues the next message when it ends.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case STOCK_WHAT_FLAG:
				getSymbolPrice = new GetSymbolPrice();
				getSymbolPrice.execute();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The parity of edit chooses the mode: even sets isShow 1 and the label 返回, odd sets isShow 2
	 * and the label 编辑. It changes row flags only, and callers refresh the adapter. An empty list
	 * leaves the label as it is.
	 */
	private void updateList(int edit) {
		if (null != securityList && securityList.size() > 0) {
			for (int i = 0; i < securityList.size(); i++) {
				if (edit % 2 == 0) {
					securityList.get(i).setIsShow(1);
					lytext.setText("返回");
				} else {
					securityList.get(i).setIsShow(2);
					lytext.setText("编辑");
				}
			}
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ly_editText:

			// Before the edit screen opens, the current symbols are written to the stored watch
			// list (an empty string when there are none), the same store getLocalHostData reads.
			if (null != securityList && securityList.size() > 0) {

				Gson mGson = new Gson();
				sysbolList.clear();
				for (Security security : securityList) {
					SysbolMeg sysbolMeg = new SysbolMeg();
					sysbolMeg.setSysbol(security.getSymbol());
					sysbolList.add(sysbolMeg);
				}
				String olddata = mGson.toJson(sysbolList);

				Logger.w("保存在本地的数据", olddata);
				share.setWatchList(olddata);
			} else {
				share.setWatchList("");
			}

			intent.setClass(mContext, MyWatchOperationActivity.class);

			startActivity(intent);
			break;

		case R.id.watch_seach:

			intent.setClass(mContext, MySelectStockActivity.class);

			startActivity(intent);
			break;
		case R.id.gain_up:

			// Each click advances gainId. At 2 it sorts with "down" and shows the up arrow. At 3
			// it shows the neutral icon and reloads the list in server or stored order. At 4 it
			// sorts with "up", shows the down arrow and wraps to 1. With the gain key, "down" puts
			// the lowest gain first and "up" the highest. Clicks on an empty list do nothing.
			if (securityList.size() > 0 && null != securityList) {
				gainup.setFocusable(true);
				gainId += 1;
				isPeople = "gain";
				isdown = "down";
				peopleImage.setBackgroundResource(R.drawable.watch_bottom);
				Logger.w("点击的次数", gainId + "");
				if (gainId == 2) {
					gainImage.setBackgroundResource(R.drawable.sort_arrow_up_icon);
					if (null != securityList && securityList.size() > 0) {
						isSort(isPeople, isdown);
						adapter.notifyDataSetChanged();
					}
				} else if (gainId == 3) {
					gainImage.setBackgroundResource(R.drawable.watch_bottom);
					// The reload source matches onResume: stored symbols when there is no cookie
					// store and getFirstOpen is true, the server list otherwise.
					if (null == HttpClientHelper.cookieStore && share.getFirstOpen()) {
						new GetLocalData(sysmolName).execute();

					} else {
						new GetMyWatchListTask().execute();
					}
				} else if (gainId == 4) {
					isdown = "up";
					gainImage.setBackgroundResource(R.drawable.sort_arrow_down_icon);
					if (null != securityList && securityList.size() > 0) {
						isSort(isPeople, isdown);
						adapter.notifyDataSetChanged();
						gainId = 1;
					}
				}
			}

			break;
		case R.id.people_up:

			// Same three-step cycle as the gain header, with its own counter. The two counters are
			// independent, so switching headers resumes the other header's cycle where it stopped.
			// With the people key, "down" puts the highest bullish ratio first and "up" the
			// lowest.
			if (securityList.size() > 0 && null != securityList) {
				peopleup.setFocusable(true);
				peopleId += 1;
				isPeople = "people";
				isdown = "down";
				gainImage.setBackgroundResource(R.drawable.watch_bottom);
				Logger.w("点击的次数", peopleId + "");
				if (peopleId == 2) {
					peopleImage.setBackgroundResource(R.drawable.sort_arrow_down_icon);
					if (null != securityList && securityList.size() > 0) {
						isSort(isPeople, isdown);
						adapter.notifyDataSetChanged();
					}
				} else if (peopleId == 3) {
					peopleImage.setBackgroundResource(R.drawable.watch_bottom);
					if (null == HttpClientHelper.cookieStore && share.getFirstOpen()) {
						new GetLocalData(sysmolName).execute();

					} else {
						new GetMyWatchListTask().execute();
					}

				} else if (peopleId == 4) {
					isdown = "up";
					peopleImage.setBackgroundResource(R.drawable.sort_arrow_up_icon);
					if (null != securityList && securityList.size() > 0) {
						isSort(isPeople, isdown);
						adapter.notifyDataSetChanged();
						peopleId = 1;
					}
				}
			}
			break;

		case R.id.add_sec_stock_imageView:

			startActivity(mContext, MySelectStockActivity.class);
			break;
		case R.id.every_darkhouse:

			intent.putExtra("type", "every");
			intent.setClass(mContext, GraspStocksActivity.class);
			startActivity(intent);
			break;
		case R.id.login:

			startActivity(mContext, LoginActivity.class);

			break;
		// Clears the rows and the stored account fields and drops the cookie store, so later loads
		// here take the no-session paths, then opens the login screen.
		case R.id.cancellation:
			removeList();
			Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
			share.setPasswd("");
			share.setName("");
			share.setAccDisplayName("");
			share.setAccImageUrl("");
			share.setCellPhoneNo("");
			share.setEmail("");
			share.setAccSlogan("");
			HttpClientHelper.cookieStore = null;
			startActivity(loginIntent);
			break;
		default:
			break;
		}

	}

	/**
	 * removeAll with the list itself empties it, and the adapter is then notified and rebound.
	 * Nothing happens on an empty list.
	 */
	private void removeList() {
		if (securityList.size() > 0) {
			securityList.removeAll(securityList);
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Shows the list when it has rows and the add-stock placeholder otherwise; the loaders call it
	 * after filling securityList.
	 */
	private void viewGone() {
		if (securityList.size() > 0) {
			addStock.setVisibility(View.GONE);
			relativeLayout_list.setVisibility(View.VISIBLE);
		} else {
			addStock.setVisibility(View.VISIBLE);
			relativeLayout_list.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the quote request codes in list order. A symbol starting with '6' gets "sh", any
	 * other symbol gets "sz", and the codes are joined by commas. Example: 600000 and 000001 give
	 * "sh600000,sz000001". GetSymbolPrice relies on this order to match the reply pieces back to
	 * rows.
	 */
	private String GetSymbolListForPrice() {
		String code = "";
		if (securityList != null) {
			StringBuffer sb = new StringBuffer();
			if (securityList != null) {
				for (int i = 0; i < securityList.size(); i++) {
					Security mSecurity = securityList.get(i);
					if (mSecurity != null) {
						String symbol = mSecurity.getSymbol();
						if (symbol != null && symbol.indexOf('6') == 0) {
							if (i == 0) {
								sb.append("sh" + symbol);
							} else {
								sb.append(",sh" + symbol);
							}
						} else {
							if (i == 0) {
								sb.append("sz" + symbol);
							} else {
								sb.append(",sz" + symbol);
							}
						}
					}
				}
			}
			code = sb.toString();
		}
		return code;
	}

	/**
	 * Fetches the account's watch list with no parameters. A null or empty reply, or one that
	 * jsonUtils turns into null or empty, shows a toast and the placeholder.
	 */
	class GetMyWatchListTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... args) {
			String resultData = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String url = AppConfig.SERVER_HOST + "api/watchList/getWatchlist";
			try {
				resultData = HttpClientHelper.getDataFromServer(mActivity, url, params);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String data) {

			isShare = true;
			Logger.w("black", "<<获取自选股>>" + data);
			myWatchListLoadding.setVisibility(View.GONE);
			if (null == data || TextUtils.isEmpty(data)) {
				Toast.makeText(mContext, R.string.connect_get_fail, Toast.LENGTH_LONG).show();
				addStock.setVisibility(View.VISIBLE);
				relativeLayout_list.setVisibility(View.GONE);
			} else {
				String jsonData = HttpClientHelper.jsonUtils(mContext, data);
				if (null != jsonData && !TextUtils.isEmpty(jsonData)) {
					try {
						JSONObject json = new JSONObject(jsonData);
						// Rows come from the "list" array. Any missing key throws, and the catch
						// leaves securityList cleared or partly filled without refreshing the
						// views.
						JSONArray objectArr = json.getJSONArray("list");
						securityList.clear();
						for (int i = 0; i < objectArr.length(); i++) {
							JSONObject jsonObject = objectArr.getJSONObject(i);
							security = new Security();
							security.setSymbol(jsonObject.getString("symbol"));
							security.setId(jsonObject.getInt("secId"));
							security.setName(jsonObject.getString("secName"));
							security.setAccId(jsonObject.getString("accId"));
							security.setLstId(jsonObject.getString("lstId"));
							security.setBullishRatio(jsonObject.getString("bullishRatio"));
							securityList.add(security);
						}
						// A new price task starts only when none has run yet or the last one
						// finished, and it takes the place of the poll the last one queued. This
						// keeps two polling loops from running at once.
						if (getSymbolPrice == null || getSymbolPrice.getStatus().equals(Status.FINISHED)) {
							myHandler.removeMessages(STOCK_WHAT_FLAG);
							getSymbolPrice = new GetSymbolPrice();
							getSymbolPrice.execute();
							Logger.w("MyWachListFragment", "重新创建异步任务-----------");
						}
						Logger.w("MyWachListFragment", "正在获取价格线程0-----------");

						// Keeps the current edit mode, picks list or placeholder, applies the
						// saved sort and stores the rows as JSON, in that order, so the stored
						// copy is already sorted.
						updateList(editnum);
						viewGone();
						isSort(isPeople, isdown);
						adapter.notifyDataSetChanged();
						if (null != securityList) {
							Gson mGson = new Gson();
							share.setWhtchHomeList(mGson.toJson(securityList));
						}
						// Read last, so a reply without "share" still shows its rows but keeps the
						// previous shareObject.
						shareObject = json.getJSONObject("share");

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, R.string.connect_get_fail, Toast.LENGTH_LONG).show();
					addStock.setVisibility(View.VISIBLE);
					relativeLayout_list.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * 价格股列表信息 从新浪获得股票信息
	 * 
	 */
	class GetSymbolPrice extends AsyncTask<String, Void, String> {
		/**
		 * The list and its codes as they stand when the task is made on the UI thread, so a sort or
		 * reload while the request runs does not move the rows the answer is matched to.
		 */
		private final List<Security> list = new ArrayList<Security>(securityList);
		private final String codes = GetSymbolListForPrice();

		@Override
		protected String doInBackground(String... args) {
			// Returns the raw reply, or "" when the request throws before data is set;
			// onPostExecute skips only null, so it handles both of these as results.
			String data = "";

			String url = "http://hq.sinajs.cn/list=";

			url += codes;

			try {

				data = (String) HttpClientHelper.GetContentFromUrlByPostParams(url,
						new ArrayList<NameValuePair>()).get("data");
				if (data != null) {

					String[] secStrList = data.split(";");

					// Response pieces are matched to list by position, the order in which
					// GetSymbolListForPrice built the request string from it. If the response has
					// fewer pieces than the list, the array read throws and the catch below drops
					// the rest of this update.
					int length = list.size();
					for (int i = 0; i < length; i++) {
						Security mineObject = list.get(i);
						if (mineObject != null && !TextUtils.isEmpty(secStrList[i])) {
							// Each piece is cut from two characters past its first '=' to one
							// before its end, then split on commas, and the fields are cached in
							// allMap under the row's symbol.
							allMap.put(
									mineObject.getSymbol(),
									secStrList[i]
											.substring(secStrList[i].indexOf("=") + 2, secStrList[i].length() - 1)
											.split(","));
						}
					}

					// list holds the same Security objects as securityList (the copy is shallow),
					// so these setters change the rows the adapter shows, even if those rows were
					// re-sorted in the meantime.
					for (int i = 0; i < length; i++) {
						Security mineObject = list.get(i);
						if (mineObject != null) {
							String[] info = allMap.get(mineObject.getSymbol());
							// Only entries with more than 32 fields update a row; shorter ones
							// leave its earlier prices. The code reads field 3 as the current
							// price, field 2 as the previous price and field 32 as the stop flag,
							// which is set when the field is not "00".
							if (info.length > 32) {
								String curPrice = info[3];
								float cPrice = 0;
								if (!TextUtils.isEmpty(curPrice)) {
									// The pattern accepts digits, optionally followed by one
									// character and more digits; anything else leaves the price at
									// 0.
									if (curPrice.matches("\\d+(.\\d+)?")) {
										cPrice = Float.parseFloat(curPrice);
									}
								}
								String yersPrice = info[2];
								float yPrice = 0;
								if (!TextUtils.isEmpty(yersPrice)) {
									if (yersPrice.matches("\\d+(.\\d+)?")) {
										yPrice = Float.parseFloat(yersPrice);
									}
								}

								if (!info[32].equals("00")) {
									mineObject.setStop(true);
								} else {
									mineObject.setStop(false);
								}

								// A zero current price falls back to the previous price, so the
								// gain becomes 0. Example: current 10.5 and previous 10 give gain
								// 0.05 and gain value 0.5.
								if (cPrice == 0) {
									cPrice = yPrice;
									mineObject.setCurrPrice(cPrice);
								} else {
									mineObject.setCurrPrice(cPrice);
								}
								mineObject.setGain((cPrice - yPrice) / yPrice);
								mineObject.setGainValue(cPrice - yPrice);
								mineObject.setLastPrice(yPrice);
							}

						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return data;
		}

		@Override
		protected void onPostExecute(String result) {

			// Only a non-null result refreshes the rows and may open the share screen.
			if (null != result) {
				int num = share.getClickIndex();
				// The share prompt needs click index 0, isShare set, a share object from the last
				// list load and a non-null accId.
				if (num == 0 && isShare && null != shareObject && null != HttpClientHelper.accId) {
					shareStatus = new ShareStatus();
					try {
						shareStatus.setStsId(shareObject.getInt("stsId"));
						shareStatus.setContentUrl(shareObject.getString("contentUrl"));
						shareStatus.setParams(shareObject.getString("params"));
						shareStatus.setSharingDescr(shareObject.getString("sharingDescr"));
						shareStatus.setContentType(shareObject.getString("contentType"));
						shareStatus.setSharingStatus(shareObject.getInt("sharingStatus"));
						shareStatus.setSharingPrompt(shareObject.getString("sharingPrompt"));
						shareStatus.setMode(shareObject.getString("mode"));

						JSONObject paramsJson = new JSONObject(shareStatus.getParams());
						Logger.w("black", paramsJson.getString("minDailyChange") + shareObject.toString());
						// minDailyChange is a threshold on gain, and an empty value keeps it at 0.
						// With sharingStatus 1, ArrayListMax picks the row with the highest gain
						// above the threshold, and that row is offered for sharing.
						String minDailyChage = paramsJson.getString("minDailyChange");
						boolean isExist = false;
						float change = 0;
						if (!"".equals(minDailyChage)) {
							change = StringUtils.getStringToFloat(minDailyChage);
						}
						if (shareStatus.getSharingStatus() == 1) {

							if (null != securityList && securityList.size() > 0) {

								Logger.w("black", "<<<<获取涨幅最高:>>>>" + ArrayListMax(securityList, change));
								if (ArrayListMax(securityList, change) > -1) {
									int position = ArrayListMax(securityList, change);
									shareSecurity = securityList.get(position);
									isExist = true;
								}
							}

							if (isExist) {
								Intent intent = new Intent(mContext, ShareActivity.class);
								Bundle bundle = new Bundle();
								intent.putExtra("type", "single");
								String shareSymbol = "";
								if (shareSecurity.getSymbol() != null) {
									// Same exchange prefix rule as GetSymbolListForPrice.
									if (shareSecurity.getSymbol().indexOf('6') == 0) {
										shareSymbol = "sh" + shareSecurity.getSymbol();
									} else {
										shareSymbol = "sz" + shareSecurity.getSymbol();
									}
								}
								intent.putExtra("url", AppConfig.SERVER_HOST + "share/sharestock.html" + "?symbol="
										+ shareSymbol);
								intent.putExtra("title", shareSecurity.getSymbol() + "   ("
										+ shareSecurity.getName() + ")");
								intent.putExtra("description", shareStatus.getSharingDescr() + "...");
								intent.putExtra("isForced", shareStatus.getSharingStatus());
								intent.putExtra("stsId", shareStatus.getStsId() + "");
								intent.putExtras(bundle);
								startActivity(intent);
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Cleared even when parsing failed or no row passed the threshold, so there is
					// one attempt per list load.
					isShare = false;
				}

				if (null != adapter) {
					adapter.setData(securityList);
					adapter.notifyDataSetChanged();
				}

			}
			Logger.w("MyWachListFragment", "加入下次获取价格线程-----------");

			// removeMessages in onPause or onPauseThread cancels a pending poll, and a task that
			// finishes after them (the fragment paused, hidden behind another tab or destroyed)
			// queues none. onResume and startWacthData start the loop again.
			if (!isResumed() || isHidden()) {
				return;
			}
			message = myHandler.obtainMessage();
			message.what = STOCK_WHAT_FLAG;
			// The first two polls after onResume, which resets loadNum, come 1 s apart so prices
			// fill in quickly. Later polls wait GET_STOCK_LOOP_TIME (10 s). The next poll is
			// queued even when this one returned null, so a failed fetch does not end the loop.
			if (loadNum < 2) {
				myHandler.sendMessageDelayed(message, 1000);
				loadNum++;

			} else {
				myHandler.sendMessageDelayed(message, GET_STOCK_LOOP_TIME);

			}
		}
	}

	private int loadNum;

	/**
	 * 获取涨幅最大值
	 */
	public int ArrayListMax(List<Security> sampleList, float change) {
		try {
			float max = 0;
			int totalCount = sampleList.size();
			float f;
			int maxIndex = -1;
			if (totalCount >= 1) {
				max = change;
				for (int i = 0; i < totalCount; i++) {
					if (sampleList.get(i).getGain() == null) {
						f = 0;
					} else {
						f = sampleList.get(i).getGain();
					}
					if (f > max) {
						max = f;
						maxIndex = i;
					}
				}
			}
			return maxIndex;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	@SuppressWarnings({ "unchecked" })
	private void isSort(final String peopleGain, final String upDown) {
		Collections.sort(securityList, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {

				Log.d("cc", "compare    isdown : " + isdown);

				int result = 0;
				Security mStockOne = (Security) lhs;
				Security mStockTwo = (Security) rhs;
				if ("people".equals(peopleGain)) {
					int bullishRatioA = Integer.parseInt(mStockOne.getBullishRatio());
					int bullishRatioB = Integer.parseInt(mStockTwo.getBullishRatio());

					if ("up".equals(upDown)) {
						result = bullishRatioA - bullishRatioB;
					} else {
						result = bullishRatioB - bullishRatioA;
					}

				} else {
					try {
						if ("up".equals(upDown)) {
							if (null != mStockOne.getGain() && null != mStockTwo.getGain()
									&& !"".equals(mStockOne.getGain()) && !"".equals(mStockTwo.getGain())) {
								if (mStockOne.getGain() < mStockTwo.getGain()) {
									result = 1;
								} else if (mStockOne.getGain() == mStockTwo.getGain()) {
									result = 0;
								} else {
									result = -1;
								}
							}
						} else {
							if (null != mStockOne.getGain() && null != mStockTwo.getGain()
									&& !"".equals(mStockOne.getGain()) && !"".equals(mStockTwo.getGain())) {
								if (mStockOne.getGain() > mStockTwo.getGain()) {
									result = 1;
								} else if (mStockOne.getGain() == mStockTwo.getGain()) {
									result = 0;
								} else {
									result = -1;
								}
							}
						}
					} catch (Exception e) {
						result = 0;
					}
				}
				return result;
			}
		});
	}

	// 大盘数据请求
	private void showData() {
		// As for the price task: a new index task starts only when the last one finished, and it
		// takes the place of the refresh that one queued, so one index loop runs.
		if (getSymbolPriceStart == null || getSymbolPriceStart.getStatus().equals(AsyncTask.Status.FINISHED)) {
			myHandlerDaPan.removeMessages(DO_REFRESH);
			getSymbolPriceStart = new GetSymbolPriceStart();
			getSymbolPriceStart.execute();
		}
	}

	private GetSymbolPriceStart getSymbolPriceStart;

	@SuppressLint("HandlerLeak")
	public class GetSymbolPriceStart extends AsyncTask<String, Void, Integer> {

		/**
		 * Asks for four fixed indices in one request; the header rows filled in onPostExecute
		 * follow the order of the reply pieces.
		 */
		@Override
		protected Integer doInBackground(String... args) {

			Integer returnStatus = null;

			String url = "http://hq.sinajs.cn/list=sh000001,sh000300,sz399001,sz399006";
			symbols.clear();
			try {
				// 返回成功信息
				String data = (String) HttpClientHelper.GetContentFromUrlByPostParams(url,
						new ArrayList<NameValuePair>()).get("data");

				if (null != data) {
					// 按照;分割
					String[] secStrList = data.split(";");
					// 遍历得到的集合
					for (int i = 0; i < secStrList.length - 1; i++) {
						String itemStr = secStrList[i];

						String[] itemArr = itemStr.substring(itemStr.indexOf("=") + 2, itemStr.length() - 1)
								.split(",");
						int length = itemArr.length;
						// rise is the fractional change from the previous value, and a current
						// value of 0 is replaced by the previous one, giving 0. Example: 3000
						// against 2970 gives about 0.0101.
						Float _currPrice = 0f, _yestodayPrice = 0f;

						// 现价
						if (itemArr.length > 3 && null != itemArr[3] && !"".equals(itemArr[3])) {
							if (itemArr[3].matches("\\d+(.\\d+)?")) {
								_currPrice = Float.parseFloat(itemArr[3]);
								if (_currPrice == 0) {
									// 当现价为零，取昨日收盘价
									_currPrice = Float.parseFloat(itemArr[2]);
								}
							}
						}
						// 昨日
						if (itemArr.length > 2 && null != itemArr[2] && !"".equals(itemArr[2])) {
							if (itemArr[2].matches("\\d+(.\\d+)?")) {
								_yestodayPrice = Float.parseFloat(itemArr[2]);
							}
						}

						String rise = (_currPrice - _yestodayPrice) / _yestodayPrice + "";

						Map<String, String> symbol = new HashMap<String, String>();
						if (_currPrice > 0) {
							symbol.put("index", _currPrice + "");
						} else {
							symbol.put("index", _yestodayPrice + "");
						}
						symbol.put("rise", rise);
						symbols.add(symbol);
					}

					returnStatus = 1;
				} else {
					returnStatus = null;
				}

			} catch (AppException e) {
				e.printStackTrace();
			}
			return returnStatus;
		}

		@Override
		protected void onPostExecute(Integer data) {

			if (data != null) {
				// Percent format with at least two decimals, so a rise of 0.0101 shows as about
				// 1.01%; the exact form follows the default locale.
				NumberFormat nf1 = NumberFormat.getPercentInstance();
				nf1.setMinimumFractionDigits(2);
				try {
					if (symbols.size() > 0) {

						// Entries 0 to 3 fill the four rows in reply order. A non-negative rise
						// gets the up arrow and the rise color, a negative one the down arrow and
						// the fall color, and a missing rise shows 0.00 in the neutral color.
						tv_name.setText("上证: ");
						if (symbols.get(0).get("rise") != null && !"".equals(symbols.get(0).get("rise"))) {
							if (Float.parseFloat(symbols.get(0).get("rise")) >= 0.0f) {
								tv_one.setText(String.format(
										"%.2f",
										Float.parseFloat(symbols.get(0).get("index"))) + "↑  "
										+ nf1.format(Float.parseFloat(symbols.get(0).get("rise"))));
								tv_one.setTextColor(getResources().getColor(R.color.watch_rise));
							} else {
								tv_one.setText(String.format("%.2f ", Float.parseFloat(symbols.get(0).get("index")))
										+ "↓  "
										+ nf1.format(Float.parseFloat(symbols.get(0).get("rise"))));
								tv_one.setTextColor(getResources().getColor(R.color.watch_fall));
							}
						} else {
							tv_one.setText(String.format("%.2f ", Float.parseFloat("0")) + "↑  " + nf1.format(Float.parseFloat("0.00")));
							tv_one.setTextColor(getResources().getColor(R.color.item_text_curr));
						}

						tv_two_name.setText("沪深 : ");
						if (symbols.get(1).get("rise") != null && !"".equals(symbols.get(1).get("rise"))) {
							if (Float.parseFloat(symbols.get(1).get("rise")) >= 0.0f) {
								tv_two.setText(String.format(
										"%.2f ",
										Float.parseFloat(symbols.get(1).get("index"))) + "↑  "
										+ nf1.format(Float.parseFloat(symbols.get(1).get("rise"))));
								tv_two.setTextColor(getResources().getColor(R.color.watch_rise));
							} else {
								tv_two.setText(String.format("%.2f ", Float.parseFloat(symbols.get(1).get("index")))
										+ "↓  "
										+ nf1.format(Float.parseFloat(symbols.get(1).get("rise"))));
								tv_two.setTextColor(getResources().getColor(R.color.watch_fall));
							}
						} else {
							tv_two.setText(String.format("%.2f ", Float.parseFloat("0")) + "↑  " + nf1.format(Float.parseFloat("0.00")));
							tv_two.setTextColor(getResources().getColor(R.color.item_text_curr));
						}

						tv_three_name.setText("深证: ");
						if (symbols.get(2).get("rise") != null && !"".equals(symbols.get(2).get("rise"))) {
							if (Float.parseFloat(symbols.get(2).get("rise")) >= 0.0f) {
								tv_three.setText(String.format(
										"%.2f ",
										Float.parseFloat(symbols.get(2).get("index"))) + "↑  "
										+ nf1.format(Float.parseFloat(symbols.get(2).get("rise"))));
								tv_three.setTextColor(getResources().getColor(R.color.watch_rise));
							} else {
								tv_three.setText(String.format("%.2f ", Float.parseFloat(symbols.get(2).get("index")))
										+ "↓  "
										+ nf1.format(Float.parseFloat(symbols.get(2).get("rise"))));
								tv_three.setTextColor(getResources().getColor(R.color.watch_fall));
							}
						} else {
							tv_three.setText(String.format("%.2f ", Float.parseFloat("0")) + "↑  " + nf1.format(Float.parseFloat("0.00")));
							tv_three.setTextColor(getResources().getColor(R.color.item_text_curr));
						}

						tv_four_name.setText("创业: ");
						if (symbols.get(3).get("rise") != null && !"".equals(symbols.get(3).get("rise"))) {
							if (Float.parseFloat(symbols.get(3).get("rise")) >= 0.0f) {
								tv_four.setText(String.format(
										"%.2f ",
										Float.parseFloat(symbols.get(3).get("index"))) + "↑  "
										+ nf1.format(Float.parseFloat(symbols.get(3).get("rise"))));
								tv_four.setTextColor(getResources().getColor(R.color.watch_rise));
							} else {
								tv_four.setText(String.format("%.2f ", Float.parseFloat(symbols.get(3).get("index")))
										+ "↓  "
										+ nf1.format(Float.parseFloat(symbols.get(3).get("rise"))));
								tv_four.setTextColor(getResources().getColor(R.color.watch_fall));
							}
						} else {
							tv_four.setText(String.format("%.2f ", Float.parseFloat("0")) + "↑  " + nf1.format(Float.parseFloat("0.00")));
							tv_four.setTextColor(getResources().getColor(R.color.item_text_curr));
						}
					}
					// The next index refresh is queued only after the header update succeeds, and
					// only while the fragment is resumed and shown. A null fetch, or any exception
					// here (including fewer than four entries), ends this loop until showData is
					// called again.
					if (isResumed() && !isHidden()) {
						messageDaPan = myHandlerDaPan.obtainMessage();
						messageDaPan.what = DO_REFRESH;
						myHandlerDaPan.sendMessageDelayed(messageDaPan, GET_STOCK_LOOP_TIME);
					}
				} catch (Exception e) {
				}

			}
		}
	}

	/**
	 * Each DO_REFRESH runs showData, which starts a new index task only if the last one has
	 * finished.
	 */
	private Handler myHandlerDaPan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DO_REFRESH:
				showData();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Loads rows for a comma-joined symbol string without a session; the reply is a bare array,
	 * not the "list" object that GetMyWatchListTask reads.
	 */
	public class GetLocalData extends AsyncTask<String, Void, String> {

		private String watList;

		public GetLocalData(String watList) {
			this.watList = watList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {

			String resultData = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("symbol", watList));

			String url = AppConfig.SERVER_HOST + "api/watchList/getWatchlistWithUnlogin";
			try {
				String data = HttpClientHelper.getDataFromServer(mActivity, url, params);
				Logger.w("在未登录的情况下获取自选股列表", data);
				resultData = data;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String data) {

			myWatchListLoadding.setVisibility(View.GONE);
			// jsonUtils receives the reply even when it is null; a null result shows the
			// placeholder and returns before any price polling starts.
			String jsonData = HttpClientHelper.jsonUtils(mContext, data);
			if (null != jsonData) {
				try {
					JSONArray objectArr = new JSONArray(jsonData);
					securityList.clear();
					for (int i = 0; i < objectArr.length(); i++) {
						JSONObject jsonObject = objectArr.getJSONObject(i);
						security = new Security();
						security.setSymbol(jsonObject.getString("symbol"));
						security.setId(jsonObject.getInt("secId"));
						security.setName(jsonObject.getString("secName"));
						// accId and lstId are read only with a cookie store and a stored name;
						// otherwise they stay unset on the row.
						if (null != HttpClientHelper.cookieStore && !"".equals(share.getName())) {
							security.setAccId(jsonObject.getString("accId"));
							security.setLstId(jsonObject.getString("lstId"));
						}
						security.setBullishRatio(jsonObject.getString("bullishRatio"));
						securityList.add(security);
					}
					if (null != adapter) {
						adapter.notifyDataSetChanged();
					}
					viewGone();

					// Unlike GetMyWatchListTask, this path neither re-sorts the rows nor stores
					// them as JSON.
					updateList(editnum);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
				}

			} else {
				addStock.setVisibility(View.VISIBLE);
				relativeLayout_list.setVisibility(View.GONE);
				return;
			}

			// Runs even when the parsing above threw, so prices are polled for whatever rows were
			// added.
			if (getSymbolPrice == null || getSymbolPrice.getStatus().equals(Status.FINISHED)) {
				myHandler.removeMessages(STOCK_WHAT_FLAG);
				getSymbolPrice = new GetSymbolPrice();
				getSymbolPrice.execute();
				Logger.w("MyWachListFragment", "重新创建异步任务-----------");
			}
			Logger.w("MyWachListFragment", "正在获取价格线程0-----------");
		}
	}

}
