/*
 * Robolectric tests of the my tab's profile screens. Before each test, setUp resets shared state;
 * each test then logs in a fixture user through MyTab.myTab and drives PersonInfoActivity,
 * BandingPhoneActivity, PersonAttendActivity or PersonalPageActivity with clicks, typed text and
 * handed-back activity results. Server answers arrive asynchronously, so most steps wait with
 * Screens.idleUntil on a toast, a stored preference or a view state before they assert. A saved
 * value is checked in up to three places: the screen's own text, the stored preferences from
 * Screens.prefs(), and the my tab fragment, which reloads after a broadcast. The fixture users
 * differ in their data: "test" has a profile and follows someone, "consultant" has fans, and
 * "newbie" follows nobody.
 */
package com.velnorel.win9008.myself;

import static com.velnorel.win9008.myself.MyTab.my;
import static com.velnorel.win9008.myself.MyTab.myTab;
import static com.velnorel.win9008.myself.MyTab.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.myself.BandingPhoneActivity;
import com.velnorel.win9008.activity.myself.PersonAttendActivity;
import com.velnorel.win9008.activity.myself.PersonInfoActivity;
import com.velnorel.win9008.activity.portfolio.PersonalPageActivity;
import com.velnorel.win9008.activity.portfolio.SearchPersonActivity;
import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.util.HttpClientHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Edit my profile, followers and following. */
@RunWith(AppTestRunner.class)
public class ProfileTest {

	/**
	 * Runs before every test, so each test starts from what Screens.reset sets up rather than from
	 * the login, toasts or changes the previous test left behind.
	 */
	@Before
	public void setUp() {
		Screens.reset();
	}

	@Test
	public void editNameEmailAndSignature() {
		// The "test" user starts with the display name asserted below. Tapping the head row starts
		// PersonInfoActivity, which Screens.follow picks up.
		MainActivity main = myTab("test");
		tap(main, R.id.relate_head);
		PersonInfoActivity info = Screens.follow(PersonInfoActivity.class);
		assertEquals("张小明", Screens.text(info, R.id.person_name));

		// Each profile row shows its own edit fragment inside PersonInfoActivity. Screens.in looks
		// a view up inside the given fragment container, because the name, e-mail and signature
		// fragments all use the same next id.
		Screens.click(info, R.id.relate_myprotfit);
		((TextView) Screens.in(info, R.id.updatePersonNameFragment, R.id.update_name)).setText("小明@2号");
		Screens.in(info, R.id.updatePersonNameFragment, R.id.next).performClick();
		// The toast is the only sign that the save's answer has come back, so the wait accepts any
		// toast and the exact text is checked afterwards.
		Screens.idleUntil("name saved", () -> Screens.toast() != null);
		assertEquals("修改成功,又赚到20云豆", Screens.toast());
		// The typed name had an @ character that the shown and stored names lack, so these
		// assertions pin the cleaned name both on screen and in the stored preferences.
		assertEquals("小明2号", Screens.text(info, R.id.person_name));
		assertEquals("小明2号", Screens.prefs().getAccDisplayName());
		// The my page reloads on the broadcast.
		Screens.idleUntil("my page name", () -> ((TextView) my(main, R.id.win_title)).getText().toString().equals("小明2号"));

		Screens.click(info, R.id.relate_myprotfit_three);
		((TextView) Screens.in(info, R.id.updatePersonEmailFragment, R.id.update_email)).setText("ming@mail.example");
		Screens.in(info, R.id.updatePersonEmailFragment, R.id.next).performClick();
		// This waits on the stored e-mail rather than on a toast, so the toast assertion after it
		// runs only once the save has completed.
		Screens.idleUntil("email saved", () -> "ming@mail.example".equals(Screens.prefs().getEmail()));
		assertEquals("修改成功", Screens.toast());
		assertEquals("ming@mail.example", Screens.text(info, R.id.person_email));

		Screens.click(info, R.id.relate_myprotfit_four);
		((TextView) Screens.in(info, R.id.updatePersonSignatureFragment, R.id.update_signature)).setText("长线是金");
		Screens.in(info, R.id.updatePersonSignatureFragment, R.id.next).performClick();
		Screens.idleUntil("signature saved", () -> "长线是金".equals(Screens.prefs().getAccSlogan()));
		// No toast is checked for the signature. The two waits cover the stored slogan and the my
		// tab's signature field, which updates separately after the save.
		Screens.idleUntil("my page signature", () -> ((TextView) my(main, R.id.tv_cons_no)).getText().toString().equals("长线是金"));
	}

