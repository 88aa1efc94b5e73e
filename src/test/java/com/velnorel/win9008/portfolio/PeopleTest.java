/*
 * Robolectric tests that drive the person-related screens through the shared Screens helper. Each
 * test starts or follows activities, clicks views by id, waits with idleUntil for answers that
 * arrive later, and then checks the extras of the next started intent, a toast or a dialog.
 * Helpers imported from PortfoDetailsTest, PortfolioCreateTest and PortfolioHomeTest open a
 * portfolio's details, open the main screen and wait for list rows. Here, page and loaded open a
 * person's page and wait until the name is filled in, and loadedList searches a view tree for a
 * list that already shows rows.
 */
package com.velnorel.win9008.portfolio;

import static com.velnorel.win9008.portfolio.PortfoDetailsTest.alert;
import static com.velnorel.win9008.portfolio.PortfoDetailsTest.details;
import static com.velnorel.win9008.portfolio.PortfoDetailsTest.message;
import static com.velnorel.win9008.portfolio.PortfolioCreateTest.find;
import static com.velnorel.win9008.portfolio.PortfolioCreateTest.main;
import static com.velnorel.win9008.portfolio.PortfolioHomeTest.rows;
import static com.velnorel.win9008.portfolio.PortfolioHomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.MyBusinessActivity;
import com.velnorel.win9008.activity.myself.MyMemberActivity;
import com.velnorel.win9008.activity.myself.MySettingActivity;
import com.velnorel.win9008.activity.myself.NewbieWebViewActivity;
import com.velnorel.win9008.activity.myself.PersonAttendActivity;
import com.velnorel.win9008.activity.portfolio.ApplyConsultanActivity;
import com.velnorel.win9008.activity.portfolio.MorePortfolioActivity;
import com.velnorel.win9008.activity.portfolio.PersonalPageActivity;
import com.velnorel.win9008.activity.portfolio.PortConsultantActivity;
import com.velnorel.win9008.activity.portfolio.PortfoCommentNewActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.activity.portfolio.PortfolioListActivity;
import com.velnorel.win9008.activity.portfolio.ProfitMasterActivity;
import com.velnorel.win9008.activity.portfolio.ProfitRankingsActivity;
import com.velnorel.win9008.activity.portfolio.SearchPersonActivity;
import com.velnorel.win9008.activity.release.ApplyInverteActivity;
import com.velnorel.win9008.activity.release.InvestmentActivity;
import com.velnorel.win9008.activity.release.UpdateInvertActivity;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A person's page, following, fans, sharing, brokers, search, consultants and rankings. */
@RunWith(AppTestRunner.class)
public class PeopleTest {

	/**
	 * Runs before every test because the tests log in, follow, remove fans and clear search
	 * history, so each one must start from the state Screens.reset restores rather than from the
	 * previous test's screens.
	 */
	@Before
	public void setUp() {
		Screens.reset();
	}

	/** A person's page as a ranking row or a comment opens it, once loaded. */
	private static PersonalPageActivity page(int accId) {
		// Only accId is set on the MasterResult passed under "person", so the name, fan count and
		// buttons the tests read are filled in by the page itself, which loaded waits for.
		MasterResult m = new MasterResult();
		m.setAccId(accId);
		Bundle b = new Bundle();
		b.putSerializable("person", m);
		Intent i = Screens.intent(PersonalPageActivity.class);
		i.putExtras(b);
		return loaded(Screens.start(PersonalPageActivity.class, i));
	}

	private static PersonalPageActivity loaded(PersonalPageActivity p) {
		// A non-empty name is taken as the sign that the load has finished; returning earlier
		// would let callers read counts and visibility before the answer has been applied.
		Screens.idleUntil("person", () -> Screens.text(p, R.id.tv_person_name).length() > 0);
		return p;
	}

