/*
 * Drives the release features on the 更多 tab end to end: unwind plans, insider gold stocks with
 * their coin subscription, and stock mines. Each test reaches the main screen through Launch.more
 * as user test. It clicks a feature tile, meets the VIP gate, buys the service through
 * Screens.recharge, and clicks the same tile again to reach the real screen. Answers arrive after
 * a click, so the tests wait with Screens.idleUntil on a condition and assert directly only on
 * text that is already shown.
 */
package com.velnorel.win9008.compete;

import static com.velnorel.win9008.compete.Launch.more;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.myself.RechargeActivity;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.activity.portfolio.VIPAuthorityActivity;
import com.velnorel.win9008.activity.release.GoldernShareActivity;
import com.velnorel.win9008.activity.release.ReleaseDetailActivity;
import com.velnorel.win9008.activity.release.StockMineActivity;
import com.velnorel.win9008.activity.release.StockReleaseActivity;
import com.velnorel.win9008.activity.release.SubscriptionActivity;
import com.velnorel.win9008.activity.trade.BuyActivity;
import com.velnorel.win9008.util.HttpClientHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Unwind plans, insider gold stocks and their subscription, stock mines. */
@RunWith(AppTestRunner.class)
public class ReleaseTest {

	/**
	 * Runs before every test, so each test can start again from the launcher through Launch.
	 */
	@Before
	public void setUp() {
		Screens.reset();
	}

	@Test
	public void unwindPlanCreatedAndShown() {
		// Launch.more has already switched the main screen to the 更多 tab, where linear_release
		// sits.
		MainActivity main = more("test");
		Screens.click(main, R.id.linear_release);
		// Without the service the tile opens the VIP gate, whose text must name 解套专家. The recharge
		// below grants the service, so clicking the same tile again reaches StockReleaseActivity.
		VIPAuthorityActivity gate = Screens.follow(VIPAuthorityActivity.class);
		assertTrue(Screens.screen(gate).contains("解套专家"));
		Screens.recharge(main, "test", Screens.member("3", "301", "300"), "REVIVAL", false);

		Screens.click(main, R.id.linear_release);
		StockReleaseActivity release = Screens.follow(StockReleaseActivity.class);
		// A plan needs an amount and a stock: 50000 is the amount and 600000 the one stock picked.
		Screens.type(release, R.id.et_asset, "50000");
		Screens.pick(release, R.id.portfolioForecastTxt, "600000");
		ListView rows = (ListView) release.findViewById(R.id.lv_stock);
		// populateItems makes the ListView build its rows in the test, so getChildAt(0) is the row
		// for 600000 and not null.
		shadowOf(rows).populateItems();
		View row = rows.getChildAt(0);
		row.findViewById(R.id.tv_secQuantity).performClick();
		Screens.input("1000", "确定");
		// The row is looked up again after the quantity input, so the price tap goes to the row as
		// it is now shown.
		row = Screens.row(rows, 0);
		row.findViewById(R.id.tv_secPrice).performClick();
		Screens.input("8.5", "确定");
		// right_title submits the plan and leads to ReleaseDetailActivity.
		Screens.click(release, R.id.right_title);

		ReleaseDetailActivity detail = Screens.follow(ReleaseDetailActivity.class);
		// Waits for the first plan's name, then for exactly one held position, matching the single
		// stock entered.
		Screens.idleUntil("plan", () -> Screens.screen(detail).contains("解套计划1"));
		ListView held = (ListView) detail.findViewById(R.id.lv_rise_stocklist);
		Screens.idleUntil("positions", () -> held.getAdapter().getCount() == 1);
		assertTrue(Screens.screen(detail).contains("浦发银行"));

		// An amount that is no number is refused like one out of range.
		StockReleaseActivity again = Screens.start(StockReleaseActivity.class);
		// A lone dot parses to no number; it must give the same range toast as an amount out of
		// range.
		Screens.type(again, R.id.et_asset, ".");
		Screens.click(again, R.id.right_title);
		assertTrue(Screens.toast().startsWith("解套金额必须在"));
	}

