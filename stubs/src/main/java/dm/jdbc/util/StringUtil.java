/*
 * Stand-in for the database server's JDBC driver (see dm.jdbc.driver.DmDriver): the string helpers of
 * its utility package that callers use. All are null-safe.
 */
package dm.jdbc.util;

public final class StringUtil {
	private StringUtil() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static boolean startWithIgnoreCase(String s, String prefix) {
		return s != null && prefix != null && s.regionMatches(true, 0, prefix, 0, prefix.length());
	}

	public static String trimToEmpty(String s) {
		return s == null ? "" : s.trim();
	}

	/** The elements' string forms joined by sep; null elements give "null". */
	public static String join(Object[] items, String sep) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++)
			sb.append(i == 0 ? "" : sep).append(items[i]);
		return sb.toString();
	}

	/** The path without its trailing separators ('\\' as well as '/' when windows is true). */
	public static String removeEndSeparatorOfPath(String path, boolean windows) {
		if (path == null)
			return null;
		int end = path.length();
		while (end > 1 && (path.charAt(end - 1) == '/' || (windows && path.charAt(end - 1) == '\\')))
			end--;
		return path.substring(0, end);
	}
}
