/*
 * Robolectric tests of the stock detail screen and the comment screens reached from it. They cover
 * how the screen is opened, its web chart and JavaScript bridge, watch-list add and remove for
 * members and guests, daily votes through a popup, the share sheet, errors for an unknown stock,
 * and replies, likes and deletes. Most detail screens are built with the `detail` helper, which
 * passes a `Security` under "symbol" and returns the `ActivityController`. Server answers arrive
 * asynchronously, so checks poll toasts and texts with `idleUntil`. `ShadowToast.reset` is used
 * where an earlier toast would otherwise satisfy a later wait.
 */
package com.velnorel.win9008.watch;

import static com.velnorel.win9008.watch.Watch.login;
import static com.velnorel.win9008.watch.Watch.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.MessageStockCommentActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.MyMemberActivity;
import com.velnorel.win9008.activity.mywatch.StockCommentActivity;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.activity.portfolio.PersonalPageActivity;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.entity.Security;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A stock's detail page, its votes, share and comments. */
@RunWith(AppTestRunner.class)
public class StockDetailTest {

	@Before
	public void setUp() {
		// Runs before every test, so each test starts from the state `Screens.reset` leaves.
		Screens.reset();
	}

	/** A watch-list row opens the stock's page, which asks the page for the member's forecast. */
	@Test
	public void watchRowOpensDetail() throws Exception {
		MainActivity main = Screens.start(MainActivity.class);
		// Logs in on this same main screen, so its watch tab then loads the list of user "test".
		login(main, "test");
		Screens.click(main, R.id.tab_rb_order);
		ListView list = (ListView) main.findViewById(R.id.myWatchListView);
		Screens.idleUntil("list", () -> Screens.texts(list).contains("贵州茅台"));
		// `row` returns the first laid-out row whose text holds the code; it fails if that row is
		// scrolled out.
		row(list, "600519").performClick();
		StockDetailsActivity detail = Screens.follow(StockDetailsActivity.class);
		// Both conditions mark the end of loading: the comment count and the "-自选" label each come
		// from separate server answers.
		Screens.idleUntil("detail", () -> Screens.text(detail, R.id.comments).equals("1条评论") && Screens.text(detail, R.id.win_right_txt).equals("-自选"));
		assertTrue(Screens.screen(detail).contains("贵州茅台"));

		WebView page = (WebView) detail.findViewById(R.id.webView);
		// Only the asset page is loaded at first; the symbol is passed once the page reports it
		// has finished.
		assertEquals("file:///android_asset/Quotation/sinastock.html", shadowOf(page).getLastLoadedUrl());
		// Robolectric does not run the page, so the test calls `onPageFinished` itself to trigger
		// the activity's `setSymbol` call.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		assertEquals("javascript:setSymbol('600519','1','http://api.example/api/forecast/selfAnalyse')", shadowOf(page).getLastLoadedUrl());
		// the page's upsell: a basic member is sent to the membership screen
		Screens.js(page, "JavaScriptInterface", "loginStates", "1");
		Intent member = Screens.nextStarted();
		assertEquals(MyMemberActivity.class.getName(), member.getComponent().getClassName());
		// The membership screen is opened with level 2 and flag 9; both are checked as given.
		assertEquals(2, member.getIntExtra("level", 0));
		assertEquals(9, member.getIntExtra("flag", 0));
	}

	/** "+自选 / -自选" on the page adds and removes the stock on the server. */
	@Test
	public void addAndRemoveFromDetail() {
		login("test");
		StockDetailsActivity detail = detail("600036", "招商银行").get();
		Screens.idleUntil("not watched", () -> Screens.text(detail, R.id.win_right_txt).equals("+自选"));
		// Each tap goes to the server. The wait checks the toast and the flipped label together,
		// so a toast alone does not pass.
		Screens.click(detail, R.id.win_right_txt);
		Screens.idleUntil("added", () -> "添加自选股成功".equals(Screens.toast()) && Screens.text(detail, R.id.win_right_txt).equals("-自选"));
		Screens.click(detail, R.id.win_right_txt);
		Screens.idleUntil("removed", () -> "删除自选股成功".equals(Screens.toast()) && Screens.text(detail, R.id.win_right_txt).equals("+自选"));
	}

