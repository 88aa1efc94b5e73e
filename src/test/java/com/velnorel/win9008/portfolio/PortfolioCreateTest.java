/*
 * Walks each way of creating a portfolio (automatic, paid, manual, one-tap and lazy) through its
 * screens. Each wrong input is tried before the right one, so every validation toast is seen in
 * turn. The static helpers are shared with the sibling classes. main loads the amount limits;
 * unlocked, money, addStock, edit and pick drive single steps. pool and save are the stock-pool
 * and save steps common to the automatic and paid flows, and created follows a finished creation
 * to its details screen. Dialogs are read and pressed through alert, message and press from
 * PortfoDetailsTest.
 */
package com.velnorel.win9008.portfolio;

import static com.velnorel.win9008.portfolio.PortfoDetailsTest.alert;
import static com.velnorel.win9008.portfolio.PortfoDetailsTest.loaded;
import static com.velnorel.win9008.portfolio.PortfoDetailsTest.message;
import static com.velnorel.win9008.portfolio.PortfoDetailsTest.press;
import static com.velnorel.win9008.portfolio.PortfolioHomeTest.rows;
import static com.velnorel.win9008.portfolio.PortfolioHomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.FirstDialog;
import com.velnorel.win9008.activity.LazyStocksActivity;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.MyCreatPlanActivity;
import com.velnorel.win9008.activity.myself.MyMemberActivity;
import com.velnorel.win9008.activity.myself.NewbieWebViewActivity;
import com.velnorel.win9008.activity.portfolio.CombinationChangSetActivity;
import com.velnorel.win9008.activity.portfolio.CreateCombinaIsChargeActivity;
import com.velnorel.win9008.activity.portfolio.CreateCombinationActivity;
import com.velnorel.win9008.activity.portfolio.CreateCombinationSwicthActivity;
import com.velnorel.win9008.activity.portfolio.CreatePlanActivity;
import com.velnorel.win9008.activity.portfolio.MyPortActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.task.GetSysDataInfoTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Creating automatic, paid, manual, one-tap and lazy portfolios. */
@RunWith(AppTestRunner.class)
public class PortfolioCreateTest {

	@Before
	public void setUp() {
		// Every test starts from Screens.reset, so earlier logins and started screens do not carry
		// over.
		Screens.reset();
	}

	/** The main screen, logged in as user, with the limits the splash screen loads. */
	static MainActivity main(String user) {
		// With a null user the main screen stays logged out; the automatic-portfolio test relies
		// on this to reach the login screen.
		MainActivity main = Screens.start(MainActivity.class);
		if (user != null) {
			Screens.login(main, user);
		}
		// Runs the task the splash screen would run and polls the "win9008LocalCache" preferences
		// until minInitCashBalance is written. Only then do the create screens have limits to
		// check amounts against.
		new GetSysDataInfoTask(main).execute();
		Screens.idleUntil("limits", () -> main.getSharedPreferences("win9008LocalCache", 0).contains("minInitCashBalance"));
		return main;
	}

	/** CreateCombinationActivity once checkCrtPlan has unlocked the amount. */
	private static CreateCombinationActivity unlocked(CreateCombinationActivity c) {
		// The amount field becomes focusable only once the check has finished, so waiting on
		// isFocusable keeps input from going into a locked field.
		View money = c.findViewById(R.id.combination_input_money);
		Screens.idleUntil("checkCrtPlan", money::isFocusable);
		return c;
	}

	/**
	 * A null toast means the step should pass with no toast check; the caller then follows the
	 * screen it opens.
	 */
	private static void money(Activity a, int button, String amount, String toast) {
		Screens.type(a, R.id.combination_input_money, amount);
		Screens.click(a, button);
		if (toast != null) {
			assertEquals(toast, Screens.toast());
		}
	}

