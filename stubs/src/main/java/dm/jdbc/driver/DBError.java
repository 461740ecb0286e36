/*
 * Stand-in for the database server's JDBC driver (see DmDriver): error codes that callers compare
 * with SQLException.getErrorCode(). The stand-in never raises them; the code is negative so that no
 * H2 error (positive codes) or plain SQLException (0) matches it.
 */
package dm.jdbc.driver;

public enum DBError {
	/** The session has more requests than the server allows. */
	EC_EXCEED_SESSION_REQUEST_LIMIT(-1);

	public final int errCode;

	DBError(int errCode) {
		this.errCode = errCode;
	}
}
