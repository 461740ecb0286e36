/*
 * Stand-in for the database server's JDBC driver (see DmDriver): a connection. Wraps a connection
 * to the embedded H2 database of one host:port; statements made here rewrite the server's SQL
 * before handing it on.
 */
package dm.jdbc.driver;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

public class DmdbConnection implements Connection {
	/** Server mode of the instance; callers treat 2 as a standby. The stand-in is never a standby. */
	public int svrMode;

	/** Whether the statements made here read JDBC escapes ({fn ...}, {d '...'}); on unless set off. */
	private boolean escape = true;

	Connection h2;
	private final String h2Url;
	private final String host;
	private final int port;
	private final Map<String, String> props;

	DmdbConnection(String h2Url, String user, String password, String host, int port, Map<String, String> props) throws SQLException {
		this.h2Url = h2Url;
		this.host = host;
		this.port = port;
		this.props = props;
		h2 = open(user, password);
	}

	private Connection open(String user, String password) throws SQLException {
		Properties p = new Properties();
		p.setProperty("user", user == null ? "" : user);
		p.setProperty("password", password == null ? "" : password);
		Connection c = org.h2.Driver.load().connect(h2Url, p);
		dm.jdbc.stub.Catalog.open(c);
		return ErrorCodes.wrap(Connection.class, c);
	}

