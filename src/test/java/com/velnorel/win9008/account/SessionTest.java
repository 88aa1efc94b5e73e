package com.velnorel.win9008.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.DisclaimerActivity;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.SplanshActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.MySettingActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.dao.DatabasesHelper;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.ui.RegisterActivity;
import com.velnorel.win9008.util.CipherUtils;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** The start's parts that StartTest leaves out, log out, check for an update, and the disclaimer pages. */
@RunWith(AppTestRunner.class)
public class SessionTest {

	/**
	 * The Robolectric application, used to reach the package manager, databases and started
	 * screens.
	 */
	private Application mApp;
	/**
	 * Local cache the splash reads at start and logout clears; it is the same store the app writes
	 * to.
	 */
	private SharePreferenceUtil mShare;

	@Before
	public void setUp() {
		Screens.reset();
		mApp = RuntimeEnvironment.getApplication();
		mShare = Screens.prefs();
	}

	@Test
	public void startOfAnOlderInstallLogsInAndUpdatesData() throws IOException {
		// a user who logged in before, on a build older than the server's and a stock list older
		// than 宁德时代's listing
		mShare.setIsFirst(false);
		// A stored name and hashed password make the splash log in by itself.
		mShare.setName("test");
		mShare.setPasswd(CipherUtils.encryptToMD5("123456"));
		// A version below the server's makes the splash offer the update.
		installedVersion("0.9");
		// Removing one stock makes the later wait prove that the app downloaded the stock list
		// again; the assertNull after it confirms the row is gone.
		DatabasesHelper.getInstance(mApp).getWritableDatabase().delete("security", "symbol=?", new String[] { "300750" });
		assertNull(new SecurityDB(mApp).getSecBySymbol("300750"));
		// A crash log on external storage is uploaded at start and then deleted, which is what the
		// last wait checks.
		File log = new File(Environment.getExternalStorageDirectory(), "win9008/Log/crash.log");
		log.getParentFile().mkdirs();
		Files.write(log.toPath(), "NullPointerException".getBytes());

		Screens.start(SplanshActivity.class);
		Screens.idleUntil("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		// Declining the optional update lets the splash go on to the main screen.
		update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.follow(MainActivity.class);
		Screens.idleUntil("auto-login", () -> "10001".equals(HttpClientHelper.accId));
		Screens.idleUntil("system data", () -> !mShare.getNextTradeDate().isEmpty());
		Screens.idleUntil("stock list", () -> new SecurityDB(mApp).getSecBySymbol("300750") != null);
		// The stock list's update time is stored as today's date in yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), mShare.getSecUpdateTime());
		// 100 comes from the system data the server sends.
		assertEquals(100, mShare.getRevivalMinQuantity());
		Screens.idleUntil("log uploaded", () -> !log.exists());
	}

	/** A newer version that must be taken: the splash downloads the package, refuses one not signed with the app's key and goes on. */
	@Test
	public void forcedUpdateNotSignedLikeTheAppIsRefused() {
		StubServer.setUpdate("1.1", 1);
		// With storage mounted the app tries the download instead of stopping first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SplanshActivity splash = Screens.start(SplanshActivity.class);
		Screens.idleUntil("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		// A forced update's dialog cannot be dismissed; its only way out is to download.
		assertFalse(shadowOf(update).isCancelable());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idleUntil("download refused",
				() -> splash.getString(R.string.down_load_app_error_label).equals(Screens.toast()));
		// The refused package is not kept in the app's files.
		assertFalse(new File(splash.getFilesDir(), "win9008.apk").exists());
		// the app's own next screen, not the installer
		assertNotNull(Screens.nextStarted().getComponent());
	}

	@Test
	public void logOutFromSettings() {
		MySettingActivity setting = openSettings();
		Screens.click(setting, R.id.out_login);
		Dialog confirm = Screens.dialog();
		// The logout confirmation is a custom dialog, so its sure button is tapped by its id
		// rather than through confirm().
		confirm.findViewById(R.id.share_sure).performClick();
		Intent next = Screens.nextStarted();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(next.getBooleanExtra("isFinish", true));
		assertNull(HttpClientHelper.cookieStore);
		assertNull(HttpClientHelper.accId);
		// The stored password is cleared, so the next start will not log in by itself; the name is
		// not asserted.
		assertEquals("", mShare.getPasswd());
		assertTrue(setting.isFinishing());
	}

	@Test
	public void checkForUpdateBySettings() {
		MySettingActivity setting = openSettings();
		Screens.click(setting, R.id.mt_setting_version);
		// The seed's offered version is not newer than the installed one, so only a toast appears.
		Screens.idleUntil("up to date", () -> "已是最新版".equals(Screens.toast()));

		// the server offers a newer package, which is not signed with the app's key
		StubServer.setUpdate("1.1", 0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Screens.click(setting, R.id.mt_setting_version);
		Screens.idleUntil("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idleUntil("download refused",
				() -> setting.getString(R.string.down_load_app_error_label).equals(Screens.toast()));
		assertFalse(new File(setting.getFilesDir(), "win9008.apk").exists());
		// After a refused download no installer or other screen is started.
		assertNull(shadowOf(mApp).getNextStartedActivity());
		// the refused download closes its progress dialog
		Dialog progress = ShadowDialog.getLatestDialog();
		assertFalse(progress.isShowing());

		// a version of three parts is newer as well
		StubServer.setUpdate("1.0.1", 0);
		Screens.click(setting, R.id.mt_setting_version);
		// Dialogs are compared by identity, so this wait only ends once a new dialog, the update
		// offer, has replaced the closed progress dialog.
		Screens.idleUntil("update offered", () -> ShadowDialog.getLatestDialog() != progress);
	}

	@Test
	public void disclaimerAndPrivacyPages() {
		LoginActivity login = Screens.start(LoginActivity.class);
		Screens.click(login, R.id.tv_login_register);
		RegisterActivity register = Screens.follow(RegisterActivity.class);
		Screens.click(register, R.id.gotoContrackPageBtn);
		DisclaimerActivity terms = Screens.follow(DisclaimerActivity.class);
		assertTrue(Screens.screen(terms).contains(terms.getString(R.string.regpage_txt_termstitle)));
		// Both pages load from the server host given in AppConfig.
		assertEquals(AppConfig.SERVER_HOST + "app/disclaimer.html",
				shadowOf((WebView) terms.findViewById(R.id.disclaimerWebView)).getLastLoadedUrl());

		// The extra url=2 selects the privacy policy instead of the terms.
		DisclaimerActivity privacy = Screens.start(DisclaimerActivity.class,
				Screens.intent(DisclaimerActivity.class).putExtra("url", 2));
		assertTrue(Screens.screen(privacy).contains(privacy.getString(R.string.regpage_txt_privacytitle)));
		assertEquals(AppConfig.SERVER_HOST + "app/privacypolicy.html",
				shadowOf((WebView) privacy.findViewById(R.id.disclaimerWebView)).getLastLoadedUrl());
	}

	/** Logged in as test, the main screen on the 我的 tab, its page loaded. */
	static MainActivity myPage() {
		MainActivity main = Screens.start(MainActivity.class);
		Screens.login(main, "test");
		Screens.click(main, R.id.tab_rb_my);
		Screens.idleUntil("my page", () -> Screens.screen(main).contains("张小明"));
		// the tab asks for the page twice and checks the session: the first answer met the wait
		Screens.awaitPool();
		return main;
	}

	/** The settings gear of myPage(). */
	private MySettingActivity openSettings() {
		// Each call logs in again and reloads the 我的 tab before the gear is tapped.
		Screens.click(myPage(), R.id.img_setup);
		MySettingActivity setting = Screens.follow(MySettingActivity.class);
		assertNotNull(setting);
		return setting;
	}

	private void installedVersion(String name) {
		// Changes the installed version name that the shadow package manager reports to the app,
		// which is what the update check compares with the server's version.
		shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionName = name;
	}
}
