/*
 * Starts portfolio screens directly from hand-built intents rather than by tapping through the
 * app, then drives them with the Screens helper and checks lists, toasts, fields and the next
 * intent started. Every test begins from Screens.reset. Several tests borrow static helpers from
 * the sibling classes: main for a logged-in main screen whose limits are loaded, rows to wait for
 * list rows, created to follow a finished creation to its details, and loadedList from PeopleTest.
 */
package com.velnorel.win9008.portfolio;

import static com.velnorel.win9008.portfolio.PeopleTest.loadedList;
import static com.velnorel.win9008.portfolio.PortfolioCreateTest.created;
import static com.velnorel.win9008.portfolio.PortfolioCreateTest.main;
import static com.velnorel.win9008.portfolio.PortfolioHomeTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.portfolio.ConsultantRankingsActivity;
import com.velnorel.win9008.activity.portfolio.CreatStockListActivity;
import com.velnorel.win9008.activity.portfolio.CreateCombinationNameActivity;
import com.velnorel.win9008.activity.portfolio.CreateCombinationSwicthActivity;
import com.velnorel.win9008.activity.portfolio.DescribeActivity;
import com.velnorel.win9008.activity.portfolio.EditorComBiantionActivity;
import com.velnorel.win9008.activity.portfolio.HistoryDetailActivity;
import com.velnorel.win9008.activity.portfolio.PortfoCommentActivity;
import com.velnorel.win9008.activity.portfolio.RobotInTrodAct;
import com.velnorel.win9008.entity.Order;
import com.velnorel.win9008.entity.RankListResult;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The portfolio screens that only server data or another screen's name opens, started by name. */
@RunWith(AppTestRunner.class)
public class PortfolioByNameTest {

	@Before
	public void setUp() {
		// Runs before each test, so every test starts from the state Screens.reset gives rather
		// than from what an earlier test left.
		Screens.reset();
	}

