/*
 * Robolectric tests drive the viewpoint screens: the square list reached from the market tab, a
 * consultant's own list reached from the my tab, the publish form, and the detail screen with
 * comments, likes and sharing. setUp calls Screens.reset before each test. Within a test, effects
 * such as a delete, a new viewpoint or a like are checked by starting a fresh activity and reading
 * what it loads. The helpers byText, list and detail find views and open a detail screen. detail
 * returns only once the comment count is on screen.
 */
package com.velnorel.win9008.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.activity.viewpoint.PublishViewPointAty;
import com.velnorel.win9008.activity.viewpoint.ViewPointDetaiActivity;
import com.velnorel.win9008.activity.viewpoint.ViewPointListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The viewpoint square, my viewpoints, publishing one, and reading, commenting, liking and sharing one. */
@RunWith(AppTestRunner.class)
public class ViewPointTest {

	@Before
	public void setUp() {
		Screens.reset();
	}

	/** The first TextView under v showing exactly text, or null. */
	static TextView byText(View v, String text) {
		// Only the whole displayed text matches, not a substring. A TextView is tested before any
		// descent, and children are searched in index order, so the first match in depth-first
		// order wins, such as the first '回复' in the comment list.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = byText(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		// Null covers a leaf that does not match and a group with no match in any child; the like
		// check below waits on this turning non-null.
		return null;
	}

