package com.velnorel.win9008.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The launcher shows the guide on a first run, then the portfolio tab filled from the server; a tapped notification opens its tab. */
@RunWith(AppTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		Screens.reset();
	}

	@Test
	public void firstRunShowsGuideThenPortfolioTab() {
		Screens.start(SplanshActivity.class);
		GuideActivity guide = Screens.follow(GuideActivity.class);
		Screens.click(guide, R.id.btn_guide_enter);
		MainActivity main = Screens.follow(MainActivity.class);
		ListView list = (ListView) main.findViewById(R.id.group_list);
		Screens.idleUntil("portfolio list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertTrue(Screens.screen(main).contains("稳健蓝筹"));

		// A second start goes straight to the main screen.
		Screens.start(SplanshActivity.class);
		Screens.follow(MainActivity.class);
	}

	/** A tapped push notification with toPlan 1 opens the main screen on the watch-list tab (自选). */
	@Test
	public void notificationOpensTheTabItNames() {
		MainActivity main = Screens.start(MainActivity.class,
				Screens.intent(MainActivity.class).putExtra(XGPushManager.CUSTOM_CONTENT, "{\"toPlan\":1}"));
		Screens.idleUntil("tabs", () -> true);
		FragmentManager fm = main.getSupportFragmentManager();
		assertTrue(fm.findFragmentByTag("FRAGMENT_TAG_MYWATCH").isVisible());
		assertFalse(fm.findFragmentByTag("FRAGMENT_TAG_PORTFOLIO").isVisible());
		assertTrue(main.findViewById(R.id.tab_rb_order).isSelected());
	}

	/** A turned screen keeps its five tabs, one of them shown. */
	@Test
	public void turnedScreenKeepsOneSetOfTabs() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		Screens.idleUntil("tabs", () -> true);
		MainActivity main = c.recreate().get();
		Screens.idleUntil("tabs", () -> true);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.realtabcontent);
		int shown = 0;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			shown += tabs.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(5, tabs.getChildCount());
		assertEquals(1, shown);
	}
}
