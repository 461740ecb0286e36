/*
 * Stand-in for the database server's JDBC driver (see dm.jdbc.driver.DmDriver): closing resources
 * quietly, as callers use its utility package for.
 */
package dm.jdbc.util;

public final class MiscUtil {
	private MiscUtil() {
	}

	/** Closes the resource if it is not null, ignoring any failure. */
	public static void close(AutoCloseable resource) {
		if (resource == null)
			return;
		try {
			resource.close();
		} catch (Exception e) {
			// ignored: the resource is being given up
		}
	}
}
