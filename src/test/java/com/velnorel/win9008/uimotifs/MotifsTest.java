package com.velnorel.win9008.uimotifs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.ui.FollowSuccessfulHintActivity;
import com.velnorel.win9008.ui.MotifDetailActivity;
import com.velnorel.win9008.ui.MotifMainActivity;
import com.velnorel.win9008.ui.MotifNearestActivity;
import com.velnorel.win9008.ui.MyMotifListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The ui/ screens: browse motifs, a motif's details and gates, follow, the newest motif, my motifs. */
@RunWith(AppTestRunner.class)
public class MotifsTest {

	@Before
	public void setUp() {
		Screens.reset();
	}

	/** The list in the pager page that holds anchor. */
	private static ListView listBeside(Activity a, int anchor) {
		return (ListView) ((View) a.findViewById(anchor).getParent()).findViewById(R.id.motifListView);
	}

	private static void waitRows(String what, ListView l, int rows) {
		Screens.idleUntil(what, () -> l.getAdapter() != null && l.getAdapter().getCount() >= rows);
	}

	/**
	 * Builds the next screen while the server holds its replies, as on a device, where a screen is laid
	 * out (its pager's pages attached) before the first reply arrives.
	 */
	private static <T extends Activity> T followLaidOut(Class<T> cls) {
		synchronized (StubServer.class) {
			return Screens.follow(cls);
		}
	}

	/** Opens the hot list's row (1 = first motif) as a user taps it. */
	private static MotifDetailActivity openHot(MotifMainActivity main, int row) {
		ListView hot = listBeside(main, R.id.tv_hot_motif_topdes);
		waitRows("hot motifs", hot, 3);
		hot.performItemClick(null, row, 0);
		MotifDetailActivity d = followLaidOut(MotifDetailActivity.class);
		Screens.idleUntil("motif details", () -> Screens.screen(d).contains("%)"));
		return d;
	}

	private static String page(android.support.v4.app.Fragment f) {
		return Screens.texts(f.getView());
	}

	@Test
	public void browseHotAndNewestMotifs() {
		MotifMainActivity main = Screens.start(MotifMainActivity.class);
		ListView hot = listBeside(main, R.id.tv_hot_motif_topdes);
		waitRows("hot motifs", hot, 3);
		String s = Screens.screen(main);
		assertTrue(s, s.contains("稳健蓝筹"));
		// The newest tab: its featured motif is the one that starts last, with its reason.
		Screens.click(main, R.id.rb_new_motif);
		ListView newest = listBeside(main, R.id.ad_linyout_one);
		waitRows("newest motifs", newest, 3);
		s = Screens.screen(main);
		assertTrue(s, s.contains("新能源先锋") && s.contains("[推荐理由]:新能源产业链"));
	}

	@Test
	public void motifDetailsTabsAndFollowGates() {
		MotifMainActivity main = Screens.start(MotifMainActivity.class);
		MotifDetailActivity d = openHot(main, 1);
		assertEquals("稳健蓝筹", Screens.text(d, R.id.motifDetailTitleLabel));
		assertTrue(page(d.motifDetailBaseInfoFragment).contains("精选银行保险龙头, 低估值高股息"));
		Screens.click(d, R.id.tab_rb_assets);
		Screens.idleUntil("holdings", () -> page(d.motifDetailAssetsFragment).contains("招商银行"));
		Screens.click(d, R.id.tab_rb_orders);
		Screens.idleUntil("orders", () -> page(d.motifDetailOrdersFragment).contains("已成交"));
		// A guest who follows is sent to log in first.
		Screens.click(d, R.id.motifStopbtn);
		Intent login = Screens.nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isFinish", false));

		// A members-only motif shows its holdings to no guest.
		MotifDetailActivity paid = openHot(main, 2);
		assertTrue(page(paid.motifDetailBaseInfoFragment).contains("投顾手动调仓, 价值与成长兼顾"));
		Screens.click(paid, R.id.tab_rb_assets);
		assertEquals(LoginActivity.class.getName(), Screens.started());
		assertFalse(page(paid.motifDetailAssetsFragment).contains("贵州茅台"));

		// Logged in, the paid motif reads 跟随 and a basic member may not follow it.
		Screens.login(main, "test");
		MotifDetailActivity member = openHot(main, 2);
		Button follow = (Button) member.findViewById(R.id.motifStopbtn);
		Screens.idleUntil("follow label", () -> "跟随".equals(follow.getText().toString()));
		Screens.click(member, R.id.motifStopbtn);
		Screens.type(member, R.id.cashBalanceTxt, "10");
		Screens.click(member, R.id.buySubmitBtn);
		Screens.idleUntil("membership gate", () -> "该组合为金牌会员专享, 请升级会员".equals(Screens.toast()));
		assertFalse(member.isFinishing());
	}

