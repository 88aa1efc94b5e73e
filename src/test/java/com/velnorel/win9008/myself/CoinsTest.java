/*
 * Robolectric tests of the coin screens reached from the my tab: the earn page with its balance
 * and task rewards, the reward detail list, the links out to invite, profile, WeChat and Weibo
 * tasks, and the exchange list. earnCoinsPage signs in first, so its balance reads 10, the reward
 * that sign-in grants. exchangeNeedsEnoughBeans logs in without signing in, and the refusal then
 * reports the whole 1000-bean price as missing.
 */
package com.velnorel.win9008.myself;

import static com.velnorel.win9008.myself.MyTab.my;
import static com.velnorel.win9008.myself.MyTab.myTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.myself.AttendWBActivity;
import com.velnorel.win9008.activity.myself.AttendWXActivity;
import com.velnorel.win9008.activity.myself.ExchangeMemberActivity;
import com.velnorel.win9008.activity.myself.GetMoneyDetailActivity;
import com.velnorel.win9008.activity.myself.MyMoneyActivity;
import com.velnorel.win9008.activity.myself.PersonInfoActivity;
import com.velnorel.win9008.activity.share.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Earn coins: balance, tasks, detail, invite, exchange, WeChat and Weibo tasks. */
@RunWith(AppTestRunner.class)
public class CoinsTest {

	@Before
	public void setUp() {
		Screens.reset();
	}

	@Test
	public void earnCoinsPage() {
		MainActivity main = myTab("test");
		// The day's sign-in gives the beans shown here.
		my(main, R.id.img_mysign).performClick();
		// The toast is the sign that the sign-in finished before the earn page is opened.
		Screens.idleUntil("signed", () -> Screens.toast() != null);
		my(main, R.id.realte_myhome_page).performClick();
		MyMoneyActivity money = Screens.follow(MyMoneyActivity.class);
		// 10 is the amount the sign-in above grants. The text is trimmed before comparing.
		Screens.idleUntil("balance", () -> Screens.text(money, R.id.tv_total_money).trim().equals("10"));
		// Waiting on the Weibo task reward covers the task list, and the other reward labels are
		// then read directly.
		Screens.idleUntil("tasks", () -> Screens.text(money, R.id.tv_money_attendwb).equals("+10云币"));
		assertEquals("+20云币", Screens.text(money, R.id.tv_money_resource));
		assertEquals("+50云币", Screens.text(money, R.id.tv_money_invite));

		Screens.click(money, R.id.win_right_icon);
		GetMoneyDetailActivity detail = Screens.follow(GetMoneyDetailActivity.class);
		ListView list = (ListView) detail.findViewById(R.id.lv_detail);
		// The adapter count includes header and footer views, so data has arrived only when it
		// exceeds both, and the first data row is at index getHeaderViewsCount().
		Screens.idleUntil("detail", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		assertTrue(Screens.texts(Screens.row(list, list.getHeaderViewsCount())).contains("每日签到奖励"));

		Screens.click(money, R.id.relate_invite_friend);
		Intent share = Screens.nextStarted();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("invate", share.getStringExtra("type"));

		Screens.click(money, R.id.relate_reward_money);
		// nextStarted yields the whole intent, while started is compared only with a class name.
		Intent profile = Screens.nextStarted();
		assertEquals(PersonInfoActivity.class.getName(), profile.getComponent().getClassName());
		Screens.click(money, R.id.relate_attendwx);
		assertEquals(AttendWXActivity.class.getName(), Screens.started());
		Screens.click(money, R.id.relate_attendwb);
		assertEquals(AttendWBActivity.class.getName(), Screens.started());

		Screens.click(money, R.id.left_icon);
		// The back icon returns result 1000 with toPlan set to 4.
		assertEquals(1000, shadowOf(money).getResultCode());
		assertEquals(4, shadowOf(money).getResultIntent().getIntExtra("toPlan", 0));
	}

	@Test
	public void exchangeNeedsEnoughBeans() {
		MainActivity main = Screens.start(MainActivity.class);
		Screens.login(main, "test");
		MyMoneyActivity money = Screens.start(MyMoneyActivity.class);
		Screens.click(money, R.id.relate_exchange_money);
		ExchangeMemberActivity exchange = Screens.follow(ExchangeMemberActivity.class);
		ListView list = (ListView) exchange.findViewById(R.id.exchange_list);
		// Exactly two offers are listed.
		Screens.idleUntil("exchange list", () -> list.getAdapter().getCount() == 2);
		String row = Screens.texts(Screens.row(list, 0));
		// Row 0 is the one-month gold membership costing 1000 beans.
		assertTrue(row, row.contains("兑换金牌会员1个月") && row.contains("1000"));
		shadowOf(list).performItemClick(0);
		Screens.confirm();
		Screens.idleUntil("refused", () -> Screens.toast() != null);
		// The account has no beans from a sign-in, so the missing amount equals the full price,
		// 1000.
		assertEquals("云豆不足, 还差1000云豆", Screens.toast());
	}
}
