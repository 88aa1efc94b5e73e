/*
 * Persists the app's user profile, server-supplied limits and help texts, cached list JSON, UI
 * flags, a cookie string and recent search results in one private Android SharedPreferences file,
 * chosen by name when an instance is built. Every setter stages its value on the single shared
 * editor and commits synchronously, so the value is on disk when the call returns; every getter
 * reads the preferences object and falls back to a fixed default when the key was never written.
 * setAccInfo chains many setters to save a login payload, while setSearchUser and setSearchPort
 * flatten at most twenty results into numbered keys plus a count that the matching getters and
 * clear methods read back. A key must always be read with the same type it was written with,
 * because SharedPreferences throws ClassCastException on a type mismatch.
 */
package com.velnorel.win9008.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.entity.PortfoList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SharedPreferences保存工具
 */
public class SharePreferenceUtil {
	/**
	 * Source for every getter; opened once in the constructor and read directly, so reads reflect
	 * the values the editor has committed.
	 */
	private SharedPreferences sp;
	/**
	 * Single editor reused by all setters. Since it is shared, anything staged on it by one method
	 * is written by whichever commit runs next, including a commit in a different method.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * Android hands out one preferences object per file name within a process, so two instances
	 * built with the same file name read and write the same data.
	 */
	public SharePreferenceUtil(Context context, String file) {
		sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * Flattens every cookie in the store into one "name=value;" string and replaces the stored
	 * one. Cookies whose name or value is empty are skipped; for example cookies a=1, b=(empty)
	 * and c=3 give "a=1;c=3;", with a trailing semicolon.
	 */
	public void setCookie(CookieStore cookiStore) {

		List<Cookie> cookies = cookiStore.getCookies();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cookies.size(); i++) {
			Cookie cookie = cookies.get(i);
			String cookieName = cookie.getName();
			String cookieValue = cookie.getValue();
			if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
				sb.append(cookieName + "=");
				sb.append(cookieValue+";");
			}
		}
		// Overwrites the whole previous string, so a cookie no longer in the store disappears; an
		// empty store saves "", the same as getCookie's default.
		editor.putString("cookie", sb.toString());
		editor.commit();
	}

	public String getCookie() {
		return sp.getString("cookie", "");
	}
	public void setFirstOpen(boolean isFirstOpen) {
		editor.putBoolean("isFirstOpen", isFirstOpen);
		editor.commit();
	}

	public boolean getFirstOpen() {
		// Returns true until setFirstOpen(false) has been committed at least once.
		return sp.getBoolean("isFirstOpen", true);
	}

	public String getCreateList(){
		return sp.getString("createList", "");
	}

	public void setCreateList(String createList){
		editor.putString("createList", createList);
		editor.commit();
	}
	public String getWareList(){
		return sp.getString("wareList", "");
	}

	public void setWareList(String wareList){
		editor.putString("wareList", wareList);
		editor.commit();
	}
	public String getWareListCache(){
		return sp.getString("wareListCache", "");
	}

	public void setWareListCache(String wareListCache){
		editor.putString("wareListCache", wareListCache);
		editor.commit();
	}


	public String getBackTestList(){
		return sp.getString("backList", "");
	}

	public void setBackTestList(String backList){
		editor.putString("backList", backList);
		editor.commit();
	}
	public String getBackTestListCache(){
		// The key is spelled "bakTestListCache", the same as in setBackTestListCache; both must
		// change together or cached data is no longer found.
		return sp.getString("bakTestListCache", "");
	}

	public void setBackTestListCache(String bakTestListCache){
		editor.putString("bakTestListCache", bakTestListCache);
		editor.commit();
	}
	
	public void setWhtchHomeList(String homewatchList){
		editor.putString("homewatchList", homewatchList);
		editor.commit();
	}
	public String getWhtchHomeList(){
		return sp.getString("homewatchList", "");
	}
	
	public void setWatchList(String watchList){
		editor.putString("watchList", watchList);
		editor.commit();
	}

	public String getWatchList(){
		return sp.getString("watchList", "");
	}


	public void setWatchHistoryList(String watchListData){
		editor.putString("watchListData", watchListData);
		editor.commit();
	}

	public String getWatchHistoryList(){
		return sp.getString("watchListData", "");
	}
	/**
	 * Pairs with getSerchList below: both use the key "serchListData" even though the method names
	 * differ.
	 */
	public void setSerchListList(String serchListData){
		editor.putString("serchListData", serchListData);
		editor.commit();
	}

	public String getSerchList(){
		return sp.getString("serchListData", "");
	}

	public void setForeHistoryList(String foreHistoryList){
		editor.putString("foreHistoryList", foreHistoryList);
		editor.commit();
	}

	public String getForeHistoryList(){
		return sp.getString("foreHistoryList", "");
	}

	public void setbindFlag(String bind_flag){
		editor.putString("bind_flag", bind_flag);
		editor.commit();
	}
	public String getbindFlag(){
		return sp.getString("bind_flag", "");
	}
	/**
	 * Stores the given string unchanged under "passwd"; getPasswd returns it, or "" if nothing was
	 * saved.
	 */
	public void setPasswd(String passwd){
		editor.putString("passwd", passwd);
		editor.commit();
	}
	
	public String getCountPlans(){
		return sp.getString("countPlans", "");
	}
	public void setCountPlans(String countPlans){
		editor.putString("countPlans", countPlans);
		editor.commit();
	}

	public String getPasswd(){
		return sp.getString("passwd", "");
	}

	public void setSecUpdateTime(String secUpdateTime){
		editor.putString("secUpdateTime", secUpdateTime);
		editor.commit();
	}
	
	public String getSecUpdateTime(){
		// Returns a fixed date string until setSecUpdateTime stores a value.
		return sp.getString("secUpdateTime", "2015-09-10");
	}

	public void setAccId(String id){
		editor.putString("accId", id);
		editor.commit();
	}

	public String getAccId(){
		return sp.getString("accId", "");
	}
	public String getName(){
		return sp.getString("name", "");
	}

	public void setName(String name){
		editor.putString("name", name);
		editor.commit();
	}

	public String getAccSlogan(){
		return sp.getString("accSlogan", "");
	}

	public void setAccSlogan(String accSlogan){
		editor.putString("accSlogan", accSlogan);
		editor.commit();
	}
	public String getAccImageUrl(){
		return sp.getString("accImageUrl", "");
	}

	public void setAccImageUrl(String accImageUrl){
		editor.putString("accImageUrl", accImageUrl);
		editor.commit();
	}
	public String getEmail(){
		return sp.getString("email", "");
	}
	
	public void setEmail(String email){
		editor.putString("email", email);
		editor.commit();
	}

	public String getAccType(){
		return sp.getString("accType", "");
	}

	public void setAccType(String accType){
		editor.putString("accType", accType);
		editor.commit();
	}


	public String getSex(){
		// Returns the male label when no value was stored, matching the else branch of setSex.
		return sp.getString("sex", "男");
	}

	/**
	 * Maps the incoming code onto one of two fixed labels: "F" or "f" gives the female label,
	 * anything else (for example "M", "" or "x") gives the male label. A null argument throws
	 * NullPointerException, because equalsIgnoreCase is called on it.
	 */
	public void setSex(String sex){
		if (sex.equalsIgnoreCase("F")) {
			editor.putString("sex", "女");
		}else {
			editor.putString("sex", "男");
		}
		editor.commit();
	}

	public String getWeiXinNo(){
		return sp.getString("weiXinNo", "");
	}

	public void setWeiXinNo(String weiXinNo){
		editor.putString("weiXinNo", weiXinNo);
		editor.commit();
	}

	public String getCellPhoneNo(){
		return sp.getString("cellPhoneNo", "");
	}

	public void setCellPhoneNo(String cellPhoneNo){
		editor.putString("cellPhoneNo", cellPhoneNo);
		editor.commit();
	}
	/**
	 * Reads the key "maxLongPlans" despite the shorter method name; setaxLongPlans writes the same
	 * key.
	 */
	public String getaxLongPlans(){
		return sp.getString("maxLongPlans", "");
	}
	
	public void setaxLongPlans(String maxLongPlans){
		editor.putString("maxLongPlans", maxLongPlans);
		editor.commit();
	}



	public String getServiceContracts(){
		return sp.getString("serviceContracts", "");
	}
	public void setServiceContracts(String serviceContracts){
		editor.putString("serviceContracts", serviceContracts);
		editor.commit();
	}
	public String getDisclaimer(){
		return sp.getString("disclaimer", "");
	}
	public void setDisclaimer(String disclaimer){
		editor.putString("disclaimer", disclaimer);
		editor.commit();
	}

	public String getHelpPage(){
		return sp.getString("helpPage", "");
	}
	public void setHelpPage(String helpPage){
		editor.putString("helpPage", helpPage);
		editor.commit();
	}
	public String getPlanFaq(){
		return sp.getString("planFaq", "");
	}
	public void setPlanFaq(String planFaq){
		editor.putString("planFaq", planFaq);
		editor.commit();
	}
	public String getInvestmentstyleFaq(){
		return sp.getString("investmentstyle", "");
	}
	public void setInvestmentstyleFaq(String investmentstyleFaq){
		editor.putString("investmentstyle", investmentstyleFaq);
		editor.commit();
	}
	public String getMotifFaq(){
		return sp.getString("motifFaq", "");
	}
	public void setMotifFaq(String motifFaq){
		editor.putString("motifFaq", motifFaq);
		editor.commit();
	}
	public String getHttpUrl(){
		// Returns a built-in base URL until setHttpUrl stores one; afterwards every call returns
		// the stored value.
		return sp.getString("httpurl", "http://api.example/");
	}
	public void setHttpUrl(String httpUrl){
		editor.putString("httpurl", httpUrl);
		editor.commit();
	}
	public String getDarkhorseFaq(){
		return sp.getString("darkhorsefaq","");
	}
	public void setDarkhorseFaq(String darkhorsefaq){
		editor.putString("darkhorsefaq", darkhorsefaq);
		editor.commit();
	}
	public String getReleaseFaq(){
		return sp.getString("releasefaq", "");
	}
	public void setReleaseFaq(String releasefaq){
		editor.putString("releasefaq", releasefaq);
		editor.commit();
	}
	public String getRblTypeDescrUrl(){
		return sp.getString("rblTypeDescrUrl", "");
	}
	public void setRblTypeDescrUrl(String url){
		editor.putString("rblTypeDescrUrl", url);
		editor.commit();
	}

	public String getAccBalance(){
		return sp.getString("accBalance", "");
	}

	public void setAccBalance(String accBalance){
		editor.putString("accBalance", accBalance);
		editor.commit();
	}
	public int getAccValidPhoneNo(){
		// Stored as an int, unlike most account fields, so it must be written only through
		// setAccValidPhoneNo or another putInt.
		return sp.getInt("accValidPhoneNo", 0);
	}

	public void setAccValidPhoneNo(int accValidPhoneNo){
		editor.putInt("accValidPhoneNo", accValidPhoneNo);
		editor.commit();
	}
	/**
	 * Money values are kept as text; the defaults "0" and "0.00" are returned until a setter runs,
	 * and callers parse the string themselves.
	 */
	public String getWareMoney() {
		return sp.getString("wareMoney", "0");
	}

	public void setWareMoney(String wareMoney) {
		editor.putString("wareMoney", wareMoney);
		editor.commit();
	}

	public String getBackTestMoney() {
		return sp.getString("backTestMoney", "0.00");
	}

	public void setBackTestMoney(String backTestMoney) {
		editor.putString("backTestMoney", backTestMoney);
		editor.commit();
	}

	public String getAccCreateDate(){
		return sp.getString("accCreateDate", "");
	}

	public void setAccCreateDate(String accCreateDate){
		editor.putString("accCreateDate", accCreateDate);
		editor.commit();
	}
	public String getAccInvestmentStartYear(){
		return sp.getString("accInvestmentStartYear", "");
	}

	public void setAccInvestmentStartYear(String accInvestmentStartYear){
		editor.putString("accInvestmentStartYear", accInvestmentStartYear);
		editor.commit();
	}
	
	public String getAccInvestmentStyle(){
		return sp.getString("accInvestmentStyle", "");
		
	}
	public void setAccInvestmentStyle(String accInvestmentStyle){
		editor.putString("accInvestmentStyle", accInvestmentStyle);
		editor.commit();
	}

	public void setBrkId(String brkId){
		editor.putString("brkId", brkId);
		editor.commit();
	}

	public String getAccDisplayName() {
		return sp.getString("accDisplayName", "");
	}
	public void setAccDisplayName(String accDisplayName) {
		editor.putString("accDisplayName", accDisplayName);
		editor.commit();
	}
	public String getBrkId(){
		return sp.getString("brkId", "");
	}
	
	public String getMotifShowType(){
		return sp.getString("motifShowType", "list");
	}
	public void setMotifShowType(String type){
		editor.putString("motifShowType", type);
		editor.commit();
	}
	

	public void setIsStart(boolean isStart) {
		editor.putBoolean("isStart", isStart);
		editor.commit();
	}

	public boolean getIsStart() {
		// Defaults to false, unlike the isFirst and isFirstOpen flags, which default to true.
		return sp.getBoolean("isStart", false);
	}
	public String getSetInviterIncentiveCoins(){
		return sp.getString("setInviterIncentiveCoins", "");
	}

	public void setSetInviterIncentiveCoins(String setInviterIncentiveCoins){
		editor.putString("setInviterIncentiveCoins", setInviterIncentiveCoins);
		editor.commit();
	}
	
	public String getNewMsgCount(){
		// Counters are stored as strings with default "0"; setAccInfo writes newOrdCount as the
		// decimal text of an array length.
		return sp.getString("newMsgCount", "0");
	}

	public void setNewMsgCount(String newMsgCount){
		editor.putString("newMsgCount", newMsgCount);
		editor.commit();
	}

	public String getNewOrdCount(){
		return sp.getString("newOrdCount", "0");
	}

	public void setNewOrdCount(String newOrdCount){
		editor.putString("newOrdCount", newOrdCount);
		editor.commit();
	}

	public void setIsFirst(boolean isFirst) {
		editor.putBoolean("isFirst", isFirst);
		editor.commit();
	}

	public boolean getisFirst() {
		// Uses the key "isFirst", separate from "isFirstOpen", so setFirstOpen and setIsFirst
		// never affect each other.
		return sp.getBoolean("isFirst", true);
	}
	
	public void setShowMotifHintCount(int count) {
		editor.putInt("showCount", count);
		editor.commit();
	}

	public int getShowMotifHintCount() {
		return sp.getInt("showCount", 0);
	}

	public void setDefaultEffectivePortfolioSize(int defaultEffectivePortfolioSize){
		editor.putInt("defaultEffectivePortfolioSize", defaultEffectivePortfolioSize);
		editor.commit();
	}

	public int getDefaultEffectivePortfolioSize(){
		// Default portfolio bounds when nothing was stored: 5 effective, at most 30 and at least
		// 3.
		return sp.getInt("defaultEffectivePortfolioSize", 5);
	}

	public void setMaxPortfolioSize(int maxPortfolioSize){
		editor.putInt("maxPortfolioSize", maxPortfolioSize);
		editor.commit();
	}

	public int getMaxPortfolioSize(){
		return sp.getInt("maxPortfolioSize", 30);
	}

	public void setMinPortfolioSize(int minPortfolioSize){
		editor.putInt("minPortfolioSize", minPortfolioSize);
		editor.commit();
	}

	public int getMinPortfolioSize(){
		return sp.getInt("minPortfolioSize", 3);
	}

	/**
	 * Stored as an int under the key "isLogin"; getIsOtherLogin returns 0 until a value is
	 * written.
	 */
	public void setIsOtherLogin(int isLogin){
		editor.putInt("isLogin", isLogin);
		editor.commit();
	}

	public int getIsOtherLogin(){
		return sp.getInt("isLogin", 0);
	}

	/**
	 * Saves a login result: the user name and password passed in, then profile fields read from
	 * the JSON object. Each field goes through its own setter, so each one is committed
	 * separately.
	 */
	public void setAccInfo(String userName, String passWord, JSONObject masterObject){
		// These two are committed before any JSON is read, so they are saved even when the JSON
		// parsing below fails.
		this.setName(userName);
		this.setPasswd(passWord);
		// getString and getJSONArray throw when a key is missing, which ends the block early.
		// Fields saved before the failure stay saved; later ones keep their previous values. For
		// example, if "email" is missing, the close date, display name and phone are updated,
		// while email through the order count stay unchanged.
		try {
			this.setLastMarketCloseDate(masterObject.getString("lastMarketCloseDate"));
			this.setAccDisplayName(masterObject.getString("accDisplayName"));
			this.setCellPhoneNo(masterObject.getString("cellPhoneNo"));
			this.setEmail(masterObject.getString("email"));
			this.setAccImageUrl(masterObject.getString("accImageUrl"));
			this.setAccSlogan(masterObject.getString("accSlogan"));
			// The raw "accSex" code passes through setSex, so only one of its two labels is ever
			// stored.
			this.setSex(masterObject.getString("accSex"));
			this.setAccType(masterObject.getString("accType"));
			JSONArray ordList = masterObject.getJSONArray("newOrderPlnIdList");
			// Only the number of ids is saved, not the ids themselves; an array of three ids
			// stores "3".
			this.setNewOrdCount(ordList.length()+"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 获取首页Advertisement
	public String getAdvertisementArraryJson(){
		// The default "[]" lets callers parse an unset value as an empty JSON array instead of
		// handling a missing string.
		return sp.getString("advertisement", "[]");
	}

	public void setAdvertisementArraryJson(String arrJson) {
		editor.putString("advertisement", arrJson);
		editor.commit();
	}

	// 获取首页发布界面Advertisement
	public String getReleaseAdvertisementJson() {
		// Same scheme as the home advertisements, under its own key with its own "[]" default.
		return sp.getString("releaseAdvertisement", "[]");
	}

	public void setReleaseAdvertisementJson(String arrJson) {
		editor.putString("releaseAdvertisement", arrJson);
		editor.commit();
	}

	// 获取首页发布比赛开始时间
	public String getTradeTime(){
		// Returns a fixed date-time string until setTradeTime stores one.
		return sp.getString("tradeTime", "2014-09-17 9:30");
	}

	public void setTradeTime(String tradeTime) {
		editor.putString("tradeTime", tradeTime);
		editor.commit();
	}
	
	//设置登陆页面广告
	public String getSplanshImageUrl() {
		return sp.getString("splanshImageUrl", "");
	}
	public void setSplanshImageUrl(String splanshImageUrl){
		editor.putString("splanshImageUrl", splanshImageUrl);
		editor.commit();
	}

	public String getNeedRegCode() {
		// Stored as text with default "0", so callers compare strings rather than numbers.
		return sp.getString("needRegCode", "0");
	}

	public void setNeedRegCode(String needRegCode){
		editor.putString("needRegCode", needRegCode);
		editor.commit();
	}

	public String getRegCodeHint() {
		return sp.getString("regCodeHint", "");
	}

	public void setRegCodeHint(String regCodeHint){
		editor.putString("regCodeHint", regCodeHint);
		editor.commit();
	}
	
	public int getResidualLongPlans() {
		// Defaults to 10 until the stored count is set.
		return sp.getInt("residualLongPlans", 10);
	}

	public void setResidualLongPlans(int residualLongPlans){
		editor.putInt("residualLongPlans", residualLongPlans);
		editor.commit();
	}
	
	public void setCreateMotifHint(boolean createMotifHint){
		editor.putBoolean("createMotifHint", createMotifHint);
		editor.commit();
	}
	
	public boolean getCreateMotifHint(){
		// Both hint flags default to true, so a hint shows until its setter stores false.
		return sp.getBoolean("createMotifHint", true);
	}
	
	public void setFollowMotifHint(boolean followMotifHint){
		editor.putBoolean("followMotifHint", followMotifHint);
		editor.commit();
	}
	
	public boolean getFollowMotifHint(){
		return sp.getBoolean("followMotifHint", true);
	}
	/**
	 * Saves up to twenty users as numbered keys plus a count. An empty list stores a count of 0
	 * and writes no entries.
	 */
	public void setSearchUser(List<MasterResult> userList) {
		int size;
		// Caps the count: a list of 25 users saves indices 0 to 19, and the remaining five are
		// dropped.
		if (userList.size()>20) {
			size = 20;
		}else {
			size = userList.size();
		}
		// Entries left from an earlier, longer list at indices at or above the new count stay in
		// the file but are never read, because getSearchUser stops at this count.
		editor.putInt("Status_size", size);
		for (int i = 0; i < size; i++) {
			// The removes and puts are staged on the same editor, so each put below sets the value
			// that is committed.
			editor.remove("resultId_" + i);
			editor.remove("resultName_" + i);
			editor.remove("resultSign_" + i);
			editor.remove("resultImgurl_" + i);
			editor.remove("resultLevel_" + i);
			editor.putInt("resultId_" + i, userList.get(i).getAccId());
			editor.putString("resultName_" + i, userList.get(i).getAccDisplayName());
			editor.putString("resultSign_" + i, userList.get(i).getAccSign());
			editor.putString("resultImgurl_" + i, userList.get(i).getAccImageUrl());
			editor.putInt("resultLevel_" + i, userList.get(i).getAccSkillLevel());
			// This key has no underscore, giving names like "accType0"; these stay separate from
			// the profile key "accType" used by setAccType.
			editor.putString("accType" + i, userList.get(i).getAccType());
		}
		// One commit writes the count and every entry together.
		editor.commit();
	}

	/**
	 * Rebuilds the list from the count and the numbered keys. A missing entry key gives defaults:
	 * id -1, name null, sign and image URL "", level 0, type "".
	 */
	public List<MasterResult> getSearchUser() {
		List<MasterResult> userList = new ArrayList<MasterResult>();
		// 0 when nothing was ever saved, so the result is then an empty list.
		int size = sp.getInt("Status_size", 0);
		for (int i = 0; i < size; i++) {
			MasterResult masterResult = new MasterResult();
			masterResult.setAccId(sp.getInt("resultId_" + i, -1));
			masterResult.setAccDisplayName(sp.getString("resultName_" + i, null));
			masterResult.setAccSign(sp.getString("resultSign_" + i, ""));
			masterResult.setAccImageUrl(sp.getString("resultImgurl_" + i, ""));
			masterResult.setAccSkillLevel(sp.getInt("resultLevel_" + i, 0));
			masterResult.setAccType(sp.getString("accType"+i,""));
			userList.add(masterResult);
		}
		return userList;
	}

	/**
	 * Stages a count of 0, then removes the id, name, sign and image keys for each old entry.
	 */
	public void clearHisSearUser(){
		editor.putInt("Status_size", 0);
		// getSearchUser reads committed data, not the editor's pending count of 0, so it still
		// returns the old entries, and the loop covers all of their indices.
		List<MasterResult> userList = getSearchUser();
		for (int i = 0; i < userList.size(); i++) {
			editor.remove("resultId_" + i);
			editor.remove("resultName_" + i);
			editor.remove("resultSign_" + i);
			editor.remove("resultImgurl_" + i);
		}
		// The zero count and the removals become visible together at this commit.
		editor.commit();
	}

	/**
	 * Same numbered-key scheme as setSearchUser, using "port_size" and three keys per portfolio,
	 * with the same limit of twenty.
	 */
	public void setSearchPort(List<PortfoList> portList){
		int size;
		if (portList.size()>20) {
			size = 20;
		}else {
			size = portList.size();
		}
		// As with users, keys past a shorter new count stay in the file but are hidden by this
		// count.
		editor.putInt("port_size", size);
		for (int i = 0; i < size; i++) {
			editor.remove("portId_" + i);
			editor.remove("portName_" + i);
			editor.remove("portFunder_" + i);
			editor.putInt("portId_" + i, portList.get(i).getPlnId());
			editor.putString("portName_" + i, portList.get(i).getPlnDisplayName());
			editor.putString("portFunder_" + i, portList.get(i).getFunder());
		}
		editor.commit();
	}

	/**
	 * Rebuilds portfolios up to "port_size"; a missing entry key gives id -1 and a null name and
	 * funder.
	 */
	public List<PortfoList> getSearchPort(){
		List<PortfoList> portfoLists = new ArrayList<PortfoList>();
		int size = sp.getInt("port_size", 0);
		for (int i = 0; i < size; i++) {
			PortfoList portfoList = new PortfoList();
			portfoList.setPlnId(sp.getInt("portId_" + i, -1));
			portfoList.setPlnDisplayName(sp.getString("portName_" + i, null));
			portfoList.setFunder(sp.getString("portFunder_" + i, null));
			portfoLists.add(portfoList);
		}
		return portfoLists;
	}

	/**
	 * Like clearHisSearUser: the pending zero count does not affect getSearchPort, which still
	 * reads the committed count, so every old index is removed.
	 */
	public void clearHisPort(){
		editor.putInt("port_size",0);
		List<PortfoList> portfoLists = getSearchPort();
		for (int i = 0; i < portfoLists.size(); i++) {
			editor.remove("portId_"+i);
			editor.remove("portName_"+i);
			editor.remove("portFunder_"+i);
		}
		editor.commit();
	}
	public int getMaxInitCashBalance(){
		// Without a stored value the cash limits are 10000000 here and 100 for the minimum below.
		return sp.getInt("maxInitCashBalance", 10000000);
	}
	public void setMaxInitCashBalance(int maxInitCashBalance){
		editor.putInt("maxInitCashBalance", maxInitCashBalance);
		editor.commit();
	}
    //最小金额
	public int getMinInitCashBalance(){
		return sp.getInt("minInitCashBalance",100);
	}
	public void setMinInitCashBalance(int minInitCashBalance){
		editor.putInt("minInitCashBalance", minInitCashBalance);
		editor.commit();
	}
	public String getLastMarketCloseDate(){
		return sp.getString("lastMarketCloseDate","");
	}
	public void setLastMarketCloseDate(String lastMarketCloseDate){
		editor.putString("lastMarketCloseDate", lastMarketCloseDate);
		editor.commit();
	}
	
	public String getMaxRevivePortfolioSize(){
		return sp.getString("maxRevivePortfolioSize","100");
	}
	public void setMaxRevivePortfolioSize(String maxRevivePortfolioSize){
		editor.putString("maxRevivePortfolioSize", maxRevivePortfolioSize);
		editor.commit();
	}
	public String getMinRevivePortfolioSize(){
		return sp.getString("minRevivePortfolioSize","3");
	}
	public void setMinRevivePortfolioSize(String minRevivePortfolioSize){
		editor.putString("minRevivePortfolioSize",minRevivePortfolioSize);
		editor.commit();
	}
	public float getRevivalMaxCashBalance(){
		// -1 is returned when nothing was stored; it is the only sign of an unset value, so it
		// cannot be stored as a real limit and still be told apart.
		return sp.getFloat("revivalMaxCashBalance", -1f);
	}
	public void setRevivalMaxCashBalance(float revivalMaxCashBalance){
		editor.putFloat("revivalMaxCashBalance",revivalMaxCashBalance);
		editor.commit();
	}
	
	public float getRevivalMinCashBalance(){
		return sp.getFloat("revivalMinCashBalance",-1f);
	}
	public void setRevivalMinCashBalance(float revivalMinCashBalance){
		editor.putFloat("revivalMinCashBalance",revivalMinCashBalance);
		editor.commit();
	}
	/**
	 * The quantity limits follow the same rule, with -1 as the unset value.
	 */
	public int getRevivalMaxQuantity(){
		return sp.getInt("revivalMaxQuantity",-1);
	}
	public void setRevivalMaxQuantity(int revivalMaxQuantity){
		editor.putInt("revivalMaxQuantity",revivalMaxQuantity);
		editor.commit();
	}
	public int getRevivalMinQuantity(){
		return sp.getInt("revivalMinQuantity",-1);
	}
	public void setRevivalMinQuantity(int revivalMinQuantity){
		editor.putInt("revivalMinQuantity",revivalMinQuantity);
		editor.commit();
	}
	
	public String getRevivalMaxCostPrice(){
		// The cost prices use the same -1 convention, but as the text "-1", because they are
		// stored as strings.
		return sp.getString("revivalMaxCostPrice","-1");
	}
	public void setRevivalMaxCostPrice(String revivalMaxCostPrice){
		editor.putString("revivalMaxCostPrice",revivalMaxCostPrice);
		editor.commit();
	}
	
	public String getRevivalMinCostPrice(){
		return sp.getString("revivalMinCostPrice","-1");
	}
	public void setRevivalMinCostPrice(String revivalMinCostPrice){
		editor.putString("revivalMinCostPrice",revivalMinCostPrice);
		editor.commit();
	}
	
	public String getRevivalMaxPortfolioSize(){
		// The portfolio size limits default to "" rather than "-1", so callers must treat an empty
		// string as unset.
		return sp.getString("revivalMaxPortfolioSize","");
	}
	public void setRevivalMaxPortfolioSize(String revivalMaxPortfolioSize){
		editor.putString("revivalMaxPortfolioSize",revivalMaxPortfolioSize);
		editor.commit();
	}
	
	public String getRevivalMinPortfolioSize(){
		return sp.getString("revivalMinPortfolioSize","");
	}
	public void setRevivalMinPortfolioSize(String revivalMinPortfolioSize){
		editor.putString("revivalMinPortfolioSize",revivalMinPortfolioSize);
		editor.commit();
	}
	public int getCrtMinInitCashBalance(){
		// Defaults to 100000, separate from the 100 default of getMinInitCashBalance.
		return sp.getInt("crtMinInitCashBalance", 100000);
	}
	public void setCrtMinInitCashBalance(int crtMinInitCashBalance){
		editor.putInt("crtMinInitCashBalance", crtMinInitCashBalance);
		editor.commit();
	}
	
	public int getRePositionMaxCashBalance(){
		// The reposition cash limits default to 10000000 and 10000; the reposition size and
		// quantity limits below are strings that default to "".
		return sp.getInt("rePositionMaxCashBalance", 10000000);
	}
	public void setRePositionMaxCashBalance(int rePositionMaxCashBalance){
		editor.putInt("rePositionMaxCashBalance",rePositionMaxCashBalance);
		editor.commit();
	}
	public int getRePositionMinCashBalance(){
		return sp.getInt("rePositionMinCashBalance", 10000);
	}
	public void setRePositionMinCashBalance(int rePositionMinCashBalance){
		editor.putInt("rePositionMinCashBalance",rePositionMinCashBalance);
		editor.commit();
	}
	public String getRePositionMaxPortfolioSize(){
		return sp.getString("rePositionMaxPortfolioSize","");
	}
	public void setRePositionMaxPortfolioSize(String rePositionMaxPortfolioSize){
		editor.putString("rePositionMaxPortfolioSize",rePositionMaxPortfolioSize);
		editor.commit();
	}
	public String getRePositionMinPortfolioSize(){
		return sp.getString("rePositionMinPortfolioSize","");
	}
	public void setRePositionMinPortfolioSize(String rePositionMinPortfolioSize){
		editor.putString("rePositionMinPortfolioSize",rePositionMinPortfolioSize);
		editor.commit();
	}
	public String getRePositionMaxQuantity(){
		return sp.getString("rePositionMaxQuantity","");
	}
	public void setRePositionMaxQuantity(String rePositionMaxQuantity){
		editor.putString("rePositionMaxQuantity",rePositionMaxQuantity);
		editor.commit();
	}
	public String getRePositionMinQuantity(){
		return sp.getString("rePositionMinQuantity","");
	}
	public void setRePositionMinQuantity(String rePositionMinQuantity){
		editor.putString("rePositionMinQuantity",rePositionMinQuantity);
		editor.commit();
	}
	public String getNextTradeDate(){
		return sp.getString("nextTradeDate","");
	}
	public void setNextTradeDate(String nextTradeDate){
		editor.putString("nextTradeDate",nextTradeDate);
		editor.commit();
	}
	
	public void setClickIndex(int num){
		editor.putInt("clickNum", num);
		editor.commit();
	}

	public int getClickIndex(){
		// -1 is returned until an index has been stored.
		return sp.getInt("clickNum",-1);
	}
	
	
	public void setGoBack(boolean goBack){
		editor.putBoolean("goBack", goBack);
		editor.commit();
	}
	
	public boolean getGoBack(){
		return sp.getBoolean("goBack", false);
	}
	
	public void setCurrenTime(long time){
		// Stored as a long under the generic key "time"; getCurrenTime returns 0 until then.
		editor.putLong("time", time);
		editor.commit();
	}
	
	public long getCurrenTime(){
		return sp.getLong("time", 0);
	}
	public void setVelnorelPlnId(String plnId){
		editor.putString("plnId", plnId);
		editor.commit();
	}
	
	public String getVelnorelPlnId(){
		// Read and written under the key "plnId".
		return sp.getString("plnId", "");
	}
	public void setTestingIntervalText(String testingIntervalText){
		editor.putString("testingIntervalText", testingIntervalText);
		editor.commit();
	}
	public String getTestingIntervalText(){
		// Returns a fixed label text until setTestingIntervalText stores one.
		return sp.getString("testingIntervalText", "最近一个月");
	}
	
	public void setRbIds(String rblIds){
		editor.putString("rblIds", rblIds);
		editor.commit();
	}
	
	public String getRbIds(){
		return sp.getString("rblIds", "");
	}
	
	/**
	 * The Integer argument is unboxed for putInt, so passing null throws NullPointerException
	 * before anything is staged.
	 */
	public void setPlnEffectivePortfolioSize(Integer plnEffectivePortfolioSize){
		editor.putInt("plnEffectivePortfolioSize", plnEffectivePortfolioSize);
		editor.commit();
	}
	
	public int getPlnEffectivePortfolioSize(){
		return sp.getInt("plnEffectivePortfolioSize", 0);
	}
	
	public void setStockNum(int stockNum){
		editor.putInt("stockNum", stockNum);
		editor.commit();
	}
	public int getStockNum(){
		return sp.getInt("stockNum",0);
	}
	
	/**
	 * Kept apart from stockNum under its own key; both default to 0.
	 */
	public void setWareStockNum(int wareStockNum){
		editor.putInt("wareStockNum", wareStockNum);
		editor.commit();
	}
	public int getWareStockNum(){
		return sp.getInt("wareStockNum",0);
	}
	
	public void setMyWatchSort(String isPeople,String isdown){
		// Joins the two values with a comma, for example "1" and "0" become "1,0"; a reader that
		// splits on the comma works only if neither value contains one.
		editor.putString("myWatchSort", isPeople+","+isdown);
		editor.commit();
	}
	public String getMyWatchSort(){
		// "" when no sort order has been saved, so a reader must handle that before splitting.
		return sp.getString("myWatchSort","");
	}
}
