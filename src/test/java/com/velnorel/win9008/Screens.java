package com.velnorel.win9008;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.win9008.task.LoginTask;
import com.velnorel.win9008.util.CipherUtils;
import com.velnorel.win9008.util.HttpClientHelper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * What the tests do as the host and as the user: start screens, wait for the app's AsyncTasks, follow
 * the screens it opens, tap views and read what is shown.
 */
public final class Screens {

	private Screens() {
	}

	/**
	 * Puts the stand-in server back to its seed and forgets the session a former test left in the app's
	 * static state.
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
		ShadowToast.reset();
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

	public static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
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
		HttpClientHelper.cookieStore = null;
		HttpClientHelper.accId = null;
		new LoginTask(user, CipherUtils.encryptToMD5("123456"), activity, new Handler(), false, false).execute();
		idleUntil("login", () -> HttpClientHelper.cookieStore != null && HttpClientHelper.accId != null);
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
}
