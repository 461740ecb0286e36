package com.norrolix.agent.plugin.tpcc;

import com.norrolix.agent.Agent;
import com.norrolix.common.log.Log;
import com.norrolix.common.util.MiscUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * One terminal's database connection (auto-commit off) with its prepared statements, kept by SQL
 * text so that each statement is prepared once per terminal; values are always bound as parameters.
 */
public class TpccConnection {

	private final Connection conn;
	private final Map<String, PreparedStatement> statements = new HashMap<String, PreparedStatement>();

	public TpccConnection(Connection conn) throws SQLException {
		this.conn = conn;
		this.conn.setAutoCommit(false);
	}

	/**
	 * Opens a connection with the tpcc_driver, tpcc_url, tpcc_user and tpcc_password of agent.ini.
	 */
	public static TpccConnection open(Log log) throws SQLException {
		String driver = Agent.config.tpcc_driver.value;
		try {
			Class.forName(driver);
		} catch (ClassNotFoundException e) {
			// a JDBC 4 driver on the class path is still found by DriverManager
			log.warn("Driver (" + driver + ") load fail!");
		}
		return new TpccConnection(DriverManager.getConnection(Agent.config.tpcc_url.value,
				Agent.config.tpcc_user.value, Agent.config.tpcc_password.value));
	}

	public PreparedStatement prepare(String sql) throws SQLException {
		PreparedStatement pstmt = statements.get(sql);
		if (pstmt == null) {
			pstmt = conn.prepareStatement(sql);
			statements.put(sql, pstmt);
		}
		return pstmt;
	}

	/**
	 * Runs a query with the given parameters and returns the values of its first row, or null when
	 * it returns no row.
	 */
	public Object[] queryRow(String sql, Object... params) throws SQLException {
		PreparedStatement pstmt = bind(sql, params);
		try (ResultSet rs = pstmt.executeQuery()) {
			if (!rs.next()) {
				return null;
			}
			Object[] row = new Object[rs.getMetaData().getColumnCount()];
			for (int i = 0; i < row.length; i++) {
				row[i] = rs.getObject(i + 1);
			}
			return row;
		}
	}

	/**
	 * Like {@link #queryRow}, but a missing row is an error.
	 */
	public Object[] queryExistingRow(String sql, Object... params) throws SQLException {
		Object[] row = queryRow(sql, params);
		if (row == null) {
			throw new SQLException("no row found: " + sql);
		}
		return row;
	}

	/** Runs an insert, update or delete with the given parameters; returns the row count. */
	public int update(String sql, Object... params) throws SQLException {
		return bind(sql, params).executeUpdate();
	}

	private PreparedStatement bind(String sql, Object... params) throws SQLException {
		PreparedStatement pstmt = prepare(sql);
		for (int i = 0; i < params.length; i++) {
			pstmt.setObject(i + 1, params[i]);
		}
		return pstmt;
	}

	public void commit() throws SQLException {
		conn.commit();
	}

	public void rollback() {
		try {
			conn.rollback();
		} catch (SQLException e) {
			// the transaction's own error is the one reported
		}
	}

	public void close() {
		for (PreparedStatement pstmt : statements.values()) {
			MiscUtil.close(pstmt);
		}
		statements.clear();
		MiscUtil.close(conn);
	}
}
