/*
 * Robolectric tests that drive the portfolio management screens end to end: editing a portfolio's
 * settings field by field, the unique-name rule for public portfolios, buying and selling in a
 * manual portfolio, changing an automatic portfolio's stock pool, and the my-portfolios hub. The
 * helpers come from PortfoDetailsTest, PortfolioCreateTest and PortfolioHomeTest, and the local
 * helpers wrap them. Each step either asserts a toast, or hands a condition to Screens.idleUntil,
 * before it goes on. One test points the static AppConfig.SERVER_HOST at an unreachable port and
 * puts it back in a finally block, because that field is shared by every later test.
 */
package com.velnorel.win9008.portfolio;

import static com.velnorel.win9008.portfolio.PortfoDetailsTest.alert;
import static com.velnorel.win9008.portfolio.PortfoDetailsTest.details;
import static com.velnorel.win9008.portfolio.PortfoDetailsTest.message;
import static com.velnorel.win9008.portfolio.PortfoDetailsTest.press;
import static com.velnorel.win9008.portfolio.PortfolioCreateTest.addStock;
import static com.velnorel.win9008.portfolio.PortfolioCreateTest.frag;
import static com.velnorel.win9008.portfolio.PortfolioCreateTest.main;
import static com.velnorel.win9008.portfolio.PortfolioHomeTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.MyCreatPlanActivity;
import com.velnorel.win9008.activity.myself.MyFollowPlanActivity;
import com.velnorel.win9008.activity.myself.MyReleaseActivity;
import com.velnorel.win9008.activity.portfolio.CombinationChangSetActivity;
import com.velnorel.win9008.activity.portfolio.MyPortActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.activity.portfolio.PortfoIntelligenceActivity;
import com.velnorel.win9008.activity.portfolio.PortfoIntelligenceFristActivity;
import com.velnorel.win9008.activity.portfolio.PostionAdjustActivity;
import com.velnorel.win9008.activity.portfolio.PostionAdjustTradeAvtivity;
import com.velnorel.win9008.common.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Edit my portfolio's settings, trade a manual one, change an automatic one's stocks, my portfolios. */
@RunWith(AppTestRunner.class)
public class PortfolioManageTest {

	/**
	 * Runs before every test, so each test starts from the state Screens.reset gives rather than
	 * from what an earlier test left behind.
	 */
	@Before
	public void setUp() {
		Screens.reset();
	}

	/** Edits one field in its editor fragment; the change is saved at once. */
	private static void edit(FragmentActivity a, int row, int fragment, int field, String value, String toast) {
		// Recorded toasts are cleared first, so the wait below matches only a toast raised by this
		// edit and not an earlier identical "修改成功".
		ShadowToast.reset();
		// The edit itself goes through the shared create-screen helper; this wrapper only adds the
		// success check.
		PortfolioCreateTest.edit(a, row, fragment, field, value);
		Screens.idleUntil(toast, () -> Screens.toast() != null);
		assertEquals(toast, Screens.toast());
	}

	/**
	 * Opens the details screen for plnId and expects its follow button to carry the settings title
	 * rather than a follow label. The helper returns only once the settings screen shows the
	 * expected name, so callers can assume the fields have been filled in.
	 */
	private static CombinationChangSetActivity settings(String plnId, String name) {
		PortfoDetailsActivity d = details(plnId);
		assertEquals(d.getString(R.string.portfolio_setting_title), Screens.text(d, R.id.follow_btn));
		Screens.click(d, R.id.follow_btn);
		CombinationChangSetActivity set = Screens.follow(CombinationChangSetActivity.class);
		Screens.idleUntil("settings", () -> name.equals(Screens.text(set, R.id.combination_name_text)));
		return set;
	}

	/**
	 * Pass null as the toast when the switch should not be waited on for a message.
	 */
	private static void toggle(CombinationChangSetActivity set, String toast) {
		ShadowToast.reset();
		set.findViewById(R.id.switchButton).performClick();
		// Drains the main looper so the click's posted work runs before any condition is checked.
		shadowOf(Looper.getMainLooper()).idle();
		if (toast != null) {
			Screens.idleUntil(toast, () -> toast.equals(Screens.toast()));
		}
	}