	/** For a guest the stock added on its page is kept on the device and shown on the watch tab. */
	@Test
	public void guestAddsFromDetail() {
		// No login, so the screen runs as a guest; the controller is kept so the screen can be
		// paused later.
		ActivityController<StockDetailsActivity> guest = detail("600036", "招商银行");
		Screens.idleUntil("loaded", () -> Screens.text(guest.get(), R.id.comments).endsWith("条评论"));
		Screens.click(guest.get(), R.id.win_right_txt);
		// Checked at once, without waiting: a guest's add is done on the device, with no server
		// round trip.
		assertEquals("-自选", Screens.text(guest.get(), R.id.win_right_txt));
		// Pauses the detail screen, as leaving it would, before the main screen is started over
		// it.
		guest.pause();
		MainActivity home = Screens.start(MainActivity.class);
		Screens.click(home, R.id.tab_rb_order);
		ListView list = (ListView) home.findViewById(R.id.myWatchListView);
		Screens.idleUntil("guest list", () -> Screens.texts(list).contains("招商银行"));
	}

	/** A vote for rise counts on the server; a second vote the same day is refused. */
	@Test
	public void voteRiseOnceADay() {
		login("test");
		StockDetailsActivity detail = detail("600036", "招商银行").get();
		Screens.idleUntil("loaded", () -> Screens.text(detail, R.id.comments).equals("0条评论"));
		// `vote` opens the trading popup, taps the chosen button and idles the main looper once.
		vote(detail, R.id.rises);
		// After a vote the page reloads; `win_right_txt` becoming visible marks the end of that
		// reload.
		Screens.idleUntil("voted and reloaded", () -> "看涨成功".equals(Screens.toast())
				&& detail.findViewById(R.id.win_right_txt).getVisibility() == View.VISIBLE);
		Screens.click(detail, R.id.trading);
		// Reopens the popup to read the server's rise count; `popup()` returns the most recent
		// popup, so it is read after the click.
		Screens.idleUntil("count", () -> "1".equals(((TextView) popup().getContentView().findViewById(R.id.rose_num)).getText().toString()));
		// Dismissed so that the next `vote` opens and reads a fresh popup.
		popup().dismiss();

		vote(detail, R.id.rises);
		// The repeat rise is refused at once, with no wait, so the screen itself rejects it before
		// any request.
		assertEquals("您已看涨过了", Screens.toast());
		vote(detail, R.id.fall);
		// A fall vote on the same day does reach the server, which refuses it; the test waits for
		// that answer.
		Screens.idleUntil("refused", () -> "操作失败".equals(Screens.toast()));
	}

	/** Share sends the stock's page and its forecast to the share sheet. */
	@Test
	public void shareStockWithForecast() {
		StockDetailsActivity detail = detail("600519", "贵州茅台").get();
		Screens.idleUntil("loaded", () -> Screens.text(detail, R.id.comments).equals("1条评论"));
		Screens.click(detail, R.id.share);
		ShareActivity share = Screens.follow(ShareActivity.class);
		Intent sent = share.getIntent();
		assertEquals("single", sent.getStringExtra("type"));
		// The share URL prefixes the code with "sh" for 600519.
		assertEquals("http://api.example/share/sharestock.html?symbol=sh600519", sent.getStringExtra("url"));
		assertTrue(sent.getStringExtra("title"), sent.getStringExtra("title").startsWith("贵州茅台（600519）"));
		// The description must carry an integer rise probability, high and low prices made of
		// digits, commas or dots, and an integer position percentage.
		assertTrue(sent.getStringExtra("description"), sent.getStringExtra("description").matches("上涨概率\\d+%，预计最高价[\\d,.]+、最低价[\\d,.]+，仓位建议\\d+%"));
		Screens.click(share, R.id.wechat);
		assertTrue(share.isFinishing());
	}

