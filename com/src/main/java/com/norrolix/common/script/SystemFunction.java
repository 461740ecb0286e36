/*
 * Builds a catalogue of script functions by reflecting over classes, and also supplies the
 * built-in math, string, date/time, null-test and lookup functions that the catalogue lists. A
 * static initializer scans this class when it loads and fills the system map. addClass scans a
 * caller's class into the user map and records the class under a category name. processClass sorts
 * public methods with MethodComparator, keeps those carrying FunctionAnnotation, and groups a
 * FunctionBean for each under its category. The three maps are static and shared, and the getters
 * return the stored collections and map directly.
 */
package com.norrolix.common.script;

import com.norrolix.common.script.api.FunctionAnnotation;
import com.norrolix.common.util.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

/**
 * 系统函数
 */
public class SystemFunction {
	/**
	 * Sorts methods by the annotation's order string, then by name, then by full signature. The
	 * TreeSet in processClass keeps only one of any two methods that compare as 0, so the
	 * signature tie-break is what keeps overloads such as rand() and rand(long) as separate
	 * entries.
	 */
	public static class MethodComparator implements Comparator<Method>,
			Serializable {
		private static final long serialVersionUID = -5383951626771800780L;

		/**
		 * The name is compared first so overloads sit next to each other. Method.toString includes
		 * the parameter list, so "...rand()" and "...rand(long)" still differ when the names
		 * match.
		 */
		private int compareMethod(Method method1, Method method2) {
			if (method1.getName().compareTo(method2.getName()) != 0) {
				return method1.getName().compareTo(method2.getName());
			}
			return method1.toString().compareTo(method2.toString());
		}

		public int compare(Method method1, Method method2) {
			FunctionAnnotation annotation1 = method1
					.getAnnotation(FunctionAnnotation.class);
			FunctionAnnotation annotation2 = method2
					.getAnnotation(FunctionAnnotation.class);

			// Methods without the annotation, such as those inherited from Object, are placed by
			// name alone. processClass drops them later anyway.
			if ((annotation1 == null) || (annotation2 == null)) {
				return compareMethod(method1, method2);
			}

			// Order values are compared as text, ignoring case, so "10" would sort before "2".
			// Equal orders fall back to name and signature.
			if (annotation1.order().compareToIgnoreCase(annotation2.order()) == 0) {
				return compareMethod(method1, method2);
			}

			return annotation1.order().compareToIgnoreCase(annotation2.order());
		}
	}

	/**
	 * Maps each category to the beans built from this class, and is filled once by the static
	 * initializer. LinkedHashMap keeps categories in first-seen order, which follows the sorted
	 * method order.
	 */
	private static Map<String, Collection<FunctionBean>> systemFunctionMap = new LinkedHashMap();
	/**
	 * Filled by addClass. putAll replaces the whole list of a category that is already present.
	 */
	private static Map<String, Collection<FunctionBean>> userFunctionMap = new LinkedHashMap();
	/**
	 * Maps each category given to addClass to its class. A repeated category keeps only the last
	 * class.
	 */
	private static Map<String, Class<?>> classMap = new LinkedHashMap();

	static {
		// A null category makes each bean use the category written in its own annotation. Because
		// of the sort, the categories come out as math (order 1), string (2), date/time (3), then
		// the null-test group before the equality group, since within order 4 coalesce sorts
		// before equals, and finally the misc group (5).
		systemFunctionMap.putAll(processClass(SystemFunction.class, null));
	}

	/**
	 * 增加用户函数类
	 */
	public static void addClass(String category, Class<?> clazz) {
		classMap.put(category, clazz);
		// The given category overrides every annotation's category, so all annotated methods of
		// clazz land in one list.
		userFunctionMap.putAll(processClass(clazz, category));
	}

