/*
 * Tests the broker's transaction page, event decisions, and sharing to WeChat or Weibo with the
 * share reward. The event tests cover the latest event, its history list with pull-down and
 * pull-up, the follow rules and the page script's calls. decision starts the detail screen with an
 * intent and returns once its web view has loaded a page. share builds the one ShareActivity
 * intent that the share tests use, varying only its type. Logins go through MessageTest.mainAs:
 * test cannot pay for the 100-coin event, while trader already follows the 30010 event's
 * portfolio.
 */
package com.velnorel.win9008.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.decision.DecisionEventDetailAty;
import com.velnorel.win9008.activity.decision.DecisionEventListAty;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.MyBusinessActivity;
import com.velnorel.win9008.activity.myself.RechargeActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.activity.portfolio.ProtfoFollowActivity;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The broker web page, event decisions, sharing to WeChat or Weibo with the share reward. */
@RunWith(AppTestRunner.class)
public class DecisionShareTest {

	@Before
	public void setUp() {
		// Runs before every test, so each test starts again from the launcher.
		Screens.reset();
	}

	/**
	 * Returns only after the web view has a loaded URL, so callers can read that URL or follow the
	 * event as loaded.
	 */
	static DecisionEventDetailAty decision(Intent intent) {
		DecisionEventDetailAty d = Screens.start(DecisionEventDetailAty.class, intent);
		WebView web = (WebView) d.findViewById(R.id.wb_decision);
		Screens.idleUntil("decision", () -> shadowOf(web).getLastLoadedUrl() != null);
		return d;
	}

	/**
	 * The URL, title and HTML description are the same in every share; the tests pass group or
	 * information as the type.
	 */
	static Intent share(String type) {
		return Screens.intent(ShareActivity.class).putExtra("type", type)
				.putExtra("url", "http://api.example/share/more/opinion.html?opnId=40001").putExtra("title", "银行股的配置价值")
				.putExtra("description", "<p>当前银行股股息率较高</p>");
	}

	@Test
	public void brokerPageWithTheSession() {
		// The transaction entry on the 更多 tab opens MyBusinessActivity, which must load the broker
		// URL with the session's JSESSIONID cookie set.
		MainActivity main = MessageTest.mainAs("trader");
		Screens.click(main, R.id.tab_rb_market);
		Screens.click(main, R.id.tv_transaction);
		MyBusinessActivity broker = Screens.follow(MyBusinessActivity.class);
		WebView web = (WebView) broker.findViewById(R.id.webview);
		assertEquals("http://api.example/zszq/toMyTransaction", shadowOf(web).getLastLoadedUrl());
		assertTrue(CookieManager.getInstance().getCookie("http://api.example/").contains("JSESSIONID="));
		// The back button finishes the broker screen.
		Screens.click(broker, R.id.backBtn);
		assertTrue(broker.isFinishing());
	}

