/*
 * Robolectric tests for the watch list, the news list and the decision summary screen, together
 * with the screens they open. The watch list is read through items, which unwraps the adapter from
 * the list's headers and footers, and watchList waits until stocks and index quotes have both
 * arrived. fetch retrieves a page through the app's own HTTP client, so a test can check what a
 * WebView's URL serves. Tests that need a session sign in with Screens.login from a screen that is
 * already open.
 */
package com.velnorel.win9008.uiplans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.portfolio.CreatePlanActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.ui.AdvancedActivity;
import com.velnorel.win9008.ui.AdvancedWebActivity;
import com.velnorel.win9008.ui.EveryStockDarkHorseActivity;
import com.velnorel.win9008.ui.MotifMainActivity;
import com.velnorel.win9008.ui.MotifNearestActivity;
import com.velnorel.win9008.ui.MyWatchListActivity;
import com.velnorel.win9008.ui.NewsActivity;
import com.velnorel.win9008.ui.NewsWebActivity;
import com.velnorel.win9008.util.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The other version's watch list, news and decision summary screens. */
@RunWith(AppTestRunner.class)
public class WatchNewsScreensTest {

	@Before
	public void setUp() {
		Screens.reset();
	}

	/** What the app's own client gets from url (a page or the quote service). */
	private static String fetch(String url) throws Exception {
		return (String) HttpClientHelper.GetContentFromUrlByPostParams(url, new ArrayList<NameValuePair>()).get("data");
	}

	/** The watch list's own adapter (inside the list's header and footers). */
	private static ListAdapter items(MyWatchListActivity w) {
		// A ListView with headers or footers wraps its adapter in a HeaderViewListAdapter; the
		// wrapped one numbers stocks from 0 with no header rows.
		return ((HeaderViewListAdapter) ((ListView) w.findViewById(R.id.myWatchListView)).getAdapter()).getWrappedAdapter();
	}

	private static MyWatchListActivity watchList() {
		MyWatchListActivity w = Screens.start(MyWatchListActivity.class);
		// Waiting for the index label too means the quotes have loaded, not just the symbols.
		Screens.idleUntil("watch list with quotes", () -> items(w).getCount() > 0
				&& ((TextView) w.findViewById(R.id.shValueLabel)).getText().length() > 0);
		return w;
	}

	/** The watch list with live quotes; a picked stock is added on the server; a plan can start from it. */
	@Test
	public void watchListAddsStock() throws Exception {
		Screens.login(Screens.start(NewsActivity.class), "test");
		MyWatchListActivity w = watchList();
		// The test account's watch list holds four stocks.
		assertEquals(4, items(w).getCount());
		String shown = Screens.texts(items(w).getView(0, null, null));
		assertTrue(shown, shown.contains("宁德时代") || shown.contains("浦发银行"));

		ShadowToast.reset();
		Screens.pick(w, R.id.addSecTxt, "601988");
		Screens.idleUntil("added", () -> Screens.toast() != null);
		assertEquals("添加自选股成功", Screens.toast());
		// A stock added while logged in starts no screen such as login.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The new stock is placed at the top of the list.
		assertEquals("中国银行", ((Security) items(w).getItem(0)).getName());

		MyWatchListActivity again = watchList();
		// A fresh screen loads five stocks, so the addition was stored on the server.
		assertEquals(5, items(again).getCount());

		Screens.click(again, R.id.ll_createPlan);
		Intent plan = Screens.nextStarted();
		assertEquals(CreatePlanActivity.class.getName(), plan.getComponent().getClassName());
		// Creating a plan passes all five watched stocks as secListData.
		assertEquals(5, ((List<?>) plan.getSerializableExtra("secListData")).size());
	}

	/** The watch list's gates: adding without a login asks for one; a plan needs stocks; a stock once only. */
	@Test
	public void watchListGates() {
		MyWatchListActivity w = Screens.start(MyWatchListActivity.class);
		// Without a login, opening the watch list asks for one; the wait lasts until that intent
		// is queued.
		Screens.idleUntil("login asked", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), Screens.started());
		Screens.click(w, R.id.ll_createPlan);
		// With no stocks, the plan button only shows a toast.
		assertEquals("请先添加自选股！", Screens.toast());
		ShadowToast.reset();
		Screens.pick(w, R.id.addSecTxt, "601988");
		// Without a login, adding is refused at once with a toast, and login is asked for again.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), Screens.started());

