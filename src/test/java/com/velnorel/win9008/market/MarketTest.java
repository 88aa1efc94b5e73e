/*
 * Drives the market tab's screens under Robolectric against a stub HTTP server. It covers the
 * per-index market analysis and its share text, the industry plates and gain rankings with their
 * refresh polling, and the more hub's login and membership gates. Each test walks the app as a
 * user would: it clicks views, follows started intents and reads results back from view text,
 * intent extras or a fragment's private handler. Tests that race a fetch against a user action
 * hold the StubServer class lock, so the server's answer waits until the action is done.
 */
package com.velnorel.win9008.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.LazyStocksActivity;
import com.velnorel.win9008.activity.LookQuotationActivity;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.MarketNanalyzeActivity;
import com.velnorel.win9008.activity.PlateDetailsActivity;
import com.velnorel.win9008.activity.darkhouse.GraspStocksActivity;
import com.velnorel.win9008.activity.information.InformaTionActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.MyBusinessActivity;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.activity.portfolio.PortConsultantActivity;
import com.velnorel.win9008.activity.portfolio.ProfitMasterActivity;
import com.velnorel.win9008.activity.portfolio.VIPAuthorityActivity;
import com.velnorel.win9008.activity.release.StockMineActivity;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.activity.viewpoint.ViewPointListActivity;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.fragment.IndustryGroupFragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Market analysis, quotes (market, industry plates, rankings) and the "more" hub with its gates. */
@RunWith(AppTestRunner.class)
public class MarketTest {

	@Before
	public void setUp() {
		// Runs before every test so state kept by Screens in an earlier test cannot carry into
		// this one.
		Screens.reset();
	}

