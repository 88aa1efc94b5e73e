package com.velnorel.win9008.myself;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.MainActivity;

/** The way in to the my-page tests: the main screen's my tab. */
final class MyTab {

	private MyTab() {
	}

	/** View id of the my tab (MainActivity holds all five tabs, whose ids repeat). */
	static View my(MainActivity main, int id) {
		return main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_MY").getView().findViewById(id);
	}

	static void tap(MainActivity main, int id) {
		my(main, id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs user in and opens the my tab, waiting for the page info. */
	static MainActivity myTab(String user) {
		MainActivity main = Screens.start(MainActivity.class);
		Screens.login(main, user);
		Screens.click(main, R.id.tab_rb_my);
		Screens.idleUntil("my page", () -> ((TextView) my(main, R.id.win_title)).getText().length() > 0
				&& my(main, R.id.img_setup).getVisibility() == View.VISIBLE);
		// the tab asks for the page twice and checks the session: the first answer met the wait
		Screens.awaitPool();
		return main;
	}
}
