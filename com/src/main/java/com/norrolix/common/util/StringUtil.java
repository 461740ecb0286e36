package com.norrolix.common.util;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.cutil.CUnitUtil;
import com.norrolix.dem.server.util.DefaultEncryptEngine;
import com.norrolix.dem.server.util.IEncryptEngine;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.conn.util.InetAddressUtils;

/**
 * 服务端字符串工具。
 */
public class StringUtil {

	public static final String LINE_SEPARATOR = System.lineSeparator();

	public static final String[] strYN = { "Y", "N" };

	private static final IEncryptEngine DEFAULT_ENGINE = new DefaultEncryptEngine();

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	/* ---------------------------- 判空、比较 ---------------------------- */

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 全部为空 */
	public static boolean isEmpty(String... strs) {
		for (String str : strs) {
			if (!isEmpty(str)) {
				return false;
			}
		}
		return true;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** 全部不为空 */
	public static boolean isNotEmpty(String... strs) {
		for (String str : strs) {
			if (isEmpty(str)) {
				return false;
			}
		}
		return true;
	}

	/** 有任一为空 */
	public static boolean hasEmpty(String[] strs) {
		for (String str : strs) {
			if (isEmpty(str)) {
				return true;
			}
		}
		return false;
	}

	public static boolean equals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	public static boolean equalsIgnoreCase(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
	}

	public static boolean contains(String[] strs, String str) {
		return CStringUtil.contains(strs, str);
	}

	public static boolean containsIgnoreCase(String str, String searchStr) {
		return CStringUtil.containsIgnoreCase(str, searchStr);
	}

	public static boolean startWithIgnoreCase(String str, String prefix) {
		if (str == null || prefix == null) {
			return false;
		}
		return str.regionMatches(true, 0, prefix, 0, prefix.length());
	}

	/** 比较点分版本号 */
	public static int compareVersion(String version1, String version2) {
		return CStringUtil.compareVersion(version1, version2);
	}

	/* ---------------------------- 判断格式 ---------------------------- */

	/** 非空且全部是数字 */
	public static boolean isDigit(String str) {
		return CStringUtil.isDigit(str);
	}

	public static boolean isInteger(String str) {
		try {
			Integer.parseInt(str);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isLong(String str) {
		try {
			Long.parseLong(str);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isDouble(String str) {
		try {
			Double.parseDouble(str);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 是否为十进制数 */
	public static boolean isNumerical(String str) {
		try {
			new BigDecimal(str.trim());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isUpperCase(String str) {
		return str != null && str.equals(str.toUpperCase());
	}

	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public static boolean isValidPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/** IPv4或IPv6地址 */
	public static boolean isValidIP(String ip) {
		return ip != null && (InetAddressUtils.isIPv4Address(ip) || InetAddressUtils.isIPv6Address(ip));
	}

	/** 路径中是否含有"."或".."这样的相对路径段 */
	public static boolean isRelativePath(String path) {
		if (path == null) {
			return false;
		}
		for (String part : path.split("[/\\\\]")) {
			String p = part.trim();
			if (p.equals(".") || p.equals("..")) {
				return true;
			}
		}
		return false;
	}

	/* ---------------------------- 变换 ---------------------------- */

	public static String trim(String str) {
		return str == null ? null : str.trim();
	}

	public static String trimToEmpty(String str) {
		return str == null ? "" : str.trim();
	}

	public static String[] trimToEmpty(String[] strs) {
		String[] result = new String[strs.length];
		for (int i = 0; i < strs.length; i++) {
			result[i] = trimToEmpty(strs[i]);
		}
		return result;
	}

	/** 去掉右侧空白 */
	public static String rightTrim(String str) {
		if (str == null) {
			return null;
		}
		int end = str.length();
		while (end > 0 && Character.isWhitespace(str.charAt(end - 1))) {
			end--;
		}
		return str.substring(0, end);
	}

	/** 去掉末尾的换行符 */
	public static String trimRightLineSeparator(String str) {
		if (str == null) {
			return null;
		}
		int end = str.length();
		while (end > 0 && (str.charAt(end - 1) == '\n' || str.charAt(end - 1) == '\r')) {
			end--;
		}
		return str.substring(0, end);
	}

	public static String toString(Object obj) {
		return obj == null ? null : obj.toString();
	}

	/** 在右侧用padChar补足到len个字符 */
	public static String padRight(String str, char padChar, int len) {
		StringBuilder sb = new StringBuilder(str == null ? "" : str);
		while (sb.length() < len) {
			sb.append(padChar);
		}
		return sb.toString();
	}

	public static String format(String format, Object... args) {
		return String.format(format, args);
	}

	/** 文件大小加单位 */
	public static String formatFileSize(long size) {
		return CUnitUtil.formatSize(Long.valueOf(size), "B");
	}

	/** 把以srcCharset编码的字节按destCharset解释 */
	public static String formatCharset(String str, String srcCharset, String destCharset)
			throws UnsupportedEncodingException {
		if (str == null) {
			return null;
		}
		return new String(str.getBytes(srcCharset), destCharset);
	}

	/** 名字中的双引号写成两个，用于放进双引号内 */
	public static String processDoubleQuoteOfName(String name) {
		return name == null ? null : name.replace("\"", "\"\"");
	}

	/** 名字中的单引号写成两个，用于放进单引号内 */
	public static String processSingleQuoteOfName(String name) {
		return name == null ? null : name.replace("'", "''");
	}

	/** 按字面替换，max为替换次数，-1为全部 */
	public static String replace(String text, String search, String replacement, int max) {
		if (isEmpty(text) || isEmpty(search) || replacement == null || max == 0) {
			return text;
		}
		StringBuilder sb = new StringBuilder();
		int start = 0, index;
		while ((index = text.indexOf(search, start)) >= 0 && max != 0) {
			sb.append(text, start, index).append(replacement);
			start = index + search.length();
			max--;
		}
		return sb.append(text.substring(start)).toString();
	}

	/** 正则替换 */
	public static String replaceAll(String str, String regex, String replacement, boolean caseSensitive) {
		if (str == null) {
			return null;
		}
		Pattern pattern = caseSensitive ? Pattern.compile(regex) : Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		return pattern.matcher(str).replaceAll(replacement);
	}

	/** 把匹配regex的部分转为大写 */
	public static String replaceAllToUpperCase(String str, String regex, boolean caseSensitive) {
		if (str == null) {
			return null;
		}
		Pattern pattern = caseSensitive ? Pattern.compile(regex) : Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(str);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(sb, Matcher.quoteReplacement(matcher.group().toUpperCase()));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/** 把路径中的变量（如@user.home）替换为系统属性（如user.home）的值 */
	public static String replaceVarForWorkspace(String path, String var, String systemProperty) {
		if (path == null || !path.contains(var)) {
			return path;
		}
		return path.replace(var, System.getProperty(systemProperty, ""));
	}

	public static String[] splitString(String str, String regex) {
		return CStringUtil.splitString(str, regex);
	}

	public static void append(StringBuilder sb, String str, int count) {
		CStringUtil.append(sb, str, count);
	}

	/** 按逗号分开的值拼成"(?,?)"并把各值加入参数 */
	public static void appendFilterSQLForSelectIn(StringBuilder sql, List<Object> params, String values) {
		String[] array = splitString(values, ",");
		sql.append('(');
		for (int i = 0; i < array.length; i++) {
			sql.append(i > 0 ? ",?" : "?");
			params.add(array[i].trim());
		}
		sql.append(')');
	}

	public static String join(Object[] array) {
		return join(array, ",");
	}

	public static String join(Object[] array, String separator) {
		return CStringUtil.join(array, separator);
	}

	/** 各项用quote括起后连接，如'a','b' */
	public static String join(String[] array, String separator, String quote) {
		String[] quoted = new String[array.length];
		for (int i = 0; i < array.length; i++) {
			quoted[i] = quote + array[i] + quote;
		}
		return join(quoted, separator);
	}

	/** 按内容去除相似项（内容中的数字不计），保留先出现的 */
	public static <T extends IDistinctable> List<T> distinct(List<T> list) {
		List<T> result = new ArrayList<T>(list.size());
		Set<String> contents = new HashSet<String>();
		for (T item : list) {
			String key = item.getContent() == null ? "" : item.getContent().replaceAll("\\d+", "#");
			if (contents.add(key)) {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * 把各行数据排成文本表格，每列宽度不超过maxWidth，超出的内容截断（wrap为true时折行）。
	 */
	@SuppressWarnings("rawtypes")
	public static String format2Table(List<Map> rows, String[] titles, String[] fields, int maxWidth, boolean wrap) {
		int[] widths = new int[titles.length];
		List<String[]> cells = new ArrayList<String[]>();
		for (int i = 0; i < titles.length; i++) {
			widths[i] = Math.min(maxWidth, titles[i].length());
		}
		for (Map row : rows) {
			String[] values = new String[fields.length];
			for (int i = 0; i < fields.length; i++) {
				Object value = row.get(fields[i]);
				values[i] = value == null ? "" : value.toString().replace('\r', ' ').replace('\n', ' ');
				widths[i] = Math.min(maxWidth, Math.max(widths[i], values[i].length()));
			}
			cells.add(values);
		}
		StringBuilder sb = new StringBuilder();
		appendRow(sb, titles, widths, wrap);
		for (int i = 0; i < widths.length; i++) {
			sb.append(i > 0 ? "+" : "").append(padRight("", '-', widths[i] + 2));
		}
		sb.append('\n');
		for (String[] values : cells) {
			appendRow(sb, values, widths, wrap);
		}
		return sb.toString();
	}

	private static void appendRow(StringBuilder sb, String[] values, int[] widths, boolean wrap) {
		String[] rest = values.clone();
		do {
			boolean more = false;
			for (int i = 0; i < widths.length; i++) {
				String value = rest[i] == null ? "" : rest[i];
				String part = value.length() > widths[i] ? value.substring(0, widths[i]) : value;
				rest[i] = wrap && value.length() > widths[i] ? value.substring(widths[i]) : "";
				more |= rest[i].length() > 0;
				sb.append(i > 0 ? "| " : " ").append(padRight(part, ' ', widths[i] + 1));
			}
			sb.append('\n');
			if (!more) {
				break;
			}
		} while (true);
	}

	/* ---------------------------- 路径 ---------------------------- */

	public static String removeEndSeparatorOfPath(String path, boolean isWindows) {
		return CStringUtil.removeEndSeparatorOfPath(path, isWindows);
	}

	/** 上溯level级的路径 */
	public static String getAncestorPath(String path, int level, boolean isWindows) {
		return CStringUtil.getAncestorPath(path, level, isWindows);
	}

	/* ---------------------------- 数据库版本与地址 ---------------------------- */

	/** 服务器版本串中的构建号 */
	public static long parseDBSvnNumber(String serverVersion) {
		return CStringUtil.parseDBSvnNumber(serverVersion);
	}

	/** 服务器主版本高于mainVersion，或等于mainVersion且构建号不小于svnNumber */
	public static boolean versionSupport(String serverVersion, int mainVersion, long svnNumber) {
		return CStringUtil.versionSupport(serverVersion, mainVersion, svnNumber);
	}

	/** 服务器主版本号：版本串中"V"后的数字，没有时取开头的数字，都没有时为0 */
	public static int parseDBVersion(String serverVersion) {
		String version = trimToEmpty(serverVersion);
		Matcher matcher = Pattern.compile("[Vv](\\d+)").matcher(version);
		if (matcher.find()) {
			return Integer.parseInt(matcher.group(1));
		}
		matcher = Pattern.compile("^(\\d+)").matcher(version);
		return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
	}

	/** IPv4地址的四段拼成的整数，不是IPv4地址时为0 */
	public static int ipToInt(String ip) {
		if (ip == null || !InetAddressUtils.isIPv4Address(ip.trim())) {
			return 0;
		}
		int value = 0;
		for (String part : ip.trim().split("\\.")) {
			value = (value << 8) | Integer.parseInt(part);
		}
		return value;
	}

	/* ---------------------------- 编码、摘要与加密 ---------------------------- */

	public static String md5(String str) {
		return DigestUtils.md5Hex(str.getBytes(StandardCharsets.UTF_8));
	}

	public static String bytesToHexString(byte[] bytes) {
		return bytesToHexString(bytes, false);
	}

	/** 大写十六进制，withPrefix为true时加"0x" */
	public static String bytesToHexString(byte[] bytes, boolean withPrefix) {
		if (bytes == null) {
			return null;
		}
		String hex = CStringUtil.bytesToHexString(bytes, true);
		return withPrefix ? "0x" + hex : hex;
	}

	/** 十六进制文本（可带0x）转为字节，奇数位时前面补0 */
	public static byte[] hexStringToBytes(String hex) {
		if (hex == null) {
			return null;
		}
		String str = hex.trim();
		if (str.startsWith("0x") || str.startsWith("0X")) {
			str = str.substring(2);
		}
		if (str.length() % 2 != 0) {
			str = "0" + str;
		}
		byte[] bytes = new byte[str.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	/** 用缺省引擎加密 */
	public static String encrypt(String value) {
		try {
			return DEFAULT_ENGINE.encrypt(value);
		} catch (Exception e) {
			throw new RuntimeException("encrypt fail!", e);
		}
	}

	/** 用缺省引擎解密 */
	public static String decrypt(String value) {
		try {
			return DEFAULT_ENGINE.decrypt(value);
		} catch (Exception e) {
			throw new RuntimeException("decrypt fail!", e);
		}
	}

	/**
	 * 用engine加密：engine为空时原样返回，为本类名时用缺省引擎，否则为实现
	 * {@link IEncryptEngine}的类名。
	 */
	public static String encrypt(String value, String engine) {
		if (isEmpty(engine)) {
			return value;
		}
		if (StringUtil.class.getName().equals(engine)) {
			return encrypt(value);
		}
		try {
			return getEngine(engine).encrypt(value);
		} catch (Exception e) {
			throw new RuntimeException("encrypt fail!", e);
		}
	}

	/** 用engine解密，engine的含义同{@link #encrypt(String, String)} */
	public static String decrypt(String value, String engine) {
		if (isEmpty(engine)) {
			return value;
		}
		if (StringUtil.class.getName().equals(engine)) {
			return decrypt(value);
		}
		try {
			return getEngine(engine).decrypt(value);
		} catch (Exception e) {
			throw new RuntimeException("decrypt fail!", e);
		}
	}

	private static IEncryptEngine getEngine(String engine) throws Exception {
		return (IEncryptEngine) Class.forName(engine).getDeclaredConstructor().newInstance();
	}

	/* ---------------------------- SQL词法 ---------------------------- */

	/**
	 * 把SQL文本分成词（含空白与注释）。
	 * @param keepQuot 字符串与双引号名字是否保留引号
	 */
	public static List<LVal> lex(String input, boolean keepQuot) {
		List<LVal> list = new ArrayList<LVal>();
		String s = input == null ? "" : input;
		int n = s.length(), i = 0, line = 0, lineStart = 0;
		while (i < n) {
			int start = i;
			char c = s.charAt(i);
			char next = i + 1 < n ? s.charAt(i + 1) : 0;
			LVal.Type type = LVal.Type.LITERAL;
			String value = null;
			if (Character.isWhitespace(c)) {
				while (i < n && Character.isWhitespace(s.charAt(i))) {
					i++;
				}
				type = LVal.Type.SPACE;
			} else if (c == '-' && next == '-') {
				while (i < n && s.charAt(i) != '\n' && s.charAt(i) != '\r') {
					i++;
				}
				type = LVal.Type.COMMENT;
			} else if (c == '/' && next == '*') {
				int end = s.indexOf("*/", i + 2);
				i = end < 0 ? n : end + 2;
				type = LVal.Type.COMMENT;
			} else if (c == '\'' || c == '"' || ((c == 'x' || c == 'X' || c == 'b' || c == 'B') && next == '\'')) {
				char quote = c == '"' ? '"' : '\'';
				int open = c == quote ? i : i + 1;
				StringBuilder text = new StringBuilder();
				i = open + 1;
				while (i < n) {
					if (s.charAt(i) == quote) {
						if (i + 1 < n && s.charAt(i + 1) == quote) {
							text.append(quote);
							i += 2;
							continue;
						}
						i++;
						break;
					}
					text.append(s.charAt(i++));
				}
				if (c == '"') {
					type = LVal.Type.LITERAL;
				} else {
					type = c == '\'' ? LVal.Type.STRING : (c == 'x' || c == 'X') ? LVal.Type.HEX_STR : LVal.Type.BIN_STR;
				}
				value = keepQuot ? s.substring(start, i) : text.toString();
			} else if (c == '0' && (next == 'x' || next == 'X') && i + 2 < n && isHex(s.charAt(i + 2))) {
				i += 2;
				while (i < n && isHex(s.charAt(i))) {
					i++;
				}
				type = LVal.Type.HEX_NUMERIC;
			} else if (Character.isDigit(c) || (c == '.' && Character.isDigit(next))) {
				boolean decimal = false;
				while (i < n && Character.isDigit(s.charAt(i))) {
					i++;
				}
				if (i < n && s.charAt(i) == '.') {
					decimal = true;
					i++;
					while (i < n && Character.isDigit(s.charAt(i))) {
						i++;
					}
				}
				if (i + 1 < n && (s.charAt(i) == 'e' || s.charAt(i) == 'E')
						&& (Character.isDigit(s.charAt(i + 1)) || ((s.charAt(i + 1) == '+' || s.charAt(i + 1) == '-')
								&& i + 2 < n && Character.isDigit(s.charAt(i + 2))))) {
					decimal = true;
					i += 2;
					while (i < n && Character.isDigit(s.charAt(i))) {
						i++;
					}
				}
				type = decimal ? LVal.Type.DECIMAL : LVal.Type.NUMERIC;
			} else if (isWordChar(c)) {
				while (i < n && (isWordChar(s.charAt(i)) || Character.isDigit(s.charAt(i)))) {
					i++;
				}
			} else {
				i++;
			}
			list.add(new LVal(value != null ? value : s.substring(start, i), type,
					new LVal.Position(lineStart, line, start - lineStart, start)));
			for (int k = start; k < i; k++) {
				char ch = s.charAt(k);
				if (ch == '\n' || (ch == '\r' && (k + 1 >= n || s.charAt(k + 1) != '\n'))) {
					line++;
					lineStart = k + 1;
				}
			}
		}
		return list;
	}

	/** 前n个种类属于types的词 */
	public static List<LVal> lexN(String input, int n, LVal.Type[] types) {
		List<LVal> result = new ArrayList<LVal>(n);
		List<LVal.Type> typeList = Arrays.asList(types);
		for (LVal val : lex(input, true)) {
			if (result.size() >= n) {
				break;
			}
			if (typeList.contains(val.type)) {
				result.add(val);
			}
		}
		return result;
	}

	/**
	 * 把名字（如模式名.表名）分成各部分，略去空白与注释。
	 * @param keepQuot 是否保留引号
	 * @param skipBlank 是否略去空白与注释
	 * @param keepDot 是否保留"."
	 */
	public static List<String> lex(String input, boolean keepQuot, boolean skipBlank, boolean keepDot) {
		return lex(input, keepQuot, skipBlank, keepDot, true);
	}

	/**
	 * 同{@link #lex(String, boolean, boolean, boolean)}；splitDot为false时以"."相连的部分合为一个词。
	 */
	public static List<String> lex(String input, boolean keepQuot, boolean skipBlank, boolean keepDot,
			boolean splitDot) {
		List<String> words = new ArrayList<String>();
		boolean join = false;
		for (LVal val : lex(input, keepQuot)) {
			boolean blank = val.type == LVal.Type.SPACE || val.type == LVal.Type.COMMENT;
			if (blank && skipBlank) {
				join = false;
				continue;
			}
			if (".".equals(val.value)) {
				if (!splitDot && words.size() > 0) {
					words.set(words.size() - 1, words.get(words.size() - 1) + ".");
					join = true;
				} else if (keepDot) {
					words.add(val.value);
				}
				continue;
			}
			if (join) {
				words.set(words.size() - 1, words.get(words.size() - 1) + val.value);
				join = false;
			} else {
				words.add(val.value);
			}
		}
		return words;
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	private static boolean isWordChar(char c) {
		return Character.isLetter(c) || c == '_' || c == '$' || c == '#' || c > 0x7f;
	}
}
