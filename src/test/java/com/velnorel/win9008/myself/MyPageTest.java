/*
 * Robolectric tests of the my tab as seen by the 'test' and 'consultant' accounts: the summary
 * texts and level help link, the consultant's field and introduction editors, the daily sign-in,
 * the invite share and the special-offer list. Each test gets its MainActivity from MyTab.myTab
 * and reads views through MyTab.my, wrapped by text here. Actions go through MyTab.tap, and the
 * screens they open are caught with Screens.follow or Screens.nextStarted. The field edit and the
 * sign-in are checked again on a freshly opened tab, so each test shows the change was kept and
 * not only drawn.
 */
package com.velnorel.win9008.myself;

import static com.velnorel.win9008.myself.MyTab.my;
import static com.velnorel.win9008.myself.MyTab.myTab;
import static com.velnorel.win9008.myself.MyTab.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.information.CustomWebViewActivity;
import com.velnorel.win9008.activity.myself.NewbieWebViewActivity;
import com.velnorel.win9008.activity.myself.PreferentialAreaActivity;
import com.velnorel.win9008.activity.release.UpdateInvertActivity;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.util.HttpClientHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** My page, sign-in, invite, special offers, the consultant's field and introduction. */
@RunWith(AppTestRunner.class)
public class MyPageTest {

	@Before
	public void setUp() {
		Screens.reset();
	}

	/**
	 * The id must name a TextView on the my page, or the cast fails.
	 */
	private static String text(MainActivity main, int id) {
		return ((TextView) my(main, id)).getText().toString();
	}

	@Test
	public void summaryPageShowsAccountAndLevelHelp() {
		MainActivity main = myTab("test");
		assertEquals("张小明", text(main, R.id.win_title));
		assertEquals("13800000001", text(main, R.id.tv_bindingphone));
		assertEquals("稳中求进", text(main, R.id.tv_cons_no));
		assertEquals("1", text(main, R.id.tv_person_atten_num));
		assertEquals("0", text(main, R.id.tv_person_fans_num));
		assertEquals("高手", text(main, R.id.tv_person_level));
		assertEquals(View.VISIBLE, my(main, R.id.relate_trade).getVisibility());
		// Loading the page also leaves the account's level in the static
		// HttpClientHelper.accVipLevel.
		assertEquals("MEM_BASIC", HttpClientHelper.accVipLevel);

		tap(main, R.id.linear_level);
		Intent help = Screens.nextStarted();
		assertEquals(NewbieWebViewActivity.class.getName(), help.getComponent().getClassName());
		// The level row opens a help page whose url ends in the rating path.
		assertTrue(help.getStringExtra("url").endsWith("app/help/rating.html"));
	}

	@Test
	public void consultantPageEditsFieldAndIntroduction() {
		MainActivity main = myTab("consultant");
		// A consultant sees licence number, firm and years, while for the test account tv_cons_no
		// holds '稳中求进' instead.
		assertEquals("执业编号：S0010000000001", text(main, R.id.tv_cons_no));
		assertEquals("招商证券", text(main, R.id.tv_insname));
		assertEquals("从业年限：8年", text(main, R.id.tv_years));
		assertEquals("组合达标率", text(main, R.id.tv_person_atten_title));
		// The special-offer row shown to the test account is gone for the consultant.
		assertEquals(View.GONE, my(main, R.id.relate_trade).getVisibility());

		tap(main, R.id.relate_field);
		UpdateInvertActivity field = Screens.follow(UpdateInvertActivity.class);
		// The editor opens with the current field text, '金融, 消费'.
		assertEquals("金融, 消费", Screens.text(field, R.id.update_content));
		Screens.type(field, R.id.update_content, "银行, 保险");
		Screens.click(field, R.id.tv_save);
		Screens.idleUntil("field saved", () -> "修改成功".equals(Screens.toast()));

		// Saving finishes the edit screen.
		assertTrue(field.isFinishing());

		// A fresh tab reopens both editors: the introduction is unchanged and the field holds the
		// saved text.
		MainActivity again = myTab("consultant");
		tap(again, R.id.relate_introduction);
		UpdateInvertActivity intro = Screens.follow(UpdateInvertActivity.class);
		assertEquals("八年券商研究经验", Screens.text(intro, R.id.update_content));
		tap(again, R.id.relate_field);
		field = Screens.follow(UpdateInvertActivity.class);
		assertEquals("银行, 保险", Screens.text(field, R.id.update_content));
	}

	@Test
	public void signInOncePerDay() {
		MainActivity main = myTab("test");
		tap(main, R.id.img_mysign);
		Screens.idleUntil("sign", () -> Screens.toast() != null);
		// One sign-in gives 10 beans, updates tv_money_num and hides the sign-in button.
		assertEquals("签到成功，又赚到10云豆", Screens.toast());
		assertEquals("10", text(main, R.id.tv_money_num));
		assertEquals(View.INVISIBLE, my(main, R.id.img_mysign).getVisibility());

		// The reloaded page knows the day is signed and shows the beans.
		MainActivity again = myTab("test");
		assertEquals("10", text(again, R.id.tv_money_num));
		assertEquals(View.INVISIBLE, again.findViewById(R.id.img_mysign).getVisibility());
	}

	@Test
	public void inviteFriendsOpensShare() {
		MainActivity main = myTab("test");
		tap(main, R.id.relate_invation);
		Intent share = Screens.nextStarted();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("invate", share.getStringExtra("type"));
		// The invite link ends with the account id, 10001 for the test account, and the
		// description contains the display name.
		assertTrue(share.getStringExtra("url").endsWith("accId=10001"));
		assertEquals("张小明邀请你一起做组合", share.getStringExtra("description"));
		// The invite row is still clickable after the share starts.
		assertTrue(my(main, R.id.relate_invation).isClickable());
	}

	@Test
	public void specialOffersOpenTheEventPage() {
		MainActivity main = myTab("test");
		tap(main, R.id.relate_trade);
		PreferentialAreaActivity area = Screens.follow(PreferentialAreaActivity.class);
		ListView list = (ListView) area.findViewById(R.id.listview);
		Screens.idleUntil("offers", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The test account has exactly one offer, and it opens a web page titled '会员特惠'.
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		Intent web = Screens.nextStarted();
		assertEquals(CustomWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("会员特惠", web.getStringExtra("title"));
		assertTrue(web.getStringExtra("url").endsWith("app/about/vipMember.html"));
	}
}
