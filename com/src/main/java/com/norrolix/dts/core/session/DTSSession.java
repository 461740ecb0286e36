/*
 * Holds one database session together with its JDBC driver, its SQL dialect and a pool of copies
 * of itself. loadDriverAndConnect loads a driver and calls connect, which opens this session and
 * resets the pool count to 1. borrowSession then hands out idle copies, or new ones made by
 * copySession up to maxSize, and returnSession puts them back. Each connection made by
 * newConnection gets user or OS-auth properties, an optional catalog and the configured session
 * statements. fillMetaData copies data types, catalogs, schemas, charsets, keywords and DM ini
 * settings into the dialect, the metadata object and this session's stored values.
 */
package com.norrolix.dts.core.session;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.DataType;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.service.db.SybaseDbService;
import com.norrolix.dts.core.transformer.BaseMetaData;
import com.norrolix.dts.core.transformer.estimate.EstimaterMetaData;
import com.norrolix.dts.driver.DriverLoader;
import com.norrolix.dts.plugin.support.dialect.AccessDialect;
import com.norrolix.dts.plugin.support.dialect.JdbcDialect;
import com.norrolix.dts.plugin.support.dialect.MysqlDialect;
import com.norrolix.dts.plugin.support.dialect.OdbcDialect;
import com.norrolix.tool.Globals;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class DTSSession extends Session {
	private static final Log log = LogFactory.getLog(DTSSession.class);
	private Driver driver;
	private Dialect dialect;
	private int maxSize = Constant.MAX_SESSION;
	/**
	 * Counts this session plus the pool copies created and not yet closed; it is null until
	 * connect runs, so borrowing or closing a session needs connect first.
	 */
	private AtomicInteger currentSize;
	private ReentrantLock poolLock = new ReentrantLock();
	/**
	 * Capacity is fixed here from Constant.MAX_SESSION; setMaxSize later changes only the limit
	 * checked in doBorrowSession.
	 */
	private ArrayBlockingQueue<Session> idleSessions = new ArrayBlockingQueue<Session>(maxSize);

	private String sslDir;
	private String sslPwd;

	/**
	 * Null means not computed yet; isSvi fills it on first call and keeps it.
	 */
	private Boolean svi = null;
	private boolean isAutoIncrement = false;

	private static final String DMINI_AUDIT = "ENABLE_AUDIT";
	private static final String DMINI_MPP = "MPP_INI";
	private static final String DMINI_PARALLEL_POLICY = "PARALLEL_POLICY";
	private static final String DMINI_MAX_PARALLEL_DEGREE = "MAX_PARALLEL_DEGREE";

	/**
	 * Statements applied to each new connection, filled from an &-separated string by
	 * setSessionPropertys.
	 */
	private String[] sessionPropertys;

	public DTSSession() {
		super();
		setCanClose(false);
	}

	public Dialect getDialect() {
		return dialect;
	}

	public void setDialect(Dialect dialect) {
		this.dialect = dialect;
	}

	public void setDriver(Driver driver) {
		this.driver = driver;
	}

	
	public void connect() {
		// Idle sessions are closed and discarded before the count is reset.
		discardIdleSessions();
		super.connect();
		// The count starts at 1 for this session itself; reConnect also resets it here.
		currentSize = new AtomicInteger(1);
	}

	/**
	 * used to load driver and connect using local drivers.
	 */
	public void loadDriverAndConnect() {
		// These values come from the generic container filled with set.
		String jdbcDriver = (String) this.get("DriverClassName");
		String customDriverPath = (String) this.get("DriverPath");
		String dmtype = (String) this.get("dmType");
		
		boolean isUseCustomDriver= StringUtil.isNotEmpty(customDriverPath);
		if(isUseCustomDriver){
			//load the driver from the custom path when it is set
			Driver driver =  DriverLoader.loadDrivers(customDriverPath, jdbcDriver);
			setDriver(driver);
			try{
				connect();
			}finally{
				DriverLoader.unloadDriver(customDriverPath);
			}
		}else{
			Driver driver =  DriverLoader.loadDefaultDriver(jdbcDriver, dmtype);
			setDriver(driver);
			try{
				connect();
			}finally{
				DriverLoader.unloadDefaultDriver(jdbcDriver);
			}
		}
		
	}

	
	protected Connection newConnection() {
		// Without a loaded driver the superclass builds the connection, and the property and
		// catalog steps below are skipped.
		if (driver == null) {
			return super.newConnection();
		}
		Properties props = new Properties();
		// Auth type 3 sends only osAuthType; other types send user and password, with the role
		// appended when set, so user u1 and role r1 give "u1 AS r1".
		if (getAuthType() != 3) {
			String role = (String) this.get("Role");
			if (StringUtil.isNotEmpty(role)) {
				props.setProperty("user", getUserName() + " AS " + role);
			} else {
				props.setProperty("user", getUserName());
			}
			props.setProperty("password", getPassword());
		} else {
			props.setProperty("osAuthType", String.valueOf(getOsAuthUserType()));
		}
		String appName = System.getProperty("app.name");
		if (appName != null) {
			props.put("appName", appName);
		}
		Connection conn = null;
		try {
			conn = driver.connect(getJdbcURL(), props);
		} catch (SQLException ex) {
			// Connect failures reach callers as unchecked exceptions, which borrowSession and
			// copySession let pass.
			throw new RuntimeException(ex);
		}
		String catalog = (String) this.get("Database");
		// The catalog is skipped for the Access dialect; a failure to set it is only logged, so
		// the connection is still returned.
		if (StringUtil.isNotEmpty(catalog) && !(this.dialect instanceof AccessDialect)) {
			try {
				conn.setCatalog(catalog);
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
			}
		}
		setSessionProperty(conn);
		return conn;
	}

	/**
	 * Discription:alert session's NLS_DATE_FORMAT and NLS_TIMESTAMP_FORMAT to
	 * prevent loss precison during data transfer.
	 * 
	 */
	public void alertSessionNlsDate() {
		Statement stmt = null;
		try {
			stmt = getConnection().createStatement();
			// Both formats can be overridden by system properties; any failure, including an
			// unsupported statement, is logged at debug and ignored.
			String dateFormat = System.getProperty("norrolix.dts.dm_nls_date_format", "SYYYY-MM-DD HH24:MI:SS.FF9");
			stmt.executeUpdate("ALTER SESSION SET NLS_DATE_FORMAT='" + dateFormat + "'");
			String tsFormat = System.getProperty("norrolix.dts.dm_nls_timestamp_format", "SYYYY-MM-DD HH24:MI:SS.FF9");
			stmt.executeUpdate("ALTER SESSION SET NLS_TIMESTAMP_FORMAT='" + tsFormat + "'");
		} catch (Throwable e) {
			log.debug("alter session set nls error!", e);
		} finally {
			MiscUtil.close(stmt);
		}
	}
	
	/**
	 * 
	 * Description:in order to set session propertys
	 * 
	 */
	public void setSessionProperty(Connection connect) {
		if (sessionPropertys == null || sessionPropertys.length == 0) {
			return;
		}
		Statement stmt = null;
		try {
			stmt = connect.createStatement();
			String sql = "ALTER SESSION SET {0}";
			// Only the MySQL dialect uses SET SESSION; property a=1 becomes "SET SESSION a=1"
			// there and "ALTER SESSION SET a=1" otherwise.
			if (dialect instanceof MysqlDialect) {
				sql = "SET SESSION {0}";
			}
			// Each statement runs on its own, so one failing property is logged and the rest are
			// still applied.
			for (String property : sessionPropertys) {
				try {
					// The property is the format argument, not part of the pattern, so its quotes
					// and braces are passed through unchanged.
					stmt.execute(MessageFormat.format(sql, property));
				} catch (Exception e) {
					log.debug("execute fail!-" + MessageFormat.format(sql, property), e);
				}
			}
		} catch (Throwable e) {
			log.debug("alter session set property error!", e);
		} finally {
			MiscUtil.close(stmt);
		}
	}

	private Session doBorrowSession() throws Throwable {
		// A new copy is made only when no session is idle and the count is below maxSize;
		// otherwise take blocks until returnSession, which does not take poolLock, offers one
		// back.
		if (idleSessions.size() == 0 && currentSize.get() < maxSize) {
			DTSSession session = copySession();
			log.debug("new:" + session);
			currentSize.incrementAndGet();
			return session;
		}
		Session session = idleSessions.take();
		log.debug("borrow:" + session);
		try {
			// A session that fails the test is closed, which lowers the count, and the borrow is
			// retried. With maxSize 2, count 2 and one broken idle session, the count drops to 1
			// and the retry makes a new copy.
			test(session);
		} catch (Throwable e) {
			closeSession(session);
			session = doBorrowSession();
		}
		return session;
	}

	/**
	 * Unlike discardIdleSessions, this goes through closeSession, so each closed session also
	 * lowers currentSize.
	 */
	public void closeIdleSessions() throws Throwable {
		while (idleSessions.size() > 0) {
			Session session = idleSessions.take();
			closeSession(session);
		}

	}

	public Session borrowSession() {
		try {
			// The lock serialises borrowers; an interrupt while waiting, like any error from the
			// borrow, reaches the caller wrapped in a RuntimeException.
			poolLock.lockInterruptibly();
			try {
				return doBorrowSession();
			} catch (Throwable t) {
				throw t;
			} finally {
				poolLock.unlock();
			}
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}

	
	public void test(Session session) throws SQLException {
		// With no dialect or no test query, an idle session is handed out without any check.
		if (dialect == null || StringUtil.isEmpty(dialect.getTestQuery())) {
			return;
		}
		doTest(session, dialect.getTestQuery());
	}

	private void doTest(Session session, String sql) throws SQLException {
		if (StringUtil.isEmpty(sql)) {
			return;
		}
		Statement st = null;
		try {
			st = session.getConnection().createStatement();
			st.execute(sql);
		} finally {
			MiscUtil.close(st);
		}
	}

	public void returnSession(Session session) {
		try {
			if (session == null) {
				return;
			}
			log.debug("return:" + session);
			// offer does not block. If the queue is full, the session is closed, which also
			// lowers currentSize.
			if (!idleSessions.offer(session)) {
				closeSession(session);
			}
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}

	}

	public void reConnect() {
		log.debug("reset:" + this);
		connect();
	}

	public void closeSession(Session session) {
		try {
			// A null session returns before the decrement below, so the count is unchanged; a
			// session whose close throws is still counted as gone.
			if (session == null) {
				return;
			}
			log.debug("close:" + session);
			session.close();
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}
		currentSize.decrementAndGet();
	}

	@Override
	public void close() {
		// currentSize is not changed here.
		super.close();
		// Idle sessions are closed here, but sessions currently borrowed are not touched.
		discardIdleSessions();
	}

	/**
	 * Closes every idle session and empties the queue. Close errors are ignored so every idle
	 * session still gets a close attempt; currentSize is left to the caller.
	 */
	private void discardIdleSessions() {
		for (Session session : idleSessions) {
			try {
				session.close();
			} catch (Exception e) {
			}
		}
		idleSessions.clear();
	}

	public String getSslDir() {
		return sslDir;
	}

	public void setSslDir(String sslDir) {
		this.sslDir = sslDir;
	}

	public String getSslPwd() {
		return sslPwd;
	}

	public void setSslPwd(String sslPwd) {
		this.sslPwd = sslPwd;
	}

	public Driver getDriver() {
		return driver;
	}

	public void setUserName(String user, int authtype) {
		if (StringUtil.isEmpty(user)) {
			this.setUserName(user);
		}
		// Type 1 prefixes "///" and type 2 prefixes "/", so user u1 with type 2 becomes "/u1"; all
		// other types keep the name as given.
		switch (authtype) {
		case 0:
			this.setUserName(user);
			break;
		case 1:
			this.setUserName("///" + user);
			break;
		case 2:
			this.setUserName("/" + user);
			break;
		case 3:
			this.setUserName(user);
			break;
		default:
			this.setUserName(user);
			break;
		}
	}

	public String getVersion() {
		// Driver 7.6 and database 8.1 give "[JDBC]:7.6 [DB]:8.1"; if reading database metadata
		// fails, only the JDBC part is returned.
		String version = "";
		if (driver != null) {
			version = version + "[JDBC]:" + driver.getMajorVersion() + "." + driver.getMinorVersion();
		}
		if (this.getConnection() != null) {
			try {
				version = version + " [DB]:" + this.getConnection().getMetaData().getDatabaseMajorVersion() + "."
						+ this.getConnection().getMetaData().getDatabaseMinorVersion();
			} catch (Exception e) {
			}
		}
		return version;
	}

	/**
	 * 
	 * fill source or destination database's metadata.
	 * @param transformService - service to handle database metadata.
	 * @param metaData - metadata global component during table structure transforming.
	 * @param dialect - dialect to get database type's definition.
	 * @param isSource - identify source or destination database is given.
	 */
	public void fillMetaData(IDbService transformService, BaseMetaData metaData, Dialect dialect, boolean isSource) {
		try {
			// Each type code the database reports is registered in the dialect; a failure is
			// logged at info and the rest of the fill goes on.
			DataType[] dataTypes = transformService.getDataTypes(this);
			for (DataType dataType : dataTypes) {
				dialect.registerColumnType(dataType.getTypeCode(), dataType.getTypeName());
			}
		} catch (Exception e) {
			log.info(e.getMessage(), e);
		}
		if (isSource) {
			metaData.setSourceCatalog(transformService.getCurrentCatalog(this));
		} else {
			metaData.setDestCatalog(transformService.getCurrentCatalog(this));
		}
		// DM sources read the audit and parallel settings, DM destinations read the audit and MPP
		// settings.
		if (transformService instanceof Dm7DbService) {
			String[] needParams = null;
			if (isSource) {
				needParams = new String[] {
						DMINI_AUDIT,
						DMINI_PARALLEL_POLICY,
						DMINI_MAX_PARALLEL_DEGREE
				};
			} else {
				needParams = new String[] {
						DMINI_AUDIT,
						DMINI_MPP
				};
			}
			// If reading the ini values fails, this empty map makes audit, parallel and MPP all
			// false.
			Map<String, String> iniMap = new HashMap<String, String>();
			try {
				iniMap = ((Dm7DbService) transformService).getDmIniValue(this, needParams);
			}catch(Exception e) {
				// ignored, the empty map is used instead
			}
			try {
				set("audit", "1".equals(iniMap.get(DMINI_AUDIT)));
			}catch(Exception e) {
				e.printStackTrace();
			}
			setAutoIncrement(((Dm7DbService) transformService).isAutoIncrement(this));
			if(isSource) {
				// Parallel is true only when PARALLEL_POLICY is above 0 and MAX_PARALLEL_DEGREE
				// above 1: 2 and 4 give true, 2 and 1 give false, and non-numeric values are
				// caught and leave the key unset.
				try {
					set("parallel", 
							iniMap.get(DMINI_PARALLEL_POLICY) != null && 
							Integer.valueOf(iniMap.get(DMINI_PARALLEL_POLICY)) > 0 &&
							iniMap.get(DMINI_MAX_PARALLEL_DEGREE) != null && 
							Integer.valueOf(iniMap.get(DMINI_MAX_PARALLEL_DEGREE)) > 1);
				}catch(Exception e){
					e.printStackTrace();
				}
			} else {
				set("DbCharSet", System.getProperty("file.encoding"));
				this.setHasDoGetMppFlag(true);
				this.setMpp("1".equals(iniMap.get(DMINI_MPP)));
				String dbChartSetStr = transformService.getDbCharset(this,null);
				dialect.setMaxCharLength(32767);
				// 所有数据都按dbChartSet数据库的字符集进行处理
				int dbChartSet = Integer.parseInt(dbChartSetStr);
				if (dbChartSet >= 0 && dbChartSet <= 2) {
					set("DbCharSet", Globals.CHARSET_NAME_ARR_JAVA[dbChartSet]);
				}
			}
		}
		// ODBC and JDBC dialects take the database's identifier quote string; failures keep the
		// dialect's existing quote.
		if (dialect instanceof OdbcDialect) {
			try {
				((OdbcDialect) dialect).setQuote(transformService.getIdentifierQuoteString(this));
			} catch (Exception e) {
			}
		}
		if (dialect instanceof JdbcDialect) {
			try {
				((JdbcDialect) dialect).setQuote(transformService.getIdentifierQuoteString(this));
			} catch (Exception e) {
			}
		}
		if (transformService instanceof SybaseDbService) {
			try {
				((SybaseDbService) transformService).setQutoedIdentifer(this.getConnection(), true);
			} catch (Exception e) {
				log.error(e.getMessage());
			}
		}
		// A RuntimeException while listing schemas counts as no schemas, and then the destination
		// schema fields in metaData are left unchanged.
		if(!isSource){
			String[] destSchemas = null;
			try{
				destSchemas = transformService.getSchemas(this);
			}catch(RuntimeException e){
				destSchemas = null;
			}
			if(destSchemas != null && destSchemas.length > 0){
				String destSchema = transformService.getCurrentSchema(this, destSchemas);
				metaData.setDestSchema(destSchema);
				metaData.setDestSchemas(destSchemas);
			}
		} else {
			try {
				// Uses the source catalog set earlier in this method, so that step must stay
				// before this one.
				dialect.setDbCharset(transformService.getDbCharset(this, metaData.getSourceCatalog()));
			} catch (Exception e) {
			}
		}
		try {
			dialect.setKeywords(transformService.getKeywords(this));
		} catch (Exception e) {
		}

		// Configuration parameters are read only for estimate metadata, into the source or
		// destination slot.
		if (metaData instanceof EstimaterMetaData) {
			if (isSource) {
				((EstimaterMetaData) metaData).setSourceDbConfigParam(transformService.getDbConfigParam(this));
			} else {
				((EstimaterMetaData) metaData).setDestDbConfigParam(transformService.getDbConfigParam(this));
			}
		}
	}


	public boolean isSvi() {
		if (svi == null) {
			svi = doGetSvi();
		}
		return svi;
	}

	public boolean isAutoIncrement() {
		return isAutoIncrement;
	}

	public void setAutoIncrement(boolean isAutoIncrement) {
		this.isAutoIncrement = isAutoIncrement;
	}

	
	
	/**
	 * Used only for the pool limit check; the idle queue keeps the capacity it was built with.
	 */
	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * The copy shares this session's container, so the generic values stored with set, such as
	 * Database, Role or audit, carry over. sessionPropertys is copied too, but maxSize is not.
	 */
	private DTSSession copySession() {
		DTSSession newSession = new DTSSession();
		newSession.setAuthType(getAuthType());
		newSession.setCharSet(getCharSet());
		newSession.setContainer(getContainer());
		newSession.setDcp(isDcp());
		newSession.setDriverClass(getDriverClass());
		newSession.setGlobalMpp(isGlobalMpp());
		newSession.setHost(getHost());
		newSession.setJdbcURL(getJdbcURL());
		newSession.setMpp(isMpp());
		newSession.setName(getName());
		newSession.setOsAuthUserType(getOsAuthUserType());
		newSession.setPassword(getPassword());
		newSession.setPort(getPort());
		newSession.setUserName(getUserName());
		newSession.setAutoIncrement(isAutoIncrement());
		newSession.setDialect(getDialect());
		newSession.setDriver(getDriver());
		newSession.setSslDir(getSslDir());
		newSession.setSslPwd(getSslPwd());
		newSession.sessionPropertys = sessionPropertys;
		// The copy opens its own connection here and its own counter starts at 1; pool counting
		// stays in the session that made the copy.
		newSession.connect();
		return newSession;
	}

	/**
	 * 
	 * @Description: return session propertys
	 * @return String 以&为分隔符的所有属性设置的字符串
	 */
	public String getSessionPropertyStr() {
		// Returns null when nothing is set; a and b as ["a=1", "b=2"] give "a=1&b=2".
		if (sessionPropertys == null || sessionPropertys.length == 0) {
			return null;
		}
		StringBuffer str = new StringBuffer();
		int count = 0;
		for (String property : sessionPropertys) {
			if (count != 0) {
				str.append("&");
			}
			str.append(property);
			count++;
		}
		return str.toString();
	}

	/**
	 * 
	 * @Description: view session propertyStr as session propertys
	 * @param sessionPropertyStr 以&为分隔符的所有属性设置的字符串
	 */
	public void setSessionPropertys(String sessionPropertyStr) {
		// Empty input keeps the existing properties; otherwise "a=1&b=2" becomes two statements,
		// so a single property cannot itself contain &.
		if (StringUtil.isEmpty(sessionPropertyStr)) {
			return;
		}
		String[] propertys = sessionPropertyStr.split("&");
		sessionPropertys = propertys;
	}
}
