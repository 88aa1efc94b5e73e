package com.velnorel.win9008.compete;

import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.GuideActivity;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.SplanshActivity;

/** The start of these tests: from the launcher, as on a first run, to the main screen. */
final class Launch {

	private Launch() {
	}

	/** Splash, guide and its enter button to the main screen, logged in as user (none when null). */
	static MainActivity main(String user) {
		Screens.start(SplanshActivity.class);
		GuideActivity guide = Screens.follow(GuideActivity.class);
		Screens.click(guide, R.id.btn_guide_enter);
		MainActivity main = Screens.follow(MainActivity.class);
		if (user != null) {
			Screens.login(main, user);
		}
		return main;
	}

	/** The main screen as main(user) opens it, on the 更多 tab. */
	static MainActivity more(String user) {
		MainActivity main = main(user);
		Screens.click(main, R.id.tab_rb_market);
		return main;
	}
}
