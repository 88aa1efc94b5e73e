/*
 * Drives the back-testing and position-optimisation screens under Robolectric and checks what they
 * show, and round-trips a back-test result through Java serialization. A test opens the main
 * screen through more with a user name. Where a tool needs membership, the test then calls
 * Screens.recharge with a member record and the BACKTEST flag. Each screen is reached by tapping a
 * tile and following the activity it started. Results that a stock or interval picker set are
 * handed back to the calling screen by hand with shadowOf(...).receiveResult. Activity controllers
 * are kept where a test pauses and resumes a screen.
 */
package com.velnorel.win9008.compete;

import static com.velnorel.win9008.compete.Launch.more;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.assess.BackTestingActivity;
import com.velnorel.win9008.activity.assess.BackTestingIntervalActivity;
import com.velnorel.win9008.activity.assess.BackTestingResultActivity;
import com.velnorel.win9008.activity.message.BackTestWareHouseActivity;
import com.velnorel.win9008.activity.portfolio.GetStocksActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.activity.portfolio.VIPAuthorityActivity;
import com.velnorel.win9008.activity.warehouse.WareHouseListActivity;
import com.velnorel.win9008.activity.warehouse.WareHouseOptActivity;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.entity.RequestPara;
import com.velnorel.win9008.entity.RequestResultVO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Back-testing a strategy, a portfolio from it, and position optimisation. */
@RunWith(AppTestRunner.class)
public class BackTestTest {

	/**
	 * Runs before each test, so every test begins from what Screens.reset sets up rather than from
	 * what an earlier test left.
	 */
	@Before
	public void setUp() {
		Screens.reset();
	}