		Screens.login(w, "test");
		MyWatchListActivity in = watchList();
		int n = items(in).getCount();
		String last = ((Security) items(in).getItem(n - 1)).getSymbol();
		// Picking a stock already on the list moves it to the top and does not add it again.
		Screens.pick(in, R.id.addSecTxt, last);
		assertEquals(last, ((Security) items(in).getItem(0)).getSymbol());
		assertEquals(n, items(in).getCount());
	}

	/** The news list, page by page from the server; a tap opens the story's page. */
	@Test
	public void readNews() throws Exception {
		NewsActivity news = Screens.start(NewsActivity.class);
		// The news list arrives from the server in the background.
		Screens.idleUntil("news", () -> news.listnews.size() > 0);
		assertEquals(4, news.listnews.size());
		assertEquals("银行板块估值修复行情有望延续", findHeadline(news, "30001"));
		ListView lv = (ListView) news.findViewById(R.id.newsListView);
		// Position 0 is the list header, so position 1 opens the first story.
		shadowOf(lv).performItemClick(1);
		NewsWebActivity web = Screens.follow(NewsWebActivity.class);
		String id = news.listnews.get(0).getNwsId();
		String url = shadowOf((WebView) web.findViewById(R.id.news_helpWebView)).getLastLoadedUrl();
		// The story page's URL is built from the first story's id.
		assertEquals(AppConfig.SERVER_HOST + "news!view.do?nwsId=" + id, url);
		assertTrue(fetch(url).contains(news.listnews.get(0).getNwsHeadline()));
	}

	/**
	 * A linear scan by id; it returns null when no story matches, which makes the caller's
	 * assertEquals fail.
	 */
	private static String findHeadline(NewsActivity news, String id) {
		for (int i = 0; i < news.listnews.size(); i++) {
			if (news.listnews.get(i).getNwsId().equals(id)) {
				return news.listnews.get(i).getNwsHeadline();
			}
		}
		return null;
	}

	/** The decision summary's featured motif and banners, and the screens it opens. */
	@Test
	public void decisionSummary() throws Exception {
		AdvancedActivity adv = Screens.start(AdvancedActivity.class);
		TextView title = (TextView) adv.findViewById(R.id.ad_motifTitleLabel);
		// The summary is filled in once the featured motif's title is non-empty.
		Screens.idleUntil("summary", () -> title.getText().length() > 0);
		assertTrue(Screens.text(adv, R.id.ad_tv_motifRorLabel).startsWith("[推荐理由]"));
		assertTrue(Screens.text(adv, R.id.ad_mtfRunningDaysLabel).endsWith("天"));

		Screens.click(adv, R.id.ad_lineayout_two);
		// The nearest-motif screen receives the featured motif as a serializable extra.
		Intent nearest = Screens.nextStarted();
		assertEquals(MotifNearestActivity.class.getName(), nearest.getComponent().getClassName());
		assertTrue(nearest.getSerializableExtra("motif") != null);
		Screens.click(adv, R.id.ad_theme);
		assertEquals(MotifMainActivity.class.getName(), Screens.started());
		Screens.click(adv, R.id.advan_relative);
		assertEquals(EveryStockDarkHorseActivity.class.getName(), Screens.started());
		Screens.click(adv, R.id.ad_advertising);
		// The banner's intent is taken and started by hand, so its web screen can be checked.
		Intent detail = Screens.nextStarted();
		AdvancedWebActivity web = Screens.start(AdvancedWebActivity.class, detail);
		String url = shadowOf((WebView) web.findViewById(R.id.helpWebView)).getLastLoadedUrl();
		assertEquals(AppConfig.SERVER_HOST + "zzsummary/index.html", url);
		// The page served at the summary URL must contain the banner's topic.
		assertTrue(fetch(url).contains("高端决策"));
		assertTrue(Screens.screen(web).contains("高端决策详情"));
	}
}
