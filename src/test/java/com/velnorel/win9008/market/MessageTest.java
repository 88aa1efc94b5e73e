/*
 * Covers the message tab for a signed-in user: the unread badge, the four section summaries, and
 * each section's list. In each list a tap opens the linked screen and the clear button empties it,
 * which a freshly started screen then shows as its empty state. mainAs signs in on one main screen
 * and returns a second, so every test sees the app as it opens after sign-in. The user name picks
 * the server data the tests rely on: a manual portfolio for consultant, a stock movement for test.
 * The back-test view is fed a Gson-parsed fixture instead of server data.
 */
package com.velnorel.win9008.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.tencent.android.tpush.XGPushManager;
import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.MessageStockCommentActivity;
import com.velnorel.win9008.activity.information.InformaTionDetailActivity;
import com.velnorel.win9008.activity.message.ActionDynamicActivity;
import com.velnorel.win9008.activity.message.ActionPlanActivity;
import com.velnorel.win9008.activity.message.BackTestWareHouseActivity;
import com.velnorel.win9008.activity.message.NoticeActivity;
import com.velnorel.win9008.activity.message.NoticeWebActivity;
import com.velnorel.win9008.activity.message.PushInformationActivity;
import com.velnorel.win9008.activity.message.WareHouseActivity;
import com.velnorel.win9008.activity.myself.MyBusinessActivity;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.entity.Date;
import com.velnorel.win9008.entity.InformaTionResult;
import com.velnorel.win9008.entity.Security;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The message tab, its four lists, one rebalancing order and the back-test rebalancing view. */
@RunWith(AppTestRunner.class)
public class MessageTest {

	@Before
	public void setUp() {
		// Runs before every test so state Screens kept from an earlier test does not leak in.
		Screens.reset();
	}

	/** The main screen as it opens after a sign-in (the splash screen signs in, then opens it). */
	static MainActivity mainAs(String user) {
		// The first MainActivity only carries the sign-in. The one returned is started afresh, so
		// its start-up runs with the user already signed in.
		Screens.login(Screens.start(MainActivity.class), user);
		return Screens.start(MainActivity.class);
	}

	@Test
	public void messageTabShowsEachSectionAndItsUnreadCount() {
		MainActivity main = mainAs("trader");
		// the badge shows, empty, from the start
		Screens.idleUntil("unread badge", () -> main.findViewById(R.id.dot_orange).getVisibility() == View.VISIBLE
				&& Screens.text(main, R.id.dot_orange).length() > 0);
		// one advisor message, two notices and one movement are unread
		assertEquals("4", Screens.text(main, R.id.dot_orange));
		// the count is asked for twice (on start and after the sign-in broadcast): let both answers land
		Screens.awaitTasks();
		// Both the task queue and the pool are drained before the tab opens, so a late count
		// answer cannot make the badge visible again after the tab hides it.
		Screens.awaitPool();
		Screens.click(main, R.id.tab_rb_message);
		// Opening the message tab hides the badge at once.
		assertEquals(View.GONE, main.findViewById(R.id.dot_orange).getVisibility());
		// The movements brief is the one waited for. The asserts below then read the other
		// sections' fields without waiting.
		Screens.idleUntil("message index", () -> Screens.text(main, R.id.dynamic_brief).length() > 0);
		assertEquals("跟随稳健蓝筹 有新的调仓", Screens.text(main, R.id.plan_brief));
		assertEquals("智投顾问: 银行板块机会", Screens.text(main, R.id.information_brief));
		// The advisor count 1 and notice count 2 account for three of the four unread on the
		// badge.
		assertEquals("1", Screens.text(main, R.id.information_count));
		assertEquals("会员特惠", Screens.text(main, R.id.notice_brief));
		assertEquals("2", Screens.text(main, R.id.sign_count));
		assertEquals("组合动态: 稳健蓝筹", Screens.text(main, R.id.dynamic_brief));
	}