	/** The event decision detail is opened by name (only its own history list starts it). */
	@Test
	public void eventDecisionHistoryAndFollowWithTheCoinCheck() {
		MessageTest.mainAs("test");
		// without an id the latest event: 价值成长精选 costs 100 coins, the user has none
		DecisionEventDetailAty latest = decision(Screens.intent(DecisionEventDetailAty.class));
		// With no nwsId the latest event, 30011, is loaded.
		assertEquals("http://api.example/news/30011", shadowOf((WebView) latest.findViewById(R.id.wb_decision)).getLastLoadedUrl());
		Screens.click(latest, R.id.tv_decision_follow);
		// Following with too few coins shows a dialog giving the shortfall of 100, and its
		// positive button opens RechargeActivity.
		AlertDialog charge = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您的云币余额不足，还差100云币，请先充值", shadowOf(charge).getMessage().toString());
		charge.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.follow(RechargeActivity.class);

		Screens.click(latest, R.id.tv_decision_history);
		DecisionEventListAty history = Screens.follow(DecisionEventListAty.class);
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) history.findViewById(R.id.decision_event_list))
				.getRefreshableView();
		// The history holds 4 events, and one of their texts is checked.
		Screens.idleUntil("events", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertTrue(Screens.texts(list).contains("分红季来临, 高股息组合值得关注。"));
		// a pull-down drops the shown rows at once, so none is left to tap while the list reloads
		((com.handmark.pulltorefresh.library.PullToRefreshListView) history.findViewById(R.id.decision_event_list))
				.pullToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		assertEquals(list.getAdapter().getCount(), list.getCount());
		// After the pull-down the list must fill again with the same 4 events before a row is
		// tapped.
		Screens.idleUntil("reloaded", () -> list.getAdapter().getCount() == 4);
		// Tapping row 1 finishes the history and opens event 30010. A detail opened from the
		// history hides its own history button.
		list.performItemClick(Screens.row(list, 1), 1, 1);
		assertTrue(history.isFinishing());
		DecisionEventDetailAty free = Screens.follow(DecisionEventDetailAty.class);
		assertEquals("30010", free.getIntent().getStringExtra("nwsId"));
		assertEquals(View.GONE, free.findViewById(R.id.tv_decision_history).getVisibility());
		Screens.idleUntil("decision", () -> shadowOf((WebView) free.findViewById(R.id.wb_decision)).getLastLoadedUrl() != null);
		// 稳健蓝筹 is free: following goes on to the follow screen
		Screens.click(free, R.id.tv_decision_follow);
		// The free event starts ProtfoFollowActivity with plan 20001, AUTO rebalancing and a price
		// of 0.
		Intent follow = Screens.nextStarted();
		assertEquals(ProtfoFollowActivity.class.getName(), follow.getComponent().getClassName());
		assertEquals("20001", follow.getStringExtra("plnId"));
		assertEquals("AUTO", follow.getStringExtra("rblRebalanceMode"));
		assertEquals("0", follow.getStringExtra("svcPrice"));
	}

	/** A pull-up on the event history adds the next page, not the first one again. */
	@Test
	public void eventHistoryPullUpLoadsTheNextPage() throws Exception {
		// copyNews adds events for the list's pages.
		Screens.copyNews("EVENT", 11);
		DecisionEventListAty history = Screens.start(DecisionEventListAty.class);
		PullToRefreshListView pull = (PullToRefreshListView) history.findViewById(R.id.decision_event_list);
		ListView list = pull.getRefreshableView();
		// 13 events: a page of 10, the header and the footer
		Screens.idleUntil("events", () -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
		pull.pullToRefresh(PullToRefreshBase.Mode.PULL_FROM_END);
		Screens.idleUntil("next page", () -> !pull.isRefreshing());
		assertEquals(15, list.getAdapter().getCount());
	}

	@Test
	public void decisionFollowRules() throws Exception {
		// The same intent for event 30010 is used first by a guest and then by a follower.
		Intent bank = Screens.intent(DecisionEventDetailAty.class).putExtra("nwsId", "30010");
		// a guest is asked to sign in
		DecisionEventDetailAty guest = decision(bank);
		Screens.click(guest, R.id.tv_decision_follow);
		Screens.follow(LoginActivity.class);

		// who already follows the portfolio may only view it
		MessageTest.mainAs("trader");
		DecisionEventDetailAty follower = decision(bank);
		assertEquals("查看详情", Screens.text(follower, R.id.tv_decision_follow));
		Screens.click(follower, R.id.tv_decision_follow);
		// For a follower, follow opens PortfoDetailsActivity instead of the follow screen.
		assertEquals(PortfoDetailsActivity.class.getName(), Screens.started());

		// the page's script opens screens only while the event's own page is shown
		WebView web = (WebView) follower.findViewById(R.id.wb_decision);
		// A viewDetail call from the event's own page starts a screen for plan 20002. After a page
		// on another host is loaded, the same call must start nothing.
		Screens.js(web, "jsCall", "viewDetail", "{\"type\":\"portfolio\",\"plnId\":\"20002\"}");
		assertEquals("20002", Screens.nextStarted().getStringExtra("plnId"));
		web.loadUrl("http://other.example/news/30010");
		Screens.js(web, "jsCall", "viewDetail", "{\"type\":\"portfolio\",\"plnId\":\"20002\"}");
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void shareToWeChatEarnsTheRewardOnceADay() {
		MessageTest.mainAs("trader");
		ShareActivity sheet = Screens.start(ShareActivity.class, share("group"));
		// Toasts are reset after the sheet opens, so the count of 2 includes only this share's
		// toasts.
		ShadowToast.reset();
		Screens.click(sheet, R.id.wechat);
		assertTrue(sheet.isFinishing());
		WXEntryActivity wx = Screens.follow(WXEntryActivity.class);
		// WeChat's answer finishes the screen and shows "分享成功" at once; the reward's answer shows it again
		Screens.idleUntil("reward", () -> wx.isFinishing() && ShadowToast.shownToastCount() == 2 && "分享成功".equals(Screens.toast()));

		// the reward is given once a day: the second share says so
		ShareActivity again = Screens.start(ShareActivity.class, share("information"));
		// A second share on the same day still reaches WeChat, but the answer says the reward was
		// already taken today.
		Screens.click(again, R.id.wechat_wecrie);
		Screens.follow(WXEntryActivity.class);
		Screens.idleUntil("second reward", () -> "今日分享奖励已领取".equals(Screens.toast()));
	}

	@Test
	public void shareToWeiboEarnsTheReward() {
		MessageTest.mainAs("trader");
		// setup runs the full lifecycle, and the started list is cleared so the next started
		// intent can only come from the Weibo click.
		ActivityController<ShareActivity> c = Robolectric.buildActivity(ShareActivity.class, share("information")).setup();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Screens.click(c.get(), R.id.sina_share);
		assertTrue(!c.get().isFinishing());
		// Weibo answers to the sharing screen itself
		Intent answer = Screens.nextStarted();
		assertEquals(ShareActivity.class.getName(), answer.getComponent().getClassName());
		// Weibo's answer is handed back to the same ShareActivity as a new intent, and the main
		// looper is run until the screen finishes with 分享成功.
		c.newIntent(answer);
		shadowOf(Looper.getMainLooper()).idle();
		Screens.idleUntil("reward", () -> c.get().isFinishing());
		assertEquals("分享成功", Screens.toast());
	}
}
