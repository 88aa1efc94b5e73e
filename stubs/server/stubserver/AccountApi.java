package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账户替身: sign-in, profile, membership, coins (云币) and beans (云豆), recharge orders and their
 * payment notify, follows between people, messages, feedback and the update files.
 */
class AccountApi {

	static final String[] LEVELS = { "MEM_BASIC", "MEM_GOLD", "MEM_DIAMOND" };

	/** Verification codes sent, by phone number. */
	static final Map<String, String> CODES = new HashMap<String, String>();

	/** Uploaded head images, by path. */
	static final Map<String, byte[]> IMAGES = new HashMap<String, byte[]>();

	static void register() {
		ROUTES.put("api/logon", r -> {
			JsonObject u = byLogin(r.need("userName"));
			if (u == null || !str(u, "password").equalsIgnoreCase(r.s("password"))) {
				throw new Fail(-1, "用户名或密码错误");
			}
			r.login(u);
			return ok(loginView(u));
		});
		ROUTES.put("api/checkLogin", r -> ok(r.accId()));
		ROUTES.put("login!checkLogin.do", ROUTES.get("api/checkLogin"));
		ROUTES.put("api/otherLogon", r -> {
			String ref = r.need("accExtRef");
			JsonObject u = find("users", "accExtRef", ref);
			if (u == null) {
				u = newUser("wx_" + ref, md5(ref + nextId()), r.has("displayName") ? r.s("displayName") : "微信用户");
				u.addProperty("accExtRef", ref);
			}
			return ok(obj("userName", str(u, "userName"), "password", str(u, "password"), "isOtherLogon", 1));
		});
		// 微信开放平台替身 (api.weixin.qq.com): a fresh code from the SDK stand-in signs in the device's WeChat user
		ROUTES.put("sns/oauth2/access_token", r -> {
			// Only code is read here; the WeChat service also requires appid, secret and
			// grant_type, and accepts only codes it issued, each once and for a few minutes, while
			// this stub takes any unused 32-digit hex string.
			String code = r.s("code");
			if (!code.matches("[0-9a-f]{32}") || find("wxTokens", "code", code) != null) {
				return obj("errcode", 40029, "errmsg", "invalid code");
			}
			// The openid is always taken from the first wxUsers row, whatever the code; WeChat
			// answers the openid of the user who authorized that code.
			String openid = str(table("wxUsers").get(0).getAsJsonObject(), "openid");
			JsonObject t = insert("wxTokens", obj("code", code, "access_token", md5(code + nextId()), "openid", openid));
			// WeChat also answers a refresh_token and reports the scope actually granted; this
			// stub omits refresh_token, always names snsapi_userinfo, and never expires its tokens
			// although it reports 7200 seconds.
			return obj("access_token", str(t, "access_token"), "expires_in", 7200, "openid", openid, "scope", "snsapi_userinfo");
		});
		ROUTES.put("sns/userinfo", r -> {
			// WeChat refuses an expired access_token here; this stub accepts any token it finds in
			// wxUsers' token table whose openid matches, however old.
			JsonObject t = find("wxTokens", "access_token", r.s("access_token"));
			if (t == null || !str(t, "openid").equals(r.s("openid"))) {
				return obj("errcode", 40001, "errmsg", "invalid credential");
			}
			return copy(get("wxUsers", "openid", r.s("openid"), "无此用户"));
		});
		ROUTES.put("login!register.do", r -> {
			String name = r.need("userName");
			if (byLogin(name) != null) {
				throw new Fail(-1, "该用户名已被注册");
			}
			JsonObject u = newUser(name, r.need("password"), name);
			u.addProperty("email", r.s("email"));
			return ok(obj("accId", num(u, "accId")));
		});
		ROUTES.put("api/getVerifyCodeNew", r -> sendCode(r, r.need("cellPhoneNo")));
		ROUTES.put("user!getVerifyCode.do", r -> sendCode(r, r.need("cellPhoneNo")));
		ROUTES.put("api/getPwdByPhone", r -> {
			JsonObject u = checkCode(r.need("cellPhoneNo"), r.s("regCode"), "cellPhoneNo");
			u.addProperty("password", r.need("newPassword"));
			return ok("");
		});
		ROUTES.put("user!verifyPhoneNo.do", r -> {
			JsonObject u = r.acc();
			checkCode(r.need("cellPhoneNo"), r.s("regCode"), null);
			u.addProperty("cellPhoneNo", r.s("cellPhoneNo"));
			u.addProperty("accValidPhoneNo", 1);
			return ok("");
		});
		ROUTES.put("api/getPwdByEmail", r -> {
			if (find("users", "email", r.need("email")) == null) {
				throw new Fail(-1, "该邮箱未注册");
			}
			return ok("");
		});
		Handler pwd = r -> {
			JsonObject u = r.acc();
			if (!str(u, "password").equalsIgnoreCase(r.s("password"))) {
				throw new Fail(-1, "原密码错误");
			}
			u.addProperty("password", r.need("newPassword"));
			return ok("");
		};
		ROUTES.put("api/updPassword", pwd);
		ROUTES.put("user!changePassword.do", pwd);
		ROUTES.put("api/getSysData", r -> {
			JsonObject o = copy(table("sysData").get(0).getAsJsonObject());
			o.addProperty("lastMarketCloseDate", tradeDate(0));
			o.addProperty("nextTradeDate", tradeDate(1));
			return ok(o);
		});
		ROUTES.put("api/uploadFile/uploadForAndroid", r -> {
			// the app posts this multipart form without its cookie, naming the account in accId
			JsonObject u = r.acc != null ? r.acc : get("users", "accId", r.need("accId"), "用户不存在");
			byte[] img = r.file;
			if (img == null || img.length == 0) {
				throw new Fail(-1, "请选择图片");
			}
			String path = "upload/head" + num(u, "accId") + "_" + nextId() + ".jpg";
			IMAGES.put(path, img);
			u.addProperty("accImageUrl", "http://" + r.host + "/" + path);
			return ok(str(u, "accImageUrl"));
		});
		ROUTES.put("api/uploadFile/uploadLog", r -> {
			if (r.file == null || r.file.length == 0) {
				throw new Fail(-1, "日志文件为空");
			}
			insert("logs", obj("fileName", r.need("fileName"), "size", r.file.length, "date", now()));
			return ok(r.s("fileName"));
		});
		ROUTES.put("api/user/updSwitch", r -> {
			String type = r.need("type");
			if (!type.equals("accMsgSound") && !type.equals("accMsgVibrate")) {
				throw new Fail(-1, "参数有误: type");
			}
			r.acc().addProperty(type, r.i(type, 0));
			return ok("");
		});
		ROUTES.put("api/user/sign", r -> {
			JsonObject u = r.acc();
			if (today().equals(str(u, "signDate"))) {
				return ok(0);
			}
			u.addProperty("signDate", today());
			credit(u, "balance", 10, "签到", "每日签到奖励");
			return ok(10);
		});
		ROUTES.put("api/acnt/presentYunBi", r -> {
			JsonObject u = r.acc();
			if (today().equals(str(u, "shareDate"))) {
				throw new Fail(-1, "今日分享奖励已领取");
			}
			u.addProperty("shareDate", today());
			credit(u, "balance", 5, "分享", "分享奖励");
			return ok(5);
		});
		ROUTES.put("api/user/getIndexPage", r -> ok(person(r.acc(), r.acc)));
		ROUTES.put("api/user/getHomePage", r -> ok(person(get("users", "accId", r.need("accId"), "用户不存在"), r.acc)));
		ROUTES.put("api/user/getIndexPlanMsg", r -> {
			JsonObject o = new JsonObject();
			for (String[] k : new String[][] { { "crtPlanCount", "CUSTOM" }, { "followPlnCount", "FOLLOWER" }, { "revivePlanCount", "REVIVAL" } }) {
				o.addProperty(k[0], PlanApi.plansOf(r.accId(), k[1]).size());
			}
			return ok(o);
		});
		ROUTES.put("api/user/getConsultant", r -> {
			JsonObject u = get("users", "accId", r.has("accId") ? r.s("accId") : String.valueOf(r.accId()), "用户不存在");
			JsonObject c = u.has("consultant") ? copy(u.getAsJsonObject("consultant")) : new JsonObject();
			c.addProperty("accId", num(u, "accId"));
			c.addProperty("insId", num(u, "insId"));
			c.addProperty("insName", str(u, "insName"));
			return ok(c);
		});
		ROUTES.put("api/consultant/update", r -> {
			JsonObject u = r.acc();
			if (!u.has("consultant")) {
				throw new Fail(-1, "您还不是认证投顾");
			}
			for (String k : new String[] { "crtInvetmentIdea", "crtAdvandge", "crtField", "crtHonor", "crtExp" }) {
				if (r.p.containsKey(k)) {
					u.getAsJsonObject("consultant").addProperty(k, r.s(k));
				}
			}
			return ok("");
		});
		ROUTES.put("api/consultant/postApply", r -> {
			JsonObject u = r.acc();
			if (!r.s("crtCellphone").matches("^1\\d{10}$")) {
				throw new Fail(-1, "手机号格式有误");
			}
			insert("applies", obj("accId", num(u, "accId"), "crtName", r.need("crtName"), "crtNo", r.need("crtNo"),
					"crtCellphone", r.s("crtCellphone"), "crtEmail", r.s("crtEmail"), "date", now()));
			return ok("");
		});
		ROUTES.put("api/user/savePernInf", r -> {
			JsonObject u = r.acc();
			for (String k : new String[] { "accDisplayName", "email", "accSlogan", "cellPhoneNo", "accUnvId", "accSex" }) {
				if (r.p.containsKey(k)) {
					if (k.equals("accDisplayName") && (r.s(k).isEmpty() || sameName(k, r.s(k), u))) {
						throw new Fail(-1, r.s(k).isEmpty() ? "昵称不能为空" : "该昵称已被使用");
					}
					u.addProperty(k, r.s(k));
				}
			}
			return ok(profileReward(u));
		});
		ROUTES.put("user!updateUserProfile.do", r -> {
			JsonObject u = r.acc();
			for (String k : new String[] { "accDisplayName", "email", "accSex", "accInvestmentStartYear", "accInvestmentStyle", "accWeiXinNo", "brkId" }) {
				if (r.p.containsKey(k)) {
					u.addProperty(k, r.s(k));
				}
			}
			return ok(loginView(u));
		});
		ROUTES.put("api/user/getUserLevel", r -> {
			JsonObject u = r.acc();
			return ok(obj("level", vip(u), "expDate", str(u, "vipExpDate")));
		});
		ROUTES.put("api/user/findVipList", r -> ok(obj("serviceList", arr(services("MEMBER")))));
		ROUTES.put("api/user/getMyServiceList", r -> {
			JsonObject u = r.acc();
			List<JsonObject> l = new ArrayList<JsonObject>();
			if (!str(u, "accVipLevel").equals("MEM_BASIC")) {
				l.add(myService(r, str(u, "accVipLevel"), str(u, "vipExpDate"), level(u) < 1));
			}
			for (Map.Entry<String, JsonElement> e : u.getAsJsonObject("subs").entrySet()) {
				l.add(myService(r, e.getKey(), e.getValue().getAsString(), !sub(u, e.getKey())));
			}
			return ok(arr(l));
		});
		ROUTES.put("api/user/findSalesPmoList", r -> {
			JsonObject s = get("services", "svcId", r.need("svcId"), "无此服务");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonElement e : s.getAsJsonArray("memPeriods")) {
				JsonObject v = copy(e.getAsJsonObject());
				v.addProperty("svcPrice", num(s, "svcPrice"));
				v.addProperty("svcBillingCycle", num(s, "svcBillingCycle"));
				v.addProperty("svcImgUrl", "");
				l.add(v);
			}
			return ok(arr(l));
		});
		ROUTES.put("api/hotspot/getServiceList", r -> ok(arr(periods("HOTSPOT"))));
		ROUTES.put("api/security/getServiceList", r -> ok(arr(periods("PRICEFRC"))));
		ROUTES.put("api/transaction/getYunbi", r -> ok(String.valueOf(num(r.acc(), "accYunbi"))));
		ROUTES.put("api/user/getBalance", r -> ok(num(r.acc(), "accBalance")));
		ROUTES.put("api/transaction/buySvc", r -> ok(buy(r.acc(), r.need("svcId"), r.need("pmoId"))));
		ROUTES.put("user!buyService.do", r -> {
			JsonObject s = get("services", "svcCode", r.need("svcCode"), "无此服务");
			return ok(buy(r.acc(), str(s, "svcId"), s.getAsJsonArray("memPeriods").get(0).getAsJsonObject().get("pmoId").getAsString()));
		});
		ROUTES.put("api/transaction/buyYunbi", r -> {
			JsonObject u = r.acc();
			String ch = r.need("logPaymentChannel");
			int amount = r.i("logAmount", 0);
			if (!ch.equals("ALIPAY") && !ch.equals("HYTPAY")) {
				throw new Fail(-1, "不支持的支付方式");
			}
			if (amount <= 0) {
				throw new Fail(-1, "充值金额有误");
			}
			String ordId = "R" + nextId();
			String notify = "http://" + r.host + "/api/transaction/payNotify";
			insert("payOrders", obj("ordId", ordId, "accId", num(u, "accId"), "logAmount", amount, "channel", ch,
					"svcId", r.s("svcId"), "pmoId", r.s("pmoId"), "status", "NEW", "date", now()));
			return ok(obj("ordId", ordId, "alipayCallBackUrl", notify, "tn", ordId, "logAmount", amount));
		});
		ROUTES.put("api/transaction/payNotify", r -> {
			// Alipay posts out_trade_no and trade_status, UnionPay tn and respCode
			JsonObject o = find("payOrders", "ordId", r.has("tn") ? r.s("tn") : r.s("out_trade_no"));
			String st = r.has("tn") ? (r.s("respCode").equals("00") ? "TRADE_SUCCESS" : "") : r.s("trade_status");
			if (o == null || !(st.equals("TRADE_SUCCESS") || st.equals("TRADE_FINISHED"))) {
				return "fail";
			}
			if (str(o, "status").equals("NEW")) {
				o.addProperty("status", "PAID");
				JsonObject u = find("users", "accId", num(o, "accId"));
				credit(u, "yunbi", num(o, "logAmount"), "充值", "云币充值 " + str(o, "ordId"));
				if (!str(o, "svcId").isEmpty()) {
					try {
						buy(u, str(o, "svcId"), str(o, "pmoId"));
					} catch (Fail f) {
						// the coins stay on the account when the service cannot be bought
					}
				}
			}
			return "success";
		});
		ROUTES.put("api/transaction/findJournalAcc", r -> ok(page(journal(r.acc(), "yunbi"), r, 10)));
		ROUTES.put("api/user/findJournalAcc", r -> ok(page(journal(r.acc(), "balance"), r, 10)));
		ROUTES.put("api/transaction/findAccPay", r -> {
			int me = r.accId();
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject p : rows("plans", p -> num(p, "accId") == me && num(p, "svcPrice") > 0)) {
				JsonObject v = PlanApi.view(p, r.acc);
				int n = num(v, "followerCount"), total = n * num(p, "svcPrice");
				v.addProperty("income", Math.round(total * 0.8));
				v.addProperty("deduct", Math.round(total * 0.2));
				v.addProperty("total", total);
				l.add(v);
			}
			return ok(page(l, r, 10));
		});
		ROUTES.put("api/user/getExchangeListMessage", r -> {
			JsonArray a = new JsonArray();
			for (String[] x : TASKS) {
				a.add(obj("yundou", Integer.parseInt(x[0]), "message", x[1], "icon", ""));
			}
			return ok(a);
		});
		ROUTES.put("api/user/getExchangeList", r -> ok(arr(rows("exchanges", null))));
		ROUTES.put("api/user/exchangeVipDay", r -> {
			JsonObject u = r.acc();
			JsonObject x = get("exchanges", "icon", r.need("icon"), "无此兑换项");
			int lv = java.util.Arrays.asList(LEVELS).indexOf(str(get("services", "svcId", num(x, "svcId"), "无此服务"), "svcCode"));
			if (level(u) > lv) {
				throw new Fail(-1, "您已是更高级别的会员");
			}
			if (num(u, "accBalance") < num(x, "yundou")) {
				throw new Fail(-3, "云豆不足, 还差" + (num(x, "yundou") - num(u, "accBalance")) + "云豆");
			}
			credit(u, "balance", -num(x, "yundou"), "兑换", str(x, "message"));
			extendVip(u, lv, Calendar.MONTH, 1);
			return ok("");
		});
		ROUTES.put("api/user/recommendFriends", r -> {
			JsonObject u = r.acc();
			return ok(obj("url", "http://" + r.host + "/share/invite.html?accId=" + num(u, "accId"), "title", "邀请你加入胜算",
					"display", str(u, "accDisplayName") + "邀请你一起做组合"));
		});
		ROUTES.put("api/invCircle/focus", r -> {
			int me = r.accId(), id = Integer.parseInt(r.need("crcInvestorId"));
			get("users", "accId", id, "用户不存在");
			if (me == id) {
				throw new Fail(-1, "不能关注自己");
			}
			if (follows(me, id)) {
				throw new Fail(-1, "已关注");
			}
			insert("follows", obj("accId", me, "crcInvestorId", id));
			return ok("");
		});
		ROUTES.put("api/invCircle/cancalFoucs", r -> unfollow(r.accId(), r.i("crcInvestorId", 0)));
		ROUTES.put("api/invCircle/deleteFoucs", r -> unfollow(r.i("crcInvestorId", 0), r.accId()));
		ROUTES.put("api/user/findOwnerCirclePage", r -> ok(page(people(r.accId(), true, r.acc), r, 10)));
		ROUTES.put("api/user/findInvestorCirclePage", r -> ok(page(people(r.accId(), false, r.acc), r, 10)));
		ROUTES.put("api/user/findOtherConcernPage", r -> ok(page(people(r.i("accId", 0), true, r.acc), r, 10)));
		ROUTES.put("api/user/findOtherBeConcernPage", r -> ok(page(people(r.i("accId", 0), false, r.acc), r, 10)));
		ROUTES.put("api/acntPro/searchUserByName", r -> {
			String k = r.s("accDisplayName");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject u : rows("users", u -> !k.isEmpty() && str(u, "accDisplayName").contains(k))) {
				l.add(person(u, r.acc));
			}
			return ok(arr(l));
		});
		ROUTES.put("api/consultant/consulantRecomm", r -> {
			String type = r.s("accType").toUpperCase();
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject u : rows("users", u -> type.isEmpty() || str(u, "accType").equals(type))) {
				l.add(person(u, r.acc));
			}
			l.sort((a, b) -> Double.compare(dbl(b, "accAverageRor"), dbl(a, "accAverageRor")));
			return ok(page(l, r, 10));
		});
		ROUTES.put("api/consultant/rankList", r -> {
			String type = r.s("accType").toUpperCase(), key = r.s("keyWords");
			int t = key.equals("followCount") ? 0 : key.equals("MAX_ROR") ? 1 : key.equals("MONTH_ROR") ? 2 : 3;
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject u : rows("users", u -> type.isEmpty() || str(u, "accType").equals(type))) {
				JsonObject v = person(u, r.acc);
				JsonObject best = null;
				for (JsonObject p : PlanApi.plansOf(num(u, "accId"), "CUSTOM")) {
					JsonObject pv = PlanApi.view(p, r.acc);
					String f = t == 2 ? "plnMonthlyChngPercent" : t == 3 ? "plnWeeklyChngPercent" : "ror";
					pv.addProperty("rank", dbl(pv, f));
					best = best == null || dbl(pv, "rank") > dbl(best, "rank") ? pv : best;
				}
				if (t > 0 && best == null) {
					continue;
				}
				v.addProperty("type", t);
				v.addProperty("plnRor", best == null ? 0 : dbl(best, "rank"));
				v.addProperty("plnId", best == null ? "" : str(best, "plnId"));
				v.addProperty("plnDisplayName", best == null ? "" : str(best, "plnDisplayName"));
				v.addProperty("title", best == null ? "" : str(best, "plnDisplayName"));
				l.add(v);
			}
			l.sort((a, b) -> t == 0 ? num(b, "accFollowerCount") - num(a, "accFollowerCount")
					: Double.compare(dbl(b, "plnRor"), dbl(a, "plnRor")));
			return ok(page(l, r, 10));
		});
		ROUTES.put("api/msg/getMsgInfo", r -> {
			int n = 0;
			for (JsonObject m : messages(r.acc(), null)) {
				n += num(m, "msgIsRead") == 0 ? 1 : 0;
			}
			return ok(obj("notReadCnt", n));
		});
		ROUTES.put("api/msg/getNewMsgList", r -> {
			List<JsonObject> l = messages(r.acc(), r.need("msgType"));
			for (JsonObject m : l) {
				read(r.acc(), m);
			}
			return ok(arr(l));
		});
		ROUTES.put("message!getNewMessageList.do", r -> ok(arr(messages(r.acc(), null))));
		ROUTES.put("message!readMsg.do", r -> {
			for (JsonObject m : messages(r.acc(), null)) {
				if (str(m, "msgId").equals(r.need("msgId"))) {
					read(r.acc(), m);
					return ok("");
				}
			}
			throw new Fail(-1, "消息不存在");
		});
		ROUTES.put("api/msg/delMsgByType", r -> {
			JsonObject u = r.acc();
			for (JsonObject m : messages(u, r.need("msgType"))) {
				insert("msgDeleted", obj("accId", num(u, "accId"), "msgId", num(m, "msgId")));
			}
			return ok("");
		});
		ROUTES.put("api/msg/getMsgIndex", r -> {
			JsonObject u = r.acc();
			JsonObject o = new JsonObject();
			String[][] kinds = { { "rbl", null }, { "news", "NEWS" }, { "notice", "NOTICE" }, { "movement", "MOVEMENT" } };
			for (String[] k : kinds) {
				List<JsonObject> l = k[1] == null ? PlanApi.rblTips(u) : messages(u, k[1]);
				int unread = 0;
				for (JsonObject m : l) {
					unread += k[1] != null && num(m, "msgIsRead") == 0 ? 1 : 0;
				}
				JsonObject last = l.isEmpty() ? null : l.get(0);
				o.add(k[0], obj("dateStr", last == null ? "" : k[1] == null ? str(last, "rblExecDate") : str(last, "msgCreateDate"),
						"brief", last == null ? "" : k[1] == null ? str(last, "plnDisplayName") + " 有新的调仓" : str(last, "msgTitle"),
						"cntUnRead", unread));
			}
			return ok(o);
		});
		Handler sugg = r -> {
			JsonObject u = r.acc();
			String c = r.s("sgsContent");
			if (c.isEmpty()) {
				throw new Fail(-1, "发送内容不能为空");
			}
			insert("suggestions", obj("sgsId", nextId(), "accId", num(u, "accId"), "sgsContent", c, "sgsType",
					r.has("sgsType") ? r.s("sgsType") : "OTHERS", "sgsDate", now(), "sgsStatus", "NEW", "sgsReply", "",
					"tip", "", "sgsFollowUpDetail", ""));
			return ok("");
		};
		ROUTES.put("api/suggestion/save", sugg);
		ROUTES.put("suggestion!save.do", sugg);
		Handler suggs = r -> {
			int me = r.accId();
			List<JsonObject> l = rows("suggestions", s -> num(s, "accId") == me);
			java.util.Collections.reverse(l);
			return ok(r.path.endsWith(".do") ? arr(l) : obj("page", page(l, r, 10), "tip", "您好, 欢迎提出宝贵意见, 我们会尽快回复"));
		};
		ROUTES.put("api/suggestion/findSuggestionPageV43", suggs);
		ROUTES.put("suggestion!getSuggestionList.do", suggs);
		ROUTES.put("api/suggestion/crtContactInfo", r -> {
			String c = r.s("contactInfo");
			if (c.isEmpty()) {
				throw new Fail(-1, "发送内容不能为空");
			}
			insert("contacts", obj("accId", r.acc == null ? 0 : num(r.acc, "accId"), "contactInfo", c, "date", now()));
			return ok("");
		});
		ROUTES.put("api/share/updateSharingStatus", r -> {
			JsonObject u = r.acc();
			if (r.i("stsId", 0) != num(u, "accId")) {
				throw new Fail(-1, "分享信息有误");
			}
			u.addProperty("shareForced", false);
			u.addProperty("shared", r.i("isShared", 0));
			return ok("");
		});
	}

	// ---- accounts ----

	static JsonObject byLogin(String name) {
		for (JsonObject u : rows("users", null)) {
			if (name.equalsIgnoreCase(str(u, "userName")) || name.equals(str(u, "cellPhoneNo")) || name.equalsIgnoreCase(str(u, "email"))) {
				return u;
			}
		}
		return null;
	}

	static JsonObject newUser(String name, String pwd, String display) {
		return insert("users", obj("accId", nextId(), "userName", name, "password", pwd, "accDisplayName", display,
				"accImageUrl", "", "accSlogan", "", "accType", "INVESTOR", "accVipLevel", "MEM_BASIC", "showVipLevel", "MEM_BASIC",
				"vipExpDate", "", "accYunbi", 0, "accBalance", 0, "cellPhoneNo", "", "accValidPhoneNo", 0, "email", "", "accSex", "M",
				"level", 1, "accSkillLevel", 1, "crtLevel", 0, "canCrtTollPlan", 0, "accMsgSound", 0, "accMsgVibrate", 0, "subs",
				new JsonObject(), "insId", 0, "insName", ""));
	}

	static boolean sameName(String k, String v, JsonObject self) {
		JsonObject o = find("users", k, v);
		return o != null && o != self;
	}

	static Object sendCode(Req r, String phone) throws Exception {
		if (!phone.matches("^1\\d{10}$")) {
			throw new Fail(-1, "请输入正确的手机号");
		}
		if (r.has("encryptStr") && !r.s("encryptStr").equalsIgnoreCase(md5(phone + "FhU0mz5/cwg="))) {
			throw new Fail(-1, "请求校验失败");
		}
		if ("RESET_PWD".equals(r.s("sendMsgType")) && find("users", "cellPhoneNo", phone) == null) {
			throw new Fail(-1, "该手机号未注册");
		}
		// 短信替身: the code sent is the phone number's last six digits
		CODES.put(phone, phone.substring(phone.length() - 6));
		return ok("");
	}

	/** Checks the code sent to phone; returns the user owning the phone when byKey is set. */
	static JsonObject checkCode(String phone, String code, String byKey) {
		if (code.isEmpty() || !code.equals(CODES.get(phone))) {
			throw new Fail(-1, "验证码错误");
		}
		CODES.remove(phone);
		return byKey == null ? null : get("users", byKey, phone, "该手机号未注册");
	}

	static String md5(String s) throws Exception {
		byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, b));
	}

	/** The membership level in force: MEM_BASIC once the membership has expired. */
	static String vip(JsonObject u) {
		String exp = str(u, "vipExpDate");
		return !exp.isEmpty() && exp.compareTo(today()) < 0 ? "MEM_BASIC" : str(u, "accVipLevel");
	}

	/** 0 basic, 1 gold, 2 diamond. */
	static int level(JsonObject u) {
		return u == null ? -1 : java.util.Arrays.asList(LEVELS).indexOf(vip(u));
	}

	static boolean sub(JsonObject u, String code) {
		return u != null && u.getAsJsonObject("subs").has(code)
				&& u.getAsJsonObject("subs").get(code).getAsString().compareTo(today()) >= 0;
	}

	static JsonObject service(JsonObject u) {
		int l = level(u);
		return obj("revival", l >= 1 ? 1 : 0, "selector", l >= 1 ? 1 : 0, "optimizer", l >= 2 ? 1 : 0, "backTest",
				l >= 2 ? 1 : 0, "hotSpot", l >= 2 || sub(u, "HOTSPOT") ? 1 : 0, "priceFrc", l >= 2 || sub(u, "PRICEFRC") ? 1 : 0);
	}

	/** What api/logon answers (LoginTask's keys). */
	static JsonObject loginView(JsonObject u) {
		return obj("accId", num(u, "accId"), "userName", str(u, "userName"), "accType", str(u, "accType"), "accVipLevel", vip(u),
				"showVipLevel", str(u, "showVipLevel"), "accDisplayName", str(u, "accDisplayName"), "canCrtTollPlan",
				num(u, "canCrtTollPlan"), "accYunbi", String.valueOf(num(u, "accYunbi")), "cellPhoneNo", str(u, "cellPhoneNo"),
				"service", service(u), "accValidPhoneNo", num(u, "accValidPhoneNo") == 1 ? "1" : "", "accMsgSound",
				num(u, "accMsgSound"), "accMsgVibrate", num(u, "accMsgVibrate"), "email", str(u, "email"), "accSlogan",
				str(u, "accSlogan"), "accImageUrl", str(u, "accImageUrl"), "accSex", str(u, "accSex"), "lastMarketCloseDate",
				tradeDate(0), "newOrderPlnIdList", arr(newOrders(u)));
	}

	/** Ids of u's plans rebalanced on the last trading day. */
	static List<Integer> newOrders(JsonObject u) {
		List<Integer> l = new ArrayList<Integer>();
		for (JsonObject t : PlanApi.rblTips(u)) {
			if (str(t, "rblExecDate").equals(tradeDate(0))) {
				l.add(num(t, "plnId"));
			}
		}
		return l;
	}

	static boolean follows(int who, int whom) {
		for (JsonObject f : rows("follows", null)) {
			if (num(f, "accId") == who && num(f, "crcInvestorId") == whom) {
				return true;
			}
		}
		return false;
	}

	static Object unfollow(int who, int whom) {
		for (JsonObject f : rows("follows", null)) {
			if (num(f, "accId") == who && num(f, "crcInvestorId") == whom) {
				remove("follows", f);
				return ok("");
			}
		}
		throw new Fail(-1, "未关注");
	}

	/** Whom id follows (following) or who follows id, as person rows seen by viewer. */
	static List<JsonObject> people(int id, boolean following, JsonObject viewer) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject f : rows("follows", null)) {
			int a = num(f, "accId"), b = num(f, "crcInvestorId");
			if ((following ? a : b) == id) {
				l.add(person(find("users", "accId", following ? b : a), viewer));
			}
		}
		return l;
	}

	static int count(int id, boolean following) {
		return rows("follows", f -> num(f, following ? "accId" : "crcInvestorId") == id).size();
	}

	/** A person as the app's PersonInfo / MasterResult / RankListResult / RecommResult read it. */
	static JsonObject person(JsonObject u, JsonObject viewer) {
		int id = num(u, "accId");
		int me = viewer == null ? 0 : num(viewer, "accId");
		boolean self = id == me;
		JsonObject o = loginView(u);
		o.remove("service");
		o.addProperty("accName", str(u, "accDisplayName"));
		o.addProperty("isConsultant", str(u, "accType").equals("CONSULTANT") ? 1 : 0);
		for (String k : new String[] { "consultantNo", "insName", "crtInvesYear", "brkOpenAccountUrl" }) {
			o.addProperty(k, str(u, k));
		}
		for (String k : new String[] { "crtLevel", "accSkillLevel", "level", "insId", "accBalance" }) {
			o.addProperty(k, num(u, k));
		}
		o.add("consultant", u.has("consultant") ? u.get("consultant") : new JsonObject());
		o.addProperty("crtField", u.has("consultant") ? str(u.getAsJsonObject("consultant"), "crtField") : "");
		o.addProperty("accSign", str(u, "accSlogan"));
		o.addProperty("bindBrokerName", str(u, "insName"));
		o.addProperty("isSign", today().equals(str(u, "signDate")) ? 1 : 0);
		o.addProperty("lastMarketCloseDate", tradeDate(0));
		int fans = count(id, false);
		o.addProperty("investorSum", fans);
		o.addProperty("fans", fans);
		o.addProperty("accFollowerCount", fans);
		o.addProperty("ownerSum", count(id, true));
		o.addProperty("isCrc", follows(me, id) ? 1 : 0);
		o.addProperty("hasFocus", follows(me, id) ? 1 : 0);
		o.addProperty("isBeCrc", follows(id, me) ? 1 : 0);
		o.addProperty("isRemove", follows(id, me) ? 1 : 0);
		o.addProperty("ok", 1);
		List<JsonObject> custom = PlanApi.plansOf(id, "CUSTOM");
		JsonArray list = new JsonArray();
		double rorSum = 0, value = 0, init = 0, daily = 0;
		int pub = 0, reached = 0;
		for (JsonObject p : custom) {
			JsonObject v = PlanApi.view(p, viewer);
			rorSum += dbl(v, "ror");
			reached += dbl(v, "ror") >= dbl(p, "plnTargetRor") ? 1 : 0;
			if (str(p, "plnScope").equals("PUBLIC") || self) {
				list.add(v);
				pub++;
			}
		}
		double avg = custom.isEmpty() ? 0 : rorSum / custom.size();
		o.addProperty("averageRor", avg);
		o.addProperty("accAverageRor", avg);
		o.addProperty("accAVerageRor", avg);
		o.addProperty("accAverageRorA", avg);
		o.addProperty("successRatio", custom.isEmpty() ? 0 : (double) reached / custom.size());
		o.addProperty("accSuccessRatio", custom.isEmpty() ? 0 : (double) reached / custom.size());
		o.addProperty("planCount", pub);
		o.addProperty("accPublicPlanCount", pub);
		o.add("planList", list);
		o.addProperty("crtPlanCount", custom.size());
		o.addProperty("opiCount", custom.size());
		o.addProperty("followPlnCount", PlanApi.plansOf(id, "FOLLOWER").size());
		o.addProperty("revivePlanCount", PlanApi.plansOf(id, "REVIVAL").size());
		for (String g : new String[] { "CUSTOM", "FOLLOWER", "REVIVAL" }) {
			for (JsonObject p : PlanApi.plansOf(id, g)) {
				JsonObject v = PlanApi.view(p, viewer);
				if (!str(p, "plnStatus").equals("PENDING")) {
					value += dbl(v, "plnMarketValue");
					init += dbl(p, "plnInitValue");
					daily += dbl(v, "plnDailyChngValue");
				}
			}
		}
		o.addProperty("totalMarketValue", (int) value);
		o.addProperty("totalAverageValue", value - init);
		o.addProperty("totalDailyReturn", (int) daily);
		List<JsonObject> comms = MarketApi.commentsBy(id);
		o.addProperty("commCount", comms.size());
		o.add("commList", arr(comms.subList(0, Math.min(3, comms.size()))));
		return o;
	}

	// ---- coins, services ----

	/** The earning tasks (reward in beans, name): profile, invite, WeChat, Weibo. */
	static final String[][] TASKS = { { "20", "完善个人资料" }, { "50", "成功邀请好友" }, { "10", "微信参与" }, { "10", "微博参与" } };

	/** The profile task's reward, once, when name, e-mail, signature and phone are all filled in; else 0. */
	static int profileReward(JsonObject u) {
		for (String k : new String[] { "accDisplayName", "email", "accSlogan", "cellPhoneNo" }) {
			if (str(u, k).isEmpty()) {
				return 0;
			}
		}
		if (u.has("profileDone")) {
			return 0;
		}
		u.addProperty("profileDone", 1);
		int n = Integer.parseInt(TASKS[0][0]);
		credit(u, "balance", n, "任务", TASKS[0][1]);
		return n;
	}

	/** A service the user holds, as VipResult reads it. */
	static JsonObject myService(Req r, String code, String exp, boolean expired) {
		JsonObject v = copy(get("services", "svcCode", code, "无此服务"));
		v.remove("memPeriods");
		v.addProperty("svcImgUrl", "");
		v.addProperty("svcUrl", "http://" + r.host + "/app/about/vipMember.html?svcId=" + num(v, "svcId"));
		v.addProperty("cntServiceExpireDate", exp);
		v.addProperty("isExpire", expired ? 1 : 0);
		return v;
	}

	/** Adds amount to the user's coins ("yunbi") or beans ("balance") and writes the journal. */
	static void credit(JsonObject u, String cur, int amount, String descr, String remark) {
		String k = cur.equals("yunbi") ? "accYunbi" : "accBalance";
		u.addProperty(k, num(u, k) + amount);
		insert("journal", obj("accId", num(u, "accId"), "cur", cur, "logAmount", amount, "logDescr", descr, "logRemark", remark,
				"logTimestamp", now()));
	}

	static List<JsonObject> journal(JsonObject u, String cur) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject j : rows("journal", j -> num(j, "accId") == num(u, "accId") && str(j, "cur").equals(cur))) {
			JsonObject v = copy(j);
			if (!v.has("logTimestamp")) {
				v.addProperty("logTimestamp", tradeDate(num(j, "day")) + " 09:30:00");
			}
			l.add(0, v);
		}
		return l;
	}

	static List<JsonObject> services(String type) {
		return rows("services", s -> str(s, "svcType").equals(type));
	}

	/** The periods of a service as GoldenServer rows (one per period). */
	static List<JsonObject> periods(String code) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		JsonObject s = find("services", "svcCode", code);
		for (JsonElement e : s.getAsJsonArray("memPeriods")) {
			JsonObject v = copy(s);
			v.remove("memPeriods");
			v.addProperty("pmoId", e.getAsJsonObject().get("pmoId").getAsString());
			v.addProperty("svcPrice", num(e.getAsJsonObject(), "price"));
			v.addProperty("svcBillingCycle", num(e.getAsJsonObject(), "quantity"));
			v.addProperty("svcPriceDisplay", str(e.getAsJsonObject(), "pmoDesc"));
			v.addProperty("pmoType", "android");
			l.add(v);
		}
		return l;
	}

	/** Buys period pmoId of service svcId with coins: -3 with the shortfall as object when short. */
	static Object buy(JsonObject u, String svcId, String pmoId) {
		JsonObject s = get("services", "svcId", svcId, "无此服务");
		JsonObject pmo = null;
		for (JsonElement e : s.getAsJsonArray("memPeriods")) {
			pmo = str(e.getAsJsonObject(), "pmoId").equals(pmoId) ? e.getAsJsonObject() : pmo;
		}
		if (pmo == null) {
			throw new Fail(-1, "无此套餐");
		}
		int price = num(pmo, "price"), have = num(u, "accYunbi");
		boolean member = str(s, "svcType").equals("MEMBER");
		int lv = java.util.Arrays.asList(LEVELS).indexOf(str(s, "svcCode"));
		if (member && level(u) > lv) {
			throw new Fail(-1, "您已是更高级别的会员");
		}
		if (have < price) {
			throw new Fail(-3, "云币余额不足, 还差" + (price - have) + "云币", String.valueOf(price - have));
		}
		credit(u, "yunbi", -price, "购买", str(s, "svcName") + " " + str(pmo, "pmoDesc"));
		if (member) {
			extendVip(u, lv, Calendar.MONTH, num(pmo, "quantity"));
		} else {
			String code = str(s, "svcCode");
			String from = sub(u, code) ? u.getAsJsonObject("subs").get(code).getAsString() : today();
			u.getAsJsonObject("subs").addProperty(code, addDays(from, Calendar.DATE, num(pmo, "quantity")));
		}
		return "";
	}

	static void extendVip(JsonObject u, int lv, int unit, int n) {
		String from = level(u) == lv && !str(u, "vipExpDate").isEmpty() ? str(u, "vipExpDate") : today();
		u.addProperty("accVipLevel", LEVELS[lv]);
		u.addProperty("showVipLevel", LEVELS[lv]);
		u.addProperty("vipExpDate", addDays(from, unit, n));
	}

	static String addDays(String date, int unit, int n) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (Exception e) {
			c.setTime(new Date());
		}
		c.add(unit, n);
		return fmt(c.getTime(), "yyyy-MM-dd");
	}

	// ---- messages ----

	/** Messages of type (all when null) for u, newest first, with msgIsRead for u. */
	static List<JsonObject> messages(JsonObject u, String type) {
		int me = num(u, "accId");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject m : rows("messages", m -> (num(m, "accId") == 0 || num(m, "accId") == me)
				&& (type == null || str(m, "msgType").equals(type)))) {
			if (rows("msgDeleted", d -> num(d, "accId") == me && num(d, "msgId") == num(m, "msgId")).isEmpty()) {
				JsonObject v = copy(m);
				v.addProperty("msgCreateDate", str(m, "createDate").length() > 10 ? str(m, "createDate") : str(m, "createDate") + " 09:00:00");
				v.addProperty("msgIsRead", rows("msgRead", d -> num(d, "accId") == me && num(d, "msgId") == num(m, "msgId")).isEmpty() ? 0 : 1);
				v.addProperty("msgExpDate", "");
				JsonObject n = m.has("nwsId") ? find("news", "nwsId", num(m, "nwsId")) : null;
				v.addProperty("nwsHeadline", n == null ? str(m, "msgTitle") : str(n, "nwsHeadline"));
				v.addProperty("nwsBrief", n == null ? str(m, "msgContent") : str(n, "nwsBrief"));
				JsonObject link = obj("actionName", str(m, "actionName"), "newsId", num(m, "nwsId"), "nwsCommentCount",
						n == null ? 0 : MarketApi.comments("news", str(n, "nwsId")).size(), "plnId", str(m, "plnId"), "opnId",
						str(m, "opnId"), "secSymbol", str(m, "secSymbol"), "secName", m.has("secSymbol") ? str(Quotes.sec(str(m, "secSymbol")), "secName") : "");
				// 网页消息(HREF)的链接是网址, 其余是界面跳转的JSON
				v.addProperty("msgAndroidOnClickLink", str(m, "msgOnClickActionType").equals("HREF") ? str(m, "msgLink") : GSON.toJson(link));
				v.addProperty("msgIosOnClickLink", GSON.toJson(obj("actionParams", obj("dic", obj("nwsBrief", str(v, "nwsBrief"),
						"nwsHeadline", str(v, "nwsHeadline"))))));
				l.add(0, v);
			}
		}
		return l;
	}

	static void read(JsonObject u, JsonObject m) {
		if (num(m, "msgIsRead") == 0) {
			insert("msgRead", obj("accId", num(u, "accId"), "msgId", num(m, "msgId")));
		}
	}

	// ---- update files ----

	/** version*.txt on the update hosts: version and forceUpgrade from the server's state, httpurl kept at this server. */
	static Object updateFile(Req r) {
		if (r.path.endsWith(".apk")) {
			// 安装包替身: not a package signed with the app's key
			return ("win9008 " + r.path).getBytes(java.nio.charset.StandardCharsets.UTF_8);
		}
		if (!r.path.endsWith(".txt")) {
			return LegacyApi.pages(r);
		}
		String h = "http://api.example";
		JsonObject u = table("updateFiles").get(0).getAsJsonObject();
		return GSON.toJson(obj("version", str(u, "version"), "forceUpgrade", num(u, "forceUpgrade"), "downloadurl", "http://" + r.host + "/mapi2/android/win9008.apk",
				"upgradDesc", "V1.0 正式版", "startUrl", "", "httpurl", h, "disclaimer", h + "/app/disclaimer.html", "help",
				h + "/app/guide/guide.html", "planfaq", h + "/app/help/comb.html", "motiffaq", h + "/app/help/comb.html",
				"darkhorsefaq", h + "/winnerTip.html", "releasefaq", h + "/app/help/comb.html", "investmentstyle",
				h + "/app/help/picking.html", "regCodeHint", "", "needRegCode", "0"));
	}
}
