/*
 * Stand-in for the database server's JDBC driver (see DmDriver): parameter metadata of a prepared or
 * callable statement. Adds each marker's name (getParameterName, read by callers through reflection)
 * and the OUT mode of a procedure's OUT arguments; types come from H2 where it knows them.
 */
package dm.jdbc.driver;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class DmdbParameterMetaData implements ParameterMetaData {
	private final Prepared p;
	private final ParameterMetaData h2;
	private final int[] pos;

	DmdbParameterMetaData(Prepared p, ParameterMetaData h2, int[] pos) {
		this.p = p;
		this.h2 = h2;
		this.pos = pos;
	}

	/** The marker's name: the :name it was written as, or the procedure's parameter name; else null. */
	public String getParameterName(int param) {
		return p.names[param];
	}

	private boolean known(int param) {
		return h2 != null && pos[param] > 0;
	}

	@Override
	public int getParameterCount() {
		return p.names.length - 1;
	}

	@Override
	public int getParameterMode(int param) {
		return p.out[param] ? parameterModeOut : parameterModeIn;
	}

	@Override
	public int isNullable(int param) throws SQLException {
		return known(param) ? h2.isNullable(pos[param]) : parameterNullableUnknown;
	}

	@Override
	public boolean isSigned(int param) throws SQLException {
		return known(param) && h2.isSigned(pos[param]);
	}

	@Override
	public int getPrecision(int param) throws SQLException {
		return known(param) ? h2.getPrecision(pos[param]) : 0;
	}

	@Override
	public int getScale(int param) throws SQLException {
		return known(param) ? h2.getScale(pos[param]) : 0;
	}

	@Override
	public int getParameterType(int param) throws SQLException {
		return known(param) ? h2.getParameterType(pos[param]) : Types.VARCHAR;
	}

	@Override
	public String getParameterTypeName(int param) throws SQLException {
		return known(param) ? h2.getParameterTypeName(pos[param]) : "VARCHAR";
	}

	@Override
	public String getParameterClassName(int param) throws SQLException {
		return known(param) ? h2.getParameterClassName(pos[param]) : String.class.getName();
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new SQLException("Not a wrapper for " + iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) {
		return iface.isInstance(this);
	}
}
