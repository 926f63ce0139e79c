/*
 * Collects the conversions, formatting and checks used on loosely typed server data. Most methods
 * route input through toString, toInt or parseTime, so null and junk become "", 0 or an unparsed
 * fallback instead of an exception. Image paths get the RequestConstant.iconurl prefix, request
 * signs are the MD5 hex of the app key plus a timestamp, and all time helpers share the formats
 * parseTime accepts. The class holds no mutable state, and a new SimpleDateFormat is built on
 * every call, so no formatter is shared between calls.
 */
package cn.melnotec.app.utils;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import cn.melnotec.app.traindd2.constant.RequestConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 字符串工具：服务端数据的转换（从不抛异常，null 按 ""/0 处理）、判空、图片地址补全、时间格式化、校验等。
 * <p>
 * Server values come from the parsed reply map as String, Integer/Long/Double, Boolean or null.
 * toString gives "" for null and String.valueOf otherwise (so 5.0 stays "5.0"); toInt/toDouble/toFloat
 * give 0 for null or unparsable text and read "12", "12.0" and 12.0 alike.
 * <p>
 * Server times are read as "yyyy-MM-dd HH:mm:ss" (or a shorter prefix of it, "yyyy/MM/dd ..." as well)
 * or as a unix time in seconds (up to 10 digits) or milliseconds.
 */
public class StringUtils {

	private static final String TAG = "StringUtils";

	/**
	 * 接口签名用的 appkey。The app sends the placeholder "YOUR_APP_KEY" as appkey (the real key is not in
	 * the code), and the sign is built from the same value.
	 */
	private static final String APP_KEY = "YOUR_APP_KEY";

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * Allows an optional area code (0 plus 2-3 digits, with an optional hyphen), then a 7-8 digit
	 * number, then an optional hyphenated extension of 1-6 digits.
	 */
	private static final Pattern PHONE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$");
	/**
	 * Allows word characters, dots, plus and hyphen before the @. After the first domain label it
	 * needs at least one more label introduced by a dot.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * Indexed by digit value 0..9, and formatInteger relies on that order.
	 */
	private static final String[] CN_DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
	/** 星期：Calendar.DAY_OF_WEEK 1..7 对应 "天","一",..,"六"。 */
	private static final String[] WEEK = {"天", "一", "二", "三", "四", "五", "六"};

	/* ------------------------------------------------------------------ 转换 */

	/** null 得 ""，其他按 String.valueOf。 */
	public static String toString(Object obj) {
		return obj == null ? "" : String.valueOf(obj);
	}

	/** 整数文本：null 或空得 ""，否则为 toInt 的十进制文本，例如 12.0 得 "12"。 */
	public static String toStringInt(Object obj) {
		// The check runs on the string form first, so "abc" is not empty and gives "0", while null
		// and "" give "".
		if (isEmpty(toString(obj))) {
			return "";
		}
		return String.valueOf(toInt(obj));
	}

