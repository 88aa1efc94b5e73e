/*
 * Shows a stock's diagnosis screen: a header with name, code, diagnosis remark and date, and a
 * four-page ViewPager kept in step with a RadioGroup of tabs. On creation it reads a Security from
 * the launching intent and starts two background tasks that fetch fund-flow data from remote
 * endpoints keyed by a prefixed stock code. When the symbol is non-empty, it also requests
 * diagnosis data through AsyncTaskMethodUtil. Results go to the page fragments: diagnosis values
 * to the first page, the symbol to the second, and fund-flow bars, dates and chart shares to the
 * third. initViews runs before any request starts, because every callback writes to views or
 * fragments it creates.
 */
package com.velnorel.win9008.activity.release;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.entity.StockExample;
import com.velnorel.win9008.entity.StockObject;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Utils;
import com.velnorel.win9008.view.ParentViewPager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * @ClassName: DiagnosticDetailsActivity
 * @Description: 个股诊断详情界面
 * 
 */
public class DiagnosticDetailsActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	// Data
	private Context mContext;
	/**
	 * Security passed by the caller under the "symbol" extra; it may be null, and both fund-flow
	 * tasks read it from a worker thread through getSecCode.
	 */
	private Security securit;
	public String symbol; // 股票代码

	/**
	 * The four page fragments in tab order; the adapter holds this same list, so positions 0 to 3
	 * here are pages 0 to 3.
	 */
	private List<Fragment> fragmentList;
	private FragmentManager fragmentManager;
	// View
	private ParentViewPager mViewPager;
	private RadioGroup rgPlan;
	private TextView secName, secNumber, secReslut, secTip;// 股票名称、代码、诊断结果、诊断时间
	private DiagnosticFirstFragment diagnosticFirstFragment;
	private DiagnosticSecondFragment diagnosticSecondFragment;
	private DiagnosticThridFragment diagnosticThridFragment;
	private DiagnosticFourFragment diagnosticFourFragment;

	private StockObject stockObject;

	/**
	 * Lists parsed from the fund-flow XML, refilled by GetMAoneyFlow on its worker thread and read
	 * in its onPostExecute, which uses index 0 as time labels and index 2 as amounts.
	 */
	private List<List<String>> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnostic_detail);
		fragmentList = new ArrayList<Fragment>();
		mList = new ArrayList<List<String>>();
		// getSerializableExtra returns null when the extra is absent; the symbol check below and
		// getSecCode both handle that case.
		securit = (Security) getIntent().getSerializableExtra("symbol");

		mContext = DiagnosticDetailsActivity.this;
		// Must run before the requests below, since their callbacks write to the header views and
		// the fragments created here.
		initViews();
		initEvents();

		// Both fund-flow tasks start whether or not the symbol check below passes.
		new GetMoneyFrom().execute();
		new GetMAoneyFlow().execute();

		if (securit != null && !TextUtils.isEmpty(securit.getSymbol())
				&& !"".equals(securit.getSymbol())) {
			symbol = securit.getSymbol();
			// 请求个股数据
			getData(securit.getSymbol());
			// initData dereferences securit, which this branch guarantees is non-null.
			initData();
		}
	}

	/**
	 * 初始化个股信息
	 */
	private void initData() {
		secName.setText(securit.getName());
		secNumber.setText(securit.getSymbol());

		diagnosticSecondFragment.initData(securit.getSymbol());
	}

	/**
	 * Sends the symbol as the "symbols" parameter and returns without a request when it is empty;
	 * the callback casts a non-null result to StockExample and fills the header and first page,
	 * while a null result leaves every view unchanged.
	 */
	private void getData(String symbol) {
		if (TextUtils.isEmpty(symbol) || "".equals(symbol)) {
			return;
		}
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("symbols", symbol));
		AsyncTaskMethodUtil.getInstances(DiagnosticDetailsActivity.this)
				.getData(mContext, requestparms,
						new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

							@Override
							public void dataCallBack(Object result,
									String errorMessage) {
								if (result != null) {
									resetViewPagerHeight(0);
									StockExample stockExample = (StockExample) result;
									if (stockExample.getObject() != null) {
										stockObject = stockExample.getObject();

										// isAdded keeps setData from running before the first
										// fragment is attached, because its TextViews are only
										// assigned in onCreateView.
										if (stockObject != null
												&& stockObject.getRetList() != null
												&& stockObject.getRetList()
														.size() > 0
												&& diagnosticFirstFragment
														.isAdded()) {
											diagnosticFirstFragment
													.setData(stockObject);
										}
										// Shows the remark of the first retList entry, or empty
										// text when the list is null or empty.
										secReslut.setText(stockObject
												.getRetList() != null
												&& stockObject.getRetList()
														.size() > 0 ? stockObject
												.getRetList().get(0)
												.getAnalyseRemark() : "");

										// The date hint line is shown only when a last close date
										// is present; otherwise it is removed from layout with
										// GONE.
										if (!TextUtils.isEmpty(stockObject
												.getLastMarketCloseDate())) {
											secTip.setVisibility(View.VISIBLE);
											secTip.setText("根据"
													+ stockObject
															.getLastMarketCloseDate()
													+ "收盘价诊断结果");
										} else {
											secTip.setVisibility(View.GONE);
										}
									}
								}
							}

						});

	}

	/**
	 * The back key opens MainActivity with "toPlan" set to 2 and returns false without calling
	 * super, so super.onKeyDown never sees this key; the activity is not finished here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("toPlan", 2);
			intent.setClass(DiagnosticDetailsActivity.this,
					MainActivity.class);
			startActivity(intent);

			return false;
		}
		return super.onKeyDown(keyCode, event);

	};

	/**
	 * Both the right-middle icon and the left icon close the activity; clicks from any other view
	 * do nothing.
	 */
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.win_right_middle_icon:
			this.finish();
			break;
		case R.id.left_icon: // 返回
			DiagnosticDetailsActivity.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		secName = (TextView) findViewById(R.id.sec_name);
		secNumber = (TextView) findViewById(R.id.sec_number);
		secTip = (TextView) findViewById(R.id.sec_tip);
		secReslut = (TextView) findViewById(R.id.sec_reslut);
		mViewPager = (ParentViewPager) findViewById(R.id.wealth_plan_Pager);
		rgPlan = (RadioGroup) findViewById(R.id.rg_plan);

		fragmentManager = getSupportFragmentManager();
		diagnosticFirstFragment = new DiagnosticFirstFragment();
		diagnosticSecondFragment = new DiagnosticSecondFragment();
		diagnosticThridFragment = new DiagnosticThridFragment();
		diagnosticFourFragment = new DiagnosticFourFragment();

		// The order of these adds fixes each page's index, which must match the radio-id mappings
		// in both listeners below.
		fragmentList.add(diagnosticFirstFragment);
		fragmentList.add(diagnosticSecondFragment);
		fragmentList.add(diagnosticThridFragment);
		fragmentList.add(diagnosticFourFragment);
		fragmentManager = getSupportFragmentManager();
		mViewPager.setAdapter(new MyViewPagerAdapter(fragmentManager,
				fragmentList));
		// If the pager has no laid-out child yet, resetViewPagerHeight finds none and leaves the
		// height unchanged.
		mViewPager.setCurrentItem(0);
		resetViewPagerHeight(0);
		// 预加载4个界面
		mViewPager.setOffscreenPageLimit((4));
	}

	/**
	 * 重新计算ViewPager的高度
	 * 
	 * @param position
	 */
	public void resetViewPagerHeight(int position) {
		// Measures the pager's child at this index with unspecified size (0, 0), then sets the
		// pager's height to that height plus 50 pixels, e.g. 800 becomes 850; with no child at the
		// index nothing changes. The pager's layout params must be LinearLayout.LayoutParams, or
		// the cast below fails.
		View child = mViewPager.getChildAt(position);
		int childCount = mViewPager.getChildCount();
		if (child != null) {
			child.measure(0, 0);
			int h = child.getMeasuredHeight();
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
			params.height = h + 50;
			mViewPager.setLayoutParams(params);
		}
	}

	@Override
	protected void initEvents() {
		// A swipe checks the matching tab and a tab check moves the pager, so each control follows
		// the other.
		mViewPager
				.setOnPageChangeListener(new LookQuotOnPageChangeListener());
		rgPlan.setOnCheckedChangeListener(new CheckedChangeListener());

		findViewById(R.id.win_right_middle_icon).setOnClickListener(this);
		findViewById(R.id.left_icon).setOnClickListener(this);
	}

	/**
	 * 改变ViewPager滑动时的事件
	 */
	public class LookQuotOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Maps page index to radio id, the reverse of CheckedChangeListener's mapping; both
			// must change together if pages are reordered.
			switch (position) {
			case 0:
				rgPlan.check(R.id.rb_yuce_property);
				break;
			case 1:
				rgPlan.check(R.id.rb_qushi_property_detail);
				break;
			case 2:
				rgPlan.check(R.id.rb_plan_liuxiang_detail);
				break;
			case 3:
				rgPlan.check(R.id.rb_xinwen_trend);
				break;
			default:
				break;
			}
			resetViewPagerHeight(position);
		}
	}

	/** 改变单选按钮选择事件 */
	private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Moves to the chosen page and resizes the pager for it; ids not listed here are
			// ignored.
			switch (checkedId) {
			case R.id.rb_yuce_property:
				mViewPager.setCurrentItem(0);
				resetViewPagerHeight(0);
				break;
			case R.id.rb_qushi_property_detail:
				mViewPager.setCurrentItem(1);
				resetViewPagerHeight(1);
				break;
			case R.id.rb_plan_liuxiang_detail:
				mViewPager.setCurrentItem(2);
				resetViewPagerHeight(2);
				break;
			case R.id.rb_xinwen_trend:
				mViewPager.setCurrentItem(3);
				resetViewPagerHeight(3);
				break;
			}
		}
	}

	/**
	 * ViewPagerAdapter
	 * 
	 * @name MyViewPagerAdapter
	 * 
	 */
	public class MyViewPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The same list object as the activity's fragmentList, not a copy.
		 */
		private List<Fragment> fragments = null;

		public MyViewPagerAdapter(FragmentManager fm,
				List<Fragment> _fragments) {
			super(fm);
			this.fragments = _fragments;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}

		/**
		 * Returns the prebuilt instances rather than new ones, so the activity's fragment fields
		 * refer to the pages being shown.
		 */
		@Override
		public Fragment getItem(int postion) {
			return this.fragments.get(postion);
		}
	}

	/**
	 * 获取新浪股票代码
	 * 
	 * @return
	 */
	private String getSecCode() {
		// Builds the code appended to both fund-flow URLs: "sh" plus the symbol when it starts
		// with '6', otherwise "sz" plus the symbol; e.g. "600000" gives "sh600000" and "000001"
		// gives "sz000001". A null securit gives an empty string.
		StringBuffer sb = new StringBuffer();
		if (securit != null) {
			String symbol = securit.getSymbol();
			if (symbol != null && symbol.indexOf('6') == 0) {
				sb.append("sh" + securit.getSymbol());
			} else {
				sb.append("sz" + securit.getSymbol());
			}
		}
		return sb.toString();
	}

	/**
	 * pull方法解析资金流向xml，返回categories及各dataset中set的属性值
	 */
	private List<List<String>> readXmlByPull(InputStream inputStream,
			String name) {
		// 定义集合存放解析出来的属性
		List<List<String>> valueLists = new ArrayList<List<String>>();
		// 定义标志信号，用来控制程序的跳出
		boolean isParse = true;
		// A categories start tag opens a new list, and each category tag appends all its attribute
		// values to it; a dataset tag opens a new list, and each set tag appends its attribute
		// values. Closing dataset or categories adds that list to the result, so result order
		// follows the closing tags in the document. Parser or IO errors are printed, and whatever
		// was collected up to that point is returned.
		try {
			// 获取 XmlPullParserFactory 的实例
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// 通过XmlPullParserFactory 实例化pull 解析器XmlPullParser
			XmlPullParser xmlpull = factory.newPullParser();
			// 设置输入流，并指定编码方式
			xmlpull.setInput(inputStream, "UTF-8");
			// 获取事件类型
			int eventType = xmlpull.getEventType();
			// 定义局部变量，用来获取属性中的信息
			List<String> categoryValues = null;
			List<String> datasetValues = null;
			while (XmlPullParser.END_DOCUMENT != eventType) {
				// 处理节点的名字
				String nodeName = xmlpull.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG: // 标签
					if ("categories".equals(xmlpull.getName())) {
						// 开始解析categories
						categoryValues = new ArrayList<String>();
					} else if ("category".equals(xmlpull.getName())) {
						// 开始解析category
						for (int i = 0; i < xmlpull.getAttributeCount(); i++) {
							xmlpull.getAttributeName(i);
							String timeValue = xmlpull.getAttributeValue(i);
							categoryValues.add(timeValue);
						}
					} else if ("dataset".equals(xmlpull.getName())) {
						for (int i = 0; i < xmlpull.getAttributeCount(); i++) {
							xmlpull.getAttributeName(i);
							xmlpull.getAttributeValue(i);
							datasetValues = new ArrayList<String>();
						}
					} else if ("set".equals(xmlpull.getName())) {
						for (int i = 0; i < xmlpull.getAttributeCount(); i++) {
							xmlpull.getAttributeName(i);
							String amount = xmlpull.getAttributeValue(i);
							datasetValues.add(amount);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("dataset".equals(nodeName)) {
						valueLists.add(datasetValues);
					}
					if ("categories".equals(nodeName)) {
						valueLists.add(categoryValues);
					}
					break;

				}
				if (isParse) {
					eventType = xmlpull.next();
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return valueLists;
	}

	/*
	 * 新浪资金流向
	 * 
	 */
	class GetMAoneyFlow extends AsyncTask<String, Void, String> {

		/**
		 * Fetches the XML for getSecCode's code with an empty POST parameter list, taking the
		 * "data" entry of the returned map. mList is replaced only when securit has a name; any
		 * exception is printed, and the fetched data, possibly empty, is still returned.
		 */
		@Override
		protected String doInBackground(final String... params) {
			String data = "";
			String url = "http://money.finance.sina.com.cn/quotes_service/view/xml_moneyflow_fc.php?symbol=";
			url = url + getSecCode();
			try {
				data = (String) HttpClientHelper
						.GetContentFromUrlByPostParams(url,
								new ArrayList<>()).get("data");
				if (data == null) {
					return null;
				}
				if (securit != null && !TextUtils.isEmpty(securit.getName())) {

					// Clearing first keeps a repeated run from appending to the earlier lists.
					mList.clear();
					mList.addAll(readXmlByPull(new ByteArrayInputStream(data
							.getBytes("UTF-8")), securit.getName()));
				}
			} catch (AppException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(final String result) {
			if (result != null) {
				// Needs at least three lists, with indexes 0 and 2 non-empty. Each list is cut to
				// its last five entries, so a size of 8 gives indices 3 to 7 and a size of 3 keeps
				// all. Each amount is multiplied by 10000 before Utils.decimal2B formats it, e.g.
				// "1.5" becomes 15000.0, and the text is parsed back to a double.
				if (mList != null && mList.size() >= 3
						&& mList.get(0) != null && mList.get(0).size() > 0
						&& mList.get(2) != null && mList.get(2).size() > 0) {
					List<String> listTime = new ArrayList<String>();
					List<Double> listMoney = new ArrayList<Double>();
					if (mList.get(0).size() > 5) {
						for (int i = mList.get(0).size() - 5; i < mList.get(0)
								.size(); i++) {
							listTime.add(mList.get(0).get(i));
						}
					} else {
						listTime.addAll(mList.get(0));
					}
					if (mList.get(2).size() > 5) {

						for (int i = mList.get(2).size() - 5; i < mList.get(2)
								.size(); i++) {
							listMoney
									.add(Double.parseDouble(Utils
											.decimal2B((Double
													.valueOf(mList.get(2).get(i))
													* 10000
													+ "").toString())));
						}
					} else {
						for (int i = 0; i < mList.get(2).size(); i++) {
							listMoney
									.add(Double.parseDouble(Utils
											.decimal2B((Double
													.valueOf(mList.get(2).get(i))
													* 10000
													+ "").toString())));
						}
					}
					for (int i = 0; i < listMoney.size(); i++) {
						Log.d("cc", "listMoney  : " + listMoney.get(i));
					}

					// Amounts and time labels go to the third page as bar data and dates.
					diagnosticThridFragment.setBarData(listMoney);
					diagnosticThridFragment.setDate(listTime);

				}

			}

		}

	}

	class GetMoneyFrom extends AsyncTask<String, Void, String> {

		/**
		 * Written in doInBackground on the worker thread and read in onPostExecute only after a
		 * non-null result.
		 */
		private String r0_in, r1_in, r2_in, r3_in;
		private String r0_out, r1_out, r2_out, r3_out;

		@Override
		protected String doInBackground(final String... params) {
			String data = "";
			String url = "http://vip.stock.finance.sina.com.cn/quotes_service/api/jsonp.php/var%20moneyFlowData=/MoneyFlow.ssi_ssfx_flzjtj?daima=";
			url = url + getSecCode();
			try {
				data = (String) HttpClientHelper
						.GetContentFromUrlByPostParams(url,
								new ArrayList<>()).get("data");
				// Returns null when there is no data, no "{", or no "))" after the first "{" (a
				// missing "))" gives -1, which also fails). Otherwise it parses the text from "{"
				// up to "))" as JSON, and AppException or JSONException also yield null, so
				// onPostExecute skips the update.
				if (data == null || data.indexOf("{") < 0
						|| data.indexOf("))") < data.indexOf("{")) {
					return null;
				}
				String data2 = data.substring(data.indexOf("{"),
						data.indexOf("))"));

				if (data2 == null) {
					return null;
				}
				JSONObject jsonObject = new JSONObject(data2);
				r0_in = jsonObject.getString("r0_in");
				r0_out = jsonObject.getString("r0_out");
				r1_in = jsonObject.getString("r1_in");
				r1_out = jsonObject.getString("r1_out");
				r2_in = jsonObject.getString("r2_in");
				r2_out = jsonObject.getString("r2_out");
				r3_in = jsonObject.getString("r3_in");
				r3_out = jsonObject.getString("r3_out");

			} catch (AppException e) {
				e.printStackTrace();
				return null;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return data;
		}

		@Override
		protected void onPostExecute(final String result) {
			if (result != null) {
				// Classes 0 and 1 are summed as the main in and out figures, classes 2 and 3 as
				// the rest, and each sum is divided by the total of all four. For example, sums of
				// 30, 20, 10 and 40 give shares of 0.3, 0.2, 0.1 and 0.4.
				Double mainBuy = Double.valueOf(r0_in)
						+ Double.valueOf(r1_in);
				Double mainSell = Double.valueOf(r0_out)
						+ Double.valueOf(r1_out);
				Double peoBuy = Double.valueOf(r2_in)+ Double.valueOf(r3_in);
				Double peoSell = Double.valueOf(r2_out)
						+ Double.valueOf(r3_out);
				Double total = mainBuy + mainSell + peoBuy + peoSell;
				List<Double> mList = new ArrayList<Double>();
				mList.add(Double.valueOf(mainBuy / total));
				mList.add(Double.valueOf(mainSell / total));
				mList.add(Double.valueOf(peoBuy / total));
				mList.add(Double.valueOf(peoSell / total));

				if (mList != null && mList.size() == 4) {
					// The four shares go to the third page's chart in the order main buy, main
					// sell, other buy, other sell.
					diagnosticThridFragment.setChartData(mList);

				}
			}

		}

	}
	
}
