/*
 * Walks the news screens. These are the news tab's three pages with their member lock, a
 * per-source list, an article with its comments, share and script calls, headlines that create
 * portfolios, news flashes with comments and replies, the older comment screen and the ad's web
 * page. Several screens are started directly with the extras their lists would put, after
 * MessageTest.mainAs signs a user in, and headline() builds the news item those extras carry.
 * Results are read from views, the shadow WebView's last loaded URL, toasts, dialogs and the
 * activity result.
 */
package com.velnorel.win9008.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.LazyStocksActivity;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.MessageStockCommentActivity;
import com.velnorel.win9008.activity.information.CustomWebViewActivity;
import com.velnorel.win9008.activity.information.InfoTypeActivity;
import com.velnorel.win9008.activity.information.InfomaTionCommentActivity;
import com.velnorel.win9008.activity.information.InformaTionActivity;
import com.velnorel.win9008.activity.information.InformaTionDetailActivity;
import com.velnorel.win9008.activity.myself.MyMemberActivity;
import com.velnorel.win9008.activity.myself.RechargeActivity;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.activity.news.FocusNewsDetailActivity;
import com.velnorel.win9008.activity.news.NewsFlashDetailActivity;
import com.velnorel.win9008.activity.portfolio.PersonalPageActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.entity.InformaTionResult;
import com.velnorel.win9008.entity.Security;
import com.tencent.android.tpush.XGPushManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** News lists with their member gate, an article and its comments, a headline, a news flash, the old comment screen, a web page. */
@RunWith(AppTestRunner.class)
public class NewsTest {

	@Before
	public void setUp() {
		// Runs before every test so state Screens kept from an earlier test does not leak in.
		Screens.reset();
	}

	/** The view of the news tab at position (0 快报, 1 内参, 2 猛料). */
	static View tab(InformaTionActivity a, int position) {
		// Uses the FragmentPagerAdapter tag scheme, so it works only for a page the pager has
		// already created. A missing page would make getView fail on null.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.informationViewPager + ":" + position).getView();
	}

	static InformaTionActivity news(MainActivity main) {
		Screens.click(main, R.id.tab_rb_market);
		Screens.click(main, R.id.linear_look_news);
		InformaTionActivity news = Screens.follow(InformaTionActivity.class);
		// Waits for more than two rows on page 0 so callers start with the general news loaded.
		ListView list = (ListView) tab(news, 0).findViewById(R.id.listview);
		Screens.idleUntil("news", () -> list.getAdapter().getCount() > 2);
		return news;
	}

	static InformaTionResult headline() {
		// Id 30001 is the article the stub server knows, so detail screens built from this item
		// load its URL and comments.
		InformaTionResult n = new InformaTionResult();
		n.setNwsId(30001);
		n.setNwsHeadline("银行板块估值修复行情有望延续");
		n.setNwsContent("<p>多家银行一季度业绩超预期</p>");
		n.setNwsCommentCount(1);
		return n;
	}

	@Test
	public void newsListsMemberGateAndNewsBySource() {
		InformaTionActivity news = news(MessageTest.mainAs("trader"));
		ListView list = (ListView) tab(news, 0).findViewById(R.id.listview);
		// header row + the four general news, newest first
		assertEquals(6, list.getAdapter().getCount());
		// Row 0 is the header, so row 1 is the first news item.
		View first = Screens.row(list, 1);
		assertTrue(Screens.texts(first).contains("银行板块估值修复行情有望延续"));

		// 机构内参 and 盘中猛料 are locked for a basic member; their buttons lead to membership
		View jjnc = tab(news, 1), pzml = tab(news, 2);
		assertEquals(View.VISIBLE, jjnc.findViewById(R.id.ll_novip).getVisibility());
		assertEquals(View.GONE, jjnc.findViewById(R.id.rl_hasvip).getVisibility());
		assertEquals(View.VISIBLE, pzml.findViewById(R.id.ll_novip).getVisibility());
		jjnc.findViewById(R.id.action_buy).performClick();
		Intent member = Screens.nextStarted();
		assertEquals(MyMemberActivity.class.getName(), member.getComponent().getClassName());
		// The gate flag is 4 for page 1 and 5 for page 2. The default 0 matches neither.
		assertEquals(4, member.getIntExtra("flag", 0));
		pzml.findViewById(R.id.action_buy).performClick();
		assertEquals(5, Screens.nextStarted().getIntExtra("flag", 0));

		// the source label lists that source's news
		first.findViewById(R.id.news_context).performClick();
		InfoTypeActivity bySource = Screens.follow(InfoTypeActivity.class);
		assertEquals("胜算资讯", bySource.getIntent().getStringExtra("type"));
		ListView sourceList = (ListView) bySource.findViewById(R.id.listview);
		Screens.idleUntil("by source", () -> sourceList.getAdapter().getCount() > 2);
		String shown = Screens.screen(bySource);
		// One headline from the source must show and one from another source must not, which
		// proves the list is filtered.
		assertTrue(shown, shown.contains("白酒龙头提价落地") && !shown.contains("新能源汽车销量再创新高"));
		Screens.tap(sourceList, 1);
		Screens.follow(InformaTionDetailActivity.class);
	}

