package com.velnorel.win9008.compete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.GuideActivity;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.SplanshActivity;
import com.velnorel.win9008.activity.assess.BackTestingActivity;
import com.velnorel.win9008.activity.assess.BackTestingIntervalActivity;
import com.velnorel.win9008.activity.assess.BackTestingResultActivity;
import com.velnorel.win9008.activity.message.BackTestWareHouseActivity;
import com.velnorel.win9008.activity.myself.RechargeActivity;
import com.velnorel.win9008.activity.portfolio.GetStocksActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.activity.portfolio.VIPAuthorityActivity;
import com.velnorel.win9008.activity.warehouse.WareHouseListActivity;
import com.velnorel.win9008.activity.warehouse.WareHouseOptActivity;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.util.HttpClientHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 35, 36 and 42: back-testing a strategy, a portfolio from it, and position optimisation. */
@RunWith(AppTestRunner.class)
public class BackTestTest {

	@Before
	public void setUp() {
		Screens.reset();
	}

	/** Splash to the main screen, logged in as user, on the 更多 tab. */
	private MainActivity more(String user) {
		Screens.start(SplanshActivity.class);
		GuideActivity guide = Screens.follow(GuideActivity.class);
		Screens.click(guide, R.id.btn_guide_enter);
		MainActivity main = Screens.follow(MainActivity.class);
		Screens.login(main, user);
		Screens.click(main, R.id.tab_rb_market);
		return main;
	}

