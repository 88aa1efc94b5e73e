package com.velnorel.win9008.compete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.GuideActivity;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.SplanshActivity;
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
import org.robolectric.RuntimeEnvironment;

/** Jobs 37 to 41: unwind plans, insider gold stocks and their subscription, stock mines. */
@RunWith(AppTestRunner.class)
public class ReleaseTest {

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

	/** Pays a recharge on the recharge screen (a membership with svcId/pmoId, else coins), then logs in again. */
	private void pay(Activity a, String user, Intent recharge, String service) {
		RechargeActivity pay = Screens.start(RechargeActivity.class, recharge);
		PayTask.setPaidForTest(true);
		try {
			Screens.click(pay, R.id.zhifubao);
			Screens.idleUntil("payment", () -> "支付成功".equals(Screens.toast()));
		} finally {
			PayTask.setPaidForTest(false);
		}
		HttpClientHelper.infoMap.clear();
		Screens.login(a, user);
		Screens.idleUntil("login", () -> HttpClientHelper.infoMap.get(service) != null);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	private Intent member(Activity a, String svcId, String pmoId, String money) {
		return new Intent(a, RechargeActivity.class).putExtra("type", "member").putExtra("money", money).putExtra("svcId", svcId)
				.putExtra("pmoId", pmoId);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types text into the open input dialog and presses its button labelled button. */
	private void input(String text, String button) {
		Dialog d = Screens.dialog();
		((EditText) d.findViewById(R.id.followPlnCashBalanceTxt)).setText(text);
		press(d.getWindow().getDecorView(), button);
	}

	private boolean press(View v, String label) {
		if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
			v.performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (press(((ViewGroup) v).getChildAt(i), label)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void unwindPlanCreatedAndShown() {
		MainActivity main = more("test");
		Screens.click(main, R.id.linear_release);
		VIPAuthorityActivity gate = Screens.follow(VIPAuthorityActivity.class);
		assertTrue(Screens.screen(gate).contains("解套专家"));
		pay(main, "test", member(main, "3", "301", "300"), "REVIVAL");

		Screens.click(main, R.id.linear_release);
		StockReleaseActivity release = Screens.follow(StockReleaseActivity.class);
		Screens.type(release, R.id.et_asset, "50000");
		AutoCompleteTextView code = (AutoCompleteTextView) release.findViewById(R.id.portfolioForecastTxt);
		code.setText("600000");
		code.getOnItemClickListener().onItemClick(null, null, 0, 0);
		ListView rows = (ListView) release.findViewById(R.id.lv_stock);
		shadowOf(rows).populateItems();
		View row = rows.getChildAt(0);
		row.findViewById(R.id.tv_secQuantity).performClick();
		input("1000", "确定");
		row = rows.getAdapter().getView(0, null, rows);
		row.findViewById(R.id.tv_secPrice).performClick();
		input("8.5", "确定");
		Screens.click(release, R.id.right_title);

		ReleaseDetailActivity detail = Screens.follow(ReleaseDetailActivity.class);
		Screens.idleUntil("plan", () -> Screens.screen(detail).contains("解套计划1"));
		ListView held = (ListView) detail.findViewById(R.id.lv_rise_stocklist);
		Screens.idleUntil("positions", () -> held.getAdapter().getCount() == 1);
		assertTrue(Screens.screen(detail).contains("浦发银行"));
	}

	@Test
	public void goldStocksSubscribedWithCoins() {
		MainActivity main = more("test");
		Screens.click(main, R.id.linear_reference_stock);
		VIPAuthorityActivity gate = Screens.follow(VIPAuthorityActivity.class);
		assertTrue(Screens.screen(gate).contains("内参金股"));

		// The list's own screen shows the subscription panel to a non-subscriber.
		GoldernShareActivity gold = Screens.start(GoldernShareActivity.class);
		Screens.idleUntil("panel", () -> gold.findViewById(R.id.relate_unmember_content).getVisibility() == View.VISIBLE);
		Screens.click(gold, R.id.relate_buy_subscription);
		SubscriptionActivity sub = Screens.follow(SubscriptionActivity.class);
		Screens.idleUntil("packages", () -> text(sub, R.id.tv_first_money).equals("100云币"));
		Screens.click(sub, R.id.relate_first_pack);
		Screens.click(sub, R.id.test_layout);
		assertTrue(Screens.texts(Screens.dialog().getWindow().getDecorView()).contains("本次订阅需要100云币，确定订阅？"));
		Screens.dialog().findViewById(R.id.tv_sure_btn).performClick();
		Screens.idleUntil("short of coins", () -> Screens.texts(Screens.dialog().getWindow().getDecorView()).contains("马上充值"));
		Screens.dialog().findViewById(R.id.tv_sure_btn).performClick();
		Screens.follow(RechargeActivity.class);
		pay(main, "test", new Intent(main, RechargeActivity.class), "HOTSPOT");

		Screens.click(sub, R.id.test_layout);
		Screens.dialog().findViewById(R.id.tv_sure_btn).performClick();
		Screens.idleUntil("subscribed", () -> "订阅成功".equals(Screens.toast()));
		HttpClientHelper.infoMap.clear();
		Screens.login(main, "test");
		Screens.idleUntil("service", () -> Integer.valueOf(1).equals(HttpClientHelper.infoMap.get("HOTSPOT")));

		// Subscribed: the list, with watch-list add and remove and the buy hand-off.
		Screens.click(main, R.id.linear_reference_stock);
		GoldernShareActivity list = Screens.follow(GoldernShareActivity.class);
		ListView stocks = (ListView) list.findViewById(R.id.golden_ListView);
		Screens.idleUntil("gold stocks", () -> list.findViewById(R.id.relate_member_content).getVisibility() == View.VISIBLE
				&& stocks.getAdapter().getCount() > 2);
		View row = stocks.getAdapter().getView(1, null, stocks);
		TextView watch = (TextView) row.findViewById(R.id.gpldern_join_xuan);
		assertEquals("+自选", watch.getText().toString());
		watch.performClick();
		Screens.idleUntil("added", () -> "添加自选股成功".equals(Screens.toast()));
		row = stocks.getAdapter().getView(1, null, stocks);
		assertEquals("-自选", ((TextView) row.findViewById(R.id.gpldern_join_xuan)).getText().toString());
		row.findViewById(R.id.gpldern_join_xuan).performClick();
		Screens.idleUntil("removed", () -> "删除自选股成功".equals(Screens.toast()));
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
		Screens.idleUntil("tip", () -> mines.findViewById(R.id.no_authority).getVisibility() == View.VISIBLE);
		assertEquals("股票地雷为钻石会员专享, 请升级会员", text(mines, R.id.premium_tip));
		Screens.click(mines, R.id.upgrade_premium);
		assertEquals(2, Screens.nextStarted().getIntExtra("level", 0));

		pay(main, "test", member(main, "4", "401", "600"), "BACKTEST");
		Screens.click(main, R.id.linear_news_mine);
		StockMineActivity list = Screens.follow(StockMineActivity.class);
		ListView l = (ListView) list.findViewById(R.id.lv_recommend_stock);
		Screens.idleUntil("mines", () -> l.getVisibility() == View.VISIBLE && l.getAdapter().getCount() > 0);
		l.performItemClick(null, 0, 0);
		Screens.follow(StockDetailsActivity.class);
	}
}
