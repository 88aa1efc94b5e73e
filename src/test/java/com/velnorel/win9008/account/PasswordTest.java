package com.velnorel.win9008.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.login.FindPasswordActivity;
import com.velnorel.win9008.activity.login.FindPasswordPhoneActivity;
import com.velnorel.win9008.activity.login.FindPwdEmailActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.login.ResetPwdResultActivity;
import com.velnorel.win9008.activity.myself.PersonInfoActivity;
import com.velnorel.win9008.activity.myself.UpdatePwdActivity;
import com.velnorel.win9008.util.CipherUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Resetting the password by SMS or e-mail, and changing it. */
@RunWith(AppTestRunner.class)
public class PasswordTest {

	/**
	 * Runs before each test because changePasswordFromMyPage changes test's password on the
	 * server; the reset puts it back to the seed's 123456 and drops the former test's session.
	 */
	@Before
	public void setUp() {
		Screens.reset();
	}

	@Test
	public void resetBySms() {
		LoginActivity login = Screens.start(LoginActivity.class);
		Screens.click(login, R.id.tv_login_findpwd);
		FindPasswordActivity find = Screens.follow(FindPasswordActivity.class);
		Screens.type(find, R.id.input_phone_number, "13800000001");
		Screens.click(find, R.id.nextBtn);
		FindPasswordPhoneActivity phone = Screens.follow(FindPasswordPhoneActivity.class);
		// The eleven digits typed are shown grouped 3-4-4 on the code screen.
		assertTrue(Screens.screen(phone).contains("138-0000-0001"));
		// the SMS stand-in sends the number's last six digits
		Screens.type(phone, R.id.input_identifying_code, "000001");
		Screens.type(phone, R.id.input_new_password1, "654321");
		Screens.click(phone, R.id.sure_password);
		ResetPwdResultActivity result = Screens.follow(ResetPwdResultActivity.class);
		Screens.click(result, R.id.btn_reset_result_login);
		// Logging in with 654321 only succeeds if the server stored the reset password.
		assertLogin(Screens.follow(LoginActivity.class), "test", "654321");
	}

	@Test
	public void resetByEmail() {
		FindPasswordActivity find = Screens.start(FindPasswordActivity.class);
		Screens.click(find, R.id.find_from_email);
		FindPwdEmailActivity email = Screens.follow(FindPwdEmailActivity.class);
		Screens.type(email, R.id.input_email_number, "test@example.com");
		Screens.click(email, R.id.nextBtn);
		ResetPwdResultActivity result = Screens.follow(ResetPwdResultActivity.class);
		// The e-mail path has no code step: one request leads straight to the result screen.
		assertTrue(Screens.screen(result).contains("邮件已发送"));
	}

	@Test
	public void changePasswordFromMyPage() {
		// myPage logs in as test and waits for the tab's requests, so none of them is still
		// running when the head image is tapped.
		Screens.click(SessionTest.myPage(), R.id.circleiv_head);
		PersonInfoActivity info = Screens.follow(PersonInfoActivity.class);
		Screens.click(info, R.id.relate_updatepwd);
		UpdatePwdActivity upd = Screens.follow(UpdatePwdActivity.class);
		Screens.type(upd, R.id.input_old_pwd, "123456");
		Screens.type(upd, R.id.input_new_pwd, "abcdef");
		Screens.type(upd, R.id.input_new_pwd_again, "abcdef");
		Screens.click(upd, R.id.tv_finish);
		LoginActivity login = Screens.follow(LoginActivity.class);
		// The cache holds the MD5 of the new password, the same form Screens.login stores.
		assertEquals(CipherUtils.encryptToMD5("abcdef"), Screens.prefs().getPasswd());
		assertLogin(login, "test", "abcdef");
	}

