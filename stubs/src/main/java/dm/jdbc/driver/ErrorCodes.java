/*
 * Stand-in for the database server's JDBC driver (see DmDriver): the server's error codes for the H2
 * errors that callers tell apart by SQLException.getErrorCode(). The H2 connection and the statements
 * it makes are wrapped, so an SQLException coming out of them carries the server's code; H2's other
 * codes pass unchanged.
 */
package dm.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

import org.h2.api.ErrorCode;

final class ErrorCodes implements InvocationHandler {
	/** H2's code -> the server's. */
	static final Map<Integer, Integer> SERVER = Map.of(
			ErrorCode.SCHEMA_NOT_FOUND_1, -2103, // schema does not exist
			ErrorCode.SYNTAX_ERROR_1, -2007, // parse error
			ErrorCode.SYNTAX_ERROR_2, -2007,
			ErrorCode.PARAMETER_NOT_SET_1, -6804, // the statement needs bind parameters
			ErrorCode.CONNECTION_BROKEN_1, 6001); // communication error

	private final Object target;

	private ErrorCodes(Object target) {
		this.target = target;
	}

	/** target, with the server's codes on its SQLExceptions and on those of the statements it returns. */
	@SuppressWarnings("unchecked")
	static <T> T wrap(Class<T> type, T target) {
		return (T) Proxy.newProxyInstance(ErrorCodes.class.getClassLoader(), new Class<?>[] { type }, new ErrorCodes(target));
	}

	/** e with the server's code, or e itself when H2's code is not in the table. */
	static SQLException map(SQLException e) {
		Integer code = SERVER.get(e.getErrorCode());
		return code == null ? e : new SQLException(e.getMessage(), e.getSQLState(), code, e);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
		Object r;
		try {
			r = m.invoke(target, a);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof SQLException ? map((SQLException) e.getCause()) : e.getCause();
		}
		return r != null && Statement.class.isAssignableFrom(m.getReturnType()) ? wrap((Class<Object>) m.getReturnType(), r) : r;
	}
}
