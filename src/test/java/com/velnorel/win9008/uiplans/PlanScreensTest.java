/*
 * Robolectric tests for the self-built plan screens: the plan list with its service check,
 * refreshes and deletes; plan and order detail; editing with stock import; the creation hint; and
 * the trial-run result screen. Every test that needs a session logs in through
 * AccountScreensTest.logIn, mostly as "consultant", whose account the assertions show holding two
 * plans. Loading is detected by polling activity fields such as rblListAdapter or a fragment's
 * adapter until they are non-null. Changes are confirmed by reopening a screen or asking the
 * server directly through HttpClientHelper.
 */
package com.velnorel.win9008.uiplans;

import static com.velnorel.win9008.uiplans.AccountScreensTest.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.myself.RechargeActivity;
import com.velnorel.win9008.activity.portfolio.CreatePlanActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.entity.Order;
import com.velnorel.win9008.fragment.ImportSecFragment;
import com.velnorel.win9008.ui.CreateSuccessfulHintActivity;
import com.velnorel.win9008.ui.OrderDetailActivity;
import com.velnorel.win9008.ui.PlanDetailActivity;
import com.velnorel.win9008.ui.PlanEditActivity;
import com.velnorel.win9008.ui.PlanListActivity;
import com.velnorel.win9008.ui.TestActivity;
import com.velnorel.win9008.util.CipherUtils;
import com.velnorel.win9008.util.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The other version's self-built plan screens. */
@RunWith(AppTestRunner.class)
public class PlanScreensTest {

	@Before
	public void setUp() {
		Screens.reset();
	}

	/**
	 * Every account used here has the password "123456", sent as its MD5 hash as LoginTask takes
	 * it.
	 */
	private static void logIn(String user) {
		AccountScreensTest.logIn(user, CipherUtils.encryptToMD5("123456"));
	}

	/** The plan list of the logged-in user, loaded. */
	private static PlanListActivity planList() {
		PlanListActivity list = Screens.start(PlanListActivity.class);
		// rblListAdapter stays null until the list has loaded; the expired-service test relies on
		// that.
		Screens.idleUntil("plan list", () -> list.rblListAdapter != null);
		return list;
	}