	/**
	 * The layout holds a pull-to-refresh wrapper, and the adapter and rows live on the inner
	 * ListView that getRefreshableView returns, so every count in these tests is read through this
	 * helper.
	 */
	static ListView list(ViewPointListActivity a) {
		return (ListView) ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.view_point_list))
				.getRefreshableView();
	}

	/**
	 * The viewpoint id goes in as the opnId extra. The method returns only after the screen
	 * contains '条评论', the suffix of the comment count, so the caller's assertions see loaded data.
	 * Each call starts a new activity, which is how a stored like is checked after a reload.
	 */
	static ViewPointDetaiActivity detail(String opnId) {
		Intent i = Screens.intent(ViewPointDetaiActivity.class).putExtra("opnId", opnId);
		ViewPointDetaiActivity d = Screens.start(ViewPointDetaiActivity.class, i);
		Screens.idleUntil("viewpoint", () -> Screens.screen(d).contains("条评论"));
		return d;
	}

	@Test
	public void squareListsNewestFirstAndOpensOne() {
		MainActivity main = Screens.start(MainActivity.class);
		Screens.click(main, R.id.tab_rb_market);
		Screens.click(main, R.id.linear_member_news);
		ViewPointListActivity square = Screens.follow(ViewPointListActivity.class);
		// The adapter count includes two entries that are not viewpoints, as the subtraction in
		// the next test shows, so '> 2' means at least one real row has loaded.
		Screens.idleUntil("viewpoints", () -> list(square).getAdapter() != null && list(square).getAdapter().getCount() > 2);
		ListView l = list(square);
		assertTrue(Screens.screen(square).contains("观点广场"));
		// Row 1 is the first viewpoint because position 0 is not a viewpoint row.
		View first = Screens.row(l, 1);
		assertTrue(Screens.texts(first).contains("消费白马的长期逻辑"));
		// a guest sees no delete button
		assertEquals(View.GONE, first.findViewById(R.id.tv_del_viewpoint).getVisibility());
		first.performClick();
		ViewPointDetaiActivity d = Screens.follow(ViewPointDetaiActivity.class);
		// Tapping a row passes that viewpoint's id as opnId, and 40003 is the id of the newest
		// entry.
		assertEquals("40003", d.getIntent().getStringExtra("opnId"));
		Screens.idleUntil("viewpoint", () -> Screens.screen(d).contains("消费升级趋势不变"));
	}

	@Test
	public void myViewpointsFromMyPageAndDeletingOne() {
		MainActivity main = MessageTest.mainAs("consultant");
		Screens.click(main, R.id.tab_rb_my);
		View my = main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_MY").getView();
		// The fans count being filled is taken as the sign that the my page data has arrived
		// before tapping into the list.
		Screens.idleUntil("my page", () -> ((TextView) my.findViewById(R.id.tv_person_fans_num)).length() > 0);
		Screens.click(main, R.id.relate_my_portfolio);
		ViewPointListActivity mine = Screens.follow(ViewPointListActivity.class);
		// The same activity class serves the square and the personal list, and the type extra
		// 'self' marks the personal one, titled '投资观点' instead of '观点广场'.
		assertEquals("self", mine.getIntent().getStringExtra("type"));
		Screens.idleUntil("my viewpoints", () -> list(mine).getAdapter() != null);
		assertTrue(Screens.screen(mine).contains("投资观点"));
		ListView l = list(mine);
		// Subtracting the two non-viewpoint entries leaves exactly one viewpoint for this
		// consultant.
		assertEquals(1, l.getAdapter().getCount() - 2);
		View row = Screens.row(l, 1);
		assertTrue(Screens.texts(row).contains("银行股的配置价值"));
		row.findViewById(R.id.tv_del_viewpoint).performClick();
		Screens.confirm();
		// After the last viewpoint is removed, hint_over reads '暂无观点' and the list view is hidden.
		Screens.idleUntil("deleted", () -> "暂无观点".equals(Screens.text(mine, R.id.hint_over)));
		assertEquals(View.GONE, mine.findViewById(R.id.view_point_list).getVisibility());

		// A newly started square shows the delete reached the stored data and not only this
		// adapter.
		ViewPointListActivity square = Screens.start(ViewPointListActivity.class);
		Screens.idleUntil("square", () -> list(square).getAdapter() != null);
		assertFalse(Screens.screen(square).contains("银行股的配置价值"));
	}

	@Test
	public void publishChecksTitleAndContentThenSaves() {
		MainActivity main = MessageTest.mainAs("trader");
		Screens.click(main, R.id.tab_rb_market);
		Screens.click(main, R.id.linear_member_news);
		ViewPointListActivity square = Screens.follow(ViewPointListActivity.class);
		Screens.click(square, R.id.btn_publish_viewpoint);
		PublishViewPointAty pub = Screens.follow(PublishViewPointAty.class);
		Screens.type(pub, R.id.etc_title, " 短标题 ");
		Screens.type(pub, R.id.etc_content, "这是一段足够长的观点内容");
		Screens.click(pub, R.id.win_right_title);
		// The title ' 短标题 ' is 5 characters with spaces but only 3 without, and it is refused as
		// under 4, so the check does not count the spaces.
		assertEquals("您的标题字数不足4个字", Screens.toast());
		Screens.type(pub, R.id.etc_title, "券商板块的机会");
		Screens.type(pub, R.id.etc_content, "成交放量利好券商  ");
		Screens.click(pub, R.id.win_right_title);
		// An 8-character text plus two trailing spaces is refused here, while the 14-character
		// text on the next try is saved.
		assertEquals("您的内容字数不合法", Screens.toast());
		Screens.type(pub, R.id.etc_content, "成交持续放量, 利好券商业绩");
		Screens.click(pub, R.id.win_right_title);
		// A successful save ends in a dialog, and confirming it finishes the publish screen.
		Screens.idleUntil("published", () -> ShadowDialog.getLatestDialog() != null);
		Screens.confirm();
		assertTrue(pub.isFinishing());

		ViewPointListActivity again = Screens.start(ViewPointListActivity.class);
		Screens.idleUntil("list", () -> list(again).getAdapter() != null);
		// Position 1 is the first viewpoint: the new one comes first, and it shows a delete
		// control because the logged-in trader wrote it.
		View first = list(again).getAdapter().getView(1, null, list(again));
		assertTrue(Screens.texts(first).contains("券商板块的机会"));
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_del_viewpoint).getVisibility());
	}

	@Test
	public void publishingAsAGuestAsksForLogin() {
		// No login happens in this test, so valid input leads to LoginActivity instead of a save.
		PublishViewPointAty pub = Screens.start(PublishViewPointAty.class);
		Screens.type(pub, R.id.etc_title, "券商板块的机会");
		Screens.type(pub, R.id.etc_content, "成交持续放量, 利好券商业绩");
		Screens.click(pub, R.id.win_right_title);
		Screens.follow(LoginActivity.class);
	}

	@Test
	public void readCommentReplyLikeAndShare() {
		MessageTest.mainAs("trader");
		// Viewpoint 40001 starts with one comment and three likes.
		ViewPointDetaiActivity d = detail("40001");
		assertTrue(Screens.screen(d).contains("银行股的配置价值"));
		assertEquals("1条评论", Screens.text(d, R.id.tv_comment_count));

		Screens.click(d, R.id.push_viewpoint);
		// Sending while the input is still empty only raises this toast.
		assertEquals("发表内容不能为空", Screens.toast());
		// reply to 赵牛人's comment
		byText(d.findViewById(R.id.comment_listview), "回复").performClick();
		// idle runs what the click queued on the main looper, so the input hint has changed to
		// '回复赵牛人' before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("回复赵牛人", ((TextView) d.findViewById(R.id.edit_push)).getHint().toString());
		Screens.type(d, R.id.edit_push, "确实如此");
		Screens.click(d, R.id.push_viewpoint);
		// The count moving from 1 to 2 shows the reply was stored and the list reloaded.
		Screens.idleUntil("comment posted", () -> "2条评论".equals(Screens.text(d, R.id.tv_comment_count)));
		assertEquals("发表评论成功 ", Screens.toast());
		String shown = Screens.screen(d);
		// The new reply and the quoted parent, as '赵牛人:' plus its text, must both be on screen.
		assertTrue(shown, shown.contains("确实如此") && shown.contains("赵牛人:同意, 股息率很有吸引力"));

		// like 赵牛人's comment (1 like in the seed), then the viewpoint (3 likes)
		TextView likes = byText(d.findViewById(R.id.comment_listview), "1");
		likes.performClick();
		Screens.idleUntil("comment liked", () -> byText(d.findViewById(R.id.comment_listview), "2") != null);
		// A liked comment's count is disabled once it reads 2.
		assertFalse(byText(d.findViewById(R.id.comment_listview), "2").isEnabled());
		Screens.click(d, R.id.iv_viewpoint_detail_paise);
		Screens.idleUntil("liked", () -> "4".equals(Screens.text(d, R.id.tv_viewpoint_detail_paise_num)));
		assertFalse(d.findViewById(R.id.iv_viewpoint_detail_paise).isEnabled());
		ViewPointDetaiActivity again = detail("40001");
		// The fresh screen reading 4 shows the like was stored on the server side of the stub.
		assertEquals("4", Screens.text(again, R.id.tv_viewpoint_detail_paise_num));

		// the own new comment offers delete; a reply tapped while the delete is on its way keeps
		// 赵牛人's comment
		ListView comments = (ListView) again.findViewById(R.id.comment_listview);
		// The trader's own reply is the one carrying '删除' here.
		TextView del = byText(comments, "删除");
		assertNotNull(del);
		del.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) Screens.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// runOneTask runs only the next queued task, so the delete has started but not finished
		// when the reply button is tapped below.
		shadowOf(Looper.getMainLooper()).runOneTask();
		byText(comments, "回复").performClick();
		Screens.idleUntil("comment deleted", () -> "1条评论".equals(Screens.text(again, R.id.tv_comment_count)));
		assertFalse(Screens.rowTexts(comments).contains("确实如此"));

		Screens.click(again, R.id.win_right_icon);
		Intent share = Screens.nextStarted();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("group", share.getStringExtra("type"));
		// The share url is a fixed base plus the viewpoint's opnId, here 40001.
		assertEquals("http://api.example/share/more/opinion.html?opnId=40001", share.getStringExtra("url"));
		assertEquals("银行股的配置价值", share.getStringExtra("title"));

		Screens.click(again, R.id.win_left_icon);
		// The left icon sets result 102 with the opnId and the comment count after the delete, 1.
		assertEquals(102, shadowOf(again).getResultCode());
		assertEquals("40001", shadowOf(again).getResultIntent().getStringExtra("opnId"));
		assertEquals(1, shadowOf(again).getResultIntent().getIntExtra("commCountNum", -1));
	}
}