	/** Turning the device keeps the holdings and orders the details have loaded. */
	@Test
	public void motifDetailsKeepHoldingsAndOrdersOnRotation() {
		MotifMainActivity main = Screens.start(MotifMainActivity.class);
		ListView hot = listBeside(main, R.id.tv_hot_motif_topdes);
		waitRows("hot motifs", hot, 3);
		hot.performItemClick(null, 1, 0);
		ActivityController<MotifDetailActivity> c = Robolectric.buildActivity(MotifDetailActivity.class, Screens.nextStarted()).setup();
		MotifDetailActivity d = c.get();
		Screens.click(d, R.id.tab_rb_assets);
		Screens.idleUntil("holdings", () -> page(d.motifDetailAssetsFragment).contains("招商银行"));
		Screens.click(d, R.id.tab_rb_orders);
		Screens.idleUntil("orders", () -> page(d.motifDetailOrdersFragment).contains("已成交"));
		c.recreate();
		Screens.idleUntil("lists after rotation", () -> Screens.screen(c.get()).contains("招商银行") && Screens.screen(c.get()).contains("已成交"));
		// The tabs still switch after the turn.
		Screens.click(c.get(), R.id.tab_rb_assets);
		Screens.click(c.get(), R.id.tab_rb_base);
		Screens.click(c.get(), R.id.tab_rb_orders);
	}

	/** After a turn with the follow panel open, the screen has one follow panel, and it still closes. */
	@Test
	public void followPanelAfterRotation() {
		MotifMainActivity main = Screens.start(MotifMainActivity.class);
		Screens.login(main, "test");
		ListView hot = listBeside(main, R.id.tv_hot_motif_topdes);
		waitRows("hot motifs", hot, 3);
		hot.performItemClick(null, 1, 0);
		ActivityController<MotifDetailActivity> c = Robolectric.buildActivity(MotifDetailActivity.class, Screens.nextStarted()).setup();
		Screens.idleUntil("follow label", () -> "免费跟随".equals(Screens.text(c.get(), R.id.motifStopbtn)));
		Screens.click(c.get(), R.id.motifStopbtn);
		c.recreate();
		Screens.awaitTasks();
		ViewGroup panels = (ViewGroup) c.get().findViewById(R.id.buyFragmentContent);
		assertEquals(1, panels.getChildCount());
		Screens.click(c.get(), R.id.motifStopbtn);
		Screens.awaitTasks();
		assertTrue(c.get().buyMotifFragment.isVisible());
		panels.getChildAt(0).findViewById(R.id.backBtn).performClick();
		Screens.awaitTasks();
		assertFalse(c.get().buyMotifFragment.isVisible());
	}

	/** Leaving the motifs before their lists arrive. */
	@Test
	public void leaveMotifsBeforeTheListsArrive() {
		ActivityController<MotifMainActivity> c = Robolectric.buildActivity(MotifMainActivity.class);
		// The server holds its replies until the screen is gone.
		synchronized (StubServer.class) {
			c.setup().pause().stop().destroy();
		}
		Screens.awaitTasks();
	}

