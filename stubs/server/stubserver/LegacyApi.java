/*
 * register() fills StubServer's shared ROUTES map. Each legacy path gets a handler that reads the
 * request, works on the store through PlanApi, MarketApi, AccountApi and Quotes, and then either
 * returns its answer wrapped by ok() or throws Fail with a message. Several paths only alias
 * another key through ROUTES.get, which takes whatever handler that key holds when register()
 * runs, so the api/ routes they name must be registered first. The static helpers reshape store
 * rows for the screens. plan() adds the extra keys the lists read to PlanApi.view(), entry()
 * builds on plan(), and ranking() sorts an arena's plans by ror and numbers them from 1 as
 * cntScore. pages() returns an uploaded image, a news page or a titled HTML page listing the
 * request parameters; anything else gets a 404 page.
 */
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 旧版接口替身: the Struts-style module!action.do paths the ui/ screens call (over the same store:
 * a motif is a public plan, the arena is the second competition), and the plain HTML pages
 * (agreements, help, shares, broker pages) the WebViews load.
 */
class LegacyApi {

	static void register() {
		ROUTES.put("investment-plan!getCurrInvestmentPlanList.do", r -> ok(plans(r, "CUSTOM")));
		ROUTES.put("investment-plan!getRevivalPlanList.do", r -> ok(plans(r, "REVIVAL")));
		ROUTES.put("investment-plan!getHisPerformance.do", r -> ok(PlanApi.performance(PlanApi.plan(r.need("plnId"))).get("data")));
		ROUTES.put("motif!getHisPerformance.do", ROUTES.get("investment-plan!getHisPerformance.do"));
		ROUTES.put("investment-plan!getRevivalHisPerformance.do", ROUTES.get("api/revival/getRevivalHisPerformance"));
		Handler assets = r -> {
			JsonObject p = PlanApi.plan(r.need("plnId"));
			PlanApi.visit(p, r.acc, true);
			JsonArray a = PlanApi.detail(p, r.acc).getAsJsonArray("assets");
			for (JsonElement e : a) {
				e.getAsJsonObject().addProperty("oldQty", num(e.getAsJsonObject(), "quantity"));
			}
			return ok(a);
		};
		ROUTES.put("investment-plan!getPlanAssets.do", assets);
		ROUTES.put("motif!getPlanAssets.do", assets);
		ROUTES.put("investment-plan!getPlanDetails.do", r -> {
			JsonObject p = PlanApi.plan(r.need("plnId"));
			return ok(obj("details", plan(p, r.acc), "performance", PlanApi.performance(p).get("data")));
		});
		ROUTES.put("investment-plan!getPlanSecurities.do", r -> {
			JsonArray a = new JsonArray();
			for (String id : r.need("plnIds").split(",")) {
				JsonObject p = find("plans", "plnId", id.trim());
				for (JsonElement e : p == null ? new JsonArray() : PlanApi.detail(p, r.acc).getAsJsonArray("assets")) {
					a.add(obj("secSymbol", str(e.getAsJsonObject(), "secSymbol"), "secName", str(e.getAsJsonObject(), "secName")));
				}
			}
			return ok(a);
		});
		ROUTES.put("investment-plan!getLongUniverse.do", r -> {
			JsonObject rb = get("rebalancers", "rblId", r.need("rblId"), "无此操作风格");
			List<JsonObject> l = rows("stocks", null);
			l.sort((x, y) -> Double.compare(Quotes.change(y), Quotes.change(x)));
			JsonArray a = new JsonArray();
			for (JsonObject s : l.subList(0, num(rb, "rblMaxPortfolioSize"))) {
				a.add(obj("secSymbol", str(s, "secSymbol"), "secName", str(s, "secName")));
			}
			return ok(a);
		});
		ROUTES.put("portfolio-check!checkPortfolio.do", r -> {
			// 仓位优化: cash and the stocks' value spread anew; the last row is the cash (ForecastResultActivity)
			List<JsonObject> a = PlanApi.assets(r.need("assetJson"));
			double cash = r.d("initCashBalance", 0), total = cash;
			for (JsonObject x : a) {
				total += num(x, "quantity") * Quotes.price(MarketApi.stock(PlanApi.sym(x)));
			}
			JsonObject c = PlanApi.check(a, total, r.i("effectivePortfolioSize", 0));
			c.getAsJsonArray("rebalanced").add(obj("secSymbol", "CASH", "secName", "现金", "dtlQtyBefore", (long) cash, "dtlQtyAfter",
					(long) dbl(c, "cashBalance"), "deltaQty", (long) (dbl(c, "cashBalance") - cash), "dtlWgtBefore", 0, "dtlWgtAfter", 0));
			return ok(c);
		});
		ROUTES.put("investment-plan!rebalancePortfolio.do", r -> {
			// the trial run: one row a stock and a CASH row (TestActivity's list); {} when nothing moves
			double cash = r.d("plnCashBalance", 0);
			JsonObject c = PlanApi.check(PlanApi.assets(r.need("assetJson")), cash, r.i("plnEffectivePortfolioSize", 0));
			JsonArray a = c.getAsJsonArray("rebalanced");
			boolean moved = false;
			for (JsonElement e : a) {
				moved |= num(e.getAsJsonObject(), "deltaQty") != 0;
			}
			if (!moved) {
				return ok(new JsonObject());
			}
			a.add(obj("secSymbol", "CASH", "secName", "现金", "dtlQtyBefore", (long) cash, "dtlQtyAfter", (long) dbl(c, "cashBalance"),
					"deltaQty", (long) (dbl(c, "cashBalance") - cash), "dtlWgtBefore", 0, "dtlWgtAfter", 0));
			return ok(a);
		});
		ROUTES.put("investment-plan!tryRevival.do", r -> {
			double cash = r.d("plnCashBalance", 0), left = cash;
			List<JsonObject> a = PlanApi.assets(r.need("assetJson"));
			JsonArray res = new JsonArray();
			for (JsonObject x : a) {
				JsonObject s = MarketApi.stock(PlanApi.sym(x));
				double price = Quotes.price(s);
				int q = num(x, "quantity");
				int add = dbl(x, "avgCost") > price ? (int) (Math.floor(cash / a.size() / price / 100) * 100) : 0;
				left -= add * price;
				res.add(obj("secSymbol", str(s, "secSymbol"), "secName", str(s, "secName"), "dtlQtyBefore", String.valueOf(q),
						"dtlQtyAfter", String.valueOf(q + add), "deltaQty", String.valueOf(add), "dtlWgtBefore", "0", "dtlWgtAfter", "0"));
			}
			if (left == cash) {
				return ok(new JsonObject());
			}
			res.add(obj("secSymbol", "", "secName", "现金", "dtlQtyBefore", String.valueOf((long) cash), "dtlQtyAfter",
					String.valueOf((long) left), "deltaQty", String.valueOf((long) (left - cash)), "dtlWgtBefore", "0", "dtlWgtAfter", "0"));
			return ok(res);
		});
		ROUTES.put("investment-plan!saveRevival.do", ROUTES.get("api/revival/saveRevival"));
		// CreateMotifTask: own stocks (CUSTOM), lazy (SYSTEM) or dark-horse (POWER) picks
		ROUTES.put("investment-plan!save.do", r -> PlanApi.auto(r, null, r.s("secPickMode").equals("POWER") ? "黑马主题"
				: r.s("secPickMode").equals("SYSTEM") ? "懒人主题" : "自建主题"));
		ROUTES.put("investment-plan!update.do", r -> {
			JsonObject p = PlanApi.own(r, r.need("plnId"));
			PlanApi.checkName(r.need("plnDisplayName"), p);
			p.addProperty("plnDisplayName", r.s("plnDisplayName"));
			p.addProperty("plnEffectivePortfolio", r.i("plnEffectivePortfolioSize", 0));
			if (r.has("assetJson")) {
				// every plan keeps the stocks; the robot of an AUTO plan trades them, a MANUAL plan lists them
				p.add("pool", PlanApi.symbols(PlanApi.assets(r.s("assetJson"))));
				if (str(p, "rblRebalanceMode").equals("AUTO")) {
					PlanApi.initialOrder(p, PlanApi.status(p).equals("PENDING") ? str(p, "plnStartDate") : tradeDate(1));
				}
			}
			return ok("");
		});
		ROUTES.put("investment-plan!updateDisplayName.do", r -> {
			JsonObject p = PlanApi.own(r, r.need("plnId"));
			PlanApi.checkName(r.need("plnDisplayName"), p);
			p.addProperty("plnDisplayName", r.s("plnDisplayName"));
			return ok("");
		});
		ROUTES.put("investment-plan!findAccountPlanRorList.do", r -> {
			JsonObject o = ((JsonObject) ROUTES.get("api/plan/findAccountPlanRorList").handle(r)).getAsJsonObject("object");
			double init = 0;
			for (JsonElement e : o.getAsJsonArray("motifList")) {
				init += dbl(e.getAsJsonObject(), "plnInitValue");
				e.getAsJsonObject().addProperty("plnParent", str(e.getAsJsonObject(), "plnParent"));
			}
			o.addProperty("totalInitValue", init);
			return ok(o);
		});
		// orders
		ROUTES.put("rebalance-order!getHisPlanOrderList.do", r -> {
			JsonObject p = PlanApi.plan(r.need("plnId"));
			PlanApi.visit(p, r.acc, true);
			JsonArray a = new JsonArray();
			for (JsonObject o : PlanApi.orders(p, false)) {
				a.add(order(p, o));
			}
			for (JsonObject o : PlanApi.orders(p, true)) {
				a.add(order(p, o));
			}
			return ok(a);
		});
		ROUTES.put("motif!getHisPlanOrderList.do", ROUTES.get("rebalance-order!getHisPlanOrderList.do"));
		ROUTES.put("rebalance-order!getOrderDetailsList.do", r -> {
			JsonObject[] po = PlanApi.order(r.need("ordId"));
			PlanApi.visit(po[0], r.acc, true);
			return ok(order(po[0], po[1]));
		});
		ROUTES.put("rebalance-order!findCurrOrderList.do", r -> {
			JsonArray with = new JsonArray(), without = new JsonArray();
			for (JsonObject p : rows("plans", p -> num(p, "accId") == r.accId())) {
				List<JsonObject> l = PlanApi.orders(p, false);
				if (l.isEmpty()) {
					without.add(plan(p, r.acc));
				} else {
					with.add(order(p, l.get(0)));
				}
			}
			return ok(obj("orderList", with, "noOrderList", without, "nextTradeDate", tradeDate(1)));
		});
		// arena (competition 2)
		ROUTES.put("competition!findCurrCompetitionList.do", r -> {
			JsonObject c = arena();
			List<JsonObject> l = ranking(c, r.acc);
			JsonArray mine = new JsonArray();
			for (JsonObject v : l) {
				if (r.acc != null && num(v, "accId") == num(r.acc, "accId")) {
					mine.add(v);
				}
			}
			if (r.s("orderBy").startsWith("plnDailyChngPercent")) {
				l.sort((a, b) -> Double.compare(dbl(b, "plnDailyChngPercent"), dbl(a, "plnDailyChngPercent")));
			}
			JsonObject o = copy(c);
			o.addProperty("cmpCutOffDate", str(c, "cmpCutoffDate"));
			o.addProperty("nextTradeDate", tradeDate(1));
			o.addProperty("cmpCount", l.size());
			o.add("accCompetition", mine);
			o.add("list", arr(l));
			return ok(o);
		});
		ROUTES.put("competition!save.do", r -> {
			JsonObject u = r.acc(), c = arena();
			if (!str(c, "cmpId").equals(r.need("cmpId"))) {
				throw new Fail(-1, "比赛不存在");
			}
			if (tradeDate(1).compareTo(str(c, "cmpCutoffDate")) >= 0) {
				throw new Fail(-1, "本期已截止报名");
			}
			if (!rows("plans", p -> num(p, "accId") == num(u, "accId") && str(c, "cmpId").equals(str(p, "cmpId"))).isEmpty()) {
				throw new Fail(-1, "您已参加本期擂台");
			}
			JsonObject p = PlanApi.newPlan(r, u, "ARENA", 1000000);
			p.addProperty("cmpId", str(c, "cmpId"));
			p.addProperty("plnDisplayName", str(u, "accDisplayName") + "的擂台");
			p.addProperty("plnScope", "PUBLIC");
			p.add("pool", PlanApi.symbols(PlanApi.assets(r.s("assetJson"))));
			p.addProperty("rblRebalanceMode", r.need("rblRebalanceMode"));
			return ok(PlanApi.created(p, 0));
		});
		ROUTES.put("competition!findAccountCompetitionList.do", r -> {
			JsonObject c = arena();
			JsonArray cur = new JsonArray(), his = new JsonArray();
			List<JsonObject> l = ranking(c, r.acc);
			for (int i = 0; i < l.size(); i++) {
				if (num(l.get(i), "accId") == r.accId()) {
					// the header's three slots: the entries ranked around mine, 暂无排名 (100000000) where there is none
					for (int k = Math.max(0, Math.min(i - 1, l.size() - 3)), n = k + 3; k < n; k++) {
						JsonObject v = k < l.size() ? l.get(k) : obj("cntScore", 100000000, "cmpNo", str(c, "cmpId"), "cmpTitle",
								str(c, "cmpTitle"), "plnId", "", "plnRorSinceCreation", 0, "plnCashBalance", 0, "plnMarketValue", 0, "position", 0);
						v.addProperty("current", k == i ? 1 : 0);
						cur.add(v);
					}
				}
			}
			for (JsonObject p : rows("plans", p -> num(p, "accId") == r.accId() && str(p, "plnGroupCode").equals("ARENA"))) {
				JsonObject hc = find("competitions", "cmpId", num(p, "cmpId"));
				for (JsonObject v : hc == null || str(hc, "cmpId").equals(str(c, "cmpId")) ? new ArrayList<JsonObject>() : ranking(hc, r.acc)) {
					if (num(v, "accId") == r.accId()) {
						his.add(v);
					}
				}
			}
			return ok(obj("competitionList", cur, "hisCompetitionList", his));
		});
		ROUTES.put("api/competition!update.do", r -> {
			JsonObject p = PlanApi.own(r, r.need("plnId"));
			List<JsonObject> a = PlanApi.assets(r.need("assetJson"));
			for (JsonObject x : a) {
				if (!str(x, "qtyChange").matches("-?\\d+")) {
					x.addProperty("qtyChange", 0); // a row left without a quantity ("-null"): no trade
				}
			}
			PlanApi.trade(p, a);
			return ok("");
		});
		// motifs: public plans
		ROUTES.put("motif!getQuantMotifList.do", r -> ok(obj("page", page(motifs(r, null), r, 10))));
		ROUTES.put("motif!getfundamentalMotifList.do", r -> {
			List<JsonObject> l = motifs(r, null);
			l.sort((a, b) -> str(b, "plnStartDate").compareTo(str(a, "plnStartDate")));
			return ok(obj("page", page(l, r, 10), "newMotif", l.isEmpty() ? null : l.get(0)));
		});
		ROUTES.put("motif!getMotifPageList.do", r -> {
			List<JsonObject> l = motifs(r, r.has("ctgId") ? r.s("ctgId") : null);
			String f = r.s("orderBy").isEmpty() ? "ror" : r.s("orderBy").split(" ")[0];
			l.sort((a, b) -> Double.compare(dbl(b, f), dbl(a, f)));
			return ok(obj("page", page(l, r, 10), "accountMotifList", r.acc == null ? new JsonArray() : accountMotifs(r.acc)));
		});
		ROUTES.put("motif!getMotifCategories.do", r -> {
			JsonArray a = new JsonArray();
			int n = 0;
			for (String ind : Quotes.industries().keySet()) {
				n++;
				a.add(obj("ctgId", String.valueOf(n), "ctgCode", "hy" + n, "ctgName", ind, "subList",
						arr(java.util.Collections.singletonList(obj("ctgId", String.valueOf(n), "ctgName", ind, "ctgMain", "1")))));
			}
			return ok(a);
		});
		ROUTES.put("motif!getMotifDetail.do", r -> ok(plan(PlanApi.plan(r.has("mtfId") ? r.s("mtfId") : r.need("plnId")), r.acc)));
		ROUTES.put("motif-investing!getAccountMotifDetail.do", r -> ok(plan(PlanApi.plan(r.need("plnId")), r.acc)));
		ROUTES.put("motif!getZZSummary.do", r -> {
			List<JsonObject> l = motifs(r, null);
			return ok(obj("motif", l.get(0), "spotImage", arr(rows("ads", a -> str(a, "adsType").equals("INDEX")))));
		});
		ROUTES.put("motif-investing!getAccountMotifIds.do", r -> ok(accountMotifs(r.acc())));
		ROUTES.put("motif-investing!getAccountMotifList.do", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject p : PlanApi.plansOf(r.accId(), "FOLLOWER")) {
				JsonObject v = plan(p, r.acc);
				v.addProperty("mtfId", str(p, "plnParent"));
				a.add(v);
			}
			return ok(a);
		});
		ROUTES.put("motif-investing!buyMotif.do", r -> {
			r.p.put("plnId", r.need("mtfId"));
			return ROUTES.get("api/plan/follow").handle(r);
		});
		ROUTES.put("motif-investing!delete.do", r -> {
			for (JsonObject p : PlanApi.plansOf(r.accId(), "FOLLOWER")) {
				if (str(p, "plnParent").equals(r.need("mtfId"))) {
					remove("plans", p);
					return ok("");
				}
			}
			throw new Fail(-1, "未跟随该主题");
		});
		// dark horses, gold stocks, news, hot stocks
		ROUTES.put("winner-list!getWinnerList.do", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject w : rows("winners", null)) {
				JsonObject s = MarketApi.winnerSecs(w).get(0).getAsJsonObject();
				s.addProperty("lstStartDate", str(w, "createDate"));
				s.addProperty("lstEndDate", AccountApi.addDays(str(w, "createDate"), java.util.Calendar.DATE, 4));
				a.add(s);
			}
			return ok(a);
		});
		ROUTES.put("winner-list!getWinnerDetail.do", r -> {
			JsonObject w = get("winners", "createDate", r.need("lstStartDate"), "无此期黑马");
			JsonArray a = MarketApi.winnerSecs(w);
			for (JsonElement e : a) {
				e.getAsJsonObject().addProperty("lstStartDate", str(w, "createDate"));
				e.getAsJsonObject().addProperty("lstEndDate", AccountApi.addDays(str(w, "createDate"), java.util.Calendar.DATE, 4));
			}
			return ok(a);
		});
		ROUTES.put("hot-spot!findHotSpotPageList.do", ROUTES.get("api/hotspot/findHotSpotPageList"));
		ROUTES.put("news!findZZNewsPageList.do", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject n : rows("news", n -> str(n, "nwsType").equals("GENERAL"))) {
				l.add(MarketApi.news(n));
			}
			return ok(page(l, r, 5));
		});
		ROUTES.put("news!view.do", r -> MarketApi.newsPage(get("news", "nwsId", r.need("nwsId"), "资讯不存在"), r));
		ROUTES.put("security!getHotSecurityList.do", r -> {
			List<JsonObject> l = rows("stocks", null);
			l.sort((x, y) -> Double.compare(Quotes.change(y), Quotes.change(x)));
			JsonArray a = new JsonArray();
			for (JsonObject s : l.subList(0, 3)) {
				a.add(obj("secSymbol", str(s, "secSymbol"), "secName", str(s, "secName")));
			}
			return ok(a);
		});
	}

	/** A plan with the keys the ui/ screens read (plan lists, motifs, arena entries). */
	static JsonObject plan(JsonObject p, JsonObject viewer) {
		JsonObject v = PlanApi.view(p, viewer);
		v.add("plnParent", p.has("plnParent") ? p.get("plnParent") : JsonNull.INSTANCE);
		v.addProperty("dailyRor", dbl(v, "plnDailyChngPercent"));
		v.addProperty("dailyReturn", dbl(v, "plnDailyChngValue"));
		v.addProperty("winRatio", num(v, "hasReachTarget"));
		v.addProperty("plnQuarterlyChngPercent", dbl(v, "ror"));
		v.addProperty("mtfId", str(p, "plnId"));
		v.addProperty("createDays", num(v, "runningDays"));
		for (String k : new String[] { "mtfGalleryImageUrl", "mtfHeaderImageUrl", "mtfListImageUrl" }) {
			v.addProperty(k, "");
		}
		v.addProperty("mtfShortDescr", str(p, "plnDescr"));
		v.addProperty("svcPriceDisplay", num(p, "svcPrice") == 0 ? "免费" : num(p, "svcPrice") + "云币");
		v.addProperty("mtfFollowMode", str(v, "plnRunningMode").toLowerCase());
		v.addProperty("motifPeriod", str(v, "plnRunningPeriodValue"));
		v.addProperty("mtfTargetRor", dbl(p, "plnTargetRor"));
		v.addProperty("mtfTargetAnnual", dbl(p, "plnTargetRor"));
		v.addProperty("mtfStopLoss", dbl(p, "plnStopLoss"));
		v.addProperty("lifeCycle", num(v, "runningDays") + num(v, "plnRemainDays"));
		v.addProperty("mtfCreateDate", str(p, "plnStartDate"));
		return v;
	}

	static JsonArray plans(Req r, String group) {
		JsonArray a = new JsonArray();
		for (JsonObject p : PlanApi.plansOf(r.accId(), group)) {
			a.add(plan(p, r.acc));
		}
		return a;
	}

	static List<JsonObject> motifs(Req r, String ctgId) {
		List<String> inds = new ArrayList<String>(Quotes.industries().keySet());
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject p : PlanApi.visible(r.acc)) {
			boolean in = ctgId == null;
			for (String s : PlanApi.toStrings(p.getAsJsonArray("pool"))) {
				in |= String.valueOf(inds.indexOf(str(Quotes.sec(s), "industry")) + 1).equals(ctgId);
			}
			if (in && (str(p, "plnGroupCode").equals("CUSTOM") || str(p, "plnGroupCode").equals("SS100"))) {
				l.add(plan(p, r.acc));
			}
		}
		return l;
	}

	static JsonArray accountMotifs(JsonObject u) {
		JsonArray a = new JsonArray();
		for (JsonObject p : PlanApi.plansOf(num(u, "accId"), "FOLLOWER")) {
			JsonObject m = find("plans", "plnId", str(p, "plnParent"));
			String end = AccountApi.addDays(str(p, "plnStartDate"), java.util.Calendar.MONTH, 1);
			a.add(obj("mtfId", str(p, "plnParent"), "plnId", str(p, "plnId"), "plnDisplayName", m == null ? "" : str(m, "plnDisplayName"),
					"cntNextBillingDate", end, "cntServiceExpireDate", end));
		}
		return a;
	}

	/** An order as the ui/ order screens read it. */
	static JsonObject order(JsonObject p, JsonObject o) {
		JsonObject v = PlanApi.orderView(p, o);
		v.addProperty("plnType", str(p, "plnType"));
		v.addProperty("plnParent", str(p, "plnParent"));
		return v;
	}

	static JsonObject arena() {
		return rows("competitions", c -> str(c, "cmpType").equals("ARENA")).get(0);
	}

	static JsonObject entry(JsonObject p, JsonObject c, JsonObject viewer) {
		JsonObject v = plan(p, viewer);
		v.addProperty("cmpId", str(c, "cmpId"));
		v.addProperty("cmpNo", str(c, "cmpId"));
		v.addProperty("cmpTitle", str(c, "cmpTitle"));
		v.addProperty("current", str(c, "cmpId").equals(str(p, "cmpId")) ? 1 : 0);
		return v;
	}

	/** The entries of arena c, best return first, each with its rank as cntScore. */
	static List<JsonObject> ranking(JsonObject c, JsonObject viewer) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject p : rows("plans", p -> str(p, "plnGroupCode").equals("ARENA") && str(c, "cmpId").equals(str(p, "cmpId")))) {
			l.add(entry(p, c, viewer));
		}
		l.sort((a, b) -> Double.compare(dbl(b, "ror"), dbl(a, "ror")));
		for (int i = 0; i < l.size(); i++) {
			l.get(i).addProperty("cntScore", i + 1);
		}
		return l;
	}

	/** A plain HTML page. */
	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p>" + body + "</p></body></html>";
	}

	/** The pages the WebViews load (titles by path), uploaded images; anything else 404. */
	static Object pages(Req r) {
		String p = r.path;
		if (AccountApi.IMAGES.containsKey(p)) {
			return AccountApi.IMAGES.get(p);
		}
		if (p.startsWith("news/")) {
			JsonObject n = find("news", "nwsId", p.equals("news/share") ? r.s("nwsId") : p.substring(5));
			if (n != null) {
				return MarketApi.newsPage(n, r);
			}
		}
		String[][] pages = { { "app/agreement/", "服务协议" }, { "app/about/vipMember", "会员介绍" }, { "app/disclaimer", "免责声明" },
				{ "app/privacypolicy", "隐私政策" }, { "app/guide/", "新手指南" }, { "app/help/comb", "组合帮助" },
				{ "app/help/picking", "选股帮助" }, { "app/help/rating", "等级说明" }, { "app/service/robot", "机器人投顾" },
				{ "share/", "胜算分享" }, { "competition", "比赛规则" }, { "app/competition_rule/", "比赛规则" },
				{ "diyTip", "自建主题说明" }, { "winnerTip", "黑马说明" }, { "zzsummary/", "高端决策" },
				{ "zszq/toAppBuy", "买入" }, { "zszq/toAppSell", "卖出" }, { "zszq/toMyTransaction", "我的交易" },
				{ "zszq/toAppOpen", "开户" }, { "mapi/index", "胜算" }, { "", "胜算商城" } };
		for (String[] x : pages) {
			if (p.startsWith(x[0]) && !p.matches(".*\\.(png|jpg|gif|apk)$") && (!x[0].isEmpty() || r.host.startsWith("shop."))) {
				StringBuilder q = new StringBuilder();
				for (Map.Entry<String, String> e : r.p.entrySet()) {
					q.append(e.getKey()).append(": ").append(e.getValue()).append("<br>");
				}
				return html(x[1], q.toString());
			}
		}
		r.status = 404;
		return html("404", p);
	}
}
