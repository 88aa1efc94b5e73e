/*
 * Tests buying and selling through broker web pages reached from a stock's details, and screens
 * that are opened by starting them with an intent. Each test first opens the main screen through
 * Launch.main, logged in as test or as nobody, so the started screen sees that login state. The
 * screens fill in from answers, so checks wait with Screens.idleUntil, and toasts are read through
 * Screens.toast.
 */
package com.velnorel.win9008.compete;

import static com.velnorel.win9008.compete.Launch.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.assess.SingleForecastActivity;
import com.velnorel.win9008.activity.more.HomeMoreActivity;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.activity.mywatch.StockForecastingActivity;
import com.velnorel.win9008.activity.release.DiagnosticDetailsActivity;
import com.velnorel.win9008.activity.release.DiagnosticStockActivity;
import com.velnorel.win9008.activity.release.StockNewsActivity;
import com.velnorel.win9008.activity.trade.BuyActivity;
import com.velnorel.win9008.activity.trade.SellActivity;
import com.velnorel.win9008.activity.warehouse.WareAlternativeActivity;
import com.velnorel.win9008.activity.warehouse.WareHouseOptActivity;
import com.velnorel.win9008.entity.Security;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Buying or selling on the broker's page, and the screens of this part that only a name opens. */
@RunWith(AppTestRunner.class)
public class ScreensByNameTest {

	/**
	 * Runs before every test, so each test starts again from the launcher.
	 */
	@Before
	public void setUp() {
		Screens.reset();
	}