	@Test
	public void rebalanceTipOpensItsOrder() {
		MainActivity main = mainAs("trader");
		Screens.click(main, R.id.tab_rb_message);
		Screens.click(main, R.id.action_plan);
		ActionPlanActivity plans = Screens.follow(ActionPlanActivity.class);
		ListView list = (ListView) plans.findViewById(R.id.message_listView);
		Screens.idleUntil("tips", () -> list.getAdapter().getCount() > 0);
		assertTrue(Screens.screen(plans).contains("跟随稳健蓝筹"));
		// The row view is clicked directly, and that click starts the order screen.
		Screens.row(list, 0).performClick();
		WareHouseActivity order = Screens.follow(WareHouseActivity.class);
		// The order id arrives as a String extra.
		assertEquals("200082", order.getIntent().getStringExtra("ordId"));

		// The order's sell list, its position and cash before and after
		Screens.idleUntil("order", () -> Screens.text(order, R.id.ware_titile).length() > 0);
		assertEquals("跟随稳健蓝筹", Screens.text(order, R.id.ware_titile));
		// A visible sell list together with the visible empty-buy placeholder means this order
		// sells and buys nothing.
		assertEquals(View.VISIBLE, order.findViewById(R.id.ware_sell_listView).getVisibility());
		assertEquals(View.VISIBLE, order.findViewById(R.id.isNull_buy_stock).getVisibility());
		assertTrue(Screens.screen(order).contains("兴业银行"));
		// next opens the order's portfolio, identified by plnId 20008.
		Screens.click(order, R.id.next);
		Intent details = Screens.nextStarted();
		assertEquals(PortfoDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("20008", details.getStringExtra("plnId"));
		// relate_trade must start the business screen, which follow expects next.
		Screens.click(order, R.id.relate_trade);
		Screens.follow(MyBusinessActivity.class);

		// A tapped push without an order id opens the latest order of the plan it names.
		Intent push = Screens.intent(WareHouseActivity.class).putExtra(XGPushManager.CUSTOM_CONTENT,
				"{\"ordId\":\"\",\"date\":\"\",\"plnId\":\"20008\",\"plnDisplayName\":\"跟随稳健蓝筹\"}");
		// The payload is a JSON string stored under XGPushManager.CUSTOM_CONTENT. Only plnId and
		// plnDisplayName are filled, and ordId and date are empty.
		WareHouseActivity pushed = Screens.start(WareHouseActivity.class, push);
		// A non-empty title is the sign that an order for the plan was loaded.
		Screens.idleUntil("pushed order", () -> Screens.text(pushed, R.id.ware_titile).length() > 0);
		assertEquals("跟随稳健蓝筹", Screens.text(pushed, R.id.ware_titile));
	}

	/** A manual portfolio's tip opens the traded stock instead of the order. */
	@Test
	public void manualRebalanceTipOpensTheStock() {
		// Only the sign-in matters here; the tips screen is started directly afterwards.
		mainAs("consultant");
		ActionPlanActivity plans = Screens.start(ActionPlanActivity.class);
		ListView list = (ListView) plans.findViewById(R.id.message_listView);
		// More than one tip is required because the wanted portfolio need not be first.
		Screens.idleUntil("tips", () -> list.getAdapter().getCount() > 1);
		int row = 0;
		// Scans rows from 0 until one names the manual portfolio. Its tap starts the stock's
		// details instead of an order.
		while (!Screens.texts(Screens.row(list, row)).contains("价值成长精选")) {
			row++;
		}
		Screens.row(list, row).performClick();
		Intent stock = Screens.nextStarted();
		assertEquals(StockDetailsActivity.class.getName(), stock.getComponent().getClassName());
		assertEquals("美的集团", ((Security) stock.getSerializableExtra("symbol")).getName());
	}

	@Test
	public void advisorNewsOpensTheArticleAndClears() {
		MainActivity main = mainAs("trader");
		Screens.click(main, R.id.tab_rb_message);
		Screens.click(main, R.id.action_information);
		PushInformationActivity news = Screens.follow(PushInformationActivity.class);
		ListView list = (ListView) news.findViewById(R.id.action_listView);
		Screens.idleUntil("news messages", () -> list.getAdapter().getCount() > 0);
		// tap is used on the list at position 0, which starts the article screen.
		Screens.tap(list, 0);
		InformaTionDetailActivity article = Screens.follow(InformaTionDetailActivity.class);
		InformaTionResult n = (InformaTionResult) article.getIntent().getSerializableExtra("news");
		// The article is passed whole as a serializable extra, and its page URL is built from
		// nwsId 30001.
		assertEquals(30001, n.getNwsId().intValue());
		assertEquals("http://api.example/news/30001", shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadedUrl());

		Screens.click(news, R.id.next);
		// The list empties as soon as clear is clicked, before the server's answer. The toast
		// below marks the answer.
		assertEquals(0, list.getAdapter().getCount());
		Screens.idleUntil("cleared", () -> "删除成功".equals(Screens.toast()));
		// A new screen is started so the empty state comes from the server, not from the cleared
		// adapter.
		PushInformationActivity again = Screens.start(PushInformationActivity.class);
		// the empty text shows from the start: the list hides on the answer
		Screens.idleUntil("empty list", () -> again.findViewById(R.id.action_listView).getVisibility() == View.GONE
				&& again.findViewById(R.id.text_null).getVisibility() == View.VISIBLE);
	}

	@Test
	public void noticeWithALinkOpensTheWebPageAndClears() {
		MainActivity main = mainAs("trader");
		Screens.click(main, R.id.tab_rb_message);
		Screens.click(main, R.id.action_sign);
		NoticeActivity notices = Screens.follow(NoticeActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.notice_listView);
		// Exactly two notices, the same number the index showed as unread.
		Screens.idleUntil("notices", () -> list.getAdapter().getCount() == 2);
		// The first notice carries a link, so its tap opens the web screen with that URL.
		Screens.tap(list, 0);
		NoticeWebActivity web = Screens.follow(NoticeWebActivity.class);
		assertEquals("http://api.example/app/about/vipMember.html",
				shadowOf((WebView) web.findViewById(R.id.notice_webview)).getLastLoadedUrl());

		Screens.click(notices, R.id.next);
		Screens.idleUntil("cleared", () -> "删除成功".equals(Screens.toast()));
		NoticeActivity again = Screens.start(NoticeActivity.class);
		Screens.idleUntil("empty list", () -> again.findViewById(R.id.notice_listView).getVisibility() == View.GONE
				&& again.findViewById(R.id.message_null).getVisibility() == View.VISIBLE);
	}

	@Test
	public void movementOpensThePortfolioAndClears() {
		MainActivity main = mainAs("trader");
		Screens.click(main, R.id.tab_rb_message);
		Screens.click(main, R.id.action_dynamic);
		ActionDynamicActivity moves = Screens.follow(ActionDynamicActivity.class);
		ListView list = (ListView) moves.findViewById(R.id.action_listView);
		Screens.idleUntil("movements", () -> list.getAdapter().getCount() > 0);
		Screens.tap(list, 0);
		Intent details = Screens.nextStarted();
		assertEquals(PortfoDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("20001", details.getStringExtra("plnId"));
		// The portfolio is opened with type follow, as a followed portfolio.
		assertEquals("follow", details.getStringExtra("type"));

		Screens.click(moves, R.id.next);
		Screens.idleUntil("cleared", () -> "删除成功".equals(Screens.toast()));
		ActionDynamicActivity again = Screens.start(ActionDynamicActivity.class);
		Screens.idleUntil("empty list", () -> again.findViewById(R.id.action_listView).getVisibility() == View.GONE
				&& again.findViewById(R.id.text_null).getVisibility() == View.VISIBLE);
	}

	/** A stock's movement opens that stock's comments. */
	@Test
	public void stockMovementOpensItsComments() {
		// The test user's first movement concerns a stock instead of a portfolio.
		mainAs("test");
		ActionDynamicActivity moves = Screens.start(ActionDynamicActivity.class);
		ListView list = (ListView) moves.findViewById(R.id.action_listView);
		Screens.idleUntil("movements", () -> list.getAdapter().getCount() > 0);
		Screens.tap(list, 0);
		Intent comments = Screens.nextStarted();
		assertEquals(MessageStockCommentActivity.class.getName(), comments.getComponent().getClassName());
		// Symbol and name travel as separate String extras, not as a Security.
		assertEquals("600000", comments.getStringExtra("secSymbol"));
		assertEquals("浦发银行", comments.getStringExtra("secName"));
	}

	/** Started by name with a back-test rebalancing (the "date" extra the result list puts). */
	@Test
	public void backTestRebalancingShowsBuysSellsAndCash() {
		// The fixture holds one buy (quantityChange +1000), one sell (-2000) and a CASH row.
		Date d = new Gson().fromJson("{\"date\":\"2026-01-05\",\"rebalances\":{\"assets\":["
				+ "{\"symbol\":\"600036\",\"displayName\":\"招商银行\",\"quantityBefore\":0,\"quantityAfter\":1000,\"quantityChange\":1000,\"weightBefore\":0,\"weightAfter\":0.3},"
				+ "{\"symbol\":\"600000\",\"displayName\":\"浦发银行\",\"quantityBefore\":2000,\"quantityAfter\":0,\"quantityChange\":-2000,\"weightBefore\":0.2,\"weightAfter\":0},"
				+ "{\"symbol\":\"CASH\",\"displayName\":\"现金\",\"quantityBefore\":800000,\"quantityAfter\":700000,\"quantityChange\":-100000,\"weightBefore\":0.2,\"weightAfter\":0.3}]}}",
				Date.class);
		Intent intent = Screens.intent(BackTestWareHouseActivity.class);
		intent.putExtra("date", d);
		BackTestWareHouseActivity view = Screens.start(BackTestWareHouseActivity.class, intent);
		assertEquals("2026-01-05", Screens.text(view, R.id.ware_title_date));
		// Cash quantities show divided by 10000: 800000 becomes "80.00" and 700000 becomes
		// "70.00".
		assertEquals("80.00", Screens.text(view, R.id.before_operating_cash));
		assertEquals("70.00", Screens.text(view, R.id.after_operating_cash));
		// A weight change of 0.1 in this fixture shows as "+10.00%" with an explicit plus sign.
		assertEquals("+10.00%", Screens.text(view, R.id.positions_change));
		// One row in each list shows that the CASH asset lands in neither list; only the two
		// stocks are split by the sign of their change.
		assertEquals(1, ((ListView) view.findViewById(R.id.ware_buy_listView)).getAdapter().getCount());
		assertEquals(1, ((ListView) view.findViewById(R.id.ware_sell_listView)).getAdapter().getCount());
		String shown = Screens.screen(view);
		assertTrue(shown, shown.contains("招商银行") && shown.contains("浦发银行"));
	}
}