	/** A paid recharge for the diamond membership (what the short-of-coins dialog leads to), then a new login. */
	private void diamond(Activity a, String user) {
		Intent i = new Intent(a, RechargeActivity.class).putExtra("type", "member").putExtra("money", "600")
				.putExtra("svcId", "4").putExtra("pmoId", "401");
		RechargeActivity pay = Screens.start(RechargeActivity.class, i);
		PayTask.setPaidForTest(true);
		try {
			Screens.click(pay, R.id.zhifubao);
			Screens.idleUntil("payment", () -> "支付成功".equals(Screens.toast()));
		} finally {
			PayTask.setPaidForTest(false);
		}
		Screens.login(a, user);
		Screens.idleUntil("diamond", () -> Integer.valueOf(1).equals(HttpClientHelper.infoMap.get("BACKTEST")));
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** Picks symbol from the stock field's suggestions. */
	private void pick(Activity a, String symbol) {
		AutoCompleteTextView t = (AutoCompleteTextView) a.findViewById(R.id.addSecTxt);
		t.setText(symbol);
		t.getOnItemClickListener().onItemClick(null, null, 0, 0);
	}

	/** View id inside the fragment of the screen (ids repeat between its panels). */
	private View in(FragmentActivity a, int fragment, int id) {
		return a.getSupportFragmentManager().findFragmentById(fragment).getView().findViewById(id);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void backTestThenPortfolioFromIt() {
		MainActivity main = more("test");
		diamond(main, "test");
		Screens.click(main, R.id.linear_assessment);
		ActivityController<BackTestingActivity> c = Robolectric.buildActivity(BackTestingActivity.class, Screens.nextStarted()).setup();
		BackTestingActivity bt = c.get();
		Screens.idleUntil("default style", () -> "智能型".equals(text(bt, R.id.backtesting_investment_text)));

		Screens.click(bt, R.id.available_capital);
		Screens.type(bt, R.id.back_available_money, "1000000");
		Screens.click(bt, R.id.save);
		assertEquals("100.00万", text(bt, R.id.available_capital_text));

		Screens.click(bt, R.id.stock_options);
		GetStocksActivity stocks = Screens.follow(GetStocksActivity.class);
		pick(stocks, "600000");
		pick(stocks, "600036");
		Screens.click(stocks, R.id.save);
		assertEquals("最少输入3只或以上股票", Screens.toast());
		pick(stocks, "601318");
		Screens.click(stocks, R.id.save);
		shadowOf(bt).receiveResult(shadowOf(bt).getNextStartedActivityForResult().intent, shadowOf(stocks).getResultCode(),
				shadowOf(stocks).getResultIntent());
		assertEquals("3只", text(bt, R.id.stock_options_text));

		Screens.click(bt, R.id.backtesting_stock_num);
		Screens.click(bt, R.id.combination_unradio);
		Screens.type(bt, R.id.input_stock_num, "2");
		in(bt, R.id.backtestStockNumFeagment, R.id.next).performClick();
		assertEquals("2", text(bt, R.id.backtesting_stock_num_text));

		Screens.click(bt, R.id.testing_interval);
		BackTestingIntervalActivity interval = Screens.follow(BackTestingIntervalActivity.class);
		ListView months = (ListView) interval.findViewById(R.id.backtesting_interval_listView);
		Screens.idleUntil("intervals", () -> months.getAdapter().getCount() == 4);
		months.performItemClick(null, 1, 1);
		shadowOf(bt).receiveResult(new Intent(bt, BackTestingIntervalActivity.class), shadowOf(interval).getResultCode(),
				shadowOf(interval).getResultIntent());
		assertEquals("最近三个月", text(bt, R.id.testing_interval_text));

		// The test runs: the timer counts.
		Screens.click(bt, R.id.tv_start_testing);
		Screens.idleUntil("timer", () -> bt.findViewById(R.id.requesting).getVisibility() == View.VISIBLE
				&& text(bt, R.id.testing_time_num).endsWith("秒"));
		c.pause();

		// Back on the screen the result is there: time taken and the return over three months.
		Screens.click(main, R.id.linear_assessment);
		BackTestingActivity done = Screens.follow(BackTestingActivity.class);
		Screens.idleUntil("result", () -> text(done, R.id.show_backtesting_time).startsWith("测试完成，耗时"));
		assertTrue(text(done, R.id.interval_profit_value).matches("[+-]?\\d+\\.\\d\\d%"));
		assertEquals("100.00万", text(done, R.id.available_capital_text));
		assertEquals("最近三个月", text(done, R.id.testing_interval_text));

		// Its details: one rebalance a month, the first buying the two strongest stocks.
		Screens.click(done, R.id.look_detail);
		BackTestingResultActivity result = Screens.follow(BackTestingResultActivity.class);
		ListView orders = (ListView) result.findViewById(R.id.motifOrdersList);
		assertEquals(3, orders.getAdapter().getCount());
		orders.performItemClick(null, 0, 0);
		BackTestWareHouseActivity rebalance = Screens.follow(BackTestWareHouseActivity.class);
		assertEquals(2, ((ListView) rebalance.findViewById(R.id.ware_buy_listView)).getAdapter().getCount());
		assertEquals("100.00", text(rebalance, R.id.before_operating_cash));

		// Job 36: a portfolio from the test.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Screens.click(done, R.id.rb_create_portfolio);
		Screens.idleUntil("created", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String msg = Screens.texts(d.getWindow().getDecorView());
		assertTrue(msg, msg.contains("开盘买入2只股票"));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		PortfoDetailsActivity details = Screens.follow(PortfoDetailsActivity.class);
		Screens.idleUntil("details", () -> Screens.screen(details).contains("组合" + details.getIntent().getStringExtra("plnId")));
	}

	@Test
	public void positionsOptimised() {
		MainActivity main = more("test");
		Screens.click(main, R.id.linear_fight);
		assertTrue(Screens.screen(Screens.follow(VIPAuthorityActivity.class)).contains("仓位优化"));
		diamond(main, "test");
		Screens.click(main, R.id.linear_fight);
		ActivityController<WareHouseOptActivity> c = Robolectric.buildActivity(WareHouseOptActivity.class, Screens.nextStarted()).setup();
		WareHouseOptActivity opt = c.get();
		Screens.click(opt, R.id.ware_begin);
		assertEquals("输入备选股票", Screens.toast());

		Screens.click(opt, R.id.warehouse_money);
		Screens.type(opt, R.id.ware_available_money, "500000");
		in(opt, R.id.wareHouseMoneyFragment, R.id.next).performClick();
		assertEquals("50万", text(opt, R.id.warehouse_money_text));

		Screens.click(opt, R.id.warehouse_stock);
		GetStocksActivity stocks = Screens.follow(GetStocksActivity.class);
		pick(stocks, "600000");
		pick(stocks, "600036");
		pick(stocks, "601318");
		Screens.click(stocks, R.id.save);
		c.pause();
		shadowOf(opt).receiveResult(shadowOf(opt).getNextStartedActivityForResult().intent, shadowOf(stocks).getResultCode(),
				shadowOf(stocks).getResultIntent());
		c.resume();
		assertEquals("3只", text(opt, R.id.warehouse_stock_text));

		Screens.click(opt, R.id.ware_begin);
		WareHouseListActivity result = Screens.follow(WareHouseListActivity.class);
		ListView rows = (ListView) result.findViewById(R.id.mycreatelist);
		assertEquals(3, rows.getAdapter().getCount());
		assertTrue(Screens.screen(result).contains("浦发银行"));
		rows.performItemClick(null, 0, 0);
		Screens.follow(StockDetailsActivity.class);
	}
}
