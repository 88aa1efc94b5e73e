package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 行情资讯替身: securities, forecasts, watch lists, comments and likes (on plans, stocks, news and
 * viewpoints), news, ads, viewpoints and the member tools (dark horses, gold stocks, stock pickers).
 */
class MarketApi {

	static void register() {
		ROUTES.put("api/security/getUpdateSecurities", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject s : rows("stocks", s -> str(s, "secLastUpdate").compareTo(r.s("refreshDate")) >= 0)) {
				a.add(security(s));
			}
			return ok(a);
		});
		ROUTES.put("api/security/getSecDetail", r -> {
			JsonObject s = stock(r.need("symbol")), d = security(s), f = forecast(s);
			// StockDetail's forecast list: ForecastList reads the volatility as a level 1..3
			f.addProperty("frcVolatility", dbl(f, "frcVolatility") > 0.045 ? 3 : dbl(f, "frcVolatility") > 0.03 ? 2 : 1);
			d.add("forecast", arr(Arrays.asList(f)));
			return ok(d);
		});
		ROUTES.put("api/security/increaseBullish", r -> {
			JsonObject u = r.acc(), s = stock(r.need("symbol"));
			String zhd = r.need("zhd");
			if (!rows("votes", v -> num(v, "accId") == num(u, "accId") && str(v, "secSymbol").equals(str(s, "secSymbol"))
					&& str(v, "date").equals(today())).isEmpty()) {
				throw new Fail(-1, "您今天已投过票");
			}
			insert("votes", obj("accId", num(u, "accId"), "secSymbol", str(s, "secSymbol"), "zhd", zhd.equals("1") ? 1 : 0, "date", today()));
			return ok("");
		});
		ROUTES.put("api/security/isVisit", r -> ok(r.acc == null ? 0 : num(AccountApi.service(r.acc), "priceFrc")));
		ROUTES.put("api/security/findPriceForecast", r -> {
			JsonObject u = r.acc(), s = stock(r.need("secSymbol"));
			if (num(AccountApi.service(u), "priceFrc") != 1) {
				throw new Fail(-2, "股价预测为订阅服务, 请先订阅");
			}
			JsonArray a = new JsonArray();
			double p = Quotes.price(s);
			for (int i = -9; i <= 1; i++) {
				double act = Quotes.round(p * (1 + 0.004 * i + 0.01 * Math.sin(i)));
				// no actual price yet: "0", which the chart reads as no value
				a.add(obj("frcMarketate", tradeDate(i), "frcActualPrice", i > 0 ? "0" : Quotes.twoPlaces(act), "frcForecastedPrice",
						Quotes.twoPlaces(Quotes.round(act * (1 + 0.005 * Math.cos(i))))));
			}
			return ok(a);
		});
		Handler bearish = r -> {
			if (AccountApi.level(r.acc()) < 2) {
				throw new Fail(-2, "股票地雷为钻石会员专享, 请升级会员");
			}
			JsonArray a = new JsonArray();
			for (JsonObject s : rows("stocks", s -> Quotes.change(s) < 0)) {
				a.add(obj("secSymbol", str(s, "secSymbol"), "secName", str(s, "secName"), "currentPrice", Quotes.price(s),
						"dtlForecastedRor", Quotes.change(s) * 2));
			}
			return ok(obj("frcCreateDate", tradeDate(0), "bearishList", a));
		};
		ROUTES.put("api/security/findBearishList", bearish);
		ROUTES.put("api/security/findBearishFrcList", bearish);
		ROUTES.put("api/forecast/selfAnalyse", r -> {
			JsonArray a = new JsonArray();
			for (String s : r.s("symbols").isEmpty() ? new String[] { r.s("symbol") } : r.s("symbols").split(",")) {
				if (!s.trim().isEmpty()) {
					a.add(forecast(stock(s.trim())));
				}
			}
			return ok(obj("nextTradeDate", tradeDate(1), "lastMarketCloseDate", tradeDate(0), "retList", a, "share",
					PlanApi.shareStatus(r.acc, "我在胜算测评了个股, 快来看看")));
		});
		ROUTES.put("market-forecast!getSecurityRiskHis.do", r -> {
			JsonObject f = forecast(stock(r.need("secSymbol")));
			f.add("retList", arr(Arrays.asList(copy(f))));
			return ok(f);
		});
		ROUTES.put("api/forecast/getMarketForecast", r -> {
			JsonObject ix = Quotes.sec(r.need("secSymbol"));
			if (ix == null) {
				throw new Fail(-1, "无此指数");
			}
			double c = Quotes.change(ix);
			JsonArray his = new JsonArray();
			for (int i = -19; i <= 0; i++) {
				his.add(obj("frcForecastDate", tradeDate(i), "frcPositionSize", Quotes.round(50 + 20 * Math.sin(i / 3.0)) / 100,
						"benchmarkPerformance", Quotes.round(c * 100 * (20 + i) / 20 + Math.cos(i)) / 100));
			}
			return ok(obj("frcLevel", c < -0.02 ? "3" : c < 0.02 ? "2" : "1", "frcPositionSize", Quotes.round(60 + c * 300) / 100,
					"frcVolatility", Math.abs(c) > 0.05 ? "3" : Math.abs(c) > 0.02 ? "2" : "1", "frcGainProb", 0.5 + c * 2, "hisList", his));
		});
		ROUTES.put("api/watchList/getReferenceSec", r -> {
			List<String> mine = r.has("symbols") ? Arrays.asList(r.s("symbols").split(",")) : watch(r.acc());
			JsonArray a = new JsonArray();
			for (String m : mine) {
				JsonObject s = Quotes.sec(m.trim());
				for (JsonObject o : s == null ? new ArrayList<JsonObject>() : rows("stocks", o -> str(o, "industry").equals(str(s, "industry")))) {
					if (!mine.contains(str(o, "secSymbol")) && !a.toString().contains(str(o, "secSymbol"))) {
						JsonObject f = forecast(o);
						f.addProperty("frcPositionSize", dbl(f, "position"));
						a.add(f);
					}
				}
			}
			return ok(a);
		});
		ROUTES.put("api/watchList/getWatchlist", r -> ok(obj("list", arr(watchItems(watch(r.acc()), r.acc)), "share",
				PlanApi.shareStatus(r.acc, "我的自选股今天涨了, 快来看看"))));
		ROUTES.put("api/watchList/getWatchlistWithUnlogin", r -> ok(arr(watchItems(Arrays.asList(r.s("symbol").split(",")), null))));
		ROUTES.put("watch-list!getWatchlist.do", r -> ok(arr(watchItems(watch(r.acc()), r.acc))));
		Handler save = r -> {
			JsonObject u = r.acc();
			JsonObject s = r.has("secId") ? get("stocks", "secId", r.s("secId"), "股票不存在") : stock(r.need("symbol"));
			if (watch(u).contains(str(s, "secSymbol"))) {
				throw new Fail(-1, "已在自选股中");
			}
			insert("watch", obj("accId", num(u, "accId"), "secSymbol", str(s, "secSymbol")));
			return ok("");
		};
		ROUTES.put("api/watchList/save", save);
		ROUTES.put("api/watch-list!save.do", save);
		ROUTES.put("watch-list!save.do", save);
		ROUTES.put("api/watchList/batSave", r -> {
			JsonObject u = r.acc();
			for (String s : r.need("symbols").split(",")) {
				if (!s.trim().isEmpty() && !watch(u).contains(s.trim())) {
					insert("watch", obj("accId", num(u, "accId"), "secSymbol", str(stock(s.trim()), "secSymbol")));
				}
			}
			return ok("");
		});
		Handler del = r -> {
			JsonObject u = r.acc();
			String list = r.has("symbols") ? r.s("symbols") : r.has("secId") ? str(get("stocks", "secId", r.s("secId"), "股票不存在"), "secSymbol") : r.need("symbol");
			int n = 0;
			for (String s : list.split(",")) {
				for (JsonObject w : rows("watch", w -> num(w, "accId") == num(u, "accId") && str(w, "secSymbol").equals(s.trim()))) {
					remove("watch", w);
					n++;
				}
			}
			if (n == 0) {
				throw new Fail(-1, "不在自选股中");
			}
			return ok("");
		};
		ROUTES.put("api/watchList/delete", del);
		ROUTES.put("api/watchList/batDelete", del);
		ROUTES.put("watch-list!delete.do", del);
		ROUTES.put("api/watchList/top", r -> {
			JsonObject u = r.acc();
			String s = r.need("symbol");
			JsonObject w = rows("watch", x -> num(x, "accId") == num(u, "accId") && str(x, "secSymbol").equals(s)).stream().findFirst()
					.orElseThrow(() -> new Fail(-1, "不在自选股中"));
			remove("watch", w);
			JsonArray t = table("watch");
			JsonArray n = new JsonArray();
			n.add(w);
			n.addAll(t);
			DB.put("watch", n);
			return ok("");
		});
		ROUTES.put("api/watchList/sort", r -> {
			JsonObject u = r.acc();
			List<JsonObject> mine = rows("watch", x -> num(x, "accId") == num(u, "accId"));
			for (JsonObject w : mine) {
				remove("watch", w);
			}
			for (String id : r.need("secIds").split(",")) {
				for (JsonObject w : mine) {
					if (String.valueOf(num(find("stocks", "secSymbol", str(w, "secSymbol")), "secId")).equals(id.trim())) {
						insert("watch", w);
					}
				}
			}
			for (JsonObject w : mine) {
				if (!table("watch").contains(w)) {
					insert("watch", w);
				}
			}
			return ok("");
		});
		// comments and likes
		ROUTES.put("api/plan/createComment", r -> comment(r, "plan", r.need("plnId")));
		ROUTES.put("api/security/createComment", r -> comment(r, "sec", str(stock(r.need("secSymbol")), "secSymbol")));
		ROUTES.put("api/news/createComment", r -> comment(r, "news", r.need("nwsId")));
		ROUTES.put("api/opinionComm/save", r -> {
			r.p.put("cmmIdReplyTo", r.s("cmmReplyTo"));
			return comment(r, "opinion", r.need("opnId"));
		});
		ROUTES.put("api/plan/getCommentPage", r -> {
			JsonObject p = PlanApi.plan(r.need("plnId"));
			List<JsonObject> l = comments("plan", r.s("plnId"));
			if (r.s("funderOnly").equals("1")) {
				l.removeIf(c -> !str(c, "accId").equals(str(p, "accId")));
			}
			return ok(page(l, r, 10));
		});
		ROUTES.put("api/security/getCommentPage", r -> ok(page(comments("sec", str(stock(r.need("secSymbol")), "secSymbol")), r, 10)));
		ROUTES.put("api/news/getCommentPage", r -> ok(page(comments("news", r.need("nwsId")), r, 10)));
		ROUTES.put("api/user/getCommPage", r -> ok(page(commentsBy(r.i("accId", 0)), r, 10)));
		for (String k : new String[] { "api/plan/praise", "api/security/praise", "api/news/praise", "api/opinionComm/praise" }) {
			ROUTES.put(k, r -> {
				JsonObject u = r.acc(), c = get("comments", "cmmId", r.need("cmmId"), "评论不存在");
				like(u, "c" + num(c, "cmmId"));
				c.addProperty("cmmSupports", num(c, "cmmSupports") + 1);
				return ok(num(c, "cmmSupports"));
			});
		}
		Handler delComment = r -> {
			JsonObject c = get("comments", "cmmId", r.need("cmmId"), "评论不存在");
			if (num(c, "accId") != r.accId()) {
				throw new Fail(-1, "只能删除自己的评论");
			}
			remove("comments", c);
			return ok("");
		};
		ROUTES.put("api/comment/delete", delComment);
		ROUTES.put("api/opinionComm/delete", delComment);
		// news
		ROUTES.put("api/news/finaMembNews", r -> {
			String type = r.s("nwsType");
			// 游客和普通会员一样看不到会员资讯 (-2, 页面显示升级提示)
			if ((type.equals("JGNC") || type.equals("PZML")) && AccountApi.level(r.acc) < 1) {
				throw new Fail(-2, "会员资讯, 升级会员后即可查看");
			}
			boolean member = AccountApi.level(r.acc) >= 1;
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject n : rows("news", n -> (type.isEmpty() ? member || !str(n, "nwsType").matches("JGNC|PZML") : str(n, "nwsType").equals(type))
					&& (!r.has("nwsSource") || str(n, "nwsSource").equals(r.s("nwsSource"))))) {
				l.add(news(n));
			}
			return ok(page(l, r, 10));
		});
		ROUTES.put("api/news/getNewsDetail", r -> ok(news(get("news", "nwsId", r.need("nwsId"), "资讯不存在"))));
		ROUTES.put("api/news/getImportantNewDetail", r -> newsPage(get("news", "nwsId", r.need("nwsId"), "资讯不存在"), r));
		ROUTES.put("api/news/getCmmCount", r -> ok(obj("cmmCount", comments("news", r.need("nwsId")).size())));
		ROUTES.put("api/news/getAdsList", r -> {
			String t = r.has("adsType") ? r.s("adsType") : "GENERAL";
			return ok(obj("appAds", arr(rows("ads", a -> str(a, "adsType").equals(t)))));
		});
		ROUTES.put("api/news/findEventDecisionList", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject n : rows("news", n -> str(n, "nwsType").equals("EVENT"))) {
				l.add(news(n));
			}
			return ok(page(l, r, 10));
		});
		ROUTES.put("api/news/getEventDecision", r -> {
			// 不带nwsId时给最新的事件
			List<JsonObject> ev = rows("news", x -> str(x, "nwsType").equals("EVENT"));
			ev.sort((a, b) -> str(b, "createDate").compareTo(str(a, "createDate")));
			JsonObject n = r.has("nwsId") ? get("news", "nwsId", r.s("nwsId"), "资讯不存在") : ev.get(0);
			JsonObject p = PlanApi.plan(str(n, "nwsCsvPlnId").split(",")[0]);
			JsonObject v = PlanApi.view(p, r.acc);
			return ok(obj("nwsId", num(n, "nwsId"), "plnId", num(p, "plnId"), "canFollow", String.valueOf(num(v, "canFollow")),
					"svcPrice", String.valueOf(num(p, "svcPrice")), "rblRebalanceMode", str(p, "rblRebalanceMode"), "newUrl",
					"http://" + r.host + "/news/" + num(n, "nwsId")));
		});
		Handler related = r -> {
			String id = r.has("plnId") ? r.s("plnId") : r.has("secSymbol") ? r.s("secSymbol") : r.need("secId");
			JsonObject p = find("plans", "plnId", id), s = r.has("secSymbol") ? stock(id) : find("stocks", "secId", id);
			List<String> syms = new ArrayList<String>();
			if (p != null) {
				syms.addAll(PlanApi.toStrings(p.getAsJsonArray("pool")));
			}
			if (s != null) {
				syms.add(str(s, "secSymbol"));
			}
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject n : rows("news", null)) {
				boolean in = Arrays.asList(str(n, "nwsCsvPlnId").split(",")).contains(id);
				for (String x : str(n, "nwsCsvSecId").split(",")) {
					in |= syms.contains(x);
				}
				if (in) {
					l.add(news(n));
				}
			}
			return ok(page(l, r, 10));
		};
		ROUTES.put("api/security/findNewsBySecId", related);
		ROUTES.put("api/plan/findNewsByPlnId", related);
		// viewpoints
		ROUTES.put("api/opinion/findListByAccId", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject o : rows("opinions", o -> !r.has("accId") || str(o, "accId").equals(r.s("accId")))) {
				l.add(0, opinion(o));
			}
			return ok(page(l, r, 10));
		});
		ROUTES.put("api/opinion/getDetail", r -> {
			JsonObject o = get("opinions", "opnId", r.need("opnId"), "观点不存在");
			o.addProperty("viewCount", num(o, "viewCount") + 1);
			return ok(obj("opinion", opinion(o), "listComments", page(comments("opinion", str(o, "opnId")), r, 10)));
		});
		ROUTES.put("api/opinion/save", r -> {
			JsonObject u = r.acc();
			String t = r.s("opnTitle"), c = r.s("opnContent");
			if (t.length() < 4 || c.length() < 10) {
				throw new Fail(-1, t.length() < 4 ? "您的标题字数不足4个字" : "您的内容字数不合法");
			}
			insert("opinions", obj("opnId", nextId(), "accId", num(u, "accId"), "opnTitle", t, "opnContent", c, "createDate", now(),
					"opnSupports", 0, "viewCount", 0));
			return ok("");
		});
		ROUTES.put("api/opinion/praise", r -> {
			JsonObject o = get("opinions", "opnId", r.need("opnId"), "观点不存在");
			like(r.acc(), "o" + num(o, "opnId"));
			o.addProperty("opnSupports", num(o, "opnSupports") + 1);
			return ok(num(o, "opnSupports"));
		});
		ROUTES.put("api/opinion/delete", r -> {
			JsonObject o = get("opinions", "opnId", r.need("opnId"), "观点不存在");
			if (num(o, "accId") != r.accId()) {
				throw new Fail(-1, "只能删除自己的观点");
			}
			remove("opinions", o);
			return ok("");
		});
		// member tools
		Handler winners = r -> {
			JsonObject u = r.acc;
			if (r.path.contains("Memb") && u == null) {
				throw new Fail(-999, "请先登录");
			}
			if (r.path.contains("Memb") && AccountApi.level(u) < 1) {
				throw new Fail(-2, "会员金股为会员专享, 请升级会员");
			}
			JsonArray a = new JsonArray();
			for (JsonObject w : rows("winners", null)) {
				a.add(obj("winnerId", num(w, "winnerId"), "winnerTime", str(w, "createDate").substring(5), "lstStartDate", str(w, "createDate"),
						"secList", a.size() == 0 ? winnerSecs(w) : null));
			}
			return ok(obj("list", a, "share", PlanApi.shareStatus(u, "胜算金股, 快来看看")));
		};
		ROUTES.put("api/winnerList/getWinnerList", winners);
		ROUTES.put("api/winnerList/getMembWinnerLst", winners);
		ROUTES.put("api/winnerList/getWinerDetail", r -> {
			JsonObject w = get("winners", "winnerId", r.need("winnerId"), "无此期金股");
			return ok(obj("winnerId", num(w, "winnerId"), "winnerTime", str(w, "createDate").substring(5), "secList", winnerSecs(w)));
		});
		ROUTES.put("api/hotspot/findHotSpotPageList", r -> {
			if (num(AccountApi.service(r.acc()), "hotSpot") != 1) {
				throw new Fail(-2, "内参金股为订阅服务, 请先订阅");
			}
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject h : rows("hotspots", null)) {
				JsonArray secs = new JsonArray();
				for (JsonElement e : h.getAsJsonArray("secs")) {
					JsonObject s = stock(str(e.getAsJsonObject(), "secSymbol"));
					secs.add(obj("secId", num(s, "secId"), "secSymbol", str(s, "secSymbol"), "secName", str(s, "secName"), "dtlDescr",
							str(e.getAsJsonObject(), "dtlDescr")));
				}
				l.add(obj("sptId", num(h, "sptId"), "createdOn", str(h, "createDate") + " 08:30:00", "sptPublishDate", str(h, "createDate"), "list", secs));
			}
			return ok(page(l, r, 10));
		});
		ROUTES.put("api/universe/findUniverseList", r -> {
			int lv = AccountApi.level(r.acc());
			JsonArray a = new JsonArray();
			for (JsonObject u : rows("universes", null)) {
				JsonObject v = copy(u);
				v.remove("secs");
				v.addProperty("isShow", lv >= num(u, "unvLevel") ? 1 : 0);
				v.addProperty("msg", lv >= num(u, "unvLevel") ? "" : "升级会员后可用");
				a.add(v);
			}
			return ok(a);
		});
		ROUTES.put("api/universe/findSecList", r -> {
			JsonObject u = get("universes", "unvId", r.need("unvId"), "无此选股池");
			if (AccountApi.level(r.acc()) < num(u, "unvLevel")) {
				throw new Fail(-2, "该选股池为会员专享, 请升级会员");
			}
			JsonArray a = new JsonArray();
			for (String s : str(u, "secs").split(",")) {
				a.add(security(stock(s)));
			}
			return ok(a);
		});
		ROUTES.put("api/universe/findRandomUniverseList", r -> {
			// 随机股票池: the stocks of a pool open to the user's level, drawn at random
			int lv = AccountApi.level(r.acc());
			List<JsonObject> l = rows("universes", u -> lv >= num(u, "unvLevel"));
			return ok(arr(java.util.Arrays.asList(str(l.get(new java.util.Random().nextInt(l.size())), "secs").split(","))));
		});
		ROUTES.put("api/recommChanel/findUnivList", r -> ok(arr(rows("universities",
				u -> !r.has("chlCode") || str(u, "CHL_CODE").contains(r.s("chlCode").toUpperCase()) || str(u, "CHL_NAME").contains(r.s("chlCode"))))));
	}

	// ---- securities ----

	static JsonObject stock(String symbol) {
		JsonObject s = Quotes.sec(symbol);
		if (s == null || !s.has("industry")) {
			throw new Fail(-1, "股票不存在: " + symbol);
		}
		return s;
	}

	static JsonObject security(JsonObject s) {
		int bull = 0, bear = 0;
		for (JsonObject v : rows("votes", v -> str(v, "secSymbol").equals(str(s, "secSymbol")))) {
			bull += num(v, "zhd");
			bear += 1 - num(v, "zhd");
		}
		return obj("secId", num(s, "secId"), "secSymbol", str(s, "secSymbol"), "secName", str(s, "secName"), "secKeys",
				str(s, "secKeys"), "secStatus", "ACTIVE", "secBullishViews", bull, "secBearishViews", bear, "secCommentCount",
				comments("sec", str(s, "secSymbol")).size(), "secLastUpdate", str(s, "secLastUpdate"), "secRefreshDate", tradeDate(0),
				"bullishRatio", bull + bear == 0 ? 50 : Math.round(100.0 * bull / (bull + bear)));
	}

	/** The day's forecast of a stock, derived from its price and change. */
	static JsonObject forecast(JsonObject s) {
		double p = Quotes.price(s), c = Quotes.change(s), vol = 0.02 + Math.abs(c) / 2, prob = Math.max(0.05, Math.min(0.95, 0.5 + c * 4));
		return obj("frcId", num(s, "secId"), "sctId", num(s, "secId"), "secId", num(s, "secId"), "frcCode", str(s, "secSymbol"),
				"secSymbol", str(s, "secSymbol"), "secName", str(s, "secName"), "sctDisplayName", str(s, "secName"), "closePrice", p,
				"highPrice", Quotes.round(p * (1 + vol)), "lowPrice", Quotes.round(p * (1 - vol)), "frcGainProb", prob, "position",
				Quotes.round(prob * 80) / 100, "frcPositionSize", Quotes.round(prob * 80) / 100, "frcVolatility", vol, "stopLossPrice",
				Quotes.round(p * 0.92), "stopGainPrice", Quotes.round(p * 1.15), "frcForecastDate", tradeDate(1), "forecastDate",
				tradeDate(1), "frcMeanRor", c, "frcMeanGain", vol, "frcMeanLoss", -vol, "riskMeasure", vol, "analyseRemark",
				prob > 0.5 ? "看多" : "看空", "nextTradeDate", tradeDate(1));
	}

	// ---- watch list ----

	static List<String> watch(JsonObject u) {
		List<String> l = new ArrayList<String>();
		for (JsonObject w : rows("watch", w -> num(w, "accId") == num(u, "accId"))) {
			l.add(str(w, "secSymbol"));
		}
		return l;
	}

	static List<JsonObject> watchItems(List<String> syms, JsonObject u) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (String sym : syms) {
			JsonObject s = Quotes.sec(sym.trim());
			if (s != null && s.has("industry")) {
				JsonObject v = security(s);
				v.addProperty("symbol", str(s, "secSymbol"));
				v.addProperty("sysbol", str(s, "secSymbol"));
				v.addProperty("id", num(s, "secId"));
				v.addProperty("name", str(s, "secName"));
				v.addProperty("accId", u == null ? "" : str(u, "accId"));
				v.addProperty("lstId", u == null ? "" : str(u, "accId"));
				v.addProperty("isShow", 1);
				l.add(v);
			}
		}
		return l;
	}

	// ---- comments ----

	static Object comment(Req r, String type, String target) {
		JsonObject u = r.acc();
		String c = r.s("cmmContent");
		if (c.isEmpty()) {
			throw new Fail(-1, "发表内容不能为空");
		}
		if (type.equals("plan")) {
			PlanApi.plan(target);
		} else if (type.equals("news")) {
			get("news", "nwsId", target, "资讯不存在");
		} else if (type.equals("opinion")) {
			get("opinions", "opnId", target, "观点不存在");
		}
		JsonObject reply = r.has("cmmIdReplyTo") ? get("comments", "cmmId", r.s("cmmIdReplyTo"), "回复的评论不存在") : null;
		JsonObject row = insert("comments", obj("cmmId", nextId(), "cmmType", type, "targetId", target, "accId", num(u, "accId"),
				"cmmContent", c, "cmmSourceDeviceType", r.has("cmmSourceDeviceType") ? r.s("cmmSourceDeviceType") : "ANDROID",
				"createDate", now(), "cmmSupports", 0, "cmmIdReplyTo", reply == null ? null : num(reply, "cmmId")));
		return ok(commentView(row));
	}

	/** Comments on one thing, newest first. */
	static List<JsonObject> comments(String type, String target) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : rows("comments", c -> str(c, "cmmType").equals(type) && str(c, "targetId").equals(target))) {
			l.add(0, commentView(c));
		}
		return l;
	}

	static List<JsonObject> commentsBy(int accId) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : rows("comments", c -> num(c, "accId") == accId)) {
			JsonObject v = commentView(c);
			v.addProperty("cmmCreateDateStr", str(v, "cmmTimestamp"));
			l.add(0, v);
		}
		return l;
	}

	/** A comment as Comment, PortfoComment, InfomaTionCommentResult and the viewpoint screen read it. */
	static JsonObject commentView(JsonObject c) {
		JsonObject u = find("users", "accId", num(c, "accId"));
		String ts = str(c, "createDate").length() > 10 ? str(c, "createDate") : str(c, "createDate") + " 10:00:00";
		long ago = Math.max(0, System.currentTimeMillis() - java.sql.Timestamp.valueOf(ts).getTime());
		JsonObject v = obj("cmmId", num(c, "cmmId"), "id", num(c, "cmmId"), "accId", str(c, "accId"), "accDisplayName",
				str(u, "accDisplayName"), "accImageUrl", str(u, "accImageUrl"), "cmmContent", str(c, "cmmContent"), "cmmSupports",
				num(c, "cmmSupports"), "cmmSourceDeviceType", c.has("cmmSourceDeviceType") ? str(c, "cmmSourceDeviceType") : "ANDROID",
				"cmmStatus", "ACTIVE", "cmmType", str(c, "cmmType"), "cmmTimestamp", ts, "cmmCreateDate", ts, "cmmCreateDateStr",
				String.valueOf(ago), "replyMillSec", String.valueOf(ago), "cmmReplyTo", c.has("cmmIdReplyTo") && !c.get("cmmIdReplyTo").isJsonNull()
						? str(c, "cmmIdReplyTo") : "", "cmmIdReplyTo", str(c, "cmmIdReplyTo"));
		String t = str(c, "cmmType"), id = str(c, "targetId");
		if (t.equals("sec")) {
			v.addProperty("secSymbol", id);
			v.addProperty("secName", str(Quotes.sec(id), "secName"));
		} else if (t.equals("plan")) {
			JsonObject p = find("plans", "plnId", id);
			v.addProperty("plnId", id);
			v.addProperty("plnName", p == null ? "" : str(p, "plnDisplayName"));
		} else {
			v.addProperty(t.equals("news") ? "nwsId" : "opnId", id);
		}
		JsonObject reply = c.has("cmmIdReplyTo") && !c.get("cmmIdReplyTo").isJsonNull() ? find("comments", "cmmId", num(c, "cmmIdReplyTo")) : null;
		if (reply != null) {
			JsonObject ru = find("users", "accId", num(reply, "accId"));
			v.addProperty("accIdReplyTo", str(reply, "accId"));
			v.addProperty("accReplyToDisplayName", str(ru, "accDisplayName"));
			v.addProperty("cmmContentReplyTo", str(reply, "cmmContent"));
			v.add("opinionCommentReplyTo", obj("cmmContent", str(reply, "cmmContent"), "accId", str(reply, "accId"), "accDisplayName",
					str(ru, "accDisplayName")));
		} else {
			v.add("opinionCommentReplyTo", null);
		}
		return v;
	}

	/** One like per account and thing: -1 on the second. */
	static void like(JsonObject u, String key) {
		if (!rows("likes", l -> num(l, "accId") == num(u, "accId") && str(l, "key").equals(key)).isEmpty()) {
			throw new Fail(-1, "您已经赞过了");
		}
		insert("likes", obj("accId", num(u, "accId"), "key", key));
	}

	// ---- news, viewpoints ----

	static JsonObject news(JsonObject n) {
		JsonObject v = copy(n);
		v.addProperty("nwsPublishDate", str(n, "createDate").substring(0, 10));
		v.addProperty("createdOn", str(n, "createDate").length() > 10 ? str(n, "createDate") : str(n, "createDate") + " 08:00:00");
		v.addProperty("createdBy", str(n, "nwsSource"));
		v.addProperty("nwsCommentCount", comments("news", str(n, "nwsId")).size());
		v.addProperty("lastUpdateOn", str(v, "createdOn"));
		return v;
	}

	static Object newsPage(JsonObject n, Req r) {
		return LegacyApi.html(str(n, "nwsHeadline"), str(n, "nwsSource") + " " + str(n, "createDate") + "</p>" + str(n, "nwsContent") + "<p>");
	}

	/** Milliseconds since a stored date (a bare day counts from 10:00), as the app's "time ago" fields read it. */
	static long ago(String date) {
		return Math.max(0, System.currentTimeMillis() - java.sql.Timestamp.valueOf(date.length() > 10 ? date : date + " 10:00:00").getTime());
	}

	static JsonObject opinion(JsonObject o) {
		JsonObject u = find("users", "accId", num(o, "accId"));
		return obj("opnId", str(o, "opnId"), "accId", str(o, "accId"), "accDisplayName", str(u, "accDisplayName"), "accType",
				str(u, "accType"), "accImgUrl", str(u, "accImageUrl"), "accImageUrl", str(u, "accImageUrl"), "opnTitle",
				str(o, "opnTitle"), "opnContent", str(o, "opnContent"), "opnPublishDate", String.valueOf(ago(str(o, "createDate"))), "opnStatus", "ACTIVE",
				"viewCount", String.valueOf(num(o, "viewCount")), "opnSupports", String.valueOf(num(o, "opnSupports")), "cmmCount",
				String.valueOf(comments("opinion", str(o, "opnId")).size()));
	}

	static JsonArray winnerSecs(JsonObject w) {
		JsonArray a = new JsonArray();
		for (String sym : str(w, "secs").split(",")) {
			JsonObject s = stock(sym);
			double open = Quotes.round(Quotes.prevClose(s) * 0.97);
			a.add(obj("secSymbol", sym, "secName", str(s, "secName"), "dtlOpenPrice", String.valueOf(open), "dtlMaxRor",
					String.valueOf(Quotes.round(100 * (Quotes.price(s) * 1.02 / open - 1)) / 100)));
		}
		return a;
	}
}