	@Test
	public void editMyPortfolioSettingsFieldByField() {
		main("consultant");
		CombinationChangSetActivity set = settings("20001", "稳健蓝筹");
		// The name is locked while the portfolio is public.
		assertFalse(set.findViewById(R.id.combination_name).isClickable());
		edit(set, R.id.combination_describe, R.id.describeFragment, R.id.edit_editDescribe, "银行保险, 长期持有", "修改成功");
		assertEquals("银行保险, 长期持有", Screens.text(set, R.id.combination_describe_text));
		// A lone decimal point is out of range like any other.
		PortfolioCreateTest.edit(set, R.id.combination_loss, R.id.lossFragment, R.id.combination_stopLoss_text, ".");
		assertEquals("止损控制必须在50%和5%之间", Screens.toast());
		edit(set, R.id.combination_loss, R.id.lossFragment, R.id.combination_stopLoss_text, "12", "修改成功");
		// The value entered as "12" reads back as "-12.00%", a negative sign and two decimals.
		assertEquals("-12.00%", Screens.text(set, R.id.combination_loss_text));
		// The strategy, after 确认修改吗？
		Screens.click(set, R.id.combination_investment);
		ListView styles = rows((ListView) frag(set, R.id.investmnetFragment).findViewById(R.id.inves_listView), 2);
		// Index 1 selects the second strategy, which the screen must confirm before it saves.
		PortfolioHomeTest.tap(styles, 1);
		assertEquals("确认修改吗？", message(alert()));
		// Cleared again so the following wait sees the toast from the confirmed change only.
		ShadowToast.reset();
		press(alert(), DialogInterface.BUTTON_POSITIVE);
		Screens.idleUntil("strategy", () -> "修改成功".equals(Screens.toast()));
		// The holding count, 5 of my own.
		Screens.click(set, R.id.combination_stock_num);
		View count = frag(set, R.id.stockNumFragment);
		// The own-count option has to be chosen before the typed number is used.
		count.findViewById(R.id.combination_unradio).performClick();
		((TextView) count.findViewById(R.id.input_stock_num)).setText("5");
		ShadowToast.reset();
		count.findViewById(R.id.next).performClick();
		Screens.idleUntil("count", () -> "修改成功".equals(Screens.toast()));
		// Added funds may not bring the portfolio over the maximum.
		Screens.click(set, R.id.combination_usmoney);
		frag(set, R.id.moneyBalanceFragment).findViewById(R.id.create_porftlio).performClick();
		// The funds input dialog opened by the button above is the most recently shown dialog.
		Dialog funds = ShadowDialog.getLatestDialog();
		((TextView) funds.findViewById(R.id.input_money_edit)).setText("99999999");
		funds.findViewById(R.id.determine).performClick();
		// 99999999 is refused at once (no wait is needed), and the dialog stays open, so the same
		// input is reused for the valid 100000.
		assertEquals("不能超过10000000", Screens.toast());
		((TextView) funds.findViewById(R.id.input_money_edit)).setText("100000");
		ShadowToast.reset();
		funds.findViewById(R.id.determine).performClick();
		Screens.idleUntil("funds", () -> "修改成功".equals(Screens.toast()));
		// Private, then the name may change.
		toggle(set, "修改成功");
		assertTrue(set.findViewById(R.id.combination_name).isClickable());
		edit(set, R.id.combination_name, R.id.createNameFragment, R.id.editText_create_name, "稳健蓝筹二号", "修改成功");

		// The new settings show on the details screen.
		PortfoDetailsActivity d = details("20001");
		assertEquals("稳健蓝筹二号", Screens.text(d, R.id.win_title));
		assertEquals("银行保险, 长期持有", Screens.text(d, R.id.describe_text));
		assertEquals("-12.00%", Screens.text(d, R.id.stop_control));
	}

