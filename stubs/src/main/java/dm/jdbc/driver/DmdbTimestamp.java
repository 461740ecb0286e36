/*
 * Stand-in for the database server's JDBC driver (see DmDriver): a date-time value read from its text
 * form, [yyyy-mm-dd] [hh:mi[:ss[.fraction]]] [+hh:mi], as time and time-zone types print it. Two values
 * are equal when every field (and the zone) is equal.
 */
package dm.jdbc.driver;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DmdbTimestamp {
	private static final Pattern TEXT = Pattern.compile(
			"(?:(-?\\d+)-(\\d+)-(\\d+))?\\s*(?:(\\d+):(\\d+)(?::(\\d+)(?:\\.(\\d*))?)?)?\\s*(?:([+-])(\\d+):(\\d+))?");

	/** year, month, day, hour, minute, second, nanosecond, zone offset in minutes (MIN_VALUE if none). */
	private final long[] fields = new long[8];

	private DmdbTimestamp() {
	}

	public static DmdbTimestamp valueOf(String s) {
		Matcher m = TEXT.matcher(s.trim());
		if (!m.matches())
			throw new IllegalArgumentException("Not a date-time value: " + s);
		DmdbTimestamp t = new DmdbTimestamp();
		for (int i = 0; i < 6; i++)
			t.fields[i] = m.group(i + 1) == null ? 0 : Long.parseLong(m.group(i + 1));
		String f = m.group(7) == null ? "" : m.group(7);
		t.fields[6] = f.isEmpty() ? 0 : Long.parseLong((f + "000000000").substring(0, 9));
		t.fields[7] = m.group(8) == null ? Long.MIN_VALUE
				: (m.group(8).equals("-") ? -1 : 1) * (Long.parseLong(m.group(9)) * 60 + Long.parseLong(m.group(10)));
		return t;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DmdbTimestamp && Arrays.equals(fields, ((DmdbTimestamp) o).fields);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(fields);
	}
}
