/*
 * Covers the main screen's portfolio tab and the screens it opens: ad pager, counter, rebalance
 * banner, ranked lists and their filters, more categories and search. The static helpers rows,
 * tap, loadMore and ids are shared with the sibling classes. rows and tap count positions after
 * list headers, and ids fails on any repeated id. The paging tests first seed consultants with
 * copyConsultants(10). They then check that load-more adds rows beyond the ten first awaited,
 * without duplicates, even after a failed request or a broadcast refresh.
 */
package com.velnorel.win9008.portfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.information.CustomWebViewActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.message.ActionPlanActivity;
import com.velnorel.win9008.activity.portfolio.MorePortActivity;
import com.velnorel.win9008.activity.portfolio.MorePortfolioActivity;
import com.velnorel.win9008.activity.portfolio.MyPortActivity;
import com.velnorel.win9008.activity.portfolio.PortConsultantActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.activity.portfolio.PortfolioListActivity;
import com.velnorel.win9008.activity.portfolio.SearchPersonActivity;
import com.velnorel.win9008.activity.portfolio.SearchPortfolioActivity;
import com.velnorel.win9008.activity.portfolio.VIPAuthorityActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.entity.PortfoList;
import com.velnorel.win9008.view.RiseNumberTextView;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** The portfolio tab, rebalance tips, ranked lists, more categories, search. */
@RunWith(AppTestRunner.class)
public class PortfolioHomeTest {

	@Before
	public void setUp() {
		Screens.reset();
	}

	/** Waits for a list to show at least n rows (headers and footers not counted). */
	static ListView rows(ListView l, int n) {
		// Adapter counts include header and footer views, so both are subtracted before comparing
		// with n.
		Screens.idleUntil("rows", () -> l.getAdapter() != null
				&& l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() >= n);
		return l;
	}

	/** Taps row i of a list (after its headers), as the user does. */
	static void tap(ListView l, int i) {
		// List positions count headers, so row i of the data sits at i plus the header count.
		Screens.tap(l, i + l.getHeaderViewsCount());
	}

	private MainActivity main() {
		MainActivity main = Screens.start(MainActivity.class);
		// Returns only once the portfolio list shows at least one row.
		rows((ListView) main.findViewById(R.id.group_list), 1);
		return main;
	}