	/** Changes the server refuses (the session expired, no password kept to renew it) keep the stored e-mail and signature. */
	@Test
	public void refusedChangesKeepTheStoredOnes() {
		myTab("test");
		// Started directly rather than through the my tab; myTab has already logged the user in.
		PersonInfoActivity info = Screens.start(PersonInfoActivity.class);
		// Both steps are needed. With only the cookies gone, the kept password could renew the
		// session and the change would go through.
		HttpClientHelper.cookieStore = null;
		Screens.prefs().setPasswd("");
		Screens.click(info, R.id.relate_myprotfit_three);
		((TextView) Screens.in(info, R.id.updatePersonEmailFragment, R.id.update_email)).setText("ming@mail.example");
		Screens.in(info, R.id.updatePersonEmailFragment, R.id.next).performClick();
		Screens.idleUntil("refused", () -> "修改失败".equals(Screens.toast()));
		// The stored e-mail stays at the fixture value instead of the typed one.
		assertEquals("test@example.com", Screens.prefs().getEmail());
		// Clearing the earlier refusal toast is needed; otherwise the second wait would match the
		// first toast at once, and the slogan check could run before the second answer.
		ShadowToast.reset();
		Screens.click(info, R.id.relate_myprotfit_four);
		((TextView) Screens.in(info, R.id.updatePersonSignatureFragment, R.id.update_signature)).setText("长线是金");
		Screens.in(info, R.id.updatePersonSignatureFragment, R.id.next).performClick();
		Screens.idleUntil("refused", () -> "修改失败".equals(Screens.toast()));
		assertEquals("稳中求进", Screens.prefs().getAccSlogan());
	}

	@Test
	public void profileInputChecks() {
		myTab("test");
		PersonInfoActivity info = Screens.start(PersonInfoActivity.class);
		Screens.click(info, R.id.relate_myprotfit);
		TextView name = (TextView) Screens.in(info, R.id.updatePersonNameFragment, R.id.update_name);
		View next = Screens.in(info, R.id.updatePersonNameFragment, R.id.next);
		// Whitespace counts as empty. The name checks are local, so each toast is present straight
		// after the click, without a wait.
		name.setText("  ");
		next.performClick();
		assertEquals("昵称不能为空", Screens.toast());
		// Nine characters is already too long, so the name limit lies below nine.
		name.setText("一二三四五六七八九");
		next.performClick();
		assertEquals("昵称长度过长", Screens.toast());
		// A refused input leaves the name fragment showing, so the same text view and button are
		// reused for the next try.
		assertTrue(info.getSupportFragmentManager().findFragmentById(R.id.updatePersonNameFragment).isVisible());
		// A name another user has is refused, and the stored name stays.
		name.setText("王投顾");
		// Unlike the two checks above, this one needs the server's answer, hence the wait for the
		// refusal toast.
		next.performClick();
		Screens.idleUntil("refused", () -> "修改失败".equals(Screens.toast()));
		assertEquals("张小明", Screens.prefs().getAccDisplayName());

		Screens.click(info, R.id.relate_myprotfit_three);
		((TextView) Screens.in(info, R.id.updatePersonEmailFragment, R.id.update_email)).setText("ming@mail");
		Screens.in(info, R.id.updatePersonEmailFragment, R.id.next).performClick();
		assertEquals(info.getString(R.string.email_input_error_notice), Screens.toast());

		// Past 30 characters the signature warns but is still sent.
		Screens.click(info, R.id.relate_myprotfit_four);
		// Three runs of ten characters plus one, which gives 31: one past the 30 at which the
		// warning starts.
		String longSign = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一";
		((TextView) Screens.in(info, R.id.updatePersonSignatureFragment, R.id.update_signature)).setText(longSign);
		// The warning comes from setText alone, before next is tapped, so it is raised while the
		// text changes.
		assertEquals(info.getString(R.string.update_sign_redminer), Screens.toast());
		Screens.in(info, R.id.updatePersonSignatureFragment, R.id.next).performClick();
		Screens.idleUntil("signature saved", () -> longSign.equals(Screens.prefs().getAccSlogan()));
	}

