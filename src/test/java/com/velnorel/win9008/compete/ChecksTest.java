/*
 * Checks the guards in front of the 更多 tab's tools and the input checks inside them, mostly by
 * asserting which screen a tap starts or which toast it raises. Tests log in through more or
 * Screens.login. A test then either reads the intent a tile started through tile, or runs an
 * action and compares its toast through toast. Server refusals are awaited with idleUntil, since
 * the reply comes after the tap. The unwind screen ignores a second tap within a second, so second
 * runs between its taps.
 */
package com.velnorel.win9008.compete;

import static com.velnorel.win9008.compete.Launch.more;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.assess.BackTestingActivity;
import com.velnorel.win9008.activity.darkhouse.GraspStockCreatePlan;
import com.velnorel.win9008.activity.darkhouse.GraspStocksActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.portfolio.GetStocksActivity;
import com.velnorel.win9008.activity.portfolio.VIPAuthorityActivity;
import com.velnorel.win9008.activity.release.StockReleaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The checks these screens rest on: login and membership gates, input checks, server refusals. */
@RunWith(AppTestRunner.class)
public class ChecksTest {

	@Before
	public void setUp() {
		Screens.reset();
	}

	/** The screen a tile of the 更多 tab opens. */
	private Intent tile(MainActivity main, int id) {
		Screens.click(main, id);
		// Gives callers the intent the tap started, so each loop step can check its target class
		// and extras.
		return Screens.nextStarted();
	}

	private void toast(String expected, Runnable action) {
		// The action runs before the toast is read, so the text compared is the one this action
		// raised.
		action.run();
		assertEquals(expected, Screens.toast());
	}