	/**
	 * Reads a whole response body as one string. The \A delimiter matches only at the start of
	 * input, so next() returns everything. Used to ask the forecast service directly, so the test
	 * holds the same numbers the screen receives.
	 */
	static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
		}
	}

	/**
	 * Gives the target class of an explicit intent; getComponent() would be null for an implicit
	 * one.
	 */
	static String started(Intent i) {
		return i.getComponent().getClassName();
	}

	/** Pulls the list down past its refresh header and lets go. */
	public static void pull(ListView list) {
		// All three events share one down time. The finger moves from y=10 to y=400 over 100 ms, a
		// 390-pixel drag, and lifts at the same point.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	@Test
	public void marketAnalysisPerIndex() throws Exception {
		MainActivity main = Screens.start(MainActivity.class);
		Screens.click(main, R.id.tab_rb_market);
		Screens.click(main, R.id.linear_stock_capital);
		MarketNanalyzeActivity m = Screens.follow(MarketNanalyzeActivity.class);
		// Quote fields are read by position: index 3 is the price, and the screen's text1 shows it
		// followed by one space.
		String[] sh = Screens.quote("sh000001");
		Screens.idleUntil("sh quote and forecast", () -> Screens.text(m, R.id.text1).equals(sh[3] + " ") && Screens.text(m, R.id.cangwei_text).endsWith("%"));

		Screens.click(m, R.id.chuangye_layout);
		String[] cy = Screens.quote("sz399006");
		// Index 2 serves as the previous close. With price 2100 and close 2000 the sign is +, so
		// the screen must show "+100.00 " and "+5.00%". Below the close the sign is empty because
		// %.2f already prints the minus, so 1900 gives "-100.00 ". An equal price counts as a rise
		// and gives "+0.00 ".
		float price = Float.parseFloat(cy[3]), close = Float.parseFloat(cy[2]);
		String sign = price >= close ? "+" : "";
		Screens.idleUntil("cy quote", () -> Screens.text(m, R.id.text1).equals(cy[3] + " "));
		assertEquals(sign + String.format("%.2f ", price - close), Screens.text(m, R.id.text2));
		assertEquals(sign + String.format("%.2f%%", 100 * (price - close) / close), Screens.text(m, R.id.text3));
		// risk level and best position as the forecast service gives them for 创业板指
		org.json.JSONObject f = new org.json.JSONObject(get("http://api.example/api/forecast/getMarketForecast?secSymbol=sz399006"))
				.getJSONObject("object");
		// frcLevel and frcVolatility index the same label table, so levels 1 to 3 pick a label and
		// 0 picks the empty first entry.
		String risk = new String[] { "", "低", "中", "高" }[f.getInt("frcLevel")];
		String expected = new String[] { "", "低", "中", "高" }[f.getInt("frcVolatility")];
		// frcPositionSize is a fraction: 0.6 becomes "60%" after rounding to a whole percent.
		String position = Math.round(100 * f.getDouble("frcPositionSize")) + "%";
		// The forecast lands apart from the quote, so the test waits again until both texts match
		// the service's answer.
		Screens.idleUntil("cy forecast", () -> Screens.text(m, R.id.fenxian_text).equals(risk) && Screens.text(m, R.id.cangwei_text).equals(position));

		Screens.click(m, R.id.win_right_icon);
		Intent share = Screens.nextStarted();
		assertEquals(ShareActivity.class.getName(), started(share));
		assertEquals("group", share.getStringExtra("type"));
		assertEquals("http://api.example/share/more/forecast.html", share.getStringExtra("url"));
		// The share description is assembled from the risk label, the volatility label and the
		// position text, in that order.
		assertEquals("创业板风险" + risk + "，收益预期" + expected + "，建议最优仓位" + position, share.getStringExtra("description"));
	}

	/** LookQuotationActivity, opened by name (only the unreachable more popup starts it). */
	@Test
	public void industryPlatesAndRankingsLeadToStocks() {
		LookQuotationActivity q = Screens.start(LookQuotationActivity.class);
		// Checking the group button shows the industry plate page, which is page 1 of the pager.
		Screens.click(q, R.id.rb_lookquat_group);
		ListView plates = (ListView) q.findViewById(R.id.lv_stocklist);
		Screens.idleUntil("plates", () -> plates.getAdapter().getCount() > 3);
		// a pull while the last pull still loads shows each plate once
		int shown = plates.getAdapter().getCount();
		pull(plates);
		pull(plates);
		Screens.awaitTasks();
		// The second pull starts while the first fetch is still out. An equal count after both
		// finish means a refresh replaces the rows instead of appending.
		assertEquals(shown, plates.getAdapter().getCount());
		int row = 1;
		// The scan starts past row 0. It looks for the plate name standing alone between line
		// breaks, so a longer name that merely contains it does not match.
		while (!Screens.texts(Screens.row(plates, row)).contains("\n银行\n")) {
			row++;
		}
		// The row index is passed as both position and id.
		plates.performItemClick(Screens.row(plates, row), row, row);
		PlateDetailsActivity plate = Screens.follow(PlateDetailsActivity.class);
		assertEquals("银行", plate.getIntent().getStringExtra("title"));
		ListView stocks = (ListView) plate.findViewById(R.id.lv_plate_detail);
		Screens.idleUntil("plate stocks", () -> stocks.getAdapter().getCount() > 3);
		assertTrue(Screens.texts(stocks).contains("浦发银行"));
		stocks.performItemClick(Screens.row(stocks, 1), 1, 1);
		Intent detail = Screens.nextStarted();
		assertEquals(StockDetailsActivity.class.getName(), started(detail));
		// The first stock row at position 1 must open details carrying symbol 600000 as a Security
		// extra.
		assertEquals("600000", ((Security) detail.getSerializableExtra("symbol")).getSymbol());

		Screens.click(q, R.id.rb_lookquat_stock);
		assertTrue(((RadioButton) q.findViewById(R.id.rb_lookquat_stock)).isChecked());
		ListView rise = (ListView) q.findViewById(R.id.lv_rise_stocklist);
		Screens.idleUntil("rankings", () -> rise.getAdapter().getCount() > 3);
		// No fixed name is expected. The name sent in the tapped row's intent must appear among
		// that row's texts, so the row and the intent agree.
		View top = Screens.row(rise, 1);
		rise.performItemClick(top, 1, 1);
		Intent topDetail = Screens.nextStarted();
		String name = ((Security) topDetail.getSerializableExtra("symbol")).getName();
		assertTrue(name + " in " + Screens.texts(top), Screens.texts(top).contains(name));
	}

	/** The industry plates stop refreshing when the screen closes while a fetch is out. */
	@Test
	public void industryPlatesStopPollingWhenClosedDuringAFetch() {
		// Built with an ActivityController rather than Screens.start so the test can drive pause,
		// stop and destroy itself.
		ActivityController<LookQuotationActivity> q = Robolectric.buildActivity(LookQuotationActivity.class).setup();
		Screens.click(q.get(), R.id.rb_lookquat_group);
		ListView plates = (ListView) q.get().findViewById(R.id.lv_stocklist);
		Screens.idleUntil("plates", () -> plates.getAdapter().getCount() > 3);
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so
		// position 1 finds the industry fragment.
		Fragment industry = q.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.lookquotViewPager + ":1");
		// the pull's fetch is held at the server until the screen is gone
		synchronized (StubServer.class) {
			pull(plates);
			// The whole lifecycle runs to destroy while the pull's fetch is blocked, so its answer
			// can only arrive after the fragment is gone.
			q.pause().stop().destroy();
		}
		Screens.awaitTasks();
		// The handler is read by reflection. A queued what-code 1 would mean the late answer
		// scheduled another refresh.
		assertFalse(((Handler) ReflectionHelpers.getField(industry, "handler")).hasMessages(1));
	}

	/** A pull while the plates poll starts no second loop, and a fetch answered after the page is hidden queues no poll. */
	@Test
	public void industryPlatesPollOnceAfterAPullAndNotWhenHidden() {
		LookQuotationActivity q = Screens.start(LookQuotationActivity.class);
		Screens.click(q, R.id.rb_lookquat_group);
		ListView plates = (ListView) q.findViewById(R.id.lv_stocklist);
		Screens.idleUntil("plates", () -> plates.getAdapter().getCount() > 3);
		Object handler = ReflectionHelpers.getField(q.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.lookquotViewPager + ":1"), "handler");
		pull(plates);
		Screens.awaitTasks();
		// Exactly one queued message after the pull shows the pull joined the running poll instead
		// of starting a second loop.
		assertEquals(1, Screens.queued(handler));
		// the poll's fetch is held at the server until the user has turned to the stock list
		synchronized (StubServer.class) {
			// Five seconds of main-looper time let the queued poll fire and send its fetch, which
			// then blocks while the page is turned away.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			Screens.click(q, R.id.rb_lookquat_stock);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		Screens.awaitTasks();
		// After the held answer lands, nothing is queued: a hidden page does not reschedule
		// itself.
		assertEquals(0, Screens.queued(handler));
	}

	/** A pager shows its first page before creating it: the plates then load once their view exists. */
	@Test
	public void industryPlatesShownBeforeTheyAreCreated() {
		IndustryGroupFragment industry = new IndustryGroupFragment();
		// The hint is set before the fragment is attached, the order a pager uses.
		industry.setUserVisibleHint(true);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, industry).commit();
		// executePendingTransactions creates the view at once, so the wait below passes only if
		// the earlier visible hint still leads to a load.
		host.getSupportFragmentManager().executePendingTransactions();
		ListView plates = (ListView) host.findViewById(R.id.lv_stocklist);
		Screens.idleUntil("plates", () -> plates.getAdapter().getCount() > 3);
	}

	@Test
	public void moreHubGatesForGuestsAndBasicMembers() {
		MainActivity main = Screens.start(MainActivity.class);
		Screens.click(main, R.id.tab_rb_market);
		// For a guest each of these tiles leads to login with isFinish true. The tile's resource
		// entry name labels any failing assertion.
		int[] loginFirst = { R.id.linear_release, R.id.linear_select_stock, R.id.linear_fight, R.id.linear_assessment,
				R.id.linear_hot_news, R.id.linear_reference_stock, R.id.linear_dark_horset, R.id.linear_news_mine, R.id.tv_transaction };
		for (int tile : loginFirst) {
			Screens.click(main, tile);
			Intent i = Screens.nextStarted();
			assertEquals(main.getResources().getResourceEntryName(tile), LoginActivity.class.getName(), started(i));
			assertTrue(i.getBooleanExtra("isFinish", false));
		}
		// Each pair is a tile id and the activity it opens without any sign-in.
		Object[][] open = { { R.id.linear_look_news, InformaTionActivity.class }, { R.id.tougu_layout, PortConsultantActivity.class },
				{ R.id.shouyi_layout, ProfitMasterActivity.class }, { R.id.lazy_stocks_layout, LazyStocksActivity.class },
				{ R.id.linear_member_news, ViewPointListActivity.class }, { R.id.linear_catch, GraspStocksActivity.class } };
		for (Object[] o : open) {
			Screens.click(main, (Integer) o[0]);
			assertEquals(((Class<?>) o[1]).getName(), Screens.started());
		}

		Screens.login(main, "trader");
		// a basic member's services are all closed: each tile shows the upgrade screen with its own flag
		int[][] gated = { { R.id.linear_release, 0 }, { R.id.linear_select_stock, 1 }, { R.id.linear_fight, 2 },
				{ R.id.linear_assessment, 3 }, { R.id.linear_hot_news, 6 }, { R.id.linear_reference_stock, 7 } };
		for (int[] g : gated) {
			Screens.click(main, g[0]);
			Intent i = Screens.nextStarted();
			assertEquals(VIPAuthorityActivity.class.getName(), started(i));
			// The default is -1 so that a missing extra fails, even for the tile whose expected
			// flag is 0.
			assertEquals(g[1], i.getIntExtra("flag", -1));
		}
		// These three tiles open their screens directly for a signed-in basic member.
		Screens.click(main, R.id.linear_dark_horset);
		assertEquals(GraspStocksActivity.class.getName(), Screens.started());
		Screens.click(main, R.id.linear_news_mine);
		assertEquals(StockMineActivity.class.getName(), Screens.started());
		Screens.click(main, R.id.linear_look_quotation);
		assertEquals(MyBusinessActivity.class.getName(), Screens.started());
		// the income chart opens the house portfolio
		Screens.click(main, R.id.linear_viewpager);
		// The portfolio id travels as a String extra.
		assertEquals("20007", Screens.nextStarted().getStringExtra("plnId"));

		// the hub's ads (INDEX): the one ad between its two padding pages, turned on by the timer
		main.mHomeMoreFragment.getAdsList();
		View hub = main.mHomeMoreFragment.getView();
		// getAdsList is called directly, and the test waits until the pager has an adapter before
		// reading it.
		Screens.idleUntil("ads", () -> ((ViewPager) hub.findViewById(R.id.viewPager)).getAdapter() != null);
		ViewPager ads = (ViewPager) hub.findViewById(R.id.viewPager);
		assertEquals(3, ads.getAdapter().getCount());
		// Seven seconds of main-looper time let the timer advance the pager from the padding page
		// at 0 to the ad at 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals(1, ads.getCurrentItem());
	}
}