	@Test
	public void goldStocksSubscribedWithCoins() {
		MainActivity main = more("test");
		// The gold-stock tile is gated too, and the gate names 内参金股.
		Screens.click(main, R.id.linear_reference_stock);
		VIPAuthorityActivity gate = Screens.follow(VIPAuthorityActivity.class);
		assertTrue(Screens.screen(gate).contains("内参金股"));

		// The list's own screen shows the subscription panel to a non-subscriber.
		GoldernShareActivity gold = Screens.start(GoldernShareActivity.class);
		// The panel shows before the answer; the refusal hides the members' part.
		Screens.idleUntil("panel", () -> gold.findViewById(R.id.relate_member_content).getVisibility() == View.GONE
				&& gold.findViewById(R.id.relate_unmember_content).getVisibility() == View.VISIBLE);
		Screens.click(gold, R.id.relate_buy_subscription);
		SubscriptionActivity sub = Screens.follow(SubscriptionActivity.class);
		// The packages come from an answer; 100云币 as the first price shows they have arrived
		// before the first package is chosen.
		Screens.idleUntil("packages", () -> Screens.text(sub, R.id.tv_first_money).equals("100云币"));
		Screens.click(sub, R.id.relate_first_pack);
		// test_layout orders the chosen package, and the confirm dialog quotes its 100-coin price.
		Screens.click(sub, R.id.test_layout);
		assertTrue(Screens.texts(Screens.dialog().getWindow().getDecorView()).contains("本次订阅需要100云币，确定订阅？"));
		Screens.dialog().findViewById(R.id.tv_sure_btn).performClick();
		// The user has no coins, so a second dialog offers 马上充值, and its confirm button opens
		// RechargeActivity.
		Screens.idleUntil("short of coins", () -> Screens.texts(Screens.dialog().getWindow().getDecorView()).contains("马上充值"));
		Screens.dialog().findViewById(R.id.tv_sure_btn).performClick();
		Screens.follow(RechargeActivity.class);
		Screens.recharge(main, "test", new Intent(main, RechargeActivity.class), "HOTSPOT", false);

		// A tap within a second of the last one only gets the fast-tap toast.
		long paid = System.currentTimeMillis();
		// Waits until more than 1000 ms have passed since the payment, so the next tap is not
		// rejected as a fast tap.
		Screens.idleUntil("a second's pause", () -> System.currentTimeMillis() - paid > 1000);
		Screens.click(sub, R.id.test_layout);
		Screens.dialog().findViewById(R.id.tv_sure_btn).performClick();
		Screens.idleUntil("subscribed", () -> "订阅成功".equals(Screens.toast()));
		// infoMap is cleared before logging in again, so a value of 1 under HOTSPOT can only come
		// from this new login.
		HttpClientHelper.infoMap.clear();
		Screens.login(main, "test");
		Screens.idleUntil("service", () -> Integer.valueOf(1).equals(HttpClientHelper.infoMap.get("HOTSPOT")));

		// Subscribed: the list, with watch-list add and remove and the buy hand-off.
		Screens.click(main, R.id.linear_reference_stock);
		GoldernShareActivity list = Screens.follow(GoldernShareActivity.class);
		ListView stocks = (ListView) list.findViewById(R.id.golden_ListView);
		// The members' part being visible and more than two rows together show that the refusal is
		// gone and the list has loaded.
		Screens.idleUntil("gold stocks", () -> list.findViewById(R.id.relate_member_content).getVisibility() == View.VISIBLE
				&& stocks.getAdapter().getCount() > 2);
		// Row 1 starts as +自选. It is fetched again after the add, and it must then read -自选, so
		// the label follows the watch-list state.
		View row = Screens.row(stocks, 1);
		TextView watch = (TextView) row.findViewById(R.id.gpldern_join_xuan);
		assertEquals("+自选", watch.getText().toString());
		watch.performClick();
		Screens.idleUntil("added", () -> "添加自选股成功".equals(Screens.toast()));
		row = Screens.row(stocks, 1);
		assertEquals("-自选", ((TextView) row.findViewById(R.id.gpldern_join_xuan)).getText().toString());
		row.findViewById(R.id.gpldern_join_xuan).performClick();
		Screens.idleUntil("removed", () -> "删除自选股成功".equals(Screens.toast()));
		// The same row also opens the stock's details and the buy screen, and the buy intent must
		// carry a six-digit stkcode.
		row.findViewById(R.id.gpldern_join_hang).performClick();
		Screens.follow(StockDetailsActivity.class);
		row.findViewById(R.id.gpldern_join_buy).performClick();
		BuyActivity buy = Screens.follow(BuyActivity.class);
		assertTrue(buy.getIntent().getStringExtra("stkcode").matches("\\d{6}"));
	}

	@Test
	public void stockMinesForDiamondMembersOnly() {
		MainActivity main = more("test");
		Screens.click(main, R.id.linear_news_mine);
		StockMineActivity mines = Screens.follow(StockMineActivity.class);
		// A basic member gets the no_authority panel, and its upgrade button starts a screen with
		// level 2.
		Screens.idleUntil("tip", () -> mines.findViewById(R.id.no_authority).getVisibility() == View.VISIBLE);
		assertEquals("股票地雷为钻石会员专享, 请升级会员", Screens.text(mines, R.id.premium_tip));
		Screens.click(mines, R.id.upgrade_premium);
		assertEquals(2, Screens.nextStarted().getIntExtra("level", 0));

		// After the BACKTEST recharge with Screens.member("4", "401", "600"), the same tile shows
		// the mine list instead of the panel.
		Screens.recharge(main, "test", Screens.member("4", "401", "600"), "BACKTEST", false);
		Screens.click(main, R.id.linear_news_mine);
		StockMineActivity list = Screens.follow(StockMineActivity.class);
		ListView l = (ListView) list.findViewById(R.id.lv_recommend_stock);
		// Waits for the list to be visible and non-empty; tapping the first mine then opens its
		// stock's details.
		Screens.idleUntil("mines", () -> l.getVisibility() == View.VISIBLE && l.getAdapter().getCount() > 0);
		l.performItemClick(null, 0, 0);
		Screens.follow(StockDetailsActivity.class);
	}
}
