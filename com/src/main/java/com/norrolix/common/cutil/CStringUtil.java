package com.norrolix.common.cutil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 字符串工具(可供GWT客户端和服务端共同使用)<br/>
 */
public class CStringUtil {

	/** 是/否 */
	public static final String[] strYN = { "是", "否" };

	/** 预览文本的最大长度 */
	private static final int SHOW_PART_LENGTH = 50;

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** 每个字符串都不为空 */
	public static boolean isNotEmpty(String[] strs) {
		for (String str : strs) {
			if (isEmpty(str)) {
				return false;
			}
		}
		return true;
	}

	public static String trim(String str) {
		return str == null ? null : str.trim();
	}

	public static String trimToEmpty(String str) {
		return str == null ? "" : str.trim();
	}

	public static String toString(Object obj) {
		return obj == null ? null : obj.toString();
	}

	public static boolean equals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	public static boolean equalsIgnoreCase(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
	}

	/**
	 * str是否包含searchStr(忽略大小写)
	 */
	public static boolean containsIgnoreCase(String str, String searchStr) {
		if (str == null || searchStr == null) {
			return false;
		}
		return str.toLowerCase().contains(searchStr.toLowerCase());
	}

	/**
	 * 数组中是否有元素等于str
	 */
	public static boolean contains(String[] strs, String str) {
		if (strs != null) {
			for (String s : strs) {
				if (equals(s, str)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 数组中是否有元素包含part(忽略大小写)
	 */
	public static boolean containsPartIgnoreCase(String[] strs, String part) {
		if (strs != null) {
			for (String s : strs) {
				if (containsIgnoreCase(s, part)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 是否全部由数字组成(非空)
	 */
	public static boolean isDigit(String str) {
		if (isEmpty(str)) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 是否为int范围内的整数(可带符号)
	 */
	public static boolean isInteger(String str) {
		if (isEmpty(str)) {
			return false;
		}
		try {
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static String repeat(String str, int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(str);
		}
		return sb.toString();
	}

	public static String reverse(String str) {
		return str == null ? null : new StringBuilder(str).reverse().toString();
	}

	/**
	 * n个html空格(&amp;nbsp;)
	 */
	public static String getHtmlBlankSpace(int n) {
		return repeat("&nbsp;", n);
	}

	/**
	 * 用args依次替换format中的"%s"
	 */
	public static String format(String format, Object... args) {
		if (format == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int start = 0;
		int argIndex = 0;
		int idx;
		while ((idx = format.indexOf("%s", start)) >= 0) {
			sb.append(format, start, idx);
			if (args != null && argIndex < args.length) {
				sb.append(args[argIndex++]);
			} else {
				sb.append("%s");
			}
			start = idx + 2;
		}
		sb.append(format.substring(start));
		return sb.toString();
	}

	public static String join(Object[] array, String separator) {
		if (array == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			if (array[i] != null) {
				sb.append(array[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * 按正则regex拆分; null或空串得到空数组
	 */
	public static String[] splitString(String str, String regex) {
		if (str == null || str.length() == 0) {
			return new String[0];
		}
		return str.split(regex);
	}

	/**
	 * 按正则regex拆分并去除每段首尾空白
	 */
	public static String[] splitTrim(String str, String regex) {
		return splitTrim(str, regex, 0);
	}

	public static String[] splitTrim(String str, String regex, int limit) {
		if (str == null) {
			return new String[0];
		}
		String[] strs = str.split(regex, limit);
		for (int i = 0; i < strs.length; i++) {
			strs[i] = strs[i].trim();
		}
		return strs;
	}

	/**
	 * 多行文本转为单行(换行替换为空格)
	 */
	public static String m2sLine(String str) {
		if (str == null) {
			return null;
		}
		return str.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ');
	}

	/**
	 * 预览用的部分文本: 第一行, 过长或有多行时截断并加"..."
	 */
	public static String getShowPartStr(String str) {
		if (str == null) {
			return "";
		}
		String text = str.trim();
		int idx = text.indexOf('\n');
		boolean cut = false;
		if (idx >= 0) {
			text = text.substring(0, idx).trim();
			cut = true;
		}
		if (text.length() > SHOW_PART_LENGTH) {
			text = text.substring(0, SHOW_PART_LENGTH);
			cut = true;
		}
		return cut ? text + "..." : text;
	}

	/**
	 * 超过maxLength的部分截去, 以"..."结尾
	 */
	public static String getLimitLengthStr(String str, int maxLength) {
		if (str == null || str.length() <= maxLength) {
			return str;
		}
		return str.substring(0, maxLength) + "...";
	}

	/**
	 * 超过maxLength的部分截去, 以"..."结尾; 不足时用fill补足到maxLength
	 */
	public static String getLimitLengthStr(String str, int maxLength, String fill) {
		String s = trimToEmpty(str);
		if (s.length() > maxLength) {
			return s.substring(0, maxLength) + "...";
		}
		return s + repeat(fill, maxLength - s.length());
	}

	/**
	 * 数字左侧补0, 补足到max的位数. 如(5, 99)得"05"
	 */
	public static String getAlignNumString(int num, int max) {
		String str = String.valueOf(num);
		int len = String.valueOf(max).length();
		return repeat("0", len - str.length()) + str;
	}

	/**
	 * 序号转为字母名: 1->A, 26->Z, 27->AA
	 */
	public static String nameWithLetter(int num) {
		StringBuilder sb = new StringBuilder();
		int n = num;
		while (n > 0) {
			n--;
			sb.insert(0, (char) ('A' + n % 26));
			n /= 26;
		}
		return sb.toString();
	}

	/**
	 * 末尾没有分号时补上分号(忽略末尾空白)
	 */
	public static void appendSemicolon(StringBuilder sb) {
		int i = sb.length() - 1;
		while (i >= 0 && Character.isWhitespace(sb.charAt(i))) {
			i--;
		}
		if (i >= 0 && sb.charAt(i) != ';') {
			sb.insert(i + 1, ';');
		}
	}

	public static void appendLine(StringBuilder sb) {
		sb.append("\n");
	}

	public static void appendLine(StringBuilder sb, String str) {
		sb.append(str).append("\n");
	}

	/**
	 * 追加count个str后换行
	 */
	public static void appendLine(StringBuilder sb, String str, int count) {
		append(sb, str, count);
		sb.append("\n");
	}

	/**
	 * 追加count个str
	 */
	public static void append(StringBuilder sb, String str, int count) {
		for (int i = 0; i < count; i++) {
			sb.append(str);
		}
	}

	/**
	 * map转为"k1=v1;k2=v2"形式
	 */
	public static String convertMapToStr(Map<String, String> map, String separator) {
		StringBuilder sb = new StringBuilder();
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (sb.length() > 0) {
					sb.append(separator);
				}
				sb.append(entry.getKey()).append("=").append(entry.getValue() == null ? "" : entry.getValue());
			}
		}
		return sb.toString();
	}

	/**
	 * "k1=v1;k2=v2"形式(按正则regex拆分)转为map, 没有"="或名称为空的段被忽略
	 */
	public static Map<String, String> convertStrToMap(String str, String regex) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String item : splitString(str, regex)) {
			int idx = item.indexOf('=');
			if (idx <= 0) {
				continue;
			}
			String key = item.substring(0, idx).trim();
			if (key.length() > 0) {
				map.put(key, item.substring(idx + 1).trim());
			}
		}
		return map;
	}

	/**
	 * [名称, 值, ...]列表转为"名称=值"并以separator连接; 名称在excludeKeys中的跳过, 只有一列的原样输出
	 */
	public static String convertListToStr(List<String[]> list, String separator, String[] excludeKeys) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (String[] row : list) {
				if (row == null || row.length == 0 || contains(excludeKeys, row[0])) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append(separator);
				}
				sb.append(row[0]);
				if (row.length > 1) {
					sb.append("=").append(row[1] == null ? "" : row[1]);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 列表按列对齐转为文本, 行间以separator连接<br/>
	 * widths[0]为行首缩进, widths[i+1]为第i列宽度(0表示不补齐); align为false时列间仅以空格分隔;
	 * 名称在excludeKeys中的行跳过
	 */
	public static String convertListToStr(List<String[]> list, String separator, int[] widths, boolean align,
			String[] excludeKeys) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (String[] row : list) {
				if (row == null || row.length == 0 || contains(excludeKeys, row[0])) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append(separator);
				}
				StringBuilder line = new StringBuilder();
				if (widths != null && widths.length > 0) {
					append(line, " ", widths[0]);
				}
				for (int i = 0; i < row.length; i++) {
					String col = row[i] == null ? "" : row[i];
					line.append(col);
					if (i == row.length - 1) {
						break;
					}
					int width = (align && widths != null && widths.length > i + 1) ? widths[i + 1] : 0;
					append(line, " ", Math.max(1, width - col.length()));
				}
				sb.append(line);
			}
		}
		return sb.toString();
	}

	/**
	 * 解析url参数: 取第一个"?"之后(没有"?"时取全部)的"a=1&amp;b=2"
	 * 
	 * @param url url或参数串
	 * @param trim 是否去除名称和值首尾空白
	 */
	public static Map<String, String> analyzeUrlParams(String url, boolean trim) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (isEmpty(url)) {
			return map;
		}
		int idx = url.indexOf('?');
		String params = idx >= 0 ? url.substring(idx + 1) : url;
		for (String param : params.split("&")) {
			int eq = param.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String key = param.substring(0, eq);
			String value = param.substring(eq + 1);
			map.put(trim ? key.trim() : key, trim ? value.trim() : value);
		}
		return map;
	}

	/**
	 * 日期时间文本的优化显示: 去掉全为0的小数秒, 再去掉" 00:00:00"
	 */
	public static String trimTime(String str) {
		if (str == null) {
			return null;
		}
		String s = str;
		int dot = s.lastIndexOf('.');
		if (dot > 0 && s.indexOf(':') > 0 && dot > s.lastIndexOf(':')) {
			String fraction = s.substring(dot + 1);
			if (fraction.matches("0*")) {
				s = s.substring(0, dot);
			}
		}
		if (s.endsWith(" 00:00:00")) {
			s = s.substring(0, s.length() - " 00:00:00".length());
		}
		return s;
	}

	/**
	 * 比例转为百分数文本(两位小数), 如0.6667得"66.67%"
	 */
	public static String toPersent(double ratio) {
		return CUnitUtil.toFixed(ratio * 100, 2) + "%";
	}

	/**
	 * 文件大小(字节)转为带单位的文本
	 */
	public static String getSizeWithUnit(long size) {
		return CUnitUtil.formatSize(Long.valueOf(size), "B");
	}

	/**
	 * 一位十六进制字符的值
	 */
	public static int convertHex(char c) {
		if (c >= '0' && c <= '9') {
			return c - '0';
		}
		if (c >= 'a' && c <= 'f') {
			return c - 'a' + 10;
		}
		if (c >= 'A' && c <= 'F') {
			return c - 'A' + 10;
		}
		return 0;
	}

	public static String bytesToHexString(byte[] bytes, boolean upperCase) {
		if (bytes == null) {
			return null;
		}
		String digits = upperCase ? "0123456789ABCDEF" : "0123456789abcdef";
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(digits.charAt((b >> 4) & 0xF)).append(digits.charAt(b & 0xF));
		}
		return sb.toString();
	}

	/**
	 * 比较点分版本号, 各段按数字比较(非数字段按字符串比较); 缺少的段视为0
	 */
	public static int compareVersion(String version1, String version2) {
		String[] v1 = trimToEmpty(version1).split("\\.");
		String[] v2 = trimToEmpty(version2).split("\\.");
		for (int i = 0; i < Math.max(v1.length, v2.length); i++) {
			String s1 = i < v1.length ? v1[i].trim() : "0";
			String s2 = i < v2.length ? v2[i].trim() : "0";
			int result;
			if (isDigit(s1) && isDigit(s2)) {
				result = Long.valueOf(s1).compareTo(Long.valueOf(s2));
			} else {
				result = s1.compareTo(s2);
			}
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	/**
	 * 比较ip(按各段数字); 非ip形式的按字符串比较
	 */
	public static int compareIp(String ip1, String ip2) {
		String[] s1 = trimToEmpty(ip1).split("\\.");
		String[] s2 = trimToEmpty(ip2).split("\\.");
		if (s1.length == 4 && s2.length == 4) {
			for (int i = 0; i < 4; i++) {
				if (!isDigit(s1[i]) || !isDigit(s2[i])) {
					return trimToEmpty(ip1).compareTo(trimToEmpty(ip2));
				}
				int result = Integer.valueOf(s1[i]).compareTo(Integer.valueOf(s2[i]));
				if (result != 0) {
					return result;
				}
			}
			return 0;
		}
		return trimToEmpty(ip1).compareTo(trimToEmpty(ip2));
	}

	/**
	 * 比较"ip:port": 先比较ip, 再按数字比较端口
	 */
	public static int compareIpAndPort(String ipPort1, String ipPort2) {
		String s1 = trimToEmpty(ipPort1);
		String s2 = trimToEmpty(ipPort2);
		int idx1 = s1.lastIndexOf(':');
		int idx2 = s2.lastIndexOf(':');
		int result = compareIp(idx1 >= 0 ? s1.substring(0, idx1) : s1, idx2 >= 0 ? s2.substring(0, idx2) : s2);
		if (result != 0) {
			return result;
		}
		String port1 = idx1 >= 0 ? s1.substring(idx1 + 1) : "";
		String port2 = idx2 >= 0 ? s2.substring(idx2 + 1) : "";
		if (isDigit(port1) && isDigit(port2)) {
			return Integer.valueOf(port1).compareTo(Integer.valueOf(port2));
		}
		return port1.compareTo(port2);
	}

	/**
	 * 从服务器版本串中取构建号, 即"-Build(日期-构建号)"中括号内最后一个"-"后的数字; 取不到时为0
	 */
	public static long parseDBSvnNumber(String serverVersion) {
		String version = trimToEmpty(serverVersion);
		int begin = version.indexOf("-Build(");
		if (begin < 0) {
			return 0L;
		}
		int end = version.indexOf(')', begin);
		String build = end > 0 ? version.substring(begin, end) : version.substring(begin);
		String num = build.substring(build.lastIndexOf('-') + 1).trim();
		return isDigit(num) ? Long.parseLong(num) : 0L;
	}

	/**
	 * 服务器主版本号(版本串中"V"后的第一个数字); 取不到时为0
	 */
	private static int parseMainVersion(String serverVersion) {
		String version = trimToEmpty(serverVersion);
		for (int i = 0; i < version.length() - 1; i++) {
			if ((version.charAt(i) == 'V' || version.charAt(i) == 'v') && Character.isDigit(version.charAt(i + 1))) {
				int j = i + 1;
				while (j < version.length() && Character.isDigit(version.charAt(j))) {
					j++;
				}
				return Integer.parseInt(version.substring(i + 1, j));
			}
		}
		return 0;
	}

	/**
	 * 服务器是否支持: 主版本高于mainVersion, 或等于mainVersion且构建号不小于svnNumber
	 */
	public static boolean versionSupport(String serverVersion, int mainVersion, long svnNumber) {
		int main = parseMainVersion(serverVersion);
		if (main != mainVersion) {
			return main > mainVersion;
		}
		return parseDBSvnNumber(serverVersion) >= svnNumber;
	}

	/**
	 * 是否相对路径: 不以"/"或"\"开头, 也不以盘符(如"C:")开头
	 */
	public static boolean isRelativePath(String path) {
		String p = trimToEmpty(path);
		if (p.startsWith("/") || p.startsWith("\\")) {
			return false;
		}
		return !(p.length() >= 2 && p.charAt(1) == ':' && Character.isLetter(p.charAt(0)));
	}

	/**
	 * 去掉路径末尾的分隔符(Windows下为"\"或"/", 其它为"/"); 根路径保留
	 */
	public static String removeEndSeparatorOfPath(String path, boolean isWindows) {
		if (path == null) {
			return null;
		}
		String p = path.trim();
		while (p.length() > 1 && (p.endsWith("/") || (isWindows && p.endsWith("\\")))) {
			if (isWindows && p.length() == 3 && p.charAt(1) == ':') {
				break;
			}
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}

	/**
	 * 上溯level级的路径, 如("/opt/dm/dm.ini", 1)得"/opt/dm"; 不能上溯时返回空串
	 */
	public static String getAncestorPath(String path, int level, boolean isWindows) {
		String p = removeEndSeparatorOfPath(path, isWindows);
		if (p == null) {
			return "";
		}
		for (int i = 0; i < level; i++) {
			int idx = isWindows ? Math.max(p.lastIndexOf('/'), p.lastIndexOf('\\')) : p.lastIndexOf('/');
			if (idx < 0) {
				return "";
			}
			p = idx == 0 ? p.substring(0, 1) : p.substring(0, idx);
		}
		return p;
	}

	/**
	 * 密码复杂度检查, 不满足时抛出异常(异常信息可直接显示)
	 * 
	 * @param pwd 密码
	 * @param needUpper 是否需要大写字母
	 * @param needLower 是否需要小写字母
	 * @param needDigit 是否需要数字
	 * @param needSpecial 是否需要特殊字符
	 * @param lengthRange 长度范围[最小, 最大]
	 */
	public static void checkPwdComplexity(String pwd, boolean needUpper, boolean needLower, boolean needDigit,
			boolean needSpecial, int[] lengthRange) throws Exception {
		String p = pwd == null ? "" : pwd;
		if (lengthRange != null && (p.length() < lengthRange[0] || p.length() > lengthRange[1])) {
			throw new Exception("密码长度必须在" + lengthRange[0] + "到" + lengthRange[1] + "之间!");
		}
		boolean upper = false, lower = false, digit = false, special = false;
		for (int i = 0; i < p.length(); i++) {
			char c = p.charAt(i);
			if (c >= 'A' && c <= 'Z') {
				upper = true;
			} else if (c >= 'a' && c <= 'z') {
				lower = true;
			} else if (c >= '0' && c <= '9') {
				digit = true;
			} else {
				special = true;
			}
		}
		List<String> missing = new ArrayList<String>();
		if (needUpper && !upper) {
			missing.add("大写字母");
		}
		if (needLower && !lower) {
			missing.add("小写字母");
		}
		if (needDigit && !digit) {
			missing.add("数字");
		}
		if (needSpecial && !special) {
			missing.add("特殊字符");
		}
		if (!missing.isEmpty()) {
			throw new Exception("密码必须包含" + join(missing.toArray(), "、") + "!");
		}
	}
}