	@Test
	public void consultantRankingsListConsultants() {
		ConsultantRankingsActivity r = Screens.start(ConsultantRankingsActivity.class);
		View root = r.getWindow().getDecorView();
		ListView[] l = new ListView[1];
		// The one-element array lets the lambda, which can only capture effectively final locals,
		// hand back the list it found; the wait repeats until loadedList returns non-null.
		Screens.idleUntil("ranking", () -> (l[0] = loadedList(root, R.id.ulv_ranking)) != null);
		assertTrue(Screens.rowTexts(l[0]).contains("王投顾"));
		assertFalse(Screens.rowTexts(l[0]).contains("赵牛人"));
		// Each tab shown twice while its first page loads lists every person once.
		ViewPager pager = (ViewPager) r.findViewById(R.id.viewpager_ranking);
		// i runs from 1 to 8, so i % 4 selects pages 1, 2, 3, 0, 1, 2, 3, 0: each of the four tabs
		// is selected twice, the second time perhaps before its first answer arrived.
		for (int i = 1; i <= 8; i++) {
			pager.setCurrentItem(i % 4);
		}
		// Lets the loads started by those switches finish before any list is read.
		Screens.awaitPool();
		for (int p = 0; p < 4; p++) {
			// The tag has the "android:switcher:<pager id>:<position>" form that
			// FragmentPagerAdapter gives its fragments, so this finds the fragment of tab p.
			Fragment f = r.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_ranking + ":" + p);
			ListView list = (ListView) f.getView().findViewById(R.id.ulv_ranking);
			Set<Integer> ids = new HashSet<Integer>();
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object row = list.getAdapter().getItem(i);
				// Null rows are skipped. HashSet.add returns false for an account id already seen,
				// so a person listed twice on a tab fails with that tab's number.
				assertTrue("tab " + p, row == null || ids.add(((RankListResult) row).getAccId()));
			}
			// Without this, a tab that loaded nothing would pass the duplicate check.
			assertFalse("tab " + p, ids.isEmpty());
		}
	}

	@Test
	public void randomStockPoolBecomesAPortfolio() {
		main("test");
		Intent i = Screens.intent(CreatStockListActivity.class);
		// The amount is a float extra under the key "monney", as spelled.
		i.putExtra("monney", 300000f);
		CreatStockListActivity c = Screens.start(CreatStockListActivity.class, i);
		// Waits for at least three stock rows before going on.
		rows((ListView) c.findViewById(R.id.stock_list), 3);
		Screens.click(c, R.id.next_step);
		assertTrue(Screens.text(created(), R.id.win_title).startsWith("随心组合"));
	}

	@Test
	public void nameStepChecksTheName() {
		main("test");
		Intent i = Screens.intent(CreateCombinationNameActivity.class);
		// The amount is a String extra here, and the last assertion checks that the next screen
		// receives it unchanged.
		i.putExtra("money", "300000");
		CreateCombinationNameActivity c = Screens.start(CreateCombinationNameActivity.class, i);
		Screens.click(c, R.id.next);
		assertEquals("请输入组合名称", Screens.toast());
		// Nine characters are refused as too long.
		Screens.type(c, R.id.cteate_name, "一二三四五六七八九");
		Screens.click(c, R.id.next);
		assertEquals("组合名称过长", Screens.toast());
		// A public portfolio's name is taken.
		Screens.type(c, R.id.cteate_name, "稳健蓝筹");
		Screens.click(c, R.id.next);
		// The taken-name toast depends on a server answer, so it is polled for rather than
		// asserted at once.
		Screens.idleUntil("taken", () -> "组合名称已存在".equals(Screens.toast()));
		// The space and the "!" are removed, and the field then holds the stripped name.
		Screens.type(c, R.id.cteate_name, "我的 组合!");
		Screens.click(c, R.id.next);
		assertEquals("我的组合", Screens.text(c, R.id.cteate_name));
		Intent next = Screens.follow(CreateCombinationSwicthActivity.class).getIntent();
		assertEquals("300000", next.getStringExtra("money"));
	}

	@Test
	public void staticAndOlderScreensStart() {
		assertTrue(Screens.start(DescribeActivity.class).findViewById(R.id.edit_editDescribe) != null);
		Intent e = Screens.intent(EditorComBiantionActivity.class);
		e.putExtra("plnId", "20001");
		// The editor screen needs a plnId extra to start.
		assertTrue(Screens.start(EditorComBiantionActivity.class, e).findViewById(R.id.combination_name) != null);
		RobotInTrodAct robot = Screens.start(RobotInTrodAct.class);
		assertTrue(org.robolectric.Shadows.shadowOf((android.webkit.WebView) robot.findViewById(R.id.wb_robot))
				.getLastLoadedUrl().endsWith("app/service/robot.html"));
	}

	@Test
	public void orderDetailSplitsBuysAndSells() {
		// Only the order id is set before the Order is passed to the detail screen as an extra.
		Order o = new Order();
		o.setOrdId("200011");
		Intent i = Screens.intent(HistoryDetailActivity.class);
		i.putExtra("order", o);
		HistoryDetailActivity h = Screens.start(HistoryDetailActivity.class, i);
		// Waits for four buy rows.
		ListView buys = rows((ListView) h.findViewById(R.id.buyListView), 4);
		assertTrue(Screens.rowTexts(buys).contains("招商银行"));
		assertEquals(View.VISIBLE, h.findViewById(R.id.tv_sell_history).getVisibility());
	}

	@Test
	public void oldCommentScreenListsAndPosts() {
		main("test");
		Intent i = Screens.intent(PortfoCommentActivity.class);
		// The type extra names the calling screen.
		i.putExtra("type", "PortfoDetailsActivity");
		i.putExtra("SecSymbol", "20001");
		PortfoCommentActivity c = Screens.start(PortfoCommentActivity.class, i);
		ListView l = rows((ListView) c.findViewById(R.id.comment_listview), 1);
		// The count is taken before posting, so the reload can be shown to add rows.
		int before = l.getAdapter().getCount();
		Screens.click(c, R.id.push);
		assertEquals("发表内容不能为空", Screens.toast());
		Screens.type(c, R.id.edit_push, "老页面也能评论");
		Screens.click(c, R.id.push);
		// The expected toast ends with a space, and equals needs that space to match.
		Screens.idleUntil("posted", () -> "发表评论成功 ".equals(Screens.toast()));
		Screens.idleUntil("reloaded", () -> Screens.rowTexts(l).contains("老页面也能评论"));
		assertTrue(l.getAdapter().getCount() > before);
	}
}
