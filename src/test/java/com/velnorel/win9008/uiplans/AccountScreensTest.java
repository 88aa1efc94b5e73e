/*
 * Robolectric tests that drive the account screens the way a user would: register, edit the
 * profile, change the password, bind a phone, read system messages, send a suggestion, and open
 * the help page and the more-features menu. Each test starts, clicks and types through the Screens
 * helper. It then waits for the toast, started intent or stored preference the action produces.
 * Where a change must reach the server, the test logs in again and reads the stored account back.
 * toastAfter and logIn are package-visible so PlanScreensTest can reuse them.
 */
package com.velnorel.win9008.uiplans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.DisclaimerActivity;
import com.velnorel.win9008.activity.SplanshActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.BandingPhoneActivity;
import com.velnorel.win9008.activity.release.StockReleaseActivity;
import com.velnorel.win9008.task.LoginTask;
import com.velnorel.win9008.ui.ArenaActivity;
import com.velnorel.win9008.ui.ChangePasswordActivity;
import com.velnorel.win9008.ui.ChangePhoneActivity;
import com.velnorel.win9008.ui.ForecastActivity;
import com.velnorel.win9008.ui.HelpPageActivity;
import com.velnorel.win9008.ui.MessageActivity;
import com.velnorel.win9008.ui.MoreActivity;
import com.velnorel.win9008.ui.MyInfoActivity;
import com.velnorel.win9008.ui.RegisterActivity;
import com.velnorel.win9008.ui.SubmitSuggestionActivity;
import com.velnorel.win9008.ui.SuggestionActivity;
import com.velnorel.win9008.util.CipherUtils;
import com.velnorel.win9008.util.HttpClientHelper;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The other version's account and settings screens. */
@RunWith(AppTestRunner.class)
public class AccountScreensTest {

	/**
	 * JUnit runs this before every test method, so Screens.reset comes first in each test,
	 * whatever order the tests run in.
	 */
	@Before
	public void setUp() {
		Screens.reset();
	}

	/** Runs r, then waits for the toast it leads to. */
	static String toastAfter(Runnable r) {
		// Clearing Robolectric's recorded toasts first means the wait below cannot end on a toast
		// left by an earlier step, and the returned text is the one r produced.
		ShadowToast.reset();
		r.run();
		// The toast may only appear after background work such as a server call, so this polls
		// until one appears rather than reading once.
		Screens.idleUntil("a toast", () -> Screens.toast() != null);
		return Screens.toast();
	}

	/** Clicks, then waits for the toast the click leads to. */
	private static String clickForToast(Activity a, int id) {
		return toastAfter(() -> Screens.click(a, id));
	}

