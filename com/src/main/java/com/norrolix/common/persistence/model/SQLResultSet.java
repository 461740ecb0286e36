package com.norrolix.common.persistence.model;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.DefaultResultSetProcessor;
import com.norrolix.common.persistence.jdbc.StatementPool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * A result set read row by row on demand. The result set (and, unless returnStatement is off,
 * the statement) stay open until close(). It counts as updatable when all columns come from one
 * table and a ROWID column is selected, which then identifies the rows.
 */
public class SQLResultSet {

	private final Statement statement;
	private final ResultSet resultSet;
	private final SQLColumn[] columns;
	private final String[] columnNames;
	private String sql;
	private boolean returnStatement = true;
	private boolean mpp;
	private boolean updatable;
	private String schemaName;
	private String tableName;
	private final List<String> unqiueColumNames = new ArrayList<String>();
	private final List<Integer> unqiueColumIndices = new ArrayList<Integer>();

	private SQLRow nextRow;
	private boolean fetched;
	private int rowNumber;

	public SQLResultSet(ResultSet resultSet) throws SQLException {
		this.resultSet = resultSet;
		this.statement = resultSet.getStatement();
		ResultSetMetaData md = resultSet.getMetaData();
		SQLColumn[] cols = DefaultResultSetProcessor.readColumns(md, 0, 1);
		boolean sameTable = true;
		columnNames = new String[cols.length];
		for (int i = 0; i < cols.length; i++) {
			columnNames[i] = cols[i].getName();
			String table = md.getTableName(i + 1);
			if (table != null && table.length() > 0) {
				if (tableName == null) {
					schemaName = md.getSchemaName(i + 1);
					tableName = table;
				} else if (!tableName.equals(table)) {
					sameTable = false;
				}
			}
			if ("ROWID".equalsIgnoreCase(columnNames[i])) {
				unqiueColumNames.add(columnNames[i]);
				unqiueColumIndices.add(i);
			}
		}
		if (!sameTable) {
			tableName = null;
		}
		this.columns = cols;
		resetUpdatable();
	}

	public boolean hasNext() {
		if (!fetched) {
			try {
				nextRow = null;
				if (resultSet.next()) {
					nextRow = DefaultResultSetProcessor.readRow(resultSet, 1, columns.length, ++rowNumber);
				}
				fetched = true;
			} catch (SQLException e) {
				throw new DataAccessException(e);
			}
		}
		return nextRow != null;
	}

	public SQLRow next() {
		hasNext();
		fetched = false;
		return nextRow;
	}

	public void close() {
		try {
			resultSet.close();
		} catch (SQLException e) {
			// ignore
		}
		if (returnStatement && statement != null) {
			StatementPool.returnStatement(getConnection(), statement);
		}
	}

	public Connection getConnection() {
		try {
			return statement.getConnection();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}

	public Statement getStatement() {
		return statement;
	}

	public ResultSet getResultSet() {
		return resultSet;
	}

	public SQLColumn[] getColumns() {
		return columns;
	}

	public String[] getColumnNames() {
		return columnNames;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public void setReturnStatement(boolean returnStatement) {
		this.returnStatement = returnStatement;
	}

	public boolean isMpp() {
		return mpp;
	}

	public void setMpp(boolean mpp) {
		this.mpp = mpp;
	}

	/**
	 * Works out again whether the rows can be written back (see the class comment).
	 */
	public void resetUpdatable() {
		updatable = tableName != null && tableName.length() > 0 && !unqiueColumNames.isEmpty();
	}

	public boolean isUpdatable() {
		return updatable;
	}

	public int getColumnCount() {
		return columns.length;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public String getTableName() {
		return tableName;
	}

	public List<String> getUnqiueColumNames() {
		return unqiueColumNames;
	}

	public List<Integer> getUnqiueColumIndices() {
		return unqiueColumIndices;
	}
}