	@Test
	public void toolsNeedLoginThenMembership() {
		MainActivity main = more(null);
		int[] tiles = { R.id.linear_release, R.id.linear_select_stock, R.id.linear_fight, R.id.linear_assessment,
				R.id.linear_reference_stock, R.id.linear_news_mine, R.id.linear_dark_horset };
		for (int id : tiles) {
			Intent next = tile(main, id);
			// Logged out, each of the seven tiles leads to login with isFinish true.
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
			assertTrue(next.getBooleanExtra("isFinish", false));
		}
		// A basic member meets the gate with the tool's flag; 捕捉黑马 is open to all.
		Screens.login(main, "test");
		// Each pair is a tile and the flag extra its membership screen must receive; the
		// assessment tile, for example, must send 3.
		int[][] gated = { { R.id.linear_release, 0 }, { R.id.linear_select_stock, 1 }, { R.id.linear_fight, 2 },
				{ R.id.linear_assessment, 3 }, { R.id.linear_reference_stock, 7 } };
		for (int[] g : gated) {
			Intent next = tile(main, g[0]);
			assertEquals(VIPAuthorityActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(g[1], next.getIntExtra("flag", -1));
		}
		// The dark-horse tile skips the membership gate and opens its list directly.
		assertEquals(GraspStocksActivity.class.getName(), tile(main, R.id.linear_dark_horset).getComponent().getClassName());
	}

	@Test
	public void backTestInputChecks() {
		more("test");
		BackTestingActivity bt = Screens.start(BackTestingActivity.class);
		// With no capital entered, starting is refused before any other input is checked.
		toast("可用金额不能为空或者为负数", () -> Screens.click(bt, R.id.tv_start_testing));

		// A style above the member's level is refused.
		Screens.click(bt, R.id.backtesting_investment);
		ListView styles = (ListView) Screens.in(bt, R.id.backtestOperatingStyleFragment, R.id.inves_listView);
		Screens.idleUntil("styles", () -> styles.getAdapter().getCount() == 4);
		// Position 3, the fourth style, is above a basic member's level: a dialog explains this
		// and the style text stays 智能型.
		styles.performItemClick(null, 3, 3);
		assertEquals("你还不是钻石会员，升级会员就可以使用了", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("智能型", Screens.text(bt, R.id.backtesting_investment_text));

		Screens.click(bt, R.id.available_capital);
		View save = Screens.in(bt, R.id.backtestMoneyFragment, R.id.save);
		// Each pair is an input and its expected toast: non-numeric, empty, below 100000, above
		// 10000000. They run in order against the same save view.
		String[][] money = { { "12a", "请输入正确的数字" }, { "", "请输入资金" }, { "5000", "最小要输入100000" },
				{ "20000000", "不能超过10000000" } };
		for (String[] m : money) {
			Screens.type(bt, R.id.back_available_money, m[0]);
			toast(m[1], save::performClick);
		}
		Screens.type(bt, R.id.back_available_money, "1000000");
		save.performClick();
		// Once valid capital is saved, the next check that start hits is the stock count.
		toast("备选股票必须大于0", () -> Screens.click(bt, R.id.tv_start_testing));
		// A refused amount keeps the one saved before.
		Screens.click(bt, R.id.available_capital);
		Screens.type(bt, R.id.back_available_money, "5000");
		toast("最小要输入100000", save::performClick);
		Screens.in(bt, R.id.backtestMoneyFragment, R.id.win_left_icon).performClick();
		// Leaving by the back icon after the refused 5000 keeps 100.00万 shown, and start still
		// stops at the stock check.
		assertEquals("100.00万", Screens.text(bt, R.id.available_capital_text));
		toast("备选股票必须大于0", () -> Screens.click(bt, R.id.tv_start_testing));

		Screens.click(bt, R.id.backtesting_stock_num);
		Screens.click(bt, R.id.combination_unradio);
		View next = Screens.in(bt, R.id.backtestStockNumFeagment, R.id.next);
		// Pairs of holding-count input and toast; 99999999999 lies beyond the int range and still
		// gets the within-10 message.
		String[][] count = { { "", "请输入持股只数" }, { "12", "请把股票只数控制在10以内" }, { "99999999999", "请把股票只数控制在10以内" },
				{ "2", "持股只数不能大于0" } };
		for (String[] n : count) {
			Screens.type(bt, R.id.input_stock_num, n[0]);
			toast(n[1], next::performClick);
		}

		// The server refuses the test to a basic member.
		Screens.click(bt, R.id.stock_options);
		GetStocksActivity stocks = Screens.follow(GetStocksActivity.class);
		Screens.pick(stocks, R.id.addSecTxt, "600000", "600036", "601318");
		Screens.click(stocks, R.id.save);
		shadowOf(bt).receiveResult(shadowOf(bt).getNextStartedActivityForResult().intent, shadowOf(stocks).getResultCode(),
				shadowOf(stocks).getResultIntent());
		Screens.click(bt, R.id.tv_start_testing);
		// With every input passing, the server refuses the basic member; the toast is 网络请求异常 and
		// the start panel stays visible.
		Screens.idleUntil("refused", () -> "网络请求异常".equals(Screens.toast()));
		assertEquals(View.VISIBLE, bt.findViewById(R.id.rl_start_testing).getVisibility());
	}

	@Test
	public void unwindChecks() {
		// Without the system limits nothing is sent.
		Screens.login(Screens.start(MainActivity.class), "test");
		StockReleaseActivity bare = Screens.start(StockReleaseActivity.class);
		// The same screen reached after more("test") gets past this check and reaches the amount
		// range check.
		toast("系统数据异常", () -> Screens.click(bare, R.id.right_title));

		more("test");
		StockReleaseActivity release = Screens.start(StockReleaseActivity.class);
		Screens.type(release, R.id.et_asset, "500");
		// 500 is below the 10000.0 lower bound; the tap straight after meets the one-second guard
		// instead of the range check, so later taps wait through second.
		toast("解套金额必须在10000.0~5000000.0之间", () -> Screens.click(release, R.id.right_title));
		toast("亲，不能点那么快哟", () -> Screens.click(release, R.id.right_title));

		Screens.type(release, R.id.et_asset, "");
		Screens.pick(release, R.id.portfolioForecastTxt, "600000");
		ListView rows = (ListView) release.findViewById(R.id.lv_stock);
		second();
		// With the amount cleared and one stock added, an empty quantity is refused first.
		toast("股数不能为0", () -> Screens.click(release, R.id.right_title));
		Screens.row(rows, 0).findViewById(R.id.tv_secQuantity).performClick();
		// 5 is outside 100 to 1000000; 200 is then accepted.
		toast("请输入100到1000000之间的整数", () -> Screens.input("5", "确定"));
		Screens.input("200", "确定");
		second();
		toast("成本价不能为0", () -> Screens.click(release, R.id.right_title));
		Screens.row(rows, 0).findViewById(R.id.tv_secPrice).performClick();
		// 5000 is above 3000.0; 9.9 is then accepted.
		toast("请输入0.01到3000.0的数", () -> Screens.input("5000", "确定"));
		Screens.input("9.9", "确定");

		// A basic member is refused by the server with its message.
		second();
		Screens.click(release, R.id.right_title);
		// The toast carries the server's own refusal text.
		Screens.idleUntil("refused", () -> "解套专家为金牌会员专享".equals(Screens.toast()));
	}

	/** Lets a second pass (the screen refuses a second tap within one). */
	private void second() {
		long t = System.currentTimeMillis();
		// Idles until more than 1000 ms of wall time have passed since t; with t = 0 it goes on
		// until the clock reads 1001.
		Screens.idleUntil("a second", () -> System.currentTimeMillis() - t > 1000);
	}

	@Test
	public void darkHorseChecks() {
		MainActivity main = more("test");
		GraspStockCreatePlan create = Screens.start(GraspStockCreatePlan.class,
				new Intent(main, GraspStockCreatePlan.class).putExtra("winnerid", "90000"));
		Screens.type(create, R.id.et_plan_money, "十万");
		// 十万 is not a number the screen reads, so it asks for new input; 20000000 then hits the
		// 10000000 cap.
		toast("请重新输入", () -> Screens.click(create, R.id.btn_create));
		Screens.type(create, R.id.et_plan_money, "20000000");
		toast("不能超过10000000", () -> Screens.click(create, R.id.btn_create));

		// A session the server no longer knows and no stored password: the login screen, and the list closes.
		Screens.prefs().setPasswd("");
		try {
			// StubServer.reset throws a checked exception; it is wrapped in a RuntimeException, so
			// the test method needs no throws clause.
			StubServer.reset();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		Screens.click(main, R.id.linear_dark_horset);
		GraspStocksActivity list = Screens.follow(GraspStocksActivity.class);
		assertEquals(LoginActivity.class.getName(), Screens.started());
		assertTrue(list.isFinishing());
	}
}
