/*
 * Robolectric tests of a portfolio's details screen and the screens it opens: news, trade history,
 * follow, membership gates, comments and share. details and loaded open a portfolio and wait until
 * the loading bar combina_lodding is GONE. alert, message and press read and answer the latest
 * AlertDialog, and PeopleTest imports these helpers as well. Login and membership state come from
 * Screens.login or a payment inside each test, and are read back from HttpClientHelper's static
 * fields.
 */
package com.velnorel.win9008.portfolio;

import static com.velnorel.win9008.portfolio.PortfolioHomeTest.rows;
import static com.velnorel.win9008.portfolio.PortfolioHomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.information.InformaTionDetailActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.message.WareHouseActivity;
import com.velnorel.win9008.activity.myself.MyMemberActivity;
import com.velnorel.win9008.activity.myself.NewbieWebViewActivity;
import com.velnorel.win9008.activity.myself.OpenMemberActivity;
import com.velnorel.win9008.activity.myself.RechargeActivity;
import com.velnorel.win9008.activity.portfolio.HistoryOperationActivity;
import com.velnorel.win9008.activity.portfolio.PersonalPageActivity;
import com.velnorel.win9008.activity.portfolio.PortfoCommentNewActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.activity.portfolio.PortfoNewsActivity;
import com.velnorel.win9008.activity.portfolio.ProtfoFollowActivity;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.util.HttpClientHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** A portfolio's details, news, trade history, follow, comments and share. */
@RunWith(AppTestRunner.class)
public class PortfoDetailsTest {

	@Before
	public void setUp() {
		// Tests log in, pay, follow and post comments, so each one needs the state Screens.reset
		// restores before it runs.
		Screens.reset();
	}

	/** The details screen of plnId, as a row or a push opens it, once it has loaded. */
	static PortfoDetailsActivity details(String plnId) {
		// The details screen receives the portfolio id as a String extra under "plnId".
		Intent i = Screens.intent(PortfoDetailsActivity.class);
		i.putExtra("plnId", plnId);
		PortfoDetailsActivity d = Screens.start(PortfoDetailsActivity.class, i);
		return loaded(d);
	}

	static PortfoDetailsActivity loaded(PortfoDetailsActivity d) {
		View bar = d.findViewById(R.id.combina_lodding);
		// The loading bar going GONE marks the end of the load; a test reading values before that
		// would see the empty layout.
		Screens.idleUntil("details", () -> bar.getVisibility() == View.GONE);
		return d;
	}

	static AlertDialog alert() {
		// This is the most recent dialog Robolectric has recorded, so after two dialogs it returns
		// the second. It is null if no dialog has been shown.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(AlertDialog d) {
		// The message is read through the shadow and turned into a String for equals and contains
		// checks.
		return shadowOf(d).getMessage().toString();
	}

