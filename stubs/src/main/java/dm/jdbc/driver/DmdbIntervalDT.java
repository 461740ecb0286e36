/*
 * Stand-in for the database server's JDBC driver (see DmDriver): a day-time interval read from its
 * text form, e.g. INTERVAL '1 02:03:04.5' DAY TO SECOND, INTERVAL '-02:30' HOUR TO MINUTE or
 * 1 02:03:04. The fields fill in from the leading unit (DAY when none is named). Equal when the
 * length in nanoseconds is equal.
 */
package dm.jdbc.driver;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

public class DmdbIntervalDT {
	private static final List<String> UNITS = Arrays.asList("DAY", "HOUR", "MINUTE", "SECOND");
	private static final long[] NANOS = { 86_400_000_000_000L, 3_600_000_000_000L, 60_000_000_000L, 1_000_000_000L };

	private final long nanos;

	public DmdbIntervalDT(String s) {
		String t = s.trim().toUpperCase();
		int a = t.indexOf('\''), b = t.lastIndexOf('\'');
		String lit = a >= 0 && b > a ? t.substring(a + 1, b).trim() : t.replaceAll("[A-Z()]", "").trim();
		String[] after = t.substring(b + 1).trim().split("[\\s(]");
		int unit = Math.max(0, UNITS.indexOf(after[0]));
		boolean neg = lit.startsWith("-");
		long n = 0;
		for (String f : (neg ? lit.substring(1) : lit).trim().split("[\\s:]+"))
			n += new BigDecimal(f).multiply(BigDecimal.valueOf(NANOS[Math.min(unit++, 3)])).longValue();
		nanos = neg ? -n : n;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DmdbIntervalDT && ((DmdbIntervalDT) o).nanos == nanos;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(nanos);
	}
}
