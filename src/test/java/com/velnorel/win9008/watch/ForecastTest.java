/*
 * Robolectric tests of the price-forecast flow, driven through the `Screens` helpers and
 * `Watch.login`. Each test logs in, starts a screen, taps views and uses `idleUntil` to wait for
 * texts, toasts or dialogs that arrive after the server answers. Screens opened by a tap are
 * picked up with `Screens.follow`. `searchAndOpen` is shared by the first two tests: it types a
 * stock code on the forecast search and opens the first result. The paid path chains upgrade,
 * subscribe, a failed purchase, recharge, a repeated purchase and the forecast chart.
 */
package com.velnorel.win9008.watch;

import static com.velnorel.win9008.watch.Watch.idle;
import static com.velnorel.win9008.watch.Watch.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.myself.MyMemberActivity;
import com.velnorel.win9008.activity.myself.NewbieWebViewActivity;
import com.velnorel.win9008.activity.myself.RechargeActivity;
import com.velnorel.win9008.activity.mywatch.ForecastDetailsActivity;
import com.velnorel.win9008.activity.mywatch.ForecastUpgradeVip;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.activity.mywatch.StockForecastingActivity;
import com.velnorel.win9008.activity.mywatch.SubscribeMember;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The price forecast and the coin-paid forecast service. */
@RunWith(AppTestRunner.class)
public class ForecastTest {

	@Before
	public void setUp() {
		// Runs before every test, so each one starts from the state `Screens.reset` leaves rather
		// than from what the previous test left.
		Screens.reset();
	}

	/** Without the service the forecast page shows the server's subscription message. */
	@Test
	public void forecastNeedsTheService() {
		// Starts a `MainActivity`, logs in, and blocks until the app has sent
		// `refreshOrderListReceiverAction`, as `Watch.login` shows.
		login("test");
		ForecastDetailsActivity detail = searchAndOpen(Screens.start(StockForecastingActivity.class), "600519");
		TextView message = (TextView) detail.findViewById(R.id.text_null);
		// The text is polled rather than asserted at once because the server's answer sets it
		// after the screen opens.
		Screens.idleUntil("gate", () -> message.getText().toString().equals("股价预测为订阅服务, 请先订阅"));
		// Without the service the chart container stays hidden; after a purchase the same view
		// must become `VISIBLE`.
		assertEquals(View.GONE, detail.findViewById(R.id.no_null_data).getVisibility());
	}

	/** No coins leads to recharge; after a paid recharge the service is bought and the forecast shown. */
	@Test
	public void buyServiceWithCoinsThenForecast() {
		login("test");
		ForecastUpgradeVip upgrade = Screens.start(ForecastUpgradeVip.class);
		// `buy_vip` both finishes the upgrade screen and starts `SubscribeMember`, which `follow`
		// picks up on the next line.
		Screens.click(upgrade, R.id.buy_vip);
		assertTrue(upgrade.isFinishing());
		SubscribeMember subscribe = Screens.follow(SubscribeMember.class);
		// The plan prices come from the server, so the test waits for the first plan's price
		// before reading the others.
		Screens.idleUntil("plans", () -> Screens.text(subscribe, R.id.price_one).equals("50云币"));
		assertEquals("90", Screens.text(subscribe, R.id.num_two));
		assertEquals("400云币", Screens.text(subscribe, R.id.price_three));

		Screens.click(subscribe, R.id.subscribe_member_one);
		// `test_layout` is the confirm tap, and it uses the plan chosen on the line above, as the
		// 50-coin question shows.
		Screens.click(subscribe, R.id.test_layout);
		assertEquals("本次订阅需要50云币，确定订阅？", dialogText(R.id.dialog_generic_htv_message));
		Screens.dialog().findViewById(R.id.tv_sure_btn).performClick();
		// The purchase fails on balance, and the same dialog comes back with its sure button
		// relabelled as the recharge action. The shortfall of 50 equals the whole 50-coin price.
		Screens.idleUntil("short of coins", () -> "马上充值".equals(dialogText(R.id.tv_sure_btn)));
		assertEquals("云币余额不足, 还差50云币", dialogText(R.id.dialog_generic_htv_message));
		Screens.dialog().findViewById(R.id.tv_sure_btn).performClick();
		RechargeActivity recharge = Screens.follow(RechargeActivity.class);
		Screens.click(recharge, R.id.hundred);
		// Marks `PayTask` as paid, so the Alipay button on the next line completes without a real
		// payment.
		PayTask.setPaidForTest(true);
		Screens.click(recharge, R.id.zhifubao);
		Screens.idleUntil("paid", () -> "支付成功".equals(Screens.toast()));

		// more than a second after the last tap
		idle(60);
		// `subscribe` is still the screen from before the recharge; a new tap reopens the confirm
		// dialog, now with enough coins.
		Screens.click(subscribe, R.id.test_layout);
		Screens.dialog().findViewById(R.id.tv_sure_btn).performClick();
		Screens.idleUntil("subscribed", () -> "订阅成功".equals(Screens.toast()));
		// A successful purchase closes the subscribe screen and hands over to the forecast search.
		assertTrue(subscribe.isFinishing());
		StockForecastingActivity forecasting = Screens.follow(StockForecastingActivity.class);

		ForecastDetailsActivity detail = searchAndOpen(forecasting, "600519");
		// the chart's views show from the start: first the forecast's own answer
		Screens.awaitTasks();
		// Both views must be visible: `no_null_data` alone can show before the chart is laid out.
		Screens.idleUntil("chart", () -> detail.findViewById(R.id.no_null_data).getVisibility() == View.VISIBLE
				&& detail.findViewById(R.id.chartView).getVisibility() == View.VISIBLE);
		// past the chart's delayed layout (500 ms), which reads every price of the forecast
		idle(12);
		assertEquals("贵州茅台", Screens.text(detail, R.id.dateil_title));
		// "-自选" here means the stock is already on the user's watch list, as in the stock-detail
		// tests.
		Screens.idleUntil("watched", () -> Screens.text(detail, R.id.watch_more).equals("-自选"));
		Screens.click(detail, R.id.into_stock_dail);
		// `Screens.started` gives the class name of the last screen started, here the full stock
		// page.
		assertEquals(StockDetailsActivity.class.getName(), Screens.started());
	}

