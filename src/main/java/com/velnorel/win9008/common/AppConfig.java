package com.velnorel.win9008.common;

import java.util.List;
import java.util.Map;

/**
 * 应用全局配置
 */
public class AppConfig {

	/** 服务器地址，启动时由更新文件中的httpurl改写 */
	public static String SERVER_HOST = "http://api.example/";

	/** 请求头中的User-Agent，启动页取自WebView */
	public static String USER_AGENT;

	/** 擂台排序方式：0按近1天收益，其余按累计收益 */
	public static final String[] ARENARORTYPES = { "近1天收益", "累计收益" };

	/**
	 * 主题排序方式，两两一组对应日、周、月、季收益，8以后对应累计收益
	 */
	public static final String[] motifSortStrByList = { "日收益从高到低", "日收益从低到高",
			"周收益从高到低", "周收益从低到高", "月收益从高到低", "月收益从低到高", "季收益从高到低",
			"季收益从低到高", "累计收益从高到低", "累计收益从低到高", "最新创建", "最早创建" };

	/** 与motifSortStrByList一一对应的orderBy参数 */
	public static final String[] motifSortOrderByList = {
			"plnDailyChngPercent desc", "plnDailyChngPercent asc",
			"plnWeeklyChngPercent desc", "plnWeeklyChngPercent asc",
			"plnMonthlyChngPercent desc", "plnMonthlyChngPercent asc",
			"plnQuarterlyChngPercent desc", "plnQuarterlyChngPercent asc",
			"plnRorSinceCreation desc", "plnRorSinceCreation asc",
			"plnStartDate desc", "plnStartDate asc" };

	/** 主题列表显示的收益类型 */
	public static final String[] motifRorTypes = { "日收益", "周收益", "月收益", "季收益", "累计收益" };

	/** 当前账号订阅的主题：mtfId、plnDisplayName、cntNextBillingDate、cntServiceExpireDate */
	public static List<Map<String, String>> accountMotifList;
}
