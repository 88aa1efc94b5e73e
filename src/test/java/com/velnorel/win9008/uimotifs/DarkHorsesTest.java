package com.velnorel.win9008.uimotifs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.entity.Goldern;
import com.velnorel.win9008.entity.StockDarkHorse;
import com.velnorel.win9008.market.MarketTest;
import com.velnorel.win9008.ui.CreateDarkHorseMotifActivity;
import com.velnorel.win9008.ui.CreateSuccessfulHintActivity;
import com.velnorel.win9008.ui.EveryStockDarkHorseActivity;
import com.velnorel.win9008.ui.FollowSuccessfulHintActivity;
import com.velnorel.win9008.ui.PlanListActivity;
import com.velnorel.win9008.ui.StockDarkHorseActivity;
import com.velnorel.win9008.ui.StockDarkHorseBaseInfoActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The ui/ screens: daily dark horses and hot spots, one period's dark horses, a dark-horse motif, the older list. */
@RunWith(AppTestRunner.class)
public class DarkHorsesTest {

	@Before
	public void setUp() {
		Screens.reset();
	}

	/** The adapter behind a pull-to-refresh list (its header is row 0 of the list). */
	private static BaseAdapter rows(Activity a, int list) {
		ListView l = (ListView) a.findViewById(list);
		Screens.idleUntil("rows", () -> l.getAdapter() != null && ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount() > 0);
		return (BaseAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
	}

	/** Taps the dark-horse menu row as the user does (its own click area). */
	private static void tap(Activity a, int list, int row) {
		rows(a, list).getView(row, null, (ListView) a.findViewById(list)).findViewById(R.id.ll_darkHorse).performClick();
	}

	private static StockDarkHorseBaseInfoActivity period(Activity from, int list, int row) {
		tap(from, list, row);
		StockDarkHorseBaseInfoActivity b = Screens.follow(StockDarkHorseBaseInfoActivity.class);
		Screens.idleUntil("rows", () -> Screens.screen(b).contains("%"));
		return b;
	}

	/** Logs in on a screen that loads nothing (the list screens' hot-spot tab would send a guest to log in). */
	static Activity login(String user) {
		Activity a = Screens.start(FollowSuccessfulHintActivity.class);
		Screens.login(a, user);
		return a;
	}

	@Test
	public void dailyDarkHorsesAndHotSpots() {
		Screens.recharge(login("test"), "test", Screens.member("4", "401", "600"), "BACKTEST", false);
		EveryStockDarkHorseActivity m = Screens.start(EveryStockDarkHorseActivity.class);
		BaseAdapter horses = rows(m, R.id.sto_motifListView);
		// One row a period, newest first.
		assertEquals(5, horses.getCount());
		assertEquals("贵州茅台", ((StockDarkHorse) horses.getItem(0)).getSecName());
		assertEquals("招商银行", ((StockDarkHorse) horses.getItem(1)).getSecName());
		StockDarkHorseBaseInfoActivity latest = period(m, R.id.sto_motifListView, 0);
		String s = Screens.screen(latest);
		assertTrue(s, s.contains("最新黑马") && s.contains("贵州茅台") && s.contains("宁德时代"));

		// The hot spots, a service a diamond member has: a date row, then its stocks.
		Screens.click(m, R.id.every_rb_new_motif);
		BaseAdapter spots = rows(m, R.id.golden_ListView);
		assertTrue(((Goldern) spots.getItem(0)).isItemTitle());
		assertTrue(((Goldern) spots.getItem(1)).getSecName().length() > 0);
	}

	@Test
	public void darkHorsesAndHotSpotsGuestGates() {
		EveryStockDarkHorseActivity m = Screens.start(EveryStockDarkHorseActivity.class);
		// The hot-spot tab loads with the screen and asks a guest to log in.
		assertEquals(LoginActivity.class.getName(), Screens.started());
		assertEquals("请先登录", Screens.toast());
		rows(m, R.id.sto_motifListView);
		tap(m, R.id.sto_motifListView, 0);
		Intent login = Screens.nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isFinish", false));
		assertEquals("请先登录！", Screens.toast());
		// Older periods are open to guests.
		StockDarkHorseBaseInfoActivity b = period(m, R.id.sto_motifListView, 1);
		assertTrue(Screens.screen(b).contains("昨日黑马"));
	}

	/** A load that cannot reach the server leaves the list in place, and a pull loads it. */
	@Test
	public void darkHorsesAfterANetworkFailure() {
		String host = AppConfig.SERVER_HOST;
		AppConfig.SERVER_HOST = "http://localhost:1/";
		EveryStockDarkHorseActivity m;
		try {
			m = Screens.start(EveryStockDarkHorseActivity.class);
			Screens.idleUntil("failure", () -> "连接服务器失败，请检查网络".equals(Screens.toast()));
			Screens.awaitTasks();
		} finally {
			AppConfig.SERVER_HOST = host;
		}
		ListView l = (ListView) m.findViewById(R.id.sto_motifListView);
		assertEquals(View.VISIBLE, l.getVisibility());
		MarketTest.pull(l);
		assertEquals(5, rows(m, R.id.sto_motifListView).getCount());
	}

	@Test
	public void oneDarkHorsePeriodWithQuotes() {
		login("test");
		EveryStockDarkHorseActivity m = Screens.start(EveryStockDarkHorseActivity.class);
		StockDarkHorse row = (StockDarkHorse) rows(m, R.id.sto_motifListView).getItem(2);
		StockDarkHorseBaseInfoActivity b = period(m, R.id.sto_motifListView, 2);
		String[] from = row.getLstStartDate().split("-"), to = row.getLstEndDate().split("-");
		String s = Screens.screen(b);
		assertTrue(s, s.contains("前日黑马") && s.contains(from[1] + "月" + from[2] + "日买入，" + to[1] + "月" + to[2] + "日收盘前卖出"));
		ListAdapter picks = ((ListView) b.findViewById(R.id.lv_list)).getAdapter();
		assertTrue(s, s.contains("招商银行") && s.contains("美的集团"));
		// The live price came from the quote service.
		Screens.idleUntil("prices", () -> ((StockDarkHorse) picks.getItem(1)).getCueeryPrice() != null
				&& ((StockDarkHorse) picks.getItem(1)).getCueeryPrice() > 0);
	}

	@Test
	public void createDarkHorseMotifFromAPeriodsPicks() {
		login("test");
		EveryStockDarkHorseActivity m = Screens.start(EveryStockDarkHorseActivity.class);
		StockDarkHorseBaseInfoActivity b = period(m, R.id.sto_motifListView, 1);
		// The period's picks, as the period screen hands them on.
		HeaderViewListAdapter picks = (HeaderViewListAdapter) ((ListView) b.findViewById(R.id.lv_list)).getAdapter();
		ArrayList<StockDarkHorse> secs = new ArrayList<StockDarkHorse>();
		for (int i = 0; i < picks.getWrappedAdapter().getCount(); i++) {
			secs.add((StockDarkHorse) picks.getWrappedAdapter().getItem(i));
		}
		Intent i = new Intent(b, CreateDarkHorseMotifActivity.class).putExtra("secListData", secs);
		CreateDarkHorseMotifActivity c = Screens.start(CreateDarkHorseMotifActivity.class, i);
		// No cash: the server's range check answers.
		Screens.click(c, R.id.SubmitBtn);
		Screens.idleUntil("cash check", () -> "资金须在100000到10000000之间".equals(Screens.toast()));
		// A lone decimal point is no cash either.
		ShadowToast.reset();
		Screens.type(c, R.id.et_cash, ".");
		Screens.click(c, R.id.SubmitBtn);
		Screens.idleUntil("cash check", () -> "资金须在100000到10000000之间".equals(Screens.toast()));
		Screens.type(c, R.id.et_cash, "20");
		Screens.click(c, R.id.SubmitBtn);
		CreateSuccessfulHintActivity hint = Screens.follow(CreateSuccessfulHintActivity.class);
		assertTrue(c.isFinishing());
		Screens.click(hint, R.id.btn_ok);
		PlanListActivity plans = Screens.follow(PlanListActivity.class);
		Screens.idleUntil("the new plan", () -> Screens.screen(plans).contains("黑马主题1"));
	}

	@Test
	public void olderDarkHorseList() {
		StockDarkHorseActivity old = Screens.start(StockDarkHorseActivity.class);
		BaseAdapter horses = rows(old, R.id.lv_list);
		assertEquals(5, horses.getCount());
		String s = Screens.screen(old);
		assertTrue(s, s.contains("最新黑马") && s.contains("贵州茅台"));
		StockDarkHorseBaseInfoActivity b = period(old, R.id.lv_list, 3);
		assertTrue(Screens.screen(b).contains("黑马池"));
	}
}
