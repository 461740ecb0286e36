package com.norrolix.agent.plugin.isql;

import com.norrolix.common.util.DBType;

import dm.jdbc.util.MiscUtil;
import dm.jdbc.util.StringUtil;

import java.io.Closeable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The static block tries to load every known JDBC driver. Drivers missing from the classpath are
 * ignored.
 */
public class DB implements Closeable {
	static {
		load(DBType.DM);
		load(DBType.Oracle);
		load(DBType.MySQL);
		load(DBType.DB2);
		load(DBType.SQLServer);
		load(DBType.Postgres);
		load(DBType.Informix);
	}

	public String user;
	public String password;
	public String url;
	public Connection connection;
	public DBType type;
	public ISQLPlugin isql;

	public DB(ISQLPlugin isql) {
		this.isql = isql;
	}

	public void close() {
		MiscUtil.close(this.connection);
		this.connection = null;
		this.type = null;
	}

	/**
	 * Closes any previous connection first, so a failed connect leaves the object with no
	 * connection.
	 */
	public boolean connect() {
		this.close();

		if (StringUtil.isEmpty(this.url)) {
			this.url = "jdbc:dm://LOCALHOST:5236";
		}
		if (!this.url.toLowerCase().startsWith("jdbc:")) {
			this.url = "jdbc:dm://" + this.url;
		}
		this.type = find(this.url);

		// The default credentials apply only when the URL resolves to DM.
		if ((this.type == DBType.DM) && StringUtil.isEmpty(this.user)) {
			this.user = "SYSDBA";
		}
		if ((this.type == DBType.DM)&& StringUtil.isEmpty(this.password)) {
			this.password = "SYSDBA";
		}

		try {
			this.connection = DriverManager.getConnection(this.url, this.user,
					this.password);
			return true;
		} catch (Exception e) {
			this.isql.prompt(e);
		}

		return false;
	}

	public boolean hasConnect() {
		if (this.connection != null) {
			return true;
		}
		return false;
	}

	public boolean isClosed() {
		boolean closed = true;
		try {
			closed = this.connection == null ? true : this.connection
					.isClosed();
		} catch (SQLException e) {
		}
		return closed;
	}

	public static void load(DBType type) {
		try {
			Class.forName(type.driver);
		} catch (Throwable e) {
		}
	}

	/**
	 * The first type whose URL prefix matches, ignoring case, wins. An unmatched URL falls back to
	 * DM.
	 */
	public static DBType find(String url) {
		for (DBType type : DBType.values()) {
			if (StringUtil.startWithIgnoreCase(url, type.url)) {
				return type;
			}
		}
		return DBType.DM;
	}

	public static void main(String[] args) {
		System.out.println(DBType.SQLServer);
	}
}
