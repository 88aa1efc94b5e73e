/*
 * Robolectric tests for the arena screens: the ranking and its sort by day, joining in manual or
 * automatic mode, a user's own entry among its neighbours, another user's entry, rotation of the
 * detail screen, and rebalancing. arena waits until the ranking shows a given number of entrants.
 * join goes from the ranking through the join screen and ends on my entries. Each test begins from
 * Screens.reset, and the rebalance test depends on holdings left by its own earlier steps.
 */
package com.velnorel.win9008.uimotifs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.information.CustomWebViewActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.ui.ArenaActivity;
import com.velnorel.win9008.ui.ArenaAdjustActivity;
import com.velnorel.win9008.ui.JoinArenaActivity;
import com.velnorel.win9008.ui.MyArenaActivity;
import com.velnorel.win9008.ui.MyArenaDetailActivity;
import com.velnorel.win9008.ui.PlanEditActivity;
import com.velnorel.win9008.util.HttpClientHelper;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The ui/ screens: the arena ranking, joining, my entries, an entry's detail, rebalancing it. */
@RunWith(AppTestRunner.class)
public class ArenaTest {

	@Before
	public void setUp() {
		Screens.reset();
	}

	/**
	 * Depth-first search that returns the first ListView in pre-order, or null if there is none.
	 * The loop condition tests instanceof on every pass, so a leaf view that is not a group ends
	 * at once.
	 */
	private static ListView find(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = find(((ViewGroup) v).getChildAt(i));
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	/**
	 * Waits for the entrant count on the header, for example "参赛人数：2" before a join and "参赛人数：3"
	 * after one.
	 */
	private static ArenaActivity arena(int entries) {
		ArenaActivity a = Screens.start(ArenaActivity.class);
		Screens.idleUntil("ranking", () -> Screens.text(a, R.id.tv_one).equals("参赛人数：" + entries));
		return a;
	}

	@SuppressWarnings("unchecked")
	private static String row(ArenaActivity a, int i, String key) {
		return ((Map<String, String>) ((ListView) a.findViewById(R.id.lv_arena_list)).getAdapter().getItem(i)).get(key);
	}

	/** Joins the arena from its ranking screen, manual mode or with a stock pool; ends on my entries. */
	private static MyArenaActivity join(String... pool) {
		// join assumes two entrants before the user joins.
		ArenaActivity a = arena(2);
		Screens.click(a, R.id.rl_challenge);
		JoinArenaActivity j = Screens.follow(JoinArenaActivity.class);
		// With any stock codes given, automatic mode and the stock picker are used, and the label
		// must then count them, for example "我的股票池( 2 )" for two codes.
		if (pool.length > 0) {
			Screens.click(j, R.id.rbtn_auto);
			Screens.click(j, R.id.tv_stocks);
			Screens.pick(j, R.id.addSecTxt, pool);
			Screens.click(j, R.id.ll_finish);
			assertEquals("我的股票池( " + pool.length + " )", Screens.text(j, R.id.tv_stocks));
		} else {
			Screens.click(j, R.id.rbtn_manually);
		}
		Screens.click(j, R.id.rl_challenge);
		MyArenaActivity my = Screens.follow(MyArenaActivity.class);
		// The success toast is asserted without a wait, straight after the my-entries screen is
		// followed.
		assertEquals("参加成功！", Screens.toast());
		Screens.idleUntil("my entry", () -> Screens.text(my, R.id.tv_arenaName).equals("月度擂台"));
		return my;
	}

	@Test
	public void arenaRankingByReturnAndByDay() throws Exception {
		ArenaActivity a = arena(2);
		assertEquals("主题擂台月度擂台", Screens.text(a, R.id.tv_title));
		assertEquals("免费挑战", Screens.text(a, R.id.tv_bottom_button));
		// Best cumulative return first: 茅台 bought below any price it has, 宁德时代 above.
		assertEquals("胜算研究院", row(a, 0, "name"));
		assertEquals("新用户", row(a, 1, "name"));
		// Row 0 must have a positive cumulative return and row 1 a negative one.
		assertTrue(Float.parseFloat(row(a, 0, "plnRorSinceCreation")) > 0 && Float.parseFloat(row(a, 1, "plnRorSinceCreation")) < 0);

		ListView list = (ListView) a.findViewById(R.id.lv_arena_list);
		// The current adapter object is kept because the day sort installs a different one; the
		// wait below compares by identity.
		Object byReturn = list.getAdapter();
		Screens.click(a, R.id.tv_sort);
		// The sort choices sit in a list inside the dialog's window, so find searches the decor
		// view. Item 0 is the one-day return.
		find(Screens.dialog().getWindow().getDecorView()).performItemClick(null, 0, 0);
		assertEquals("近1天收益", Screens.text(a, R.id.tv_ror_title));
		Screens.idleUntil("by day", () -> list.getAdapter() != byReturn);
		// After sorting, the first row's daily change is at least the second's.
		assertTrue(Float.parseFloat(row(a, 0, "plnDailyChngPercent")) >= Float.parseFloat(row(a, 1, "plnDailyChngPercent")));

		// The rules page, at SERVER_HOST + "/competition.html".
		Screens.click(a, R.id.tv_help);
		Intent rules = Screens.nextStarted();
		assertEquals(CustomWebViewActivity.class.getName(), rules.getComponent().getClassName());
		// The rules page is fetched through HttpClientHelper, and the response's "data" entry must
		// contain "比赛规则".
		assertTrue(HttpClientHelper.GetContentFromUrlByPostParams(rules.getStringExtra("url"), new ArrayList<>()).get("data").toString()
				.contains("比赛规则"));

		// A guest who challenges is sent to log in.
		Screens.click(a, R.id.rl_challenge);
		assertEquals(LoginActivity.class.getName(), Screens.started());
		assertEquals("请先登录！", Screens.toast());
	}

	@Test
	public void joinTheArenaOnceWithAStockPool() {
		Screens.login(Screens.start(ArenaActivity.class), "trader");
		MyArenaActivity my = join("600000", "600036");
		// Joined: the ranking offers my entry instead of a second challenge.
		ArenaActivity a = arena(3);
		assertEquals("查看我的打擂", Screens.text(a, R.id.tv_bottom_button));
		Screens.click(a, R.id.rl_challenge);
		MyArenaDetailActivity d = Screens.follow(MyArenaDetailActivity.class);
		// The default is false, so a pass means the extra was present and set to true.
		assertTrue(d.getIntent().getBooleanExtra("isAuto", false));
		assertFalse(my.isFinishing());
		// An automatic entry is edited as a plan (its stock pool).
		Screens.idleUntil("assets loaded", () -> d.jsonStr != null);
		Screens.click(d, R.id.updateBtn);
		assertTrue(Screens.follow(PlanEditActivity.class).getIntent().getBooleanExtra("isArena", false));
	}

	@Test
	public void myArenaEntryAmongItsNeighbours() {
		Screens.login(Screens.start(ArenaActivity.class), "test");
		MyArenaActivity none = Screens.start(MyArenaActivity.class);
		// A user who has not joined gets the entry block hidden, while the join and empty blocks
		// are shown.
		Screens.idleUntil("not joined", () -> none.findViewById(R.id.ll_myArena).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, none.findViewById(R.id.ll_on_join).getVisibility());
		assertEquals(View.VISIBLE, none.findViewById(R.id.ll_empty).getVisibility());
		MyArenaActivity my = join();
		// Ranked second of three, between the two others.
		assertEquals("擂台第 1 名", Screens.text(my, R.id.tv_one));
		assertEquals("我的排名", Screens.text(my, R.id.tv_three));
		assertEquals("第 2 名", Screens.text(my, R.id.tv_four));
		assertEquals("擂台第 3 名", Screens.text(my, R.id.tv_five));
		// 100 (万元) to start, all in cash.
		assertEquals("100.00", Screens.text(my, R.id.tv_sum_Value));
		assertEquals("100.00", Screens.text(my, R.id.tv_usable_Value));
		// Joined in manual mode: the entry is not run by the robot.
		Screens.click(my, R.id.ll_myArena);
		// The default is true here, so the assertion passes only if isAuto was set to false.
		assertFalse(Screens.follow(MyArenaDetailActivity.class).getIntent().getBooleanExtra("isAuto", true));
	}

	@Test
	public void arenaEntryDetailsOfAnother() {
		ArenaActivity a = arena(2);
		((ListView) a.findViewById(R.id.lv_arena_list)).performItemClick(null, 0, 0);
		MyArenaDetailActivity d = Screens.follow(MyArenaDetailActivity.class);
		Screens.idleUntil("holdings", () -> Screens.screen(d).contains("贵州茅台"));
		// For another user's entry the update button is hidden.
		assertEquals(View.GONE, d.findViewById(R.id.updateBtn).getVisibility());
		Screens.click(d, R.id.tab_rb_orders);
		Screens.idleUntil("orders", () -> Screens.screen(d).contains("已成交"));
		// The return chart, shown twice, is one chart.
		Screens.click(d, R.id.tab_rb_base);
		Screens.click(d, R.id.tab_rb_assets);
		Screens.click(d, R.id.tab_rb_base);
		// The chart box is counted only after the pending tasks have run; it must hold exactly one
		// chart after base was selected twice.
		Screens.awaitTasks();
		assertEquals(1, ((ViewGroup) d.findViewById(R.id.planRorChartBox)).getChildCount());
	}

	@Test
	public void arenaEntryDetailsAfterRotation() {
		ArenaActivity a = arena(2);
		((ListView) a.findViewById(R.id.lv_arena_list)).performItemClick(null, 0, 0);
		// Built through a controller from the started intent so that the activity can be recreated
		// later.
		ActivityController<MyArenaDetailActivity> c = Robolectric.buildActivity(MyArenaDetailActivity.class, Screens.nextStarted()).setup();
		Screens.idleUntil("holdings", () -> Screens.screen(c.get()).contains("贵州茅台"));
		Screens.click(c.get(), R.id.tab_rb_orders);
		// The turn restores the orders tab, and the tabs still switch after it.
		c.recreate();
		Screens.click(c.get(), R.id.tab_rb_assets);
		Screens.click(c.get(), R.id.tab_rb_base);
	}

	@Test
	public void rebalanceMyArenaEntry() {
		Screens.login(Screens.start(ArenaActivity.class), "test");
		MyArenaActivity my = join();
		Screens.click(my, R.id.ll_myArena);
		MyArenaDetailActivity d = Screens.follow(MyArenaDetailActivity.class);
		assertEquals("调仓换股", Screens.text(d, R.id.tv_updateBtn));
		Screens.idleUntil("assets loaded", () -> d.jsonStr != null);
		Screens.click(d, R.id.updateBtn);
		ArenaAdjustActivity adj = Screens.follow(ArenaAdjustActivity.class);
		Screens.pick(adj, R.id.act_input, "600000");
		ListView buys = (ListView) adj.findViewById(R.id.lv_buy_list);
		// Trading waits until the first buy row has a positive price.
		Screens.idleUntil("price", () -> adj.buyData.get(0).getPrice() != null && Float.parseFloat(adj.buyData.get(0).getPrice()) > 0);
		// No quantity yet: nothing to trade.
		Screens.click(adj, R.id.rl_challenge);
		// Without a quantity the trade is refused with "请输入交易数量".
		Screens.idleUntil("no quantity", () -> "请输入交易数量".equals(Screens.toast()));
		Screens.row(buys, 0).findViewById(R.id.secQuantityTxt).performClick();
		Screens.input("1000", "确定");
		Screens.click(adj, R.id.rl_challenge);
		Screens.idleUntil("rebalanced", () -> "调仓成功".equals(Screens.toast()));
		assertTrue(adj.isFinishing());

		// Now held: a second rebalance may sell no more than the 1000 shares.
		MyArenaActivity again = Screens.start(MyArenaActivity.class);
		Screens.idleUntil("my entry", () -> Screens.text(again, R.id.tv_arenaName).equals("月度擂台"));
		Screens.click(again, R.id.ll_myArena);
		MyArenaDetailActivity d2 = Screens.follow(MyArenaDetailActivity.class);
		Screens.idleUntil("holdings", () -> Screens.screen(d2).contains("浦发银行") && d2.jsonStr != null);
		Screens.click(d2, R.id.updateBtn);
		ArenaAdjustActivity sell = Screens.follow(ArenaAdjustActivity.class);
		ListView sells = (ListView) sell.findViewById(R.id.lv_sell_list);
		Screens.row(sells, 0).findViewById(R.id.secQuantityTxt).performClick();
		// 2000 is more than the 1000 held, so it is refused with the limit; 400 is accepted.
		Screens.input("2000", "确定");
		assertEquals("最多可以卖出1000股", Screens.toast());
		Screens.input("400", "确定");
		Screens.click(sell, R.id.rl_challenge);
		Screens.idleUntil("sold", () -> "调仓成功".equals(Screens.toast()) && sell.isFinishing());
		MyArenaActivity after = Screens.start(MyArenaActivity.class);
		Screens.idleUntil("my entry", () -> Screens.text(after, R.id.tv_arenaName).equals("月度擂台"));
		Screens.click(after, R.id.ll_myArena);
		MyArenaDetailActivity d3 = Screens.follow(MyArenaDetailActivity.class);
		// 1000 bought minus 400 sold leaves 600, read from the first holding on the assets
		// fragment.
		Screens.idleUntil("600 shares left", () -> d3.detailAssetsFragment.listDataAll != null
				&& "600".equals(d3.detailAssetsFragment.listDataAll.get(0).getQuantity()));
	}
}