	@Test
	public void portfolioTabShowsListCounterAndAdsAndOpensDetails() {
		MainActivity main = main();
		ListView list = (ListView) main.findViewById(R.id.group_list);
		assertTrue(Screens.screen(main).contains("稳健蓝筹"));
		RiseNumberTextView counter = (RiseNumberTextView) main.findViewById(R.id.people_text);
		// 人人做组合 rises to the number of portfolios.
		Screens.idleUntil("counter", () -> counter.getText().toString().matches("[1-9]\\d*"));
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		Screens.idleUntil("ads", () -> pager.getAdapter() != null);
		// Two PLAN_IX ads and the two padding pages.
		assertEquals(4, pager.getAdapter().getCount());
		tap(list, 0);
		Intent next = Screens.nextStarted();
		assertEquals(PortfoDetailsActivity.class.getName(), next.getComponent().getClassName());
		// plnId must be five digits starting with "200".
		assertTrue(next.getStringExtra("plnId").matches("200\\d\\d"));

		// The other buttons of the tab.
		Screens.click(main, R.id.win_right_middle_icon);
		Screens.follow(SearchPortfolioActivity.class);
		// While logged out, the sign-up and popularity buttons lead to login. After logging in,
		// popularity opens the VIP screen with flag 6.
		Screens.click(main, R.id.left_icon);
		Screens.follow(MyPortActivity.class);
		Screens.click(main, R.id.right_text);
		Screens.follow(LoginActivity.class);
		Screens.click(main, R.id.btn_popularity_layout);
		Screens.follow(LoginActivity.class);
		Screens.login(main, "test");
		Screens.click(main, R.id.btn_popularity_layout);
		assertEquals(6, Screens.follow(VIPAuthorityActivity.class).getIntent().getIntExtra("flag", 0));

		// The ads: a web ad opens the web screen, an "MUI" ad the screen the server names.
		((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
		assertTrue(Screens.follow(CustomWebViewActivity.class).getIntent().getStringExtra("url").endsWith("help/comb.html"));
		((View) pager.getAdapter().instantiateItem(pager, 2)).performClick();
		Screens.follow(PortConsultantActivity.class);
	}

	@Test
	public void rebalanceBannerOpensTipsAndHides() {
		// The login is made on one main screen, and main() then starts a fresh one, which shows
		// the banner for the logged-in trader.
		MainActivity start = Screens.start(MainActivity.class);
		Screens.login(start, "trader");
		MainActivity main = main();
		View banner = main.findViewById(R.id.rb_layout);
		Screens.idleUntil("banner", () -> banner.getVisibility() == View.VISIBLE);
		assertTrue(Screens.screen(main).contains("稳健蓝筹"));
		Screens.click(main, R.id.protfo_layout);
		ActionPlanActivity tips = Screens.follow(ActionPlanActivity.class);
		ListView l = rows((ListView) tips.findViewById(R.id.message_listView), 1);
		Screens.row(l, 0).performClick();
		Intent next = Screens.nextStarted();
		// Accepts either destination a tip row can lead to.
		assertTrue(next.getComponent().getClassName().endsWith("WareHouseActivity")
				|| "20001".equals(next.getStringExtra("plnId")));
		// The delete button hides the banner.
		Screens.click(main, R.id.delete_btn);
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void rankedListsAndTheirFilters() {
		MainActivity main = main();
		Screens.click(main, R.id.btn_my_layout);
		PortfolioListActivity best = Screens.follow(PortfolioListActivity.class);
		ListView l = rows((ListView) best.findViewById(R.id.listview), 3);
		tap(l, 0);
		Intent next = Screens.nextStarted();
		assertEquals(PortfoDetailsActivity.class.getName(), next.getComponent().getClassName());
		Screens.click(best, R.id.win_right_icon);
		Screens.follow(SearchPersonActivity.class);

		Screens.click(main, R.id.tougu_zuhe);
		PortfolioListActivity tougu = Screens.follow(PortfolioListActivity.class);
		ListView plans = rows((ListView) tougu.findViewById(R.id.listview), 1);
		// A text snapshot taken before filtering, to compare against.
		String all = Screens.rowTexts(plans);
		// 状态 → 已达标: only completed consultant plans remain.
		Screens.click(tougu, R.id.ll_states);
		ListView pop = (ListView) tougu.findViewById(R.id.lv_tougu_pop);
		tap(pop, 2);
		// Waits until the filter has replaced the rows.
		Screens.idleUntil("filtered", () -> !Screens.rowTexts(plans).equals(all));
		// 券商: the brokers came from the server.
		Screens.click(tougu, R.id.ll_dealer);
		// More than one broker option shows that the list was filled from the server.
		assertTrue(pop.getAdapter().getCount() > 1);
		Screens.click(tougu, R.id.win_right_icon);
		Screens.follow(SearchPortfolioActivity.class);
	}

	/** Taps the list's 点击加载更多 footer and waits for the page it asks for. */
	static void loadMore(ListView l) {
		((ViewGroup) Screens.row(l, l.getAdapter().getCount() - 1)).getChildAt(0).performClick();
		// Waits for the request the footer started.
		Screens.awaitPool();
	}

	/** The rows of a list after its headers, each id once. */
	static Set<Integer> ids(ListView l, Function<Object, Integer> id) {
		Set<Integer> ids = new HashSet<Integer>();
		// Runs from the first row after the headers to the last before the footers. Set.add
		// returns false for a repeated id, which fails the assertion.
		for (int i = l.getHeaderViewsCount(); i < l.getAdapter().getCount() - l.getFooterViewsCount(); i++) {
			assertTrue(ids.add(id.apply(l.getAdapter().getItem(i))));
		}
		return ids;
	}

	@Test
	public void planListLoadsTheNextPageAfterAFailedOne() throws Exception {
		Screens.copyConsultants(10);
		MainActivity main = main();
		Screens.click(main, R.id.tougu_zuhe);
		PortfolioListActivity tougu = Screens.follow(PortfolioListActivity.class);
		ListView plans = rows((ListView) tougu.findViewById(R.id.listview), 10);
		// A load-more that cannot reach the server, then one that can: the second page, once.
		String host = AppConfig.SERVER_HOST;
		// Port 1 on localhost refuses the connection, so this load-more fails. The finally block
		// restores the host even if loadMore throws, so later requests reach the server.
		AppConfig.SERVER_HOST = "http://localhost:1/";
		try {
			loadMore(plans);
		} finally {
			AppConfig.SERVER_HOST = host;
		}
		// After the failed attempt, the next load-more must still fetch page two; more than ten
		// distinct ids show it was added without repeats.
		loadMore(plans);
		assertTrue(ids(plans, p -> ((PortfoList) p).getPlnId()).size() > 10);
	}

	@Test
	public void peopleListLoadsItsNextPageAfterFollowedPlansRefresh() throws Exception {
		Screens.copyConsultants(10);
		// Logs in as trader so there are followed plans to refresh.
		Screens.login(main(), "trader");
		// The people list (type 4), started by name.
		Intent i = Screens.intent(PortfolioListActivity.class);
		i.putExtra("type", 4);
		PortfolioListActivity best = Screens.start(PortfolioListActivity.class, i);
		ListView people = rows((ListView) best.findViewById(R.id.listview), 10);
		// The followed plans are reloaded; the people list still goes on with its second page.
		best.sendBroadcast(new Intent("refreshOrderListReceiverAction"));
		Screens.awaitPool();
		loadMore(people);
		assertTrue(ids(people, m -> ((MasterResult) m).getAccId()).size() > 10);
	}

	@Test
	public void peopleListFetchesItsLastPageOnce() throws Exception {
		Screens.copyConsultants(10);
		Intent i = Screens.intent(PortfolioListActivity.class);
		i.putExtra("type", 4);
		PortfolioListActivity best = Screens.start(PortfolioListActivity.class, i);
		ListView people = rows((ListView) best.findViewById(R.id.listview), 10);
		// The second page is the last: a further load-more adds no row twice.
		loadMore(people);
		// A second load-more past the last page must add no row again, and ids fails on any
		// repeat.
		loadMore(people);
		assertTrue(ids(people, m -> ((MasterResult) m).getAccId()).size() > 10);
	}

	@Test
	public void followTipNamesTheTappedPlansTier() {
		MainActivity main = main();
		Screens.login(main, "test");
		Screens.click(main, R.id.tougu_zuhe);
		PortfolioListActivity tougu = Screens.follow(PortfolioListActivity.class);
		ListView plans = rows((ListView) tougu.findViewById(R.id.listview), 2);
		// every row is bound, then the diamond plan's row again as the list scrolls back up
		View gold = null;
		int diamond = -1;
		// Binds every row, keeping the gold plan's row view and the diamond plan's position.
		for (int i = 0; i < plans.getAdapter().getCount(); i++) {
			View row = Screens.row(plans, i);
			gold = Screens.texts(row).contains("价值成长精选") ? row : gold;
			diamond = Screens.texts(row).contains("科技龙头") ? i : diamond;
		}
		// Binding the diamond row last means the tip must follow the tapped row's tier, not the
		// tier of the row bound most recently.
		Screens.row(plans, diamond);
		// a basic member taps follow on the gold plan
		gold.findViewById(R.id.follow_btn).performClick();
		assertEquals(tougu.getString(R.string.portfolio_tip_follow, "金牌"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void moreCategoriesOpenTheirLists() {
		MainActivity main = main();
		Screens.click(main, R.id.btn_more_layout);
		MorePortActivity more = Screens.follow(MorePortActivity.class);
		Screens.click(more, R.id.mianfei_layout);
		MorePortfolioActivity free = Screens.follow(MorePortfolioActivity.class);
		ListView l = rows((ListView) free.findViewById(R.id.listview), 1);
		assertTrue(Screens.rowTexts(l).contains("稳健蓝筹"));
		// The free category leaves out the gold-tier plan.
		assertTrue(!Screens.rowTexts(l).contains("价值成长精选"));
		tap(l, 0);
		// Tapping a row starts the details screen.
		assertEquals(PortfoDetailsActivity.class.getName(), Screens.started());

		// A fresh category screen is started, since the first one led away to the details.
		more = Screens.start(MorePortActivity.class);
		Screens.click(more, R.id.renqi_layout);
		PortfolioListActivity hot = Screens.follow(PortfolioListActivity.class);
		rows((ListView) hot.findViewById(R.id.listview), 1);
	}

	@Test
	public void searchPortfoliosByNameKeepsHistory() {
		MainActivity main = main();
		Screens.click(main, R.id.win_right_middle_icon);
		SearchPortfolioActivity search = Screens.follow(SearchPortfolioActivity.class);
		AutoCompleteTextView name = (AutoCompleteTextView) search.findViewById(R.id.addSecTxt);
		// The screen first asks for every portfolio; its answer must not land after the search's.
		Screens.idleUntil("all portfolios", () -> name.getAdapter().getCount() > 1);
		name.setText("科技");
		// Only one portfolio matches "科技".
		Screens.idleUntil("matches", () -> name.getAdapter().getCount() == 1);
		// The dropdown's list hands the pick to the screen's listener.
		ListView drop = new ListView(search);
		drop.setAdapter(name.getAdapter());
		name.getOnItemClickListener().onItemClick(drop, null, 0, 0);
		Intent next = Screens.nextStarted();
		assertEquals("20003", next.getStringExtra("plnId"));
		ListView history = (ListView) search.findViewById(R.id.createRblAssetsList);
		// The pick is kept as one history row, and clearing the history removes it.
		assertEquals(1, history.getAdapter().getCount());
		Screens.click(search, R.id.img_clear_history);
		assertEquals(0, history.getAdapter().getCount());
	}
}
