/*
 * Walks the campus competition screens reached from the 更多 tab: joining by hand or with a robot
 * plan, the rules page and its script calls, and the refusals before login or after the cut-off. A
 * join goes through the university list and a join-mode screen, then a dialog whose positive
 * button leads on. The competition screen is then opened again to check the user's rank and the
 * contestant total. cutoff changes the competition row by reflection on whatever object
 * Screens.table returns.
 */
package com.velnorel.win9008.compete;

import static com.velnorel.win9008.compete.Launch.more;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.activity.portfolio.CampusInverstmentCompetitionMoreActivity;
import com.velnorel.win9008.activity.portfolio.CampusInvestmentCompetitionActivity;
import com.velnorel.win9008.activity.portfolio.CreatePlanActivity;
import com.velnorel.win9008.activity.portfolio.FindUniversityListAtivity;
import com.velnorel.win9008.activity.portfolio.ParticipateCompetitionOneActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.entity.Security;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** The campus competition, joining it and its rules page. */
@RunWith(AppTestRunner.class)
public class CompetitionTest {

	@Before
	public void setUp() {
		Screens.reset();
	}

	@Test
	public void joinManuallyAfterChoosingUniversity() {
		MainActivity main = more("test");
		Screens.click(main, R.id.linear_stock_forecast);
		CampusInvestmentCompetitionActivity cmp = Screens.follow(CampusInvestmentCompetitionActivity.class);
		TextView total = (TextView) cmp.findViewById(R.id.contestant_total);
		Screens.idleUntil("competition", () -> total.getText().length() > 0);
		// Before anyone joins, the total loads as 0 and the user's rank as ---.
		assertEquals("0", total.getText().toString());
		assertEquals("---", Screens.text(cmp, R.id.my_position));
		assertTrue(Screens.screen(cmp).contains("校园炒股大赛"));

		Screens.click(cmp, R.id.btn_participate_competition);
		FindUniversityListAtivity univ = Screens.follow(FindUniversityListAtivity.class);
		ListView list = (ListView) univ.findViewById(R.id.lv_list);
		// The list holds five universities; saving with none chosen is refused, and typing QH
		// narrows the list to one row, which is then chosen.
		Screens.idleUntil("universities", () -> list.getAdapter().getCount() == 5);
		Screens.click(univ, R.id.win_right_txt);
		assertEquals("请选择大学", Screens.toast());
		Screens.type(univ, R.id.et_search_input, "QH");
		Screens.idleUntil("search", () -> list.getAdapter().getCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Screens.click(univ, R.id.win_right_txt);
		ParticipateCompetitionOneActivity one = Screens.follow(ParticipateCompetitionOneActivity.class);
		Screens.click(one, R.id.myself_operations);
		// Playing by hand asks for confirmation; confirming opens the details of a plan named
		// after the user, 张小明的参赛组合.
		Screens.idleUntil("join dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		PortfoDetailsActivity details = Screens.follow(PortfoDetailsActivity.class);
		Screens.idleUntil("details", () -> Screens.screen(details).contains("张小明的参赛组合"));

		// The competition now lists the new contestant with the user's rank.
		CampusInvestmentCompetitionActivity again = Screens.start(CampusInvestmentCompetitionActivity.class);
		// Opened again, the screen shows rank 1 and a total of 1.
		Screens.idleUntil("rank", () -> "1".equals(Screens.text(again, R.id.my_position)));
		assertEquals("1", Screens.text(again, R.id.contestant_total));
		assertTrue(Screens.screen(again).contains("张小明"));
		Screens.click(again, R.id.btn_my_competition);
		// The my-competition button must open the same plnId as the plan just joined.
		assertEquals(details.getIntent().getStringExtra("plnId"), Screens.follow(PortfoDetailsActivity.class).getIntent().getStringExtra("plnId"));
	}

	@Test
	public void joinWithRobot() {
		MainActivity main = more("trader");
		Screens.click(main, R.id.linear_stock_forecast);
		CampusInvestmentCompetitionActivity cmp = Screens.follow(CampusInvestmentCompetitionActivity.class);
		Screens.idleUntil("competition", () -> "---".equals(Screens.text(cmp, R.id.my_position)));
		Screens.click(cmp, R.id.btn_participate_competition);
		FindUniversityListAtivity univ = Screens.follow(FindUniversityListAtivity.class);
		ListView list = (ListView) univ.findViewById(R.id.lv_list);
		Screens.idleUntil("universities", () -> list.getAdapter().getCount() == 5);
		list.performItemClick(Screens.row(list, 0), 0, 0);
		Screens.click(univ, R.id.win_right_txt);
		ParticipateCompetitionOneActivity one = Screens.follow(ParticipateCompetitionOneActivity.class);
		Screens.click(one, R.id.robot_operations);
		CreatePlanActivity pool = Screens.follow(CreatePlanActivity.class);
		// After row 0 is chosen, the pool screen receives accUnvId "1".
		assertEquals("1", pool.getIntent().getStringExtra("accUnvId"));
		Screens.pick(pool, R.id.addSecTxt, "600000", "600036");
		Screens.click(pool, R.id.next_step);
		// The pool needs three or more stocks: two are refused, and adding a third lets next_step
		// go on.
		assertEquals("股票池不能为空且至少选择3只股票", Screens.toast());
		Screens.pick(pool, R.id.addSecTxt, "601318");
		Screens.click(pool, R.id.next_step);
		Screens.idleUntil("join dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CampusInvestmentCompetitionActivity again = Screens.follow(CampusInvestmentCompetitionActivity.class);
		// Confirming the robot join returns to the competition screen, which now ranks the user 1
		// and lists 李投资.
		Screens.idleUntil("rank", () -> "1".equals(Screens.text(again, R.id.my_position)));
		assertTrue(Screens.screen(again).contains("李投资"));
	}

	@Test
	public void rulesPageOpensWhatItLinks() {
		MainActivity main = more("test");
		Screens.click(main, R.id.linear_stock_forecast);
		CampusInvestmentCompetitionActivity cmp = Screens.follow(CampusInvestmentCompetitionActivity.class);
		Screens.click(cmp, R.id.win_right_icon);
		CampusInverstmentCompetitionMoreActivity rules = Screens.follow(CampusInverstmentCompetitionMoreActivity.class);
		WebView page = (WebView) rules.findViewById(R.id.helpWebView);
		// The rules page loads a fixed test URL at once; its title and three ads load afterwards.
		assertEquals("http://mtest.competition.example/app/competition_rule/index.html", shadowOf(page).getLastLoadedUrl());
		Screens.idleUntil("title", () -> "校园炒股大赛".equals(Screens.text(rules, R.id.win_title)));
		ViewPager ads = (ViewPager) rules.findViewById(R.id.viewPager);
		Screens.idleUntil("ads", () -> ads.getAdapter() != null && ads.getAdapter().getCount() == 3);

		// The page's links: a portfolio and a stock.
		Screens.js(page, "jsCall", "viewDetail", "{\"type\":\"portfolio\",\"plnId\":\"20001\"}");
		assertEquals("20001", Screens.follow(PortfoDetailsActivity.class).getIntent().getStringExtra("plnId"));
		Screens.js(page, "jsCall", "viewDetail", "{\"type\":\"security\",\"symbol\":\"600036\"}");
		StockDetailsActivity stock = Screens.follow(StockDetailsActivity.class);
		// The symbol extra is a Security object, not a string, so it is read with
		// getSerializableExtra and cast.
		assertEquals("600036", ((Security) stock.getIntent().getSerializableExtra("symbol")).getSymbol());
	}

	@Test
	public void competitionChecks() throws Exception {
		// Not logged in: the login screen, and nothing loads.
		MainActivity main = more(null);
		Screens.click(main, R.id.linear_stock_forecast);
		CampusInvestmentCompetitionActivity cmp = Screens.follow(CampusInvestmentCompetitionActivity.class);
		Intent login = Screens.nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Unlike the tool tiles, the login started here carries isFinish false; the no-data view
		// shows.
		assertFalse(login.getBooleanExtra("isFinish", true));
		assertEquals(View.VISIBLE, cmp.findViewById(R.id.tv_nodata).getVisibility());
		// Join, with nothing loaded, does nothing.
		Screens.click(cmp, R.id.btn_participate_competition);
		// With nothing loaded, tapping join starts no activity, so the next started activity is
		// null.
		assertEquals(null, shadowOf(cmp.getApplication()).getNextStartedActivity());

		// After the cut-off day no one joins.
		Screens.login(main, "test");
		// 86400000 ms is one day, so the current time minus 2 × 86400000, formatted yyyy-MM-dd, is
		// the date two days back.
		cutoff(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L * 2)));
		CampusInvestmentCompetitionActivity late = Screens.start(CampusInvestmentCompetitionActivity.class);
		Screens.idleUntil("competition", () -> "---".equals(Screens.text(late, R.id.my_position)));
		Screens.click(late, R.id.btn_participate_competition);
		assertEquals("对不起，参赛截止日期已到，无法参加比赛了", Screens.toast());
	}

	/** Sets the stand-in server's campus competition cut-off. */
	private void cutoff(String date) throws Exception {
		// next() throws NoSuchElementException if the competitions table is empty.
		Object row = Screens.table("competitions").iterator().next();
		// addProperty is found on the row's runtime class; getMethod throws NoSuchMethodException
		// if that class has no addProperty(String, String).
		row.getClass().getMethod("addProperty", String.class, String.class).invoke(row, "cmpCutoffDate", date);
	}
}