	static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// Idling the main looper runs the work the click posts, such as starting an activity,
		// before the caller checks for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void detailsShowStatsHoldingsAndCreator() {
		MainActivity main = Screens.start(MainActivity.class);
		ListView list = rows((ListView) main.findViewById(R.id.group_list), 1);
		int row = 0;
		// Rows are matched by text rather than position, so the order in which the list arrives
		// does not matter.
		while (!Screens.rowTexts(list).isEmpty() && !Screens.texts(Screens.row(list, row)).contains("稳健蓝筹")) {
			row++;
		}
		tap(list, row);
		PortfoDetailsActivity d = loaded(Screens.follow(PortfoDetailsActivity.class));
		assertEquals("稳健蓝筹", Screens.text(d, R.id.win_title));
		// The initial outlay may be shown as "100" or with a decimal part of zeros, such as
		// "100.0" or "100.00".
		assertTrue(Screens.text(d, R.id.initial_outlay).matches("100(\\.0+)?"));
		assertEquals("跟随", Screens.text(d, R.id.follow_btn));
		ListView holdings = rows((ListView) d.findViewById(R.id.lv_rise_stocklist), 3);
		assertTrue(Screens.rowTexts(holdings).contains("招商银行"));
		assertEquals(View.GONE, d.findViewById(R.id.no_authority).getVisibility());
		Screens.click(d, R.id.name_title_text);
		Screens.follow(PersonalPageActivity.class);
	}

	@Test
	public void memberOnlyHoldingsShowUpgradePanel() {
		PortfoDetailsActivity d = details("20003");
		assertEquals(View.VISIBLE, d.findViewById(R.id.no_authority).getVisibility());
		assertTrue(Screens.text(d, R.id.premium_tip).contains("钻石会员"));
		// For a member-only portfolio the holdings adapter stays empty and the list is hidden,
		// while the upgrade panel shows instead and passes level 2 to MyMemberActivity.
		assertEquals(0, ((ListView) d.findViewById(R.id.lv_rise_stocklist)).getAdapter().getCount());
		assertEquals(View.GONE, d.findViewById(R.id.lv_rise_stocklist).getVisibility());
		Screens.click(d, R.id.upgrade_premium);
		assertEquals(2, Screens.follow(MyMemberActivity.class).getIntent().getIntExtra("level", 0));

		// A pending portfolio counts down to its start.
		d = details("20005");
		assertEquals(View.VISIBLE, d.findViewById(R.id.lase_layout).getVisibility());
		// Only a non-empty countdown is checked, because its value depends on the clock.
		assertTrue(Screens.text(d, R.id.lase_time).length() > 0);

		// An ended portfolio says so in place of its holdings.
		d = details("20006");
		assertEquals(View.VISIBLE, d.findViewById(R.id.listview_tip).getVisibility());
		assertEquals("组合已结束", Screens.text(d, R.id.listview_tip));
	}

	@Test
	public void portfolioNewsOpenAnArticle() {
		PortfoDetailsActivity d = details("20001");
		Screens.click(d, R.id.more_news);
		PortfoNewsActivity news = Screens.follow(PortfoNewsActivity.class);
		ListView l = rows((ListView) news.findViewById(R.id.listview), 1);
		assertTrue(Screens.rowTexts(l).contains("银行板块估值修复"));
		tap(l, 0);
		Screens.follow(InformaTionDetailActivity.class);
	}

	/** Load-more asked again before its page has come adds that page once. */
	@Test
	public void portfolioNewsLoadsTheNextPageOnce() throws Exception {
		// 20001 has two news of its own: with 11 more, a page of 10 and a page of 3
		Screens.copyNews("GENERAL", 11);
		// The news list opens straight from a plnId extra, without the details screen.
		PortfoNewsActivity news = Screens.start(PortfoNewsActivity.class, Screens.intent(PortfoNewsActivity.class).putExtra("plnId", "20001"));
		ListView l = rows((ListView) news.findViewById(R.id.listview), 10);
		// The adapter's last item is the load-more row, and its first child takes the click.
		View more = ((ViewGroup) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l)).getChildAt(0);
		// The second click comes before the first page request has answered.
		more.performClick();
		more.performClick();
		Screens.awaitPool();
		// Data rows are counted without headers and footers: 10 + 3 = 13 if the second page is
		// added once, while adding it twice would give 16.
		assertEquals(13, l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount());
	}

	@Test
	public void tradeHistoryListsOrdersAndGatesMembersOnly() {
		PortfoDetailsActivity d = details("20001");
		Screens.click(d, R.id.tv_history_opration);
		HistoryOperationActivity h = Screens.follow(HistoryOperationActivity.class);
		ListView l = rows((ListView) h.findViewById(R.id.motifOrdersList), 2);
		tap(l, 0);
		// The order id passed to the position screen must consist of digits only.
		assertTrue(Screens.follow(WareHouseActivity.class).getIntent().getStringExtra("ordId").matches("\\d+"));

		// A gold plan's history for a basic member: -2 and the upgrade panel.
		Screens.login(d, "test");
		// A fresh details screen after the login, so the history is asked for as the basic member.
		d = details("20002");
		Screens.click(d, R.id.tv_history_opration);
		h = Screens.follow(HistoryOperationActivity.class);
		View panel = h.findViewById(R.id.no_authority);
		TextView tip = (TextView) h.findViewById(R.id.premium_tip);
		// the panel shows from the layout: its tip comes with the answer
		Screens.idleUntil("no authority", () -> panel.getVisibility() == View.VISIBLE && tip.length() > 0);
		// The tip names the level needed, and the upgrade button then passes level 1.
		assertTrue(Screens.text(h, R.id.premium_tip).contains("金牌会员"));
		Screens.click(h, R.id.upgrade_premium);
		assertEquals(1, Screens.follow(MyMemberActivity.class).getIntent().getIntExtra("level", 0));
	}

	@Test
	public void followAPortfolioWithChecks() {
		PortfoDetailsActivity d = details("20001");
		// Without a login, the follow button starts LoginActivity.
		Screens.click(d, R.id.follow_btn);
		Screens.follow(LoginActivity.class);
		Screens.login(d, "test");
		d = details("20001");
		Screens.click(d, R.id.follow_btn);
		ProtfoFollowActivity f = Screens.follow(ProtfoFollowActivity.class);
		Screens.click(f, R.id.tv_user_agreement);
		assertTrue(Screens.follow(NewbieWebViewActivity.class).getIntent().getStringExtra("url").endsWith("agreement/03.html"));
		// Empty and non-numeric amounts get the same toast. Only the starts of the too-small and
		// too-large toasts are checked, so the limits in their text are not pinned.
		Screens.type(f, R.id.edit_text, "");
		Screens.click(f, R.id.follow_btn);
		assertEquals("请重新输入", Screens.toast());
		Screens.type(f, R.id.edit_text, "abc");
		Screens.click(f, R.id.follow_btn);
		assertEquals("请重新输入", Screens.toast());
		Screens.type(f, R.id.edit_text, "1");
		Screens.click(f, R.id.follow_btn);
		assertTrue(Screens.toast().startsWith("最小要输入"));
		Screens.type(f, R.id.edit_text, "999999999");
		Screens.click(f, R.id.follow_btn);
		assertTrue(Screens.toast().startsWith("不能超过"));
		Screens.type(f, R.id.edit_text, "100000");
		Screens.click(f, R.id.follow_btn);
		Screens.idleUntil("followed", () -> "跟随成功".equals(Screens.toast()));
		AlertDialog done = alert();
		// The neutral button of the success dialog starts an intent carrying urlCom "toMain". That
		// intent is then started as a details screen to check the new button text.
		press(done, DialogInterface.BUTTON_NEUTRAL);
		Intent back = Screens.nextStarted();
		assertEquals("toMain", back.getStringExtra("urlCom"));
		d = loaded(Screens.start(PortfoDetailsActivity.class, back));
		assertEquals("已跟随", Screens.text(d, R.id.follow_btn));

		// A gold plan for a basic member: the authority dialog, and 升级会员.
		d = details("20002");
		// The button of 20002 shows the follow price in coins.
		assertEquals("跟随 (100云币)", Screens.text(d, R.id.follow_btn));
		Screens.click(d, R.id.follow_btn);
		AlertDialog gate = alert();
		assertTrue(message(gate).contains("金牌"));
		// The dialog's positive button opens the membership screen at level 1.
		press(gate, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, Screens.follow(MyMemberActivity.class).getIntent().getIntExtra("level", 0));
	}

	@Test
	public void goldMemberWithoutCoinsIsAskedToRecharge() {
		Screens.login(Screens.start(MainActivity.class), "test");
		// Gold membership, paid through a recharge of its price: no coins are left.
		OpenMemberActivity open = Screens.start(OpenMemberActivity.class);
		// The membership periods load later, so the test waits for list_layout before picking one.
		Screens.idleUntil("periods", () -> open.findViewById(R.id.list_layout).getVisibility() == View.VISIBLE);
		Screens.click(open, R.id.jinpai_three_layout);
		Screens.click(open, R.id.open_membership);
		press(alert(), DialogInterface.BUTTON_POSITIVE);
		// The intent that the confirm started is launched by hand as the recharge screen.
		RechargeActivity recharge = Screens.start(RechargeActivity.class, Screens.nextStarted());
		// setPaidForTest is reset in finally, so a failing follow cannot leave payment marked as
		// done for later tests.
		try {
			PayTask.setPaidForTest(true);
			Screens.click(recharge, R.id.zhifubao);
			Screens.follow(MyMemberActivity.class);
		} finally {
			PayTask.setPaidForTest(false);
		}
		// After paying, the static level reads MEM_GOLD and the coin balance reads "0".
		assertEquals("MEM_GOLD", HttpClientHelper.accVipLevel);
		assertEquals("0", HttpClientHelper.accYunbi);

		PortfoDetailsActivity d = details("20002");
		Screens.click(d, R.id.follow_btn);
		// With a balance of 0 and a price of 100, the message states a shortfall of 100, and
		// confirming it opens the recharge screen.
		assertTrue(message(alert()).contains("还差100云币"));
		press(alert(), DialogInterface.BUTTON_POSITIVE);
		Screens.follow(RechargeActivity.class);
	}

	@Test
	public void commentReplyLikeDeleteAndAuthorOnly() {
		MainActivity main = Screens.start(MainActivity.class);
		Screens.login(main, "test");
		PortfoDetailsActivity d = details("20001");
		// cancal opens the comments screen for the same portfolio.
		Screens.click(d, R.id.cancal);
		PortfoCommentNewActivity c = Screens.follow(PortfoCommentNewActivity.class);
		ListView l = rows(((PullToRefreshListView) c.findViewById(R.id.comment_listview)).getRefreshableView(), 1);
		// before counts every item the adapter holds, including headers and footers, as a baseline
		// for the post and delete checks.
		int before = l.getAdapter().getCount();
		// Posting empty input only shows a toast.
		Screens.click(c, R.id.push);
		assertEquals("发表内容不能为空", Screens.toast());

		// The replied-to name on a reply opens that user's page.
		Screens.row(l, l.getHeaderViewsCount()).findViewById(R.id.tv_reply_name).performClick();
		PersonalPageActivity p = Screens.follow(PersonalPageActivity.class);
		Screens.idleUntil("person", () -> Screens.text(p, R.id.tv_person_name).length() > 0);
		assertEquals("李投资", Screens.text(p, R.id.tv_person_name));

		// 回复 on another user's comment, then post.
		View row = Screens.row(l, l.getHeaderViewsCount());
		row.findViewById(R.id.tv_reply_viewpoint).performClick();
		// The hint changes through work posted to the main looper, so the looper is idled before
		// the hint is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((TextView) c.findViewById(R.id.edit_push)).getHint().toString().startsWith("回复"));
		Screens.type(c, R.id.edit_push, "同意, 继续持有");
		Screens.click(c, R.id.push);
		// The expected toast ends with a space and must match exactly.
		Screens.idleUntil("posted", () -> "发表评论成功 ".equals(Screens.toast()));
		// After the reload there must be exactly one more item.
		Screens.idleUntil("reloaded", () -> l.getAdapter().getCount() == before + 1);
		assertTrue(Screens.rowTexts(l).contains("同意, 继续持有"));

		// 点赞 another's comment.
		int other = -1;
		// The first row showing the reply label belongs to another user; its tv_comment_viewpoint
		// acts as the like control.
		for (int i = 0; i < l.getAdapter().getCount() && other < 0; i++) {
			if (Screens.texts(Screens.row(l, i)).contains("回复")) {
				other = i;
			}
		}
		Screens.row(l, other).findViewById(R.id.tv_comment_viewpoint).performClick();
		Screens.idleUntil("liked", () -> "点赞成功".equals(Screens.toast()));

		// 删除 my own comment after the confirm, and confirm again before the answer: the server
		// refuses the second, which removes no other row.
		int mine = -1;
		// The first row showing the delete label is the user's own. On that row,
		// tv_reply_viewpoint deletes instead of replying.
		for (int i = 0; i < l.getAdapter().getCount() && mine < 0; i++) {
			if (Screens.texts(Screens.row(l, i)).contains("删除")) {
				mine = i;
			}
		}
		View own = Screens.row(l, mine);
		own.findViewById(R.id.tv_reply_viewpoint).performClick();
		// The first confirm is clicked without idling, so the second delete is confirmed before
		// the first request has answered.
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		own.findViewById(R.id.tv_reply_viewpoint).performClick();
		press(alert(), DialogInterface.BUTTON_POSITIVE);
		// The count returns to before: the new comment is gone (+1 - 1) and the refused second
		// request removed nothing else.
		Screens.idleUntil("deleted", () -> "抱歉，删除失败".equals(Screens.toast()) && l.getAdapter().getCount() == before);

		// 只看作者: only the creator's comments, and no input bar.
		Screens.click(c, R.id.win_right_txt);
		// In the author-only view, bottom_layout, the input bar, is hidden.
		assertEquals(View.GONE, c.findViewById(R.id.bottom_layout).getVisibility());
		assertTrue(HttpClientHelper.accId != null);
	}

	@Test
	public void sharePortfolio() {
		PortfoDetailsActivity d = details("20001");
		Screens.click(d, R.id.share_layout);
		ShareActivity s = Screens.follow(ShareActivity.class);
		// The share URL carries plnId 20001, and the title carries the portfolio name.
		assertTrue(s.getIntent().getStringExtra("url").endsWith("share/plan/share.html?plnId=20001"));
		assertTrue(s.getIntent().getStringExtra("title").contains("稳健蓝筹"));
		Screens.click(s, R.id.wechat);
		// Choosing WeChat finishes the share screen.
		assertTrue(s.isFinishing());
	}
}