	/**
	 * 处理方法列表
	 */
	private static Map<String, Collection<FunctionBean>> processClass(
			Class<?> _class, String category) {
		Map<String, Collection<FunctionBean>> _map = new LinkedHashMap();
		// The TreeSet both sorts the methods and drops any pair the comparator calls equal.
		Collection<Method> methodList = new TreeSet(new MethodComparator());
		// getMethods returns public methods, inherited ones included. Methods without the
		// annotation are skipped below.
		for (Method _method : _class.getMethods()) {
			methodList.add(_method);
		}

		for (Method _method : methodList) {
			FunctionAnnotation _functionAnnotation = _method
					.getAnnotation(FunctionAnnotation.class);

			if (_functionAnnotation != null) {
				FunctionBean _functionBean = new FunctionBean();
				_functionBean.setCategory(category != null ? category
						: _functionAnnotation.category());
				_functionBean.setName(_method.getName());
				// Explicit param text takes priority, which is how varargs and array signatures
				// get "String..." or "String, String[]".
				if (StringUtil.isNotEmpty(_functionAnnotation.param())) {
					_functionBean.setParamDescription(_functionAnnotation
							.param());
				} else {
					// Otherwise the simple type names are joined with ", ". For insert this gives
					// "String, int, int, String", and a method with no parameters gets "".
					StringBuilder _paramDescription = new StringBuilder();
					int _index = 0;
					for (Class<?> _clazz : _method.getParameterTypes()) {
						_paramDescription.append(_clazz.getSimpleName());
						if (_index < _method.getParameterTypes().length - 1) {
							_paramDescription.append(", ");
						}
						_index++;
					}
					_functionBean.setParamDescription(_paramDescription
							.toString());
				}
				_functionBean.setDescription(_functionAnnotation.desc());

				// Groups beans by category, creating each list the first time that category
				// appears.
				Collection<FunctionBean> _coll = _map
						.get(_functionBean.getCategory());
				if (_coll == null) {
					_coll = new ArrayList();
					_map.put(_functionBean.getCategory(), _coll);
				}

				_coll.add(_functionBean);
			}
		}

		return _map;
	}

	/**
	 * Returns category names in insertion order.
	 */
	public static String[] getSystemFunctionCategories() {
		return systemFunctionMap.keySet().toArray(
				new String[systemFunctionMap.size()]);
	}

	public static Collection<? extends FunctionBean> getSystemFunctions(
			String category) {
		// Returns null for an unknown category. The returned collection is the stored list.
		return systemFunctionMap.get(category);
	}

	public static String[] getUserFunctionCategories() {
		return userFunctionMap.keySet().toArray(
				new String[userFunctionMap.size()]);
	}

	public static Collection<? extends FunctionBean> getUserFunctions(
			String category) {
		return userFunctionMap.get(category);
	}

