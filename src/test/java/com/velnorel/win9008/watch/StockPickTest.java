package com.velnorel.win9008.watch;

import static com.velnorel.win9008.watch.Watch.login;
import static com.velnorel.win9008.watch.Watch.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.mywatch.CreatPlanSelectStockActivity;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.activity.mywatch.WatchAnalyseAcitivity;
import com.velnorel.win9008.activity.portfolio.CreatePlanActivity;
import com.velnorel.win9008.entity.Security;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Picking stocks for a new portfolio and the watch-list analysis. */
@RunWith(AppTestRunner.class)
public class StockPickTest {

	@Before
	public void setUp() {
		Screens.reset();
	}

	/** Stocks picked on the search screen go back to the new portfolio's list; one picked by mistake is dropped. */
	@Test
	public void pickStocksForNewPortfolio() {
		login("test");
		Intent start = Screens.intent(CreatePlanActivity.class);
		start.putExtra("money", "200000");
		start.putExtra("isAction", "AUTO");
		CreatePlanActivity plan = Screens.start(CreatePlanActivity.class, start);
		Screens.click(plan, R.id.search_sectock);
		Intent pickIntent = Screens.nextStarted();
		CreatPlanSelectStockActivity pick = Screens.start(CreatPlanSelectStockActivity.class, parcelled(pickIntent));
		ListView found = (ListView) pick.findViewById(R.id.listViewTwo);
		for (String code : new String[] { "600036", "000858", "601318" }) {
			Screens.type(pick, R.id.addSecTxt, code);
			row(found, code).findViewById(R.id.add_img).performClick();
		}
		row(found, "601318").findViewById(R.id.del_img).performClick();
		assertEquals(View.VISIBLE, row(found, "601318").findViewById(R.id.add_img).getVisibility());
		Screens.click(pick, R.id.win_left_icon);
		assertTrue(pick.isFinishing());

		shadowOf(plan).receiveResult(pickIntent, shadowOf(pick).getResultCode(), parcelled(shadowOf(pick).getResultIntent()));
		ListView list = (ListView) plan.findViewById(R.id.mycreatelist);
		Screens.idleUntil("picked", () -> list.getAdapter().getCount() == 2 + list.getFooterViewsCount());
		String rows = Screens.texts(Screens.row(list, 0)) + Screens.texts(Screens.row(list, 1));
		assertTrue(rows, rows.contains("招商银行") && rows.contains("五粮液"));
	}

	/** The analysis lists each watched stock's forecast, sorts by gain probability and suggests related stocks. */
	@Test
	public void watchListAnalysis() {
		login("test");
		Intent start = Screens.intent(WatchAnalyseAcitivity.class);
		start.putExtra("mList", new ArrayList<Security>());
		WatchAnalyseAcitivity analyse = Screens.start(WatchAnalyseAcitivity.class, start);
		ListView list = (ListView) analyse.findViewById(R.id.watch_analyse_list);
		Screens.idleUntil("analysis", () -> list.getAdapter().getCount() == 4);
		Screens.click(analyse, R.id.people_up);
		for (int i = 1; i < 4; i++) {
			assertTrue(Screens.texts(Screens.row(list, i - 1)) + " before " + Screens.texts(Screens.row(list, i)),
					prob(list, i - 1) >= prob(list, i));
		}

		ListView related = (ListView) analyse.findViewById(R.id.watch_youself_list);
		Screens.idleUntil("related", () -> related.getAdapter().getCount() > 0);
		// related stocks share an industry with a watched one: 浦发银行's banks
		assertTrue(Screens.texts(Screens.row(related, 0)).contains("银行"));

		list.performItemClick(list.getChildAt(0), 0, 0);
		StockDetailsActivity detail = Screens.follow(StockDetailsActivity.class);
		assertTrue(Screens.screen(detail).contains(((Security) detail.getIntent().getSerializableExtra("symbol")).getName()));
	}

	/** For a user who watches nothing the empty analysis shows instead of a spinner that never ends. */
	@Test
	public void emptyWatchListAnalysis() {
		login("newbie");
		Intent start = Screens.intent(WatchAnalyseAcitivity.class);
		start.putExtra("mList", new ArrayList<Security>());
		WatchAnalyseAcitivity analyse = Screens.start(WatchAnalyseAcitivity.class, start);
		Screens.idleUntil("empty analysis", () -> analyse.findViewById(R.id.progress_load).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, analyse.findViewById(R.id.watch_analyse_list).getVisibility());
	}

	// ---- helpers ----

	/** intent as another screen receives it: its extras copied, as the system does between screens. */
	private static Intent parcelled(Intent intent) {
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	/** The gain probability shown on row i, as a number. */
	private static double prob(ListView list, int i) {
		String[] t = Screens.texts(Screens.row(list, i)).split("\n");
		for (String s : t) {
			if (s.endsWith("%")) {
				return Double.parseDouble(s.replace("%", ""));
			}
		}
		throw new AssertionError("no probability in " + String.join(" ", t));
	}
}
