package com.velnorel.win9008.watch;

import static com.velnorel.win9008.watch.Watch.idle;
import static com.velnorel.win9008.watch.Watch.login;
import static com.velnorel.win9008.watch.Watch.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.mywatch.MySelectStockActivity;
import com.velnorel.win9008.activity.mywatch.MyWatchOperationActivity;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.util.HttpClientHelper;

import java.text.NumberFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The watch list tab (自选), its search and edit screens. */
@RunWith(AppTestRunner.class)
public class WatchListTest {

	@Before
	public void setUp() {
		Screens.reset();
	}

	/** The logged-in list with today's prices and gains from the quote service. */
	@Test
	public void watchListShowsLivePrices() {
		ActivityController<MainActivity> main = watchTab("test");
		View list = main.get().findViewById(R.id.myWatchListView);
		Screens.idleUntil("prices", () -> !Screens.texts(list).contains("--") && Screens.texts(list).contains("宁德时代"));
		String shown = Screens.texts(list);
		assertTrue(shown, shown.contains("浦发银行\n(600000)\n" + price("600000") + "\n" + gain("600000")));
		for (String name : new String[] { "贵州茅台", "平安银行", "宁德时代" }) {
			assertTrue(shown, shown.contains(name));
		}
	}

	/** The gain header sorts the rows by today's gain: ascending, then a reload in server order, then descending. */
	@Test
	public void gainHeaderSorts() throws Exception {
		ActivityController<MainActivity> main = watchTab("test");
		ListView list = (ListView) main.get().findViewById(R.id.myWatchListView);
		Screens.idleUntil("prices", () -> !Screens.texts(list).contains("--") && Screens.texts(list).contains("宁德时代"));
		tap(main.get(), R.id.gain_up);
		float[] up = gains(list);
		for (int i = 1; i < up.length; i++) {
			assertTrue(Screens.texts(list), up[i - 1] <= up[i]);
		}
		// the second tap reloads the list from the server while the last price task's next poll waits,
		// the clock held still: the reload's price task takes that poll's place, one polling loop runs
		drain();
		tap(main.get(), R.id.gain_up);
		drain();
		drain();
		assertEquals(1, polls(main.get(), "myHandler"));
		Screens.awaitTasks();
		Screens.idleUntil("reloaded prices", () -> !Screens.texts(list).contains("--") && Screens.texts(list).contains("宁德时代"));
		tap(main.get(), R.id.gain_up);
		float[] down = gains(list);
		for (int i = 1; i < down.length; i++) {
			assertTrue(Screens.texts(list), down[i - 1] >= down[i]);
		}
	}

	/** Prices asked for before the gain header re-sorted the rows still go to their own stocks. */
	@Test
	public void pricesAnsweredAfterASortGoToTheirStocks() {
		ActivityController<MainActivity> main = watchTab("test");
		ListView list = (ListView) main.get().findViewById(R.id.myWatchListView);
		Screens.idleUntil("prices", () -> !Screens.texts(list).contains("--") && Screens.texts(list).contains("宁德时代"));
		synchronized (StubServer.class) {
			// the next poll's quote request is out, held at the server, when the header is tapped
			Screens.idleUntil("price request", () -> Thread.getAllStackTraces().values().stream().map(Arrays::toString)
					.anyMatch(t -> t.contains("GetSymbolPrice.doInBackground") && t.contains("GetContentFromUrlByPostParams")));
			tap(main.get(), R.id.gain_up);
		}
		Screens.awaitTasks();
		String shown = Screens.texts(list);
		for (String s : new String[] { "600000", "600519", "000001", "300750" }) {
			assertTrue(shown, shown.contains("(" + s + ")\n" + price(s) + "\n" + gain(s)));
		}
	}