	/** Picks symbol from the stock field's dropdown, then lets the screen take it. */
	static void addStock(Activity a, String symbol) {
		// Idling the main looper runs the work the pick posted, so the stock is in the list when
		// this returns.
		Screens.pick(a, R.id.addSecTxt, symbol);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view with id of the given type (ids repeat across the main screen's tabs). */
	static View find(View v, int id, Class<?> type) {
		// Both id and type must match, because views of other types share the id. The search is
		// depth-first in child order, and the first match wins.
		if (v.getId() == id && type.isInstance(v)) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), id, type);
				if (f != null) {
					return f;
				}
			}
		}
		// Null when nothing in this subtree matches.
		return null;
	}

	/** The view of the fragment placed at id. */
	static View frag(FragmentActivity a, int id) {
		// A fragment must be placed at id.
		return a.getSupportFragmentManager().findFragmentById(id).getView();
	}

	/** Types into an editor fragment's field and taps its confirm button. */
	static void edit(FragmentActivity a, int row, int fragment, int field, String value) {
		// Tapping the row opens the editor fragment. The value is set directly on its field and
		// confirmed, and idling lets the result reach the screen before any toast or text is read.
		Screens.click(a, row);
		View f = frag(a, fragment);
		((TextView) f.findViewById(field)).setText(value);
		f.findViewById(R.id.next).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pick(FragmentActivity a, int row, int fragment, int list, String label) {
		Screens.click(a, row);
		// Waits for at least one option, then taps the first row whose texts contain label,
		// counting rows after the headers.
		ListView l = rows((ListView) frag(a, fragment).findViewById(list), 1);
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			if (Screens.texts(Screens.row(l, i)).contains(label)) {
				tap(l, i);
				return;
			}
		}
		// Fails when no row shows the label.
		throw new AssertionError("no " + label);
	}

	/** The pool and settings steps of an automatic portfolio, from CreatePlanActivity. */
	private static CombinationChangSetActivity pool(CreatePlanActivity plan) {
		// With an empty pool, next step is refused with a toast asking for three or more stocks.
		Screens.click(plan, R.id.next_step);
		assertEquals("输入3只或以上股票能更好的分散风险", Screens.toast());
		for (String s : new String[] { "600036", "601318", "600000", "000001" }) {
			addStock(plan, s);
		}
		// Adds 600036 a second time.
		addStock(plan, "600036");
		// The adapter holds one item beyond the stocks. Five items therefore mean four stocks,
		// which shows the repeated symbol was not added.
		assertEquals(4, ((ListView) plan.findViewById(R.id.mycreatelist)).getAdapter().getCount() - 1);
		Screens.click(plan, R.id.next_step);
		CombinationChangSetActivity set = Screens.follow(CombinationChangSetActivity.class);
		TextView style = (TextView) set.findViewById(R.id.combination_investment_text);
		// The settings screen fills its defaults after it opens, so this waits until the strategy
		// text is set.
		Screens.idleUntil("defaults", () -> style.getText().length() > 0);
		return set;
	}

	private static PortfoDetailsActivity save(CombinationChangSetActivity set) {
		// Saving answers asynchronously, so this polls for a showing alert with a message.
		Screens.idleUntil("saved", () -> alert() != null && alert().isShowing() && message(alert()).length() > 0);
		assertTrue(message(alert()), message(alert()).startsWith("组合将于"));
		// The positive button starts the details screen with urlCom "setting", and that screen is
		// loaded from the same intent.
		press(alert(), DialogInterface.BUTTON_POSITIVE);
		Intent i = Screens.nextStarted();
		assertEquals("setting", i.getStringExtra("urlCom"));
		return loaded(Screens.start(PortfoDetailsActivity.class, i));
	}

	@Test
	public void createAutomaticPortfolioThroughEveryStep() {
		MainActivity main = main(null);
		// While logged out, the create button leads to the login screen. After logging in, the
		// same button reaches the create screen.
		Screens.click(main, R.id.right_text);
		Screens.follow(LoginActivity.class);
		Screens.login(main, "test");
		Screens.click(main, R.id.right_text);
		CreateCombinationActivity c = unlocked(Screens.follow(CreateCombinationActivity.class));
		// In turn: empty, not a number, below the 100000 minimum, above the 10000000 maximum, then
		// 200000, which passes with no toast.
		money(c, R.id.creat_protfo, "", "请输入资金");
		money(c, R.id.creat_protfo, "abc", "请重新输入");
		money(c, R.id.creat_protfo, "1000", "最小要输入100000哦");
		money(c, R.id.creat_protfo, "99999999", "不能超过10000000");
		money(c, R.id.creat_protfo, "200000", null);
		CreatePlanActivity plan = Screens.follow(CreatePlanActivity.class);
		assertEquals("AUTO", plan.getIntent().getStringExtra("isAction"));
		CombinationChangSetActivity set = pool(plan);

		// Name: required when public, stripped of other characters, at most 16 GBK bytes.
		edit(set, R.id.combination_name, R.id.createNameFragment, R.id.editText_create_name, "");
		assertEquals("请输入组合名称", Screens.toast());
		// Nine Chinese characters take 18 bytes in GBK, over the 16-byte limit.
		edit(set, R.id.combination_name, R.id.createNameFragment, R.id.editText_create_name, "一二三四五六七八九");
		assertEquals("组合名称长度过长", Screens.toast());
		// "-!" strips to nothing, so it is refused like an empty name.
		edit(set, R.id.combination_name, R.id.createNameFragment, R.id.editText_create_name, "-!");
		assertEquals("请输入组合名称", Screens.toast());
		edit(set, R.id.combination_name, R.id.createNameFragment, R.id.editText_create_name, "蓝筹-精选!");
		assertEquals("蓝筹精选", Screens.text(set, R.id.combination_name_text));
		// A new portfolio is public by default, which is why the name was required.
		assertEquals("公开给大家看", Screens.text(set, R.id.privacy_text));
		// Period, target and stop loss.
		pick(set, R.id.combination_running_day, R.id.runningDayFragment, R.id.running_listView, "三个月");
		// A target of 0 is refused.
		edit(set, R.id.combination_target, R.id.targetFragment, R.id.target_edit, "0");
		assertEquals("目标收益必须大于0", Screens.toast());
		// Back after a refused target keeps the one set before.
		frag(set, R.id.targetFragment).findViewById(R.id.win_left_icon).performClick();
		assertEquals("10.00%", Screens.text(set, R.id.combination_target_text));
		// The target's upper bound is checked next, and 20 is then shown with two decimals.
		edit(set, R.id.combination_target, R.id.targetFragment, R.id.target_edit, "2000000");
		assertEquals("目标收益必须小于1000000", Screens.toast());
		edit(set, R.id.combination_target, R.id.targetFragment, R.id.target_edit, "20");
		assertEquals("20.00%", Screens.text(set, R.id.combination_target_text));
		// 60 is outside 5–50 and refused. 8 is accepted and shown as a loss, -8.00%.
		edit(set, R.id.combination_loss, R.id.lossFragment, R.id.combination_stopLoss_text, "60");
		assertEquals("止损控制必须在50%和5%之间", Screens.toast());
		edit(set, R.id.combination_loss, R.id.lossFragment, R.id.combination_stopLoss_text, "8");
		assertEquals("-8.00%", Screens.text(set, R.id.combination_loss_text));
		// A diamond strategy for a basic member.
		pick(set, R.id.combination_investment, R.id.investmnetFragment, R.id.inves_listView, "抄底型");
		assertEquals("你还不是钻石会员，升级会员就可以使用了", message(alert()));
		press(alert(), DialogInterface.BUTTON_POSITIVE);
		pick(set, R.id.combination_investment, R.id.investmnetFragment, R.id.inves_listView, "小赚快跑型");
		assertEquals("小赚快跑型", Screens.text(set, R.id.combination_investment_text));
		// Holding count: an own count needs a number; then the robot's choice.
		View count = frag(set, R.id.stockNumFragment);
		Screens.click(set, R.id.combination_stock_num);
		// Choosing an own count without entering a number is refused both in the fragment and by
		// the screen's next step.
		count.findViewById(R.id.combination_unradio).performClick();
		count.findViewById(R.id.next).performClick();
		assertEquals("请输入股票", Screens.toast());
		Screens.click(set, R.id.next_step);
		assertEquals("请输入持股只数", Screens.toast());
		// Choosing the robot option needs no number.
		count.findViewById(R.id.combination_radio).performClick();
		count.findViewById(R.id.next).performClick();
		assertEquals("机器人投顾帮我定", Screens.text(set, R.id.stockNum_type));

		Screens.click(set, R.id.next_step);
		PortfoDetailsActivity d = save(set);
		assertEquals("蓝筹精选", Screens.text(d, R.id.win_title));
		// For one's own new portfolio, the follow button shows the settings label.
		assertEquals(d.getString(R.string.portfolio_setting_title), Screens.text(d, R.id.follow_btn));
	}

	@Test
	public void giveUpReturnsToTheMainScreen() {
		main("test");
		CreateCombinationActivity c = unlocked(Screens.start(CreateCombinationActivity.class));
		Screens.click(c, R.id.give_up);
		assertEquals("确认放弃新建组合？", message(alert()));
		press(alert(), DialogInterface.BUTTON_POSITIVE);
		// The default of -1 tells a missing toPlan extra apart from the expected 0.
		assertEquals(0, Screens.follow(MainActivity.class).getIntent().getIntExtra("toPlan", -1));
	}

	@Test
	public void createPaidFollowPortfolioAsConsultant() {
		MainActivity main = main("consultant");
		Screens.click(main, R.id.right_text);
		// A consultant gets the free-or-paid choice screen first.
		CreateCombinaIsChargeActivity choose = Screens.follow(CreateCombinaIsChargeActivity.class);
		Screens.click(choose, R.id.charge_agreement);
		assertTrue(Screens.follow(NewbieWebViewActivity.class).getIntent().getStringExtra("url").endsWith("agreement/01.html"));
		Screens.click(choose, R.id.charge_follow);
		CreateCombinationActivity c = unlocked(Screens.follow(CreateCombinationActivity.class));
		assertEquals("charge", c.getIntent().getStringExtra("ischarge"));
		// The paid path's minimum is 500000, not 100000.
		money(c, R.id.next_step, "200000", "最小要输入500000哦");
		money(c, R.id.next_step, "500000", null);
		CreateCombinationSwicthActivity sw = Screens.follow(CreateCombinationSwicthActivity.class);
		Screens.click(sw, R.id.robot_operations);
		CombinationChangSetActivity set = pool(Screens.follow(CreatePlanActivity.class));
		// The fee settings show only on the paid path.
		assertEquals(View.VISIBLE, set.findViewById(R.id.shoufei_shezhi).getVisibility());
		// In turn: a missing name, a missing coin amount, 10 outside 50–3000, then 200, which is
		// accepted.
		Screens.click(set, R.id.next_step);
		assertEquals("请输入组合名称", Screens.toast());
		edit(set, R.id.combination_name, R.id.createNameFragment, R.id.editText_create_name, "投顾精选");
		Screens.click(set, R.id.next_step);
		assertEquals("请输入云币数量", Screens.toast());
		Screens.type(set, R.id.input_yunbi, "10");
		Screens.click(set, R.id.next_step);
		assertEquals("云币数量请控制在50-3000", Screens.toast());
		Screens.type(set, R.id.input_yunbi, "200");
		Screens.click(set, R.id.next_step);
		// The summary dialog, then the save.
		AlertDialog sum = alert();
		// The summary dialog repeats the 200-coin fee. Its tv_set_ok confirms, and the save
		// follows.
		assertTrue(Screens.texts(sum.getWindow().getDecorView()).contains("200云币"));
		sum.getWindow().getDecorView().findViewById(R.id.tv_set_ok).performClick();
		PortfoDetailsActivity d = save(set);
		assertEquals("投顾精选", Screens.text(d, R.id.win_title));

		// An investor may not: the notice.
		Screens.login(main, "test");
		choose = Screens.start(CreateCombinaIsChargeActivity.class);
		Screens.click(choose, R.id.charge_follow);
		assertEquals("目前仅支持认证的专业投顾发布收费跟随组合，更多内容，敬请期待", message(alert()));
	}

	@Test
	public void createManualPortfolioAsConsultant() {
		MainActivity main = main("analyst");
		Screens.click(main, R.id.right_text);
		Screens.click(Screens.follow(CreateCombinaIsChargeActivity.class), R.id.free_follow);
		CreateCombinationActivity c = unlocked(Screens.follow(CreateCombinationActivity.class));
		// For this consultant the amount screen hides the one-tap button and offers only next
		// step.
		assertEquals(View.GONE, c.findViewById(R.id.creat_protfo).getVisibility());
		money(c, R.id.next_step, "300000", null);
		// Choosing own operation skips the stock pool and goes straight to settings with isAction
		// MANUAL.
		Screens.click(Screens.follow(CreateCombinationSwicthActivity.class), R.id.myself_operations);
		CombinationChangSetActivity set = Screens.follow(CombinationChangSetActivity.class);
		assertEquals("MANUAL", set.getIntent().getStringExtra("isAction"));
		edit(set, R.id.combination_name, R.id.createNameFragment, R.id.editText_create_name, "手动精选");
		Screens.click(set, R.id.next_step);
		// The manual save's alert is pressed without checking its message.
		Screens.idleUntil("saved", () -> alert() != null && alert().isShowing());
		press(alert(), DialogInterface.BUTTON_POSITIVE);
		PortfoDetailsActivity d = loaded(Screens.start(PortfoDetailsActivity.class, Screens.nextStarted()));
		assertEquals("手动精选", Screens.text(d, R.id.win_title));
		assertEquals(d.getString(R.string.portfolio_setting_title), Screens.text(d, R.id.follow_btn));
	}

	/** Lets a second pass (the screens' double-tap guards read the wall clock). */
	static void second() {
		// 1100 ms is just over a second. The wait polls the real clock because the screens' guards
		// read System.currentTimeMillis, which idling the looper does not advance.
		long t = System.currentTimeMillis() + 1100;
		Screens.idleUntil("a second", () -> System.currentTimeMillis() > t);
	}

	/** After a creation: the countdown or the 创建成功 dialog, then the new portfolio's details. */
	static PortfoDetailsActivity created() {
		// Ten seconds of looper time let a countdown run out. If the success dialog is still up
		// instead, its neutral button moves on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		if (alert() != null && alert().isShowing()) {
			press(alert(), DialogInterface.BUTTON_NEUTRAL);
		}
		Intent i = Screens.nextStarted();
		// A creation starts the details screen with urlCom "toCreatPln", where a save from
		// settings gives "setting".
		assertEquals("toCreatPln", i.getStringExtra("urlCom"));
		return loaded(Screens.start(PortfoDetailsActivity.class, i));
	}

	private static void oneTap(MainActivity main) {
		Screens.click(main, R.id.begin_text);
		CreateCombinationActivity c = unlocked(Screens.follow(CreateCombinationActivity.class));
		// Clears earlier toasts, so a success toast from the previous creation cannot satisfy this
		// wait.
		ShadowToast.reset();
		money(c, R.id.creat_protfo_laze, "300000", null);
		String ok = c.getString(R.string.creat_suc_toast_text);
		Screens.idleUntil("created", () -> ok.equals(Screens.toast()));
	}

	@Test
	public void oneTapPortfolio() {
		MainActivity main = main("test");
		Screens.click(main, R.id.begin_text);
		CreateCombinationActivity c = unlocked(Screens.follow(CreateCombinationActivity.class));
		money(c, R.id.creat_protfo_laze, "", "请输入资金");
		// "abc" gets the too-fast toast, not an input error, because the previous press was under
		// a second before; second() therefore comes before each later attempt.
		money(c, R.id.creat_protfo_laze, "abc", "亲，不能点那么快哟");
		second();
		money(c, R.id.creat_protfo_laze, "5000", "最小要输入100000");
		second();
		money(c, R.id.creat_protfo_laze, "300000", null);
		String ok = c.getString(R.string.creat_suc_toast_text);
		Screens.idleUntil("created", () -> ok.equals(Screens.toast()));
		assertTrue(Screens.text(created(), R.id.win_title).startsWith("随心组合"));
	}

	@Test
	public void quotaFullAsksToUpgrade() {
		MainActivity main = main("test");
		// A basic member may run three portfolios.
		for (int n = 0; n < 3; n++) {
			oneTap(main);
		}
		Screens.click(main, R.id.begin_text);
		Screens.follow(CreateCombinationActivity.class);
		Screens.idleUntil("-2", () -> alert() != null && message(alert()).contains("升级会员"));
		press(alert(), DialogInterface.BUTTON_POSITIVE);
		// The upgrade alert opens the membership screen with level 1.
		assertEquals(1, Screens.follow(MyMemberActivity.class).getIntent().getIntExtra("level", 0));
	}

	@Test
	public void lazyPortfolioFromTheMoreTabAndItsPrompt() {
		MainActivity main = main("test");
		Screens.click(main, R.id.tab_rb_market);
		Screens.click(main, R.id.lazy_stocks_layout);
		LazyStocksActivity lazy = Screens.follow(LazyStocksActivity.class);
		// On this screen an empty amount gets "请重新输入" rather than "请输入资金".
		money(lazy, R.id.btn_ok, "", "请重新输入");
		second();
		money(lazy, R.id.btn_ok, "1", "最小要输入100000");
		second();
		money(lazy, R.id.btn_ok, "300000", null);
		String ok = lazy.getString(R.string.creat_suc_toast_text);
		Screens.idleUntil("created", () -> ok.equals(Screens.toast()));
		assertTrue(Screens.text(created(), R.id.win_title).startsWith("随心组合"));

		// The prompt (FirstDialog), opened by name.
		FirstDialog prompt = Screens.start(FirstDialog.class);
		Screens.click(prompt, R.id.go_lanren);
		Screens.follow(LazyStocksActivity.class);
	}

	@Test
	public void createMyOwnPortfolioFromTheMyTab() {
		MainActivity main = main("test");
		Screens.click(main, R.id.tab_rb_my);
		View tabs = main.getWindow().getDecorView();
		// Looks for a RelativeLayout, because the follow_btn id is also used by views of other
		// types on the main screen.
		find(tabs, R.id.follow_btn, android.widget.RelativeLayout.class).performClick();
		MyPortActivity my = Screens.follow(MyPortActivity.class);
		Screens.click(my, R.id.zijian_layout);
		MyCreatPlanActivity mine = Screens.follow(MyCreatPlanActivity.class);
		Screens.click(mine, R.id.creat_text);
		// Creating from My Portfolios starts the create screen with ischarge "uncharge".
		assertEquals("uncharge", Screens.follow(CreateCombinationActivity.class).getIntent().getStringExtra("ischarge"));
	}
}
