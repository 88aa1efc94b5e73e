/*
 * Answers the quote, industry-board, ranking and money-flow requests from the seeded stock and
 * index rows rather than from live market data: serve picks the reply by host and path ending, and
 * the figures follow from each row's close and secId.
 */
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 行情替身: the quote formats the app parses (hq.sinajs.cn, vip.stock.finance.sina.com.cn,
 * money.finance.sina.com.cn), computed from the seeded stocks and indices. Today's change of a
 * security is fixed per security and day, so every screen and the backend see one price.
 */
class Quotes {

	/** The seeded stock or index (table "stocks" or "indices") with code sh600000 / 600000, or null. */
	static JsonObject sec(String code) {
		String c = code.length() > 6 ? code.substring(code.length() - 6) : code;
		boolean index = code.startsWith("sh000") || code.startsWith("sz399");
		return find(index ? "indices" : "stocks", "secSymbol", c);
	}

	static double prevClose(JsonObject s) {
		return dbl(s, "close");
	}

	/** Today's change of s as a fraction, between -9% and +9%. */
	static double change(JsonObject s) {
		// Unlike a live quote feed, today's change depends only on secId and the day of year; e.g.
		// secId 1 on day 100 gives (37 + 1100) % 19 - 9 = 7, so +7%.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		return ((num(s, "secId") * 37 + day * 11) % 19 - 9) / 100.0;
	}

	static double price(JsonObject s) {
		return round(prevClose(s) * (1 + change(s)));
	}

