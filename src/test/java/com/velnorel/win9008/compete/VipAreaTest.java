/*
 * Walks the VIP area under 更多: dark-horse periods and sharing, a portfolio built from dark horses,
 * the stock picker with its watch-list toggles, and the membership gate with its introduction
 * page. Every test starts through Launch.more as user test. newDialog compares the latest dialog
 * with the one taken before an action, so a test reads the dialog that action opened and not an
 * older one.
 */
package com.velnorel.win9008.compete;

import static com.velnorel.win9008.compete.Launch.more;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.activity.LazyStocksActivity;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.darkhouse.GraspStockCreatePlan;
import com.velnorel.win9008.activity.darkhouse.GraspStocksActivity;
import com.velnorel.win9008.activity.darkhouse.NperStockHouseActivity;
import com.velnorel.win9008.activity.myself.MyMemberActivity;
import com.velnorel.win9008.activity.portfolio.AboutWebViewActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.activity.portfolio.VIPAuthorityActivity;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.activity.viparea.ArtifactStockTypeActivity;
import com.velnorel.win9008.activity.viparea.StockArtifactActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** Dark horses and their portfolio, the stock picker, the membership gate and its introduction page. */
@RunWith(AppTestRunner.class)
public class VipAreaTest {

	@Before
	public void setUp() {
		// Runs before every test, so each test starts again from the launcher.
		Screens.reset();
	}

