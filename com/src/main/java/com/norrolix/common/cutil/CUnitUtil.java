package com.norrolix.common.cutil;

import java.io.Serializable;

/**
 * 单位换算与带单位的数值格式化(可供GWT客户端和服务端共同使用)<br/>
 * 容量单位 B/KB/MB/GB/TB/PB(K/M/G/T/P 同 KB/MB/...), 速率单位 Bps/KBps/MBps/GBps/TBps, 百分比 %,
 * 时间单位 ms/毫秒/s/秒.
 */
public class CUnitUtil implements Serializable {

	private static final long serialVersionUID = -2916420455018622345L;

	private static final String[] SIZE_UNITS = { "B", "KB", "MB", "GB", "TB", "PB" };
	private static final String[] SPEED_UNITS = { "Bps", "KBps", "MBps", "GBps", "TBps", "PBps" };

	/**
	 * 按单位格式化数值. 容量和速率换算到合适的单位, 时间单位按{@link #formatTimeUsed}, % 按
	 * {@link #formatPercent}, 其它单位直接附在数值后. 数值可为Number或数字文本, 非数字文本原样返回.
	 */
	public static String format(Object value, String unit) {
		if (value == null) {
			return "";
		}
		Double number = toDouble(value);
		if (number == null) {
			return value.toString();
		}
		if ("%".equals(unit)) {
			return formatPercent(number);
		}
		if (getLevel(unit) >= 0) {
			return formatSize(number, unit);
		}
		if (getTimeFactor(unit) > 0) {
			return formatTimeUsed(number, unit);
		}
		return toFixed(number.doubleValue(), 2) + (unit == null ? "" : unit);
	}

	/**
	 * 容量/速率格式化, 如(2048, "KB")得"2MB", (1536, "Bps")得"1.5KBps"
	 */
	public static String formatSize(Object value, String unit) {
		Double number = toDouble(value);
		if (number == null) {
			return value == null ? "" : value.toString();
		}
		int level = getLevel(unit);
		if (level < 0) {
			return toFixed(number.doubleValue(), 2) + (unit == null ? "" : unit);
		}
		String[] units = isSpeedUnit(unit) ? SPEED_UNITS : SIZE_UNITS;
		double v = number.doubleValue();
		while (Math.abs(v) >= 1024 && level < units.length - 1) {
			v = v / 1024;
			level++;
		}
		return toFixed(v, 2) + units[level];
	}

	/**
	 * 百分数格式化(两位小数), 如12.345得"12.35%"
	 */
	public static String formatPercent(Object value) {
		return formatPercent(value, 2);
	}

	/**
	 * 百分数格式化, 至多保留scale位小数
	 */
	public static String formatPercent(Object value, int scale) {
		Double number = toDouble(value);
		if (number == null) {
			return value == null ? "" : value.toString();
		}
		return toFixed(number.doubleValue(), scale) + "%";
	}

