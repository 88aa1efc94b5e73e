package com.velnorel.win9008.watch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;

/** What the watch tests share: a login the app has handled, idle rounds, shown rows. */
final class Watch {

	private Watch() {
	}

	/** Logs in and waits until the app has handled the login broadcast. */
	static void login(Activity a, String user) {
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		Screens.login(a, user);
		Screens.idleUntil("login broadcast", () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "refreshOrderListReceiverAction".equals(i.getAction())));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in, as login(a, user) does, on a new main screen. */
	static void login(String user) {
		login(Screens.start(MainActivity.class), user);
	}

	/** Lets rounds of 50 ms pass on the main looper. */
	static void idle(int rounds) {
		int[] n = { 0 };
		Screens.idleUntil("time", () -> ++n[0] >= rounds);
	}

	/** The shown row of list that holds text. */
	static View row(ListView list, String text) {
		Screens.idleUntil("layout", () -> true);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Screens.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text + " in\n" + Screens.texts(list));
	}
}