	@Test
	public void avatarUploadAndPhoneBinding() {
		MainActivity main = myTab("test");
		// The tap starts PersonInfoActivity. Building it with an ActivityController instead of
		// Screens.follow keeps the controller, which the pause and resume near the end of the test
		// need.
		tap(main, R.id.circleiv_head);
		Intent open = Screens.nextStarted();
		ActivityController<PersonInfoActivity> ctl = Robolectric.buildActivity(PersonInfoActivity.class, open).setup();
		PersonInfoActivity info = ctl.get();

		Screens.click(info, R.id.circleiv_head);
		// The photo choice sits in a popup window, reached through the application shadow's latest
		// popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.letme_photo).performClick();
		Intent pick = Screens.nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// receiveResult hands back the gallery's answer as if a picture had been picked. The app
		// then starts a crop whose outputX is 200.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
		Intent crop = Screens.nextStarted();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(200, crop.getIntExtra("outputX", 0));
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// The crop result carries the bitmap under the data extra, sized 200 by 200 to match the
		// requested output.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// The new head comes back in the reloaded page info.
		Screens.idleUntil("head uploaded", () -> Screens.prefs().getAccImageUrl().contains("/upload/head10001_"));

		Screens.click(info, R.id.relate_myprotfit_two);
		BandingPhoneActivity bind = Screens.follow(BandingPhoneActivity.class);
		// The binding screen opens with the fixture's bound number already filled in.
		assertEquals("13800000001", Screens.text(bind, R.id.et_banding_phone));
		Screens.type(bind, R.id.et_banding_phone, "13900000009");
		Screens.click(bind, R.id.tv_banding_send_code);
		// Either text counts as sent: the button may show text that begins with the sent prefix,
		// or the fixed sent string.
		Screens.idleUntil("code sent", () -> Screens.text(bind, R.id.tv_banding_send_code).startsWith("已发送")
				|| Screens.text(bind, R.id.tv_banding_send_code).equals(bind.getString(R.string.regpage_et_remider_sended)));
		Screens.type(bind, R.id.et_banding_code, "000009");
		Screens.click(bind, R.id.btn_banding_save);
		// The binding screen finishes itself on success.
		Screens.idleUntil("bound", bind::isFinishing);
		assertEquals("绑定成功", Screens.toast());
		// Running the info screen through pause and resume lets it refresh its phone field before
		// the check.
		ctl.pause().resume();
		assertEquals("13900000009", Screens.text(info, R.id.person_phone));
	}