	@Test
	public void guestSeesTheUpgradePanelOnMemberNews() {
		// A plain start with no sign-in gives a guest.
		InformaTionActivity news = news(Screens.start(MainActivity.class));
		View jjnc = tab(news, 1);
		// the panel shows from the start: its tip comes with the answer
		Screens.idleUntil("no authority", () -> jjnc.findViewById(R.id.no_authority).getVisibility() == View.VISIBLE
				&& ((TextView) jjnc.findViewById(R.id.premium_tip)).length() > 0);
		assertEquals("会员资讯, 升级会员后即可查看", ((TextView) jjnc.findViewById(R.id.premium_tip)).getText().toString());
		// For a guest the list itself is hidden behind the panel.
		assertEquals(View.GONE, jjnc.findViewById(R.id.listview).getVisibility());
	}

	@Test
	public void readArticleCommentAndShare() throws Exception {
		InformaTionActivity news = news(MessageTest.mainAs("trader"));
		// Row 1 is the first news item after the header.
		Screens.tap((ListView) tab(news, 0).findViewById(R.id.listview), 1);
		InformaTionDetailActivity article = Screens.follow(InformaTionDetailActivity.class);
		// informaType 0 marks news from the general page.
		assertEquals(0, article.getIntent().getIntExtra("informaType", -1));
		WebView web = (WebView) article.findViewById(R.id.webView);
		assertEquals("http://api.example/news/30001", shadowOf(web).getLastLoadedUrl());
		// The comment count text is filled in after the page's URL is loaded, so the test waits
		// for it.
		Screens.idleUntil("comment count", () -> Screens.text(article, R.id.comment_btn).equals("1条评论"));

		Screens.click(article, R.id.comment_layout);
		MessageStockCommentActivity comments = Screens.follow(MessageStockCommentActivity.class);
		// The comment list is wrapped in a pull-to-refresh view, and getRefreshableView gives the
		// inner ListView whose adapter is counted.
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) comments.findViewById(R.id.comment_listview))
				.getRefreshableView();
		Screens.idleUntil("comments", () -> Screens.screen(comments).contains("银行确实便宜"));
		Screens.click(comments, R.id.push);
		// An empty post is refused with a toast.
		assertEquals("发表内容不能为空", Screens.toast());
		Screens.type(comments, R.id.edit_push, "估值确实低");
		Screens.click(comments, R.id.push);
		Screens.idleUntil("posted", () -> Screens.texts(list).contains("估值确实低"));
		// After one post the inner list holds 4 entries; the delete below must bring it back to 3.
		assertEquals(4, list.getAdapter().getCount());
		// like the new comment, then delete it
		ViewPointTest.byText(list, "0").performClick();
		Screens.idleUntil("liked", () -> "点赞成功".equals(Screens.toast()));
		ViewPointTest.byText(list, "删除").performClick();
		Screens.confirm();
		Screens.idleUntil("deleted", () -> list.getAdapter().getCount() == 3);
		assertTrue(!Screens.texts(list).contains("估值确实低"));

		// the page's script opens a stock by its symbol
		Screens.js(web, "jsCall", "viewDetail", "{\"type\":\"security\",\"symbol\":\"600036\"}");
		Intent stock = Screens.nextStarted();
		assertEquals(StockDetailsActivity.class.getName(), stock.getComponent().getClassName());
		assertEquals("招商银行", ((Security) stock.getSerializableExtra("symbol")).getName());

		Screens.click(article, R.id.share_layout);
		Intent share = Screens.nextStarted();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// Sharing uses type information and a share URL built from the article id.
		assertEquals("information", share.getStringExtra("type"));
		assertEquals("http://api.example/news/share?nwsId=30001", share.getStringExtra("url"));

		// member news is not shared
		Intent member = Screens.intent(InformaTionDetailActivity.class);
		member.putExtra("news", headline());
		// informaType 1 marks member news, and its share is refused with a toast instead of
		// starting ShareActivity.
		member.putExtra("informaType", 1);
		InformaTionDetailActivity locked = Screens.start(InformaTionDetailActivity.class, member);
		Screens.click(locked, R.id.share_layout);
		assertEquals("抱歉,会员资讯无法分享", Screens.toast());
	}

	/** A tapped push notification that names an article opens it and loads it from the server. */
	@Test
	public void notificationOpensTheArticleItNames() {
		// The payload names the article by newsId and carries its own title and description; no
		// news object is passed.
		Intent push = Screens.intent(InformaTionDetailActivity.class).putExtra(XGPushManager.CUSTOM_CONTENT,
				"{\"newsId\":30001,\"title\":\"银行板块估值修复\",\"description\":\"银行业绩超预期\"}");
		InformaTionDetailActivity article = Screens.start(InformaTionDetailActivity.class, push);
		WebView web = (WebView) article.findViewById(R.id.webView);
		assertEquals("http://api.example/news/30001", shadowOf(web).getLastLoadedUrl());
		Screens.idleUntil("comment count", () -> Screens.text(article, R.id.comment_btn).equals("1条评论"));
		Screens.click(article, R.id.share_layout);
		Intent share = Screens.nextStarted();
		// The share title comes from the push payload's title field.
		assertEquals("银行板块估值修复", share.getStringExtra("title"));
		assertEquals("http://api.example/news/share?nwsId=30001", share.getStringExtra("url"));
	}

	/** Started by name with the extras the headline list puts. */
	@Test
	public void headlineCreatesAPortfolio() throws Exception {
		MessageTest.mainAs("trader");
		Intent intent = Screens.intent(FocusNewsDetailActivity.class);
		intent.putExtra("news", headline());
		intent.putExtra("informaType", 1);
		FocusNewsDetailActivity focus = Screens.start(FocusNewsDetailActivity.class, intent);
		WebView web = (WebView) focus.findViewById(R.id.webView);
		// The headline screen loads from its own detail endpoint, not the article URL, and shows
		// its count in another format.
		assertEquals("http://api.example/api/news/getImportantNewDetail?nwsId=30001", shadowOf(web).getLastLoadedUrl());
		Screens.idleUntil("comment count", () -> Screens.text(focus, R.id.comment_btn).equals("评论(1)"));

		// createPort opens LazyStocksActivity with crtType focus and the script's JSON passed on
		// unchanged.
		Screens.js(web, "jsCall", "createPort", "{\"secList\":[\"600036\",\"601166\"]}");
		LazyStocksActivity lazy = Screens.follow(LazyStocksActivity.class);
		assertEquals("focus", lazy.getIntent().getStringExtra("crtType"));
		assertEquals("{\"secList\":[\"600036\",\"601166\"]}", lazy.getIntent().getStringExtra("jsonData"));

		Screens.click(focus, R.id.win_right_icon);
		Intent share = Screens.nextStarted();
		assertEquals("http://api.example/news/share?nwsId=30001", share.getStringExtra("url"));
	}

	/** Beyond the free portfolios a headline's portfolio costs coins; with none, the app offers a recharge. */
	@Test
	public void headlinePortfolioBeyondTheFreeOnesNeedsCoins() throws Exception {
		MessageTest.mainAs("consultant");
		// the consultant runs two portfolios; a lazy one makes three, the free limit
		LazyStocksActivity lazy = Screens.start(LazyStocksActivity.class);
		Screens.type(lazy, R.id.combination_input_money, "200000");
		Screens.click(lazy, R.id.btn_ok);
		// Any dialog counts as the sign that the lazy portfolio was created.
		Screens.idleUntil("created", () -> ShadowDialog.getLatestDialog() != null);

		Intent intent = Screens.intent(FocusNewsDetailActivity.class);
		intent.putExtra("news", headline());
		// No informaType extra here; only the news item is passed.
		FocusNewsDetailActivity focus = Screens.start(FocusNewsDetailActivity.class, intent);
		// The latest dialog is remembered so the wait below passes only once the coin check brings
		// up a new one.
		Dialog shown = ShadowDialog.getLatestDialog();
		Screens.js((WebView) focus.findViewById(R.id.webView), "jsCall", "createPort", "{\"secList\":[\"600036\"]}");
		Screens.idleUntil("coin check", () -> ShadowDialog.getLatestDialog() != shown);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("云币余额不足, 还差100云币", shadowOf(d).getMessage().toString());
		// The positive button of the shortage dialog leads to the recharge screen.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.follow(RechargeActivity.class);
	}

	/** Started by name with the extras the news-flash list puts. */
	@Test
	public void newsFlashCommentsStocksAndShare() {
		MessageTest.mainAs("trader");
		List<Security> stocks = new ArrayList<Security>();
		Security s = new Security();
		s.setSymbol("600000");
		s.setSecName("浦发银行");
		stocks.add(s);
		Intent intent = Screens.intent(NewsFlashDetailActivity.class);
		intent.putExtra("nwsId", 30008);
		intent.putExtra("nwsContent", "沪指午后震荡走高, 成交额放大。");
		intent.putExtra("pushTime", "2026-01-05 13:30:00");
		intent.putExtra("commCount", 0);
		// The list is cast to Serializable to pick the matching putExtra overload; ArrayList is
		// Serializable.
		intent.putExtra("lists", (Serializable) stocks);
		NewsFlashDetailActivity flash = Screens.start(NewsFlashDetailActivity.class, intent);
		assertEquals("沪指午后震荡走高, 成交额放大。", Screens.text(flash, R.id.tv_content_viewpoint));
		// The count text comes from the commCount extra of 0.
		assertEquals("0条评论", Screens.text(flash, R.id.tv_comment_count));

		Screens.click(flash, R.id.push_viewpoint);
		assertEquals("发表内容不能为空", Screens.toast());
		Screens.type(flash, R.id.edit_push, "成交放大是好事");
		Screens.click(flash, R.id.push_viewpoint);
		Screens.idleUntil("posted", () -> Screens.texts(flash.findViewById(R.id.comment_listview)).contains("成交放大是好事"));
		// Posting raises the shown count from 0 to 1.
		assertEquals("1条评论", Screens.text(flash, R.id.tv_comment_count));

		GridView grid = (GridView) flash.findViewById(R.id.gv_stock);
		// The stock name cell of the grid's first item opens that stock.
		Screens.row(grid, 0).findViewById(R.id.tv_stock_name).performClick();
		Intent stock = Screens.nextStarted();
		assertEquals(StockDetailsActivity.class.getName(), stock.getComponent().getClassName());

		Screens.click(flash, R.id.win_right_icon);
		Intent share = Screens.nextStarted();
		// A news flash shares with type group, unlike an article's information type.
		assertEquals("group", share.getStringExtra("type"));
		assertEquals("http://api.example/news/share?nwsId=30008", share.getStringExtra("url"));

		Screens.click(flash, R.id.win_left_icon);
		// Going back returns result code 1002 with commCount 1: the starting 0 plus one post.
		assertEquals(1002, shadowOf(flash).getResultCode());
		assertEquals(1, shadowOf(flash).getResultIntent().getIntExtra("commCount", -1));
	}

	/** A reply on a news flash: the replied-to name opens that user's page. */
	@Test
	public void newsFlashReplyNameOpensTheRepliedToUser() {
		MessageTest.mainAs("test");
		Intent intent = Screens.intent(NewsFlashDetailActivity.class);
		intent.putExtra("nwsId", 30001);
		intent.putExtra("commCount", 1);
		// No content or stock extras are given; comments load for nwsId 30001.
		NewsFlashDetailActivity flash = Screens.start(NewsFlashDetailActivity.class, intent);
		ListView l = (ListView) flash.findViewById(R.id.comment_listview);
		Screens.idleUntil("comments", () -> Screens.rowTexts(l).contains("银行确实便宜"));
		// Tapping reply on the existing comment aims the next post at it, and idle lets that take
		// effect before typing.
		Screens.row(l, 0).findViewById(R.id.tv_reply_viewpoint).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Screens.type(flash, R.id.edit_push, "估值确实低");
		Screens.click(flash, R.id.push_viewpoint);
		Screens.idleUntil("posted", () -> Screens.rowTexts(l).contains("估值确实低"));
		// Row 0 is now the new reply, and its replied-to name opens that user's page.
		Screens.row(l, 0).findViewById(R.id.tv_reply_name).performClick();
		PersonalPageActivity p = Screens.follow(PersonalPageActivity.class);
		Screens.idleUntil("person", () -> Screens.text(p, R.id.tv_person_name).length() > 0);
		assertEquals("李投资", Screens.text(p, R.id.tv_person_name));

		// 删除 the reply, confirmed twice before the answer: the server refuses the second, which
		// removes no other comment.
		View mine = Screens.row(l, 0);
		mine.findViewById(R.id.tv_reply_viewpoint).performClick();
		((AlertDialog) Screens.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		mine.findViewById(R.id.tv_reply_viewpoint).performClick();
		Screens.confirm();
		Screens.idleUntil("deleted", () -> "抱歉，删除失败".equals(Screens.toast()) && !Screens.rowTexts(l).contains("估值确实低"));
		// Only the original comment remains after the one successful deletion.
		assertEquals(1, l.getAdapter().getCount());
	}

	/** Started by name, as a push's actionName opens it. */
	@Test
	public void oldCommentScreenPostsAndReturnsTheCount() {
		MessageTest.mainAs("trader");
		// newsId is an int extra, the form a push passes.
		Intent intent = Screens.intent(InfomaTionCommentActivity.class).putExtra("newsId", 30001);
		InfomaTionCommentActivity old = Screens.start(InfomaTionCommentActivity.class, intent);
		Screens.idleUntil("comments", () -> Screens.screen(old).contains("银行确实便宜"));
		Screens.type(old, R.id.edit_push, "同意楼上");
		Screens.click(old, R.id.push);
		Screens.idleUntil("posted", () -> Screens.texts(old.findViewById(R.id.comment_listview)).contains("同意楼上"));
		Screens.click(old, R.id.win_left_icon);
		assertEquals(1009, shadowOf(old).getResultCode());
		// The result carries the comment count as a String, "2" after one post.
		assertEquals("2", shadowOf(old).getResultIntent().getStringExtra("size"));
	}

	/** The news tab's ad opens the web page; its script opens a portfolio. */
	@Test
	public void adOpensTheWebPage() throws Exception {
		InformaTionActivity news = news(Screens.start(MainActivity.class));
		ViewPager ads = (ViewPager) tab(news, 0).findViewById(R.id.viewPager);
		// The ad pager has no children until its ads arrive.
		Screens.idleUntil("ads", () -> ads.getChildCount() > 0);
		ads.getChildAt(0).performClick();
		CustomWebViewActivity page = Screens.follow(CustomWebViewActivity.class);
		assertEquals("财经头条", Screens.text(page, R.id.win_title));
		WebView web = (WebView) page.findViewById(R.id.helpWebView);
		assertEquals("http://api.example/news/30001", shadowOf(web).getLastLoadedUrl());
		// The call names a portfolio by plnId. The web page must open its details with the same
		// id.
		Screens.js(web, "jsCall", "viewDetail", "{\"type\":\"portfolio\",\"plnId\":\"20001\"}");
		Intent details = Screens.nextStarted();
		assertEquals(PortfoDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("20001", details.getStringExtra("plnId"));
	}
}
