/*
 * Keeps live DB sessions in a fixed number of synchronized pools, picked by session id modulo the
 * pool count, so operations on different pools don't contend for one lock. A SessionChecker
 * thread, started when the class initializes, periodically sweeps each pool and evicts sessions
 * idle longer than the configured limit. Eviction, by sweep or by removeSession, closes the
 * session and then clears its SSL directories and its SQL editor and debugger entries.
 */
package com.norrolix.dem.server.session;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.CommonThread;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.server.debug.SqlDebugEditor;
import com.norrolix.dem.server.sql.SQLExecMetaData;
import com.norrolix.dem.server.sql.editor.SqlEditor;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.DEM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public class DBSessionCenter {
	private static final Log LOG = LogFactory.getLog(DBSessionCenter.class.getName());

	/**
	 * Sized from config once at class load; the count must be positive, or the modulo below fails.
	 */
	public static final SessionPool[] SESSION_POOLS = new SessionPool[DEM.config.db_session_pool_count.value];

	private static final SessionChecker SESSION_CHECKER = new SessionChecker();

	static {
		for (int i = 0; i < SESSION_POOLS.length; i++) {
			SESSION_POOLS[i] = new SessionPool(i);
		}
		SESSION_CHECKER.start();
	}

	public static void putSession(DBSession session) {
		if (session == null) {
			return;
		}
		DEM.STAT.sessionCount++;
		// Example: with 4 pools, id 10 goes to pool 2 (session_pool_2). Ids must be non-negative,
		// since a negative remainder would be a negative index.
		SESSION_POOLS[(int) (session.getId() % SESSION_POOLS.length)].put(session.getId(), session);
	}

	public static DBSession getSession(long sessionId) {
		return SESSION_POOLS[(int) (sessionId % SESSION_POOLS.length)].get(sessionId);
	}

	public static void removeSession(long sessionId) {
		SESSION_POOLS[(int) (sessionId % SESSION_POOLS.length)].remove(sessionId);
	}

	public static class SessionChecker extends CommonThread {
		@Override
		public void run() {
			// Loops forever, and catching Throwable keeps one failed sweep from ending the thread;
			// the pause is the configured seconds times 1000 ms.
			while (true) {
				try {
					LOG.info("session check start...");
					for (SessionPool pool : SESSION_POOLS) {
						LOG.info(String.format("%s clear %s session(s).", pool.name, pool.check()));
					}
				} catch (Throwable t) {
					LOG.error("session check error!", t);
				} finally {
					LOG.info("session check finish.");
				}
				MiscUtil.sleep(DEM.config.db_session_check_freq.value * 1000);
			}
		}
	}

	public static class SessionPool {
		/**
		 * Guarded by this pool's monitor, since every accessor is synchronized.
		 */
		private final Map<Long, DBSession> SESSIONS = new HashMap<Long, DBSession>(32);

		public int    id;
		public String name;

		public SessionPool(int id) {
			this.id = id;
			this.name = new StringBuilder("session_pool_").append(id).toString();
		}

		synchronized public int size() {
			return SESSIONS.size();
		}

		synchronized public void put(long sessionId, DBSession session) {
			SESSIONS.put(sessionId, session);
		}

		synchronized public DBSession get(long sessionId) {
			return SESSIONS.get(sessionId);
		}

		synchronized public void remove(long sessionId) {
			DBSession session = SESSIONS.remove(sessionId);
			// Unknown ids are ignored, so a second remove of the same id has no further effect.
			if (session == null) {
				return;
			}
			MiscUtil.close(session);
			contextDestroy(session);
		}

		synchronized public int check() {
			// Expired ids are gathered first and removed only after forEach, because removing from
			// a HashMap during forEach throws ConcurrentModificationException; remove() re-enters
			// the same monitor.
			List<Long> removeList = new ArrayList<Long>();
			SESSIONS.forEach(new BiConsumer<Long, DBSession>() {
				@Override
				public void accept(final Long sessionId, final DBSession session) {
					if (session == null) {
						return;
					}
					// Example: with an invalid time of 1800 s (1,800,000 ms), a session last
					// touched 1,900,000 ms ago is evicted and one touched 1,000,000 ms ago is
					// kept.
					long alive = System.currentTimeMillis() - session.getTouch();
					if (alive < DEM.config.db_session_invalid_time.value * 1000) {
						return;
					}
					removeList.add(sessionId);
				}
			});
			for (Long sessionId : removeList) {
				this.remove(sessionId);
			}
			return removeList.size();
		}

		/**
		 * Three independent cleanups are each handed to MiscUtil.execute.
		 */
		private void contextDestroy(DBSession session) {
			MiscUtil.execute(() -> {
				// Deletes the directory named by the HTTP session id under each SSL repository
				// path.
				String sslDir = new StringBuilder(String.valueOf(PathUtil.getDeploySslRepoPath())).append(SystemUtil.FILE_SEPARATOR)
						.append(session.getHttpSessionId()).toString();
				FileUtil.delete(sslDir);

				sslDir = new StringBuilder(String.valueOf(PathUtil.getDeploy1SslRepoPath())).append(SystemUtil.FILE_SEPARATOR)
						.append(session.getHttpSessionId()).toString();
				FileUtil.delete(sslDir);

				sslDir = new StringBuilder(String.valueOf(PathUtil.getDtsSslRepoPath())).append(SystemUtil.FILE_SEPARATOR)
						.append(session.getHttpSessionId()).toString();
				FileUtil.delete(sslDir);

				sslDir = new StringBuilder(String.valueOf(PathUtil.getDtsSslRepoPath())).append(SystemUtil.FILE_SEPARATOR)
						.append(session.getHttpSessionId()).toString();
				FileUtil.delete(sslDir);

				sslDir = new StringBuilder(String.valueOf(PathUtil.getManagerSslRepoPath())).append(SystemUtil.FILE_SEPARATOR)
						.append(session.getHttpSessionId()).toString();
				FileUtil.delete(sslDir);
			});

			MiscUtil.execute(() -> {
				String sessionIdStr = String.valueOf(session.getId());
				// The session-to-editor mapping is removed first, then the editor and its
				// executor, which unlinks this session from all three maps.
				String sqlEditorId = SQLExecMetaData.getSessionIdMap().remove(sessionIdStr);
				if (sqlEditorId != null) {
					SqlEditor sqlEditor = SQLExecMetaData.getSqlEditorMap().remove(sqlEditorId);
					if (sqlEditor != null) {
						SQLExecMetaData.getSqlExecutorMap().remove(sqlEditor);
					}
				}
			});

			MiscUtil.execute(() -> {
				String sessionIdStr = String.valueOf(session.getId());
				String sqlDebugId = SQLExecMetaData.getDebugSessionIdMap().remove(sessionIdStr);
				if (sqlDebugId != null) {
					SqlDebugEditor sqlDebugEditor = SQLExecMetaData.getSqlDebugEditorMap().remove(sqlDebugId);
					if (sqlDebugEditor != null) {
						SQLExecMetaData.getSqlDebuggerMap().remove(sqlDebugEditor);
						// Failures while closing debug statements are swallowed; the map entries
						// are already removed by that point.
						try {
							sqlDebugEditor.getDebugDao().closeDebugStmts();
						} catch (Throwable igonre) {
						}
					}
				}
			});
		}
	}
}
