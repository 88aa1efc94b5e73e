package com.velnorel.win9008.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.BandingPhoneActivity;
import com.velnorel.win9008.activity.myself.PersonInfoActivity;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/**
 * Logging in with a password and with WeChat, and the login's rules. WeChat's web API is
 * HTTPS, served by the JDK's TLS, which fails beside Robolectric's Conscrypt provider: it is off here.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginTest {

	@Before
	public void setUp() {
		Screens.reset();
	}

	@Test
	public void myTabAsksForLoginAndReturnsThere() {
		MainActivity main = Screens.start(MainActivity.class);
		Screens.click(main, R.id.tab_rb_my);
		Intent asked = Screens.nextStarted();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked).setup().get();
		typeAndLogin(login, "test", "123456");
		Screens.idleUntil("login", login::isFinishing);
		ShadowActivity result = shadowOf(login);
		assertEquals(1000, result.getResultCode());
		shadowOf(main).receiveResult(asked, result.getResultCode(), result.getResultIntent());
		Screens.idleUntil("my page", () -> Screens.screen(main).contains("张小明"));
		assertTrue(main.findViewById(R.id.tab_rb_my).isSelected());
	}

	@Test
	public void weChatLogin() {
		LoginActivity login = Screens.start(LoginActivity.class);
		Screens.click(login, R.id.tv_login_weixin);
		assertTrue(login.isFinishing());
		Screens.follow(WXEntryActivity.class);
		MainActivity main = Screens.follow(MainActivity.class);
		assertEquals(main.getString(R.string.login_suss), Screens.toast());
		// the stand-in's WeChat user is linked to trader's account
		assertEquals("10002", HttpClientHelper.accId);
		assertEquals(1, Screens.prefs().getIsOtherLogin());
		// such an account has no password to change
		PersonInfoActivity info = Screens.start(PersonInfoActivity.class);
		assertEquals(View.GONE, info.findViewById(R.id.relate_updatepwd).getVisibility());
	}

	@Test
	public void loginChecksAndErrors() {
		LoginActivity login = Screens.start(LoginActivity.class);
		typeAndLogin(login, "", "123456");
		assertEquals(login.getString(R.string.user_name_input_hint), Screens.toast());
		typeAndLogin(login, "test", "");
		assertEquals(login.getString(R.string.password_input_hint), Screens.toast());
		typeAndLogin(login, "test", "000000");
		Screens.idleUntil("wrong password", () -> "用户名或密码错误".equals(Screens.toast()));
		assertFalse(login.isFinishing());

		// an account with no bound phone is sent to bind one
		typeAndLogin(login, "newbie", "123456");
		Intent bind = Screens.nextStarted();
		assertEquals(BandingPhoneActivity.class.getName(), bind.getComponent().getClassName());
		assertTrue(bind.getBooleanExtra("goMain", false));
		assertTrue(login.isFinishing());
	}

	@Test
	public void expiredSessionLogsInAgainSilently() {
		LoginActivity login = Screens.start(LoginActivity.class);
		typeAndLogin(login, "test", "123456");
		Screens.idleUntil("login", login::isFinishing);
		// the server forgets every session; the app still holds its cookie
		try {
			StubServer.reset();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		MainActivity main = Screens.start(MainActivity.class);
		Screens.click(main, R.id.tab_rb_my);
		Screens.idleUntil("my page", () -> Screens.screen(main).contains("张小明"));
		// the tab's second page request and its session check, which would open the login screen
		Screens.awaitPool();
		assertNotNull(HttpClientHelper.cookieStore);
		assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
	}

	/** Types user and pwd on the login screen and taps its login button. */
	static void typeAndLogin(LoginActivity login, String user, String pwd) {
		Screens.type(login, R.id.et_login_username, user);
		Screens.type(login, R.id.et_login_password, pwd);
		Screens.click(login, R.id.btn_login);
	}
}
