/*
 * Robolectric tests of the portfolio lists under the my tab: plans a consultant created, with edit
 * mode, deletion and paged tabs, plans a trader follows, release plans, and the returns list with
 * its share. Some tests change server state first, through the app's rebalance call or by editing
 * an entry of a stub table, and then read the lists that show it. Paged screens are read through
 * shownList, or through the pager's fragments found by the tag 'android:switcher:<pager
 * id>:<position>'.
 */
package com.velnorel.win9008.myself;

import static com.velnorel.win9008.myself.MyTab.myTab;
import static com.velnorel.win9008.myself.MyTab.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.message.WareHouseActivity;
import com.velnorel.win9008.activity.myself.MyCreatPlanActivity;
import com.velnorel.win9008.activity.myself.MyFollowPlanActivity;
import com.velnorel.win9008.activity.myself.MyRORActivity;
import com.velnorel.win9008.activity.myself.MyReleaseActivity;
import com.velnorel.win9008.activity.portfolio.MyPortActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.activity.release.ReleaseDetailActivity;
import com.velnorel.win9008.activity.release.StockReleaseActivity;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.market.MarketTest;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.StubServer;

/** My created, followed and release portfolios, my returns. */
@RunWith(AppTestRunner.class)
public class MyPlansTest {

	@Before
	public void setUp() {
		Screens.reset();
	}

	/** The ListView shown on the current page of a's pager. */
	private static ListView shownList(Activity a) {
		// The parent chain of every touchable is walked, and the last visible ListView met is
		// kept. The result is null while no row is touchable, which the waits below allow for.
		ListView shown = null;
		for (View v : a.getWindow().getDecorView().getTouchables()) {
			// touchables hold the list rows; walk up to their list
			for (Object p = v; p instanceof View; p = ((View) p).getParent()) {
				if (p instanceof ListView && ((View) p).isShown()) {
					shown = (ListView) p;
				}
			}
		}
		return shown;
	}

	@Test
	public void createdPlansEditDeleteAndOpen() {
		MainActivity main = myTab("consultant");
		// The consultant rebalances his manual plan today: its row offers the position.
		List<NameValuePair> sell = new ArrayList<NameValuePair>();
		// Sells 100 shares of 000858 from plan 20002 through the app's own rebalance request.
		sell.add(new BasicNameValuePair("plnId", "20002"));
		sell.add(new BasicNameValuePair("assetJson", "[{\"symbol\":\"000858\",\"qtyChange\":-100}]"));
		String[] done = new String[1];
		// String.valueOf turns even a null result into the text "null", so the wait ends whatever
		// the callback receives.
		AsyncTaskMethodUtil.getInstances(main).setRebalance(main, sell, result -> done[0] = String.valueOf(result));
		Screens.idleUntil("rebalanced", () -> done[0] != null);
		tap(main, R.id.follow_btn);
		MyPortActivity port = Screens.follow(MyPortActivity.class);
		// The created-plan count suffix '(2)' shows once the counts have loaded.
		Screens.idleUntil("counts", () -> Screens.text(port, R.id.zijian_text).endsWith("(2)"));
		Screens.click(port, R.id.zijian_layout);
		MyCreatPlanActivity plans = Screens.follow(MyCreatPlanActivity.class);
		Screens.idleUntil("counts", () -> Screens.text(plans, R.id.rb_going).equals("运行中 (2)"));
		assertEquals("待运行 (0)", Screens.text(plans, R.id.rb_need_go));
		// Two running plans and none pending; the list count must reach 2.
		Screens.idleUntil("list", () -> shownList(plans) != null && shownList(plans).getCount() == 2);
		// the list's loading dialog closes with the answer
		assertFalse(Screens.dialog().isShowing());
		ListView list = shownList(plans);
		assertTrue(Screens.texts(Screens.row(list, 0)).contains("稳健蓝筹"));
		assertTrue(Screens.texts(Screens.row(list, 1)).contains("价值成长精选"));

		// Row 0 opens plan 20001. The enter button checked next is on row 1.
		shadowOf(list).performItemClick(0);
		Intent detail = Screens.nextStarted();
		assertEquals(PortfoDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("20001", detail.getStringExtra("plnId"));
		// populateItems lays out the list's child views so that getChildAt returns rows.
		shadowOf(list).populateItems();
		View enter = list.getChildAt(1).findViewById(R.id.follow_btn);
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		assertEquals(WareHouseActivity.class.getName(), Screens.started());

		Screens.click(plans, R.id.win_title);
		// Tapping the title turns on edit mode, and the title then reads '返回'.
		assertEquals("返回", Screens.text(plans, R.id.win_title));
		// The rows are laid out again after edit mode changed them, so row 0 now has its remove
		// control.
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.states_remove).performClick();
		Screens.confirm();
		Screens.idleUntil("deleted", () -> "删除组合成功".equals(Screens.toast()));
		// The running count drops from 2 to 1, and the list keeps one plan.
		Screens.idleUntil("count", () -> Screens.text(plans, R.id.rb_going).equals("运行中 (1)"));
		assertEquals(1, list.getCount());

		// The empty pending tab cannot be edited.
		Screens.click(plans, R.id.win_title);
		// Switching to the pending tab, which has 0 plans, and tapping the title is refused with
		// '组合不能为空'.
		Screens.click(plans, R.id.rb_need_go);
		Screens.click(plans, R.id.win_title);
		assertEquals("组合不能为空", Screens.toast());
	}