	/** The first list with id under v that shows rows (lists of several tabs share an id). */
	static ListView loadedList(View v, int id) {
		// A ListView with the id counts only if its adapter has more items than headers plus
		// footers, that is, at least one real row. For example, an adapter of 2 with one header
		// and one footer gives null here.
		if (v.getId() == id && v instanceof ListView) {
			ListView l = (ListView) v;
			return l.getAdapter() != null && l.getAdapter().getCount() > l.getHeaderViewsCount() + l.getFooterViewsCount() ? l : null;
		}
		// Children are searched depth-first in layout order, so the first loaded match wins, and a
		// matching but empty list does not stop the search of later siblings.
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				ListView l = loadedList(g.getChildAt(i), id);
				if (l != null) {
					return l;
				}
			}
		}
		// Reached for a leaf that does not match and for a group with no loaded list under it;
		// callers poll inside idleUntil until the result is non-null.
		return null;
	}

	@Test
	public void personalPageFromAPortfoliosCreator() {
		// details waits for the loading bar to disappear, so the creator name is already filled
		// and clickable.
		PortfoDetailsActivity d = details("20003");
		Screens.click(d, R.id.name_title_text);
		PersonalPageActivity p = loaded(Screens.follow(PersonalPageActivity.class));
		assertTrue(Screens.text(p, R.id.tv_person_name).contains("陈分析师"));
		// The public portfolios, the viewpoints and the lists behind them.
		View root = p.getWindow().getDecorView();
		// The one-element array lets the idleUntil lambda keep the list it found, because a lambda
		// cannot assign a local variable.
		ListView[] plans = new ListView[1];
		Screens.idleUntil("portfolios", () -> (plans[0] = loadedList(root, android.R.id.list)) != null);
		assertTrue(Screens.rowTexts(plans[0]).contains("科技龙头"));
		// They all came on one page: a pull-up adds none of them again and ends.
		int shown = plans[0].getAdapter().getCount();
		// The refreshable ListView sits inside a PullToRefreshListView, which is needed to start a
		// pull from the end.
		PullToRefreshListView pull = (PullToRefreshListView) plans[0].getParent();
		pull.pullToRefresh(PullToRefreshBase.Mode.PULL_FROM_END);
		// The wait for the refresh to stop and then for the pool to drain ensures any page request
		// has come back. Only then does an unchanged count prove that no rows were appended.
		Screens.idleUntil("pull-up", () -> !pull.isRefreshing());
		Screens.awaitPool();
		assertEquals(shown, plans[0].getAdapter().getCount());
		// Tapping the first public portfolio must start the details screen; follow fails the test
		// otherwise.
		tap(plans[0], 0);
		Screens.follow(PortfoDetailsActivity.class);
		Screens.click(p, R.id.public_more_string);
		MorePortfolioActivity more = Screens.follow(MorePortfolioActivity.class);
		// The "more" screen is told by type 4 which list to show.
		assertEquals(4, more.getIntent().getIntExtra("type", 0));
		assertTrue(Screens.rowTexts(rows((ListView) more.findViewById(R.id.listview), 2)).contains("新能源先锋"));
		Screens.click(p, R.id.public_viewpoint_more);
		PortfoCommentNewActivity views = Screens.follow(PortfoCommentNewActivity.class);
		// The comments screen learns from the "type" string which screen opened it;
		// personalCommentsPullUpAfterTheLastPage builds these same extras directly.
		assertEquals("PersonalPageActivity", views.getIntent().getStringExtra("type"));
		Screens.click(p, R.id.linear_myfans);
		// The fans entry opens the follow list with type 1.
		assertEquals(1, Screens.follow(PersonAttendActivity.class).getIntent().getIntExtra("type", 0));
		// A consultant's head opens the introduction.
		Screens.click(p, R.id.circleiv_head);
		InvestmentActivity intro = Screens.follow(InvestmentActivity.class);
		// The introduction loads on its own, so the test waits until tv_invest_idea has text.
		Screens.idleUntil("introduction", () -> Screens.text(intro, R.id.tv_invest_idea).length() > 0);
	}

	/** A person's comments, as their page opens them: all on one page, a pull-up adds none again. */
	@Test
	public void personalCommentsPullUpAfterTheLastPage() {
		// These are the same extras the personal page sends. accId is put as a String here, while
		// page sets it as an int on the MasterResult.
		Intent i = Screens.intent(PortfoCommentNewActivity.class).putExtra("type", "PersonalPageActivity").putExtra("accId", "10002");
		PortfoCommentNewActivity views = Screens.start(PortfoCommentNewActivity.class, i);
		PullToRefreshListView pull = (PullToRefreshListView) views.findViewById(R.id.comment_listview);
		ListView l = rows(pull.getRefreshableView(), 2);
		// shown is taken once rows returns the filled list. It becomes the baseline that the pull
		// from the end must leave unchanged.
		int shown = l.getAdapter().getCount();
		pull.pullToRefresh(PullToRefreshBase.Mode.PULL_FROM_END);
		Screens.idleUntil("pull-up", () -> !pull.isRefreshing());
		Screens.awaitPool();
		// Equality means the last page was already shown; adding that page again would raise the
		// count.
		assertEquals(shown, l.getAdapter().getCount());
	}

	@Test
	public void followUnfollowAndRemoveAFan() {
		MainActivity main = main("test");
		PersonalPageActivity p = page(10006);
		// The fan count before the click is the baseline for the +1 check.
		String fans = Screens.text(p, R.id.tv_person_fans_num);
		Screens.click(p, R.id.linear_attend);
		String ok = p.getString(R.string.myselt_page_attend_success);
		// The success toast comes from a string resource. After it, the count must be exactly one
		// more; for example, "5" must become "6". The count is parsed as an int, so the text must
		// be a plain number.
		Screens.idleUntil("followed", () -> ok.equals(Screens.toast()));
		assertEquals(String.valueOf(Integer.parseInt(fans) + 1), Screens.text(p, R.id.tv_person_fans_num));
		assertEquals(View.VISIBLE, p.findViewById(R.id.tv_minus).getVisibility());
		// The server keeps it: a new page shows the follow.
		p = page(10006);
		assertEquals(View.VISIBLE, p.findViewById(R.id.tv_minus).getVisibility());
		// linear_attend on a page that already shows the follow undoes it: the other toast appears
		// and the count returns to the original text.
		Screens.click(p, R.id.linear_attend);
		String no = p.getString(R.string.myselt_page_attend_success_no);
		Screens.idleUntil("unfollowed", () -> no.equals(Screens.toast()));
		assertEquals(fans, Screens.text(p, R.id.tv_person_fans_num));

		// test follows consultant: consultant may remove that fan.
		Screens.login(main, "consultant");
		p = page(10001);
		// The consultant's view of the page must offer linear_remove_fans.
		assertEquals(View.VISIBLE, p.findViewById(R.id.linear_remove_fans).getVisibility());
		Screens.click(p, R.id.linear_remove_fans);
		Screens.idleUntil("removed", () -> "移除粉丝成功".equals(Screens.toast()));
		// A newly loaded page must hide the control, so the removal has to outlast the old
		// activity.
		assertEquals(View.GONE, page(10001).findViewById(R.id.linear_remove_fans).getVisibility());
	}

	@Test
	public void shareAConsultantAndOpenAnAccountWithTheBroker() {
		PersonalPageActivity p = page(10003);
		Screens.click(p, R.id.img_setup);
		ShareActivity s = Screens.follow(ShareActivity.class);
		// The share URL ends with the consultant path and the page's accId, 10003.
		assertTrue(s.getIntent().getStringExtra("url").endsWith("share/more/consultant.html?accId=10003"));
		// Opening an account needs login.
		Screens.click(p, R.id.relate_trade);
		Screens.follow(LoginActivity.class);
		main("test");
		p = page(10003);
		Screens.click(p, R.id.relate_trade);
		MyBusinessActivity business = Screens.follow(MyBusinessActivity.class);
		assertTrue(business.getIntent().getStringExtra("url").startsWith("http"));
		Screens.picksAnImage(business, (WebView) business.findViewById(R.id.webview));
		Screens.click(p, R.id.linear_member);
		// The member entry on this page passes level 1 to MyMemberActivity.
		assertEquals(1, Screens.follow(MyMemberActivity.class).getIntent().getIntExtra("level", 0));
		// A non-consultant's level opens the rating help.
		p = page(10004);
		Screens.click(p, R.id.linear_level);
		assertTrue(Screens.follow(NewbieWebViewActivity.class).getIntent().getStringExtra("url").endsWith("help/rating.html"));
	}

	@Test
	public void searchPeopleKeepsHistory() {
		// The person search is reached through the right icon of the profit master screen.
		ProfitMasterActivity master = Screens.start(ProfitMasterActivity.class);
		Screens.click(master, R.id.win_right_icon);
		SearchPersonActivity search = Screens.follow(SearchPersonActivity.class);
		Screens.type(search, R.id.et_search_input, "牛");
		ListView l = (ListView) search.findViewById(R.id.createRblAssetsList);
		// Both an adapter and the matching row are required, because the results arrive only after
		// the typed text is sent.
		Screens.idleUntil("people", () -> l.getAdapter() != null && Screens.rowTexts(l).contains("赵牛人"));
		tap(l, 0);
		Screens.follow(PersonalPageActivity.class);
		// Emptying the input switches the list to search history; the tap on the result before
		// this is what adds the one history entry.
		Screens.type(search, R.id.et_search_input, "");
		// Both empty searches answered: the one match already counts 1, and their late answers would show the reminder below.
		Screens.awaitPool();
		Screens.idleUntil("history", () -> l.getAdapter().getCount() == 1);
		// Clearing the history empties the adapter at once, so it is checked without waiting.
		Screens.click(search, R.id.img_clear_history);
		assertEquals(0, l.getAdapter().getCount());
		Screens.type(search, R.id.et_search_input, "无此人");
		// A query with no match shows linear_reminder instead of rows.
		Screens.idleUntil("nobody", () -> search.findViewById(R.id.linear_reminder).getVisibility() == View.VISIBLE);
	}

	@Test
	public void consultantZoneInviteAndApply() {
		MainActivity main = main("test");
		Screens.click(main, R.id.tab_rb_market);
		Screens.click(main, R.id.tougu_layout);
		PortConsultantActivity zone = Screens.follow(PortConsultantActivity.class);
		// The zone fills later, so the test waits for a portfolio name to appear anywhere on the
		// screen.
		Screens.idleUntil("snapping", () -> Screens.screen(zone).contains("价值成长精选"));
		// 抢购 a gold portfolio: a basic member's tap does nothing.
		Screens.click(zone, R.id.linear_buy);
		// A null next started activity means the click opened no screen at all.
		assertNull(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		Screens.click(zone, R.id.linear_discrit);
		assertEquals("20002", Screens.follow(PortfoDetailsActivity.class).getIntent().getStringExtra("plnId"));
		Screens.click(zone, R.id.tv_more);
		// The "more" link opens the portfolio list with type 7.
		assertEquals(7, Screens.follow(PortfolioListActivity.class).getIntent().getIntExtra("type", 0));
		Screens.click(zone, R.id.tv_recommond);
		// The invitation share carries accId 10001 in its URL.
		assertTrue(Screens.follow(ShareActivity.class).getIntent().getStringExtra("url").endsWith("share/tougu/index.html?accId=10001"));

		// Apply to become a consultant, with the checks.
		Screens.click(zone, R.id.tv_consultan);
		ApplyConsultanActivity apply = Screens.follow(ApplyConsultanActivity.class);
		// The title bar's right text opens the agreement page.
		Screens.click(apply, R.id.win_right_txt);
		assertTrue(Screens.follow(NewbieWebViewActivity.class).getIntent().getStringExtra("url").endsWith("agreement/02.html"));
		// Each press of btn_finish shows the toast for the first field that fails. Fixing the
		// fields one by one therefore walks the checks in order: name, empty phone, the rejected
		// 10-digit number, certificate number, then the email "bad@".
		Screens.click(apply, R.id.btn_finish);
		assertEquals(apply.getString(R.string.apply_consultan_name_reminder), Screens.toast());
		Screens.type(apply, R.id.et_username, "张三");
		Screens.click(apply, R.id.btn_finish);
		assertEquals(apply.getString(R.string.password_hint_input_phonenumber), Screens.toast());
		Screens.type(apply, R.id.et_phoneno, "2380000000");
		Screens.click(apply, R.id.btn_finish);
		assertEquals(apply.getString(R.string.regpage_txtremider_phone), Screens.toast());
		Screens.type(apply, R.id.et_phoneno, "13800001111");
		Screens.click(apply, R.id.btn_finish);
		assertEquals(apply.getString(R.string.apply_consultan_crtno_reminder), Screens.toast());
		Screens.type(apply, R.id.et_cunsutno, "S1234567890123");
		Screens.type(apply, R.id.et_email_address, "bad@");
		Screens.click(apply, R.id.btn_finish);
		assertEquals(apply.getString(R.string.email_input_error_notice), Screens.toast());
		Screens.type(apply, R.id.et_email_address, "zs@mail.example");
		Screens.click(apply, R.id.btn_finish);
		String suc = apply.getString(R.string.apply_consultan_suc);
		// alert() is checked for null first, because no dialog exists until the answer arrives.
		Screens.idleUntil("applied", () -> alert() != null && suc.equals(message(alert())));
	}

	@Test
	public void profitMastersAndRankings() {
		MainActivity main = main("test");
		Screens.click(main, R.id.tab_rb_market);
		Screens.click(main, R.id.shouyi_layout);
		ProfitMasterActivity master = Screens.follow(ProfitMasterActivity.class);
		// Tapping the first master must open that person's page.
		ListView l = rows((ListView) master.findViewById(R.id.list_master), 1);
		tap(l, 0);
		Screens.follow(PersonalPageActivity.class);
		Screens.click(master, R.id.tv_hi_profit);
		ProfitRankingsActivity rank = Screens.follow(ProfitRankingsActivity.class);
		// The high-profit link opens the rankings with index 1.
		assertEquals(1, rank.getIntent().getIntExtra("index", 0));
		// Follow someone from the ranking.
		View root = rank.getWindow().getDecorView();
		ListView[] ranking = new ListView[1];
		Screens.idleUntil("ranking", () -> (ranking[0] = loadedList(root, R.id.ulv_ranking)) != null);
		int row = -1;
		// getView with a null convertView builds a new row for each position, so this checks what
		// the adapter binds rather than what is on screen. The loop stops at the first row whose
		// follow view has a click listener.
		for (int i = 0; i < ranking[0].getAdapter().getCount() && row < 0; i++) {
			View v = ranking[0].getAdapter().getView(i, null, ranking[0]);
			if (v.findViewById(R.id.tv_user_attend) != null && v.findViewById(R.id.tv_user_attend).hasOnClickListeners()) {
				row = i;
			}
		}
		// Earlier toasts are cleared so the wait below can only match the toast from this click.
		ShadowToast.reset();
		// The click goes to a view that is not attached to the list; the listener the adapter set
		// on it still runs.
		ranking[0].getAdapter().getView(row, null, ranking[0]).findViewById(R.id.tv_user_attend).performClick();
		Screens.idleUntil("followed", () -> "关注成功".equals(Screens.toast()));
	}

	@Test
	public void editMyConsultantProfile() {
		MainActivity main = main("consultant");
		Screens.click(main, R.id.tab_rb_my);
		View tabs = main.getWindow().getDecorView();
		// find locates the settings icon inside the "my" tab content that the tab click put in the
		// decor view.
		find(tabs, R.id.img_setup, View.class).performClick();
		MySettingActivity settings = Screens.follow(MySettingActivity.class);
		// The click is repeated inside the wait until one of them starts an activity; clicks made
		// before that start none.
		Screens.idleUntil("consultant", () -> {
			Screens.click(settings, R.id.mt_apply_adviser);
			return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
		});
		ApplyInverteActivity profile = Screens.follow(ApplyInverteActivity.class);
		// The profile screen loads its data, so the test waits for tv_constantno before opening
		// the idea editor.
		Screens.idleUntil("profile", () -> Screens.text(profile, R.id.tv_constantno).length() > 0);
		Screens.click(profile, R.id.relate_idea);
		UpdateInvertActivity edit = Screens.follow(UpdateInvertActivity.class);
		Screens.type(edit, R.id.update_content, "价值投资, 长期持有优质龙头");
		Screens.click(edit, R.id.tv_save);
		Screens.idleUntil("saved", () -> "修改成功".equals(Screens.toast()));
		// The introduction shows it.
		Intent i = Screens.intent(InvestmentActivity.class);
		// The introduction takes the account id under the "name" extra, as the String "10003".
		i.putExtra("name", "10003");
		InvestmentActivity intro = Screens.start(InvestmentActivity.class, i);
		Screens.idleUntil("introduction", () -> Screens.text(intro, R.id.tv_invest_idea).contains("价值投资, 长期持有优质龙头"));
		// Unchanged text just closes the screen.
		UpdateInvertActivity again = Screens.start(UpdateInvertActivity.class, edit.getIntent());
		Screens.click(again, R.id.tv_save);
		assertTrue(again.isFinishing());
		// A save after the session expired, with no password kept to renew it, asks for a login.
		HttpClientHelper.cookieStore = null;
		new SharePreferenceUtil(edit, "win9008LocalCache").setPasswd("");
		UpdateInvertActivity expired = Screens.start(UpdateInvertActivity.class, edit.getIntent());
		Screens.type(expired, R.id.update_content, "成长投资");
		Screens.click(expired, R.id.tv_save);
		assertEquals(LoginActivity.class.getName(), Screens.started());
	}
}