	@Test
	public void publicNamesMustBeUnique() {
		main("consultant");
		CombinationChangSetActivity set = settings("20002", "价值成长精选");
		// Turned private first, so that the name can be edited at all.
		toggle(set, "修改成功");
		// A new name makes the portfolio public again, which a public portfolio's name forbids.
		edit(set, R.id.combination_name, R.id.createNameFragment, R.id.editText_create_name, "稳健蓝筹", "修改成功");
		// The rejection arrives as a dialog rather than a toast, so the test waits until one is
		// showing.
		Screens.idleUntil("-2", () -> alert() != null && alert().isShowing());
		assertEquals("公开的组合不能重名，重新取个拉风的名称吧", message(alert()));
		press(alert(), DialogInterface.BUTTON_NEGATIVE);
		// After the negative button the switch is left unchecked, so the portfolio stays private.
		assertFalse(((CompoundButton) set.findViewById(R.id.switchButton)).isChecked());
	}

	/** The trade screen's result, handed back to the holdings screen as the host does. */
	private static void tradeResult(PostionAdjustActivity adjust, PostionAdjustTradeAvtivity trade) {
		assertTrue(trade.isFinishing());
		shadowOf(adjust).receiveResult(trade.getIntent(), shadowOf(trade).getResultCode(), shadowOf(trade).getResultIntent());
	}

	private static PostionAdjustTradeAvtivity priced(PostionAdjustTradeAvtivity t) {
		// The price counts as loaded only when it is neither "--" nor empty.
		Screens.idleUntil("price", () -> !"--".equals(Screens.text(t, R.id.tv_crrunt_price)) && Screens.text(t, R.id.tv_crrunt_price).length() > 0);
		return t;
	}

	@Test
	public void buyAndSellInAManualPortfolio() {
		main("consultant");
		PortfoDetailsActivity d = details("20002");
		Screens.click(d, R.id.layout_2);
		PostionAdjustActivity adjust = Screens.follow(PostionAdjustActivity.class);
		ListView held = rows((ListView) adjust.findViewById(R.id.lv_position_adjust_list), 1);
		// Taken before the buy so that the new holding shows up as exactly one extra row.
		int before = held.getAdapter().getCount();
		assertFalse(Screens.rowTexts(held).contains("招商银行"));

		// Buy 100 招商银行.
		Screens.click(adjust, R.id.tv_buy_stock);
		PostionAdjustTradeAvtivity buy = Screens.follow(PostionAdjustTradeAvtivity.class);
		// The checks are exercised in order: no stock, then no quantity, then 0, then 150. Each is
		// rejected with its own string before 100 goes through.
		Screens.click(buy, R.id.tv_sure_btn);
		assertEquals(buy.getString(R.string.position_sell_please_input_num), Screens.toast());
		Screens.pick(buy, R.id.addSecTxt, "600036");
		priced(buy);
		Screens.click(buy, R.id.tv_sure_btn);
		assertEquals(buy.getString(R.string.position_trade_num_warning), Screens.toast());
		Screens.type(buy, R.id.et_input_buynum, "0");
		Screens.click(buy, R.id.tv_sure_btn);
		assertEquals(buy.getString(R.string.position_buy_warning_zero), Screens.toast());
		Screens.type(buy, R.id.et_input_buynum, "150");
		Screens.click(buy, R.id.tv_sure_btn);
		assertEquals(buy.getString(R.string.position_sell_warning), Screens.toast());
		Screens.type(buy, R.id.et_input_buynum, "100");
		Screens.click(buy, R.id.tv_sure_btn);
		String ok = buy.getString(R.string.position_trade_success);
		Screens.idleUntil("bought", () -> ok.equals(Screens.toast()));
		tradeResult(adjust, buy);
		Screens.idleUntil("holdings", () -> held.getAdapter().getCount() == before + 1);
		assertTrue(Screens.rowTexts(held).contains("招商银行"));

		// Sell half of the first holding.
		Screens.row(held, 0).findViewById(R.id.tv_adjust_buy_trade).performClick();
		PostionAdjustTradeAvtivity sell = priced(Screens.follow(PostionAdjustTradeAvtivity.class));
		int available = Integer.parseInt(Screens.text(sell, R.id.tv_canbuy_num));
		Screens.click(sell, R.id.tv_half_persent);
		// The half button fills in available / 2 using integer division. For example, 1000 gives
		// 500 and 301 gives 150.
		assertEquals(String.valueOf(available / 2), Screens.text(sell, R.id.et_input_buynum));
		// Cleared so that the earlier buy's success toast cannot satisfy the wait below.
		ShadowToast.reset();
		Screens.click(sell, R.id.tv_sure_btn);
		Screens.idleUntil("sold", () -> ok.equals(Screens.toast()));
	}