	/** Requests still out when the tab pauses or goes behind another tab queue no further poll; a resume runs one loop of each. */
	@Test
	public void pauseWithRequestsOutStopsPolling() throws Exception {
		ActivityController<MainActivity> main = watchTab("test");
		ListView list = (ListView) main.get().findViewById(R.id.myWatchListView);
		Screens.idleUntil("prices", () -> !Screens.texts(list).contains("--") && Screens.texts(list).contains("宁德时代"));
		// the price and header polls come due, and their requests wait at the server while the tab pauses
		synchronized (StubServer.class) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			main.pause();
		}
		drain();
		drain();
		assertEquals(0, polls(main.get(), "myHandler") + polls(main.get(), "myHandlerDaPan"));
		// resumed, paused and resumed again before the reloads are answered
		synchronized (StubServer.class) {
			main.resume();
			main.pause().resume();
		}
		drain();
		drain();
		assertEquals(1, polls(main.get(), "myHandler"));
		assertEquals(1, polls(main.get(), "myHandlerDaPan"));
		// the same polls come due while the user turns to the portfolio tab
		synchronized (StubServer.class) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			Screens.click(main.get(), R.id.tab_rb_index);
		}
		drain();
		drain();
		assertEquals(0, polls(main.get(), "myHandler") + polls(main.get(), "myHandlerDaPan"));
	}

	/** A guest's search and list: a stock found on the keyboard search is kept on the device and listed with its price. */
	@Test
	public void guestSearchesAddsAndSeesPrices() {
		ActivityController<MainActivity> main = watchTab(null);
		// an empty list offers the add-stock panel instead
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.add_sec_stock).getVisibility());
		assertEquals(View.GONE, main.get().findViewById(R.id.relativeLayout_list).getVisibility());
		Screens.click(main.get(), R.id.add_sec_stock_imageView);
		ActivityController<MySelectStockActivity> search = follow(MySelectStockActivity.class);
		Screens.type(search.get(), R.id.addSecTxt, "ZSYH");
		ListView found = (ListView) search.get().findViewById(R.id.listViewTwo);
		Screens.idleUntil("results", () -> Screens.texts(found).contains("招商银行"));
		row(found, "600036").findViewById(R.id.add_img).performClick();
		assertEquals(View.VISIBLE, row(found, "600036").findViewById(R.id.del_img).getVisibility());
		// back on the search screen (as from a stock's details) the kept list is loaded once, not doubled
		search.pause().resume();
		Screens.awaitPool();
		search.pause().stop().destroy();
		assertEquals("[{\"sysbol\":\"600036\"}]", Screens.prefs().getWatchList());

		main.pause().resume();
		View list = main.get().findViewById(R.id.myWatchListView);
		Screens.idleUntil("guest list", () -> Screens.texts(list).contains(price("600036")));
		assertTrue(Screens.texts(list).contains("招商银行\n(600036)"));
	}

	/** A logged-in user adds a found stock on the server, removes it, and opens it from the results. */
	@Test
	public void searchAddsAndRemovesOnServer() {
		ActivityController<MainActivity> main = watchTab("test");
		Screens.click(main.get(), R.id.watch_seach);
		ActivityController<MySelectStockActivity> search = follow(MySelectStockActivity.class);
		Screens.type(search.get(), R.id.addSecTxt, "6000");
		ListView found = (ListView) search.get().findViewById(R.id.listViewTwo);
		Screens.idleUntil("results", () -> Screens.texts(found).contains("中信证券"));
		// 浦发银行 is already watched: it offers removal
		Screens.idleUntil("watch state", () -> row(found, "600000").findViewById(R.id.del_img).getVisibility() == View.VISIBLE);
		row(found, "600030").findViewById(R.id.add_img).performClick();
		Screens.idleUntil("added", () -> "添加成功".equals(Screens.toast()));
		row(found, "600000").findViewById(R.id.del_img).performClick();
		Screens.idleUntil("removed", () -> "删除成功".equals(Screens.toast()));

		found.performItemClick(row(found, "600030"), position(found, "600030"), 0);
		StockDetailsActivity detail = Screens.follow(StockDetailsActivity.class);
		assertTrue(Screens.screen(detail).contains("中信证券"));

		main.pause().resume();
		// an earlier reload may already list 中信证券 beside 浦发银行: the resume's own reload first
		Screens.awaitTasks();
		View list = main.get().findViewById(R.id.myWatchListView);
		Screens.idleUntil("server list", () -> Screens.texts(list).contains("中信证券"));
		assertFalse(Screens.texts(list).contains("浦发银行"));
	}

	/** Long-press a row to pin it to the top, then to delete it (on the server). */
	@Test
	public void longPressPinsAndDeletes() {
		ActivityController<MainActivity> main = watchTab("test");
		ListView list = (ListView) main.get().findViewById(R.id.myWatchListView);
		Screens.idleUntil("list", () -> Screens.texts(list).contains("宁德时代"));
		longPressMenu(list, "300750", R.id.tv_content2);
		Screens.idleUntil("pinned", () -> "置顶成功".equals(Screens.toast()));
		assertTrue(Screens.texts(list).startsWith("宁德时代"));

		longPressMenu(list, "600519", R.id.tv_content1);
		Screens.idleUntil("deleted", () -> "删除成功".equals(Screens.toast()));
		assertFalse(Screens.texts(list).contains("贵州茅台"));

		// the server kept both changes; the edit screen shows its order (the tab sorts by gain
		// whenever the prices of a reload come in first)
		main.pause().resume();
		Screens.click(main.get(), R.id.ly_editText);
		ListView rows = (ListView) follow(MyWatchOperationActivity.class).get().findViewById(R.id.dragSortListView);
		Screens.idleUntil("reloaded", () -> Screens.texts(rows).startsWith("宁德时代") && Screens.texts(rows).contains("浦发银行"));
		assertFalse(Screens.texts(rows).contains("贵州茅台"));
	}

	/** Two deletes confirmed before the first answer comes each remove their own row. */
	@Test
	public void quickDeletesRemoveTheirOwnRows() {
		ActivityController<MainActivity> main = watchTab("test");
		ListView list = (ListView) main.get().findViewById(R.id.myWatchListView);
		Screens.idleUntil("prices", () -> !Screens.texts(list).contains("--") && Screens.texts(list).contains("宁德时代"));
		String[] names = new String[3];
		for (int i = 0; i < 3; i++) {
			names[i] = ((Security) list.getItemAtPosition(list.getHeaderViewsCount() + i)).getName();
		}
		View[] rows = { row(list, names[0]), row(list, names[1]) };
		for (View r : rows) {
			r.performLongClick();
			Screens.dialog().findViewById(R.id.tv_content1).performClick();
		}
		Screens.awaitTasks();
		String shown = Screens.texts(list);
		assertFalse(shown, shown.contains(names[0]) || shown.contains(names[1]));
		assertTrue(shown, shown.contains(names[2]));
	}

	/** The edit screen batch-deletes the ticked rows and saves a dragged order. */
	@Test
	public void editScreenDeletesAndReorders() {
		ActivityController<MainActivity> main = watchTab("test");
		ListView list = (ListView) main.get().findViewById(R.id.myWatchListView);
		Screens.idleUntil("list", () -> Screens.texts(list).contains("宁德时代"));
		Screens.click(main.get(), R.id.ly_editText);
		ActivityController<MyWatchOperationActivity> edit = follow(MyWatchOperationActivity.class);
		ListView rows = (ListView) edit.get().findViewById(R.id.dragSortListView);
		Screens.idleUntil("edit rows", () -> Screens.texts(rows).contains("宁德时代"));

		Screens.click(edit.get(), R.id.watch_operation_delete);
		assertEquals("请选择要删除的股票", Screens.toast());

		((android.widget.CheckBox) row(rows, "600519").findViewById(R.id.check)).setChecked(true);
		Screens.click(edit.get(), R.id.watch_operation_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idleUntil("batch delete", () -> "删除成功".equals(Screens.toast()) && !Screens.texts(rows).contains("贵州茅台"));

		// drag 宁德时代 (last) above 浦发银行 (first)
		drag(rows, position(rows, "300750"), position(rows, "600000"));
		assertTrue(Screens.texts(rows), Screens.texts(rows).startsWith("宁德时代"));
		Screens.click(edit.get(), R.id.ly_editText);
		assertTrue(edit.get().isFinishing());

		// the server kept the order; the edit screen shows it (the tab sorts by gain whenever the
		// prices of a reload come in first)
		main.pause().resume();
		Screens.click(main.get(), R.id.ly_editText);
		ListView again = (ListView) follow(MyWatchOperationActivity.class).get().findViewById(R.id.dragSortListView);
		Screens.idleUntil("new order", () -> Screens.texts(again).startsWith("宁德时代") && Screens.texts(again).contains("浦发银行"));
		assertFalse(Screens.texts(again).contains("贵州茅台"));
	}

	/** For a guest: pin, delete and reorder change the list kept on the device. */
	@Test
	public void guestPinsDeletesAndReordersOnDevice() {
		ActivityController<MainActivity> main = watchTab(null);
		Screens.click(main.get(), R.id.watch_seach);
		ActivityController<MySelectStockActivity> search = follow(MySelectStockActivity.class);
		ListView found = (ListView) search.get().findViewById(R.id.listViewTwo);
		for (String code : new String[] { "600000", "600036", "600519", "601318" }) {
			Screens.type(search.get(), R.id.addSecTxt, code);
			row(found, code).findViewById(R.id.add_img).performClick();
		}
		search.pause().stop().destroy();
		main.pause().resume();
		ListView list = (ListView) main.get().findViewById(R.id.myWatchListView);
		Screens.idleUntil("guest list", () -> Screens.texts(list).contains("中国平安"));

		longPressMenu(list, "600519", R.id.tv_content2);
		assertTrue(Screens.texts(list).startsWith("贵州茅台"));
		longPressMenu(list, "600036", R.id.tv_content1);
		assertFalse(Screens.texts(list).contains("招商银行"));

		Screens.click(main.get(), R.id.ly_editText);
		ActivityController<MyWatchOperationActivity> edit = follow(MyWatchOperationActivity.class);
		ListView rows = (ListView) edit.get().findViewById(R.id.dragSortListView);
		Screens.idleUntil("edit rows", () -> Screens.texts(rows).contains("中国平安"));
		assertTrue(Screens.texts(rows), Screens.texts(rows).startsWith("贵州茅台"));
		drag(rows, position(rows, "601318"), position(rows, "600519"));
		Screens.click(edit.get(), R.id.ly_editText);
		edit.pause().stop().destroy();

		main.pause().resume();
		Screens.idleUntil("new order", () -> Screens.texts(list).startsWith("中国平安"));
		String shown = Screens.texts(list);
		assertTrue(shown, shown.indexOf("贵州茅台") < shown.indexOf("浦发银行"));
		assertFalse(shown.contains("招商银行"));
	}

	/** For a guest: rows deleted on the edit screen, then dragged, are what the device keeps. */
	@Test
	public void guestDeletesThenReordersOnEditScreen() {
		Screens.prefs().setWatchList("[{\"sysbol\":\"600000\"},{\"sysbol\":\"600036\"},{\"sysbol\":\"601318\"}]");
		ActivityController<MainActivity> main = watchTab(null);
		Screens.click(main.get(), R.id.ly_editText);
		ActivityController<MyWatchOperationActivity> edit = follow(MyWatchOperationActivity.class);
		ListView rows = (ListView) edit.get().findViewById(R.id.dragSortListView);
		Screens.idleUntil("edit rows", () -> Screens.texts(rows).contains("中国平安"));
		((android.widget.CheckBox) row(rows, "600036").findViewById(R.id.check)).setChecked(true);
		Screens.click(edit.get(), R.id.watch_operation_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idleUntil("local delete", () -> !Screens.texts(rows).contains("招商银行"));
		drag(rows, position(rows, "601318"), position(rows, "600000"));
		Screens.click(edit.get(), R.id.ly_editText);
		assertEquals("[{\"sysbol\":\"601318\"},{\"sysbol\":\"600000\"}]", Screens.prefs().getWatchList());
	}

	/** A guest's list goes into the account on login and then lives on the server. */
	@Test
	public void guestListCarriedIntoAccountOnLogin() {
		ActivityController<MainActivity> main = watchTab(null);
		Screens.click(main.get(), R.id.watch_seach);
		ActivityController<MySelectStockActivity> search = follow(MySelectStockActivity.class);
		ListView found = (ListView) search.get().findViewById(R.id.listViewTwo);
		Screens.type(search.get(), R.id.addSecTxt, "GLDQ");
		row(found, "000651").findViewById(R.id.add_img).performClick();
		Screens.type(search.get(), R.id.addSecTxt, "ZXTX");
		row(found, "000063").findViewById(R.id.add_img).performClick();
		search.pause().stop().destroy();

		login(main.get(), "newbie");
		ListView list = (ListView) main.get().findViewById(R.id.myWatchListView);
		Screens.idleUntil("carried list", () -> Screens.texts(list).contains("格力电器") && Screens.texts(list).contains("中兴通讯"));

		// a fresh start reads it from the account, not from the device
		ActivityController<MainActivity> again = watchTab(null);
		ListView list2 = (ListView) again.get().findViewById(R.id.myWatchListView);
		Screens.idleUntil("account list", () -> Screens.texts(list2).contains("格力电器") && Screens.texts(list2).contains("中兴通讯"));
	}

	/** A watched stock rising above the server's threshold prompts a forced share; cancelling reports it. */
	@Test
	public void risingStockPromptsForcedShare() {
		String riser = riser();
		ActivityController<MainActivity> main = watchTab("niuren");
		Screens.click(main.get(), R.id.watch_seach);
		ActivityController<MySelectStockActivity> search = follow(MySelectStockActivity.class);
		Screens.type(search.get(), R.id.addSecTxt, riser);
		ListView found = (ListView) search.get().findViewById(R.id.listViewTwo);
		Screens.idleUntil("result", () -> found.getChildCount() > 0);
		row(found, riser).findViewById(R.id.add_img).performClick();
		Screens.idleUntil("added", () -> "添加成功".equals(Screens.toast()));
		search.pause().stop().destroy();

		// back on the list, which then shows the new stock, the user taps the watch tab again
		main.pause().resume();
		View list = main.get().findViewById(R.id.myWatchListView);
		Screens.idleUntil("list", () -> Screens.texts(list).contains(price(riser)));
		idle(80);
		Screens.click(main.get(), R.id.tab_rb_order);
		Intent prompt = Screens.nextStarted();
		assertEquals(ShareActivity.class.getName(), prompt.getComponent().getClassName());
		assertEquals(1, prompt.getIntExtra("isForced", 0));
		assertTrue(prompt.getStringExtra("url").endsWith("share/sharestock.html?symbol=" + (riser.startsWith("6") ? "sh" : "sz") + riser));
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, prompt).setup().get();
		Screens.click(share, R.id.top_layout);
		assertFalse("a forced share stays open", share.isFinishing());
		Screens.click(share, R.id.share_cancal);
		assertTrue(share.isFinishing());
		// the account's share prompt is answered: the next list carries no forced share
		Screens.idleUntil("status sent", () -> sharingStatus(share) == 0);
	}

	// ---- helpers ----

	/** Main screen on the watch tab, logged in as user (or a guest). */
	private static ActivityController<MainActivity> watchTab(String user) {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		if (user != null) {
			login(main.get(), user);
		}
		Screens.click(main.get(), R.id.tab_rb_order);
		return main;
	}

	private static <T extends Activity> ActivityController<T> follow(Class<T> cls) {
		Intent next = Screens.nextStarted();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup();
	}

	private static int position(ListView list, String symbol) {
		return list.getPositionForView(row(list, symbol));
	}

	private static void longPressMenu(ListView list, String symbol, int item) {
		row(list, symbol).performLongClick();
		Dialog menu = Screens.dialog();
		menu.findViewById(item).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drags the row at from by its handle onto the row at to. */
	private static void drag(ListView list, int from, int to) {
		View handle = list.getChildAt(from - list.getFirstVisiblePosition()).findViewById(R.id.drag_handle);
		int[] at = new int[2], l = new int[2];
		handle.getLocationInWindow(at);
		list.getLocationInWindow(l);
		float x = at[0] - l[0] + handle.getWidth() / 2f, y = at[1] - l[1] + handle.getHeight() / 2f;
		View target = list.getChildAt(to - list.getFirstVisiblePosition());
		float ty = target.getTop() + target.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, ty, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, ty, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int sharingStatus(Activity a) {
		try {
			String r = HttpClientHelper.getDataFromServer(a, AppConfig.SERVER_HOST + "api/watchList/getWatchlist", new ArrayList<NameValuePair>());
			return new JSONObject(r).getJSONObject("object").getJSONObject("share").getInt("sharingStatus");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A seeded stock that rises more than 3% today (the server's minDailyChange), by the quote service. */
	private static String riser() {
		for (String s : new String[] { "600000", "600036", "600519", "601318", "600030", "601398", "601988", "601288",
				"601939", "600028", "601857", "600104", "600276", "600887", "601166", "600016", "601328", "600585", "600048",
				"601668", "600900", "601601", "000001", "000002", "000333", "000651", "000858", "000725", "002415" }) {
			String[] q = quote(s);
			if ((Float.parseFloat(q[3]) - Float.parseFloat(q[2])) / Float.parseFloat(q[2]) > 0.035f) {
				return s;
			}
		}
		throw new AssertionError("no riser today");
	}

	/** Taps a view of the watch tab (ids repeat across the main screen's tabs). */
	private static void tap(MainActivity main, int id) {
		main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_MYWATCH").getView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The gains shown on the rows, in order. */
	private static float[] gains(ListView list) {
		idle(1);
		java.util.List<Float> g = new ArrayList<Float>();
		for (int i = 0; i < list.getChildCount(); i++) {
			android.widget.TextView t = (android.widget.TextView) list.getChildAt(i).findViewById(R.id.gainLabel);
			if (t != null) {
				g.add(Float.parseFloat(t.getText().toString().replace("%", "").replace("+", "")));
			}
		}
		float[] a = new float[g.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = g.get(i);
		}
		assertEquals(4, a.length);
		return a;
	}

	/** Runs the tasks on AsyncTask's serial executor and their answers, the clock held still so no poll comes due. */
	private static void drain() throws InterruptedException {
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		for (long end = System.currentTimeMillis() + 20000; !done.get() && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The polls queued on the watch tab's handler of that name (myHandler prices, myHandlerDaPan the index header). */
	private static int polls(MainActivity main, String name) {
		return Screens.queued(ReflectionHelpers.getField(main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_MYWATCH"), name));
	}

	/** Today's price of a stock as the quote service gives it. */
	private static String price(String symbol) {
		return String.format(Locale.US, "%.2f", Float.parseFloat(quote(symbol)[3]));
	}

	private static String gain(String symbol) {
		String[] q = quote(symbol);
		float g = (Float.parseFloat(q[3]) - Float.parseFloat(q[2])) / Float.parseFloat(q[2]);
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);
		return (g > 0 ? "+" : "") + nf.format(g);
	}

	private static String[] quote(String symbol) {
		return Screens.quote((symbol.startsWith("6") ? "sh" : "sz") + symbol);
	}
}
