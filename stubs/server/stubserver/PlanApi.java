/*
 * Registers path handlers in the shared ROUTES map, with some paths sharing one handler; a handler
 * reads its request, may check the session account and the stored rows, then answers through ok or
 * throws Fail with a code. Plan views are worked out afresh on each call: book replays a plan's
 * stored orders, up to a date, starting from its initial value, and view, detail and orderView
 * build their fields from that replay and from current quotes. Return curves and back-test prices
 * come from today's quotes through fixed formulas, not from stored price history.
 */
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 组合替身: portfolios (plans) with their orders, follows, settings, performance, rebalance tips,
 * unwind (revival) plans, back tests and the campus competition. Holdings and cash are replayed
 * from a plan's orders; an order dated after today is pending.
 */
class PlanApi {

	static final String[][] PERIODS = { { "FOREVER", "无期限" }, { "2W", "两周" }, { "1M", "一个月" }, { "2M", "两个月" },
			{ "3M", "三个月" }, { "6M", "六个月" } };

	static final int[] QUOTA = { 3, 10, 20 };

	/** 超出免费名额时新建一个组合的云币价格 */
	static final int CRT_PRICE = 100;

	/** After loading the seed: robot plans without orders get their first order. */
	static void seed() {
		for (JsonObject p : rows("plans", null)) {
			if (p.getAsJsonArray("orders").size() == 0 && str(p, "rblRebalanceMode").equals("AUTO")) {
				initialOrder(p, null);
			}
		}
	}