	/**
	 * Builds every row's view with no recycled view and joins their texts, so off-screen rows are
	 * included too, which reading the ListView's children would not give.
	 */
	private static String rows(android.widget.BaseAdapter a, android.view.ViewGroup parent) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			sb.append(Screens.texts(a.getView(i, null, parent)));
		}
		return sb.toString();
	}

	/** Opens the list's plan at row i (after the list's header). */
	private static PlanDetailActivity openPlan(PlanListActivity list, int i) {
		ListView lv = (ListView) list.findViewById(R.id.customRblList);
		// Position 0 of the plan list is its header, so plan i sits at i + 1.
		shadowOf(lv).performItemClick(i + 1);
		return Screens.follow(PlanDetailActivity.class);
	}

	/** My self-built plans, each with its figures from the server. */
	@Test
	public void listMyPlans() {
		logIn("consultant");
		PlanListActivity list = planList();
		assertEquals(2, list.rblListAdapter.getCount());
		String shown = rows(list.rblListAdapter, (ListView) list.findViewById(R.id.customRblList));
		assertTrue(shown, shown.contains("稳健蓝筹") && shown.contains("价值成长精选"));
		// The no-plans notice is hidden whenever the list has plans.
		assertEquals(View.GONE, list.findViewById(R.id.noRblNoticeBox).getVisibility());
	}

	/** A pull refresh while a load still runs shows each plan once. */
	@Test
	public void overlappingLoadsListEachPlanOnce() throws Exception {
		logIn("consultant");
		PlanListActivity list = planList();
		// Two refreshes in a row start a second load while the first is still running.
		list.onRefresh();
		list.onRefresh();
		AtomicBoolean loaded = new AtomicBoolean();
		// SERIAL_EXECUTOR runs its tasks one at a time in submission order, so this marker can
		// only run after every task queued on it earlier.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> loaded.set(true));
		// both loads finish their background work before either answer is shown
		for (long end = System.currentTimeMillis() + 20000; !loaded.get() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		// awaitTasks lets the finished loads deliver their results to the screen.
		Screens.awaitTasks();
		// Two overlapping loads must still leave two plans, not four.
		assertEquals(2, list.rblListAdapter.getCount());
	}

	/**
	 * The plan list's service check: an expired WN_LONG contract blocks listing and creating; renewing without coins
	 * fails, after a paid recharge it succeeds and the list loads.
	 */
	@Test
	public void expiredServiceBlocksUntilRenewed() {
		// The contract is stored before login and before the list starts; 0 days before expiry
		// counts as expired.
		Screens.prefs().setServiceContracts("[{\"svcCode\":\"WN_LONG\",\"daysBeforeServiceExp\":0}]");
		logIn("consultant");
		PlanListActivity list = Screens.start(PlanListActivity.class);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的服务已到期，请重新订购", shadowOf(dlg).getMessage().toString());
		// The dialog is shown instead of loading, so the adapter never gets set.
		assertTrue(list.rblListAdapter == null);
		// Reset so the next getLatestAlertDialog can only return a dialog the create click opened.
		ShadowAlertDialog.reset();
		Screens.click(list, R.id.createBtnBox);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != null);
		// The blocked create button starts nothing.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);

		// The positive button renews; without coins only the start of the toast is fixed, so only
		// that prefix is checked.
		String t = toastAfter(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		assertTrue(t, t.startsWith("云币余额不足"));
		assertTrue(list.rblListAdapter == null);

		// A paid recharge adds coins, so the same renewal can now go through.
		Screens.pay(Screens.intent(RechargeActivity.class));
		ShadowAlertDialog.reset();
		Screens.click(list, R.id.createBtnBox);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idleUntil("renewed list", () -> list.rblListAdapter != null);
		// The renewed contracts are stored again and now contain the quoted value 30.
		assertTrue(Screens.prefs().getServiceContracts().contains("\"30\""));
		Screens.click(list, R.id.createBtnBox);
		// With a valid contract, the create button opens the plan creation screen.
		assertEquals(CreatePlanActivity.class.getName(), Screens.started());
	}

	/** A long press deletes the plan on the server, frees a slot and tells the order list. */
	@Test
	public void deletePlan() {
		logIn("consultant");
		PlanListActivity list = planList();
		// Free plan slots before the delete, so the test can check it rises by exactly one.
		int before = Screens.prefs().getResidualLongPlans();
		ListView lv = (ListView) list.findViewById(R.id.customRblList);
		// Position 1 is the first plan after the header; the row view is not needed, so null is
		// passed.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dlg).getMessage().toString().contains("稳健蓝筹"));
		assertEquals("方案删除成功", toastAfter(() -> dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
		// The deleted plan leaves the screen at once, down from two to one.
		assertEquals(1, list.rblListAdapter.getCount());
		assertEquals(before + 1, Screens.prefs().getResidualLongPlans());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast sent must be the order list's refresh action.
		assertEquals("refreshOrderListReceiverAction", sent.get(sent.size() - 1).getAction());

		// A fresh list loaded from the server shows the delete was stored there.
		PlanListActivity again = planList();
		assertEquals(1, again.rblListAdapter.getCount());
	}

	/** A plan's assets, figures with its chart, and orders, down to one order's detail. */
	@Test
	public void viewPlanAndItsOrder() {
		logIn("consultant");
		PlanDetailActivity detail = openPlan(planList(), 0);
		assertTrue(Screens.screen(detail).contains("稳健蓝筹"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.updateBtn).getVisibility());
		Screens.idleUntil("assets", () -> detail.rblDetailAssetsFragment.assetsAdapter != null);
		// Asset rows are built with the detail's view pager as parent.
		String assets = rows(detail.rblDetailAssetsFragment.assetsAdapter, (android.view.ViewGroup) detail.findViewById(R.id.rblDetailViewPager));
		assertTrue(assets, assets.contains("招商银行"));

		// The base-info tab draws a chart; a child in the chart box means it has been drawn.
		Screens.click(detail, R.id.tab_rb_base);
		View base = detail.rblDetailBaseInfoFragment.getView();
		Screens.idleUntil("chart", () -> ((android.view.ViewGroup) base.findViewById(R.id.planRorChartBox)).getChildCount() > 0);
		assertTrue(Screens.texts(base).contains(detail.plan.getRblDisplayName()));

		Screens.click(detail, R.id.tab_rb_orders);
		Screens.idleUntil("orders", () -> detail.rblDetailOrdersFragment.orderListAdapter != null);
		ListView orders = (ListView) detail.rblDetailOrdersFragment.getView().findViewById(R.id.rblOrdersList);
		// The orders list has no header, so position 0 below is the first order.
		assertEquals(2, orders.getAdapter().getCount());
		shadowOf(orders).performItemClick(0);
		OrderDetailActivity order = Screens.follow(OrderDetailActivity.class);
		// An order may have only buys or only sells, so either adapter being set shows the detail
		// has loaded.
		Screens.idleUntil("order detail", () -> order.buyListAdapter != null || order.sellListAdapter != null);
		assertTrue(Screens.screen(order).contains("稳健蓝筹"));
	}

	/** A plan's detail after a turn of the screen: the pages keep their loaded assets and the tabs still load the orders. */
	@Test
	public void planDetailAfterRecreate() {
		logIn("consultant");
		ListView lv = (ListView) planList().findViewById(R.id.customRblList);
		// Position 1 is the first plan; the plan detail is then built by hand so the test owns its
		// controller.
		shadowOf(lv).performItemClick(1);
		// The controller is given the intent the list issued, so the detail opens on the same plan
		// as a normal tap would.
		ActivityController<PlanDetailActivity> c = Robolectric.buildActivity(PlanDetailActivity.class, Screens.nextStarted()).setup();
		Screens.idleUntil("assets", () -> c.get().rblDetailAssetsFragment.assetsAdapter != null);
		Screens.click(c.get(), R.id.tab_rb_orders);
		Screens.idleUntil("orders", () -> c.get().rblDetailOrdersFragment.orderListAdapter != null);
		// recreate destroys and rebuilds the activity as after a configuration change; every check
		// below reads the new instance.
		PlanDetailActivity detail = c.recreate().get();
		ListView assets = (ListView) detail.rblDetailAssetsFragment.getView().findViewById(R.id.rblDetailAssetsList);
		assertTrue(assets.getAdapter() != null && assets.getAdapter().getCount() > 0);
		// Switching to base and back to orders makes the recreated orders page show again.
		Screens.click(detail, R.id.tab_rb_base);
		Screens.click(detail, R.id.tab_rb_orders);
		ListView orders = (ListView) detail.rblDetailOrdersFragment.getView().findViewById(R.id.rblOrdersList);
		assertEquals(2, orders.getAdapter().getCount());
	}

	/**
	 * An order opened from the day's order list (started by name with its order and flag): the buy and
	 * sell lists from the server, and "go to plan" opens the plan's detail.
	 */
	@Test
	public void orderDetailGoesToPlan() {
		logIn("consultant");
		// A hand-built order whose ids match the consultant's first plan, as the day's order list
		// would pass it.
		Order o = new Order();
		o.setOrdId("200012");
		o.setPlnId("20001");
		o.setPlnDisplayName("稳健蓝筹");
		o.setOrdStatus("OPEN");
		Intent i = Screens.intent(OrderDetailActivity.class).putExtra("order", o)
				.putExtra("flag", "createMotif");
		OrderDetailActivity order = Screens.start(OrderDetailActivity.class, i);
		Screens.idleUntil("order detail", () -> order.sellListAdapter != null);
		assertEquals(1, order.sellListAdapter.getCount());
		assertTrue(Screens.texts(order.sellListAdapter.getView(0, null, null)).contains("兴业银行"));
		// The cash change must be shown with an explicit plus sign.
		assertTrue(((android.widget.TextView) order.findViewById(R.id.deltaCashLabel)).getText().toString().startsWith("+"));
		assertEquals(View.VISIBLE, order.findViewById(R.id.autoOrderBtn).getVisibility());

		Screens.click(order, R.id.tv_goPlanDetail);
		PlanDetailActivity detail = Screens.follow(PlanDetailActivity.class);
		// Going to the plan builds the plan from the order's plan id and name.
		assertEquals("稳健蓝筹", detail.plan.getPlnDisplayName());
		assertEquals("20001", detail.plan.getPlnId());
	}

	/**
	 * Edit from the plan's detail: a new name, a stock typed in and one imported from the
	 * import panel; the server keeps them and the list reloads on the broadcast.
	 */
	@Test
	public void editPlanWithImportedStock() throws Exception {
		logIn("consultant");
		PlanListActivity list = planList();
		PlanDetailActivity detail = openPlan(list, 0);
		Screens.idleUntil("assets", () -> detail.rblDetailAssetsFragment.assetsAdapter != null);
		Screens.click(detail, R.id.updateBtn);
		PlanEditActivity edit = Screens.follow(PlanEditActivity.class);
		ListView secs = (ListView) edit.findViewById(R.id.createRblAssetsList);
		// Stock count before editing; the two additions below are checked against it.
		int n = secs.getAdapter().getCount();

		// Picking a symbol in the add box adds one stock row.
		Screens.pick(edit, R.id.addSecTxt, "601988");
		assertEquals(n + 1, secs.getAdapter().getCount());

		Screens.click(edit, R.id.importSecBtn);
		ImportSecFragment imp = (ImportSecFragment) edit.getSupportFragmentManager().findFragmentById(R.id.importSecFragment);
		// The import lists count as loaded once every group has its child list and the last group
		// is the portfolio group.
		Screens.idleUntil("import lists", () -> imp.getGroupList().size() > 0 && imp.getChildList().size() == imp.getGroupList().size()
				&& imp.getGroupList().get(imp.getGroupList().size() - 1).get("groupName").equals(edit.getString(R.string.left_menu_my_portfolio)));
		ExpandableListView tree = (ExpandableListView) imp.getView().findViewById(R.id.import_expandableListView);
		// 美的集团, held by the user's other plan
		int g = 0, c = -1;
		// Scans the groups until one holds the symbol; g is incremented after the matching group
		// too, hence the step back below, and if no group holds it get(g) eventually throws.
		for (; c < 0; g++) {
			List<Map<String, String>> kids = imp.getChildList().get(g);
			for (int k = 0; k < kids.size(); k++) {
				// c keeps the index of the matching child within this group.
				c = "000333".equals(kids.get(k).get("secSymbol")) ? k : c;
			}
		}
		g--;
		// Children get a flat list position only while their group is expanded.
		tree.expandGroup(g);
		// The packed child position is turned into a flat position, and clicking there selects
		// that child.
		tree.performItemClick(null, tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
		// Next confirms the import, adding the selected stock as a second new row.
		Screens.click(edit, R.id.next);
		assertEquals(n + 2, secs.getAdapter().getCount());

		Screens.type(edit, R.id.rblDisplayNameTxt, "稳健蓝筹二号");
		// The toast is cleared before saving so the one read afterwards is the save's own.
		ShadowToast.reset();
		Screens.click(edit, R.id.doneBtn);
		Screens.idleUntil("saved", () -> edit.isFinishing());
		assertEquals("方案修改成功", Screens.toast());

		// The open list reloads after the edit's broadcast, and the new name must reach its rows.
		Screens.idleUntil("list reload", () -> rows(list.rblListAdapter, (ListView) list.findViewById(R.id.customRblList)).contains("稳健蓝筹二号"));
		// the plan's next order moves it into the new stock list
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("plnId", "20001"));
		// The plan's order history is fetched directly from the server; the first entry is the
		// open order.
		String orders = HttpClientHelper.getDataFromServer(list, AppConfig.SERVER_HOST + "rebalance-order!getHisPlanOrderList.do", p);
		JSONObject next = new JSONObject(orders).getJSONArray("object").getJSONObject(0);
		assertEquals("OPEN", next.getString("ordStatus"));
		// Both the typed stock and the imported one must appear in the open order's buy list.
		assertTrue(next.toString(), next.getJSONArray("buyList").toString().contains("中国银行")
				&& next.getJSONArray("buyList").toString().contains("美的集团"));
	}

	/** An import after the session expired, with no password kept to renew it, shows no group without its stocks. */
	@Test
	public void importAfterSessionExpiredKeepsGroupsWithTheirStocks() {
		logIn("consultant");
		PlanDetailActivity detail = openPlan(planList(), 0);
		Screens.idleUntil("assets", () -> detail.rblDetailAssetsFragment.assetsAdapter != null);
		Screens.click(detail, R.id.updateBtn);
		PlanEditActivity edit = Screens.follow(PlanEditActivity.class);
		ListView secs = (ListView) edit.findViewById(R.id.createRblAssetsList);
		int n = secs.getAdapter().getCount();
		// Dropping the cookies ends the session, and the empty stored password prevents logging in
		// again.
		HttpClientHelper.cookieStore = null;
		Screens.prefs().setPasswd("");
		Screens.click(edit, R.id.importSecBtn);
		// settle lets the import's loads finish, however they turn out, before the lists are read.
		Screens.settle();
		ImportSecFragment imp = (ImportSecFragment) edit.getSupportFragmentManager().findFragmentById(R.id.importSecFragment);
		// Equal sizes mean every group that is shown has its list of stocks.
		assertEquals(imp.getGroupList().size(), imp.getChildList().size());
		Screens.click(edit, R.id.next);
		// With nothing selected, next adds no stock.
		assertEquals(n, secs.getAdapter().getCount());
	}

	/** The edit screen's name check: a blank name sends nothing. */
	@Test
	public void editPlanNeedsName() {
		logIn("consultant");
		PlanDetailActivity detail = openPlan(planList(), 1);
		Screens.idleUntil("assets", () -> detail.rblDetailAssetsFragment.assetsAdapter != null);
		Screens.click(detail, R.id.updateBtn);
		PlanEditActivity edit = Screens.follow(PlanEditActivity.class);
		// A name of spaces only counts as blank.
		Screens.type(edit, R.id.rblDisplayNameTxt, "  ");
		Screens.click(edit, R.id.doneBtn);
		// The toast is read without waiting, so the name check must toast during the click itself.
		assertEquals("方案名称不能为空", Screens.toast());
		assertFalse(edit.isFinishing());
	}

	/** The "plan created" hint (what CreateMotifTask opens): one slot fewer, then the plan list. */
	@Test
	public void planCreatedHint() {
		// No login is needed; the hint shows one slot fewer than the stored count.
		int before = Screens.prefs().getResidualLongPlans();
		CreateSuccessfulHintActivity hint = Screens.start(CreateSuccessfulHintActivity.class);
		assertEquals(AppConfig.SERVER_HOST + "diyTip.html", shadowOf((WebView) hint.findViewById(R.id.wv_hint)).getLastLoadedUrl());
		// With before = 3, for example, the hint would show "2".
		assertEquals(String.valueOf(before - 1), Screens.texts(hint.findViewById(R.id.tv_number)).trim());
		Screens.click(hint, R.id.btn_ok);
		assertEquals(PlanListActivity.class.getName(), Screens.started());
		assertTrue(hint.isFinishing());
	}

	/** TestActivity: the trial run's trades, as the plan screen hands on the server's answer. */
	@Test
	public void trialRunResult() throws Exception {
		logIn("consultant");
		// The rebalance request is sent directly with two stocks at quantity 0 and 200000 in cash,
		// as the plan screen would send it.
		String url = AppConfig.SERVER_HOST + "investment-plan!rebalancePortfolio.do";
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("rblTypeCode", "RBL_HITANDRUN_OPTIMISTIC"));
		p.add(new BasicNameValuePair("plnCashBalance", "200000.0"));
		p.add(new BasicNameValuePair("plnEffectivePortfolioSize", "0"));
		p.add(new BasicNameValuePair("assetJson", "[{\"symbol\":\"600036\",\"quantity\":\"0\"},{\"symbol\":\"600519\",\"quantity\":\"0\"}]"));
		p.add(new BasicNameValuePair("secPickMode", "CUSTOM"));
		// jsonUtils receives the raw server answer, and its result is the json extra TestActivity
		// takes.
		String json = HttpClientHelper.jsonUtils(RuntimeEnvironment.getApplication(),
				HttpClientHelper.getDataFromServer(RuntimeEnvironment.getApplication(), url, p));
		TestActivity test = Screens.start(TestActivity.class,
				Screens.intent(TestActivity.class).putExtra("json", json));
		// Three rows: the two stocks and a cash row.
		assertEquals(3, test.listAdapter.getCount());
		String shown = rows(test.listAdapter, (ListView) test.findViewById(R.id.testResultList));
		// The 200000 in cash is shown in units of ten thousand as "20.00万".
		assertTrue(shown, shown.contains("招商银行") && shown.contains("现金") && shown.contains("20.00万"));
		// The result screen shows the last market close date from the preferences.
		assertTrue(Screens.screen(test).contains(Screens.prefs().getLastMarketCloseDate()));
	}
}
