package com.velnorel.win9008;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.unionpay.UPPayAssistEx;
import com.velnorel.win9008.activity.myself.RechargeActivity;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.task.LoginTask;
import com.velnorel.win9008.util.CipherUtils;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * What the tests do as the host and as the user: start screens, wait for the app's AsyncTasks, follow
 * the screens it opens, tap views and read what is shown, pay a recharge and log in again.
 */
public final class Screens {

	private Screens() {
	}

	/**
	 * Puts the stand-in server back to its seed, the payment stand-ins back to unpaid, and forgets the
	 * session a former test left in the app's static state.
	 */
	public static void reset() {
		try {
			StubServer.reset();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		HttpClientHelper.cookieStore = null;
		HttpClientHelper.accId = null;
		HttpClientHelper.accVipLevel = "";
		HttpClientHelper.accYunbi = null;
		HttpClientHelper.accType = null;
		HttpClientHelper.infoMap.clear();
		PayTask.setPaidForTest(false);
		UPPayAssistEx.setPaidForTest(null);
		ShadowToast.reset();
	}

	/** The stand-in server's table of that name (its store lives outside the sandbox's class loader). */
	public static Iterable<?> table(String name) throws Exception {
		Field db = StubServer.class.getDeclaredField("DB");
		db.setAccessible(true);
		return (Iterable<?>) ((Map<?, ?>) db.get(null)).get(name);
	}

	/** Adds n copies of the stand-in server's first news row of the type, with nwsIds from 30100. */
	public static void copyNews(String nwsType, int n) throws Exception {
		for (int i = 0; i < n; i++) {
			copyRow(table("news"), "\"nwsType\":\"" + nwsType + "\"", "nwsId", 30100 + i);
		}
	}

	/**
	 * Adds n copies of the stand-in server's consultant 10003, with accIds from 10100, each with a copy of
	 * his plan 20001 (plnIds from 20100), so that the people and plan lists run to a second page.
	 */
	public static void copyConsultants(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			copyRow(table("users"), "\"accId\":10003,", "accId", 10100 + i);
			copyRow(table("plans"), "\"plnId\":20001,", "plnId", 20100 + i, "accId", 10100 + i);
		}
	}

	/** Adds to table a copy of its first row that holds match, with the numbers in set put in. */
	private static void copyRow(Iterable<?> table, String match, Object... set) throws Exception {
		for (Object row : table) {
			if (row.toString().contains(match)) {
				Object copy = row.getClass().getMethod("deepCopy").invoke(row);
				for (int i = 0; i < set.length; i += 2) {
					copy.getClass().getMethod("addProperty", String.class, Number.class).invoke(copy, set[i], set[i + 1]);
				}
				table.getClass().getMethod("add", copy.getClass().getSuperclass()).invoke(table, copy);
				return;
			}
		}
	}

	/**
	 * Waits until the tasks already queued on AsyncTask's serial executor have run, so that none still
	 * saves settings when the test ends (the sandbox's reset would leave that save, and the queue, waiting).
	 */
	public static void awaitTasks() {
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		idleUntil("queued tasks", done::get);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The messages queued on the main looper for this handler, such as a screen's pending polls. */
	public static int queued(Object handler) {
		int n = 0;
		for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
			n += m.getTarget() == handler ? 1 : 0;
		}
		return n;
	}

