/*
 * Robolectric tests of the wallet, recharge and membership screens, and of those screens opened
 * without a login. Payments go through the Alipay PayTask and the UnionPay UPPayAssistEx, which a
 * test switches to a paid answer with setPaidForTest; before that, the tests expect a failed or
 * cancelled payment. Screens that the app launches are often built with Robolectric.buildActivity
 * from the started intent. This keeps an ActivityController for pause and resume, or lets a result
 * be handed back with receiveResult. Balances and membership levels are checked both on screen and
 * in static HttpClientHelper fields.
 */
package com.velnorel.win9008.myself;

import static com.velnorel.win9008.myself.MyTab.my;
import static com.velnorel.win9008.myself.MyTab.myTab;
import static com.velnorel.win9008.myself.MyTab.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.BandingPhoneActivity;
import com.velnorel.win9008.activity.myself.MemberBuyActivity;
import com.velnorel.win9008.activity.myself.MyCenterAty;
import com.velnorel.win9008.activity.myself.MyCloudCurrencyActivity;
import com.velnorel.win9008.activity.myself.MyMembeListrActivity;
import com.velnorel.win9008.activity.myself.MyMemberActivity;
import com.velnorel.win9008.activity.myself.MyWalletActivity;
import com.velnorel.win9008.activity.myself.OpenMemberActivity;
import com.velnorel.win9008.activity.myself.OtherMemberActivity;
import com.velnorel.win9008.activity.myself.RechargeActivity;
import com.velnorel.win9008.activity.myself.ShouldChargeMoneyActivity;
import com.velnorel.win9008.activity.portfolio.AboutWebViewActivity;
import com.velnorel.win9008.util.HttpClientHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Wallet, recharge, membership; the membership list and purchase screens opened by name. */
@RunWith(AppTestRunner.class)
public class WalletTest {

	/**
	 * The notify address that the UnionPay paid answer reports to; rechargeAmountChecksAndUnionPay
	 * passes it to setPaidForTest.
	 */
	private static final String NOTIFY = "http://api.example/api/transaction/payNotify";

	/**
	 * Runs before every test, so each test starts from what Screens.reset sets up rather than from
	 * the previous test's login or payments.
	 */
	@Before
	public void setUp() {
		Screens.reset();
	}

