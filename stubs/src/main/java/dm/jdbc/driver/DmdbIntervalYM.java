/*
 * Stand-in for the database server's JDBC driver (see DmDriver): a year-month interval read from its
 * text form, e.g. INTERVAL '1-2' YEAR TO MONTH, INTERVAL '-3' MONTH or 1-2. Equal when the number of
 * months is equal.
 */
package dm.jdbc.driver;

public class DmdbIntervalYM {
	private final long months;

	public DmdbIntervalYM(String s) {
		String t = s.trim().toUpperCase();
		int a = t.indexOf('\''), b = t.lastIndexOf('\'');
		String lit = a >= 0 && b > a ? t.substring(a + 1, b).trim() : t.replaceAll("[A-Z()\\s]", "");
		boolean neg = lit.startsWith("-");
		String[] n = (neg ? lit.substring(1) : lit).split("-");
		boolean monthFirst = t.substring(b + 1).trim().startsWith("MONTH");
		long m = monthFirst ? Long.parseLong(n[0].trim()) : Long.parseLong(n[0].trim()) * 12 + (n.length > 1 ? Long.parseLong(n[1].trim()) : 0);
		months = neg ? -m : m;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DmdbIntervalYM && ((DmdbIntervalYM) o).months == months;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(months);
	}
}
