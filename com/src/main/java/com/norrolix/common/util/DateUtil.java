package com.norrolix.common.util;

import com.norrolix.common.cutil.CDateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期时间的格式化、解析与计算（服务端）。
 */
public class DateUtil {

	public static final String DATE_PATTERN = "yyyy-MM-dd";

	public static final String TIME_PATTERN = "HH:mm:ss";

	public static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private static final long DAY_MILLIS = 24L * 3600 * 1000;

	/* ---------------------------- 格式化 ---------------------------- */

	/** 当天，yyyy-MM-dd */
	public static String getDate() {
		return getDate(new Date());
	}

	/** 当前时刻按pattern格式化 */
	public static String getDate(String pattern) {
		return getDate(new Date(), pattern);
	}

	/** yyyy-MM-dd，date为null时返回null */
	public static String getDate(Date date) {
		return getDate(date, DATE_PATTERN);
	}

	/** 按pattern格式化，date为null时返回null */
	public static String getDate(Date date, String pattern) {
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}

	public static String getDate(long time, String pattern) {
		return getDate(new Date(time), pattern);
	}

	/** 当前时刻，yyyy-MM-dd HH:mm:ss */
	public static String getDateTime() {
		return getDateTime(new Date());
	}

	/** yyyy-MM-dd HH:mm:ss，date为null时返回null */
	public static String getDateTime(Date date) {
		return getDate(date, DATETIME_PATTERN);
	}

	/** HH:mm:ss，date为null时返回null */
	public static String getTime(Date date) {
		return getDate(date, TIME_PATTERN);
	}

	/** 按pattern解析出的时刻（毫秒），不能解析时抛出IllegalArgumentException */
	public static long getTime(String date, String pattern) {
		Date d = parse(date, pattern);
		if (d == null) {
			throw new IllegalArgumentException("date(" + date + ") does not match the pattern(" + pattern + ")!");
		}
		return d.getTime();
	}

	/** 耗时文本 */
	public static String getTimeStr(long millis) {
		return CDateUtil.getTimeStr(millis);
	}

	/* ---------------------------- 解析 ---------------------------- */

	/** 按pattern解析，不能解析时返回null */
	public static Date parse(String date, String pattern) {
		if (date == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 按pattern截取（如只留到秒），date为null时返回null */
	public static Date parse(Date date, String pattern) {
		return parse(getDate(date, pattern), pattern);
	}

	/** 把srcPattern格式的文本改为destPattern格式，不能解析时返回null */
	public static String parse(String date, String srcPattern, String destPattern) {
		return getDate(parse(date, srcPattern), destPattern);
	}

	/**
	 * 解析末尾带时区的时间，如"2020-01-02 03:04:05 +08:00"、"2020-01-02 03:04:05.123 GMT+08:00"；
	 * 不能解析时返回null。
	 */
	public static Date parseWithTimeZone(String date) {
		if (date == null || date.trim().lastIndexOf(' ') < 0) {
			return null;
		}
		String text = date.trim();
		int index = text.lastIndexOf(' ');
		String zone = text.substring(index + 1);
		String value = text.substring(0, index).trim();
		if (!zone.startsWith("GMT") && (zone.startsWith("+") || zone.startsWith("-"))) {
			zone = "GMT" + zone;
		}
		String[] patterns = { "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "HH:mm:ss.SSS", "HH:mm:ss" };
		for (String pattern : patterns) {
			Date d = parseWithTimeZone(value, pattern, zone);
			if (d != null) {
				return d;
			}
		}
		return null;
	}

	/** 按含时区的pattern（如"HH:mm:ss Z"）解析，不能解析时返回null */
	public static Date parseWithTimeZone(String date, String pattern) {
		return parse(date, pattern);
	}

	private static Date parseWithTimeZone(String date, String pattern, String zone) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		format.setTimeZone(TimeZone.getTimeZone(zone));
		try {
			return format.parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 把timeZone时区中srcPattern格式的时间换算为本地时区中destPattern格式的文本，不能解析时返回null。
	 */
	public static String string2Timezone(String srcPattern, String date, String destPattern, String timeZone) {
		return getDate(parseWithTimeZone(date, srcPattern, timeZone), destPattern);
	}

	/* ---------------------------- 计算与比较 ---------------------------- */

	public static Date offsetDay(Date date, int days) {
		return new Date(date.getTime() + days * DAY_MILLIS);
	}

	public static Date offsetSecond(Date date, int seconds) {
		return new Date(date.getTime() + seconds * 1000L);
	}

	/**
	 * 偏移count个单位的日期，unit为y（年）、M（月）、d（日）、h（时）、m（分）、s（秒）。
	 */
	public static Date getNextDate(Date date, int count, String unit) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int field;
		switch (unit) {
		case "y":
			field = Calendar.YEAR;
			break;
		case "M":
			field = Calendar.MONTH;
			break;
		case "h":
			field = Calendar.HOUR_OF_DAY;
			break;
		case "m":
			field = Calendar.MINUTE;
			break;
		case "s":
			field = Calendar.SECOND;
			break;
		default:
			field = Calendar.DAY_OF_MONTH;
		}
		calendar.add(field, count);
		return calendar.getTime();
	}

	/** 从date1到date2的整天数（按时刻相减） */
	public static int daysOfTwoWithTime(Date date1, Date date2) {
		return (int) ((date2.getTime() - date1.getTime()) / DAY_MILLIS);
	}

	public static boolean isAfter(Date date1, Date date2) {
		return date1.getTime() > date2.getTime();
	}

	public static boolean isBefore(Date date1, Date date2) {
		return date1.getTime() < date2.getTime();
	}

	public static boolean isNotBefore(Date date1, Date date2) {
		return date1.getTime() >= date2.getTime();
	}
}