	/**
	 * Waits until AsyncTaskMethodUtil's pool has run every request it was given and the main looper has
	 * handled their answers, where a step's answer shows nothing to wait for.
	 */
	public static void awaitPool() {
		idleUntil("the app's task pool", () -> idle(pool()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits, round after round, until no round gave AsyncTask's executor or the app's pool a new task, so
	 * that no answer of a test's requests lands in the next test. AppTestRunner calls it after each test.
	 */
	public static void settle() {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long given;
		do {
			given = given(tasks);
			idleUntil("the app's tasks", () -> idle(tasks) && idle(pool()));
			shadowOf(Looper.getMainLooper()).idle();
		} while (given(tasks) != given);
	}

	/** How many tasks AsyncTask's executor and the app's pool have been given so far. */
	private static long given(ThreadPoolExecutor tasks) {
		ThreadPoolExecutor pool = pool();
		return tasks.getTaskCount() + (pool == null ? 0 : pool.getTaskCount());
	}

	/** AsyncTaskMethodUtil's pool, or null before the app first asks for it. */
	private static ThreadPoolExecutor pool() {
		try {
			Field instance = AsyncTaskMethodUtil.class.getDeclaredField("mAsyncTaskMethodUtil");
			instance.setAccessible(true);
			Object util = instance.get(null);
			if (util == null) {
				return null;
			}
			Field pool = AsyncTaskMethodUtil.class.getDeclaredField("mPool");
			pool.setAccessible(true);
			return (ThreadPoolExecutor) pool.get(util);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static boolean idle(ThreadPoolExecutor p) {
		return p == null || p.getActiveCount() == 0 && p.getQueue().isEmpty();
	}

	/** Idles the main looper (the app's AsyncTasks run on their own pools) until cond holds. */
	public static void idleUntil(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** An intent for the screen cls. */
	public static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return start(cls, intent(cls));
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The intent of the next screen the app started, waiting for it. */
	public static Intent nextStarted() {
		final Intent[] next = new Intent[1];
		idleUntil("a screen to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null);
		return next[0];
	}

	/** A file input on Android 5 or later opens the image picker of a's page, and the picked image goes back to the page. */
	public static void picksAnImage(Activity a, WebView page) {
		Uri[][] picked = new Uri[1][];
		assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page, v -> picked[0] = v, null));
		Uri image = Uri.parse("content://media/external/images/media/1");
		shadowOf(a).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(image));
		assertEquals(image, picked[0][0]);
	}

	/** The class name of the next screen the app started, waiting for it. */
	public static String started() {
		return nextStarted().getComponent().getClassName();
	}

	/** Starts, as the host does, the next screen the app asked for. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Class<T> expected) {
		Intent next = nextStarted();
		assertNotNull(next.getComponent());
		if (!next.getComponent().getClassName().equals(expected.getName())) {
			fail("expected " + expected.getName() + " but the app started " + next.getComponent().getClassName());
		}
		return (T) Robolectric.buildActivity(expected, next).setup().get();
	}

	/** Logs in through the app's own LoginTask, as the splash screen does with a stored password. */
	public static void login(Activity activity, String user) {
		// A request still in flight that meets the dropped session logs in again with the stored name.
		SharePreferenceUtil share = new SharePreferenceUtil(activity, "win9008LocalCache");
		share.setName(user);
		share.setPasswd(CipherUtils.encryptToMD5("123456"));
		HttpClientHelper.cookieStore = null;
		HttpClientHelper.accId = null;
		LoginTask task = new LoginTask(user, CipherUtils.encryptToMD5("123456"), activity, new Handler(), false, false);
		task.execute();
		// the session is set early in the task (or by a retried request's own login): the member flags and broadcasts come after
		idleUntil("login", () -> task.getStatus() == AsyncTask.Status.FINISHED && HttpClientHelper.cookieStore != null
				&& HttpClientHelper.accId != null);
	}

	public static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** View id inside the fragment placed at fragment (ids repeat between a screen's panels). */
	public static View in(FragmentActivity activity, int fragment, int id) {
		return activity.getSupportFragmentManager().findFragmentById(fragment).getView().findViewById(id);
	}

	/** Picks each symbol from the suggestions of the stock field, as the custom keyboard's typing does. */
	public static void pick(Activity activity, int field, String... symbols) {
		AutoCompleteTextView t = (AutoCompleteTextView) activity.findViewById(field);
		for (String s : symbols) {
			t.setText(s);
			t.getOnItemClickListener().onItemClick(null, null, 0, 0);
		}
	}

	/** The row at position (headers counted), as the list's adapter makes it. */
	public static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps the row at position (headers counted), as the user does. */
	public static void tap(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of every row of a list, as its adapter binds them. */
	public static String rowTexts(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(texts(row(list, i)));
		}
		return sb.toString();
	}

	/** Every text in the view tree, one per line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	public static String screen(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Presses the positive button of the latest dialog. */
	public static void confirm() {
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the button labelled label in dialog d. */
	public static void press(Dialog d, String label) {
		press(d.getWindow().getDecorView(), label);
	}

	private static boolean press(View v, String label) {
		if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
			v.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (press(((ViewGroup) v).getChildAt(i), label)) {
				return true;
			}
		}
		return false;
	}

	/** Types text into the open input dialog (a quantity, price or name) and presses its button labelled button. */
	public static void input(String text, String button) {
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.followPlnCashBalanceTxt)).setText(text);
		press(d, button);
	}

	/** The app's local cache. */
	public static SharePreferenceUtil prefs() {
		return new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "win9008LocalCache");
	}

	/** Calls method of the page's bridge named bridge, as the page's script does. */
	public static void js(WebView web, String bridge, String method, String arg) {
		Object o = shadowOf(web).getJavascriptInterface(bridge);
		try {
			Method m = o.getClass().getMethod(method, String.class);
			m.setAccessible(true);
			m.invoke(o, arg);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the quote service answers for code (e.g. sh600000): name, open, close, price, ... */
	public static String[] quote(String code) {
		try (InputStream in = new URL("http://hq.sinajs.cn/list=" + code).openStream()) {
			String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			return s.substring(s.indexOf('"') + 1, s.lastIndexOf('"')).split(",");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The recharge screen's intent for a membership: service svcId at promotion pmoId, for money yuan. */
	public static Intent member(String svcId, String pmoId, String money) {
		return intent(RechargeActivity.class).putExtra("type", "member").putExtra("money", money).putExtra("svcId", svcId)
				.putExtra("pmoId", pmoId);
	}

	/** Pays on the recharge screen recharge opens, with the payment stand-in set to paid for this payment only. */
	public static void pay(Intent recharge) {
		RechargeActivity pay = start(RechargeActivity.class, recharge);
		PayTask.setPaidForTest(true);
		try {
			click(pay, R.id.zhifubao);
			idleUntil("payment", () -> "支付成功".equals(toast()));
		} finally {
			PayTask.setPaidForTest(false);
		}
	}

	/**
	 * Pays recharge (a membership or coins), then logs user in again and waits for the new session's flag
	 * of service (to be 1 when served, else any); the screens started meanwhile are forgotten.
	 */
	public static void recharge(Activity activity, String user, Intent recharge, String service, boolean served) {
		pay(recharge);
		HttpClientHelper.infoMap.clear();
		login(activity, user);
		idleUntil(service, () -> served ? Integer.valueOf(1).equals(HttpClientHelper.infoMap.get(service))
				: HttpClientHelper.infoMap.get(service) != null);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}
}
