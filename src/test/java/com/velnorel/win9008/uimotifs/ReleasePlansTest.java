/*
 * Tests for saving, listing, deleting, viewing and renaming stock release plans. The trial helper
 * builds the result screen without its usual starter. It calls the stub server's tryRevival
 * directly, turns the JSON reply into StockReleaseResult objects, and passes them with the stock
 * list as Serializable extras. Each test first logs in through DarkHorsesTest.login. Several tests
 * hold the StubServer class monitor so that replies arrive only after a lifecycle change.
 */
package com.velnorel.win9008.uimotifs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.entity.PlanDetail;
import com.velnorel.win9008.entity.StockReleaseResult;
import com.velnorel.win9008.ui.MyStockReleasePlanListActivity;
import com.velnorel.win9008.ui.MyStockRelesePlanDetailActivity;
import com.velnorel.win9008.ui.StockReleaseResultActivity;
import com.velnorel.win9008.util.HttpClientHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The ui/ screens: save a release plan, my release plans (list, delete), view or rename one. */
@RunWith(AppTestRunner.class)
public class ReleasePlansTest {

	@Before
	public void setUp() {
		// Resets shared screen state so a login or plan made by one test does not carry into the
		// next.
		Screens.reset();
	}

	/**
	 * The result screen as its starter (the trial screen) opens it: the trapped stocks and the server's
	 * trial of them with 5 (万元) more cash.
	 */
	private static StockReleaseResultActivity trial(Activity a) throws Exception {
		// A single trapped holding: 1000 shares of 600000 at a price of 10.
		List<PlanDetail> stocks = new ArrayList<PlanDetail>();
		PlanDetail d = new PlanDetail();
		d.setSymbol("600000");
		d.setQuantity("1000");
		d.setPrice("10");
		stocks.add(d);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The 5 万元 of extra cash is sent in yuan: 5 × 10000 = 50000.0.
		params.add(new BasicNameValuePair("plnCashBalance", "50000.0"));
		// Mirrors the PlanDetail above, with the price sent as avgCost.
		params.add(new BasicNameValuePair("assetJson", "[{\"symbol\":\"600000\",\"quantity\":\"1000\",\"avgCost\":\"10\"}]"));
		JSONArray rows = new JSONArray(HttpClientHelper.jsonUtils(a,
				HttpClientHelper.getDataFromServer(a, AppConfig.SERVER_HOST + "investment-plan!tryRevival.do", params)));
		List<StockReleaseResult> result = new ArrayList<StockReleaseResult>();
		for (int i = 0; i < rows.length(); i++) {
			// Each row must carry all seven string fields, or getString throws a JSONException and
			// the test fails.
			JSONObject o = rows.getJSONObject(i);
			StockReleaseResult r = new StockReleaseResult();
			r.setSecSymbol(o.getString("secSymbol"));
			r.setSecName(o.getString("secName"));
			r.setDtlQtyAfter(o.getString("dtlQtyAfter"));
			r.setDtlQtyBefore(o.getString("dtlQtyBefore"));
			r.setDeltaQty(o.getString("deltaQty"));
			r.setDtlWgtAfter(o.getString("dtlWgtAfter"));
			r.setDtlWgtBefore(o.getString("dtlWgtBefore"));
			result.add(r);
		}
		// The casts pick putExtra's Serializable overload; a List reference alone would not match
		// it, while the ArrayList values are Serializable.
		Intent i = new Intent(a, StockReleaseResultActivity.class).putExtra("stockReleaseResultList", (Serializable) result)
				.putExtra("stockListData", (Serializable) stocks);
		return Screens.start(StockReleaseResultActivity.class, i);
	}