	@Test
	public void endedTabLoadsAgainAfterThePagerDroppedIt() {
		MainActivity main = myTab("consultant");
		tap(main, R.id.follow_btn);
		Screens.click(Screens.follow(MyPortActivity.class), R.id.zijian_layout);
		MyCreatPlanActivity plans = Screens.follow(MyCreatPlanActivity.class);
		Screens.click(plans, R.id.rb_over);
		Screens.click(plans, R.id.rb_going);
		// the ended tab is two pages away now: the pager drops its view and builds it again on return
		Screens.click(plans, R.id.rb_over);
		// Position 2 of the pager is the ended tab.
		Fragment over = plans.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.planViewPager + ":2");
		// The loading indicator going away marks the reload as done, and the empty hint must then
		// show.
		Screens.idleUntil("ended tab", () -> over.getView().findViewById(R.id.prograss_loading).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, over.getView().findViewById(R.id.hint_over).getVisibility());
	}

	@Test
	public void followedPlansAndCreateFollow() {
		MainActivity main = myTab("trader");
		tap(main, R.id.follow_btn);
		MyPortActivity port = Screens.follow(MyPortActivity.class);
		Screens.click(port, R.id.gensuizuhe_layout);
		MyFollowPlanActivity plans = Screens.follow(MyFollowPlanActivity.class);
		// The trader follows exactly one plan.
		Screens.idleUntil("list", () -> shownList(plans) != null && shownList(plans).getCount() == 1);
		ListView list = shownList(plans);
		assertTrue(Screens.texts(Screens.row(list, 0)).contains("跟随稳健蓝筹"));
		shadowOf(list).performItemClick(0);
		assertEquals(PortfoDetailsActivity.class.getName(), Screens.started());

		Screens.click(plans, R.id.creat_text);
		Intent create = Screens.nextStarted();
		assertEquals(MainActivity.class.getName(), create.getComponent().getClassName());
		// Creating a follow starts MainActivity with toPlan 0 instead of a creation screen.
		assertEquals(0, create.getIntExtra("toPlan", -1));
	}

	/** A pull on the ended tab while the last pull still loads lists each plan once. */
	@Test
	public void endedFollowPlanPulledTwiceShowsOnce() throws Exception {
		// the trader's follow plan has ended
		for (Object plan : Screens.table("plans")) {
			// Stub rows are found by their JSON text, and addProperty is called reflectively to
			// mark follow plan 20008 COMPLETE before any screen loads it.
			if (plan.toString().contains("\"plnId\":20008")) {
				plan.getClass().getMethod("addProperty", String.class, String.class).invoke(plan, "plnStatus", "COMPLETE");
			}
		}
		MainActivity main = myTab("trader");
		tap(main, R.id.follow_btn);
		Screens.click(Screens.follow(MyPortActivity.class), R.id.gensuizuhe_layout);
		MyFollowPlanActivity plans = Screens.follow(MyFollowPlanActivity.class);
		Screens.click(plans, R.id.rb_over);
		// Position 2 of the pager is the ended tab. Its list is taken from that fragment's view.
		ListView over = (ListView) plans.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.planViewPager + ":2")
				.getView().findViewById(R.id.listview);
		Screens.idleUntil("ended plan", () -> Screens.texts(over).contains("跟随稳健蓝筹"));
		// the second pull comes before the server answers the first
		synchronized (StubServer.class) {
			MarketTest.pull(over);
			MarketTest.pull(over);
		}
		// awaitPool lets both answers arrive. Without header and footer views, the list must hold
		// one row, not two copies of plan 20008.
		Screens.awaitPool();
		assertEquals(1, over.getCount() - over.getHeaderViewsCount() - over.getFooterViewsCount());
	}

	@Test
	public void releasesOpenAdjustDeleteAndCreate() {
		MainActivity main = myTab("niuren");
		tap(main, R.id.relate_release);
		MyReleaseActivity rel = Screens.follow(MyReleaseActivity.class);
		ListView list = (ListView) rel.findViewById(R.id.lv_myrelease_list);
		// The release list becomes visible once its data has loaded.
		Screens.idleUntil("releases", () -> list.getVisibility() == View.VISIBLE);
		// The first data row's index equals the header count.
		int first = list.getHeaderViewsCount();
		assertTrue(Screens.texts(Screens.row(list, first)).contains("我的解套计划"));
		shadowOf(list).performItemClick(first);
		Intent detail = Screens.nextStarted();
		assertEquals(ReleaseDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("20009", detail.getStringExtra("plnId"));

		Screens.click(rel, R.id.creat_text);
		assertEquals(StockReleaseActivity.class.getName(), Screens.started());

		// The title tap turns on edit mode, which gives each row a remove control.
		Screens.click(rel, R.id.win_title);
		Screens.row(list, first).findViewById(R.id.states_remove).performClick();
		Screens.confirm();
		// Deleting the only release shows the empty hint, and the toast is the
		// release_delete_my_plan_suc string.
		Screens.idleUntil("deleted", () -> rel.findViewById(R.id.hint_over).getVisibility() == View.VISIBLE);
		assertEquals(rel.getString(R.string.release_delete_my_plan_suc), Screens.toast());
	}

	@Test
	public void myReturnsListAndShare() {
		MainActivity main = myTab("niuren");
		tap(main, R.id.relate_myprotfit);
		MyRORActivity ror = Screens.follow(MyRORActivity.class);
		ListView list = (ListView) ror.findViewById(R.id.lv_list);
		Screens.idleUntil("returns", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertTrue(Screens.texts(Screens.row(list, 0)).contains("消费白马"));
		shadowOf(list).performItemClick(0);
		assertEquals(PortfoDetailsActivity.class.getName(), Screens.started());

		// The total is read before sharing because the description embeds it: '我炒股赚了' + total +
		// '元,你也可以哦!'.
		String total = Screens.text(ror, R.id.tv_total_ror);
		Screens.click(ror, R.id.win_right_icon);
		Intent share = Screens.nextStarted();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("group", share.getStringExtra("type"));
		// The share url ends with the account id, 10004 for the 'niuren' account.
		assertTrue(share.getStringExtra("url").endsWith("api/plan/shareAccountPlanRor?accId=10004"));
		assertEquals("我炒股赚了" + total + "元,你也可以哦!", share.getStringExtra("description"));
	}
}