	/** Error paths of the page, share and comments: a stock the server does not know has no detail to share or comment on. */
	@Test
	public void unknownStockHasNoShareOrComments() {
		StockDetailsActivity detail = detail("688001", "华兴源创").get();
		// 688001 is a stock the server cannot return, so loading fails with a toast.
		Screens.idleUntil("failed", () -> "获取股票信息失败。".equals(Screens.toast()));
		Screens.click(detail, R.id.share);
		assertEquals("请先选择股票。", Screens.toast());
		Screens.click(detail, R.id.comments);
		assertEquals("当前信息有误！无法打开评论", Screens.toast());
		// `detail` cleared the started-activity queue, so null proves that neither tap started a
		// screen.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Read a stock's comments, reply to one, like it, and delete one's own. */
	@Test
	public void commentsReplyLikeAndDelete() {
		login("test");
		StockDetailsActivity detail = detail("600519", "贵州茅台").get();
		Screens.idleUntil("loaded", () -> Screens.text(detail, R.id.comments).equals("1条评论"));
		Screens.click(detail, R.id.comments);
		MessageStockCommentActivity comments = Screens.follow(MessageStockCommentActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) comments.findViewById(R.id.comment_listview);
		Screens.idleUntil("comments", () -> Screens.texts(list).contains("茅台长期看好"));
		// The comment row also carries its author's name, which the reply hint uses below.
		assertTrue(Screens.texts(comment(list, "茅台长期看好")).contains("赵牛人"));

		Screens.click(comments, R.id.push);
		assertEquals("发表内容不能为空", Screens.toast());

		comment(list, "茅台长期看好").findViewById(R.id.tv_reply_viewpoint).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The idle lets the reply click set the input's hint to the author being answered.
		assertEquals("回复赵牛人", ((TextView) comments.findViewById(R.id.edit_push)).getHint().toString());
		Screens.type(comments, R.id.edit_push, "同意, 长期持有");
		Screens.click(comments, R.id.push);
		Screens.idleUntil("posted", () -> Screens.texts(list).contains("同意, 长期持有"));
		View mine = comment(list, "同意, 长期持有");
		// The posted reply quotes its target as "author:content", and the user's own row offers
		// delete in place of reply.
		assertTrue(Screens.texts(mine), Screens.texts(mine).contains("赵牛人:茅台长期看好"));
		assertEquals("删除", ((TextView) mine.findViewById(R.id.tv_reply_viewpoint)).getText().toString());

		comment(list, "茅台长期看好").findViewById(R.id.tv_comment_viewpoint).performClick();
		Screens.idleUntil("liked", () -> "点赞成功".equals(Screens.toast()));
		// The like count is read back from the same row after the server confirms.
		assertEquals("5", text(comment(list, "茅台长期看好"), R.id.tv_comment_viewpoint));

		// Confirmed twice before the answer: the server refuses the second, which removes no other comment.
		View own = comment(list, "同意, 长期持有");
		own.findViewById(R.id.tv_reply_viewpoint).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		own.findViewById(R.id.tv_reply_viewpoint).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wait needs both the refusal toast and the reply gone from the list, so the first
		// delete has already been applied.
		Screens.idleUntil("deleted", () -> "抱歉，删除失败".equals(Screens.toast()) && !Screens.texts(list).contains("同意, 长期持有"));
		assertTrue(Screens.texts(list).contains("茅台长期看好"));
		// A new screen with the same intent reloads from the server, proving the delete was stored
		// and not only hidden.
		MessageStockCommentActivity again = Screens.start(MessageStockCommentActivity.class, comments.getIntent());
		PullToRefreshListView list2 = (PullToRefreshListView) again.findViewById(R.id.comment_listview);
		Screens.idleUntil("reopened", () -> Screens.texts(list2).contains("茅台长期看好"));
		assertFalse(Screens.texts(list2).contains("同意, 长期持有"));

		// Uses the first comment screen's list; tapping the avatar opens that author's personal
		// page.
		comment(list, "茅台长期看好").findViewById(R.id.civ_header).performClick();
		assertEquals(PersonalPageActivity.class.getName(), Screens.started());
	}

	/** Error paths of votes and comments: a guest's vote fails, a guest's comment leads to login and a like is refused; a second like too. */
	@Test
	public void guestNeedsLoginAndLikesCountOnce() {
		// Runs as a guest, so the vote, the post and the first like below each meet the logged-out
		// path.
		StockDetailsActivity detail = detail("600519", "贵州茅台").get();
		Screens.idleUntil("loaded", () -> Screens.text(detail, R.id.comments).equals("1条评论"));
		vote(detail, R.id.rises);
		Screens.idleUntil("vote refused", () -> "操作失败".equals(Screens.toast()));
		Screens.click(detail, R.id.comments);
		MessageStockCommentActivity comments = Screens.follow(MessageStockCommentActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) comments.findViewById(R.id.comment_listview);
		Screens.idleUntil("comments", () -> Screens.texts(list).contains("茅台长期看好"));
		Screens.type(comments, R.id.edit_push, "游客评论");
		Screens.click(comments, R.id.push);
		Intent login = Screens.nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is asked, through `isFinish`, to close itself after logging in.
		assertTrue(login.getBooleanExtra("isFinish", false));
		// The comment's refusal has shown "请先登录" already: from here each wait reads only its own step's answer.
		ShadowToast.reset();
		comment(list, "茅台长期看好").findViewById(R.id.tv_comment_viewpoint).performClick();
		Screens.idleUntil("like refused", () -> "请先登录".equals(Screens.toast()));

		// Logs in on the comments screen itself, so that screen stays open for the next like.
		login(comments, "test");
		ShadowToast.reset();
		comment(list, "茅台长期看好").findViewById(R.id.tv_comment_viewpoint).performClick();
		Screens.idleUntil("liked", () -> "点赞成功".equals(Screens.toast()));
		assertEquals("5", text(comment(list, "茅台长期看好"), R.id.tv_comment_viewpoint));
		// Reopening reloads the count from the server: 5 must persist, not just be set locally.
		MessageStockCommentActivity again = Screens.start(MessageStockCommentActivity.class, comments.getIntent());
		PullToRefreshListView list2 = (PullToRefreshListView) again.findViewById(R.id.comment_listview);
		Screens.idleUntil("comments", () -> Screens.texts(list2).contains("茅台长期看好"));
		assertEquals("5", text(comment(list2, "茅台长期看好"), R.id.tv_comment_viewpoint));
		ShadowToast.reset();
		comment(list2, "茅台长期看好").findViewById(R.id.tv_comment_viewpoint).performClick();
		// A second like from the same user is refused, and the count must stay at 5.
		Screens.idleUntil("refused", () -> "您已经赞过了".equals(Screens.toast()));
		assertEquals("5", text(comment(list2, "茅台长期看好"), R.id.tv_comment_viewpoint));
	}

	/** The older comments screen, opened by name as a push names it, lists and posts. */
	@Test
	public void olderCommentsScreenListsAndPosts() {
		login("test");
		// The screen is opened only by class and the two extras, with no detail screen before it.
		Intent push = Screens.intent(StockCommentActivity.class);
		push.putExtra("secSymbol", "600519");
		push.putExtra("secName", "贵州茅台");
		StockCommentActivity comments = Screens.start(StockCommentActivity.class, push);
		ListView list = (ListView) comments.findViewById(R.id.comment_listview);
		Screens.idleUntil("comments", () -> Screens.texts(list).contains("茅台长期看好"));
		Screens.click(comments, R.id.push);
		assertEquals("发表内容不能为空", Screens.toast());
		Screens.type(comments, R.id.edit_push, "估值合理");
		Screens.click(comments, R.id.push);
		Screens.idleUntil("posted", () -> Screens.texts(list).contains("估值合理"));
	}

	// ---- helpers ----

	private static ActivityController<StockDetailsActivity> detail(String symbol, String name) {
		Security s = new Security();
		s.setSymbol(symbol);
		s.setName(name);
		// The `Security` goes in under "symbol", the key the detail screen reads, as
		// `getSerializableExtra("symbol")` shows elsewhere.
		Intent i = Screens.intent(StockDetailsActivity.class);
		i.putExtra("symbol", s);
		// Clears queued starts so `nextStarted` and `getNextStartedActivity` see only screens
		// started after this point.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// `setup` drives the activity through create, start and resume, so its first loads begin
		// before the test waits.
		return Robolectric.buildActivity(StockDetailsActivity.class, i).setup();
	}

	private static void vote(StockDetailsActivity detail, int which) {
		Screens.click(detail, R.id.trading);
		popup().getContentView().findViewById(which).performClick();
		// One idle runs any posted work from the tap; answers that come later still need
		// `idleUntil`.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static PopupWindow popup() {
		// Returns the most recent popup of the application, so call it only after the popup has
		// been opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The shown comment row whose own text is content. */
	private static View comment(PullToRefreshListView list, String content) {
		ListView l = list.getRefreshableView();
		// An always-true condition gives one idle round so rows added by an adapter update are
		// laid out.
		Screens.idleUntil("layout", () -> true);
		for (int i = 0; i < l.getChildCount(); i++) {
			// Rows without `tv_content_viewpoint` are skipped, and only rows currently laid out
			// are searched.
			View c = l.getChildAt(i).findViewById(R.id.tv_content_viewpoint);
			if (c != null && content.equals(((TextView) c).getText().toString())) {
				return l.getChildAt(i);
			}
		}
		throw new AssertionError("no comment " + content + " in\n" + Screens.texts(l));
	}
}
