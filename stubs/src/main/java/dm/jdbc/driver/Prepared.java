/*
 * Stand-in for the database server's JDBC driver (see DmDriver): prepared and callable statements.
 * A java.lang.reflect.Proxy over H2's statement: one plain statement is handed to H2 (markers
 * renumbered where a rewrite moved them); several statements or a block keep the values here and run
 * through Script. Markers may be named (:name) and set by name. For CALL of a procedure whose
 * parameters are described in the database (see DmDriver), OUT arguments are not passed to H2: the
 * procedure returns them as a one-row result, read back through the getters.
 */
package dm.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Prepared implements InvocationHandler {

	/** Makes the H2 statement for the rewritten text. */
	interface H2 {
		PreparedStatement prepare(String sql) throws SQLException;
	}

	private final DmdbConnection conn;
	private final Script s;
	private final PreparedStatement ps;
	private final DmdbStatement base;
	final String[] names;
	final boolean[] out;
	private boolean anyOut;
	private final Object[] params;
	private final List<Object[]> batch = new ArrayList<>();
	private ResultSet outs;

	static PreparedStatement create(DmdbConnection c, String sql, boolean call, H2 h2) throws SQLException {
		return (PreparedStatement) Proxy.newProxyInstance(Prepared.class.getClassLoader(),
				new Class<?>[] { call ? CallableStatement.class : PreparedStatement.class }, new Prepared(c, sql, h2));
	}

	private Prepared(DmdbConnection c, String sql, H2 h2) throws SQLException {
		conn = c;
		s = new Script(sql, c.h2);
		names = s.names.clone();
		out = new boolean[s.count + 1];
		params = new Object[s.count + 1];
		String[] formal = s.callName == null ? null : c.signature(s.callName);
		for (int a = 0; formal != null && a < s.callArgs.length && a < formal.length; a++) {
			String[] f = formal[a].trim().split("\\s+");
			int m = s.callArgs[a];
			if (m > 0) {
				names[m] = f[f.length - 1];
				out[m] = f[0].equalsIgnoreCase("OUT");
				anyOut |= out[m];
			}
		}
		String text = anyOut ? s.callWithout(out) : s.single;
		ps = text == null ? null : h2.prepare(text);
		base = ps == null ? new DmdbStatement(c, c.h2.createStatement()) : null;
	}

	@Override
	public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
		String n = m.getName();
		Class<?>[] pt = m.getParameterTypes();
		boolean param = pt.length > 0 && (n.startsWith("set") || n.startsWith("get") || n.startsWith("register"))
				&& m.getDeclaringClass() != java.sql.Statement.class;
		switch (n) {
		case "getConnection":
			return conn;
		case "getParameterMetaData":
			return new DmdbParameterMetaData(this, ps == null || anyOut ? null : ps.getParameterMetaData(), s.pos);
		case "unwrap":
			return ((Class<?>) a[0]).isInstance(proxy) ? proxy : call(m, ps != null ? ps : base, a);
		case "isWrapperFor":
			return ((Class<?>) a[0]).isInstance(proxy) || (Boolean) call(m, ps != null ? ps : base, a);
		case "toString":
			return "statement: " + (s.single != null ? s.single : "(script)");
		case "hashCode":
			return System.identityHashCode(proxy);
		case "equals":
			return proxy == a[0];
		}
		if (param && pt[0] == String.class) {
			Class<?>[] ipt = pt.clone();
			ipt[0] = int.class;
			Method im = CallableStatement.class.getMethod(n, ipt);
			Object r = null;
			for (int i = 1; i < names.length; i++) {
				if (((String) a[0]).equalsIgnoreCase(names[i])) {
					Object[] b = a.clone();
					b[0] = i;
					r = invoke(proxy, im, b);
				}
			}
			return r;
		}
		if (param && pt[0] == int.class && ((Integer) a[0] < 1 || (Integer) a[0] > s.count))
			throw new SQLException("Parameter index out of range: " + a[0] + " (statement has " + s.count + ")", "90008");
		if (n.startsWith("registerOut"))
			return null;
		if (anyOut) {
			if (param && n.startsWith("get") && out[(Integer) a[0]]) {
				Object[] b = a.clone();
				int col = 0;
				for (int i = 1; i <= (Integer) a[0]; i++)
					col += out[i] ? 1 : 0;
				b[0] = col;
				return call(ResultSet.class.getMethod(n, pt), outs, b);
			}
			switch (n) {
			case "wasNull":
				return outs != null && outs.wasNull();
			case "execute":
				if (a == null) {
					ps.execute();
					outs = ps.getResultSet();
					if (outs != null)
						outs.next();
					return false;
				}
				break;
			case "getResultSet":
				return null;
			case "getUpdateCount":
				return -1;
			case "getMoreResults":
				return false;
			}
		}
		if (ps != null) {
			if (param) {
				int i = (Integer) a[0];
				if (out[i])
					return null;
				a = a.clone();
				a[0] = s.pos[i];
			}
			return call(m, ps, a);
		}
		if (param && n.startsWith("set")) {
			params[(Integer) a[0]] = n.equals("setNull") ? null : a[1];
			return null;
		}
		switch (n + (a == null ? "" : a.length)) {
		case "clearParameters":
			Arrays.fill(params, null);
			return null;
		case "addBatch":
			batch.add(params.clone());
			return null;
		case "clearBatch":
			batch.clear();
			return null;
		case "executeBatch":
			int[] counts = new int[batch.size()];
			for (int i = 0; i < counts.length; i++) {
				base.run(s, batch.get(i));
				counts[i] = (int) base.last().total;
			}
			batch.clear();
			return counts;
		case "execute":
			return base.run(s, params);
		case "executeQuery":
			base.run(s, params);
			return base.last().query();
		case "executeUpdate":
			base.run(s, params);
			return (int) base.last().total;
		case "executeLargeUpdate":
			base.run(s, params);
			return base.last().total;
		case "getMetaData":
			return null;
		}
		if (!m.getDeclaringClass().isInstance(base))
			throw new SQLFeatureNotSupportedException(n + " on a statement list or block");
		return call(m, base, a);
	}

	private static Object call(Method m, Object target, Object[] a) throws Throwable {
		try {
			return m.invoke(target, a);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