	@Test
	public void fansListFollowsAndFollowingList() {
		MainActivity main = myTab("consultant");
		// A consultant's following count opens nothing.
		tap(main, R.id.tv_my_attend);
		// Null means the tap started no activity at all.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		tap(main, R.id.tv_my_fans);
		PersonAttendActivity fans = Screens.follow(PersonAttendActivity.class);
		ListView list = (ListView) fans.findViewById(R.id.listview_attend);
		Screens.idleUntil("fans", () -> list.getVisibility() == View.VISIBLE);
		// Header and footer rows are subtracted, so 3 is the number of fans themselves.
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Position headerCount is the first data row; the same row is read again below to tap its
		// follow mark.
		String all = Screens.texts(Screens.row(list, list.getHeaderViewsCount()));
		assertTrue(all, all.contains("张小明"));
		View row = Screens.row(list, list.getHeaderViewsCount());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_user_attend).getVisibility());
		row.findViewById(R.id.tv_user_attend).performClick();
		Screens.idleUntil("followed", () -> Screens.toast() != null);
		assertEquals("关注成功", Screens.toast());
		// 赵牛人 is followed already: only the cancel mark shows.
		View followed = list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list);
		assertEquals(View.GONE, followed.findViewById(R.id.tv_user_attend).getVisibility());
		assertEquals(View.VISIBLE, followed.findViewById(R.id.tv_cancel_attend).getVisibility());

		// The consultant's own following list now holds both.
		Intent own = Screens.intent(PersonAttendActivity.class).putExtra("accId", 10003).putExtra("type", 2);
		// The accId and type extras pick whose list is shown and which kind; here they open the
		// consultant's following list.
		PersonAttendActivity following = Screens.start(PersonAttendActivity.class, own);
		ListView flist = (ListView) following.findViewById(R.id.listview_attend);
		Screens.idleUntil("following", () -> flist.getVisibility() == View.VISIBLE);
		// Two rows: the fan who was already followed plus the one followed just above.
		assertEquals(2, flist.getAdapter().getCount() - flist.getHeaderViewsCount() - flist.getFooterViewsCount());
		// A row tap opens that person's page, and the title bar's right icon opens the search
		// screen.
		shadowOf(flist).performItemClick(flist.getHeaderViewsCount());
		assertEquals(PersonalPageActivity.class.getName(), Screens.started());
		Screens.click(following, R.id.win_right_icon);
		assertEquals(SearchPersonActivity.class.getName(), Screens.started());
	}

	/** An empty following list that a pull to refresh fills shows its rows without the empty hint. */
	@Test
	public void emptyFollowingListFilledByRefresh() {
		MainActivity main = myTab("newbie");
		tap(main, R.id.tv_my_attend);
		PersonAttendActivity list = Screens.follow(PersonAttendActivity.class);
		TextView hint = (TextView) list.findViewById(R.id.tv_hint_text);
		// The hint text is set when the empty answer arrives, so the wait is on its text rather
		// than on its visibility.
		Screens.idleUntil("empty", () -> "你还没有关注的人".equals(hint.getText().toString()));
		assertEquals(View.VISIBLE, hint.getVisibility());
		// PersonalPageActivity reads a serialized MasterResult under the person key. Only the
		// account id is set here, and the page loads the rest.
		MasterResult m = new MasterResult();
		m.setAccId(10003);
		Bundle b = new Bundle();
		b.putSerializable("person", m);
		PersonalPageActivity p = Screens.start(PersonalPageActivity.class, Screens.intent(PersonalPageActivity.class).putExtras(b));
		Screens.idleUntil("person", () -> Screens.text(p, R.id.tv_person_name).length() > 0);
		// Following from the person's page changes the server's list, not the list screen that is
		// still open.
		Screens.click(p, R.id.linear_attend);
		Screens.idleUntil("followed", () -> p.getString(R.string.myselt_page_attend_success).equals(Screens.toast()));
		// onRefresh is called directly in place of a pull gesture. The list must then show its
		// rows and hide the hint it showed while empty.
		list.onRefresh();
		ListView lv = (ListView) list.findViewById(R.id.listview_attend);
		Screens.idleUntil("following", () -> lv.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, hint.getVisibility());
	}

	@Test
	public void myFollowingList() {
		MainActivity main = myTab("test");
		tap(main, R.id.tv_my_attend);
		PersonAttendActivity list = Screens.follow(PersonAttendActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.listview_attend);
		Screens.idleUntil("following", () -> lv.getVisibility() == View.VISIBLE);
		// The first data row holds the person the "test" user follows.
		assertTrue(Screens.texts(Screens.row(lv, lv.getHeaderViewsCount())).contains("王投顾"));
	}
}