	@Test
	public void buyAndSellOnBrokerPage() {
		MainActivity main = main("test");
		Screens.click(main, R.id.tab_rb_order);
		ListView watch = (ListView) main.findViewById(R.id.myWatchListView);
		// Once loaded, the watch list's adapter is a HeaderViewListAdapter; the wrapped count of 4
		// leaves out the header and footer rows.
		Screens.idleUntil("watch list", () -> watch.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) watch.getAdapter()).getWrappedAdapter().getCount() == 4);
		ListAdapter rows = ((HeaderViewListAdapter) watch.getAdapter()).getWrappedAdapter();
		// A row built from the wrapped adapter, with no convertView, opens StockDetailsActivity
		// when clicked.
		rows.getView(0, null, watch).performClick();
		StockDetailsActivity details = Screens.follow(StockDetailsActivity.class);
		// The stock travels as a Security extra, and both broker URLs must end with its symbol.
		String symbol = ((Security) details.getIntent().getSerializableExtra("symbol")).getSymbol();

		Screens.click(details, R.id.buy);
		BuyActivity buy = Screens.follow(BuyActivity.class);
		WebView page = (WebView) buy.findViewById(R.id.buy_helpWebView);
		// Waits for the first loaded URL, then checks it against the symbol and checks that a
		// JSESSIONID cookie is set for the host, so the page shares the app's session.
		Screens.idleUntil("buy page", () -> shadowOf(page).getLastLoadedUrl() != null);
		assertEquals("http://api.example/zszq/toAppBuy?stkcode=" + symbol, shadowOf(page).getLastLoadedUrl());
		assertTrue(CookieManager.getInstance().getCookie("http://api.example/").contains("JSESSIONID"));
		Screens.picksAnImage(buy, page);

		// The details screen stays underneath the buy screen, so its sell button can still be
		// clicked.
		Screens.click(details, R.id.sell);
		SellActivity sell = Screens.follow(SellActivity.class);
		WebView sellPage = (WebView) sell.findViewById(R.id.sell_helpWebView);
		Screens.idleUntil("sell page", () -> shadowOf(sellPage).getLastLoadedUrl() != null);
		assertEquals("http://api.example/zszq/toAppSell?stkcode=" + symbol, shadowOf(sellPage).getLastLoadedUrl());
		Screens.picksAnImage(sell, sellPage);
	}

	@Test
	public void diagnosisWithItsFourTabsAndNews() {
		main("test");
		DiagnosticStockActivity intro = Screens.start(DiagnosticStockActivity.class);
		Screens.click(intro, R.id.start_text);
		// The intro's start button opens the forecasting screen with type set to diagnostic.
		assertEquals("diagnostic", Screens.follow(StockForecastingActivity.class).getIntent().getStringExtra("type"));

		// The details screen reads this Security extra, so the name 贵州茅台 must then appear on it.
		Security sec = new Security();
		sec.setSymbol("600519");
		sec.setName("贵州茅台");
		DiagnosticDetailsActivity d = Screens.start(DiagnosticDetailsActivity.class,
				new Intent().setClass(intro, DiagnosticDetailsActivity.class).putExtra("symbol", sec));
		Screens.idleUntil("diagnosis", () -> Screens.screen(d).contains("收盘价诊断结果"));
		assertTrue(Screens.screen(d).contains("贵州茅台"));
		ViewPager pager = (ViewPager) d.findViewById(R.id.wealth_plan_Pager);
		int[] tabs = { R.id.rb_yuce_property, R.id.rb_qushi_property_detail, R.id.rb_plan_liuxiang_detail, R.id.rb_xinwen_trend };
		// Clicking tab i must show page i. Going from last to first, rb_xinwen_trend moves the
		// pager to 3 and the loop ends on rb_yuce_property at 0.
		for (int i = tabs.length - 1; i >= 0; i--) {
			Screens.click(d, tabs[i]);
			assertEquals(i, pager.getCurrentItem());
		}
		// The price forecast is a subscribed service; the news tab lists the stock's news.
		Screens.idleUntil("forecast", () -> Screens.text(d, R.id.text_null).contains("请先订阅"));
		// The title names 茅台 from the start: wait for one of its headlines.
		Screens.idleUntil("news", () -> Screens.screen(d).contains("白酒龙头提价落地"));

		StockNewsActivity news = Screens.start(StockNewsActivity.class,
				new Intent().setClass(d, StockNewsActivity.class).putExtra("symbol", "600519"));
		// getRefreshableView gives the inner ListView of the pull-to-refresh wrapper.
		ListView list = ((PullToRefreshListView) news.findViewById(R.id.about_news_list)).getRefreshableView();
		// The list's adapter counts its header and footer rows too.
		Screens.idleUntil("stock news", () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() >= 2);
	}

	@Test
	public void candidatePoolKeptOnDevice() {
		// A fresh install with nobody logged in: no login has stored the optimizer's cash yet.
		main(null);
		// Two picked stocks are refused with the 输入股票 toast; adding a third lets next go on.
		WareAlternativeActivity pool = Screens.start(WareAlternativeActivity.class);
		Screens.pick(pool, R.id.addSecTxt, "600000", "600036");
		Screens.click(pool, R.id.next);
		assertEquals("输入股票", Screens.toast());
		Screens.pick(pool, R.id.addSecTxt, "601318");
		Screens.click(pool, R.id.next);
		WareHouseOptActivity opt = Screens.follow(WareHouseOptActivity.class);
		// The optimizer shows the 3 stocks and cash of 0 because no login has stored any, and the
		// pool is saved in prefs.
		assertEquals("3只", Screens.text(opt, R.id.warehouse_stock_text));
		assertEquals("0", Screens.text(opt, R.id.warehouse_money_text));
		assertTrue(Screens.prefs().getWareList().contains("601318"));
	}

	@Test
	public void singleStockAssessment() {
		main("test");
		// The pop-up's tiles are its fragment's (the 更多 tab's); it closes by its own label.
		HomeMoreActivity home = Screens.start(HomeMoreActivity.class);
		// The pop-up shows the assessment tile, and its close label finishes it.
		assertTrue(home.findViewById(R.id.linear_assessment).isShown());
		Screens.click(home, R.id.tv_more_close);
		assertTrue(home.isFinishing());

		// The activity is only created, not started, so the hot-stock click reaches it before any
		// hot list is loaded.
		ActivityController<SingleForecastActivity> c = Robolectric.buildActivity(SingleForecastActivity.class).create();
		// a hot stock tapped before the hot list arrives does nothing
		Screens.click(c.get(), R.id.tv_hot_stock_one);
		// The rest of the lifecycle is then run by hand up to visible.
		SingleForecastActivity f = c.start().postCreate(null).resume().visible().get();
		// An empty input and the unknown code 999999 each get their own toast before a real stock
		// is tried.
		Screens.click(f, R.id.singleForecastSubmitBtn);
		assertEquals("请先输入要测评的股票", Screens.toast());
		Screens.type(f, R.id.singleForecastSecInput, "999999");
		Screens.click(f, R.id.singleForecastSubmitBtn);
		assertEquals("该股票不存在，请输入其他股票测评", Screens.toast());
		Screens.type(f, R.id.singleForecastSecInput, "600036");
		Screens.click(f, R.id.singleForecastSubmitBtn);
		// A valid code shows 上涨概率; the switch buttons then change the view, and best position must
		// show 最优仓位为.
		Screens.idleUntil("forecast", () -> Screens.screen(f).contains("上涨概率"));
		Screens.click(f, R.id.bestPositionSwitchBtn);
		Screens.idleUntil("best position", () -> Screens.screen(f).contains("最优仓位为"));
		Screens.click(f, R.id.gainValueSwitchBtn);
	}
}