	/** The service's rules: taps closer than a second are refused; the terms and the membership upgrade open their screens. */
	@Test
	public void subscribeScreenRules() {
		login("test");
		SubscribeMember subscribe = Screens.start(SubscribeMember.class);
		Screens.idleUntil("plans", () -> Screens.text(subscribe, R.id.price_three).equals("400云币"));
		// The first tap opens the confirm dialog and is cancelled. The second tap, made at once,
		// is then refused by the one-second rule.
		Screens.click(subscribe, R.id.test_layout);
		Dialog confirm = Screens.dialog();
		confirm.findViewById(R.id.tv_cancel_btn).performClick();
		Screens.click(subscribe, R.id.test_layout);
		assertEquals("亲，不能点那么快哟", Screens.toast());

		Screens.click(subscribe, R.id.linearLayout_jump);
		// `nextStarted` hands over the whole `Intent`, so the URL extra can be checked as well as
		// the target.
		Intent terms = Screens.nextStarted();
		assertEquals(NewbieWebViewActivity.class.getName(), terms.getComponent().getClassName());
		assertEquals("http://api.example/app/agreement/agreement.html", terms.getStringExtra("url"));

		ForecastUpgradeVip upgrade = Screens.start(ForecastUpgradeVip.class);
		Screens.click(upgrade, R.id.upgrade_vip);
		assertEquals(MyMemberActivity.class.getName(), Screens.started());
	}

	// ---- helpers ----

	/** Types code on the forecast search and opens the first result. */
	private static ForecastDetailsActivity searchAndOpen(StockForecastingActivity forecasting, String code) {
		// Typing the code filters the list. Idling the main looper lets the filtered rows lay out
		// before they are read.
		Screens.type(forecasting, R.id.addSecTxt, code);
		ListView found = (ListView) forecasting.findViewById(R.id.listViewTwo);
		shadowOf(Looper.getMainLooper()).idle();
		// The failure message is the list's visible text, so a wrong search result shows what was
		// found instead.
		assertTrue(Screens.texts(found), Screens.texts(found).contains(code));
		// Opens position 0, so the searched code must be the first row listed.
		found.performItemClick(found.getChildAt(0), 0, 0);
		return Screens.follow(ForecastDetailsActivity.class);
	}

	/**
	 * Reads from the dialog `Screens.dialog` returns, so call it only while that dialog holds a
	 * `TextView` with this id.
	 */
	private static String dialogText(int id) {
		return ((TextView) Screens.dialog().findViewById(id)).getText().toString();
	}
}
