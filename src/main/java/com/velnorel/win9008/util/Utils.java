/*
 * Collects stateless helpers used across the app: package and signature checks, network and
 * foreground state, WebView cookie sync from HttpClientHelper's shared cookie store, date and
 * duration text, money and percentage formatting, decimal-accurate float arithmetic through
 * BigDecimal, an amount-input watcher and a membership level check. Only imagedir and the weekday
 * table are shared static state. The other methods work on their arguments and on Android services
 * reached through the given Context.
 */
package com.velnorel.win9008.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;

import com.velnorel.win9008.common.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * 常用工具方法
 */
public class Utils {

	/** 头像等图片的保存目录 */
	public static File imagedir = new File(Environment.getExternalStorageDirectory()
			+ "/win9008/image");

	/**
	 * Ordered Sunday first to match Calendar.DAY_OF_WEEK, where Sunday is 1.
	 */
	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四",
			"星期五", "星期六" };

	/** 创建图片目录 */
	public static void createFile() {
		if (!imagedir.exists()) {
			imagedir.mkdirs();
		}
	}

	/** 渠道名，取自AndroidManifest中的BaiduMobAd_CHANNEL，没有时为空串 */
	public static String getChannelName(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// The value is read as Object because a purely numeric meta-data value comes back as a
			// number; String.valueOf turns either into text.
			if (info.metaData != null && info.metaData.get("BaiduMobAd_CHANNEL") != null) {
				return String.valueOf(info.metaData.get("BaiduMobAd_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/** 当前版本名 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 按点分段比较版本号，如1.10大于1.9 */
	public static int compareVersion(String v1, String v2) {
		// Compares segment by segment as integers, with missing segments counting as 0 and
		// non-digits stripped: "1.10" vs "1.9" gives 1 at the second segment, "1.2" vs "1.2.0"
		// gives 0, and "2b" counts as 2.
		String[] a = v1.split("\\.");
		String[] b = v2.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			String sa = i < a.length ? a[i].replaceAll("\\D", "") : "";
			String sb = i < b.length ? b[i].replaceAll("\\D", "") : "";
			int x = sa.length() == 0 ? 0 : Integer.parseInt(sa);
			int y = sb.length() == 0 ? 0 : Integer.parseInt(sb);
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	/** 校验安装包与当前应用的包名和签名一致 */
	public static boolean hasSameSignature(Context context, File file) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// A null result means the file could not be read as a package; a different package name
		// fails before any signature is compared.
		if (archive == null || archive.signatures == null || !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same signatures in the same order, element by element.
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 把登录得到的cookie同步给WebView */
	public static void setCookieUpdate(Context context) {
		if (HttpClientHelper.cookieStore == null) {
			return;
		}
		// createInstance has to run before CookieSyncManager.getInstance below, which needs an
		// existing instance.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		List<Cookie> cookies = HttpClientHelper.cookieStore.getCookies();
		for (Cookie cookie : cookies) {
			// Only name and value are copied, each set for SERVER_HOST with path "/", so the HTTP
			// cookie's own domain and expiry are not carried over.
			cookieManager.setCookie(AppConfig.SERVER_HOST, cookie.getName() + "=" + cookie.getValue()
					+ "; path=/");
		}
		CookieSyncManager.getInstance().sync();
	}

	/** 当前网络是否已连接 */
	public static boolean checkNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// isConnected is stricter than isAvailable below: a network can be available before it is
		// connected.
		return info != null && info.isConnected();
	}

	/** 是否有可用的网络 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	/** 是否是2G网络 */
	public static boolean is2GNETWORK(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Wi-Fi and no network both count as not 2G; among mobile networks only the subtypes
		// listed below return true.
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return true;
		default:
			return false;
		}
	}

	/** 程序是否在前台运行 */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (RunningAppProcessInfo process : processes) {
			// Only the process named exactly as the package counts, and only at
			// IMPORTANCE_FOREGROUND.
			if (process.processName.equals(context.getPackageName())
					&& process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/** 屏幕宽度（像素） */
	public static int getDisplayWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// plus 0.5 gives 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 32位小写MD5 */
	public static String MD5Code(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking gives 0..255 and "%02x" keeps two digits, so 0x0a prints "0a" and -1
				// prints "ff", making 32 characters in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are required on every Java platform, so these checked exceptions are
			// rethrown unchecked; the encoding failure arrives as an IOException subclass.
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 读出输入流的全部内容（UTF-8） */
	public static String stream2string(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		// The stream is closed once fully read, so callers must not reuse it.
		is.close();
		return baos.toString("UTF-8");
	}

	/** 按格式输出日期 */
	public static String format(Date date, String pattern) {
		// A new formatter each call, since SimpleDateFormat keeps internal state; it uses the
		// default locale.
		return new SimpleDateFormat(pattern).format(date);
	}

	/** "yyyy-MM-dd"转日期，无法解析时为null */
	public static Date StrToDate(String str) {
		try {
			// parse reads a leading yyyy-MM-dd and ignores trailing text; a null or unparsable
			// string lands in the catch and gives null.
			return new SimpleDateFormat("yyyy-MM-dd").parse(str);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 两个日期相差的天数（date2减date1），有一个为null时为0 */
	public static int daysOfTwo(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			return 0;
		}
		// Both dates are moved to local midnight first, so only calendar days count; rounding
		// absorbs a 23- or 25-hour day across a clock change, e.g. 23/24 ≈ 0.96 becomes 1. The
		// result is negative when date2 is earlier.
		return (int) Math.round((startOfDay(date2) - startOfDay(date1)) / (24 * 3600 * 1000.0));
	}

	private static long startOfDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** 两个"yyyy-MM-dd"日期相差的天数（end减start） */
	public static int daysBetween(String start, String end) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Unlike StrToDate, an unparsable string throws ParseException to the caller.
		return daysOfTwo(sdf.parse(start), sdf.parse(end));
	}

	/** 星期几 */
	public static String getWeekOfDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** 毫秒数转为"X天X小时X分钟" */
	public static String formatDuring(long mss) {
		// Seconds are dropped: 90061000 ms is 1 day, the remaining 3661000 is 1 hour, and the last
		// 61000 is 1 minute.
		long days = mss / (1000 * 60 * 60 * 24);
		long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
		return days + "天" + hours + "小时" + minutes + "分钟";
	}

	/** 小数转百分数，保留两位：0.1234为12.34% */
	public static String decimal2percent(String decimal) {
		// The "%" in the pattern multiplies by 100; a null or non-numeric string throws from
		// Double.parseDouble.
		return new DecimalFormat("0.00%").format(Double.parseDouble(decimal));
	}

	/** 小数转百分数，保留一位：0.1234为12.3% */
	public static String decimal2percent2(String decimal) {
		return new DecimalFormat("0.0%").format(Double.parseDouble(decimal));
	}

	/** 保留两位小数 */
	public static String decimal2B(String decimal) {
		return new DecimalFormat("0.00").format(Double.parseDouble(decimal));
	}

	/** 价格四舍五入保留两位小数 */
	public static double getOnePointDoule(double d) {
		// Going through Double.toString keeps the decimal as written: 2.675 rounds to 2.68, while
		// its exact binary value is slightly less and would give 2.67.
		return new BigDecimal(Double.toString(d)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** 精确加法 */
	public static float add(float v1, float v2) {
		// Float.toString yields the short decimal, so 0.1f and 0.2f are added as 0.1 + 0.2 = 0.3
		// before converting back.
		return new BigDecimal(Float.toString(v1)).add(new BigDecimal(Float.toString(v2))).floatValue();
	}

	/** 精确减法 */
	public static float sub(float v1, float v2) {
		return new BigDecimal(Float.toString(v1)).subtract(new BigDecimal(Float.toString(v2))).floatValue();
	}

	/** 精确乘法 */
	public static float mul(float v1, float v2) {
		return new BigDecimal(Float.toString(v1)).multiply(new BigDecimal(Float.toString(v2))).floatValue();
	}

	/** 除法，保留四位小数，除数为0时为0 */
	public static float div(float v1, float v2) {
		// Returns 0 instead of letting BigDecimal throw on a zero divisor; otherwise 1 / 3 gives
		// 0.3333.
		if (v2 == 0) {
			return 0;
		}
		return new BigDecimal(Float.toString(v1)).divide(new BigDecimal(Float.toString(v2)), 4,
				BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/** 文字加粗 */
	public static SpannableString setStyle(String text) {
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/** 金额输入：最多两位小数，以"."开头时补0 */
	public static void setPricePoint(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				// Truncates rather than rounds past two decimals: "12.345" becomes "12.34" with
				// the cursor at the end.
				if (text.contains(".") && text.length() - 1 - text.indexOf(".") > 2) {
					text = text.substring(0, text.indexOf(".") + 3);
					// setText fires this watcher again, so the new text is checked once more by
					// the nested call.
					editText.setText(text);
					editText.setSelection(text.length());
				}
				// Typing "." alone becomes "0." with the cursor after the point.
				if (text.startsWith(".")) {
					text = "0" + text;
					editText.setText(text);
					editText.setSelection(2);
				}
				// Drops a leading zero not followed by a point: "05" becomes "5", while "0" and
				// "0.5" stay.
				if (text.startsWith("0") && text.length() > 1 && text.charAt(1) != '.') {
					editText.setText(text.substring(1));
					editText.setSelection(1);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 比较组合等级和账号会员等级：组合等级0（或null）人人可看，1需金牌会员，2需钻石会员
	 * @param planLevel 组合等级
	 * @param accVipLevel 账号会员等级 MEM_BASIC/MEM_GOLD/MEM_DIAMOND
	 * @return 会员等级够时为true
	 */
	public static boolean comparisonAuthority(Integer planLevel, String accVipLevel) {
		// Any account level other than MEM_GOLD or MEM_DIAMOND, null included, counts as 0: a
		// level-1 plan passes for gold (1 >= 1) but a level-2 plan fails for gold (1 < 2).
		int level = planLevel == null ? 0 : planLevel;
		int vipLevel = 0;
		if (HttpClientHelper.MEM_GOLD.equals(accVipLevel)) {
			vipLevel = 1;
		} else if (HttpClientHelper.MEM_DIAMOND.equals(accVipLevel)) {
			vipLevel = 2;
		}
		return vipLevel >= level;
	}
}
