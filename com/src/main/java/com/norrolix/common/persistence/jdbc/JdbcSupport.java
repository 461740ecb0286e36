package com.norrolix.common.persistence.jdbc;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.model.SQLProcedure;
import com.norrolix.common.persistence.model.SQLResultSet;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.sql.SQL;
import com.norrolix.common.persistence.sql.SQLContext;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * JDBC helpers on a connection, set per thread with setConnection (JdbcDao uses the current
 * session's). SQL is run as given; values go in as PreparedStatement parameters; each statement
 * is added to the current SQL record (SQLContext) when there is one. SQLExceptions come out as
 * DataAccessException.
 */
public class JdbcSupport {

	private final ThreadLocal<Connection> connection = new ThreadLocal<Connection>();

	public void setConnection(Connection connection) {
		this.connection.set(connection);
	}

	protected Connection getConnection() {
		return connection.get();
	}

	private static void record(String sql) {
		SQL current = SQLContext.currentSQL();
		if (current != null) {
			current.addSql(sql);
		}
	}

	private static void close(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
				// ignore
			}
		}
	}

	/** A null list means no parameters. */
	private static Object[] toArray(List<Object> params) {
		return params == null ? new Object[0] : params.toArray();
	}

	private static void setParams(PreparedStatement ps, Object[] params) throws SQLException {
		for (int i = 0; i < params.length; i++) {
			if (params[i] == null) {
				ps.setNull(i + 1, Types.NULL);
			} else {
				ps.setObject(i + 1, params[i]);
			}
		}
	}

	private static SQLProcedure item(Object result, int updateCount) {
		SQLProcedure procedure = new SQLProcedure();
		procedure.setResult(result);
		procedure.setUpdateCount(updateCount);
		return procedure;
	}

	/**
	 * Adds the statement's further results (result sets and update counts) to the list.
	 */
	private static void readMoreResults(Statement stmt, ResultSetProcessor<?> rsProcessor, List<SQLProcedure> list)
			throws SQLException {
		while (true) {
			if (stmt.getMoreResults()) {
				list.add(item(rsProcessor.process(stmt.getResultSet()), -1));
			} else {
				int count = stmt.getUpdateCount();
				if (count == -1) {
					return;
				}
				list.add(item(null, count));
			}
		}
	}

	/**
	 * Print output of a procedure when the driver's statement offers getPrintMsg().
	 */
	private static String printMessage(Statement stmt) {
		try {
			Object msg = stmt.getClass().getMethod("getPrintMsg").invoke(stmt);
			return msg == null ? null : msg.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Runs any statement with the default processor.
	 */
	public Object execute(String sql) throws DataAccessException {
		return execute(sql, new DefaultResultSetProcessor());
	}

	/**
	 * Runs any statement; a query gives an SQLTable of the rows offset+1 .. offset+maxRows
	 * (maxRows 0 or less: all rows after offset).
	 */
	public Object execute(String sql, long offset, long maxRows) throws DataAccessException {
		DefaultResultSetProcessor rsProcessor = new DefaultResultSetProcessor();
		rsProcessor.setOffset(offset);
		rsProcessor.setMaxRows(maxRows);
		return execute(sql, rsProcessor);
	}

	/**
	 * Runs any statement. A single result set gives what the processor returns (an SQLResultSet
	 * keeps its statement open), a single update count gives a Long, several results give an
	 * Iterator of SQLProcedure.
	 */
	public <T> Object execute(String sql, ResultSetProcessor<T> rsProcessor) throws DataAccessException {
		record(sql);
		Connection conn = getConnection();
		Statement stmt = null;
		boolean keep = false;
		try {
			stmt = StatementPool.getStatement(conn);
			boolean isRs = stmt.execute(sql);
			Object first = isRs ? rsProcessor.process(stmt.getResultSet()) : null;
			if (first instanceof SQLResultSet) {
				keep = true;
				return first;
			}
			List<SQLProcedure> results = new ArrayList<SQLProcedure>();
			results.add(item(first, isRs ? -1 : stmt.getUpdateCount()));
			readMoreResults(stmt, rsProcessor, results);
			if (results.size() == 1) {
				return isRs ? first : Long.valueOf(results.get(0).getUpdateCount());
			}
			return results.iterator();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			if (!keep && stmt != null) {
				StatementPool.returnStatement(conn, stmt);
			}
		}
	}

	/**
	 * Runs a statement with parameters: a result set gives what the processor returns (null
	 * without processor), otherwise the update count as a Long.
	 */
	public <T> Object execute(String sql, List<Object> params, ResultSetProcessor<T> rsProcessor)
			throws DataAccessException {
		record(sql);
		PreparedStatement ps = null;
		boolean keep = false;
		try {
			ps = getConnection().prepareStatement(sql);
			setParams(ps, toArray(params));
			if (!ps.execute()) {
				return Long.valueOf(ps.getUpdateCount());
			}
			Object result = rsProcessor == null ? null : rsProcessor.process(ps.getResultSet());
			keep = result instanceof SQLResultSet;
			return result;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			if (!keep) {
				close(ps);
			}
		}
	}

	/**
	 * Runs the queries one after the other, each with the processor at the same index.
	 */
	public Object[] select(String[] sqls, ResultSetProcessor<?>[] rsProcessors) throws DataAccessException {
		Object[] results = new Object[sqls.length];
		for (int i = 0; i < sqls.length; i++) {
			results[i] = select(sqls[i], rsProcessors[i]);
		}
		return results;
	}

	/**
	 * Runs the query into an SQLTable.
	 */
	public SQLTable select(String sql) throws DataAccessException {
		return select(sql, new DefaultResultSetProcessor());
	}

	/**
	 * @param rsType ResultSet.TYPE_FORWARD_ONLY, TYPE_SCROLL_INSENSITIVE or TYPE_SCROLL_SENSITIVE
	 */
	public SQLTable select(String sql, long offset, long maxRows) throws DataAccessException {
		DefaultResultSetProcessor rsProcessor = new DefaultResultSetProcessor();
		rsProcessor.setOffset(offset);
		rsProcessor.setMaxRows(maxRows);
		return select(sql, rsProcessor);
	}

	public SQLTable select(String sql, int rsType) throws DataAccessException {
		return select(sql, new DefaultResultSetProcessor(), rsType);
	}

	public SQLTable select(String sql, Object[] params) throws DataAccessException {
		return select(sql, params, new DefaultResultSetProcessor());
	}

	public <T> T select(String sql, ResultSetProcessor<T> rsProcessor) throws DataAccessException {
		return select(sql, rsProcessor, ResultSet.TYPE_FORWARD_ONLY);
	}

	public <T> T select(String sql, List<Object> params, ResultSetProcessor<T> rsProcessor)
			throws DataAccessException {
		return select(sql, toArray(params), rsProcessor);
	}

	public <T> T select(String sql, Object[] params, ResultSetProcessor<T> rsProcessor) throws DataAccessException {
		record(sql);
		PreparedStatement ps = null;
		try {
			ps = getConnection().prepareStatement(sql);
			setParams(ps, params);
			ResultSet rs = ps.executeQuery();
			try {
				return rsProcessor.process(rs);
			} finally {
				rs.close();
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			close(ps);
		}
	}

	/**
	 * @param rsType ResultSet.TYPE_FORWARD_ONLY, TYPE_SCROLL_INSENSITIVE or TYPE_SCROLL_SENSITIVE
	 */
	public <T> T select(String sql, ResultSetProcessor<T> rsProcessor, int rsType) throws DataAccessException {
		record(sql);
		Statement stmt = null;
		try {
			stmt = getConnection().createStatement(rsType, ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = stmt.executeQuery(sql);
			try {
				return rsProcessor.process(rs);
			} finally {
				rs.close();
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			close(stmt);
		}
	}

	public long update(String sql) throws DataAccessException {
		record(sql);
		Statement stmt = null;
		try {
			stmt = getConnection().createStatement();
			return stmt.executeUpdate(sql);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			close(stmt);
		}
	}

	/**
	 * Runs an insert and returns the key the server generates for the new row (its ROWID), or null.
	 */
	protected String insert(String sql) throws DataAccessException {
		record(sql);
		Statement stmt = null;
		try {
			stmt = getConnection().createStatement();
			stmt.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
			ResultSet keys = stmt.getGeneratedKeys();
			return keys != null && keys.next() ? keys.getString(1) : null;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			close(stmt);
		}
	}

	/**
	 * Runs the statements as one batch.
	 */
	public long[] update(String[] sqls) throws DataAccessException {
		Statement stmt = null;
		try {
			stmt = getConnection().createStatement();
			for (String sql : sqls) {
				record(sql);
				stmt.addBatch(sql);
			}
			int[] counts = stmt.executeBatch();
			long[] result = new long[counts.length];
			for (int i = 0; i < counts.length; i++) {
				result[i] = counts[i];
			}
			return result;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			close(stmt);
		}
	}

	public long update(String sql, List<Object> params) throws DataAccessException {
		return update(sql, toArray(params));
	}

	public long update(String sql, Object... params) throws DataAccessException {
		record(sql);
		PreparedStatement ps = null;
		try {
			ps = getConnection().prepareStatement(sql);
			setParams(ps, params);
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			close(ps);
		}
	}

	/**
	 * Runs the statement once per parameter row, as one batch.
	 */
	public int[] executeBatch(String sql, List<Object[]> paramRows) throws DataAccessException {
		record(sql);
		PreparedStatement ps = null;
		try {
			ps = getConnection().prepareStatement(sql);
			for (Object[] row : paramRows) {
				setParams(ps, row);
				ps.addBatch();
			}
			return ps.executeBatch();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			close(ps);
		}
	}

	/**
	 * Calls a procedure; gives the list of its results as SQLProcedure.
	 */
	public Object call(String sql) throws DataAccessException {
		return call(sql, null, new DefaultResultSetProcessor());
	}

	public <T> Object call(String sql, ResultSetProcessor<T> rsProcessor) throws DataAccessException {
		return call(sql, null, rsProcessor);
	}

	/**
	 * Calls a procedure with values bound by parameter name; OUT parameters come back as a last
	 * SQLProcedure whose out values are keyed by parameter index.
	 */
	public Object call(String sql, Map<String, Object> params) throws DataAccessException {
		return call(sql, params, new DefaultResultSetProcessor());
	}

	private List<SQLProcedure> call(String sql, Map<String, Object> params, ResultSetProcessor<?> rsProcessor) {
		record(sql);
		CallableStatement cs = null;
		try {
			cs = getConnection().prepareCall(sql);
			List<Integer> outs = new ArrayList<Integer>();
			if (params != null) {
				for (Map.Entry<String, Object> param : params.entrySet()) {
					cs.setObject(param.getKey(), param.getValue());
				}
				ParameterMetaData pmd = cs.getParameterMetaData();
				for (int i = 1; i <= pmd.getParameterCount(); i++) {
					int mode = pmd.getParameterMode(i);
					if (mode == ParameterMetaData.parameterModeOut || mode == ParameterMetaData.parameterModeInOut) {
						cs.registerOutParameter(i, pmd.getParameterType(i));
						outs.add(i);
					}
				}
			}
			List<SQLProcedure> list = new ArrayList<SQLProcedure>();
			boolean isRs = cs.execute();
			if (isRs) {
				list.add(item(rsProcessor.process(cs.getResultSet()), -1));
			} else if (cs.getUpdateCount() != -1) {
				list.add(item(null, cs.getUpdateCount()));
			}
			readMoreResults(cs, rsProcessor, list);
			if (!outs.isEmpty()) {
				Map<String, Object> outValues = new LinkedHashMap<String, Object>();
				for (Integer i : outs) {
					outValues.put(String.valueOf(i), cs.getObject(i));
				}
				SQLProcedure procedure = item(null, -1);
				procedure.setOutValues(outValues);
				list.add(procedure);
			}
			if (!list.isEmpty()) {
				list.get(0).setPrintMessage(printMessage(cs));
			}
			return list;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			close(cs);
		}
	}

	/**
	 * Calls a procedure and walks its results one by one: result sets come as open SQLResultSets
	 * (each is closed when the next result is fetched); the statement is closed after the last
	 * one unless that one is a result set, whose owner closes it.
	 */
	public Iterator<?> iteratorCall(String sql) throws DataAccessException {
		record(sql);
		CallableStatement statement = null;
		try {
			final CallableStatement cs = statement = getConnection().prepareCall(sql);
			final LazyResultSetProcessor rsProcessor = new LazyResultSetProcessor();
			final boolean isRs = cs.execute();
			final String printMessage = printMessage(cs);
			return new Iterator<SQLProcedure>() {
				private SQLProcedure next = read(isRs);
				private boolean advance = false;
				private boolean firstItem = true;

				private SQLProcedure read(boolean rs) {
					try {
						if (rs) {
							SQLResultSet result = rsProcessor.process(cs.getResultSet());
							result.setReturnStatement(false);
							return item(result, -1);
						}
						int count = cs.getUpdateCount();
						if (count != -1) {
							return item(null, count);
						}
						close(cs);
						return null;
					} catch (SQLException e) {
						close(cs);
						throw new DataAccessException(e);
					}
				}

				public boolean hasNext() {
					if (advance) {
						advance = false;
						try {
							next = read(cs.getMoreResults());
						} catch (SQLException e) {
							close(cs);
							throw new DataAccessException(e);
						}
					}
					return next != null;
				}

				public SQLProcedure next() {
					if (!hasNext()) {
						throw new NoSuchElementException();
					}
					if (firstItem) {
						next.setPrintMessage(printMessage);
						firstItem = false;
					}
					advance = true;
					return next;
				}
			};
		} catch (SQLException e) {
			close(statement);
			throw new DataAccessException(e);
		}
	}
}