	static void register() {
		ROUTES.put("api/plan/findAllPlanPageList", r -> {
			String k = r.s("keywords");
			if (k.equals("accRor")) {
				List<JsonObject> l = new ArrayList<JsonObject>();
				String type = r.s("accType");
				for (JsonObject u : rows("users", u -> type.isEmpty() || str(u, "accType").equals(type))) {
					if (!plansOf(num(u, "accId"), "CUSTOM").isEmpty()) {
						l.add(AccountApi.person(u, r.acc));
					}
				}
				l.sort((a, b) -> Double.compare(dbl(b, "accAverageRor"), dbl(a, "accAverageRor")));
				return ok(obj("page", page(l, r, 10)));
			}
			List<JsonObject> l = list(r, k);
			return ok(obj("page", page(l, r, 10), "makeMoneyCount", rows("plans", null).size()));
		});
		ROUTES.put("api/plan/findNewestPlanList", r -> ok(page(list(r, "newPlan"), r, 10)));
		ROUTES.put("api/plan/getFollowdPlan", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject p : plansOf(r.accId(), "FOLLOWER")) {
				JsonObject v = view(find("plans", "plnId", num(p, "plnParent")), r.acc);
				v.addProperty("pln_id", num(p, "plnParent"));
				a.add(v);
			}
			return ok(a);
		});
		ROUTES.put("api/plan/searchPlnByName", r -> {
			String k = r.s("plnDisplayName");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject p : visible(r.acc)) {
				if (str(p, "plnDisplayName").contains(k)) {
					l.add(view(p, r.acc));
				}
			}
			return ok(arr(l));
		});
		ROUTES.put("api/plan/getPlnMsg", r -> {
			List<JsonObject> tips = r.acc == null ? new ArrayList<JsonObject>() : rblTips(r.acc);
			return ok(obj("rblMsg", tips.isEmpty() ? "" : str(tips.get(0), "plnDisplayName") + " " + str(tips.get(0), "rblExecDate") + " 有调仓"));
		});
		ROUTES.put("api/plan/getPlanDetail", r -> ok(detail(plan(r.need("plnId")), r.acc)));
		ROUTES.put("api/plan/getHisPerformance", r -> ok(performance(plan(r.need("plnId")))));
		ROUTES.put("api/plan/getHisPerformancePlnId", r -> ok(str(rows("plans", p -> str(p, "plnGroupCode").equals("SS100")).get(0), "plnId")));
		ROUTES.put("api/revival/getRevivalHisPerformance", r -> {
			JsonArray a = new JsonArray();
			for (JsonElement e : performance(plan(r.need("plnId"))).getAsJsonArray("data")) {
				JsonObject o = e.getAsJsonObject();
				a.add(obj("date", str(o, "date"), "ror", dbl(o, "ror"), "oldRor", dbl(o, "benchmarkPerformance")));
			}
			return ok(a);
		});
		ROUTES.put("api/plan/getHistOper", r -> {
			JsonObject p = plan(r.need("plnId"));
			visit(p, r.acc, true);
			JsonArray a = new JsonArray();
			for (JsonObject o : orders(p, true)) {
				a.add(orderView(p, o));
			}
			return ok(whole(a, DETAIL_INTS));
		});
		ROUTES.put("api/plan/getOrdDetail", r -> {
			JsonObject[] po = order(r.need("ordId"));
			visit(po[0], r.acc, true);
			return ok(r.path.startsWith("api/msg") ? orderView(po[0], po[1]) : whole(orderView(po[0], po[1]), DETAIL_INTS));
		});
		ROUTES.put("api/msg/getRblPln", ROUTES.get("api/plan/getOrdDetail"));
		ROUTES.put("api/msg/getRblPlnByPlnId", r -> {
			JsonObject p = plan(r.need("plnId"));
			visit(p, r.acc, true);
			List<JsonObject> l = orders(p, false);
			l.addAll(orders(p, true));
			if (l.isEmpty()) {
				throw new Fail(-1, "该组合暂无调仓");
			}
			return ok(r.path.startsWith("api/msg") ? orderView(p, l.get(0)) : whole(orderView(p, l.get(0)), DETAIL_INTS));
		});
		ROUTES.put("api/plan/geOrdDtlByPlnId", ROUTES.get("api/msg/getRblPlnByPlnId"));
		ROUTES.put("api/msg/getRblTipLst", r -> ok(arr(rblTips(r.acc()))));
		ROUTES.put("api/plan/findAssetByPlnId", r -> {
			JsonObject p = own(r, r.need("plnId"));
			return ok(detail(p, r.acc).get("assets"));
		});
		ROUTES.put("api/plan/findSecListByPln", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject p : rows("plans", p -> num(p, "accId") == r.accId())) {
				a.add(detail(p, r.acc));
			}
			return ok(a);
		});
		ROUTES.put("api/plan/getSettingOfPln", r -> {
			JsonObject p = own(r, r.need("plnId"));
			JsonObject v = view(p, r.acc);
			boolean pending = str(v, "plnStatus").equals("PENDING"), open = pending || str(v, "plnStatus").equals("ACTIVE");
			v.addProperty("canChangeStartDate", pending ? 1 : 0);
			v.addProperty("canChangeRunningPeriod", pending ? 1 : 0);
			v.addProperty("canChangeTargetRor", open ? 1 : 0);
			v.addProperty("canChangeStopLoss", open ? 1 : 0);
			v.addProperty("rebalanceMode", str(p, "rblRebalanceMode"));
			return ok(v);
		});
		ROUTES.put("api/plan/getPlanStartDate", r -> {
			JsonArray a = new JsonArray();
			for (int i = 1; i <= 5; i++) {
				a.add(obj("plnStartDateKey", tradeDate(i), "plnStartDateValue", tradeDate(i), "index", i == 1 ? 1 : 2));
			}
			return ok(a);
		});
		ROUTES.put("api/plan/getPlanRunDay", r -> {
			JsonArray a = new JsonArray();
			for (String[] d : PERIODS) {
				a.add(obj("planRunDayKey", d[0], "planRunDay", d[1], "index", a.size() == 0 ? 1 : 2));
			}
			return ok(a);
		});
		ROUTES.put("api/plan/getRebalancerList", r -> ok(arr(rows("rebalancers", null))));
		ROUTES.put("investment-plan!getRebalancerList.do", ROUTES.get("api/plan/getRebalancerList"));
		ROUTES.put("api/plan/checkCrtPlan", r -> {
			quota(r.acc());
			return ok("");
		});
		ROUTES.put("api/plan/checkCrtPlanv45", r -> {
			JsonObject u = r.acc();
			try {
				quota(u);
				return ok(obj("resultCode", "0", "resultMsg", "", "planPrice", "0"));
			} catch (Fail f) {
				// 免费名额用完: 付费创建, 云币不足时 -3
				if (num(u, "accYunbi") < CRT_PRICE) {
					throw new Fail(-3, "云币余额不足, 还差" + (CRT_PRICE - num(u, "accYunbi")) + "云币");
				}
				return ok(obj("resultCode", "-1", "resultMsg", f.getMessage() + ", 本次创建需支付" + CRT_PRICE + "云币", "planPrice",
						String.valueOf(CRT_PRICE)));
			}
		});
		ROUTES.put("api/plan/checkCrtTollPlan", r -> {
			JsonObject u = r.acc();
			if (num(u, "canCrtTollPlan") != 1) {
				return ok(obj("code", 0, "msg", "目前仅支持认证的专业投顾发布收费跟随组合"));
			}
			int paid = rows("plans", p -> num(p, "accId") == num(u, "accId") && num(p, "svcPrice") > 0
					&& !status(p).equals("COMPLETE")).size();
			return ok(paid >= 3 ? obj("code", 0, "msg", "您最多同时运行3个收费组合") : obj("code", 1, "msg", ""));
		});
		ROUTES.put("api/plan/checkPlnName", r -> {
			checkName(r.need("plnDisplayName"), null);
			return ok("");
		});
		ROUTES.put("api/plan/save", r -> {
			JsonObject u = r.acc();
			JsonObject p = newPlan(r, u, "CUSTOM", r.d("plnCashBalance", 0));
			// a back test's portfolio is saved without a name
			p.addProperty("plnDisplayName", r.has("plnDisplayName") ? r.s("plnDisplayName") : "组合" + num(p, "plnId"));
			p.addProperty("plnDescr", r.s("plnDescr"));
			p.addProperty("plnScope", r.has("plnScope") ? r.s("plnScope") : "PRIVATE");
			checkName(str(p, "plnDisplayName"), p);
			p.addProperty("svcPrice", r.i("svcPrice", 0));
			if (num(p, "svcPrice") > 0 && (num(u, "canCrtTollPlan") != 1 || !str(p, "plnScope").equals("PUBLIC")
					|| num(p, "svcPrice") < 50 || num(p, "svcPrice") > 3000)) {
				throw new Fail(-1, "收费组合须为公开组合, 云币数量请控制在50-3000");
			}
			if (r.has("plnStartDateStr")) {
				if (r.s("plnStartDateStr").compareTo(tradeDate(1)) < 0) {
					throw new Fail(-1, "开始日期不能早于下一交易日");
				}
				p.addProperty("plnStartDate", r.s("plnStartDateStr"));
			}
			settings(p, r);
			p.addProperty("rblRebalanceMode", r.has("rblId") || r.has("assetJson") ? "AUTO" : "MANUAL");
			p.addProperty("rblId", r.i("rblId", 0));
			p.add("pool", symbols(assets(r.s("assetJson"))));
			return ok(created(p, r.i("plnEffectivePortfolioSize", 0)));
		});
		ROUTES.put("api/plan/saveAutoPlan", r -> auto(r, null, "随心组合"));
		ROUTES.put("api/plan/createUnvPlan", r -> {
			JsonObject unv = get("universes", "unvId", r.need("unvId"), "无此选股池");
			if (AccountApi.level(r.acc()) < num(unv, "unvLevel")) {
				throw new Fail(-2, "该选股池为会员专享, 请升级会员");
			}
			return auto(r, str(unv, "secs"), str(unv, "unvDisplayName") + "组合");
		});
		ROUTES.put("api/plan/createWinnerPlan", r -> {
			JsonObject w = get("winners", "winnerId", r.need("winnerId"), "无此期黑马");
			return auto(r, str(w, "secs"), "黑马组合" + str(w, "createDate"));
		});
		ROUTES.put("api/plan/editAssets", r -> {
			JsonObject p = own(r, r.need("plnId"));
			if (!str(p, "rblRebalanceMode").equals("AUTO")) {
				throw new Fail(-1, "手动组合请使用调仓换股");
			}
			JsonArray pool = symbols(assets(r.s("assetJson")));
			if (pool.size() == 0) {
				throw new Fail(-1, "股票池不能为空");
			}
			p.add("pool", pool);
			initialOrder(p, status(p).equals("PENDING") ? str(p, "plnStartDate") : tradeDate(1));
			return ok("");
		});
		ROUTES.put("api/order/manualRebalance", r -> {
			JsonObject p = own(r, r.need("plnId"));
			if (!str(p, "rblRebalanceMode").equals("MANUAL") || !status(p).equals("ACTIVE")) {
				throw new Fail(-1, "只有运行中的手动组合可以调仓");
			}
			trade(p, assets(r.need("assetJson")));
			return ok("");
		});
		ROUTES.put("api/plan/follow", r -> {
			JsonObject u = r.acc();
			JsonObject p = plan(r.need("plnId"));
			JsonObject v = view(p, u);
			int can = num(v, "canFollow");
			if (can != 1) {
				throw new Fail(-1, can == 0 ? "您已跟随该组合" : num(v, "followerCount") >= num(p, "plnRestrictFollowCount") && num(p, "plnRestrictFollowCount") > 0
						? "名额已满" : num(p, "accId") == num(u, "accId") ? "不能跟随自己的组合" : "该组合暂不能跟随");
			}
			visit(p, u, true);
			double cash = r.d("plnCashBalance", 0);
			JsonObject sys = table("sysData").get(0).getAsJsonObject();
			if (cash < num(sys, "MinInitCashBalance") || cash > num(sys, "MaxInitCashBalance")) {
				throw new Fail(-1, "跟随资金须在" + num(sys, "MinInitCashBalance") + "到" + num(sys, "MaxInitCashBalance") + "之间");
			}
			int price = num(p, "svcPrice");
			if (num(u, "accYunbi") < price) {
				throw new Fail(-3, "云币余额不足", String.valueOf(price - num(u, "accYunbi")));
			}
			if (price > 0) {
				AccountApi.credit(u, "yunbi", -price, "跟随", "跟随组合" + str(p, "plnDisplayName"));
			}
			JsonObject f = newPlan(r, u, "FOLLOWER", cash);
			for (String k : new String[] { "plnDescr", "rblRebalanceMode", "rblId", "plnRunningPeriod", "plnTargetRor", "plnStopLoss", "plnLevel" }) {
				f.add(k, p.get(k));
			}
			f.addProperty("plnDisplayName", "跟随" + str(p, "plnDisplayName"));
			f.addProperty("plnParent", num(p, "plnId"));
			f.addProperty("plnScope", "PRIVATE");
			Book pb = book(p, today());
			double total = pb.value();
			Map<String, Double> w = new LinkedHashMap<String, Double>();
			for (Map.Entry<String, double[]> e : pb.pos.entrySet()) {
				w.put(e.getKey(), e.getValue()[0] * Quotes.price(e.getKey()) / total);
			}
			f.add("pool", arr(w.keySet()));
			insert("plans", f);
			JsonObject o = rebalance(f, w, str(f, "plnStartDate"));
			int n = o == null ? 0 : o.getAsJsonArray("details").size();
			return ok(obj("plnId", num(f, "plnId"), "pendingOrderCount", n, "pendingOrderMsg",
					n == 0 ? "组合将于" + str(f, "plnStartDate") + "开始运行" : "将于" + str(f, "plnStartDate") + "开盘按参考价调仓" + n + "只股票"));
		});
		ROUTES.put("api/plan/updatePlan", r -> {
			JsonObject p = own(r, r.need("plnId"));
			String k = r.need("keywords"), v = r.s(k);
			String st = status(p);
			if (st.equals("COMPLETE") || st.equals("ENDED")) {
				throw new Fail(-1, "组合已结束, 不能修改");
			}
			switch (k) {
			case "plnDisplayName":
				checkName(v, p);
				break;
			case "addFunds":
				double add = r.d(k, 0), max = num(table("sysData").get(0).getAsJsonObject(), "MaxInitCashBalance");
				if (add <= 0 || dbl(p, "plnInitValue") + add > max) {
					throw new Fail(-1, "追加资金有误, 总资金不能超过" + (int) max);
				}
				p.addProperty("plnInitValue", dbl(p, "plnInitValue") + add);
				return ok("");
			case "plnStartDateStr":
				if (!st.equals("PENDING") || v.compareTo(tradeDate(1)) < 0) {
					throw new Fail(-1, "只有待运行组合可改为下一交易日之后开始");
				}
				p.addProperty("plnStartDate", v);
				for (JsonObject o : orders(p, false)) {
					o.addProperty("ordExecuteDate", v);
				}
				return ok("");
			case "plnDescr":
				break;
			case "plnRunningPeriod":
			case "plnTargetRor":
			case "plnStopLoss":
			case "rblId":
			case "plnEffectivePortfolioSize":
				settings(p, r);
				return ok("");
			default:
				throw new Fail(-1, "不能修改: " + k);
			}
			p.addProperty(k, v);
			return ok("");
		});
		ROUTES.put("api/plan/updatePlnScope", r -> {
			JsonObject p = own(r, r.need("plnId"));
			String scope = r.need("plnScope");
			if (scope.equals("PUBLIC")) {
				for (JsonObject o : rows("plans", o -> o != p && str(o, "plnScope").equals("PUBLIC"))) {
					if (str(o, "plnDisplayName").equals(str(p, "plnDisplayName"))) {
						throw new Fail(-2, "公开的组合不能重名");
					}
				}
			}
			p.addProperty("plnScope", scope);
			return ok("");
		});
		Handler del = r -> {
			JsonObject p = own(r, r.need("plnId"));
			remove("plans", p);
			// the app reads this answer as CommentListEntiy, whose object is a page
			return ok(null);
		};
		ROUTES.put("api/plan/delete", del);
		ROUTES.put("investment-plan!delete.do", del);
		ROUTES.put("api/user/findPlnCreaByMe", r -> {
			String k = r.s("keywords").toUpperCase(), g = r.has("plnGroupCode") ? r.s("plnGroupCode") : "CUSTOM";
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject p : plansOf(r.accId(), g)) {
				JsonObject v = view(p, r.acc);
				String st = str(v, "plnStatus");
				if (k.isEmpty() || st.equals(k) || (k.equals("ENDED") && st.equals("COMPLETE"))) {
					l.add(v);
				}
			}
			return ok(obj("page", page(l, r, 10)));
		});
		ROUTES.put("api/user/getPlnCrtCount", r -> {
			int[] n = new int[3];
			for (JsonObject p : plansOf(r.accId(), r.has("plnGroupCode") ? r.s("plnGroupCode") : "CUSTOM")) {
				String st = status(p);
				n[st.equals("PENDING") ? 0 : st.equals("ACTIVE") ? 1 : 2]++;
			}
			return ok(obj("pending", n[0], "active", n[1], "ended", n[2]));
		});
		ROUTES.put("api/user/getPlanPage", r -> {
			int id = r.i("accId", 0);
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject p : plansOf(id, "CUSTOM")) {
				if (str(p, "plnScope").equals("PUBLIC") || (r.acc != null && num(r.acc, "accId") == id)) {
					l.add(view(p, r.acc));
				}
			}
			return ok(page(l, r, 10));
		});
		ROUTES.put("api/plan/findAccountPlanRorList", r -> {
			JsonObject u = r.has("accId") ? get("users", "accId", r.s("accId"), "用户不存在") : r.acc();
			JsonObject o = AccountApi.person(u, r.acc);
			JsonArray l = new JsonArray();
			for (String g : new String[] { "CUSTOM", "FOLLOWER", "REVIVAL" }) {
				for (JsonObject p : plansOf(num(u, "accId"), g)) {
					JsonObject v = view(p, r.acc);
					v.addProperty("dailyReturn", dbl(v, "plnDailyChngValue"));
					v.addProperty("dailyRor", dbl(v, "plnDailyChngPercent"));
					l.add(v);
				}
			}
			double total = dbl(o, "totalMarketValue");
			return ok(obj("motifList", r.path.endsWith(".do") ? l : whole(l, "dailyRor", "position", "plnCashBalance", "dailyReturn"), "totalMarketValue", total, "totalAverageValue", dbl(o, "totalAverageValue"),
					"totalDailyReturn", dbl(o, "totalDailyReturn"), "totalRor", total == 0 ? 0 : dbl(o, "totalAverageValue") / total,
					"totalMotif", l.size(), "lastMarketCloseDate", tradeDate(0)));
		});
		ROUTES.put("api/plnRecommend/get", r -> {
			JsonObject p = rows("plans", p2 -> num(p2, "svcPrice") > 0 && status(p2).equals("ACTIVE")).get(0);
			JsonObject u = find("users", "accId", num(p, "accId"));
			JsonObject v = view(p, r.acc), per = AccountApi.person(u, r.acc);
			String end = AccountApi.addDays(today(), java.util.Calendar.DATE, 3);
			return ok(obj("plnID", num(p, "plnId"), "plnId", num(p, "plnId"), "plnDisplayName", str(p, "plnDisplayName"),
					"accId", num(u, "accId"), "accDisplayName", str(u, "accDisplayName"), "accImageURL", str(u, "accImageUrl"),
					"insName", str(u, "insName"), "accSkillLevel", num(u, "accSkillLevel"), "accAverageRorA", dbl(per, "accAverageRorA"),
					"plnTargetRor", dbl(p, "plnTargetRor"), "plnRunningPeriod", str(p, "plnRunningPeriod"), "plnLevel", num(p, "plnLevel"),
					"priceCost", num(p, "svcPrice") * 2, "svcPrice", num(p, "svcPrice"), "plnRestrictFollowCount",
					num(p, "plnRestrictFollowCount"), "recReason", str(p, "plnDescr"), "plnDetail", v, "isBuy",
					num(v, "canFollow") == 0 ? 1 : 0, "plnFollowCutOffTime", end, "endTimeMillSec",
					java.sql.Timestamp.valueOf(end + " 15:00:00").getTime() - System.currentTimeMillis()));
		});
		ROUTES.put("api/inititu/findList", r -> ok(arr(rows("institutions", null))));
		ROUTES.put("api/plan/shareAccountPlanRor", r -> LegacyApi.html("我的收益", "用户" + r.s("accId") + "的组合收益"));
		ROUTES.put("investment-plan!shareAccountPlanRor.do", ROUTES.get("api/plan/shareAccountPlanRor"));
		ROUTES.put("api/plan/checkPortfolio", r -> {
			List<JsonObject> a = assets(r.need("assetJson"));
			if (a.isEmpty()) {
				throw new Fail(-1, "输入备选股票");
			}
			return ok(check(a, r.d("initCashBalance", 0), r.i("effectivePortfolioSize", a.size())));
		});
		ROUTES.put("api/revival/saveRevival", r -> {
			JsonObject u = r.acc();
			if (AccountApi.level(u) < 1) {
				throw new Fail(-2, "解套专家为金牌会员专享");
			}
			List<JsonObject> a = assets(r.need("assetJson"));
			JsonObject sys = table("sysData").get(0).getAsJsonObject();
			double extra = r.d("plnCashBalance", 0);
			if (extra < dbl(sys, "revivalMinCashBalance") || extra > dbl(sys, "revivalMaxCashBalance") || a.isEmpty()) {
				throw new Fail(-1, "解套金额或股票有误");
			}
			double cost = 0;
			JsonArray det = new JsonArray();
			for (JsonObject x : a) {
				if (num(x, "quantity") <= 0 || dbl(x, "avgCost") <= 0 || Quotes.sec(sym(x)) == null) {
					throw new Fail(-1, "股数和成本价不能为0");
				}
				cost += num(x, "quantity") * dbl(x, "avgCost");
				det.add(obj("secSymbol", sym(x), "qty", num(x, "quantity"), "price", dbl(x, "avgCost")));
			}
			JsonObject p = newPlan(r, u, "REVIVAL", extra + cost);
			p.addProperty("plnDisplayName", "解套计划" + (plansOf(num(u, "accId"), "REVIVAL").size() + 1));
			p.addProperty("plnStartDate", today());
			p.addProperty("plnScope", "PRIVATE");
			p.add("pool", symbols(a));
			p.getAsJsonArray("orders").add(obj("ordId", nextId(), "ordExecuteDate", today(), "details", det));
			insert("plans", p);
			return ok(obj("plnId", num(p, "plnId")));
		});
		ROUTES.put("api/revival/getRevivalPlanList", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject p : plansOf(r.accId(), "REVIVAL")) {
				JsonObject v = view(p, r.acc);
				v.addProperty("isCanEdit", true);
				l.add(v);
			}
			return ok(page(l, r, 10));
		});
		ROUTES.put("api/backTest/getTimeMap", r -> {
			JsonArray a = new JsonArray();
			String[] desc = { "一个月", "三个月", "六个月", "一年" };
			int[] months = { 1, 3, 6, 12 };
			for (int i = 0; i < months.length; i++) {
				a.add(obj("month", String.valueOf(months[i]), "desc", desc[i]));
			}
			return ok(a);
		});
		ROUTES.put("api/backTest/saveRequest", r -> {
			JsonObject u = r.acc();
			if (AccountApi.level(u) < 2) {
				throw new Fail(-2, "回溯测试为钻石会员专享");
			}
			List<JsonObject> a = assets(r.need("assetJson"));
			if (a.isEmpty() || r.d("plnCashBalance", 0) <= 0) {
				throw new Fail(-1, "备选股票和可用金额不能为空");
			}
			JsonObject req = obj("accId", num(u, "accId"), "rblIds", r.s("rblIds"), "plnInitValue", r.d("plnInitValue", 0),
					"plnCashBalance", r.d("plnCashBalance", 0), "plnEffectivePortfolioSize", r.i("plnEffectivePortfolioSize", 0),
					"timeFlag", r.i("timeFlag", 1), "assetJson", r.s("assetJson"), "plnStartDate", tradeDate(-21 * r.i("timeFlag", 1)),
					"plnEndDate", tradeDate(0));
			symbols(a);
			table("backTests").add(obj("accId", num(u, "accId"), "requestPara", req, "requestDetailsTime", System.currentTimeMillis(),
					"queueIndex", 0, "resultType", 0));
			return ok("");
		});
		ROUTES.put("api/backTest/getLastRequest", r -> {
			JsonObject last = obj("resultType", -1);
			for (JsonObject t : rows("backTests", t -> num(t, "accId") == r.accId())) {
				last = t;
			}
			if (num(last, "resultType") == 0) {
				// the test runs when it is first asked for; needTime is the time since the request
				JsonObject res = backTest(last.getAsJsonObject("requestPara"));
				res.addProperty("needTime", System.currentTimeMillis() - last.get("requestDetailsTime").getAsLong());
				last.add("backTestResults", arr(java.util.Collections.singletonList(res)));
				last.addProperty("resultType", 1);
			}
			JsonObject o = ok(null);
			o.add("requestResultVO", copy(last));
			return o;
		});
		ROUTES.put("api/plan/joinContest", r -> {
			JsonObject u = r.acc();
			JsonObject c = campus();
			if (today().compareTo(str(c, "cmpCutoffDate")) > 0) {
				throw new Fail(-1, "对不起，参赛截止日期已到，无法参加比赛了");
			}
			if (!r.has("accUnvId")) {
				throw new Fail(-1, "请选择大学");
			}
			if (!rows("plans", p -> num(p, "accId") == num(u, "accId") && str(p, "plnGroupCode").equals("CONTESTANT")).isEmpty()) {
				throw new Fail(-1, "您已参赛");
			}
			u.addProperty("accUnvId", r.s("accUnvId"));
			JsonObject p = newPlan(r, u, "CONTESTANT", r.d("plnCashBalance", 1000000));
			p.addProperty("plnDisplayName", str(u, "accDisplayName") + "的参赛组合");
			p.addProperty("plnScope", "PUBLIC");
			boolean manual = r.s("rblTypeCode").equals("RBL_MANUAL");
			p.addProperty("rblRebalanceMode", manual ? "MANUAL" : "AUTO");
			p.addProperty("rblId", manual ? 0 : 45994216);
			p.add("pool", symbols(assets(r.s("assetJson"))));
			if (!manual && p.getAsJsonArray("pool").size() < 3) {
				throw new Fail(-1, "股票池不能为空且至少选择3只股票");
			}
			return ok(created(p, 0));
		});
		ROUTES.put("api/competition/getContentantInfo", r -> {
			JsonObject u = r.acc();
			JsonObject c = copy(campus());
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject p : rows("plans", p -> str(p, "plnGroupCode").equals("CONTESTANT"))) {
				JsonObject v = view(p, u);
				JsonObject o = find("users", "accId", num(p, "accId"));
				l.add(obj("plnId", num(p, "plnId"), "accId", num(o, "accId"), "accDisplayName", str(o, "accDisplayName"),
						"accImageUrl", str(o, "accImageUrl"), "plnRor", dbl(v, "ror"), "cntScore", Math.round(dbl(v, "ror") * 100),
						"cmmCount", num(v, "cmmCount"), "cmpTitle", str(c, "cmpTitle")));
			}
			boolean asc = r.s("orderBy").equalsIgnoreCase("ASC");
			l.sort((a, b) -> asc ? Double.compare(dbl(a, "plnRor"), dbl(b, "plnRor")) : Double.compare(dbl(b, "plnRor"), dbl(a, "plnRor")));
			c.addProperty("memberCnt", l.size());
			JsonObject mine = null;
			int pos = 0;
			for (int i = 0; i < l.size(); i++) {
				if (num(l.get(i), "accId") == num(u, "accId")) {
					mine = l.get(i);
					pos = asc ? l.size() - i : i + 1;
				}
			}
			return ok(obj("competition", c, "contestantList", page(l, r, 10), "hasJoin", mine == null ? 0 : 1, "myPos", pos,
					"plnId", mine == null ? "" : str(mine, "plnId"), "accUnvId", str(u, "accUnvId"),
					"retCompetitant", obj("accUnvId", str(u, "accUnvId"), "myPos", pos, "plnId", mine == null ? null : num(mine, "plnId"))));
		});
	}

	static JsonObject campus() {
		return rows("competitions", c -> str(c, "cmpType").equals("CAMPUS")).get(0);
	}

	/** Keys the app's order line and order entities (DetailObject, OrderDetaillist, Order) hold as whole numbers. */
	static final String[] DETAIL_INTS = { "dtlRefPrice", "dtlWgtBefore", "dtlWgtAfter", "dtlChangeValue", "dtlCommissionAmt",
			"dtlCommissionRate", "ordActualTxnAmt" };

	/** e with the given keys rounded, for answers read into entities that hold them as whole numbers. */
	static <T extends JsonElement> T whole(T e, String... keys) {
		if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				whole(x, keys);
			}
		} else if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				if (java.util.Arrays.asList(keys).contains(en.getKey()) && en.getValue().isJsonPrimitive()
						&& en.getValue().getAsJsonPrimitive().isNumber()) {
					en.setValue(new com.google.gson.JsonPrimitive(Math.round(en.getValue().getAsDouble())));
				} else {
					whole(en.getValue(), keys);
				}
			}
		}
		return e;
	}

	// ---- plans ----

	static JsonObject plan(String id) {
		return get("plans", "plnId", id, "组合不存在");
	}

	/** Plan id of the session's account: -1 when it is someone else's. */
	static JsonObject own(Req r, String id) {
		JsonObject p = plan(id);
		if (num(p, "accId") != r.accId()) {
			throw new Fail(-1, "无权操作该组合");
		}
		return p;
	}

	static List<JsonObject> plansOf(int accId, String group) {
		return rows("plans", p -> num(p, "accId") == accId && str(p, "plnGroupCode").equals(group));
	}

	/** Public plans others can see (custom, contest and house plans). */
	static List<JsonObject> visible(JsonObject viewer) {
		return rows("plans", p -> str(p, "plnScope").equals("PUBLIC") && !str(p, "plnGroupCode").equals("FOLLOWER")
				&& !str(p, "plnGroupCode").equals("REVIVAL"));
	}

	static String status(JsonObject p) {
		String s = str(p, "plnStatus");
		if (s.equals("COMPLETE") || s.equals("ENDED")) {
			return s;
		}
		return str(p, "plnStartDate").compareTo(today()) > 0 ? "PENDING" : "ACTIVE";
	}

	/** The list for findAllPlanPageList's keywords and filters. */
	static List<JsonObject> list(Req r, String k) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject p : visible(r.acc)) {
			JsonObject v = view(p, r.acc);
			String st = str(v, "plnStatus");
			boolean in;
			switch (k) {
			case "consultanPlan":
				in = str(v, "accType").equals("CONSULTANT") && str(p, "plnGroupCode").equals("CUSTOM");
				break;
			case "csiiPlan":
				in = num(p, "plnLevel") > 0;
				break;
			case "velnorelPlan":
				in = str(p, "plnGroupCode").equals("SS100");
				break;
			case "freePlan":
				in = num(p, "svcPrice") == 0 && str(p, "plnGroupCode").equals("CUSTOM");
				break;
			case "chargedPlan":
				in = num(p, "svcPrice") > 0;
				break;
			case "completedPlan":
				in = dbl(v, "ror") >= dbl(p, "plnTargetRor");
				break;
			default:
				in = !str(p, "plnGroupCode").equals("CONTESTANT");
			}
			String ss = r.s("searchStatus");
			in &= ss.isEmpty() || (ss.equals("KGS") ? num(v, "canFollow") == 1 : ss.equals("COMPLETE") ? !st.equals("ACTIVE") && !st.equals("PENDING") : st.equals(ss));
			in &= !r.has("insId") || num(find("users", "accId", num(p, "accId")), "insId") == r.i("insId", 0);
			if (in) {
				l.add(v);
			}
		}
		String rank = r.s("searchRank");
		String f = rank.equals("MONTH") ? "plnMonthlyChngPercent" : rank.equals("WEEK") ? "plnWeeklyChngPercent"
				: k.equals("hotPlan") || k.equals("index") ? "followerCount" : k.equals("newPlan") ? "plnStartDate" : "ror";
		Comparator<JsonObject> c = f.equals("plnStartDate") ? (a, b) -> str(b, f).compareTo(str(a, f)) : (a, b) -> Double.compare(dbl(b, f), dbl(a, f));
		l.sort(c);
		return l;
	}

	/** A plan as the app's PortfoList / PortfoDetail / MyFollowResult read it, seen by viewer. */
	static JsonObject view(JsonObject p, JsonObject viewer) {
		JsonObject v = copy(p);
		v.remove("orders");
		v.remove("pool");
		JsonObject owner = find("users", "accId", num(p, "accId"));
		String st = status(p);
		Book b = book(p, today());
		double value = b.value(), init = dbl(p, "plnInitValue"), ror = value / init - 1;
		double y = b.valueAt(true);
		v.addProperty("plnStatus", st);
		v.addProperty("plnCashBalance", b.cash);
		v.addProperty("plnMarketValue", Math.round(value));
		v.addProperty("plnInitValue", Math.round(init));
		v.addProperty("ror", ror);
		v.addProperty("plnRor", ror);
		v.addProperty("plnRorSinceCreation", ror);
		v.addProperty("plnRtnSinceCreation", Math.round(value - init));
		v.addProperty("position", value == 0 ? 0 : (value - b.cash) / value);
		v.addProperty("plnDailyChngValue", Math.round(value - y));
		v.addProperty("plnDailyChngPercent", y == 0 ? 0 : (value - y) / y);
		JsonArray perf = performance(p).getAsJsonArray("data");
		double week = rorAgo(perf, 5, ror), month = rorAgo(perf, 21, ror);
		v.addProperty("plnWeeklyChngPercent", week);
		v.addProperty("plnMonthlyChngPercent", month);
		v.addProperty("weekPor", week);
		v.addProperty("monthPor", month);
		v.addProperty("totalPor", ror);
		v.addProperty("tartgetRor", dbl(p, "plnTargetRor"));
		String period = str(p, "plnRunningPeriod");
		boolean open = period.isEmpty() || period.equals("FOREVER");
		v.addProperty("plnRunningMode", open ? "OPEN" : "CLOSE");
		v.addProperty("plnRunningPeriodValue", periodName(period));
		String end = str(p, "plnEndDate");
		if (end.isEmpty() && !open) {
			int months = period.equals("2W") ? 0 : Integer.parseInt(period.substring(0, 1));
			end = AccountApi.addDays(str(p, "plnStartDate"), months == 0 ? java.util.Calendar.DATE : java.util.Calendar.MONTH, months == 0 ? 14 : months);
		}
		v.addProperty("plnEndDate", end);
		v.addProperty("plnRemainDays", end.isEmpty() ? 0 : Math.max(0, days(today(), end)));
		v.addProperty("runningDays", st.equals("PENDING") ? 0 : Math.max(1, days(str(p, "plnStartDate"), st.equals("ACTIVE") || end.isEmpty() ? today() : end)));
		v.addProperty("plnMilSecStart", String.valueOf(st.equals("PENDING")
				? java.sql.Timestamp.valueOf(str(p, "plnStartDate") + " 09:30:00").getTime() - System.currentTimeMillis() : 0));
		double target = dbl(p, "plnTargetRor"), stop = dbl(p, "plnStopLoss");
		v.addProperty("plnRorStatus", !open && ror >= target ? "STOPGAIN" : stop > 0 && ror <= -stop ? "STOPLOSS" : "NORMAL");
		v.addProperty("hasReachTarget", ror >= target ? 1 : 0);
		v.addProperty("funder", str(owner, "accDisplayName"));
		v.addProperty("accDisplayName", str(owner, "accDisplayName"));
		v.addProperty("accType", str(owner, "accType"));
		v.addProperty("insName", str(owner, "insName"));
		v.addProperty("accInsName", str(owner, "insName"));
		v.addProperty("accImageUrl", str(owner, "accImageUrl"));
		v.addProperty("crtLevel", String.valueOf(num(owner, "crtLevel")));
		JsonObject parent = p.has("plnParent") && !p.get("plnParent").isJsonNull() ? find("plans", "plnId", num(p, "plnParent")) : null;
		v.addProperty("parentAccId", parent == null ? num(p, "accId") : num(parent, "accId"));
		JsonObject rb = find("rebalancers", "rblId", num(p, "rblId"));
		v.addProperty("rblDisplayName", rb == null ? "手动调仓" : str(rb, "rblDisplayName"));
		v.addProperty("rblTypeCode", rb == null ? "RBL_MANUAL" : str(rb, "rblTypeCode"));
		v.addProperty("plnEffectivePortfolio", p.has("plnEffectivePortfolio") ? num(p, "plnEffectivePortfolio") : 0);
		v.addProperty("plnEffectivePortfolioSize", num(v, "plnEffectivePortfolio"));
		int followers = rows("plans", f -> str(f, "plnGroupCode").equals("FOLLOWER") && num(f, "plnParent") == num(p, "plnId")).size();
		v.addProperty("followerCount", followers);
		int me = viewer == null ? 0 : num(viewer, "accId");
		boolean followed = me != 0 && !rows("plans", f -> num(f, "accId") == me && str(f, "plnGroupCode").equals("FOLLOWER")
				&& num(f, "plnParent") == num(p, "plnId") && !status(f).equals("COMPLETE")).isEmpty();
		int limit = num(p, "plnRestrictFollowCount");
		v.addProperty("plnRestrictFollowCount", String.valueOf(limit));
		v.addProperty("isFollowed", followed ? 1 : 0);
		// 1 可以跟随, 0 已跟随 (also one's own follower plan), 2 已封闭 (also full), 3 已达标, 4 已结束 (also one's own plan)
		v.addProperty("canFollow", me == num(p, "accId") ? (str(p, "plnGroupCode").equals("FOLLOWER") ? 0 : 4)
				: !str(p, "plnGroupCode").equals("CUSTOM") || !str(p, "plnScope").equals("PUBLIC") ? 2
				: st.equals("COMPLETE") || st.equals("ENDED") ? (dbl(v, "ror") >= dbl(p, "plnTargetRor") ? 3 : 4)
				: followed ? 0 : limit > 0 && followers >= limit ? 2 : 1);
		List<JsonObject> ords = orders(p, true);
		String msg = ords.isEmpty() ? "" : str(ords.get(0), "ordExecuteDate") + " 调仓" + ords.get(0).getAsJsonArray("details").size() + "只股票";
		v.addProperty("plnMsg", msg);
		v.addProperty("newestRebl", !orders(p, false).isEmpty() || (!ords.isEmpty() && str(ords.get(0), "ordExecuteDate").equals(today())) ? 1 : 0);
		v.addProperty("cmmCount", MarketApi.comments("plan", str(p, "plnId")).size());
		v.addProperty("lastMarketCloseDate", tradeDate(0));
		v.addProperty("plnScopeDesc", str(p, "plnScope").equals("PUBLIC") ? "公开" : "私有");
		v.addProperty("timeDesc", str(p, "plnStartDate") + "开始");
		v.addProperty("isEdit", false);
		v.addProperty("isCanEdit", false);
		return v;
	}

	/** The view plus holdings, pending holdings, latest order and share status (api/plan/getPlanDetail). */
	static JsonObject detail(JsonObject p, JsonObject viewer) {
		JsonObject v = view(p, viewer);
		boolean visit = visit(p, viewer, false);
		v.addProperty("isVisit", visit ? 1 : 0);
		v.addProperty("msg", visit ? "" : "该组合为" + (num(p, "plnLevel") == 2 ? "钻石" : "金牌") + "会员专享, 升级会员后即可查看持仓");
		Book b = book(p, today());
		double value = b.value();
		JsonArray assets = new JsonArray();
		// a MANUAL plan's assets also list the stocks of its pool that it does not hold
		Map<String, double[]> pos = new LinkedHashMap<String, double[]>(b.pos);
		if (str(p, "rblRebalanceMode").equals("MANUAL")) {
			for (String s : toStrings(p.getAsJsonArray("pool"))) {
				pos.putIfAbsent(s, new double[] { 0, Quotes.price(s) });
			}
		}
		for (Map.Entry<String, double[]> e : pos.entrySet()) {
			JsonObject s = Quotes.sec(e.getKey());
			double q = e.getValue()[0], cost = e.getValue()[1], price = Quotes.price(s), pc = Quotes.prevClose(s);
			assets.add(obj("plnId", num(p, "plnId"), "astId", num(s, "secId"), "secId", num(s, "secId"), "secSymbol", e.getKey(),
					"secName", str(s, "secName"), "displayName", str(s, "secName"), "quantity", (int) q, "astAvailable", (int) q,
					"astAvgCost", cost, "initPrice", cost, "initValue", q * cost, "lastClosePrice", pc, "astLastClosePrice", pc,
					"currPrice", price, "cPrice", price, "currValue", q * price, "weight", q * price / value, "astWgtCurrent",
					q * price / value, "astWgtAfter", q * price / value, "currRor", price / cost - 1, "profit", price / cost - 1,
					"floatProLoss", q * (price - cost), "astSource", "PLAN", "lastTxnPrice", cost, "astLastTxnPrice", cost,
					"lastTxnDate", str(p, "plnStartDate"), "astLastTxnDate", str(p, "plnStartDate")));
		}
		v.add("assets", visit ? assets : new JsonArray());
		JsonArray open = new JsonArray(), latest = new JsonArray();
		List<JsonObject> pend = orders(p, false);
		if (visit && !pend.isEmpty()) {
			JsonObject ov = orderView(p, pend.get(0));
			v.addProperty("ordId", num(pend.get(0), "ordId"));
			for (String k : new String[] { "buyList", "sellList" }) {
				for (JsonElement e : ov.getAsJsonArray(k)) {
					open.add(e);
				}
			}
		}
		List<JsonObject> done = orders(p, true);
		if (visit && !done.isEmpty()) {
			for (JsonElement e : done.get(0).getAsJsonArray("details")) {
				JsonObject d = e.getAsJsonObject(), s = Quotes.sec(sym(d));
				latest.add(obj("ordId", num(done.get(0), "ordId"), "ordExecutrDate", str(done.get(0), "ordExecuteDate"), "secId",
						num(s, "secId"), "secSymbol", sym(d), "secName", str(s, "secName"), "dtlQty", String.valueOf(num(d, "qty")),
						"quantity", num(d, "qty"), "dtlRefPrice", String.valueOf(dbl(d, "price")), "startPrice",
						String.valueOf(dbl(d, "price")), "lastClosePrice", Quotes.prevClose(s)));
			}
		}
		v.add("openAssets", open);
		v.add("latestRblOrd", latest);
		v.add("share", shareStatus(viewer, "我的组合{0}已有{1}人跟随, 快来看看吧"));
		return v;
	}

	/** Whether viewer may see p's holdings and orders; with fail, -2 when not. */
	static boolean visit(JsonObject p, JsonObject viewer, boolean fail) {
		int lv = num(p, "plnLevel");
		boolean ok = lv == 0 || (viewer != null && (num(viewer, "accId") == num(p, "accId") || AccountApi.level(viewer) >= lv
				|| !rows("plans", f -> num(f, "accId") == num(viewer, "accId") && num(f, "plnParent") == num(p, "plnId")).isEmpty()));
		if (!ok && fail) {
			throw new Fail(viewer == null ? -999 : -2, viewer == null ? "请先登录" : "该组合为" + (lv == 2 ? "钻石" : "金牌") + "会员专享, 请升级会员");
		}
		return ok;
	}

	/** The forced-share prompt for viewer (only users seeded with shareForced get one). */
	static JsonObject shareStatus(JsonObject viewer, String prompt) {
		boolean forced = viewer != null && viewer.has("shareForced") && viewer.get("shareForced").getAsBoolean();
		return obj("stsId", viewer == null ? 0 : num(viewer, "accId"), "sharingStatus", forced ? 1 : 0, "sharingPrompt", prompt,
				"sharingDescr", "分享给好友", "mode", "WEIXIN", "contentType", "URL", "contentUrl", "", "params", "{\"minDailyChange\":\"0.03\"}");
	}

	static String periodName(String k) {
		for (String[] d : PERIODS) {
			if (d[0].equals(k)) {
				return d[1];
			}
		}
		return "无期限";
	}

	static int days(String from, String to) {
		return (int) ((java.sql.Date.valueOf(to).getTime() - java.sql.Date.valueOf(from).getTime()) / 86400000L);
	}

	static double rorAgo(JsonArray perf, int n, double ror) {
		int i = perf.size() - 1 - n;
		return i < 0 ? ror : ror - dbl(perf.get(i).getAsJsonObject(), "ror");
	}

	/** Daily return curve from the start to today, ending at the plan's return, with the CSI 300 as benchmark. */
	static JsonObject performance(JsonObject p) {
		JsonArray a = new JsonArray();
		String st = status(p);
		if (!st.equals("PENDING")) {
			double ror = book(p, today()).value() / dbl(p, "plnInitValue") - 1;
			double bench = Quotes.change(find("indices", "secSymbol", "000300")) + 0.02;
			int n = Math.min(120, Math.max(1, days(str(p, "plnStartDate"), today()) * 5 / 7));
			for (int i = n; i >= 0; i--) {
				double t = (double) (n - i) / n;
				a.add(obj("date", tradeDate(-i), "ror", Quotes.round(10000 * (ror * t + 0.01 * Math.sin(i) * t)) / 10000,
						"benchmarkPerformance", Quotes.round(10000 * (bench * t + 0.005 * Math.cos(i) * t)) / 10000));
			}
		}
		return obj("data", a, "benchmarkName", "沪深300", "benchmarkCode", "sh000300");
	}

	// ---- orders ----

	/** Holdings {quantity, average cost} by symbol and cash, replayed from the orders up to a date. */
	static class Book {
		double cash;
		Map<String, double[]> pos = new LinkedHashMap<String, double[]>();

		double value() {
			return valueAt(false);
		}

		/** Market value at today's prices, or at the previous close. */
		double valueAt(boolean prevClose) {
			double v = cash;
			for (Map.Entry<String, double[]> e : pos.entrySet()) {
				JsonObject s = Quotes.sec(e.getKey());
				v += e.getValue()[0] * (prevClose ? Quotes.prevClose(s) : Quotes.price(s));
			}
			return v;
		}
	}

	static Book book(JsonObject p, String upTo) {
		Book b = new Book();
		b.cash = dbl(p, "plnInitValue");
		for (JsonElement oe : p.getAsJsonArray("orders")) {
			if (str(oe.getAsJsonObject(), "ordExecuteDate").compareTo(upTo) <= 0) {
				apply(b, oe.getAsJsonObject());
			}
		}
		return b;
	}

	static void apply(Book b, JsonObject o) {
		for (JsonElement de : o.getAsJsonArray("details")) {
			JsonObject d = de.getAsJsonObject();
			String s = sym(d);
			double q = dbl(d, "qty"), price = dbl(d, "price");
			double[] x = b.pos.computeIfAbsent(s, k -> new double[2]);
			if (q > 0) {
				x[1] = (x[0] * x[1] + q * price) / (x[0] + q);
			}
			x[0] += q;
			b.cash -= q * price;
			if (x[0] <= 0) {
				b.pos.remove(s);
			}
		}
	}

	/** A trade executed today: qtyChange (or quantity change) per stock at currPrice or today's price. */
	static void trade(JsonObject p, List<JsonObject> items) {
		Book b = book(p, today());
		JsonArray det = new JsonArray();
		double cash = b.cash;
		for (JsonObject a : items) {
			String s = sym(a);
			int q = num(a, "qtyChange");
			double price = a.has("currPrice") && dbl(a, "currPrice") > 0 ? dbl(a, "currPrice") : Quotes.price(s);
			double held = b.pos.containsKey(s) ? b.pos.get(s)[0] : 0;
			if (q == 0) {
				continue;
			}
			if (Quotes.sec(s) == null || price <= 0) {
				throw new Fail(-1, "股票有误: " + s);
			}
			if (q > 0 && q % 100 != 0) {
				throw new Fail(-1, "买入数量须为100股的整数倍");
			}
			if (q < 0 && -q > held) {
				throw new Fail(-1, "可卖数量不足: " + s);
			}
			cash -= q * price;
			det.add(obj("secSymbol", s, "qty", q, "price", price));
		}
		if (det.size() == 0) {
			throw new Fail(-1, "请输入交易数量");
		}
		if (cash < 0) {
			throw new Fail(-1, "可用资金不足");
		}
		p.getAsJsonArray("orders").add(obj("ordId", nextId(), "ordExecuteDate", today(), "details", det));
	}

	/** Executed (newest first) or pending orders of p. */
	static List<JsonObject> orders(JsonObject p, boolean executed) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : p.getAsJsonArray("orders")) {
			JsonObject o = e.getAsJsonObject();
			if ((str(o, "ordExecuteDate").compareTo(today()) <= 0) == executed) {
				l.add(0, o);
			}
		}
		return l;
	}

	/** {plan, order} of an order id. */
	static JsonObject[] order(String ordId) {
		for (JsonObject p : rows("plans", null)) {
			for (JsonElement e : p.getAsJsonArray("orders")) {
				if (str(e.getAsJsonObject(), "ordId").equals(ordId)) {
					return new JsonObject[] { p, e.getAsJsonObject() };
				}
			}
		}
		throw new Fail(-1, "调仓记录不存在");
	}

	/** An order as Order, HistoryDetailList and the rebalance screens read it. */
	static JsonObject orderView(JsonObject p, JsonObject o) {
		String date = str(o, "ordExecuteDate");
		Book before = new Book();
		before.cash = dbl(p, "plnInitValue");
		for (JsonElement e : p.getAsJsonArray("orders")) {
			if (e.getAsJsonObject() == o) {
				break;
			}
			apply(before, e.getAsJsonObject());
		}
		double vb = before.value(), delta = 0, posB = vb == 0 ? 0 : (vb - before.cash) / vb;
		JsonArray buy = new JsonArray(), sell = new JsonArray(), all = new JsonArray();
		for (JsonElement e : o.getAsJsonArray("details")) {
			JsonObject d = e.getAsJsonObject(), s = Quotes.sec(sym(d));
			int q = num(d, "qty");
			double qb = before.pos.containsKey(sym(d)) ? before.pos.get(sym(d))[0] : 0, price = dbl(d, "price"), cur = Quotes.price(s);
			delta += q * price;
			JsonObject sec = obj("secId", num(s, "secId"), "secSymbol", sym(d), "secName", str(s, "secName"));
			JsonObject line = obj("dtlId", num(o, "ordId") * 100 + all.size(), "ordId", num(o, "ordId"), "secId", num(s, "secId"), "secSymbol", sym(d), "secName",
					str(s, "secName"), "security", sec, "dtlQtyBefore", (int) qb, "dtlQtyAfter", (int) qb + q, "deltaQty", q, "rebalQt",
					q, "dtlActualQtyChange", q, "dtlActualQtyAfter", (int) qb + q, "dtlRefPrice", price, "dtlChangeValue", q * price,
					"dtlWgtBefore", vb == 0 ? 0 : qb * cur / vb, "dtlWgtAfter", vb == 0 ? 0 : (qb + q) * cur / vb, "dtlCommissionAmt",
					Quotes.round(Math.abs(q * price) * 0.0003), "dtlCommissionRate", 0.0003);
			(q > 0 ? buy : sell).add(line);
			all.add(line);
		}
		double posA = vb == 0 ? 0 : (vb - before.cash + delta) / vb;
		return obj("ordId", num(o, "ordId"), "plnId", num(p, "plnId"), "plnDisplayName", str(p, "plnDisplayName"), "ordExecuteDate",
				date, "ordCreateDate", date, "ordSubmitDate", date, "ordStatus", date.compareTo(today()) <= 0 ? "EXECUTED" : "OPEN",
				"positionBefore", posB, "positionAfter", posA, "deltaPosition", posA - posB, "cashBalanceBefore", before.cash,
				"cashBalanceAfter", before.cash - delta, "ordCashBalanceBefore", before.cash, "ordCashBalanceAfter", before.cash - delta,
				"deltaCash", -delta, "ordExpectedTxnAmt", Math.abs(delta), "ordActualTxnAmt", Math.abs(delta), "buyList", buy,
				"sellList", sell, "orderDetaillist", all, "rebalances", all);
	}

	/**
	 * Replaces p's pending orders by one on date moving its holdings to target weights (by value at
	 * today's prices, in lots of 100); null when nothing changes.
	 */
	static JsonObject rebalance(JsonObject p, Map<String, Double> w, String date) {
		JsonArray orders = p.getAsJsonArray("orders");
		for (JsonObject o : orders(p, false)) {
			orders.remove(o);
		}
		Book b = book(p, "9999");
		double total = b.value();
		JsonArray det = new JsonArray();
		List<String> syms = new ArrayList<String>(b.pos.keySet());
		for (String s : w.keySet()) {
			if (!syms.contains(s)) {
				syms.add(s);
			}
		}
		for (String s : syms) {
			double price = Quotes.price(s), held = b.pos.containsKey(s) ? b.pos.get(s)[0] : 0;
			if (price <= 0) {
				continue;
			}
			double want = Math.floor(total * w.getOrDefault(s, 0.0) / price / 100) * 100;
			if (want != held) {
				det.add(obj("secSymbol", s, "qty", (int) (want - held), "price", price));
			}
		}
		if (det.size() == 0) {
			return null;
		}
		JsonObject o = obj("ordId", nextId(), "ordExecuteDate", date, "details", det);
		orders.add(o);
		return o;
	}

	/** The robot's order: equal weights over the pool (the first size stocks when size > 0), 95% invested. */
	static JsonObject initialOrder(JsonObject p, String date) {
		JsonArray pool = p.getAsJsonArray("pool");
		int n = num(p, "plnEffectivePortfolio") > 0 ? Math.min(pool.size(), num(p, "plnEffectivePortfolio")) : pool.size();
		Map<String, Double> w = new LinkedHashMap<String, Double>();
		for (int i = 0; i < n; i++) {
			w.put(pool.get(i).getAsString(), 0.95 / n);
		}
		return rebalance(p, w, date == null ? str(p, "plnStartDate") : date);
	}

	/** Rebalance tips for u: the latest orders of his own and followed plans. */
	static List<JsonObject> rblTips(JsonObject u) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject p : rows("plans", p -> num(p, "accId") == num(u, "accId"))) {
			for (JsonObject o : orders(p, true)) {
				JsonArray det = o.getAsJsonArray("details");
				int buy = 0;
				for (JsonElement e : det) {
					buy += num(e.getAsJsonObject(), "qty") > 0 ? 1 : 0;
				}
				JsonObject s = Quotes.sec(sym(det.get(0).getAsJsonObject()));
				l.add(obj("accId", num(u, "accId"), "plnId", num(p, "plnId"), "plnDisplayName", str(p, "plnDisplayName"), "plnType",
						str(p, "plnGroupCode").equals("REVIVAL") ? "REVIVAL_NEW" : str(p, "plnType"), "ordId", num(o, "ordId"),
						"rblMode", str(p, "rblRebalanceMode"), "rblExecDate", str(o, "ordExecuteDate"), "rblTimestamp",
						str(o, "ordExecuteDate") + " 09:30:00", "rblBuyCount", buy, "rblSellCount", det.size() - buy, "rblQuantity",
						det.size(), "secSymbol", str(s, "secSymbol"), "secName", str(s, "secName")));
				break;
			}
		}
		l.sort((a, b) -> str(b, "rblExecDate").compareTo(str(a, "rblExecDate")));
		return l;
	}

	// ---- creating ----

	static void quota(JsonObject u) {
		int n = rows("plans", p -> num(p, "accId") == num(u, "accId") && str(p, "plnGroupCode").equals("CUSTOM")
				&& !status(p).equals("COMPLETE") && !status(p).equals("ENDED")).size();
		if (n >= QUOTA[Math.max(0, AccountApi.level(u))]) {
			throw new Fail(-2, "您最多可同时运行" + QUOTA[Math.max(0, AccountApi.level(u))] + "个组合, 升级会员可创建更多组合");
		}
	}

	static void checkName(String name, JsonObject self) {
		if (name.isEmpty()) {
			throw new Fail(-1, "请输入组合名称");
		}
		if (name.getBytes(Charset.forName("GBK")).length > 16) {
			throw new Fail(-1, "组合名称长度过长");
		}
		// a private portfolio may share a public one's name (going public then answers -2)
		for (JsonObject o : rows("plans", o -> o != self && str(o, "plnScope").equals("PUBLIC")
				&& (self == null || str(self, "plnScope").equals("PUBLIC")))) {
			if (str(o, "plnDisplayName").equals(name)) {
				throw new Fail(-1, "组合名称已存在");
			}
		}
	}

	/** A new plan of u in group with cash, starting on the next trading day (not yet stored). */
	static JsonObject newPlan(Req r, JsonObject u, String group, double cash) {
		JsonObject sys = table("sysData").get(0).getAsJsonObject();
		double min = group.equals("CUSTOM") && r.i("svcPrice", 0) > 0 ? num(sys, "crtMinInitCashBalance") : num(sys, "MinInitCashBalance");
		if (!group.equals("REVIVAL") && !group.equals("CONTESTANT") && (cash < min || cash > num(sys, "MaxInitCashBalance"))) {
			throw new Fail(-1, "资金须在" + (int) min + "到" + num(sys, "MaxInitCashBalance") + "之间");
		}
		return obj("plnId", nextId(), "accId", num(u, "accId"), "plnDisplayName", "", "plnDescr", "", "plnGroupCode", group,
				"plnParent", null, "plnStatus", "", "rblRebalanceMode", "AUTO", "rblId", 45994216, "plnScope", "PRIVATE", "plnInitValue", cash,
				"plnStartDate", tradeDate(1), "plnRunningPeriod", "FOREVER", "plnTargetRor", 0.3, "plnStopLoss", 0.1, "svcPrice", 0,
				"plnLevel", 0, "plnRestrictFollowCount", 0, "plnType", "LONG", "pool", new JsonArray(), "orders", new JsonArray());
	}

	/** Period, target, stop loss, strategy and size from the request, checked. */
	static void settings(JsonObject p, Req r) {
		if (r.has("plnRunningPeriod")) {
			if (periodName(r.s("plnRunningPeriod")).equals("无期限") && !r.s("plnRunningPeriod").equals("FOREVER")) {
				throw new Fail(-1, "运行期限有误");
			}
			p.addProperty("plnRunningPeriod", r.s("plnRunningPeriod"));
		}
		if (r.has("plnTargetRor")) {
			double t = r.d("plnTargetRor", 0);
			if (t <= 0 || t >= 1000000) {
				throw new Fail(-1, "目标收益必须大于0");
			}
			p.addProperty("plnTargetRor", t);
		}
		if (r.has("plnStopLoss")) {
			double s = Math.abs(r.d("plnStopLoss", 0));
			if (s < 0.05 || s > 0.5) {
				throw new Fail(-1, "止损控制必须在50%和5%之间");
			}
			p.addProperty("plnStopLoss", s);
		}
		if (r.has("rblId")) {
			JsonObject rb = get("rebalancers", "rblId", r.s("rblId"), "无此操作风格");
			if (r.acc != null && AccountApi.level(r.acc) < num(rb, "level")) {
				throw new Fail(-2, "你还不是钻石会员，升级会员就可以使用了");
			}
			p.addProperty("rblId", num(rb, "rblId"));
		}
		if (r.has("plnEffectivePortfolioSize")) {
			p.addProperty("plnEffectivePortfolio", r.i("plnEffectivePortfolioSize", 0));
		}
	}

	/** Stores a new plan, quota checked, with its robot order; the answer of the create paths. */
	static JsonObject created(JsonObject p, int size) {
		JsonObject u = find("users", "accId", num(p, "accId"));
		if (str(p, "plnGroupCode").equals("CUSTOM")) {
			quota(u);
		}
		p.addProperty("plnEffectivePortfolio", size);
		JsonObject o = str(p, "rblRebalanceMode").equals("AUTO") && p.getAsJsonArray("pool").size() > 0 ? initialOrder(p, null) : null;
		insert("plans", p);
		int n = o == null ? 0 : o.getAsJsonArray("details").size();
		return obj("plnId", num(p, "plnId"), "pendingOrderCount", n, "pendingOrderMsg", n == 0 ? "组合将于" + str(p, "plnStartDate")
				+ "开始运行" : "组合将于" + str(p, "plnStartDate") + "开盘买入" + n + "只股票", "share", shareStatus(u, "我创建了组合{0}, 快来跟随吧"));
	}

	/** saveAutoPlan, createUnvPlan, createWinnerPlan: a robot plan over the given stocks (csv) or the best-rated ones. */
	static Object auto(Req r, String secs, String name) {
		JsonObject u = r.acc();
		JsonObject p = newPlan(r, u, "CUSTOM", r.d("plnCashBalance", 0));
		p.addProperty("plnDisplayName", name + (plansOf(num(u, "accId"), "CUSTOM").size() + 1));
		List<JsonObject> a = r.has("assetJson") ? assets(r.s("assetJson")) : new ArrayList<JsonObject>();
		if (secs == null && a.isEmpty()) {
			List<JsonObject> l = rows("stocks", null);
			l.sort((x, y) -> Double.compare(Quotes.change(y), Quotes.change(x)));
			a = l.subList(0, 5);
		}
		p.add("pool", secs != null ? arr(java.util.Arrays.asList(secs.split(","))) : symbols(a));
		return ok(created(p, 0));
	}

	// ---- asset json ----

	/** The items of an assetJson parameter (a JSON array of objects or codes, or codes in text). */
	static List<JsonObject> assets(String json) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		try {
			for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
				l.add(e.isJsonObject() ? e.getAsJsonObject() : obj("symbol", e.getAsString()));
			}
		} catch (Exception e) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d{6}").matcher(json);
			while (m.find()) {
				l.add(obj("symbol", m.group()));
			}
		}
		return l;
	}

	static String sym(JsonObject a) {
		for (String k : new String[] { "symbol", "secSymbol", "sysbol", "code" }) {
			if (a.has(k) && !str(a, k).isEmpty()) {
				String s = str(a, k);
				return s.length() > 6 ? s.substring(s.length() - 6) : s;
			}
		}
		throw new Fail(-1, "股票代码有误");
	}

	static JsonArray symbols(List<JsonObject> a) {
		JsonArray s = new JsonArray();
		for (JsonObject x : a) {
			if (Quotes.sec(sym(x)) == null) {
				throw new Fail(-1, "股票不存在: " + sym(x));
			}
			if (!s.contains(new com.google.gson.JsonPrimitive(sym(x)))) {
				s.add(sym(x));
			}
		}
		return s;
	}

	/**
	 * A back test of req: at the start of each of its months the pool's strongest stocks (at most
	 * plnEffectivePortfolioSize) are bought at equal weights over 95% of the value; each security
	 * moves by a twentieth of today's change a day. The rebalances, the daily return against the
	 * 沪深300 and the return over the whole interval.
	 */
	static JsonObject backTest(JsonObject req) {
		List<JsonObject> secs = new ArrayList<JsonObject>();
		for (JsonElement e : symbols(assets(str(req, "assetJson")))) {
			secs.add(Quotes.sec(e.getAsString()));
		}
		secs.sort((x, y) -> Double.compare(Quotes.change(y), Quotes.change(x)));
		int size = num(req, "plnEffectivePortfolioSize");
		List<JsonObject> picks = secs.subList(0, size <= 0 ? secs.size() : Math.min(size, secs.size()));
		int days = 21 * Math.max(1, num(req, "timeFlag"));
		double init = dbl(req, "plnCashBalance"), cash = init, value = init;
		JsonObject index = find("indices", "secSymbol", "000300");
		Map<String, Integer> qty = new LinkedHashMap<String, Integer>();
		JsonArray history = new JsonArray(), dates = new JsonArray();
		for (int d = days; d >= 0; d--) {
			value = cash;
			for (JsonObject x : secs) {
				value += qty.getOrDefault(str(x, "secSymbol"), 0) * pastPrice(x, d);
			}
			if ((days - d) % 21 == 0 && d > 0) {
				JsonArray assets = new JsonArray();
				double cashBefore = cash, amt = 0;
				for (JsonObject x : secs) {
					double px = pastPrice(x, d);
					int before = qty.getOrDefault(str(x, "secSymbol"), 0);
					int after = picks.contains(x) ? (int) (Math.floor(value * 0.95 / picks.size() / px / 100) * 100) : 0;
					qty.put(str(x, "secSymbol"), after);
					cash -= (after - before) * px;
					amt += Math.abs(after - before) * px;
					assets.add(obj("symbol", str(x, "secSymbol"), "displayName", str(x, "secName"), "quantityBefore", before,
							"quantityAfter", after, "quantityChange", after - before, "weightBefore", before * px / value,
							"weightAfter", after * px / value));
				}
				assets.add(obj("symbol", "CASH", "displayName", "现金", "quantityBefore", Math.round(cashBefore), "quantityAfter",
						Math.round(cash), "quantityChange", Math.round(cash - cashBefore), "weightBefore", 1 - cashBefore / value,
						"weightAfter", 1 - cash / value));
				dates.add(obj("date", tradeDate(-d), "netRor", value / init - 1, "netMarketValue", Quotes.twoPlaces(value), "position",
						1 - cash / value, "rebalances", obj("marketDate", tradeDate(-d), "createDate", tradeDate(-d), "marketValue", value,
								"initValue", init, "assets", assets, "totalRebalanceCost", 0, "totalTransactionAmt", amt, "marketRor",
								value / init - 1)));
			}
			history.add(obj("date", tradeDate(-d), "ror", Math.round(10000 * (value / init - 1)) / 10000.0, "benchmarkPerformance",
					Math.round(10000 * (pastPrice(index, d) / pastPrice(index, days) - 1)) / 10000.0));
		}
		return obj("date", dates, "history", obj("data", history), "markRor", value / init - 1, "marketValyebefore", init,
				"marketValyeAfter", value);
	}

	/** The model price of s d trading days ago: today's price less a twentieth of today's change a day. */
	static double pastPrice(JsonObject s, int d) {
		return Quotes.price(s) / Math.pow(1 + Quotes.change(s) / 20, d);
	}

	/** 仓位优化 / back test result: the strongest size stocks of a, equal weights over cash. */
	static JsonObject check(List<JsonObject> a, double cash, int size) {
		List<JsonObject> secs = new ArrayList<JsonObject>();
		for (String s : new java.util.LinkedHashSet<String>(toStrings(symbols(a)))) {
			secs.add(Quotes.sec(s));
		}
		secs.sort((x, y) -> Double.compare(Quotes.change(y), Quotes.change(x)));
		int n = Math.max(1, Math.min(size <= 0 ? secs.size() : size, secs.size()));
		JsonArray res = new JsonArray();
		double used = 0;
		for (JsonObject s : secs) {
			double price = Quotes.price(s);
			int before = 0;
			for (JsonObject x : a) {
				before += sym(x).equals(str(s, "secSymbol")) ? num(x, "quantity") : 0;
			}
			int after = res.size() < n ? (int) (Math.floor(cash * 0.95 / n / price / 100) * 100) : 0;
			used += after * price;
			res.add(obj("secSymbol", str(s, "secSymbol"), "secName", str(s, "secName"), "dtlQtyBefore", before, "dtlQtyAfter", after,
					"deltaQty", after - before, "dtlWgtBefore", 0, "dtlWgtAfter", cash == 0 ? 0 : after * price / cash));
		}
		return obj("rebalanced", res, "list", res, "cashBalance", cash - used);
	}

	static List<String> toStrings(JsonArray a) {
		List<String> l = new ArrayList<String>();
		for (JsonElement e : a) {
			l.add(e.getAsString());
		}
		return l;
	}
}