	@Test
	public void inputChecksAndServerErrors() {
		FindPasswordActivity find = Screens.start(FindPasswordActivity.class);
		// An empty number and an 11-digit number not starting with 1 give two different local
		// messages, and neither sends a request.
		Screens.click(find, R.id.nextBtn);
		assertEquals(find.getString(R.string.regpage_phone_format), Screens.toast());
		Screens.type(find, R.id.input_phone_number, "23800000001");
		Screens.click(find, R.id.nextBtn);
		assertEquals(find.getString(R.string.regpage_txtremider_phone), Screens.toast());
		// A well-formed but unregistered number reaches the server, so its message arrives later
		// and is waited for.
		Screens.type(find, R.id.input_phone_number, "13900000009");
		Screens.click(find, R.id.nextBtn);
		Screens.idleUntil("server message", () -> "该手机号未注册".equals(Screens.toast()));
		Screens.type(find, R.id.input_phone_number, "13800000001");
		Screens.click(find, R.id.nextBtn);
		FindPasswordPhoneActivity phone = Screens.follow(FindPasswordPhoneActivity.class);
		// A five-character password is turned down locally with the password rule's message,
		// before any code is sent.
		Screens.type(phone, R.id.input_new_password1, "12345");
		Screens.click(phone, R.id.sure_password);
		assertEquals(find.getString(R.string.find_pwd_byphone_ruleremi), Screens.toast());
		Screens.type(phone, R.id.input_identifying_code, "999999");
		Screens.type(phone, R.id.input_new_password1, "654321");
		Screens.click(phone, R.id.sure_password);
		Screens.idleUntil("wrong code", () -> "验证码错误".equals(Screens.toast()));

		FindPwdEmailActivity email = Screens.start(FindPwdEmailActivity.class);
		Screens.type(email, R.id.input_email_number, "test@");
		Screens.click(email, R.id.nextBtn);
		assertEquals(find.getString(R.string.findpassword_email_format_fail), Screens.toast());
		Screens.type(email, R.id.input_email_number, "nobody@example.com");
		Screens.click(email, R.id.nextBtn);
		Screens.idleUntil("unknown e-mail", () -> "该邮箱未注册".equals(Screens.toast()));
		// a top-level domain of more than four letters is a valid address and goes to the server
		ShadowToast.reset();
		Screens.type(email, R.id.input_email_number, "nobody@example.online");
		Screens.click(email, R.id.nextBtn);
		Screens.idleUntil("long top-level domain", () -> "该邮箱未注册".equals(Screens.toast()));

		UpdatePwdActivity upd = Screens.start(UpdatePwdActivity.class);
		// The change-password screen needs a session, and Screens.login waits until LoginTask has
		// set one.
		Screens.login(upd, "test");
		Screens.type(upd, R.id.input_old_pwd, "123456");
		Screens.type(upd, R.id.input_new_pwd, "abc");
		Screens.type(upd, R.id.input_new_pwd_again, "abc");
		Screens.click(upd, R.id.tv_finish);
		assertEquals(upd.getString(R.string.regpage_et_inputpwdhit), Screens.toast());
		Screens.type(upd, R.id.input_new_pwd, "abcdef");
		Screens.type(upd, R.id.input_new_pwd_again, "abcdeg");
		Screens.click(upd, R.id.tv_finish);
		assertEquals(upd.getString(R.string.regpage_et_pwd_compare), Screens.toast());
		// Now both new fields hold abcdef (the new one was set two steps earlier), so only the old
		// password is wrong, and only the server can tell.
		Screens.type(upd, R.id.input_old_pwd, "1234567");
		Screens.type(upd, R.id.input_new_pwd_again, "abcdef");
		Screens.click(upd, R.id.tv_finish);
		Screens.idleUntil("wrong old password", () -> "原密码错误".equals(Screens.toast()));
	}

	/** Logs in on the login screen and checks the server took the password. */
	private static void assertLogin(LoginActivity login, String user, String pwd) {
		LoginTest.typeAndLogin(login, user, pwd);
		// Success is detected by the login-success toast rather than by the screen finishing.
		Screens.idleUntil("login", () -> login.getString(R.string.login_suss).equals(Screens.toast()));
	}
}