	public static Map<String, Class<?>> getUserFunctionClasses() {
		// Returns the live map, not a copy.
		return classMap;
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回数值表达式的绝对值")
	public Number abs(Object n) {
		// Keeps the boxed type of the argument. Any other Number type, or null, gives null.
		// Math.abs leaves Integer.MIN_VALUE and Long.MIN_VALUE negative.
		if ((n instanceof Integer))
			return Integer.valueOf(Math.abs(((Integer) n).intValue()));
		if ((n instanceof Long))
			return Long.valueOf(Math.abs(((Long) n).longValue()));
		if ((n instanceof Float))
			return Float.valueOf(Math.abs(((Float) n).floatValue()));
		if ((n instanceof Double)) {
			return Double.valueOf(Math.abs(((Double) n).doubleValue()));
		}
		return null;
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回数值表达式的反余弦值")
	public double acos(double n) {
		return Math.acos(n);
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回数值表达式的反正切值")
	public double atan(double n) {
		return Math.atan(n);
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回求数值表达式1/数值表达式2的反正切值")
	public double atans(double n1, double n2) {
		// Math.atan2 takes y first and uses both signs to pick the quadrant, so atans(1, -1) is
		// 3π/4.
		return Math.atan2(n1, n2);
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回大于或等于数值表达式的最小整数")
	public double ceil(double n) {
		return Math.ceil(n);
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回数值表达式的余弦值")
	public double cos(double n) {
		return Math.cos(n);
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回数值表达式的余切值")
	public double cot(double n) {
		// Since tan(0) is 0, cot(0) comes out as positive infinity.
		return 1.0D / Math.tan(n);
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回数值表达式的双曲余弦值")
	public double cosh(double n) {
		return Math.cosh(n);
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回数值表达式的角度值")
	public double degrees(double n) {
		return Math.toDegrees(n);
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回数值表达式的自然指数")
	public double exp(double n) {
		return Math.exp(n);
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回小于或等于数值表达式的最大整数")
	public double floor(double n) {
		return Math.floor(n);
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回数值表达式的自然对数")
	public double ln(double n) {
		return Math.log(n);
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回数值表达式1以数值表达式2为底数的对数")
	public double log(double n1, double n2) {
		// Uses the change of base formula, so log(8, 2) is ln 8 / ln 2, about 3. A base of 1
		// divides by ln 1, which is 0.
		return Math.log(n1) / Math.log(n2);
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回数值表达式以10为底的对数")
	public double log10(double n) {
		return Math.log10(n);
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回数值表达式1和数值表达式2中的大值")
	public Number max(Object x, Object y) {
		// Compares the two values as doubles but returns the original object with its type
		// unchanged. On a tie x is returned, and an argument that is not a Number throws
		// ClassCastException.
		return ((Number) x).doubleValue() >= ((Number) y).doubleValue() ? (Number) x
				: (Number) y;
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回数值表达式1和数值表达式2中的小值")
	public Number min(Object x, Object y) {
		// On a tie y is returned, because the test is a strict less-than.
		return ((Number) x).doubleValue() < ((Number) y).doubleValue() ? (Number) x
				: (Number) y;
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回数值表达式1被数值表达式2除的余数")
	public double mod(double m, double n) {
		// Java's % keeps the sign of the dividend, so mod(-7, 3) is -1.
		return m % n;
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回常数π")
	public double pi() {
		return Math.PI;
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回数值表达式2以数值表达式1为基数的指数")
	public double power(double n1, double n2) {
		return Math.pow(n1, n2);
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回数值表达式对应的弧度值")
	public double radians(double n) {
		return Math.toRadians(n);
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回一个0到1之间的随机浮点数")
	public double rand() {
		return Math.random();
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回一个0到1之间的以数值表达式为种子的随机浮点数")
	public double rand(long n) {
		// A new generator is made on each call, so the same seed always yields the same first
		// value.
		Random randomNumberGenerator = new Random(n);
		return randomNumberGenerator.nextDouble();
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回数值表达式的四舍五入值")
	public long round(double n) {
		// Math.round rounds halves toward positive infinity, so round(-2.5) is -2 and round(2.5)
		// is 3.
		return Math.round(n);
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回数值表达式的数学符号")
	public double sign(double n) {
		return Math.signum(n);
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回数值表达式的正弦值")
	public double sin(double n) {
		return Math.sin(n);
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回数值表达式的双曲正弦值")
	public double sinh(double n) {
		return Math.sinh(n);
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回数值表达式的平方根")
	public double sqrt(double n) {
		return Math.sqrt(n);
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回数值表达式的正切值")
	public double tan(double n) {
		return Math.tan(n);
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回数值表达式的双曲正切值")
	public double tanh(double n) {
		return Math.tanh(n);
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回数值表达式1截取数值表达式2位的数值")
	public double tranc(double n, int m) {
		// A negative m cuts digits to the left of the point: tranc(1234.5, -2) sets scale -2,
		// which gives 1.2E+3 and then 1200.0.
		BigDecimal deSource = BigDecimal.valueOf(n);
		// RoundingMode.DOWN drops the extra digits toward zero, so tranc(2.345, 2) gives 2.34;
		// BigDecimal.valueOf uses the double's shortest decimal form rather than its binary
		// expansion.
		return deSource.setScale(m, RoundingMode.DOWN).doubleValue();
	}

	@FunctionAnnotation(order = "1", category = "数学函数", desc = "返回数值表达式的整数值")
	public int tranc(double n) {
		// Conversion truncates toward zero, so tranc(-2.7) is -2. Values beyond the int range
		// clamp to its limits, and NaN becomes 0.
		return new Double(n).intValue();
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "返回字符的ASCII码")
	public int ascii(char n) {
		// Returns the char's UTF-16 code unit, which can be above 127.
		return n;
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "返回ASCII码值转换成为的字符")
	public char chr(int n) {
		// The cast keeps only the low 16 bits, so chr(65601) is 'A'.
		return (char) n;
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "返回字符串中指定位置的字符")
	public char char_at(String str, int index) {
		return str.charAt(index);
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "返回字符串的串长度")
	public int char_length(String str) {
		return str.length();
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "顺序联结两个字符串成为一个字符串")
	public String concat(String str1, String str2) {
		// A null argument becomes the text "null", so concat(null, "x") is "nullx".
		return new StringBuilder(String.valueOf(str1)).append(str2).toString();
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "返回字符串中单词的首字符转换成大写的字符")
	public String initcap(String str) {
		// The first character of each whitespace-separated word is upper-cased; an empty string
		// stays empty.
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length());
		boolean wordStart = true;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Characters after the first in a word are kept as they are, so "hELLO world" becomes
			// "HELLO World".
			sb.append(wordStart ? Character.toUpperCase(c) : c);
			wordStart = Character.isWhitespace(c);
		}
		return sb.toString();
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "将字符串1从n1的位置开始删除n2个字符，并将字符串2插入到字符串1中n1的位置")
	public String insert(String str1, int n1, int n2, String str2) {
		// Null input or n1 or n2 not below the length yields null; n1 + n2 past the end deletes
		// up to the end. insert("abcdef", 1, 2, "XY") gives "aXYdef".
		if ((str1 == null) || (str2 == null) || (str1.length() <= n1)
				|| (str1.length() <= n2)) {
			return null;
		}
		return new StringBuilder(String.valueOf(str1.substring(0, n1)))
				.append(str2).append(str1.substring(Math.min(n1 + n2, str1.length()))).toString();
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "将字符串变为小写")
	public String lcase(String str) {
		return str == null ? null : str.toLowerCase();
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "获取字符串左边指定长度的子串")
	public String left(String str, int length) {
		// Delegates to substring. A null str gives null, and a length beyond the string throws
		// StringIndexOutOfBoundsException.
		return substring(str, 0, length);
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "获取字符串的长度")
	public int length(String str) {
		// Null counts as length 0, whereas char_length needs a non-null string.
		return str == null ? 0 : str.length();
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "返回字符串1在字符串2中首次出现的位置")
	public int locate(String str1, String str2) {
		// Searches for str1 inside str2, so locate("b", "abc") is 1. A miss returns -1, and null
		// input returns 0, the same value as a match at the start.
		if ((str1 == null) || (str2 == null)) {
			return 0;
		}
		return str2.indexOf(str1);
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "返回字符串1在字符串2中n个字符后首次出现的位置")
	public int locate(String str1, String str2, int n) {
		// An n at or past str2's length gives 0, and n ≤ 0 searches from the start. For example,
		// locate("a", "banana", 2) is 3.
		if ((str1 == null) || (str2 == null) || (str2.length() <= n)) {
			return 0;
		}
		return n > 0 ? str2.indexOf(str1, n) : locate(str1, str2);
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "将字符串变为小写")
	public String lower(String str) {
		return lcase(str);
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "从输入字符串的左边取n个字符")
	public String lpad(String str, int length) {
		// A longer string is cut to its first length characters. A shorter one gets spaces on the
		// left, so lpad("ab", 4) is "  ab".
		if (str != null) {
			if (str.length() > length)
				return str.substring(0, length);
			StringBuilder sb = new StringBuilder(str);
			for (int i = 0; i < length - str.length(); i++) {
				sb.insert(0, ' ');
			}
			return sb.toString();
		}

		return null;
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "在字符串1的左边填充上字符串2指定的字符，将其拉伸至n个字符长")
	public String lpad(String str1, int length, String str2) {
		if ((str1 == null) || (str2 == null)) {
			return null;
		}
		if (str1.length() > length)
			return str1.substring(0, length);
		StringBuilder sb = new StringBuilder(str1);
		// An empty fill string falls back to a single space.
		if (str2.length() == 0) {
			str2 = " ";
		}
		char[] str2_char = str2.toCharArray();
		// Each pad char is inserted at index 0, so the fill pattern ends up reversed. lpad("x", 4,
		// "ab") grows "ax", then "bax", then "abax".
		for (int i = 0; i < length - str1.length(); i++) {
			sb.insert(0, str2_char[(i % str2.length())]);
		}

		return sb.toString();
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "从输入字符串中删除所有的前导空格字符")
	public String ltrim(String str) {
		return ltrim(str, " ");
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "从输入字符串1中删除所有的前导字符，这些前导字符由字符串2来定义")
	public String ltrim(String str1, String str2) {
		if ((str1 == null) || (str2 == null)) {
			return null;
		}
		int i = 0;
		// str2 is treated as a set of characters, not as a prefix, so ltrim("xyxab", "xy") is
		// "ab".
		while ((i < str1.length()) && (str2.indexOf(str1.charAt(i)) >= 0)) {
			i++;
		}
		return str1.substring(i);
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "获取字符串2在字符串1中的位置")
	public int position(String str1, String str2) {
		if ((str1 == null) || (str2 == null)) {
			return 0;
		}
		// Same as two-argument locate: the index of str1 within str2, or -1 if absent.
		return str2.indexOf(str1);
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "返回将字符串重复n次形成的字符串")
	public String repeat(String str, int n) {
		if (str != null) {
			String str_ret = "";
			// An n of 0 or less leaves the result "". Each pass builds a new string.
			for (int i = 0; i < n; i++) {
				str_ret = new StringBuilder(String.valueOf(str_ret)).append(str)
						.toString();
			}
			return str_ret;
		}
		return null;
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "将字符串1中所有出现的字符串2都替换成字符串3")
	public String replace(String str, String search, String replace) {
		if ((str == null) || (search == null) || (replace == null)) {
			return null;
		}
		// search and replace are taken literally, so characters such as "." or "$" have no special
		// meaning.
		return str.replace(search, replace);
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "按相反顺序返回字符串")
	public String reverse(String str) {
		if (str != null) {
			StringBuilder sb = new StringBuilder(str);
			return sb.reverse().toString();
		}

		return null;
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "获取字符串右边指定长度的子串")
	public String right(String str, int length) {
		// length must lie between 0 and the string's length, or substring throws. right("hello",
		// 2) is "lo".
		return str == null ? null : str.substring(str.length() - length,
				str.length());
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "从字符串的左边取n个字符")
	public String rpad(String str, int length) {
		if (str != null) {
			// A longer string keeps its last length characters, so rpad("abcdef", 3) is "def".
			if (str.length() > length)
				return str.substring(str.length() - length, str.length());
			StringBuilder sb = new StringBuilder(str);
			for (int i = 0; i < length - str.length(); i++) {
				sb.append(' ');
			}
			return sb.toString();
		}

		return null;
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "在字符串1的左边填充上字符串2指定的字符，将其拉伸至n个字符长")
	public String rpad(String str1, int length, String str2) {
		if ((str1 == null) || (str2 == null)) {
			return null;
		}
		if (str1.length() > length)
			return str1.substring(str1.length() - length, str1.length());
		StringBuilder sb = new StringBuilder(str1);
		if (str2.length() == 0) {
			str2 = " ";
		}
		char[] str2_char = str2.toCharArray();
		for (int i = 0; i < length - str1.length(); i++) {
			// Pad chars are appended in pattern order, so rpad("x", 4, "ab") is "xaba".
			sb.append(str2_char[(i % str2.length())]);
		}

		return sb.toString();
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "从输入字符串的右端开始删除所有的尾随空格字符")
	public String rtrim(String str) {
		return rtrim(str, " ");
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "从字符串1的右端开始删除字符串2中的字符")
	public String rtrim(String str1, String str2) {
		if ((str1 == null) || (str2 == null)) {
			return null;
		}
		// Walks back over trailing characters that appear in str2. For rtrim("abyxy", "xy"), i
		// stops at 1 ('b'), and ++i makes 2 the exclusive end, giving "ab". If every character is
		// trimmed, i ends at -1 and the result is "".
		int i = str1.length() - 1;
		while ((i >= 0) && (str2.indexOf(str1.charAt(i)) >= 0)) {
			i--;
		}
		if (++i > 0) {
			return str1.substring(0, i);
		}
		return "";
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "返回一个包含n个空格的字符串")
	public String space(int n) {
		StringBuilder sb = new StringBuilder();
		// An n of 0 or less gives "".
		for (int i = 0; i < n; i++) {
			sb.append(" ");
		}
		return sb.toString();
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "从字符串中取出一个子串，以m为起始值，m为非负数时从左向右，否则从右向左")
	public String substr(String str, int beginIndex) {
		if (str == null) {
			return null;
		}
		// A non-negative start at or past the end gives "". A negative start counts from the
		// right: substr("hello", -3) is "llo", and a magnitude at or above the length returns the
		// whole string.
		if (beginIndex >= 0) {
			return beginIndex >= str.length() ? "" : str.substring(beginIndex);
		}

		return -beginIndex >= str.length() ? str : str.substring(str.length()
				+ beginIndex);
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "从字符串中取出一个子串，以m为起始值，n为字串长度")
	public String substr(String str, int beginIndex, int length) {
		if (str == null) {
			return null;
		}
		// The end index is beginIndex + length, which throws if it runs past the string. A
		// negative start counts from the right and clamps to 0, so substr("hello", -2, 2) starts
		// at 3 and gives "lo".
		if (beginIndex >= 0) {
			if (beginIndex >= str.length())
				return "";
			return str.substring(beginIndex, beginIndex + length);
		}

		beginIndex = -beginIndex >= str.length() ? 0 : str.length()
				+ beginIndex;

		return str.substring(beginIndex, beginIndex + length);
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "从字符串中取出一个子串，以m为起始值，n为终点值")
	public String substring(String str, int beginIndex, int endIndex) {
		// The end index is exclusive, and indexes out of range throw
		// StringIndexOutOfBoundsException.
		return str == null ? null : str.substring(beginIndex, endIndex);
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "将所有出现在搜索字符集中的字符转换成字符集中的相应字符")
	public String translate(String str, String from, String to) {
		if ((str == null) || (from == null) || (to == null)) {
			return null;
		}
		// Each character of str is looked up once in from and mapped to the character at the
		// same position in to, so an earlier output is never rewritten by a later pair.
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			int k = from.indexOf(c);
			// A char found in from at a position with no counterpart in to is kept unchanged. A
			// repeated char in from uses its first position, so translate("abc", "ab", "x") is
			// "xbc".
			sb.append((k >= 0) && (k < to.length()) ? to.charAt(k) : c);
		}

		return sb.toString();
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "从字符串中删除所有的前导空格和尾随空格")
	public String trim(String str) {
		// Only the space character is removed, not tabs or newlines. A null input passes through
		// as null.
		return rtrim(ltrim(str));
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "删去字符串1前导和尾随的由字符串2指定的字符")
	public String trim(String str1, String str2) {
		// Left trim runs first and right trim uses the same character set on its result.
		return rtrim(ltrim(str1, str2), str2);
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "将字符串变为大写")
	public String ucase(String str) {
		return str == null ? null : str.toUpperCase();
	}

	@FunctionAnnotation(order = "2", category = "字符串函数", desc = "将字符串变为大写")
	public String upper(String str) {
		return ucase(str);
	}

	@FunctionAnnotation(order = "3", category = "日期/时间函数", desc = "获取当前日期")
	public Date current_date() {
		// Formatting and then parsing with a date-only pattern drops the time, giving midnight
		// today in the default time zone. A fresh formatter is made on each call, so no
		// SimpleDateFormat instance, which is not thread-safe, is shared.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return sdf.parse(sdf.format(new Date()));
		} catch (ParseException e) {
		}
		return null;
	}

	@FunctionAnnotation(order = "3", category = "日期/时间函数", desc = "获取当前日期字符串(yyyy-MM-dd)")
	public String current_date_str() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date());
	}

	@FunctionAnnotation(order = "3", category = "日期/时间函数", desc = "获取当前时间")
	public Date current_time() {
		// Parsing a time-only pattern gives that time of day on the epoch day, in the default time
		// zone.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		try {
			return sdf.parse(sdf.format(new Date()));
		} catch (ParseException e) {
		}
		return null;
	}

	@FunctionAnnotation(order = "3", category = "日期/时间函数", desc = "获取当前时间字符串(HH:mm:ss)")
	public String current_time_str() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(new Date());
	}

	@FunctionAnnotation(order = "3", category = "日期/时间函数", desc = "获取当前日期和时间")
	public Date current_timestamp() {
		// The round trip through the pattern drops the milliseconds of the current instant.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return sdf.parse(sdf.format(new Date()));
		} catch (ParseException e) {
		}
		return null;
	}

	@FunctionAnnotation(order = "3", category = "日期/时间函数", desc = "获取当前日期和时间字符串(yyyy-MM-dd HH:mm:ss)")
	public String current_timestamp_str() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}

	@FunctionAnnotation(order = "3", category = "日期/时间函数", desc = "获取指定日期中的天")
	public int day(Date date) {
		// Uses the default time zone and returns a day of month from 1 to 31. A null date throws.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	@FunctionAnnotation(order = "3", category = "日期/时间函数", desc = "获取日期的星期名称")
	public String dayname(Date date) {
		// The pattern "E" gives the short weekday name in the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("E");
		return sdf.format(date);
	}

	@FunctionAnnotation(order = "3", category = "日期/时间函数", desc = "获取指定日期中的月")
	public int month(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.MONTH counts from 0, hence the + 1.
		return calendar.get(Calendar.MONTH) + 1;
	}

	@FunctionAnnotation(order = "3", category = "日期/时间函数", desc = "获取指定格式的日期(时间)字符串")
	public String to_char(Date date, String fmt) {
		// fmt uses SimpleDateFormat pattern syntax, and an invalid pattern throws
		// IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(fmt);
		return sdf.format(date);
	}

	@FunctionAnnotation(order = "3", category = "日期/时间函数", desc = "将指定格式的日期(时间)字符串转换成日期(时间)")
	public Date to_date(String dateStr, String fmt) {
		// Parsing is lenient by default and text after the matched part is ignored. Text that
		// cannot be parsed yields null.
		SimpleDateFormat sdf = new SimpleDateFormat(fmt);
		try {
			return sdf.parse(dateStr);
		} catch (ParseException e) {
		}
		return null;
	}

	@FunctionAnnotation(order = "3", category = "日期/时间函数", desc = "获取指定日期中的年")
	public int year(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR);
	}

	@FunctionAnnotation(order = "4", category = "空值判断函数", desc = "返回第一个非空的值", param = "String...")
	public String coalesce(String... strs) {
		// Returns the first non-null element, or null if the array is empty or holds only nulls.
		for (String str : strs) {
			if (str != null) {
				return str;
			}
		}
		return null;
	}

	@FunctionAnnotation(order = "4", category = "空值判断函数", desc = "判断字符串是否为null")
	public boolean isnull(String str) {
		// Only null counts; "" returns false.
		if (str == null) {
			return true;
		}
		return false;
	}

	@FunctionAnnotation(order = "4", category = "空值判断函数", desc = "判断字符串是否为空串")
	public boolean isempty(String str) {
		// Null returns false, so isnull and isempty never both return true.
		if ((str != null) && (str.length() == 0)) {
			return true;
		}
		return false;
	}

	@FunctionAnnotation(order = "4", category = "相等判断函数", desc = "判断字符串是否相等")
	public boolean equals(String str1, String str2) {
		// Case-sensitive, and two nulls count as equal. decode relies on this null handling.
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	@FunctionAnnotation(order = "4", category = "空值判断函数", desc = "如果字符串1不为null则返回字符串1，否则返回字符串2")
	public String ifnull(String str1, String str2) {
		if (str1 != null) {
			return str1;
		}
		return str2;
	}

	@FunctionAnnotation(order = "4", category = "空值判断函数", desc = "如果字符串1等于字符串2则null，否则返回字符串1")
	public String nullif(String str1, String str2) {
		// nullif("a", "a") is null, while nullif("a", null) is "a".
		if (str1 == null) {
			return null;
		}
		if (str1.equals(str2)) {
			return null;
		}
		return str1;
	}

	@FunctionAnnotation(order = "4", category = "空值判断函数", desc = "返回第一个非空的值", param = "String[]")
	public String nvl(String[] strs) {
		// Behaves like coalesce but takes a plain array parameter.
		for (String str : strs) {
			if (str != null) {
				return str;
			}
		}
		return null;
	}

	@FunctionAnnotation(order = "5", category = "杂类函数", desc = "查表译码", param = "String, String[]")
	public String decode(String exp, String[] matches) {
		if (matches.length == 0) {
			return null;
		}

		// matches holds search/result pairs, optionally followed by a default. For decode("b",
		// ["a","1","b","2","x"]), i=1 tests "a", then i=3 matches "b" and returns "2".
		for (int i = 1; i < matches.length; i += 2) {
			if (equals(exp, matches[(i - 1)])) {
				return matches[i];
			}
		}
		// An even length means there is no default, so a miss returns null. An odd length returns
		// the last element, and a one-element array always returns that element.
		if (matches.length % 2 == 0) {
			return null;
		}
		return matches[(matches.length - 1)];
	}
}