	/** Current price of a stock symbol, 0 when it is not seeded. */
	static double price(String symbol) {
		JsonObject s = sec(symbol);
		return s == null ? 0 : price(s);
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String code(String symbol) {
		return (symbol.startsWith("6") ? "sh" : "sz") + symbol;
	}

	static String twoPlaces(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static Object serve(Req r) {
		String path = r.path;
		if (r.host.equals("hq.sinajs.cn")) {
			int i = path.indexOf("list=");
			String list = i < 0 ? r.s("list") : path.substring(i + 5).split("&")[0];
			return hq(list.split(","));
		}
		if (path.endsWith("newSinaHy.php")) {
			r.charset = Charset.forName("GBK");
			StringBuilder sb = new StringBuilder("var S_Finance_bankuai_sinaindustry = {");
			int n = 0;
			for (Map.Entry<String, List<JsonObject>> e : industries().entrySet()) {
				List<JsonObject> l = e.getValue();
				double chg = 0, p = 0;
				JsonObject lead = l.get(0);
				for (JsonObject s : l) {
					chg += change(s) / l.size();
					p += price(s) / l.size();
					lead = change(s) > change(lead) ? s : lead;
				}
				String node = "hy" + (++n);
				sb.append(n > 1 ? "," : "").append('"').append(node).append("\":\"").append(node).append(',')
						.append(e.getKey()).append(',').append(l.size()).append(',').append(twoPlaces(p)).append(',')
						.append(twoPlaces(p * chg)).append(',').append(twoPlaces(chg * 100)).append(",0,0,")
						.append(code(str(lead, "secSymbol"))).append(',').append(twoPlaces(change(lead) * 100)).append(',')
						.append(twoPlaces(price(lead))).append(',').append(twoPlaces(price(lead) - prevClose(lead))).append(',')
						.append(str(lead, "secName")).append('"');
			}
			return sb.append("}").toString();
		}
		if (path.endsWith("Market_Center.getHQNodeData")) {
			List<JsonObject> l = new ArrayList<JsonObject>();
			int n = 0;
			for (List<JsonObject> g : industries().values()) {
				if (r.s("node").equals("hy" + (++n))) {
					l = g;
				}
			}
			int num = r.i("num", 20), page = r.i("page", 1);
			StringBuilder sb = new StringBuilder("[");
			for (int i = (page - 1) * num; i < Math.min(l.size(), page * num); i++) {
				JsonObject s = l.get(i);
				sb.append(sb.length() > 1 ? "," : "").append(GSON.toJson(obj("symbol", code(str(s, "secSymbol")),
						"code", str(s, "secSymbol"), "name", ascii(str(s, "secName")), "trade", twoPlaces(price(s)),
						"pricechange", twoPlaces(price(s) - prevClose(s)), "changepercent", twoPlaces(change(s) * 100),
						"settlement", twoPlaces(prevClose(s)))));
			}
			return sb.length() == 1 ? "null" : sb.append("]").toString().replace("\\\\u", "\\u");
		}
		String code = r.s("daima").isEmpty() ? r.s("symbol") : r.s("daima");
		JsonObject s = sec(code);
		double base = s == null ? 0 : price(s) * 1000;
		if (path.endsWith("MoneyFlow.ssi_ssfx_flzjtj")) {
			return "var moneyFlowData=(({\"r0_in\":\"" + twoPlaces(base * 3) + "\",\"r0_out\":\"" + twoPlaces(base * 2.5)
					+ "\",\"r1_in\":\"" + twoPlaces(base * 2) + "\",\"r1_out\":\"" + twoPlaces(base * 2.2) + "\",\"r2_in\":\""
					+ twoPlaces(base * 1.5) + "\",\"r2_out\":\"" + twoPlaces(base * 1.4) + "\",\"r3_in\":\"" + twoPlaces(base)
					+ "\",\"r3_out\":\"" + twoPlaces(base * 1.1) + "\"}));";
		}
		if (path.endsWith("xml_moneyflow_fc.php")) {
			StringBuilder c = new StringBuilder(), main = new StringBuilder(), retail = new StringBuilder();
			for (int i = -6; i <= 0; i++) {
				c.append("<category label=\"").append(fmt(tradeDay(i), "MM-dd")).append("\"/>");
				main.append("<set value=\"").append(twoPlaces(base / 1e4 * ((i + 7) % 3 - 1))).append("\"/>");
				retail.append("<set value=\"").append(twoPlaces(-base / 2e4 * ((i + 7) % 3 - 1))).append("\"/>");
			}
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><graph><categories>" + c
					+ "</categories><dataset seriesName=\"主力\">" + main + "</dataset><dataset seriesName=\"散户\">"
					+ retail + "</dataset></graph>";
		}
		r.status = 404;
		return "";
	}

	/** var hq_str_x="..."; per code, in the order asked; the rankings for new_all_changepercent_up/down. */
	static String hq(String[] codes) {
		StringBuilder sb = new StringBuilder();
		for (String c : codes) {
			if (c.isEmpty()) {
				continue; // "list=,sh600000": nothing for the empty code
			}
			if (c.startsWith("new_all_changepercent_")) {
				List<JsonObject> l = rows("stocks", null);
				boolean up = c.endsWith("up");
				l.sort((a, b) -> Double.compare(up ? change(b) : change(a), up ? change(a) : change(b)));
				StringBuilder a = new StringBuilder();
				for (JsonObject s : l.subList(0, Math.min(10, l.size()))) {
					a.append(a.length() > 0 ? "," : "").append("[\"").append(code(str(s, "secSymbol"))).append("\",\"")
							.append(str(s, "secName")).append("\",\"").append(twoPlaces(price(s))).append("\",\"")
							.append(twoPlaces(change(s) * 100)).append("\",\"").append(twoPlaces(prevClose(s))).append("\"]");
				}
				sb.append("var ").append(c).append("=[").append(a).append("];\n");
				continue;
			}
			JsonObject s = sec(c);
			sb.append("var hq_str_").append(c).append("=\"");
			if (s != null) {
				double p = price(s), pc = prevClose(s), o = round(pc * (1 + change(s) / 3));
				sb.append(str(s, "secName")).append(',').append(twoPlaces(o)).append(',').append(twoPlaces(pc)).append(',')
						.append(twoPlaces(p)).append(',').append(twoPlaces(Math.max(p, o) * 1.01)).append(',')
						.append(twoPlaces(Math.min(p, o) * 0.99)).append(',').append(twoPlaces(p - 0.01)).append(',')
						.append(twoPlaces(p + 0.01)).append(',').append(num(s, "secId") * 1234567L).append(',')
						.append(twoPlaces(num(s, "secId") * 1234567L * p));
				// The five bid and ask levels here are fixed at 100 to 500 shares, one cent apart,
				// and each quote carries the time 15:00:00, whatever the time of the request.
				for (int i = 1; i <= 5; i++) {
					sb.append(',').append(i * 100).append(',').append(twoPlaces(p - 0.01 * i));
				}
				for (int i = 1; i <= 5; i++) {
					sb.append(',').append(i * 100).append(',').append(twoPlaces(p + 0.01 * i));
				}
				sb.append(',').append(tradeDate(0)).append(",15:00:00,00");
			}
			sb.append("\";\n");
		}
		return sb.toString();
	}

	/** The seeded stocks by industry, in seed order. */
	static Map<String, List<JsonObject>> industries() {
		Map<String, List<JsonObject>> m = new LinkedHashMap<String, List<JsonObject>>();
		for (JsonObject s : rows("stocks", null)) {
			m.computeIfAbsent(str(s, "industry"), k -> new ArrayList<JsonObject>()).add(s);
		}
		return m;
	}

	/** s with every non-ASCII character as a \\u escape (read alike whatever charset the client assumes). */
	static String ascii(String s) {
		StringBuilder sb = new StringBuilder();
		for (char ch : s.toCharArray()) {
			sb.append(ch < 128 ? String.valueOf(ch) : String.format("\\u%04x", (int) ch));
		}
		return sb.toString();
	}
}