	/**
	 * before is compared by identity, so a new dialog counts even when it is equal in content. The
	 * caller must take before ahead of the click that opens the dialog.
	 */
	private AlertDialog newDialog(AlertDialog before) {
		Screens.idleUntil("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void darkHorsesByPeriodAndShare() {
		MainActivity main = more("test");
		Screens.click(main, R.id.linear_catch);
		GraspStocksActivity grasp = Screens.follow(GraspStocksActivity.class);
		ListView latest = (ListView) grasp.findViewById(R.id.stock_house_listView);
		// The latest period lists 3 stocks including 贵州茅台, and the fourth period's date shows as
		// two digits, a dash and two digits.
		Screens.idleUntil("latest period", () -> latest.getAdapter() != null && latest.getAdapter().getCount() == 3);
		assertTrue(Screens.screen(grasp).contains("贵州茅台"));
		assertTrue(Screens.text(grasp, R.id.stock_dark_four_date).matches("\\d\\d-\\d\\d"));

		Screens.click(grasp, R.id.linearLayout_firstphase);
		NperStockHouseActivity period = Screens.follow(NperStockHouseActivity.class);
		Screens.idleUntil("period", () -> Screens.screen(period).contains("美的集团"));
		// The period screen gets the first period's date as winnerTime, the same text grasp shows
		// for it.
		assertEquals(Screens.text(grasp, R.id.stock_dark_one_date), period.getIntent().getStringExtra("winnerTime"));

		// next shares the screen as a picture, passing bytes under bitmap to ShareActivity.
		Screens.click(grasp, R.id.next);
		ShareActivity share = Screens.follow(ShareActivity.class);
		assertNotNull(share.getIntent().getByteArrayExtra("bitmap"));

		// The members' list is for members: a basic one sees the upgrade panel.
		Screens.click(main, R.id.linear_dark_horset);
		GraspStocksActivity members = Screens.follow(GraspStocksActivity.class);
		// The panel shows before the list loads; the refusal hides the list.
		Screens.idleUntil("panel", () -> members.findViewById(R.id.linear_content).getVisibility() == View.GONE
				&& members.findViewById(R.id.frameLayout).getVisibility() == View.VISIBLE);
		// The upgrade link opens MyMemberActivity with level 2.
		Screens.click(members, R.id.up_vip_text);
		assertEquals(2, Screens.follow(MyMemberActivity.class).getIntent().getIntExtra("level", 0));
	}

	@Test
	public void portfolioFromDarkHorses() {
		MainActivity main = more("test");
		Screens.click(main, R.id.linear_catch);
		GraspStocksActivity grasp = Screens.follow(GraspStocksActivity.class);
		// A filled benqi_date marks the latest period as loaded, so create_porftlio then carries
		// its winnerid of 90000.
		Screens.idleUntil("latest period", () -> Screens.text(grasp, R.id.benqi_date).length() > 0);
		Screens.click(grasp, R.id.create_porftlio);
		GraspStockCreatePlan create = Screens.follow(GraspStockCreatePlan.class);
		assertEquals("90000", create.getIntent().getStringExtra("winnerid"));
		// 5000 is below the minimum and gets the 100000 toast; 1000000 is accepted.
		Screens.type(create, R.id.et_plan_money, "5000");
		Screens.click(create, R.id.btn_create);
		assertEquals("最小要输入100000", Screens.toast());
		Screens.type(create, R.id.et_plan_money, "1000000");
		// Taken before the click, so newDialog returns the success dialog and not one left from
		// earlier.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Screens.click(create, R.id.btn_create);
		AlertDialog done = newDialog(before);
		String msg = Screens.texts(done.getWindow().getDecorView());
		// The dialog text is also the assertion message; its neutral button opens the new
		// portfolio's details.
		assertTrue(msg, msg.contains("买入3只股票"));
		done.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		PortfoDetailsActivity details = Screens.follow(PortfoDetailsActivity.class);
		Screens.idleUntil("details", () -> Screens.screen(details).contains("黑马组合"));
	}

	@Test
	public void stockPickerToWatchListAndPlan() {
		MainActivity main = more("test");
		Screens.click(main, R.id.linear_select_stock);
		assertTrue(Screens.screen(Screens.follow(VIPAuthorityActivity.class)).contains("选股神器"));
		// Grants the SELECTOR service, with true as the last argument, so the same tile then opens
		// the picker.
		Screens.recharge(main, "test", Screens.member("3", "301", "300"), "SELECTOR", true);
		Screens.click(main, R.id.linear_select_stock);
		StockArtifactActivity picker = Screens.follow(StockArtifactActivity.class);
		AdapterView<?> grid = (AdapterView<?>) picker.findViewById(R.id.gv_artifact_list);
		// The picker offers three universes. Item 2 leads to the gate with flag 9, while item 1
		// opens its stock list.
		Screens.idleUntil("universes", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		grid.performItemClick(null, 2, 2);
		assertEquals(9, Screens.follow(VIPAuthorityActivity.class).getIntent().getIntExtra("flag", 0));
		grid.performItemClick(null, 1, 1);
		ArtifactStockTypeActivity picked = Screens.follow(ArtifactStockTypeActivity.class);
		ListView stocks = (ListView) picked.findViewById(R.id.lv_recommend_stock);
		Screens.idleUntil("picked stocks", () -> stocks.getAdapter() != null && stocks.getAdapter().getCount() == 5);
		assertTrue(Screens.screen(picked).contains("贵州茅台"));
		// 贵州茅台 is on the user's watch list already: it can be removed, the others added.
		Screens.idleUntil("watch list", () -> shadowOf(((ImageView) Screens.row(stocks, 0).findViewById(R.id.lookZhangGain)).getDrawable())
				.getCreatedFromResId() == R.drawable.watch_del);
		// Row 1 is added and row 0 removed; each change waits for its own success toast.
		Screens.row(stocks, 1).findViewById(R.id.lookZhangGain).performClick();
		Screens.idleUntil("added", () -> "添加自选股成功".equals(Screens.toast()));
		Screens.row(stocks, 0).findViewById(R.id.lookZhangGain).performClick();
		Screens.idleUntil("removed", () -> "删除自选股成功".equals(Screens.toast()));
		// Creating a plan opens LazyStocksActivity with typeId 2 and typeName 消费龙头组合.
		Screens.click(picked, R.id.linear_createPlan);
		LazyStocksActivity lazy = Screens.follow(LazyStocksActivity.class);
		assertEquals("2", lazy.getIntent().getStringExtra("typeId"));
		assertEquals("消费龙头组合", lazy.getIntent().getStringExtra("typeName"));
	}

	@Test
	public void membershipGateAndIntroduction() {
		MainActivity main = more("test");
		Screens.click(main, R.id.linear_assessment);
		VIPAuthorityActivity gate = Screens.follow(VIPAuthorityActivity.class);
		// The assessment gate is marked members-only, and its buy button opens MyMemberActivity
		// with flag 3.
		assertTrue(Screens.screen(gate).contains("开始测试(会员专享)"));
		Screens.click(gate, R.id.action_buy);
		MyMemberActivity member = Screens.follow(MyMemberActivity.class);
		assertEquals(3, member.getIntent().getIntExtra("flag", 0));
		// The right icon opens the membership introduction in AboutWebViewActivity, whose screen
		// shows 会员介绍.
		Screens.click(member, R.id.win_right_icon);
		AboutWebViewActivity about = Screens.follow(AboutWebViewActivity.class);
		assertEquals("http://api.example/app/about/vipMember.html", about.getIntent().getStringExtra("url"));
		assertTrue(Screens.screen(about).contains("会员介绍"));
	}
}