	@Test
	public void changeTheStocksOfAnAutomaticPortfolio() {
		main("consultant");
		PortfoDetailsActivity d = details("20001");
		ListView holdings = rows((ListView) d.findViewById(R.id.lv_rise_stocklist), 3);
		// n is the holding count on the details screen; the edit screen's pool must list the same
		// n stocks.
		int n = holdings.getAdapter().getCount();
		Screens.click(d, R.id.layout_2);
		PortfoIntelligenceFristActivity first = Screens.follow(PortfoIntelligenceFristActivity.class);
		ListView pool = rows((ListView) first.findViewById(R.id.createRblAssetsList), n);
		// Remove the first stock.
		Screens.row(pool, 0).findViewById(R.id.removebtn).performClick();
		// Removing one stock takes the pool to n - 1.
		assertEquals(n - 1, pool.getAdapter().getCount());
		// Add 贵州茅台 (twice: duplicates are ignored) on the search screen.
		Screens.click(first, R.id.search_sectock);
		PortfoIntelligenceActivity add = Screens.follow(PortfoIntelligenceActivity.class);
		// The same code is added twice. Because duplicates are ignored, the pool goes back to n,
		// not n + 1.
		for (int i = 0; i < 2; i++) {
			addStock(add, "600519");
		}
		Screens.click(add, R.id.win_right_icon);
		// The search screen's result is delivered by hand, as in tradeResult.
		shadowOf(first).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		ListView edited = (ListView) first.findViewById(R.id.createRblAssetsList);
		assertEquals(n, edited.getAdapter().getCount());
		assertTrue(Screens.rowTexts(edited).contains("贵州茅台"));
		// A save that cannot reach the server says so and keeps the screen.
		String host = AppConfig.SERVER_HOST;
		// Port 1 is unreachable, so the save fails. The finally block restores the host even if
		// the wait times out.
		AppConfig.SERVER_HOST = "http://localhost:1/";
		try {
			Screens.click(first, R.id.win_right_icon);
			Screens.idleUntil("not saved", () -> "保存失败".equals(Screens.toast()));
		} finally {
			AppConfig.SERVER_HOST = host;
		}
		// A failed save leaves the edit screen open, with the unsaved pool still there.
		assertFalse(first.isFinishing());
		// Leaving asks to save; 保存.
		Screens.click(first, R.id.win_left_icon);
		assertEquals("还没有保存哦,亲!是否保存.", message(alert()));
		// The negative button is the 保存 choice in this prompt. It saves, and the screen then
		// finishes.
		press(alert(), DialogInterface.BUTTON_NEGATIVE);
		Screens.idleUntil("saved", () -> "保存成功".equals(Screens.toast()));
		assertTrue(first.isFinishing());
	}

	@Test
	public void myPortfoliosHub() {
		// With null given, tapping the self-built row goes to LoginActivity instead of a list.
		MainActivity main = main(null);
		Screens.click(main, R.id.left_icon);
		MyPortActivity hub = Screens.follow(MyPortActivity.class);
		Screens.click(hub, R.id.zijian_layout);
		Screens.follow(LoginActivity.class);

		Screens.login(main, "trader");
		Screens.click(main, R.id.left_icon);
		hub = Screens.follow(MyPortActivity.class);
		// Copied into a new variable because hub is reassigned, and a lambda can only capture an
		// effectively final local.
		MyPortActivity h = hub;
		Screens.idleUntil("counts", () -> Screens.text(h, R.id.gensuizuhe_text).endsWith("(1)"));
		assertTrue(Screens.text(hub, R.id.zijian_text).endsWith("(1)"));
		Screens.click(hub, R.id.zijian_layout);
		Screens.follow(MyCreatPlanActivity.class);
		// The hub is started again for each row, since following a row leaves the hub behind.
		Screens.click(Screens.start(MyPortActivity.class), R.id.gensuizuhe_layout);
		Screens.follow(MyFollowPlanActivity.class);
		Screens.click(Screens.start(MyPortActivity.class), R.id.jietaojihua_layout);
		Screens.follow(MyReleaseActivity.class);
	}
}
