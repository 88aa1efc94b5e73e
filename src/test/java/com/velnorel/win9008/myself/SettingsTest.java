/*
 * Robolectric tests of the feedback, contact and settings screens reached from the my tab. Each
 * test logs in a fixture user through MyTab.myTab, opens a screen from the my tab fragment's views
 * and steps through it. Local input checks are asserted right after a click. Server answers are
 * waited for with Screens.idleUntil, Screens.awaitTasks or Screens.awaitPool. Screens.started and
 * Screens.nextStarted return what a click launched, as a class name or an intent, so most page
 * links are checked only by class or by intent extras.
 */
package com.velnorel.win9008.myself;

import static com.velnorel.win9008.myself.MyTab.my;
import static com.velnorel.win9008.myself.MyTab.myTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.FeedbackActivity;
import com.velnorel.win9008.activity.myself.FeedbackListActivity;
import com.velnorel.win9008.activity.myself.InvestWebViewActivity;
import com.velnorel.win9008.activity.myself.MyHelpActivity;
import com.velnorel.win9008.activity.myself.MyNewVersionActivity;
import com.velnorel.win9008.activity.myself.MySettingActivity;
import com.velnorel.win9008.activity.myself.NewbieWebViewActivity;
import com.velnorel.win9008.activity.myself.OpenAccountActivity;
import com.velnorel.win9008.activity.myself.PersonInfoActivity;
import com.velnorel.win9008.activity.release.ApplyInverteActivity;
import com.velnorel.win9008.util.HttpClientHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Feedback and contact info, settings. */
@RunWith(AppTestRunner.class)
public class SettingsTest {

	/**
	 * Runs before every test, so each test starts from what Screens.reset sets up rather than from
	 * the state the previous test left behind.
	 */
	@Before
	public void setUp() {
		Screens.reset();
	}

	@Test
	public void feedbackAndContactInfo() {
		MainActivity main = myTab("test");
		// Clicked on the fragment view directly, without the main-looper idle that MyTab.tap adds;
		// Screens.follow then picks up the screen that was started.
		my(main, R.id.relate_advince).performClick();
		FeedbackListActivity feedback = Screens.follow(FeedbackListActivity.class);
		Screens.click(feedback, R.id.submit);
		// An empty submit is refused locally, so the toast is there at once.
		assertEquals("发送内容不能为空", Screens.toast());
		Screens.type(feedback, R.id.feedback_edit, "希望增加港股行情");
		Screens.click(feedback, R.id.submit);
		Screens.idleUntil("sent", () -> "提交意见反馈成功".equals(Screens.toast()));
		ListView list = (ListView) feedback.findViewById(R.id.list_content);
		// The wait needs at least two items after the headers. The check reads the second of them,
		// which is where the text just sent appears.
		Screens.idleUntil("history", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + 1);
		assertTrue(Screens.texts(list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list)).contains("希望增加港股行情"));

		Screens.click(feedback, R.id.head_contact);
		FeedbackActivity contact = Screens.follow(FeedbackActivity.class);
		Screens.click(contact, R.id.feedback_submit);
		assertEquals("发送内容不能为空", Screens.toast());
		// The surrogate pair at the end makes the text fail the emoji check, as the toast shows.
		Screens.type(contact, R.id.feedback_edit, "QQ 12345 \uD83D\uDE00");
		Screens.click(contact, R.id.feedback_submit);
		assertEquals("不支持输入Emoji表情符号", Screens.toast());
		// Tapping the QQ row copies the contact number to the clipboard.
		Screens.click(contact, R.id.qq_layout);
		ClipboardManager clip = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("100000001", clip.getText().toString());
		// With plain text the submit goes to the server, and the screen finishes once it answers.
		Screens.type(contact, R.id.feedback_edit, "13800000001");
		Screens.click(contact, R.id.feedback_submit);
		Screens.idleUntil("contact sent", contact::isFinishing);
		assertEquals("提交成功", Screens.toast());
	}

	@Test
	public void settingsSwitchesCacheAndPages() {
		MainActivity main = myTab("test");
		my(main, R.id.img_setup).performClick();
		MySettingActivity settings = Screens.follow(MySettingActivity.class);
		CompoundButton sound = (CompoundButton) settings.findViewById(R.id.switchsound);
		// The fixture starts with sound off. Checking the switch saves the setting, and after the
		// answer the static HttpClientHelper.accMsgSound reads 1.
		assertTrue(!sound.isChecked());
		sound.setChecked(true);
		Screens.idleUntil("sound on", () -> "设置成功".equals(Screens.toast()));
		assertEquals(1, HttpClientHelper.accMsgSound);
		assertTrue(sound.isChecked());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.out_login).getVisibility());

		Screens.click(settings, R.id.mt_setting_cleanup);
		// The amount released varies, so only the start of the toast is checked.
		assertTrue(Screens.toast(), Screens.toast().startsWith("共释放"));

		Screens.click(settings, R.id.mt_newuser_guid);
		MyHelpActivity help = Screens.follow(MyHelpActivity.class);
		Screens.click(help, R.id.new_user_btn);
		// The guide page address travels in the url extra; only the end of its path is checked.
		Intent guide = Screens.nextStarted();
		assertEquals(NewbieWebViewActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(guide.getStringExtra("url").endsWith("app/guide/guide.html"));
		Screens.click(help, R.id.help_btn);
		assertEquals(OpenAccountActivity.class.getName(), Screens.started());
		Screens.click(help, R.id.invest_btn);
		assertEquals(InvestWebViewActivity.class.getName(), Screens.started());

		// The disclaimer row starts a page that is checked the same way, by the end of its url
		// extra.
		Screens.click(settings, R.id.mt_setting_idea);
		Intent disclaimer = Screens.nextStarted();
		assertTrue(disclaimer.getStringExtra("url").endsWith("app/disclaimer.html"));
		Screens.click(settings, R.id.mt_setting_update_version);
		MyNewVersionActivity version = Screens.follow(MyNewVersionActivity.class);
		// Screens.screen gathers the screen's text, which must contain the version 1.0.
		assertTrue(Screens.screen(version).contains("1.0"));
		Screens.click(settings, R.id.mt_setting_person);
		assertEquals(PersonInfoActivity.class.getName(), Screens.started());
		// The two waits after this toast let the background login and its reloads finish before
		// the adviser row's start check reads the launched activity.
		Screens.click(settings, R.id.mt_setting_version);
		Screens.idleUntil("version", () -> "已是最新版".equals(Screens.toast()));
		// the check then logs in again and saves the system data in the background
		Screens.awaitTasks();
		// and the login has the my page and the message count reloaded
		Screens.awaitPool();

		// Only a consultant's settings lead to the analyst application.
		Screens.click(settings, R.id.mt_apply_adviser);
		// Idling lets any pending start happen; null then shows that no activity was started for
		// this user.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		Screens.click(settings, R.id.out_login);
		// Logout asks for confirmation in a dialog. Confirming starts LoginActivity and leaves the
		// cookie store null.
		Screens.dialog().findViewById(R.id.share_sure).performClick();
		assertEquals(LoginActivity.class.getName(), Screens.started());
		assertEquals(null, HttpClientHelper.cookieStore);
	}

	@Test
	public void consultantMayApplyAsAnalyst() {
		MainActivity main = myTab("consultant");
		my(main, R.id.img_setup).performClick();
		MySettingActivity settings = Screens.follow(MySettingActivity.class);
		// The row that started nothing for the "test" user starts the application screen for a
		// consultant.
		Screens.click(settings, R.id.mt_apply_adviser);
		assertEquals(ApplyInverteActivity.class.getName(), Screens.started());
	}
}
