package com.velnorel.win9008.uimotifs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.velnorel.win9008.AppTestRunner;
import com.velnorel.win9008.R;
import com.velnorel.win9008.Screens;
import com.velnorel.win9008.ui.*;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ExploreTest {

	@Before
	public void setUp() {
		Screens.reset();
	}

	static void settle() {
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try { Thread.sleep(40); } catch (InterruptedException e) { }
		}
	}

	static void p(String tag, Activity a) {
		settle();
		System.out.println("=== " + tag + " " + a.getClass().getSimpleName() + "\n" + Screens.screen(a) + "TOAST " + Screens.toast());
	}

	static Intent next() {
		settle();
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("NEXT " + (i == null ? null : i.getComponent() + " " + i.getExtras()));
		return i;
	}

	private static boolean press(View v, String label) {
		if (v instanceof android.widget.Button && label.equals(((android.widget.Button) v).getText().toString())) {
			v.performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			return true;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				if (press(((android.view.ViewGroup) v).getChildAt(i), label)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void rank() throws Exception {
		ArenaActivity a = Screens.start(ArenaActivity.class);
		java.util.List<org.apache.http.NameValuePair> ps = new java.util.ArrayList<>();
		ps.add(new org.apache.http.message.BasicNameValuePair("orderBy", "cntScore"));
		System.out.println("RAW " + com.velnorel.win9008.util.HttpClientHelper.getDataFromServer(a, com.velnorel.win9008.common.AppConfig.SERVER_HOST + "competition!findCurrCompetitionList.do", ps));
	}

	@Test
	public void forecastRelease() {
		ForecastActivity f = Screens.start(ForecastActivity.class);
		p("forecast", f);
		android.widget.AutoCompleteTextView in = (android.widget.AutoCompleteTextView) f.findViewById(R.id.portfolioForecastTxt);
		for (String c : new String[] { "600000", "600036", "000001" }) {
			in.setText(c);
			in.getOnItemClickListener().onItemClick(null, null, 0, 0);
		}
		p("forecast3", f);
		Screens.click(f, R.id.forecastSubmitBtn);
		p("submit", f);
		Screens.type(f, R.id.cashBalanceTxt, "10");
		Screens.click(f, R.id.forecastSubmitBtn);
		Intent i = next();
		if (i != null) {
			ForecastResultActivity r = Robolectric.buildActivity(ForecastResultActivity.class, i).setup().get();
			p("result", r);
			Screens.click(r, R.id.ll_createMotif);
			next();
		}
		Screens.login(f, "niuren");
		MyStockReleasePlanListActivity l = Screens.start(MyStockReleasePlanListActivity.class);
		p("releases", l);
		ListView lv = (ListView) l.findViewById(R.id.lv_myStockReleasePlan);
		lv.performItemClick(null, 1, 0);
		i = next();
		MyStockRelesePlanDetailActivity d = Robolectric.buildActivity(MyStockRelesePlanDetailActivity.class, i).setup().get();
		p("rdetail", d);
		Screens.click(d, R.id.tab_rb_base);
		p("rbase", d);
		Screens.click(d, R.id.tab_rb_orders);
		p("rorders", d);
		Screens.click(d, R.id.btn_changeName);
		android.app.Dialog dl = Screens.dialog();
		((android.widget.EditText) dl.findViewById(R.id.followPlnCashBalanceTxt)).setText("");
		press(dl.getWindow().getDecorView(), "确定");
		p("rename empty", d);
		((android.widget.EditText) dl.findViewById(R.id.followPlnCashBalanceTxt)).setText("新名字");
		press(dl.getWindow().getDecorView(), "确定");
		p("renamed", d);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
		android.app.AlertDialog ad = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("DIALOG " + shadowOf(ad).getMessage());
		ad.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		p("deleted", l);
	}

	@Test
	public void arena() {
		ArenaActivity a = Screens.start(ArenaActivity.class);
		p("guest", a);
		Screens.click(a, R.id.rl_challenge);
		next();
		Screens.login(a, "test");
		a = Screens.start(ArenaActivity.class);
		p("arena", a);
		Screens.click(a, R.id.rl_challenge);
		Intent i = next();
		JoinArenaActivity j = Robolectric.buildActivity(JoinArenaActivity.class, i).setup().get();
		p("join", j);
		Screens.click(j, R.id.rbtn_manually);
		Screens.click(j, R.id.rl_challenge);
		p("joined", j);
		i = next();
		MyArenaActivity my = Robolectric.buildActivity(MyArenaActivity.class, i).setup().get();
		p("my", my);
		a = Screens.start(ArenaActivity.class);
		p("arena2", a);
		Screens.click(a, R.id.rl_challenge);
		i = next();
		MyArenaDetailActivity d = Robolectric.buildActivity(MyArenaDetailActivity.class, i).setup().get();
		p("detail", d);
		Screens.click(d, R.id.tab_rb_base);
		p("base", d);
		Screens.click(d, R.id.tab_rb_orders);
		p("orders", d);
		Screens.click(d, R.id.updateBtn);
		i = next();
		ArenaAdjustActivity adj = Robolectric.buildActivity(ArenaAdjustActivity.class, i).setup().get();
		p("adjust", adj);
		android.widget.AutoCompleteTextView in = (android.widget.AutoCompleteTextView) adj.findViewById(R.id.act_input);
		in.setText("600000");
		in.getOnItemClickListener().onItemClick(null, null, 0, 0);
		p("adjust+", adj);
		ListView bl = (ListView) adj.findViewById(R.id.lv_buy_list);
		shadowOf(bl).populateItems();
		System.out.println("BUYROW " + Screens.texts(bl.getChildAt(0)));
		Screens.click(adj, R.id.rl_challenge);
		p("adjusted0", adj);
		bl.getChildAt(0).findViewById(R.id.secQuantityTxt).performClick();
		android.app.Dialog dl = Screens.dialog();
		((android.widget.EditText) dl.findViewById(R.id.followPlnCashBalanceTxt)).setText("1000");
		press(dl.getWindow().getDecorView(), "确定");
		Screens.click(adj, R.id.rl_challenge);
		p("adjusted", adj);
		my = Screens.start(MyArenaActivity.class);
		p("my2", my);
		Screens.click(my, R.id.ll_myArena);
		i = next();
		d = Robolectric.buildActivity(MyArenaDetailActivity.class, i).setup().get();
		p("detail2", d);
	}

	@Test
	public void horses() {
		EveryStockDarkHorseActivity m = Screens.start(EveryStockDarkHorseActivity.class);
		Screens.login(m, "test");
		m = Screens.start(EveryStockDarkHorseActivity.class);
		p("every", m);
		ListView l = (ListView) m.findViewById(R.id.sto_motifListView);
		System.out.println("count " + l.getAdapter().getCount());
		View row = l.getAdapter().getView(1, null, l);
		row.findViewById(R.id.ll_darkHorse).performClick();
		Intent i = next();
		StockDarkHorseBaseInfoActivity b = Robolectric.buildActivity(StockDarkHorseBaseInfoActivity.class, i).setup().get();
		p("base", b);
		Screens.click(m, R.id.every_rb_new_motif);
		p("gold", m);
		StockDarkHorseActivity old = Screens.start(StockDarkHorseActivity.class);
		p("old", old);
		ListView ol = (ListView) old.findViewById(R.id.lv_list);
		ol.getAdapter().getView(3, null, ol).findViewById(R.id.ll_darkHorse).performClick();
		next();
		java.util.List<com.velnorel.win9008.entity.StockDarkHorse> secs = new java.util.ArrayList<>();
		com.velnorel.win9008.entity.StockDarkHorse s = new com.velnorel.win9008.entity.StockDarkHorse();
		s.setSecSymbol("600000"); s.setSecName("浦发银行");
		secs.add(s);
		i = new Intent(RuntimeEnvironment.getApplication(), CreateDarkHorseMotifActivity.class);
		i.putExtra("secListData", (java.io.Serializable) secs);
		CreateDarkHorseMotifActivity c = Screens.start(CreateDarkHorseMotifActivity.class, i);
		p("create", c);
		Screens.click(c, R.id.SubmitBtn);
		p("create0", c);
		Screens.type(c, R.id.et_cash, "20");
		Screens.click(c, R.id.SubmitBtn);
		p("create20", c);
		next();
	}
}