	@Test
	public void followFreeMotifThenSeeItInMyMotifs() {
		MotifMainActivity main = Screens.start(MotifMainActivity.class);
		Screens.login(main, "test");
		MotifDetailActivity d = openHot(main, 1);
		Button follow = (Button) d.findViewById(R.id.motifStopbtn);
		Screens.idleUntil("follow label", () -> "免费跟随".equals(follow.getText().toString()));
		Screens.click(d, R.id.motifStopbtn);
		Screens.click(d, R.id.buySubmitBtn);
		assertEquals("请输入现金余额", Screens.toast());
		Screens.type(d, R.id.cashBalanceTxt, "10");
		Screens.click(d, R.id.buySubmitBtn);
		FollowSuccessfulHintActivity hint = Screens.follow(FollowSuccessfulHintActivity.class);
		assertTrue(d.isFinishing());
		Screens.click(hint, R.id.btn_ok);
		MyMotifListActivity my = Screens.follow(MyMotifListActivity.class);
		Screens.idleUntil("my motifs", () -> Screens.screen(my).contains("跟随稳健蓝筹"));
		// 10 (万元) became the plan's starting value.
		assertTrue(Screens.screen(my), Screens.screen(my).contains("10.00"));

		// Followed now: the motif can't be followed twice.
		MotifDetailActivity again = openHot(main, 1);
		Screens.idleUntil("no follow button", () -> again.findViewById(R.id.motifStopbtn).getVisibility() == View.GONE);
	}

	@Test
	public void newestFeaturedMotifShowsItsReasonAndFollows() {
		MotifMainActivity main = Screens.start(MotifMainActivity.class);
		Screens.login(main, "test");
		Screens.click(main, R.id.rb_new_motif);
		Screens.idleUntil("featured motif", () -> Screens.screen(main).contains("新能源先锋"));
		Screens.click(main, R.id.ad_linyout_one);
		MotifNearestActivity n = followLaidOut(MotifNearestActivity.class);
		Screens.idleUntil("reason", () -> Screens.screen(n).contains("新能源产业链"));
		Screens.idleUntil("follow label", () -> "免费跟随".equals(((Button) n.findViewById(R.id.motifStopbtn)).getText().toString()));
		Screens.click(n, R.id.motifStopbtn);
		Screens.type(n, R.id.cashBalanceTxt, "20");
		Screens.click(n, R.id.buySubmitBtn);
		Screens.follow(FollowSuccessfulHintActivity.class);
		MyMotifListActivity my = Screens.start(MyMotifListActivity.class);
		Screens.idleUntil("my motifs", () -> Screens.screen(my).contains("跟随新能源先锋"));
	}

	/** A newest motif opened before its data arrived (no motif) still closes on Back. */
	@Test
	public void newestMotifWithoutDataClosesOnBack() {
		MotifNearestActivity n = Screens.start(MotifNearestActivity.class);
		n.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(n.isFinishing());
	}

	@Test
	public void myMotifsListAndUnfollow() {
		MotifMainActivity main = Screens.start(MotifMainActivity.class);
		Screens.login(main, "trader");
		MyMotifListActivity my = Screens.start(MyMotifListActivity.class);
		ListView l = (ListView) my.findViewById(R.id.myMotifListView);
		Screens.idleUntil("my motifs", () -> Screens.screen(my).contains("跟随稳健蓝筹"));
		l.getOnItemLongClickListener().onItemLongClick(l, null, 1, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定要删除\"跟随稳健蓝筹\"跟随主题吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idleUntil("unfollowed", () -> "删除成功!".equals(Screens.toast()));
		assertFalse(Screens.screen(my).contains("跟随稳健蓝筹"));
		// The server no longer lists it: a new visit offers the motif list instead.
		MyMotifListActivity again = Screens.start(MyMotifListActivity.class);
		// The box shows before the answer; an empty list hides the add button.
		Screens.idleUntil("empty", () -> again.findViewById(R.id.ll_addMyFollowMotif).getVisibility() == View.GONE
				&& again.findViewById(R.id.noAccMotifBox).getVisibility() == View.VISIBLE);
		Screens.click(again, R.id.gotoMotifListBtn);
		Screens.follow(MotifMainActivity.class);
	}

	@Test
	public void myMotifsLoadAfterAPauseDuringTheFirstLoad() {
		Screens.login(Screens.start(MotifMainActivity.class), "trader");
		ActivityController<MyMotifListActivity> c = Robolectric.buildActivity(MyMotifListActivity.class);
		// The server holds its reply while the screen is paused and resumed.
		synchronized (StubServer.class) {
			c.setup().pause().resume();
		}
		MyMotifListActivity my = c.get();
		Screens.idleUntil("my motifs", () -> Screens.screen(my).contains("跟随稳健蓝筹"));
		assertFalse(my.mLoadingDialog.isShowing());
	}

	@Test
	public void myMotifsNeedALogin() {
		Screens.start(MyMotifListActivity.class);
		Intent login = Screens.nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("请先登录", Screens.toast());
	}
}
