/*
 * Drives the forecast screens through the Screens helpers. One test picks three stocks, enters a
 * holding and cash, submits, and reads the result rows by their field keys. It then checks the
 * intent that starts a plan and that the picks survive a reopened screen. The other test checks
 * each input rule: the advanced setting's custom number, the stock count, empty cash, and the
 * number of stocks kept.
 */
package com.velnorel.win9008.uimotifs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.portfolio.CreatePlanActivity;
import com.velnorel.win9008.ui.ForecastActivity;
import com.velnorel.win9008.ui.ForecastResultActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The ui/ screens: optimise positions, the result and a plan from it. */
@RunWith(AppTestRunner.class)
public class ForecastTest {

	@Before
	public void setUp() {
		// Picked stocks are kept across visits, so each test starts from reset state rather than
		// from whatever an earlier test left behind.
		Screens.reset();
	}

	private static ForecastActivity open() {
		ForecastActivity f = Screens.start(ForecastActivity.class);
		// Waits for the style label to appear, so callers act only after the screen has filled in;
		// the same label is what the plan intent later carries as rblType.
		Screens.idleUntil("styles", () -> Screens.screen(f).contains("智能型"));
		return f;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> row(ListAdapter a, int i) {
		// The unchecked cast holds only while the result adapter's items are maps; a different
		// item type would fail at the first get or Number cast.
		return (Map<String, Object>) a.getItem(i);
	}

	@Test
	public void optimisePositionsThenCreateAPlan() {
		ForecastActivity f = open();
		// Three stocks are the minimum: the other test shows that two are refused with a toast.
		Screens.pick(f, R.id.portfolioForecastTxt, "600000", "600036", "000001");
		// 1000 shares of 平安银行 held (the newest pick is the first row).
		ListView secs = (ListView) f.findViewById(R.id.forecastListView);
		Screens.row(secs, 0).findViewById(R.id.secQuantityTxt).performClick();
		Screens.input("1000", "确定");
		Screens.type(f, R.id.cashBalanceTxt, "10");
		Screens.click(f, R.id.forecastSubmitBtn);
		ForecastResultActivity r = Screens.follow(ForecastResultActivity.class);
		ListAdapter rows = ((ListView) r.findViewById(R.id.forecastResultListView)).getAdapter();
		// Three stock rows plus one cash row.
		assertEquals(4, rows.getCount());
		long held = 0;
		for (int i = 0; i < 3; i++) {
			// Only 000001 adds its before-quantity, so a total of 1000 proves the typed quantity
			// reached that stock and no other; the bound of 3 skips the cash row.
			held += "000001".equals(row(rows, i).get("secSymbol")) ? ((Number) row(rows, i).get("dtlQtyBefore")).longValue() : 0;
			// Every stock row must end with a positive quantity after optimising.
			assertTrue(((Number) row(rows, i).get("dtlQtyAfter")).longValue() > 0);
		}
		assertEquals(1000, held);
		// The last row is the cash: 10 (万元) before, less after buying.
		assertEquals("CASH", row(rows, 3).get("secSymbol"));
		// The cash is typed in 万元, so 10 becomes 10 × 10000 = 100000 before.
		assertEquals(100000, ((Number) row(rows, 3).get("dtlQtyBefore")).longValue());
		// With stocks and cash present there is something to optimise, so the "nothing to
		// forecast" label stays hidden.
		assertEquals(View.GONE, r.findViewById(R.id.doNotForecastLabel).getVisibility());

		Screens.click(r, R.id.ll_createMotif);
		Intent plan = Screens.nextStarted();
		assertEquals(CreatePlanActivity.class.getName(), plan.getComponent().getClassName());
		// The plan receives the cash exactly as typed ("10"), not the scaled 100000.
		assertEquals("10", plan.getStringExtra("cash"));
		assertEquals("智能型", plan.getStringExtra("rblType"));

		// The stocks are kept for the next visit.
		ForecastActivity again = open();
		// Reopening shows the same three stocks without picking them again.
		assertEquals(3, ((ListView) again.findViewById(R.id.forecastListView)).getAdapter().getCount());
	}

	@Test
	public void forecastInputChecks() {
		ForecastActivity f = open();
		// The advanced setting's custom number refuses text that is no number.
		Screens.click(f, R.id.tv_set);
		Dialog set = Screens.dialog();
		set.findViewById(R.id.radio2).performClick();
		((EditText) set.findViewById(R.id.et_number)).setText(".");
		set.findViewById(R.id.ll_ok).performClick();
		// The refused input leaves the dialog showing, so it is dismissed by hand.
		assertEquals("股数必须到大于0", Screens.toast());
		assertTrue(set.isShowing());
		set.dismiss();
		Screens.pick(f, R.id.portfolioForecastTxt, "600000", "600036");
		Screens.click(f, R.id.forecastSubmitBtn);
		assertEquals("至少输入3只股票", Screens.toast());
		// Nothing held and no cash: nothing to optimise.
		Screens.pick(f, R.id.portfolioForecastTxt, "000001");
		// The third stock makes three picks, so the submit now goes through, but with no quantity
		// and no cash the result shows the label.
		Screens.click(f, R.id.forecastSubmitBtn);
		ForecastResultActivity r = Screens.follow(ForecastResultActivity.class);
		assertEquals(View.VISIBLE, r.findViewById(R.id.doNotForecastLabel).getVisibility());
		// A lone decimal point counts as no cash.
		Screens.type(f, R.id.cashBalanceTxt, ".");
		Screens.click(f, R.id.forecastSubmitBtn);
		assertEquals(View.VISIBLE, Screens.follow(ForecastResultActivity.class).findViewById(R.id.doNotForecastLabel).getVisibility());
		// A custom number confirmed in the advanced setting is how many stocks the optimisation keeps.
		Screens.click(f, R.id.tv_set);
		Dialog one = Screens.dialog();
		one.findViewById(R.id.radio2).performClick();
		((EditText) one.findViewById(R.id.et_number)).setText("1");
		one.findViewById(R.id.ll_ok).performClick();
		// Unlike the refused "." earlier, a valid number closes the setting.
		Screens.idleUntil("setting closed", () -> !one.isShowing());
		Screens.type(f, R.id.cashBalanceTxt, "10");
		Screens.click(f, R.id.forecastSubmitBtn);
		ListAdapter rows = ((ListView) Screens.follow(ForecastResultActivity.class).findViewById(R.id.forecastResultListView)).getAdapter();
		int kept = 0;
		// The last row is skipped because, as in the first test, it is the cash row; the count of
		// stocks with a positive quantity must match the custom number 1.
		for (int i = 0; i < rows.getCount() - 1; i++) {
			kept += ((Number) row(rows, i).get("dtlQtyAfter")).longValue() > 0 ? 1 : 0;
		}
		assertEquals(1, kept);
	}
}
