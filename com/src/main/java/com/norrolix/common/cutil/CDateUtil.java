package com.norrolix.common.cutil;

import java.util.Date;

/**
 * 日期工具(可供GWT客户端和服务端共同使用, 不依赖java.text)<br/>
 * 格式代码: 0 yyyy-MM-dd, 1 yyyyMMddHHmmss, 2 yyyy-MM-dd HH:mm:ss, 3 HH:mm:ss, 4 yyyyMMdd_HHmmss,
 * 5 yyyy-MM-dd HH:mm:ss.SSS
 */
@SuppressWarnings("deprecation")
public class CDateUtil {

	private static final String[] PATTERNS = { "yyyy-MM-dd", "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss", "HH:mm:ss",
			"yyyyMMdd_HHmmss", "yyyy-MM-dd HH:mm:ss.SSS" };

	private static final String TOKENS = "yMdHmsS";

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	public static Date getDate() {
		return new Date();
	}

	/**
	 * 解析"yyyy-MM-dd"; 无法解析时为null
	 */
	public static Date getDate(String date) {
		return parse(date, 0);
	}

	public static String getDateString(Date date, int format) {
		return date == null ? "" : format(date, PATTERNS[format]);
	}

	public static String getDateString(long time, int format) {
		return getDateString(new Date(time), format);
	}

	/**
	 * yyyy-MM-dd HH:mm:ss
	 */
	public static String getDateTimeString(long time) {
		return getDateString(time, 2);
	}

	public static String toDateString(Date date) {
		return date == null ? null : getDateString(date, 0);
	}

	public static String toDatetimeString(Date date) {
		return date == null ? null : getDateString(date, 2);
	}

	public static String toTimestampString(Date date) {
		return date == null ? null : getDateString(date, 5);
	}

	/**
	 * 按格式代码2(yyyy-MM-dd HH:mm:ss)解析
	 */
	public static Date parse(String str) {
		return parse(str, 2);
	}

	/**
	 * 按格式代码解析; 空串或无法解析时为null. 末尾多出的小数秒(如".0")被忽略
	 */
	public static Date parse(String str, int format) {
		return parse(str, PATTERNS[format]);
	}

	public static Date parseDatetimeString(String str) {
		return parse(str, 2);
	}

	public static Date parseTimestampString(String str) {
		Date date = parse(str, 5);
		return date != null ? date : parse(str, 2);
	}

	public static boolean validateDate(String str) {
		return parse(str, 0) != null;
	}

	public static boolean validateTime(String str) {
		return parse(str, 3) != null;
	}

	public static int compareTime(Date date1, Date date2) {
		long t1 = date1.getTime(), t2 = date2.getTime();
		return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
	}

	/**
	 * date1不晚于date2
	 */
	public static boolean isNotAfter(Date date1, Date date2) {
		return date1.getTime() <= date2.getTime();
	}

	/**
	 * 耗时文本, 如"1小时2分3秒", 不足1秒时为"500毫秒"
	 */
	public static String getTimeStr(long millis) {
		return CUnitUtil.formatTimeUsed(Long.valueOf(millis), "毫秒");
	}

	/**
	 * 时间间隔文本, 如"1天2小时"
	 */
	public static String getIntvTsStr(long millis) {
		return CUnitUtil.formatTimeUsed(Long.valueOf(millis), "毫秒");
	}

	/**
	 * 两个"yyyy-MM-dd HH:mm:ss"时间之间的间隔文本; 任一无法解析时为""
	 */
	public static String getIntvTsStr(String start, String end) {
		Date startDate = parse(start, 2);
		Date endDate = parse(end, 2);
		if (startDate == null || endDate == null) {
			return "";
		}
		return getIntvTsStr(endDate.getTime() - startDate.getTime());
	}

	private static String format(Date date, String pattern) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < pattern.length()) {
			char c = pattern.charAt(i);
			int j = i;
			while (j < pattern.length() && pattern.charAt(j) == c) {
				j++;
			}
			if (TOKENS.indexOf(c) >= 0) {
				String value = String.valueOf(getField(date, c));
				for (int k = value.length(); k < j - i; k++) {
					sb.append('0');
				}
				sb.append(value);
			} else {
				sb.append(pattern, i, j);
			}
			i = j;
		}
		return sb.toString();
	}

	private static int getField(Date date, char token) {
		switch (token) {
		case 'y':
			return date.getYear() + 1900;
		case 'M':
			return date.getMonth() + 1;
		case 'd':
			return date.getDate();
		case 'H':
			return date.getHours();
		case 'm':
			return date.getMinutes();
		case 's':
			return date.getSeconds();
		default:
			return (int) (((date.getTime() % 1000) + 1000) % 1000);
		}
	}

	/**
	 * 每个字段读取1到字段长度个数字; 分隔符须一致; 各字段须在有效范围内
	 */
	private static Date parse(String str, String pattern) {
		if (str == null || str.trim().length() == 0) {
			return null;
		}
		String s = str.trim();
		int[] values = { 1970, 1, 1, 0, 0, 0, 0 };
		int pos = 0;
		int i = 0;
		while (i < pattern.length()) {
			char c = pattern.charAt(i);
			int j = i;
			while (j < pattern.length() && pattern.charAt(j) == c) {
				j++;
			}
			int tokenIndex = TOKENS.indexOf(c);
			if (tokenIndex >= 0) {
				int start = pos;
				while (pos < s.length() && pos - start < j - i && Character.isDigit(s.charAt(pos))) {
					pos++;
				}
				if (pos == start) {
					return null;
				}
				values[tokenIndex] = Integer.parseInt(s.substring(start, pos));
			} else {
				for (int k = i; k < j; k++, pos++) {
					if (pos >= s.length() || s.charAt(pos) != c) {
						return null;
					}
				}
			}
			i = j;
		}
		if (pos < s.length()) {
			String rest = s.substring(pos);
			if (!rest.matches("\\.[0-9]*")) {
				return null;
			}
		}
		Date date = new Date(values[0] - 1900, values[1] - 1, values[2], values[3], values[4], values[5]);
		if (date.getYear() != values[0] - 1900 || date.getMonth() != values[1] - 1 || date.getDate() != values[2]
				|| date.getHours() != values[3] || date.getMinutes() != values[4] || values[5] > 59) {
			return null;
		}
		return values[6] == 0 ? date : new Date(date.getTime() + values[6]);
	}
}