	/**
	 * A procedure's parameters as "[IN|OUT] name" entries, from the comment on its alias (see DmDriver);
	 * null when the procedure has none.
	 */
	String[] signature(String name) throws SQLException {
		int dot = name.lastIndexOf('.');
		String sql = "SELECT REMARKS FROM INFORMATION_SCHEMA.ROUTINES WHERE ROUTINE_SCHEMA = "
				+ (dot < 0 ? "SCHEMA()" : "?") + " AND ROUTINE_NAME = ? AND REMARKS IS NOT NULL";
		try (PreparedStatement ps = h2.prepareStatement(sql)) {
			int i = 1;
			if (dot >= 0)
				ps.setString(i++, name.substring(0, dot).toUpperCase());
			ps.setString(i, name.substring(dot + 1).toUpperCase());
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1).split(",") : null;
			}
		}
	}

	// ---------------------------------------------------------------- read by callers through reflection

	/** The plan of a statement, as H2's EXPLAIN gives it. */
	public String getExplainInfo(String sql) throws SQLException {
		Script s = new Script(sql);
		try (Statement st = h2.createStatement(); ResultSet rs = st.executeQuery("EXPLAIN " + s.single)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Logs in again on the same database as another user. */
	public void reconnect(String user, String password) throws SQLException {
		Connection old = h2;
		h2 = open(user, password);
		old.close();
	}

	public String getHostName() {
		return host;
	}

	public Integer getHostPort() {
		return port;
	}

	/** Connect timeout in milliseconds as given in the URL or properties (CONNECT_TIMEOUT), else 0. */
	public Integer getConnectTimeout() {
		return Integer.valueOf(props.getOrDefault("CONNECT_TIMEOUT", "0").trim());
	}

	public Boolean getEscape() {
		return escape;
	}

	public void setEscape(Boolean escape) {
		this.escape = escape;
	}

	/** True when no transaction is open (the connection commits each statement). */
	public Boolean getTransFinish() throws SQLException {
		return h2.getAutoCommit();
	}

	// The stand-in keeps no login history, licence series, message language or network encryption.
	public String getLastLoginIP() { return null; }
	public String getLastLoginTime() { return null; }
	public Integer getLoginWarningID() { return 0; }
	public Integer getGraceTimeRemainder() { return 0; }
	public Integer getFailedAttempt() { return 0; }
	public Integer getGlobalServerSeries() { return 0; }
	public Integer getLanguage() { return 0; }
	public Integer getEncryptMsg() { return 0; }
	public Boolean getNetworkEncypted() { return false; }
	public Integer getNetworkPacketSize() { return 0; }

	// ---------------------------------------------------------------- statements

	@Override
	public Statement createStatement() throws SQLException {
		return new DmdbStatement(this, h2.createStatement());
	}

	@Override
	public Statement createStatement(int type, int concurrency) throws SQLException {
		return new DmdbStatement(this, h2.createStatement(type, concurrency));
	}

	@Override
	public Statement createStatement(int type, int concurrency, int holdability) throws SQLException {
		return new DmdbStatement(this, h2.createStatement(type, concurrency, holdability));
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return Prepared.create(this, sql, false, t -> h2.prepareStatement(t));
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException {
		return Prepared.create(this, sql, false, t -> h2.prepareStatement(t, type, concurrency));
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int type, int concurrency, int holdability) throws SQLException {
		return Prepared.create(this, sql, false, t -> h2.prepareStatement(t, type, concurrency, holdability));
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		return Prepared.create(this, sql, false, t -> h2.prepareStatement(t, autoGeneratedKeys));
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		return Prepared.create(this, sql, false, t -> h2.prepareStatement(t, columnIndexes));
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		return Prepared.create(this, sql, false, t -> h2.prepareStatement(t, columnNames));
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		return (CallableStatement) Prepared.create(this, sql, true, t -> h2.prepareCall(t));
	}

	@Override
	public CallableStatement prepareCall(String sql, int type, int concurrency) throws SQLException {
		return (CallableStatement) Prepared.create(this, sql, true, t -> h2.prepareCall(t, type, concurrency));
	}

	@Override
	public CallableStatement prepareCall(String sql, int type, int concurrency, int holdability) throws SQLException {
		return (CallableStatement) Prepared.create(this, sql, true, t -> h2.prepareCall(t, type, concurrency, holdability));
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return iface.isInstance(this) ? iface.cast(this) : h2.unwrap(iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this) || h2.isWrapperFor(iface);
	}

	// ---------------------------------------------------------------- handed on unchanged

	@Override public String nativeSQL(String sql) throws SQLException { return h2.nativeSQL(sql); }
	@Override public void setAutoCommit(boolean autoCommit) throws SQLException { h2.setAutoCommit(autoCommit); }
	@Override public boolean getAutoCommit() throws SQLException { return h2.getAutoCommit(); }
	@Override public void commit() throws SQLException { h2.commit(); }
	@Override public void rollback() throws SQLException { h2.rollback(); }
	@Override public void close() throws SQLException { h2.close(); }
	@Override public boolean isClosed() throws SQLException { return h2.isClosed(); }
	@Override public DatabaseMetaData getMetaData() throws SQLException { return h2.getMetaData(); }
	@Override public void setReadOnly(boolean readOnly) throws SQLException { h2.setReadOnly(readOnly); }
	@Override public boolean isReadOnly() throws SQLException { return h2.isReadOnly(); }
	@Override public void setCatalog(String catalog) throws SQLException { h2.setCatalog(catalog); }
	@Override public String getCatalog() throws SQLException { return h2.getCatalog(); }
	@Override public void setTransactionIsolation(int level) throws SQLException { h2.setTransactionIsolation(level); }
	@Override public int getTransactionIsolation() throws SQLException { return h2.getTransactionIsolation(); }
	@Override public SQLWarning getWarnings() throws SQLException { return h2.getWarnings(); }
	@Override public void clearWarnings() throws SQLException { h2.clearWarnings(); }
	@Override public Map<String, Class<?>> getTypeMap() throws SQLException { return h2.getTypeMap(); }
	@Override public void setTypeMap(Map<String, Class<?>> map) throws SQLException { h2.setTypeMap(map); }
	@Override public void setHoldability(int holdability) throws SQLException { h2.setHoldability(holdability); }
	@Override public int getHoldability() throws SQLException { return h2.getHoldability(); }
	@Override public Savepoint setSavepoint() throws SQLException { return h2.setSavepoint(); }
	@Override public Savepoint setSavepoint(String name) throws SQLException { return h2.setSavepoint(name); }
	@Override public void rollback(Savepoint savepoint) throws SQLException { h2.rollback(savepoint); }
	@Override public void releaseSavepoint(Savepoint savepoint) throws SQLException { h2.releaseSavepoint(savepoint); }
	@Override public Clob createClob() throws SQLException { return h2.createClob(); }
	@Override public Blob createBlob() throws SQLException { return h2.createBlob(); }
	@Override public NClob createNClob() throws SQLException { return h2.createNClob(); }
	@Override public SQLXML createSQLXML() throws SQLException { return h2.createSQLXML(); }
	@Override public boolean isValid(int timeout) throws SQLException { return h2.isValid(timeout); }
	@Override public void setClientInfo(String name, String value) throws SQLClientInfoException { h2.setClientInfo(name, value); }
	@Override public void setClientInfo(Properties properties) throws SQLClientInfoException { h2.setClientInfo(properties); }
	@Override public String getClientInfo(String name) throws SQLException { return h2.getClientInfo(name); }
	@Override public Properties getClientInfo() throws SQLException { return h2.getClientInfo(); }
	@Override public Array createArrayOf(String typeName, Object[] elements) throws SQLException { return h2.createArrayOf(typeName, elements); }
	@Override public Struct createStruct(String typeName, Object[] attributes) throws SQLException { return h2.createStruct(typeName, attributes); }
	@Override public void setSchema(String schema) throws SQLException { h2.setSchema(schema); }
	@Override public String getSchema() throws SQLException { return h2.getSchema(); }
	@Override public void abort(Executor executor) throws SQLException { h2.abort(executor); }
	@Override public void setNetworkTimeout(Executor executor, int ms) throws SQLException { h2.setNetworkTimeout(executor, ms); }
	@Override public int getNetworkTimeout() throws SQLException { return h2.getNetworkTimeout(); }
}