	/** 转 int：数字取整数部分，"12"、"12.0"、" 12 " 都得 12；null、空或不能解析得 0。 */
	public static int toInt(Object obj) {
		if (obj instanceof Number) {
			// intValue truncates toward zero, so 12.9 and -12.9 give 12 and -12.
			return ((Number) obj).intValue();
		}
		String s = toString(obj).trim();
		if (s.length() == 0) {
			return 0;
		}
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			try {
				// Fallback for decimal text: "12.9" fails parseInt and becomes 12 here. The
				// double-to-int cast clamps, so "3e9" gives Integer.MAX_VALUE.
				return (int) Double.parseDouble(s);
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	/** 转 double：null、空或不能解析得 0。 */
	public static double toDouble(Object obj) {
		if (obj instanceof Number) {
			return ((Number) obj).doubleValue();
		}
		String s = toString(obj).trim();
		if (s.length() == 0) {
			return 0;
		}
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 转 float：null、空或不能解析得 0。 */
	public static float toFloat(Object obj) {
		// Parsing goes through double first, and precision beyond float is then lost.
		return (float) toDouble(obj);
	}

	/** 去掉换行（\r、\n），其余字符不变；null 得 ""。 */
	public static String trimEnter(String str) {
		return toString(str).replace("\r", "").replace("\n", "");
	}

	/** 音视频地址去掉多余内容：null 或文本 "null" 得 ""，其余去掉首尾空白和换行。 */
	public static String toRemoveRubbish(String str) {
		String s = trimEnter(str).trim();
		// The match ignores case, so "NULL" and " null\n" also give "".
		if ("null".equalsIgnoreCase(s)) {
			return "";
		}
		return s;
	}

	/** 截取前 length 个字符；null 得 ""，不足 length 时原样返回。 */
	public static String getSubString(String str, int length) {
		String s = toString(str);
		return s.length() > length ? s.substring(0, length) : s;
	}

	/** URL 解码（一个参数的 URLDecoder.decode）；文字里有不成对的 "%" 等无法解码时原样返回。 */
	public static String urlDecode(String text) {
		try {
			// The one-argument decode uses the platform default charset and turns "+" into a
			// space.
			return java.net.URLDecoder.decode(text);
		} catch (IllegalArgumentException ex) {
			return text;
		}
	}

	/**
	 * 按 TextView 的字体把文字截到 width 像素以内，放不下时结尾为"…"。
	 */
	public static CharSequence dealDetailString(TextView textView, String text, int width) {
		return TextUtils.ellipsize(toString(text), textView.getPaint(), width, TextUtils.TruncateAt.END);
	}

	/** 数量显示：一万以下原样（取整），一万起以"万"为单位保留一位小数，例如 12345 得 "1.2万"；null 得 "0"。 */
	public static String digitalFormat(String num) {
		// Fractions are dropped before the threshold check, so 9999.9 stays "9999".
		long n = (long) toDouble(num);
		if (n < 10000) {
			return String.valueOf(n);
		}
		// DecimalFormat rounds half-even to one optional decimal: 19999 gives 1.9999, shown as
		// "2万", and 10000 gives "1万".
		return new DecimalFormat("0.#").format(n / 10000.0) + "万";
	}

	/** 中文数字，例如 1 得 "一"，10 得 "十"，12 得 "十二"，21 得 "二十一"，105 得 "一百零五"。 */
	public static String formatInteger(int num) {
		if (num < 0) {
			// For example, -12 gives "负十二".
			return "负" + formatInteger(-num);
		}
		if (num < 10) {
			return CN_DIGITS[num];
		}
		if (num < 20) {
			// Teens omit the leading 一: 10 gives "十" and 15 gives "十五".
			return "十" + (num % 10 == 0 ? "" : CN_DIGITS[num % 10]);
		}
		if (num < 100) {
			return CN_DIGITS[num / 10] + "十" + (num % 10 == 0 ? "" : CN_DIGITS[num % 10]);
		}
		if (num < 1000) {
			int rest = num % 100;
			// The tail after the hundreds adds nothing for 0 and inserts 零 for 1-9. For 10-19 it
			// writes 一十, so 110 gives "一百一十"; for anything else it recurses, so 150 gives "一百五十".
			String tail = rest == 0 ? "" : (rest < 10 ? "零" + CN_DIGITS[rest] : (rest < 20 ? "一" + formatInteger(rest) : formatInteger(rest)));
			return CN_DIGITS[num / 100] + "百" + tail;
		}
		// Values of 1000 and above fall back to Arabic digits, so 1234 gives "1234".
		return String.valueOf(num);
	}

	/** 月份显示，例如 "07" 得 "七月"，"12" 得 "十二月"。 */
	public static String changeMonth(String month) {
		// Non-numeric text makes toInt return 0, so it shows "零月".
		return formatInteger(toInt(month)) + "月";
	}

	/** 性别文字：1 男孩，2 女孩，其他 ""。 */
	public static String getSexStr(int sex) {
		if (sex == 1) {
			return "男孩";
		} else if (sex == 2) {
			return "女孩";
		}
		return "";
	}

	/* ------------------------------------------------------------------ 判空 */

	/** null 或长度为 0。 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** 数组为 null 或没有元素。 */
	public static boolean listisEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	/** 文字版本：与 isEmpty 相同。 */
	public static boolean listisEmpty(String str) {
		return isEmpty(str);
	}

	/** 逗号分隔的文字拆成列表，例如 "a,b,c" 得 [a, b, c]；空文字得 null。 */
	public static List<String> splitByComma(String str) {
		if (isEmpty(str)) {
			return null;
		}
		// split drops trailing empty strings, so "a,b," gives [a, b], while "a,,b" keeps an empty
		// middle element. The returned list is a modifiable copy.
		return new ArrayList<String>(Arrays.asList(str.split(",")));
	}

	/** 空格分隔的文字拆成列表（连续空格算一个）；空文字得 null。 */
	public static List<String> splitByBlank(String str) {
		if (isEmpty(str) || str.trim().length() == 0) {
			return null;
		}
		// Trimming first avoids the leading empty element that split would give for " a b".
		return new ArrayList<String>(Arrays.asList(str.trim().split("\\s+")));
	}

	/* ------------------------------------------------------------------ 图片地址 */

	/**
	 * 图片地址补全：相对路径前面加 RequestConstant.iconurl，例如 "a/b.png" 得 iconurl + "a/b.png"；
	 * 已经以 "http" 开头的保持原样；逗号分隔的多张图每一张分别补全；空得 ""。
	 */
	public static String getImgUrl(String url) {
		if (isEmpty(url)) {
			return "";
		}
		// The prefix test also covers https, and an absolute address is returned untouched even if
		// it contains commas.
		if (url.startsWith("http")) {
			return url;
		}
		if (url.indexOf(',') < 0) {
			return RequestConstant.iconurl + url;
		}
		StringBuilder sb = new StringBuilder();
		String[] parts = url.split(",");
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			String part = parts[i];
			// Empty pieces stay empty rather than becoming a bare iconurl, so "a.png,,b.png" keeps
			// its blank slot.
			if (part.length() == 0 || part.startsWith("http")) {
				sb.append(part);
			} else {
				sb.append(RequestConstant.iconurl).append(part);
			}
		}
		return sb.toString();
	}

	/** 服务端返回的任意值（可能为 null）补全成图片地址，见 getImgUrl。 */
	public static String getImgUrlObj(Object url) {
		return getImgUrl(toString(url));
	}

	/** 头像等图标的真实地址，见 getImgUrl。 */
	public static String toReaLIcon(Object url) {
		return getImgUrl(toString(url));
	}

	/* ------------------------------------------------------------------ 设备、签名 */

	/** 手机 WLAN 的 MAC 地址，取不到时为 ""。 */
	public static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifi != null) {
				WifiInfo info = wifi.getConnectionInfo();
				if (info != null && info.getMacAddress() != null) {
					return info.getMacAddress();
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return "";
	}

	/** 时间戳：当前时间的毫秒数文本。 */
	public static String createTimestamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	/** 接口签名：MD5(appkey + timestamp) 的小写十六进制，timestamp 必须与同一请求里发送的一致。 */
	public static String createSign(String timestamp) {
		return md5(APP_KEY + timestamp);
	}

	/** 大大助手注册的签名，规则同 createSign（发送的 appkey 也是 "YOUR_APP_KEY"）。 */
	public static String createSign_DD(String timestamp) {
		return md5(APP_KEY + timestamp);
	}

	private static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// Hashing UTF-8 bytes keeps the sign the same whatever the platform charset is.
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff turns the signed byte into 0..255, so a negative byte still formats as
				// two hex digits (-1 gives "ff"). The result is always 32 characters.
				sb.append(String.format(Locale.US, "%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
			return "";
		}
	}

	/* ------------------------------------------------------------------ 校验 */

	/** 手机号：1 开头，第二位 3-9，共 11 位数字。 */
	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/** 联系电话：手机号，或固定电话（可带区号，如 "010-12345678"、"12345678"）。 */
	public static boolean isPhone(String phone) {
		return phone != null && (MOBILE.matcher(phone).matches() || PHONE.matcher(phone).matches());
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * 输入长度限制：中文等非 ASCII 字符算 2，ASCII 算 1，总数不超过 max（例如 280 即 140 个汉字）。
	 * 超出的部分不输入，并提示 message。
	 */
	public static InputFilter[] inputFilter(final int max, final Context context, final String message) {
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// This is the weight of the text that survives the edit: everything before dstart
				// and after dend. Replacing a selection therefore frees its weight.
				int kept = weight(dest, 0, dstart) + weight(dest, dend, dest.length());
				int room = max - kept;
				int used = 0;
				int i = start;
				// Takes source characters while they fit. Example: with max 10 and dest "abc"
				// (weight 3), room is 7; typing four Chinese characters needs 8, so three are kept
				// and the message is shown.
				while (i < end) {
					int w = source.charAt(i) < 128 ? 1 : 2;
					if (used + w > room) {
						break;
					}
					used += w;
					i++;
				}
				if (i == end) {
					// Returning null tells the framework to accept source unchanged.
					return null;
				}
				Tools.showInfo(context, message);
				return source.subSequence(start, i);
			}
		};
		return new InputFilter[]{filter};
	}

	/**
	 * Counts UTF-16 units, so a surrogate pair such as an emoji weighs 4.
	 */
	private static int weight(CharSequence s, int from, int to) {
		int w = 0;
		for (int i = from; i < to; i++) {
			w += s.charAt(i) < 128 ? 1 : 2;
		}
		return w;
	}

	/* ------------------------------------------------------------------ 文件 */

	/** 选择的文件 Uri 转成本地路径，见 GetPathFromUri4kitkat。 */
	public static String getRealPath(Uri uri, Context context) {
		return GetPathFromUri4kitkat.getPath(context, uri);
	}

	/**
	 * 把 assets 里的文件复制到缓存目录（已存在则直接用），返回它的本地路径，例如分享用的图标；失败得 ""。
	 */
	public static String getAssetsCacheFile(Context context, String fileName) {
		File file = new File(context.getCacheDir(), fileName);
		// An existing non-empty copy is reused as it is, even if the asset later changes.
		if (file.exists() && file.length() > 0) {
			return file.getAbsolutePath();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(fileName);
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
			// Removes a partial copy so that a later call does not pass the length check with a
			// truncated file.
			file.delete();
			return "";
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	}

	/* ------------------------------------------------------------------ 时间 */

	private static final String[] TIME_PATTERNS = {
			"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd"};

	/** 服务端时间转 Date，不能解析时为 null。 */
	private static Date parseTime(String time) {
		String s = toString(time).trim();
		if (s.length() == 0) {
			return null;
		}
		// All-digit text is a unix time. Up to 10 digits counts as seconds, so "1400000000"
		// becomes 1400000000000 ms; longer text counts as milliseconds. Text too long for a long
		// fails parsing and gives null.
		if (s.matches("\\d+")) {
			try {
				long value = Long.parseLong(s);
				return new Date(s.length() <= 10 ? value * 1000L : value);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		// Patterns run from longest to shortest. A shorter pattern would also succeed on text that
		// carries a time and silently drop the time, because the leftover starts with a space.
		for (String pattern : TIME_PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
			// Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
			// into the next year.
			format.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date date = format.parse(s, pos);
			// A parse is accepted when it used the whole text or stopped before a non-digit, so a
			// trailing ".0" is ignored. Text that continues with a digit right after the parsed
			// part is rejected.
			if (date != null && (pos.getIndex() == s.length() || !Character.isDigit(s.charAt(pos.getIndex())))) {
				return date;
			}
		}
		return null;
	}

	/** 按 pattern 格式化服务端时间；不能解析时原样返回（null 得 ""）。 */
	private static String format(String time, String pattern) {
		Date date = parseTime(time);
		if (date == null) {
			return toString(time);
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 相对时间：一分钟内"刚刚"，一小时内"N分钟前"，一天内"N小时前"，30 天内"N天前"，更早为"yyyy-MM-dd"；
	 * 不能解析时原样返回。
	 */
	public static String showTime(String time) {
		Date date = parseTime(time);
		if (date == null) {
			return toString(time);
		}
		long diff = System.currentTimeMillis() - date.getTime();
		long minute = 60 * 1000L;
		long hour = 60 * minute;
		long day = 24 * hour;
		if (diff < minute) {
			// A future time (negative diff) shows its date instead of "刚刚".
			return diff < 0 ? new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date) : "刚刚";
		} else if (diff < hour) {
			return diff / minute + "分钟前";
		} else if (diff < day) {
			// Integer division floors, so 90 minutes ago gives 1 and "1小时前".
			return diff / hour + "小时前";
		} else if (diff < 30 * day) {
			// Exactly 30 days already falls through to the date format.
			return diff / day + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/** 直播时长：从 start 到 end，格式 "HH:mm:ss"；任一不能解析时为 ""。 */
	public static String showTime3(String start, String end) {
		Date s = parseTime(start);
		Date e = parseTime(end);
		if (s == null || e == null) {
			return "";
		}
		// An end before the start gives "00:00:00" rather than a negative span.
		return Tools.longMillisToTime(Math.max(0, e.getTime() - s.getTime()));
	}

	/** 距 millis 那一刻过去的秒数。 */
	public static long showTimMargin(long millis) {
		// The result is negative when millis lies in the future.
		return (System.currentTimeMillis() - millis) / 1000;
	}

	/** 月日，例如 "2015-07-09 10:00:00" 得 "07月09日"。 */
	public static String showMonth(String time) {
		return format(time, "MM月dd日");
	}

	/** 年月日，"yyyy-MM-dd"。 */
	public static String serviceTimeToYearDay(String time) {
		return format(time, "yyyy-MM-dd");
	}

	/** 年月日，"yyyy年MM月dd日"。 */
	public static String serviceTimeToYearDay2(String time) {
		return format(time, "yyyy年MM月dd日");
	}

	/** 年月日，"yyyy.MM.dd"（用于"开始-结束"的期限）。 */
	public static String serviceTimeToRegular(String time) {
		return format(time, "yyyy.MM.dd");
	}

	/** 年月日时分，"yyyy-MM-dd HH:mm"。 */
	public static String serviceTimeToRegular2(String time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	/** 时分，"HH:mm"（按天分组的列表里每行的时间）。 */
	public static String serviceTimeToRegular3(String time) {
		return format(time, "HH:mm");
	}

	/** 不带秒，"yyyy-MM-dd HH:mm"。 */
	public static String getStandardTimeNoss(String time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	/** 时分（签到、签退时间），"HH:mm"。 */
	public static String getSF(String time) {
		return format(time, "HH:mm");
	}

	/** 时间戳（秒或毫秒）转日期 "yyyy-MM-dd"。 */
	public static String stampToDate(String stamp) {
		// This goes through parseTime, so date text also works, and unparsable input comes back
		// unchanged.
		return format(stamp, "yyyy-MM-dd");
	}

	/** 当前时间 "yyyy-MM-dd HH:mm:ss"。 */
	public static String getDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** 今天 "yyyy-MM-dd"。 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/** 今天 "MM月dd日"，例如 "03月07日"。 */
	public static String getCurrentAboutDate() {
		return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date());
	}

	/** date 的前一天 "yyyy-MM-dd"。 */
	public static String getLastDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar rolls across month and year boundaries, so the day before the first of a month
		// is the previous month's last day.
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
	}

	/** "yyyy-MM-dd" 是星期几："一".."六"，星期日为"天"；不能解析时为 ""。 */
	public static String getWeek(String date) {
		Date d = parseTime(date);
		if (d == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the -1 when indexing WEEK.
		return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** time 已经过去（早于现在）为 true；不能解析时为 false。只有日期时按当天 0 点算。 */
	public static boolean isOutOfDate(String time) {
		Date date = parseTime(time);
		// Strictly before now, unlike DateTimeCompress, which also counts the current millisecond.
		return date != null && date.getTime() < System.currentTimeMillis();
	}

	/** time（"yyyy-MM-dd HH:mm:ss"）已经到了（不晚于现在）为 true；不能解析时为 false。 */
	public static boolean DateTimeCompress(String time) {
		Date date = parseTime(time);
		return date != null && date.getTime() <= System.currentTimeMillis();
	}

	/** 日期已过期：date 那一天早于今天为 true（当天不算过期）；不能解析时为 false。 */
	public static boolean DateCompress(String date) {
		Date d = parseTime(date);
		if (d == null) {
			return false;
		}
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d);
		// Zero-padded yyyy-MM-dd strings sort in date order, so a plain string compare finds an
		// earlier day.
		return day.compareTo(getCurrentDate()) < 0;
	}

	/** 两个时间是同一天为 true；任一不能解析时为 false。 */
	public static boolean DateCompress(String date1, String date2) {
		Date d1 = parseTime(date1);
		Date d2 = parseTime(date2);
		if (d1 == null || d2 == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// Compares calendar days in the default time zone, not a 24-hour span, so 23:59 and 00:01
		// of the next day differ.
		return format.format(d1).equals(format.format(d2));
	}

	/** 周岁（整数），生日不能解析时为 0。 */
	private static int ageYears(String birthday) {
		Date d = parseTime(birthday);
		if (d == null) {
			return 0;
		}
		Calendar birth = Calendar.getInstance();
		birth.setTime(d);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// Subtracts one when this year's birthday has not come yet, for example born in August and
		// now July.
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		// A birthday in the future would give a negative age, so it shows as 0.
		return Math.max(age, 0);
	}

	/** 年龄显示，例如 "6岁"；生日不能解析时为 ""。 */
	public static String getAge(String birthday) {
		// Checked separately so that an unparsable birthday shows "" instead of "0岁", while a real
		// zero age still shows "0岁".
		if (parseTime(birthday) == null) {
			return "";
		}
		return ageYears(birthday) + "岁";
	}

	/** 年龄数字文本（提交给服务端），例如 "6"；生日不能解析时为 "0"。 */
	public static String getAge1(String birthday) {
		return String.valueOf(ageYears(birthday));
	}

	/* ------------------------------------------------------------------ 俱乐部等级 */

	/** 每级需要的积分。 */
	private static final int CLUB_LEVEL_STEP = 100;

	/** 俱乐部等级：每 100 积分一级，0-99 为 1 级，最高 10 级，例如 150 得 2。 */
	public static int getClubRank(String integral) {
		// 150 gives 150 / 100 + 1 = 2, 950 gives 10, and 1500 is capped at 10. A negative score
		// gives at most 1 and is raised to 1.
		int level = toInt(integral) / CLUB_LEVEL_STEP + 1;
		return Math.min(Math.max(level, 1), 10);
	}

	/** 升到下一级需要达到的积分，例如 150 得 "200"。 */
	public static String getNextClubIntegral(String integral) {
		// At the top level the answer stays "1000" however high the score is.
		return String.valueOf(getClubRank(integral) * CLUB_LEVEL_STEP);
	}

	/** 解析链接中的参数，例如 "a.php?courseid=3&x=1" 得 {courseid=3, x=1}；没有参数得空表。 */
	public static Map<String, String> URLRequest(String url) {
		Map<String, String> params = new HashMap<String, String>();
		if (isEmpty(url) || url.indexOf('?') < 0) {
			return params;
		}
		// Only the text after the first '?' is split, and a '#' fragment stays inside the last
		// value.
		for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
			int eq = pair.indexOf('=');
			// eq > 0 skips pairs that have no '=' or no name. Values are not URL-decoded, and a
			// repeated name keeps its last value.
			if (eq > 0) {
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return params;
	}
}