	@Test
	public void backTestThenPortfolioFromIt() {
		MainActivity main = more("test");
		// Before this recharge the tools lead to the membership screen, as positionsOptimised
		// shows; after it the assessment tile opens the back-test screen itself.
		Screens.recharge(main, "test", Screens.member("4", "401", "600"), "BACKTEST", true);
		Screens.click(main, R.id.linear_assessment);
		// The screen is built through a controller from the intent the tile started, so the test
		// can pause and resume it later while the back-test runs.
		ActivityController<BackTestingActivity> c = Robolectric.buildActivity(BackTestingActivity.class, Screens.nextStarted()).setup();
		BackTestingActivity bt = c.get();
		Screens.idleUntil("default style", () -> "智能型".equals(Screens.text(bt, R.id.backtesting_investment_text)));

		Screens.click(bt, R.id.available_capital);
		Screens.type(bt, R.id.back_available_money, "1000000");
		Screens.click(bt, R.id.save);
		// The amount is shown in units of ten thousand with two decimals: 1000000 / 10000 = 100,
		// shown as 100.00万.
		assertEquals("100.00万", Screens.text(bt, R.id.available_capital_text));

		Screens.click(bt, R.id.stock_options);
		GetStocksActivity stocks = Screens.follow(GetStocksActivity.class);
		// Two stocks are refused with a toast asking for three or more; adding a third to the same
		// picker lets save go through.
		Screens.pick(stocks, R.id.addSecTxt, "600000", "600036");
		Screens.click(stocks, R.id.save);
		assertEquals("最少输入3只或以上股票", Screens.toast());
		Screens.pick(stocks, R.id.addSecTxt, "601318");
		Screens.click(stocks, R.id.save);
		// The picker's result code and intent are fed back to the screen against the request it
		// started, as if the picker had closed; only then does the count read 3只.
		shadowOf(bt).receiveResult(shadowOf(bt).getNextStartedActivityForResult().intent, shadowOf(stocks).getResultCode(),
				shadowOf(stocks).getResultIntent());
		assertEquals("3只", Screens.text(bt, R.id.stock_options_text));

		Screens.click(bt, R.id.backtesting_stock_num);
		// combination_unradio switches to a fixed holding count, and the 2 entered then shows as
		// that count.
		Screens.click(bt, R.id.combination_unradio);
		Screens.type(bt, R.id.input_stock_num, "2");
		Screens.in(bt, R.id.backtestStockNumFeagment, R.id.next).performClick();
		assertEquals("2", Screens.text(bt, R.id.backtesting_stock_num_text));

		Screens.click(bt, R.id.testing_interval);
		BackTestingIntervalActivity interval = Screens.follow(BackTestingIntervalActivity.class);
		ListView months = (ListView) interval.findViewById(R.id.backtesting_interval_listView);
		Screens.idleUntil("intervals", () -> months.getAdapter().getCount() == 4);
		// Position 1 of the four intervals is the one the screen then names 最近三个月; its result is
		// delivered with a fresh intent naming the interval screen.
		months.performItemClick(null, 1, 1);
		shadowOf(bt).receiveResult(new Intent(bt, BackTestingIntervalActivity.class), shadowOf(interval).getResultCode(),
				shadowOf(interval).getResultIntent());
		assertEquals("最近三个月", Screens.text(bt, R.id.testing_interval_text));

		// The test runs: the timer counts.
		Screens.click(bt, R.id.tv_start_testing);
		Screens.idleUntil("timer", () -> bt.findViewById(R.id.requesting).getVisibility() == View.VISIBLE
				&& Screens.text(bt, R.id.testing_time_num).endsWith("秒"));
		// The screen is paused, the main looper drained and the counter read; after resume the
		// test waits for the text to differ from that reading.
		c.pause();
		// Back from another screen while it runs, the timer counts on.
		shadowOf(Looper.getMainLooper()).idle();
		String paused = Screens.text(bt, R.id.testing_time_num);
		c.resume();
		Screens.idleUntil("timer again", () -> !Screens.text(bt, R.id.testing_time_num).equals(paused));
		c.pause();

		// Back on the screen the result is there: time taken and the return over three months.
		Screens.click(main, R.id.linear_assessment);
		// A final pause is followed by a new tap on the assessment tile, which opens another
		// back-test screen; it must show the finished run with the same capital and interval.
		BackTestingActivity done = Screens.follow(BackTestingActivity.class);
		Screens.idleUntil("result", () -> Screens.text(done, R.id.show_backtesting_time).startsWith("测试完成，耗时"));
		// The return must be an optional sign, digits, a point, two decimals and %, such as +3.25%
		// or -0.40%.
		assertTrue(Screens.text(done, R.id.interval_profit_value).matches("[+-]?\\d+\\.\\d\\d%"));
		assertEquals("100.00万", Screens.text(done, R.id.available_capital_text));
		assertEquals("最近三个月", Screens.text(done, R.id.testing_interval_text));

		// Its details: one rebalance a month, the first buying the two strongest stocks.
		Screens.click(done, R.id.look_detail);
		BackTestingResultActivity result = Screens.follow(BackTestingResultActivity.class);
		ListView orders = (ListView) result.findViewById(R.id.motifOrdersList);
		// Three months at one rebalance a month give three order rows; the first row's buy list
		// holds the two stocks set as the holding count.
		assertEquals(3, orders.getAdapter().getCount());
		orders.performItemClick(null, 0, 0);
		BackTestWareHouseActivity rebalance = Screens.follow(BackTestWareHouseActivity.class);
		assertEquals(2, ((ListView) rebalance.findViewById(R.id.ware_buy_listView)).getAdapter().getCount());
		assertEquals("100.00", Screens.text(rebalance, R.id.before_operating_cash));

		// A portfolio from the test.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog that was latest before the tap is kept, so the wait ends only when the
		// creation dialog has replaced it, not on an older one.
		Screens.click(done, R.id.rb_create_portfolio);
		Screens.idleUntil("created", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String msg = Screens.texts(d.getWindow().getDecorView());
		// msg is passed as the assertion message, so a failure prints the dialog's text.
		assertTrue(msg, msg.contains("开盘买入2只股票"));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		PortfoDetailsActivity details = Screens.follow(PortfoDetailsActivity.class);
		// The details screen is recognised by 组合 followed by the plnId it was opened with.
		Screens.idleUntil("details", () -> Screens.screen(details).contains("组合" + details.getIntent().getStringExtra("plnId")));
	}

	@Test
	public void positionsOptimised() {
		MainActivity main = more("test");
		Screens.click(main, R.id.linear_fight);
		// Without membership the fight tile shows the membership screen describing 仓位优化; after the
		// recharge the same tile opens the optimisation screen.
		assertTrue(Screens.screen(Screens.follow(VIPAuthorityActivity.class)).contains("仓位优化"));
		Screens.recharge(main, "test", Screens.member("4", "401", "600"), "BACKTEST", true);
		Screens.click(main, R.id.linear_fight);
		ActivityController<WareHouseOptActivity> c = Robolectric.buildActivity(WareHouseOptActivity.class, Screens.nextStarted()).setup();
		WareHouseOptActivity opt = c.get();
		Screens.click(opt, R.id.ware_begin);
		assertEquals("输入备选股票", Screens.toast());

		Screens.click(opt, R.id.warehouse_money);
		Screens.type(opt, R.id.ware_available_money, "500000");
		Screens.in(opt, R.id.wareHouseMoneyFragment, R.id.next).performClick();
		// This screen shows ten-thousands without decimals: 500000 / 10000 = 50, shown as 50万.
		assertEquals("50万", Screens.text(opt, R.id.warehouse_money_text));
		// A refused amount keeps the one saved before.
		Screens.click(opt, R.id.warehouse_money);
		Screens.type(opt, R.id.ware_available_money, "5");
		Screens.in(opt, R.id.wareHouseMoneyFragment, R.id.next).performClick();
		assertEquals("最小要输入100000", Screens.toast());
		// After the refused 5 the fragment is left by its back icon, and the amount saved in prefs
		// is still 500000.
		Screens.in(opt, R.id.wareHouseMoneyFragment, R.id.win_left_icon).performClick();
		assertEquals("500000", Screens.prefs().getWareMoney());

		Screens.click(opt, R.id.warehouse_stock);
		GetStocksActivity stocks = Screens.follow(GetStocksActivity.class);
		Screens.pick(stocks, R.id.addSecTxt, "600000", "600036", "601318");
		Screens.click(stocks, R.id.save);
		// The picker's result is delivered while the screen is paused and the screen is resumed
		// afterwards; 3只 must still show once it is back.
		c.pause();
		shadowOf(opt).receiveResult(shadowOf(opt).getNextStartedActivityForResult().intent, shadowOf(stocks).getResultCode(),
				shadowOf(stocks).getResultIntent());
		c.resume();
		assertEquals("3只", Screens.text(opt, R.id.warehouse_stock_text));

		Screens.click(opt, R.id.ware_begin);
		WareHouseListActivity result = Screens.follow(WareHouseListActivity.class);
		ListView rows = (ListView) result.findViewById(R.id.mycreatelist);
		// There is one row per chosen stock, and tapping the first row opens its stock details.
		assertEquals(3, rows.getAdapter().getCount());
		assertTrue(Screens.screen(result).contains("浦发银行"));
		rows.performItemClick(null, 0, 0);
		Screens.follow(StockDetailsActivity.class);
	}

	/** A back-test result keeps the parameters it was run with when it is written out and read back. */
	@Test
	public void backTestResultWithItsParametersSerializes() throws Exception {
		RequestPara para = new RequestPara();
		para.setRblIds("45994216");
		para.setPlnCashBalance(1000000d);
		para.setTimeFlag(3);
		RequestResultVO vo = new RequestResultVO();
		vo.setRequestPara(para);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// writeObject needs RequestResultVO and everything it holds, RequestPara included, to be
		// Serializable, or it throws NotSerializableException.
		new ObjectOutputStream(out).writeObject(vo);
		RequestResultVO back = (RequestResultVO) new ObjectInputStream(new ByteArrayInputStream(out.toByteArray())).readObject();
		assertEquals("45994216", back.getRequestPara().getRblIds());
		// getTimeFlag returns a boxed Integer, so it is compared with Integer.valueOf(3) rather
		// than with the int 3.
		assertEquals(Integer.valueOf(3), back.getRequestPara().getTimeFlag());
	}
}