	@Test
	public void saveReleasePlanAsAMember() throws Exception {
		// The returned activity serves as the context for the server call and for the recharge
		// below.
		Activity list = DarkHorsesTest.login("test");
		// A basic member's save is refused (a members-only service): no hint follows.
		StockReleaseResultActivity r = trial(list);
		assertTrue(Screens.screen(r).contains("浦发银行") && Screens.screen(r).contains("现金"));
		Screens.click(r, R.id.rl_diagnose_submit);
		// A refused save shows no hint dialog, so the test waits for the loading dialog to close
		// before checking.
		Screens.idleUntil("refused", () -> !r.mLoadingDialog.isShowing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// After the upgrade a fresh result screen is opened; the refused screen r is not reused.
		Screens.recharge(list, "test", Screens.member("3", "301", "300"), "REVIVAL", false);
		StockReleaseResultActivity member = trial(list);
		Screens.click(member, R.id.rl_diagnose_submit);
		Screens.idleUntil("saved", () -> "最新解套操作计划会在下一交易日开盘前给出。".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the hint opens the user's plan list.
		hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MyStockReleasePlanListActivity mine = Screens.follow(MyStockReleasePlanListActivity.class);
		ListView plans = (ListView) mine.findViewById(R.id.lv_myStockReleasePlan);
		// header, the new plan, two footers
		Screens.idleUntil("my release plans", () -> plans.getAdapter() != null && plans.getAdapter().getCount() == 4);
		// Saving finishes the result screen, so Back does not return to it.
		assertTrue(member.isFinishing());
	}

	@Test
	public void myReleasePlansListAndDelete() {
		DarkHorsesTest.login("niuren");
		MyStockReleasePlanListActivity mine = Screens.start(MyStockReleasePlanListActivity.class);
		Screens.idleUntil("my release plans", () -> Screens.screen(mine).contains("我的解套计划"));
		ListView plans = (ListView) mine.findViewById(R.id.lv_myStockReleasePlan);
		// Position 1 is the first plan, because position 0 is the list header.
		plans.getOnItemLongClickListener().onItemLongClick(plans, null, 1, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定要删除\"我的解套计划\"吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idleUntil("deleted", () -> "删除成功".equals(Screens.toast()));
		assertFalse(Screens.screen(mine).contains("我的解套计划"));
		// A fresh visit reloads from the server, which confirms the delete was not only local.
		MyStockReleasePlanListActivity again = Screens.start(MyStockReleasePlanListActivity.class);
		// The hint shows before the answer; an empty list hides the add button.
		Screens.idleUntil("empty", () -> again.findViewById(R.id.ll_addReleasePlan).getVisibility() == View.GONE
				&& again.findViewById(R.id.ll_no_list_hint).getVisibility() == View.VISIBLE);
	}

	@Test
	public void myReleasePlansLoadAfterAPauseDuringTheLoad() {
		DarkHorsesTest.login("niuren");
		ActivityController<MyStockReleasePlanListActivity> c = Robolectric.buildActivity(MyStockReleasePlanListActivity.class);
		// The server holds its reply while the screen is paused and resumed.
		synchronized (StubServer.class) {
			// With the monitor held, the reply can arrive only after pause and resume, so this
			// checks that the load completes across them.
			c.setup().pause().resume();
		}
		Screens.idleUntil("my release plans", () -> Screens.screen(c.get()).contains("我的解套计划"));
		// The loading dialog must not be left showing after the delayed reply.
		assertFalse(Screens.dialog().isShowing());
	}

	@Test
	public void holdingsStayAfterRotation() {
		DarkHorsesTest.login("niuren");
		MyStockReleasePlanListActivity mine = Screens.start(MyStockReleasePlanListActivity.class);
		Screens.idleUntil("my release plans", () -> Screens.screen(mine).contains("我的解套计划"));
		((ListView) mine.findViewById(R.id.lv_myStockReleasePlan)).performItemClick(null, 1, 0);
		// The detail screen is built from the started intent through a controller so that it can
		// be recreated below.
		ActivityController<MyStockRelesePlanDetailActivity> c = Robolectric.buildActivity(MyStockRelesePlanDetailActivity.class,
				Screens.nextStarted()).setup();
		Screens.idleUntil("holdings", () -> Screens.screen(c.get()).contains("京东方Ａ"));
		// Recreating acts like turning the device; the holdings must come back.
		c.recreate();
		Screens.idleUntil("holdings again", () -> Screens.screen(c.get()).contains("京东方Ａ"));
		// The tabs still switch after the turn.
		Screens.click(c.get(), R.id.tab_rb_base);
		Screens.click(c.get(), R.id.tab_rb_orders);
	}

	@Test
	public void viewAndRenameAReleasePlan() {
		DarkHorsesTest.login("niuren");
		MyStockReleasePlanListActivity mine = Screens.start(MyStockReleasePlanListActivity.class);
		Screens.idleUntil("my release plans", () -> Screens.screen(mine).contains("我的解套计划"));
		((ListView) mine.findViewById(R.id.lv_myStockReleasePlan)).performItemClick(null, 1, 0);
		MyStockRelesePlanDetailActivity d = Screens.follow(MyStockRelesePlanDetailActivity.class);
		// Waits for both the holding and the distance-to-release label, so the holdings tab has
		// fully rendered.
		Screens.idleUntil("holdings", () -> Screens.screen(d).contains("京东方Ａ") && Screens.screen(d).contains("离解套还有："));
		Screens.click(d, R.id.tab_rb_orders);
		Screens.idleUntil("orders", () -> Screens.screen(d).contains("已成交"));

		Screens.click(d, R.id.btn_changeName);
		Dialog name = Screens.dialog();
		((EditText) name.findViewById(R.id.followPlnCashBalanceTxt)).setText(" ");
		Screens.press(name, "确定");
		assertEquals("主题名称不能为空!", Screens.toast());
		((EditText) name.findViewById(R.id.followPlnCashBalanceTxt)).setText("解套二号");
		Screens.press(name, "确定");
		// The list screen, still alive behind the detail, must also show the new name.
		Screens.idleUntil("renamed", () -> "编辑成功".equals(Screens.toast()));
		// The list hears of it and reloads the new name from the server.
		Screens.idleUntil("list renamed", () -> Screens.screen(mine).contains("解套二号"));
	}
}
