/*
 * Manages JDBC database sessions for the smoke tests, with one manager per thread through a
 * ThreadLocal. getDBSession and setDBSession form a borrow and return pair. When pooling applies,
 * returned sessions are rolled back and requeued per DB id; otherwise they are closed. One
 * administrator session is cached per manager and reused while the server name matches. Per-server
 * DBInfo is loaded once through that session and cached. close releases the administrator session
 * and every pooled session.
 */
package com.norrolix.agent.plugin.smoke.db;

import com.norrolix.agent.AgentException;
import com.norrolix.agent.plugin.smoke.SmokeConfig;
import com.norrolix.agent.plugin.smoke.db.model.DB;
import com.norrolix.agent.plugin.smoke.db.model.DBInfo;
import com.norrolix.agent.plugin.smoke.db.model.ResultSetProcessor;
import com.norrolix.agent.plugin.smoke.enums.DBType;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.io.Closeable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DBManager implements Closeable {
	
	private static Log log = LogFactory.getLog(DBManager.class);

	/**
	 * Each thread gets its own manager, so dbaSession and the maps are not shared between threads
	 * through getDBManager.
	 */
	private static ThreadLocal<DBManager> dbManagerThreadLocal = new ThreadLocal<DBManager>();

	private DBSession dbaSession;
	
	private Map<String, ConcurrentLinkedQueue<DBSession>> sessionPoolMapping = new ConcurrentHashMap<String, ConcurrentLinkedQueue<DBSession>>();
	
	/**
	 * Pooling applies only when this is true and the DB equals the configured TEST DB; otherwise
	 * every borrow opens a new session.
	 */
	private boolean enableSessionPool = false;
	
	private Map<String, DBInfo> dbInfoMapping = new ConcurrentHashMap<String, DBInfo>();

	public static DBManager getDBManager() {
		DBManager dbManager = dbManagerThreadLocal.get();
		if (dbManager == null) {
			dbManager = new DBManager();
			dbManagerThreadLocal.set(dbManager);
		}
		return dbManager;
	}

	public DBSession getDBSession(DB db) throws AgentException {
		// Compared with a fresh config lookup on every call, so this relies on DB.equals and not
		// on identity.
		if(enableSessionPool && db.equals(SmokeConfig.GLOBAL.getDB(DBType.TEST.name()))) {
			String key = db.generateId();
			ConcurrentLinkedQueue<DBSession> pool = sessionPoolMapping.get(key);
			if(pool == null) {
				pool = new ConcurrentLinkedQueue<DBSession>();
				sessionPoolMapping.put(key, pool);
			}
			DBSession session = pool.poll();
			// A pooled session that fails checkConnected is replaced by a new one.
			if(session == null || !session.checkConnected()) {
				session = DBSession.newInstance(db);
				session.setAutoCommit(SmokeConfig.GLOBAL.autoCommit);
			}
			return session;
		} else {
			DBSession session = DBSession.newInstance(db);
			session.setAutoCommit(SmokeConfig.GLOBAL.autoCommit);
			return session;
		}
	}
	
	public void setDBSession(DBSession session) {
		if(session == null) {
			return;
		}
		if(enableSessionPool && session.db.equals(SmokeConfig.GLOBAL.getDB(DBType.TEST.name()))) {
			String key = session.db.generateId();
			ConcurrentLinkedQueue<DBSession> pool = sessionPoolMapping.get(key);
			if(pool == null) {
				pool = new ConcurrentLinkedQueue<DBSession>();
				sessionPoolMapping.put(key, pool);
			}
			try {
				// Rolling back discards uncommitted work so the next borrower starts clean. If the
				// rollback or the autocommit reset throws, the session is closed instead of
				// pooled.
				session.getConnection().rollback();
				session.setAutoCommit(SmokeConfig.GLOBAL.autoCommit);
				pool.offer(session);
			} catch (Throwable e) {
				session.close();
			}
		} else {
			session.close();
		}
	}
	
	/**
	 * Reuses the cached admin session only when its server name equals the requested one.
	 * Otherwise it closes the old session and opens one on a clone of db with the administrator
	 * login, so the caller's DB is left as it was.
	 */
	public DBSession getDbaSession(DB db) throws AgentException {
		if (dbaSession != null) {
			if(StringUtil.equals(dbaSession.db.getServerName(), db.getServerName())) {
				return dbaSession;
			} else {
				MiscUtil.close(dbaSession);
			}
		}
		DB tmpDb = (DB)db.clone();
		tmpDb.setUser("SYSDBA");
		tmpDb.setPassword("SYSDBA");
		dbaSession = getDBSession(tmpDb);
		return dbaSession;
	}
	
	public String getLatestCoreFile(DB db) {
		return "";
	}
	
	public void stopDmserver(DB db) {
		
	}

	public boolean restartDmserver(DB db) {
		// Locks on the shared config instance, so only one thread at a time runs this across all
		// managers.
		synchronized (SmokeConfig.GLOBAL) {
			boolean succ = false;
			try {
				if(succ) {
					int checkTimes = 3;
					DBSession sess = null;
					while(checkTimes-- > 0) {
						try {
							Thread.sleep(1000);
							sess = getDBSession(SmokeConfig.GLOBAL.getDB(DBType.TEST.name()));
						} catch (Throwable e) {
							continue;
						}
						break;
					}
					if(sess != null && sess.connected) {
						setDBSession(sess);
						succ = true;
					} else {
						succ = false;
					}
				}
			} catch (Throwable t) {
				log.error("restart Dmserver [" + db.toString() + "] failed!", t);
				succ = false;
			} finally {
				log.debug("restart Dmserver [" + db.toString() + "] " + (succ?"success!":"failed!"));
				return succ;
			}
		}
	}

	/**
	 * Cached by server name only, so DBs that differ only in user or password share one DBInfo.
	 */
	public DBInfo getDBInfo(DB db) {
		DBInfo dbInfo = dbInfoMapping.get(db.getServerName());
		if(dbInfo == null) {
			dbInfo = loadDBInfo(db);
			dbInfoMapping.put(db.getServerName(), dbInfo);
		}
		return dbInfo;
	}

	/**
	 * Query failures are logged and swallowed, so the returned DBInfo may be only partly filled,
	 * and getDBInfo still caches it.
	 */
	private DBInfo loadDBInfo(DB db) {
		DBInfo dbInfo = new DBInfo();
		DBSession dbSession = null;
		try {
			dbSession = getDbaSession(db);
			
			dbSession.select("select * from V$VERSION", new ResultSetProcessor<DBInfo>() {
				@Override
				public DBInfo process(ResultSet rs) throws SQLException {
					if (rs.next()) {
						// Version comes from the first row's first column: text containing V8
						// gives 8, anything else gives 7.
						dbInfo.dmVersion = rs.getString(1).contains("V8") ? "8" : "7";
					}
					return dbInfo;
				}
			});
			
			// The cluster endpoint count is read from a different view depending on that version.
			String dscSelect = dbInfo.dmVersion.equals("8") ? "(SELECT COUNT(*) FROM V$DSC_EP_INFO)" : "(SELECT COUNT(*) FROM V$RAC_EP_INFO)";
			dbSession.select(new StringBuilder("SELECT SF_GET_PAGE_SIZE(), SF_GET_EXTENT_SIZE(), SF_GET_CASE_SENSITIVE_FLAG(), SF_GET_UNICODE_FLAG(), BLANK_PAD_MODE(), (SELECT COUNT(*) FROM V$MPP_CFG_SYS), ").append(dscSelect)
					.append(";").toString(), new ResultSetProcessor<DBInfo>() {
				@Override
				public DBInfo process(ResultSet rs) throws SQLException {
					if (rs.next()) {
						int i = 0;
						// Columns are read in select order; page size is divided by 1024, e.g.
						// 8192 becomes 8.
						dbInfo.page = rs.getInt(++i) / 1024;
						dbInfo.extent = rs.getInt(++i);
						dbInfo.caseSensitve = rs.getBoolean(++i);
						dbInfo.unicode = rs.getBoolean(++i);
						dbInfo.blank = rs.getString(++i);
						dbInfo.isMpp = rs.getInt(++i) > 0;
						dbInfo.isDsc = rs.getInt(++i) > 0;
					}
					return dbInfo;
				}
			});
			
			if(SmokeConfig.GLOBAL.initGeo) {
				dbSession.execute("SP_INIT_GEO_SYS(1);");
				dbInfo.geo = true;
			}
			// Language comes from the connection's client info, falling back to the JVM default
			// locale: zh maps to cn, and anything else maps to en.
			String lang = dbSession.getConnection().getClientInfo("language");
			if(lang != null) {
				dbInfo.language = lang.equalsIgnoreCase("cn") ? "cn" : "en";
			} else {
				dbInfo.language = Locale.getDefault().getLanguage().equalsIgnoreCase("zh") ? "cn" : "en";
			}
		} catch (Throwable t) {
			log.error(t);
		} finally {
			// the DBA session is cached and must stay open
			dbSession = null;
		}
		
		// Whether logins as the two extra accounts succeed sets bkey and dbo; each trial session
		// is closed right away.
		DB tmp = (DB)db.clone();
		tmp.setUser("SYSSSO");
		tmp.setPassword("SYSSSO");
		try {
			dbSession = getDBSession(tmp);
			dbInfo.bkey = true;
		} catch(Throwable e) {
			dbInfo.bkey = false;
		} finally {
			MiscUtil.close(dbSession);
		}
		
		tmp = (DB)db.clone();
		tmp.setUser("SYSDBO");
		tmp.setPassword("SYSDBO");
		try {
			dbSession = getDBSession(tmp);
			dbInfo.dbo = true;
		} catch(Throwable e) {
			dbInfo.dbo = false;
		} finally {
			MiscUtil.close(dbSession);
		}
		return dbInfo;
	}
	
	/**
	 * Runs the two system setup procedures on a borrowed session. Failures are ignored, and the
	 * session is always handed back through setDBSession, which does nothing for null.
	 */
	public void initDBEnv(DB db) {
		DBSession dbSession = null;
		try {
			dbSession = getDBSession(db);
			dbSession.execute("SP_CREATE_SYSTEM_VIEWS(1);");
			dbSession.execute("SP_CREATE_SYSTEM_PACKAGES(1);");
		} catch(Throwable t) {
			return;
		} finally {
			setDBSession(dbSession);
		}
	}

	@Override
	public void close() {
		MiscUtil.close(dbaSession);
		for(ConcurrentLinkedQueue<DBSession> element : sessionPoolMapping.values()) {
			for(DBSession sess : element) {
				MiscUtil.close(sess);
			}
		}
		sessionPoolMapping.clear();
	}

}