	/**
	 * 时长格式化, 如(90061000, "ms")得"1d1h1m1s", (90061000, "毫秒")得"1天1小时1分1秒"; 不足1秒时以毫秒表示
	 * 
	 * @param value 时长
	 * @param unit 时长的单位: ms/毫秒/s/秒; 单位为中文时结果也为中文
	 */
	public static String formatTimeUsed(Object value, String unit) {
		Double number = toDouble(value);
		if (number == null) {
			return value == null ? "" : value.toString();
		}
		long factor = getTimeFactor(unit);
		long ms = Math.round(number.doubleValue() * (factor > 0 ? factor : 1));
		boolean cn = unit != null && (unit.equals("毫秒") || unit.equals("秒"));
		String[] names = cn ? new String[] { "天", "小时", "分", "秒", "毫秒" } : new String[] { "d", "h", "m", "s", "ms" };
		StringBuilder sb = new StringBuilder();
		if (ms < 0) {
			sb.append("-");
			ms = -ms;
		}
		if (ms < 1000) {
			return sb.append(ms).append(names[4]).toString();
		}
		long[] parts = { ms / 86400000L, ms / 3600000L % 24, ms / 60000L % 60, ms / 1000L % 60 };
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] > 0) {
				sb.append(parts[i]).append(names[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * 时长文本转为毫秒, 如"30s"、"1h30m"、"1天2小时"、"500ms"; 纯数字视为毫秒; 无法解析时返回-1
	 */
	public static long toMilliSeconds(String str) {
		String s = str == null ? "" : str.trim().toLowerCase();
		if (s.length() == 0) {
			return -1;
		}
		long total = 0;
		int i = 0;
		while (i < s.length()) {
			int start = i;
			while (i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.')) {
				i++;
			}
			if (start == i) {
				return -1;
			}
			double num;
			try {
				num = Double.parseDouble(s.substring(start, i));
			} catch (NumberFormatException e) {
				return -1;
			}
			while (i < s.length() && s.charAt(i) == ' ') {
				i++;
			}
			int unitStart = i;
			while (i < s.length() && !Character.isDigit(s.charAt(i)) && s.charAt(i) != ' ') {
				i++;
			}
			String unit = s.substring(unitStart, i);
			long factor = unit.length() == 0 ? 1 : getTimeFactor(unit);
			if (factor <= 0) {
				return -1;
			}
			total += Math.round(num * factor);
			while (i < s.length() && s.charAt(i) == ' ') {
				i++;
			}
		}
		return total;
	}

	/**
	 * 两个容量/速率单位之间的换算倍数(1024的级差次方)
	 */
	protected static long convertPerUnit(String srcType, String destType) {
		int diff = Math.abs(getLevel(srcType) - getLevel(destType));
		long result = 1;
		for (int i = 0; i < diff; i++) {
			result *= 1024;
		}
		return result;
	}

	/**
	 * 由srcType换算到destType是否用乘法(源单位大于目标单位)
	 */
	protected static boolean isMulti(String srcType, String destType) {
		return getLevel(srcType) > getLevel(destType);
	}

	/**
	 * 保留至多scale位小数(去掉末尾的0), 如(1.50, 2)得"1.5", (2.0, 2)得"2"
	 */
	static String toFixed(double value, int scale) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return String.valueOf(value);
		}
		long factor = 1;
		for (int i = 0; i < scale; i++) {
			factor *= 10;
		}
		long rounded = Math.round(Math.abs(value) * factor);
		StringBuilder sb = new StringBuilder();
		if (value < 0 && rounded != 0) {
			sb.append('-');
		}
		sb.append(rounded / factor);
		long fraction = rounded % factor;
		if (fraction != 0) {
			StringBuilder f = new StringBuilder(String.valueOf(fraction));
			while (f.length() < scale) {
				f.insert(0, '0');
			}
			while (f.charAt(f.length() - 1) == '0') {
				f.deleteCharAt(f.length() - 1);
			}
			sb.append('.').append(f);
		}
		return sb.toString();
	}

	private static Double toDouble(Object value) {
		if (value instanceof Number) {
			return Double.valueOf(((Number) value).doubleValue());
		}
		if (value instanceof String) {
			try {
				return Double.valueOf(((String) value).trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	private static boolean isSpeedUnit(String unit) {
		return unit != null && unit.endsWith("ps");
	}

	/**
	 * 容量/速率单位的级别: B为0, KB为1...; 不是容量/速率单位时为-1
	 */
	private static int getLevel(String unit) {
		if (unit == null || unit.length() == 0) {
			return -1;
		}
		String u = isSpeedUnit(unit) ? unit.substring(0, unit.length() - 2) : unit;
		if (u.equals("B")) {
			return 0;
		}
		if (u.length() == 2 && u.charAt(1) == 'B') {
			u = u.substring(0, 1);
		}
		int idx = "KMGTP".indexOf(u);
		return u.length() == 1 && idx >= 0 ? idx + 1 : -1;
	}

	/**
	 * 时间单位对应的毫秒数; 不是时间单位时为0
	 */
	private static long getTimeFactor(String unit) {
		if (unit == null) {
			return 0;
		}
		String u = unit.toLowerCase();
		if (u.equals("ms") || u.equals("毫秒")) {
			return 1L;
		} else if (u.equals("s") || u.equals("秒")) {
			return 1000L;
		} else if (u.equals("m") || u.equals("min") || u.equals("分") || u.equals("分钟")) {
			return 60000L;
		} else if (u.equals("h") || u.equals("小时")) {
			return 3600000L;
		} else if (u.equals("d") || u.equals("天")) {
			return 86400000L;
		}
		return 0;
	}
}