	@Test
	public void walletRechargeByAlipayAndCoinHistory() {
		MainActivity main = myTab("test");
		// The wallet is built from its start intent with the controller kept, so the balance can
		// be reloaded later through pause and resume.
		tap(main, R.id.realte_myhome_vip);
		ActivityController<MyWalletActivity> wc = Robolectric.buildActivity(MyWalletActivity.class, Screens.nextStarted()).setup();
		MyWalletActivity wallet = wc.get();
		// The "test" user starts with a zero balance, and the account detail row stays hidden for
		// a user who is not a consultant.
		Screens.idleUntil("balance", () -> Screens.text(wallet, R.id.tv_total_money).equals("0"));
		assertEquals(View.GONE, wallet.findViewById(R.id.relate_account_detail).getVisibility());

		Screens.click(wallet, R.id.relate_recharge_money);
		RechargeActivity recharge = Screens.follow(RechargeActivity.class);
		// The 500 button sets the amount shown in the label.
		Screens.click(recharge, R.id.five_hundred);
		assertEquals("充值金额：500", Screens.text(recharge, R.id.money_text));
		// The stand-in answers unpaid until the test pays.
		Screens.click(recharge, R.id.zhifubao);
		// The first attempt must fail, which shows that the paid flag is what turns the answer
		// into a success.
		Screens.idleUntil("unpaid", () -> "支付失败".equals(Screens.toast()));
		PayTask.setPaidForTest(true);
		Screens.click(recharge, R.id.zhifubao);
		Screens.idleUntil("paid", () -> "支付成功".equals(Screens.toast()));

		// Only after this pause and resume does the wallet show the new balance, which changes
		// from 0 to 500.
		wc.pause().resume();
		Screens.idleUntil("new balance", () -> Screens.text(wallet, R.id.tv_total_money).equals("500"));
		// The same balance is kept as a string in the static HttpClientHelper.accYunbi.
		assertEquals("500", HttpClientHelper.accYunbi);
		Screens.click(wallet, R.id.win_right_txt);
		MyCloudCurrencyActivity history = Screens.follow(MyCloudCurrencyActivity.class);
		ListView list = (ListView) history.findViewById(R.id.lv_plate_detail);
		// Waits until at least one data row exists beyond the header and footer rows.
		Screens.idleUntil("history", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		assertTrue(Screens.texts(Screens.row(list, list.getHeaderViewsCount())).contains("云币充值"));
	}

	@Test
	public void rechargeAmountChecksAndUnionPay() {
		// The newbie user is logged in on MainActivity without opening the my tab, and
		// RechargeActivity is then started directly.
		Screens.login(Screens.start(MainActivity.class), "newbie");
		RechargeActivity recharge = Screens.start(RechargeActivity.class);
		Screens.click(recharge, R.id.other);
		Dialog other = Screens.dialog();
		TextView input = (TextView) other.findViewById(R.id.input_money_edit);
		// 49 is refused with the minimum notice and the dialog stays open; 60 passes below, so the
		// lower bound lies between the two.
		input.setText("49");
		other.findViewById(R.id.determine).performClick();
		assertEquals(recharge.getString(R.string.protfo_text9), Screens.toast());
		assertTrue(other.isShowing());
		input.setText("60");
		other.findViewById(R.id.determine).performClick();
		assertEquals("充值金额：60", Screens.text(recharge, R.id.money_text));
		// The custom amount is shown both in the total label and on the other button.
		assertEquals("60云币", Screens.text(recharge, R.id.other));

		// UnionPay: cancelled, then paid; with no phone bound the binding screen follows.
		Screens.click(recharge, R.id.yinlian);
		payByUnionPay(recharge);
		// The cancel shows up as an alert message. The null check turns a missing dialog into a
		// plain assertion failure rather than a NullPointerException.
		assertEquals("用户取消支付", ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// From here on, UnionPay answers paid and reports to NOTIFY.
		UPPayAssistEx.setPaidForTest(NOTIFY);
		Screens.click(recharge, R.id.yinlian);
		payByUnionPay(recharge);
		assertEquals("支付成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(BandingPhoneActivity.class.getName(), Screens.started());
		// After success, the balance label shows the 60 that was paid.
		Screens.idleUntil("balance", () -> Screens.text(recharge, R.id.now_money).equals("60"));
	}

	/** Runs the UnionPay plugin screen the app opened and hands its result back. */
	private static void payByUnionPay(RechargeActivity recharge) {
		// The intent that the yinlian click started must target the plugin's PayActivity.
		Intent plugin = Screens.nextStarted();
		assertEquals(PayActivity.class.getName(), plugin.getComponent().getClassName());
		// The plugin is run under Robolectric and finishes itself with a result.
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, plugin).setup().get();
		Screens.idleUntil("plugin", pay::isFinishing);
		// Its result code and intent are handed back to the recharge screen together with the
		// intent that started the plugin.
		shadowOf(recharge).receiveResult(plugin, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		// Idling lets the recharge screen raise its alert before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void consultantAccountDetail() {
		MainActivity main = myTab("consultant");
		tap(main, R.id.realte_myhome_vip);
		MyWalletActivity wallet = Screens.follow(MyWalletActivity.class);
		// For a consultant the account detail row is visible, unlike for the "test" user.
		assertEquals(View.VISIBLE, wallet.findViewById(R.id.relate_account_detail).getVisibility());
		Screens.click(wallet, R.id.relate_account_detail);
		ShouldChargeMoneyActivity detail = Screens.follow(ShouldChargeMoneyActivity.class);
		ListView list = (ListView) detail.findViewById(R.id.lv_detail);
		// Waits until at least one data row exists beyond the header and footer rows.
		Screens.idleUntil("detail", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		assertTrue(Screens.texts(Screens.row(list, list.getHeaderViewsCount())).contains("价值成长精选"));
	}

	@Test
	public void buyGoldMembershipThroughRecharge() {
		MainActivity main = myTab("test");
		tap(main, R.id.linear_member);
		MyMemberActivity member = Screens.follow(MyMemberActivity.class);
		// The "test" user starts at the ordinary level.
		Screens.idleUntil("level", () -> Screens.text(member, R.id.is_member_text).equals("普通会员"));
		Screens.click(member, R.id.win_right_icon);
		Intent about = Screens.nextStarted();
		assertEquals(AboutWebViewActivity.class.getName(), about.getComponent().getClassName());
		assertTrue(about.getStringExtra("url").endsWith("app/about/vipMember.html"));
		Screens.click(member, R.id.open_membership);
		OpenMemberActivity open = Screens.follow(OpenMemberActivity.class);
		// The period list stays hidden until the periods arrive. With no flag extra, the gold tier
		// row shows.
		Screens.idleUntil("periods", () -> open.findViewById(R.id.list_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, open.findViewById(R.id.jinapi_top_layout).getVisibility());
		assertEquals("3个月 300云币", Screens.text(open, R.id.jinpai_three));
		// Choosing the three-month gold row at 300 coins and then opening it asks for
		// confirmation.
		Screens.click(open, R.id.jinpai_three_layout);
		Screens.click(open, R.id.open_membership);
		assertEquals("确定要升级会员吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Screens.confirm();

		// No coins: -3 leads to a recharge of the shortfall.
		Intent short3 = Screens.nextStarted();
		// The shortfall is the full 300 because the "test" user holds 0 coins, and the type extra
		// marks this as a membership recharge.
		assertEquals(RechargeActivity.class.getName(), short3.getComponent().getClassName());
		assertEquals("member", short3.getStringExtra("type"));
		assertEquals("300", short3.getStringExtra("money"));
		// Built from that intent, the screen's need_money label shows the same 300.
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, short3).setup().get();
		assertEquals("还需支付300元", Screens.text(recharge, R.id.need_money));
		PayTask.setPaidForTest(true);
		// For a membership recharge, a paid answer leads on to MyMemberActivity, where the level
		// turns gold.
		Screens.click(recharge, R.id.zhifubao);
		MyMemberActivity gold = Screens.follow(MyMemberActivity.class);
		Screens.idleUntil("gold", () -> Screens.text(gold, R.id.is_member_text).equals("黄金会员"));
		// The static level code changes along with the screen text.
		assertEquals("MEM_GOLD", HttpClientHelper.accVipLevel);
		// The expiry date is shown as four, two and two digits.
		assertTrue(Screens.text(gold, R.id.date_member_text).matches("\\d{4}-\\d{2}-\\d{2}"));
		// The my page, told by the broadcast, shows the gold badge.
		ImageView badge = (ImageView) my(main, R.id.img_member_level);
		// getCreatedFromResId tells which drawable the badge was set from.
		Screens.idleUntil("badge", () -> shadowOf(badge.getDrawable()).getCreatedFromResId() == R.drawable.myodds_gold_member);

		// The list of my services shows it, and leads to its purchase screen.
		MyMembeListrActivity mine = Screens.start(MyMembeListrActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.member_list);
		// Exactly one service: the membership just bought.
		Screens.idleUntil("my services", () -> list.getAdapter().getCount() == 1);
		assertTrue(Screens.texts(Screens.row(list, 0)).contains("金牌会员"));
		shadowOf(list).performItemClick(0);
		Intent buy = Screens.nextStarted();
		assertEquals(MemberBuyActivity.class.getName(), buy.getComponent().getClassName());
		// The buy screen gets the service id as a string, 3 for this membership.
		assertEquals("3", buy.getStringExtra("svcId"));
	}

	@Test
	public void withoutLoginTheScreensAskForIt() {
		// Without a login, MyMemberActivity sends the user to the login screen at once.
		Screens.start(MyMemberActivity.class);
		assertEquals(LoginActivity.class.getName(), Screens.started());
		// The server answers -999 to a request without a session.
		Screens.start(MyWalletActivity.class);
		assertEquals(LoginActivity.class.getName(), Screens.started());
		// The recharge screen opens, but paying without a session leads to the login screen with a
		// toast.
		RechargeActivity recharge = Screens.start(RechargeActivity.class);
		Screens.click(recharge, R.id.zhifubao);
		assertEquals(LoginActivity.class.getName(), Screens.started());
		assertEquals("请先登录", Screens.toast());
	}

	@Test
	public void membershipScreensByName() {
		Screens.login(Screens.start(MainActivity.class), "test");
		// Diamond-only flags hide the gold tier.
		OpenMemberActivity diamond = Screens.start(OpenMemberActivity.class, Screens.intent(OpenMemberActivity.class).putExtra("flag", 9));
		// With flag 9 the gold top layout is hidden from the start, with no wait needed.
		assertEquals(View.GONE, diamond.findViewById(R.id.jinapi_top_layout).getVisibility());

		Intent open = Screens.intent(MemberBuyActivity.class).putExtra("name", "金牌会员").putExtra("svcId", "3")
				.putExtra("url", "http://api.example/app/about/vipMember.html");
		// MemberBuyActivity is opened with its name, service id and page address passed as extras.
		MemberBuyActivity buy = Screens.start(MemberBuyActivity.class, open);
		// the button shows from the layout: the plans' answer first
		Screens.awaitPool();
		assertEquals(View.VISIBLE, buy.findViewById(R.id.botom_text).getVisibility());
		Screens.click(buy, R.id.botom_text);
		ListView plans = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mlistview);
		// The plans dialog lists three plans; the first costs 300 coins, as the confirmation
		// message shows.
		assertEquals(3, plans.getAdapter().getCount());
		shadowOf(plans).performItemClick(0);
		assertEquals("本次订阅仅需300云币，确定订阅？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Screens.confirm();
		// With no coins, the shortfall comes back in a new alert that offers a recharge.
		Screens.idleUntil("short", () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("还差300"));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent recharge = Screens.nextStarted();
		assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
		assertEquals("300", recharge.getStringExtra("money"));
		// Besides the amount of 300, the recharge carries the chosen plan's id 301 as pmoId.
		assertEquals("301", recharge.getStringExtra("pmoId"));
		// backing out of the question leaves the button usable
		Screens.click(buy, R.id.botom_text);
		shadowOf((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mlistview)).performItemClick(0);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		// Idling runs the cancel handling before the clickable check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(buy.findViewById(R.id.botom_text).isClickable());

		OtherMemberActivity other = Screens.start(OtherMemberActivity.class);
		// text2 opens the shop page with a VIEW intent.
		Screens.click(other, R.id.text2);
		Intent shop = Screens.nextStarted();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		assertEquals("http://shop.example/", shop.getDataString());

		// MyCenterAty only has to start and show its window.
		assertTrue(Screens.start(MyCenterAty.class).getWindow().getDecorView().isShown());
	}
}