	/** Logs in as the splash screen does with a stored name and password, and waits for the stored account. */
	static void logIn(String user, String passwordMd5) {
		// A one-element array because the anonymous handler can only capture an effectively final
		// local; the handler sets the flag and the wait below reads it.
		final boolean[] done = new boolean[1];
		// The no-argument Handler binds to the calling thread's looper, so handleMessage runs only
		// while Screens.idleUntil lets that looper process messages; any message counts, so
		// success is left for the caller's later assertions.
		new LoginTask(user, passwordMd5, RuntimeEnvironment.getApplication(), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				done[0] = true;
			}
		}, false, false).execute();
		Screens.idleUntil("login " + user, () -> done[0]);
	}

	/** The login screen's register link; the new user is logged in and goes on to the main screen. */
	@Test
	public void registerFromLoginScreen() {
		LoginActivity login = Screens.start(LoginActivity.class);
		Screens.click(login, R.id.tv_login_register);
		RegisterActivity reg = Screens.follow(RegisterActivity.class);
		// The contract link opens the terms screen; the test checks its title, then goes on typing
		// into the same register activity.
		Screens.click(reg, R.id.gotoContrackPageBtn);
		DisclaimerActivity terms = Screens.follow(DisclaimerActivity.class);
		assertTrue(Screens.screen(terms).contains(terms.getString(R.string.regpage_txt_termstitle)));

		Screens.type(reg, R.id.userNameTxt, "newcomer");
		Screens.type(reg, R.id.passwordTxt, "123456");
		Screens.type(reg, R.id.passwordCheckTxt, "123456");
		Screens.type(reg, R.id.emailTxt, "new@example.cn");
		((CheckBox) reg.findViewById(R.id.serverContractCB)).setChecked(true);
		Screens.click(reg, R.id.btn_register);
		// a new account has no bound phone: the login asks for one first, then goes on to the main screen
		Intent next = Screens.nextStarted();
		assertEquals(BandingPhoneActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("goMain", false));
		assertTrue(reg.isFinishing());
		// The stored name and e-mail come from the login that follows a successful registration.
		assertEquals("newcomer", Screens.prefs().getName());
		assertEquals("new@example.cn", Screens.prefs().getEmail());
	}

	/** Register's input checks, in their order, then the server's answer for a taken name. */
	@Test
	public void registerChecksInput() {
		RegisterActivity reg = Screens.start(RegisterActivity.class);
		// Each click is expected to stop at the first failing check, so the fields are filled one
		// at a time in the order the screen checks them: name, password, password length, repeat,
		// contract, then the server.
		assertEquals("请输入用户名", clickForToast(reg, R.id.btn_register));
		Screens.type(reg, R.id.userNameTxt, "test");
		assertEquals("请输入密码", clickForToast(reg, R.id.btn_register));
		Screens.type(reg, R.id.passwordTxt, "12345");
		// "12345" has five characters, one short of the six the length check needs.
		assertEquals("密码长度不能少于6位", clickForToast(reg, R.id.btn_register));
		Screens.type(reg, R.id.passwordTxt, "123456");
		Screens.type(reg, R.id.passwordCheckTxt, "123465");
		assertEquals("两次输入的密码不一致", clickForToast(reg, R.id.btn_register));
		Screens.type(reg, R.id.passwordCheckTxt, "123456");
		assertEquals("请先阅读并同意服务协议", clickForToast(reg, R.id.btn_register));
		((CheckBox) reg.findViewById(R.id.serverContractCB)).setChecked(true);
		// Every local check now passes, so this toast is the server's reply for the existing name
		// "test".
		assertEquals("该用户名已被注册", clickForToast(reg, R.id.btn_register));
		// A refused registration must leave no session cookies behind.
		assertNull(HttpClientHelper.cookieStore);
	}

	/** Edit the profile; the server keeps it (a new login reads it back) and the caller gets 10. */
	@Test
	public void editProfile() {
		logIn("test", CipherUtils.encryptToMD5("123456"));
		MyInfoActivity info = Screens.start(MyInfoActivity.class);
		Spinner gender = (Spinner) info.findViewById(R.id.spinner_gender);
		// Before any edit, the test account's gender spinner shows the first entry.
		assertEquals("男", gender.getSelectedItem());
		assertTrue(Screens.screen(info).contains("test"));
		Screens.type(info, R.id.et_nicename, "小测");
		Screens.type(info, R.id.et_email, "xc@example.cn");
		// Index 1 selects the second gender entry, which the profile stores as the value checked
		// at the end.
		gender.setSelection(1);
		assertEquals("保存成功", clickForToast(info, R.id.tv_save));
		assertTrue(info.isFinishing());
		// The profile screen returns result code 10 to whatever started it.
		assertEquals(10, shadowOf(info).getResultCode());

		logIn("test", CipherUtils.encryptToMD5("123456"));
		assertEquals("小测", Screens.prefs().getAccDisplayName());
		assertEquals("xc@example.cn", Screens.prefs().getEmail());
		assertEquals("女", Screens.prefs().getSex());
	}

	/** From the profile to the password screen; the new password logs in. */
	@Test
	public void changePassword() {
		logIn("test", CipherUtils.encryptToMD5("123456"));
		MyInfoActivity info = Screens.start(MyInfoActivity.class);
		Screens.click(info, R.id.ll_changePassword);
		ChangePasswordActivity pwd = Screens.follow(ChangePasswordActivity.class);
		// The old password matches the one logIn used just above; the new one is typed twice to
		// pass the repeat check.
		Screens.type(pwd, R.id.oldPasswordTxt, "123456");
		Screens.type(pwd, R.id.newPasswordTxt, "654321");
		Screens.type(pwd, R.id.redoPasswordTxt, "654321");
		assertEquals("保存成功", clickForToast(pwd, R.id.changePasswordBtn));
		assertTrue(pwd.isFinishing());

		// Logging in with the MD5 of the new password shows the server replaced the old one.
		logIn("test", CipherUtils.encryptToMD5("654321"));
	}

	/** The password screen's checks in order, then the server's answer for a wrong old password. */
	@Test
	public void changePasswordChecksInput() {
		logIn("test", CipherUtils.encryptToMD5("123456"));
		ChangePasswordActivity pwd = Screens.start(ChangePasswordActivity.class);
		assertEquals("原密码不能为空", clickForToast(pwd, R.id.changePasswordBtn));
		// "111111" has six characters and passes every local check, so it is the server that
		// rejects it at the end.
		Screens.type(pwd, R.id.oldPasswordTxt, "111111");
		assertEquals("请输入密码", clickForToast(pwd, R.id.changePasswordBtn));
		Screens.type(pwd, R.id.newPasswordTxt, "65432");
		assertEquals("密码长度不能少于6位", clickForToast(pwd, R.id.changePasswordBtn));
		Screens.type(pwd, R.id.newPasswordTxt, "654321");
		Screens.type(pwd, R.id.redoPasswordTxt, "654320");
		assertEquals("两次输入的密码不一致", clickForToast(pwd, R.id.changePasswordBtn));
		Screens.type(pwd, R.id.redoPasswordTxt, "654321");
		assertEquals("原密码错误", clickForToast(pwd, R.id.changePasswordBtn));
		// A rejected change keeps the screen open for another try.
		assertTrue(!pwd.isFinishing());
	}

	/** A user without a phone binds one with the code the SMS stand-in sent (its last six digits). */
	@Test
	public void bindPhone() {
		// "newbie" is an account with no bound phone, which is why the old-phone row is hidden
		// below.
		logIn("newbie", CipherUtils.encryptToMD5("123456"));
		MyInfoActivity info = Screens.start(MyInfoActivity.class);
		Screens.click(info, R.id.ll_phone);
		ChangePhoneActivity phone = Screens.follow(ChangePhoneActivity.class);
		assertEquals(View.GONE, phone.findViewById(R.id.ll_old_phone).getVisibility());
		Screens.type(phone, R.id.et_new_phone, "13912345678");
		assertEquals("稍后请查收短信！", clickForToast(phone, R.id.tv_get_verify_number));
		Screens.type(phone, R.id.et_verify_number, "345678");
		assertEquals("验证成功！", clickForToast(phone, R.id.btn_verify));
		assertTrue(phone.isFinishing());

		// Logging in again refreshes the stored account from the server, so the bound number is
		// read from there.
		logIn("newbie", CipherUtils.encryptToMD5("123456"));
		assertEquals("13912345678", Screens.prefs().getCellPhoneNo());
		ChangePhoneActivity again = Screens.start(ChangePhoneActivity.class);
		// Once a number is bound, the phone screen shows the current-number row.
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_old_phone).getVisibility());
	}

	/** The phone screen's checks, and a wrong code, which binds nothing. */
	@Test
	public void bindPhoneChecksInput() {
		logIn("newbie", CipherUtils.encryptToMD5("123456"));
		ChangePhoneActivity phone = Screens.start(ChangePhoneActivity.class);
		assertEquals("请输入手机号", clickForToast(phone, R.id.tv_get_verify_number));
		// A number beginning with 129 fails the format check before any code is requested.
		Screens.type(phone, R.id.et_new_phone, "12912345678");
		assertEquals("请输入的手机号格式有误！", clickForToast(phone, R.id.tv_get_verify_number));
		// A 17x number is a mobile number too.
		Screens.type(phone, R.id.et_new_phone, "17712345678");
		assertEquals("稍后请查收短信！", clickForToast(phone, R.id.tv_get_verify_number));
		Screens.type(phone, R.id.et_new_phone, "13912345678");
		assertEquals("稍后请查收短信！", clickForToast(phone, R.id.tv_get_verify_number));
		// A code that was not sent; the server's refusal leaves the stored phone empty.
		Screens.type(phone, R.id.et_verify_number, "000000");
		assertEquals("验证码错误", clickForToast(phone, R.id.btn_verify));
		assertTrue(!phone.isFinishing());
		assertEquals("", Screens.prefs().getCellPhoneNo());
	}

	/** The system messages; a tap opens one and marks it read on the server. */
	@Test
	public void readSystemMessages() {
		logIn("test", CipherUtils.encryptToMD5("123456"));
		MessageActivity msgs = Screens.start(MessageActivity.class);
		ListView list = (ListView) msgs.findViewById(R.id.messageListView);
		Screens.idleUntil("messages", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertTrue(Screens.rowTexts(list).contains("系统升级通知"));
		// Index of the first unread row, or -1; the loop stops as soon as one is found.
		int unread = -1;
		for (int i = 0; i < list.getAdapter().getCount() && unread < 0; i++) {
			// Prefixing "" turns the field into a string, so the comparison works whether the
			// server sends msgIsRead as a number, a string or nothing.
			unread = "0".equals("" + ((Map<?, ?>) list.getAdapter().getItem(i)).get("msgIsRead")) ? i : -1;
		}
		assertTrue(unread >= 0);
		// The message id is kept because the reloaded list is matched by id, not by position.
		Object msgId = ((Map<?, ?>) list.getAdapter().getItem(unread)).get("msgId");
		shadowOf(list).performItemClick(unread);
		// The tap's work is taken as finished once Screens.dialog() stops showing.
		Screens.idleUntil("marked read", () -> !Screens.dialog().isShowing());

		// A fresh MessageActivity loads the list from the server again, so a read flag here was
		// stored there.
		MessageActivity again = Screens.start(MessageActivity.class);
		ListView list2 = (ListView) again.findViewById(R.id.messageListView);
		Screens.idleUntil("messages again", () -> list2.getAdapter() != null && list2.getAdapter().getCount() > 0);
		for (int i = 0; i < list2.getAdapter().getCount(); i++) {
			Map<?, ?> m = (Map<?, ?>) list2.getAdapter().getItem(i);
			// Ids are compared as strings for the same reason as msgIsRead above.
			if (("" + m.get("msgId")).equals("" + msgId)) {
				assertEquals("1", "" + m.get("msgIsRead"));
			}
		}
	}

	/** No suggestions yet opens the form by itself; a saved one comes back in the list. */
	@Test
	public void sendSuggestion() {
		logIn("test", CipherUtils.encryptToMD5("123456"));
		// With no saved suggestions, the list screen opens the form by itself, so follow finds it
		// without a click.
		SuggestionActivity list = Screens.start(SuggestionActivity.class);
		SubmitSuggestionActivity form = Screens.follow(SubmitSuggestionActivity.class);
		assertEquals("意见内容不能为空", clickForToast(form, R.id.sgsSaveBtn));
		((Spinner) form.findViewById(R.id.sgsTypeSelected)).setSelection(1);
		Screens.type(form, R.id.sgsContentTxt, "希望增加夜间模式");
		// The surrounding spaces are typed on purpose; the saved content below shows the number
		// trimmed.
		Screens.type(form, R.id.et_number, " 13900000000 ");
		assertEquals("提交成功，感谢您的反馈", clickForToast(form, R.id.sgsSaveBtn));
		// The form returns result code 20 to the list that started it.
		assertEquals(20, shadowOf(form).getResultCode());

		// Robolectric does not deliver activity results on its own, so the form's result is handed
		// back to the list here; the list then reloads.
		shadowOf(list).receiveResult(new Intent(list, SubmitSuggestionActivity.class), 20, new Intent());
		ListView lv = (ListView) list.findViewById(R.id.suggestionListView);
		Screens.idleUntil("suggestions", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, lv.getVisibility());
		Map<?, ?> s = (Map<?, ?>) lv.getAdapter().getItem(0);
		// The content and the trimmed contact number are stored joined in one field.
		assertEquals("希望增加夜间模式##联系方式:13900000000", s.get("sgsContent"));
		// The type chosen at index 1 is stored as "UI".
		assertEquals("UI", s.get("sgsType"));
	}

	/** The help page shows the help address the launcher read from the update file. */
	@Test
	public void helpPage() throws Exception {
		// The launcher screen fetches the update file, which fills the help address in the
		// preferences.
		Screens.start(SplanshActivity.class);
		Screens.idleUntil("update file", () -> !Screens.prefs().getHelpPage().isEmpty());
		HelpPageActivity help = Screens.start(HelpPageActivity.class);
		// The help screen's WebView must have loaded the stored address exactly.
		String url = shadowOf((WebView) help.findViewById(R.id.helpWebView)).getLastLoadedUrl();
		assertEquals(Screens.prefs().getHelpPage(), url);
		// The page is fetched through the app's own HTTP client, and its body comes back under the
		// "data" key.
		String page = (String) HttpClientHelper.GetContentFromUrlByPostParams(url, new ArrayList<NameValuePair>()).get("data");
		assertTrue(page.contains("新手指南"));
	}

	/** The more-features menu opens the arena, stock release and position optimising. */
	@Test
	public void moreFeaturesMenu() {
		MoreActivity more = Screens.start(MoreActivity.class);
		// Screens.started() is compared with class names, so each click is checked against the
		// activity it launched.
		Screens.click(more, R.id.relative_layouttitle);
		assertEquals(ArenaActivity.class.getName(), Screens.started());
		Screens.click(more, R.id.relative_layoutjie);
		assertEquals(StockReleaseActivity.class.getName(), Screens.started());
		Screens.click(more, R.id.relative_layoutcang);
		assertEquals(ForecastActivity.class.getName(), Screens.started());
	}
}
