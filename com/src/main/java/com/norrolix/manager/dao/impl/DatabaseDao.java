/*
 * Reads and changes instance-level settings of a database server by sending SQL through the select
 * and update helpers inherited from ToolJdbcDao. Each read method builds a query and maps the rows
 * into Database, LogFile, Archive or TableUseSpace objects with an anonymous ResultSetProcessor.
 * Log file and archive changes take two steps: a build method compares the edited list with the
 * originally loaded list and returns DDL strings, and a modify method runs them in list order.
 * getDatabaseList is the main loader, and getDatabase picks one of its entries by sequence number,
 * taken from the current session when it runs in MPP mode.
 */
package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.IDatabaseDao;
import com.norrolix.manager.model.Archive;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.LogFile;
import com.norrolix.manager.model.TableUseSpace;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Registered as a service; the filter fragments from getSeqnoStr, getCheckPrivStrFrom and
 * getCheckPrivStrWhere come from the parent DAO.
 */
@Service
public class DatabaseDao extends ToolJdbcDao implements IDatabaseDao {

	/**
	 * Reloads the whole list on every call and returns the entry whose seqno equals seqId; when
	 * seqId is null or matches nothing, it falls back to the first entry. Example: with seqnos 0
	 * and 1, seqId 1 gives the second entry and seqId 5 gives the first.
	 */
	@Override
	public Database getDatabase(Long seqId) {
		List<Database> dbList = getDatabaseList();
		if (seqId != null && dbList != null && dbList.size() > 0) {
			for (Database db : dbList) {
				// The Long is narrowed with intValue before comparing, so values outside the int
				// range are truncated first.
				if (db.getSeqno() == seqId.intValue()) {
					return db;
				}
			}
		}
		return dbList.get(0);
	}

	/**
	 * In MPP sessions the server reports its own EP sequence number, so the caller gets the entry
	 * for the connected node; otherwise -1 is passed, giving an entry with seqno -1 or else the
	 * first one.
	 */
	@Override
	public Database getDatabase() {
		if (SessionContext.currentSession().isMpp()) {
			String sql = "select SF_GET_SELF_EP_SEQNO()";
			Long selfSeqno = super.select(sql, new ResultSetProcessor<Long>() {

				@Override
				public Long process(ResultSet rs) throws SQLException {
					// Stays -1 when the function returns no row, which leads to the same fallback
					// in getDatabase(Long).
					Long selfSeqno = -1L;
					if (rs.next()) {
						selfSeqno = rs.getLong(1);
					}
					return selfSeqno;
				}
			});
			return getDatabase(selfSeqno);
		}
		return getDatabase(-1L);
	}
	
	/**
	 * Maps the seven columns by position, so every query passed here must keep the order name,
	 * host, version, DB version, start time, status and mode; the three queries in getDatabaseList
	 * differ only in the third column.
	 */
	private List<Database> getDatabaseList(String sql) {
		List<Database> dbList = super.select(sql, new ResultSetProcessor<List<Database>>() {

			@Override
			public List<Database> process(ResultSet rs) throws SQLException {
				Database db = null;
				List<Database> dbList = new ArrayList<Database>();
				while (rs.next()) {
					db = new Database();
					db.setInstanceName(rs.getString(1));
					db.setHostName(rs.getString(2));
					db.setServerVersion(rs.getString(3));
					db.setDatabaseVersion(rs.getString(4));
					db.setInstanceStartTime(rs.getString(5));
					db.setInstanceStatus(rs.getString(6));
					db.setInstanceMode(rs.getString(7));
					dbList.add(db);
				}
				return dbList;
			}
		});
		return dbList;
	}
	

	/**
	 * Order matters here: instance rows come first, then page settings, then for each entry its
	 * seqno, its V$DATABASE row, the length-in-char flag and the time zone. The seqno must be set
	 * before the queries that filter by it, and the page size must be set before the total size is
	 * converted.
	 */
	@Override
	public List<Database> getDatabaseList() {
		String sql = "select /*+optimizer_version(70032)*/distinct NAME, HOST_NAME, SVR_VERSION, DB_VERSION, START_TIME, STATUS$, MODE$ from SYS.V$INSTANCE;";
		List<Database> dbList = getDatabaseList(sql);
		// If SVR_VERSION lacks "-Build(", the query is retried with ID_CODE(); if that fails, it
		// is retried with a V$VERSION banner containing at least three hyphens. The length
		// difference after replace counts hyphens, so "a-b-c-d" counts 3 and qualifies.
		if (!StringUtil.trimToEmpty(dbList.get(0).getServerVersion()).contains("-Build(")) {
			try {
				sql = "select /*+optimizer_version(70032)*/distinct NAME, HOST_NAME, ID_CODE(), DB_VERSION, START_TIME, STATUS$, MODE$ from SYS.V$INSTANCE;";
				dbList.clear();
				dbList.addAll(getDatabaseList(sql));
			} catch (Exception e) {
				sql = "select /*+optimizer_version(70032)*/distinct NAME, HOST_NAME, (select top 1 BANNER from V$VERSION where len(BANNER)-len(replace(BANNER,'-','')) >=3) ID_CODE, DB_VERSION, START_TIME, STATUS$, MODE$ from SYS.V$INSTANCE;";
				dbList.clear();
				dbList.addAll(getDatabaseList(sql));
			}
		}
		
		// The first instance's status alone decides whether the settings query runs, and its
		// single result row is copied into every entry.
		Database tdb = dbList.get(0);
		if ("OPEN".equals(tdb.getInstanceStatus()) || "MOUNT".equals(tdb.getInstanceStatus()) || "SUSPEND".equals(tdb.getInstanceStatus())) {
			sql = "select SF_GET_PAGE_SIZE(), SF_GET_EXTENT_SIZE(), SF_GET_UNICODE_FLAG(), SF_GET_CASE_SENSITIVE_FLAG(), SF_GET_SYSTEM_PATH();";
			super.select(sql, new ResultSetProcessor<Object>() {
				
				@Override
				public Object process(ResultSet rs) throws SQLException {
					if (rs.next()) {
						for (Database db : dbList) {
							db.setPageSize(rs.getInt(1));
							db.setExtentSize(rs.getInt(2));
							db.setCharset(rs.getInt(3));
							db.setCaseSensitive(rs.getBoolean(4));
							db.setDefaultPath(rs.getString(5));
						}
					}
					return null;
				}
			});
		}
		
		// With no current session isDpc stays false, and each seqno is looked up by instance name
		// instead.
		Session session = SessionContext.currentSession();
		boolean isDpc = false;
		if (session != null) {
			isDpc = session.isDpc();
		}
		
		for (int i = 0; i < dbList.size(); i++) {
			final Database database = dbList.get(i);
			
			// DPC sessions give every entry the connected node's own seqno; otherwise the number
			// comes from the MPP configuration for that instance name, quoted through
			// processSingleQuoteOfName. If no row returns, the seqno keeps its previous value.
			if (isDpc) {
				sql = "select  sf_get_self_ep_seqno()";
			} else {
				sql = "select distinct EP_SEQNO from SYS.V$MPP_CFG_ITEM where INST_NAME='" + SQLUtil.processSingleQuoteOfName(database.getInstanceName()) + "';";
			}
			
			super.select(sql, new ResultSetProcessor<Object>() {
				
				@Override
				public Object process(ResultSet rs) throws SQLException {
					if (rs.next()) {
						database.setSeqno(rs.getInt(1));
					}
					return null;
				}
			});
			
			sql = "select distinct NAME, CREATE_TIME, ARCH_MODE, LAST_CKPT_TIME, TOTAL_SIZE from SYS.V$DATABASE";
			// A negative seqno adds no node filter, so the first row from any node fills the
			// entry.
			if (database.getSeqno() >= 0) {
				sql = sql + " where SF_GET_EP_SEQNO(rowid)=" + database.getSeqno();
			}
			
			super.select(sql, new ResultSetProcessor<Object>() {
	
				@Override
				public Object process(ResultSet rs) throws SQLException {
					if (rs.next()) {
						database.setName(rs.getString(1));
						database.setCreateDate(rs.getString(2));
						database.setArchiveMode("Y".equals(rs.getString(3)));
						// A checkpoint time starting with "0002" is stored as an empty string;
						// other values are trimmed.
						database.setLastCheckPointTime(StringUtil.trimToEmpty(rs.getString(4)).startsWith("0002") ? "" : StringUtil.trimToEmpty(rs.getString(4)));
						// TOTAL_SIZE is multiplied by the page size in long arithmetic, then
						// divided twice by 1024 before the int cast; example: 131072 × 8192 / 1024
						// / 1024 = 1024.
						database.setTotalSize((int)(rs.getLong(5) * database.getPageSize() / 1024 / 1024));
					}
					return null;
				}
			});
			
			sql = "SELECT SF_GET_LENGTH_IN_CHAR();";
			super.select(sql, new ResultSetProcessor<Object>() {
				
				@Override
				public Object process(ResultSet rs) throws SQLException {
					if (rs.next()) {
						// Only the exact string "1" sets the flag to true.
						database.setLengthInChar(StringUtil.equals("1", rs.getString(1)));
					}
					return null;
				}
			});
			
			Connection conn = session.getConnection();
			try {
				// First tries a getDBTimeZone method on the JDBC connection by reflection. Any
				// exception, including a result that is not an Integer, falls back to reading
				// TIME_ZONE from V$DM_INI with the same node filter. A failure there is swallowed,
				// and the time zone stays unset.
				Object tzObj = ReflectUtil.executeMethod(conn, "getDBTimeZone");
				database.setTimeZone((Integer)tzObj);
			} catch (Exception e) {
				try {
					sql = "select distinct PARA_VALUE from SYS.V$DM_INI where PARA_NAME = 'TIME_ZONE'";
					if (database.getSeqno() >= 0) {
						sql = sql + " and SF_GET_EP_SEQNO(rowid)=" + database.getSeqno();
					}
					
					super.select(sql, new ResultSetProcessor<Object>() {
		
						@Override
						public Object process(ResultSet rs) throws SQLException {
							if (rs.next()) {
								database.setTimeZone(rs.getInt(1));
							}
							return null;
						}
					});
				} catch (Exception e1) {
				}
			}
		}
		return dbList;
	}	

	/**
	 * Cross-joins V$RLOGFILE with V$RLOG, each filtered by getSeqnoStr, so every log file row
	 * carries the shared free, total and current-file columns.
	 */
	@Override
	public List<LogFile> getLogFiles() {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT A.FILE_ID,A.PATH,A.CLIENT_PATH,A.RLOG_SIZE,B.FREE_SPACE,B.TOTAL_SPACE,B.CUR_FILE from ");
		sql.append("(select * from SYS.V$RLOGFILE where " + getSeqnoStr() + ") A,");
		sql.append("(select * from SYS.V$RLOG where " + getSeqnoStr() + ") B ");
		return super.select(sql.toString(),
				new ResultSetProcessor<List<LogFile>>() {

					@Override
					public List<LogFile> process(ResultSet rs) throws SQLException {
						List<LogFile> logFileList = new ArrayList<LogFile>();
						while (rs.next()) {
							LogFile logFile = new LogFile();
							logFile.setId(rs.getString(1));
							logFile.setPath(StringUtil.trimToEmpty(rs.getString(2)));
							logFile.setClientPath(StringUtil.trimToEmpty(rs.getString(3)));
							// Converts bytes to MB by integer division: 268435456 gives 256, and
							// anything under 1 MB gives 0.
							logFile.setSize(rs.getLong(4)/1024/1024);
							
							long freeSpace = rs.getLong(5);
							long totalSpace = rs.getLong(6);
							// A file is active when its FILE_ID equals CUR_FILE.
							logFile.setActive(rs.getInt(1) == rs.getInt(7) ? true : false);
							// The use ratio is used space over total space, so free 25 and total
							// 100 give 0.75; -1 marks a total that is zero or negative.
							if (totalSpace > 0) {
								logFile.setUseRatio( 1.0 * (totalSpace - freeSpace) / totalSpace);
							} else {
								logFile.setUseRatio(-1);
							}
							// Loaded entries are marked as not new, so buildLogFileModifyDDL
							// treats them as existing files.
							logFile.setNewFile(false);
							logFileList.add(logFile);
						}
						return logFileList;
					}
				});
	}

	@Override
	public void modifyLogFile(Database database, List<LogFile> logFileList, List<LogFile> orgLogFileList) {
		List<String> sqlList = buildLogFileModifyDDL(database, logFileList, orgLogFileList);
		for (String sql : sqlList) {
			super.update(sql);
		}
	}

	/**
	 * A null edited list yields no statements. Entries that are not new are paired with
	 * orgLogFileList by index, so existing files must keep their original positions. New files
	 * produce an add statement with their size.
	 */
	@Override
	public List<String> buildLogFileModifyDDL(Database database, List<LogFile> logFileList, List<LogFile> orgLogFileList) {
		List<String> sqlList = new ArrayList<String>();
		if (logFileList == null) {
			return sqlList;
		}
		
		for (int i = 0; i < logFileList.size(); i++) {
			LogFile logFile = logFileList.get(i);
			if (logFile.isNewFile()) {
				sqlList.add("alter database add logfile '" + SQLUtil.processSingleQuoteOfName(logFile.getPath()) + "' size " + logFile.getSize() + ";");
			} else {
				LogFile orgLogFile = orgLogFileList.get(i);
				if (!StringUtil.equals(logFile.getPath(), orgLogFile.getPath())) {
					// A rename uses the original client path as its source and the edited path as
					// its target.
					sqlList.add("alter database rename logfile '" + SQLUtil.processSingleQuoteOfName(orgLogFile.getClientPath()) + "' to '" + SQLUtil.processSingleQuoteOfName(logFile.getPath()) + "';");
				}
				// A resize is emitted only when the size grows; a smaller or equal size produces
				// nothing.
				if (logFile.getSize() > orgLogFile.getSize()) {
					sqlList.add("alter database resize logfile '" + SQLUtil.processSingleQuoteOfName(logFile.getClientPath()) + "' to " + logFile.getSize() + ";");
				}
			}
		}
		return sqlList;
	}

	/**
	 * The status text is appended as given. FORCE is added only when opening while the mode is not
	 * "NORMAL": "OPEN" then gives "alter database OPEN FORCE;", while "MOUNT" always gives "alter
	 * database MOUNT;".
	 */
	@Override
	public void changeStatus(Database database, String status) {
		String sql = "alter database " + status;
		if (!"NORMAL".equals(database.getInstanceMode()) && "OPEN".equals(status)) {
			sql += " FORCE";
		}
		sql += ";";
		// Runs through select with a processor that ignores any result.
		super.select(sql, new ResultSetProcessor<Object>() {

			@Override
			public Object process(ResultSet rs) throws SQLException {
				return null;
			}
		});
		// The model is updated only after the statement returns. The settings are then refreshed
		// as in getDatabaseList; when no row comes back, objs is null and the fields keep their
		// values.
		database.setInstanceStatus(status);
		
		if ("OPEN".equals(database.getInstanceStatus()) || "MOUNT".equals(database.getInstanceStatus()) || "SUSPEND".equals(database.getInstanceStatus())) {
			sql = "select SF_GET_PAGE_SIZE(), SF_GET_EXTENT_SIZE(), SF_GET_UNICODE_FLAG(), SF_GET_CASE_SENSITIVE_FLAG(), SF_GET_SYSTEM_PATH();";
			Object[] objs = super.select(sql, new ResultSetProcessor<Object[]>() {

				@Override
				public Object[] process(ResultSet rs) throws SQLException {
					if (rs.next()) {
						Object[] strs = new Object[5];
						strs[0] = rs.getInt(1);
						strs[1] = rs.getInt(2);
						strs[2] = rs.getInt(3);
						strs[3] = rs.getBoolean(4);
						strs[4] = rs.getString(5);
						return strs;
					}
					return null;
				}
			});
			if (objs != null) {
				database.setPageSize((Integer)objs[0]);
				database.setExtentSize((Integer)objs[1]);
				database.setCharset((Integer)objs[2]);
				database.setCaseSensitive((Boolean)objs[3]);
				database.setDefaultPath((String)objs[4]);
			}
		}
	}
	
	/**
	 * The mode text goes into the statement as given, and the model is updated only after update
	 * returns.
	 */
	@Override
	public void changeMode(Database database, String mode) {
		super.update("alter database " + mode + ";");
		database.setInstanceMode(mode);
	}
	
	/**
	 * Passes a null processor because no result is read; the rate is recorded on the model
	 * afterwards.
	 */
	@Override
	public void runCheckPoint(Database database, int checkPointRate) {
		super.select("select CHECKPOINT(" + checkPointRate + ");", (ResultSetProcessor<Object>)null);
		database.setCheckPointRate(checkPointRate);
	}
	
	@Override
	public void updateDatabaseStatistic() {
		StringBuilder sql = new StringBuilder();
		sql.append("call SP_DB_STAT_INIT();");
		super.update(sql.toString());
	}

	/**
	 * Rows are ordered by ARCH_TYPE. A timer name of "NULL" in any case becomes empty, only "Y"
	 * marks an entry valid, and every loaded entry is flagged as not new.
	 */
	@Override
	public List<Archive> getArchives() {
		ResultSetProcessor<List<Archive>> rsp = new ResultSetProcessor<List<Archive>>() {

			@Override
			public List<Archive> process(ResultSet rs) throws SQLException {
				List<Archive> archList = new ArrayList<Archive>();
				while (rs.next()) {
					Archive arch = new Archive();
					arch.setName(StringUtil.trimToEmpty(rs.getString(1)));
					arch.setArchType(StringUtil.trimToEmpty(rs.getString(2)));
					arch.setArchDest(StringUtil.trimToEmpty(rs.getString(3)));
					arch.setArchFileSize(rs.getLong(4));
					arch.setArchSpaceLimit(rs.getLong(5));
					arch.setArchTimerName(StringUtil.trimToEmpty(rs.getString(6)));
					if (StringUtil.equalsIgnoreCase("NULL", arch.getArchTimerName())) {
						arch.setArchTimerName("");
					}
					arch.setValid(StringUtil.trimToEmpty(rs.getString(7)).equals("Y"));
					arch.setArchIncomingPath(StringUtil.trimToEmpty(rs.getString(8)));
					arch.setArchHangFlag(rs.getBoolean(9));
					arch.setNewArch(false);
					archList.add(arch);
				}
				return archList;
			}
		};
		
		StringBuilder sql = new StringBuilder();
		sql.append("select ARCH_NAME, ARCH_TYPE, ARCH_DEST, ARCH_FILE_SIZE, ARCH_SPACE_LIMIT, ARCH_TIMER_NAME, ARCH_IS_VALID, ARCH_INCOMING_PATH, ARCH_HANG_FLAG from SYS.V$DM_ARCH_INI where " + getSeqnoStr() + " order by ARCH_TYPE;");
		return super.select(sql.toString(), rsp);
	}

	@Override
	public void modifyArchive(final Database database, final boolean setArch, final List<Archive> archList, final List<Archive> orgArchList) {
		List<String> sqlList = buildArchiveModifyDDL(database, setArch, archList, orgArchList);
		for (String sql : sqlList) {
			super.update(sql);
		}
	}

	/**
	 * Statements come in a fixed order: the archive mode switch, then deletes for original entries
	 * whose name is missing from archList, then adds and modifications. Deletes are addressed by
	 * the original DEST. Changes to dest, type, timer, incoming path or flush buffer size produce
	 * a full modify; changes to only the file size or space limit produce the shorter modify;
	 * unchanged entries produce nothing.
	 */
	@Override
	public List<String> buildArchiveModifyDDL(Database database, boolean setArch, List<Archive> archList, List<Archive> orgArchList) {
		List<String> sqlList = new ArrayList<String>();
		// The switch is emitted only when the requested mode differs from the one on the model.
		if (database.isArchiveMode() != setArch) {
			StringBuilder sql = new StringBuilder(64);
			sql.append("alter database ");
			sql.append(setArch ? "archivelog" : "noarchivelog");
			sql.append(";");
			sqlList.add(sql.toString());
		}

		for (Archive orgArch : orgArchList) {
			boolean exist = false;
			for (Archive arch : archList) {
				if (StringUtil.equals(arch.getName(), orgArch.getName())) {
					exist = true;
					break;
				}
			}
			if (!exist) {
				StringBuilder sql = new StringBuilder(64);
				sql.append("alter database delete archivelog ");
				sql.append("'");
				sql.append("DEST=");
				sql.append(SQLUtil.processSingleQuoteOfName(orgArch.getArchDest()));
				sql.append("';");
				sqlList.add(sql.toString());
			}
		}
		for (Archive arch : archList) {
			boolean exist = false;
			for (Archive orgArch : orgArchList) {
				if (StringUtil.equals(arch.getName(), orgArch.getName())) {
					exist = true;
					// Matching is by name only; a renamed archive is deleted under its old DEST
					// and added as new.
					if (!StringUtil.equals(arch.getArchDest(), orgArch.getArchDest())
							|| !StringUtil.equals(arch.getArchType(), orgArch.getArchType())
							|| !StringUtil.equals(arch.getArchTimerName(), orgArch.getArchTimerName())
							|| !StringUtil.equals(arch.getArchIncomingPath(), orgArch.getArchIncomingPath()) || arch.getArchFlushBufSize() != orgArch.getArchFlushBufSize()) {
						sqlList.add(getArchDDL(arch, true));
					} else if (arch.getArchFileSize() != orgArch.getArchFileSize()
							|| arch.getArchSpaceLimit() != orgArch.getArchSpaceLimit()) {
						sqlList.add(getOpenArchDDL(arch, true));
					} 
					break;
				}
			}
			if (!exist) {
				sqlList.add(getArchDDL(arch, false));
			}
		}
		return sqlList;
	}

	/**
	 * Writes DEST, and for LOCAL or REMOTE types also TYPE, FILE_SIZE and SPACE_LIMIT; other types
	 * add no options after DEST.
	 */
	private String getOpenArchDDL(Archive arch, boolean modify) {
		StringBuilder sql = new StringBuilder(64);
		if (modify) {
			sql.append("alter database modify archivelog ");
		} else {
			sql.append("alter database add archivelog ");
		}
		sql.append("'");
		sql.append("DEST=");
		sql.append(SQLUtil.processSingleQuoteOfName(arch.getArchDest()));
		sql.append(", ");
		if (StringUtil.equalsIgnoreCase(arch.getArchType(), "LOCAL")) {
			sql.append("TYPE=");
			sql.append("LOCAL");
			sql.append(", ");
			sql.append("FILE_SIZE=");
			sql.append(arch.getArchFileSize());
			sql.append(", ");
			sql.append("SPACE_LIMIT=");
			sql.append(arch.getArchSpaceLimit());
		} else if (StringUtil.equalsIgnoreCase(arch.getArchType(), "REMOTE")) {
			sql.append("TYPE=");
			sql.append("REMOTE");
			sql.append(", ");
			sql.append("FILE_SIZE=");
			sql.append(arch.getArchFileSize());
			sql.append(", ");
			sql.append("SPACE_LIMIT=");
			sql.append(arch.getArchSpaceLimit());
		}
		sql.append("';");
		return sql.toString();
	}
	
	/**
	 * The type is matched without regard to case but written in upper case. Example: LOCAL with
	 * dest /arch, file size 128 and zero limit and buffer gives "alter database add archivelog
	 * 'DEST=/arch, TYPE=LOCAL, FILE_SIZE=128, SPACE_LIMIT=0, ARCH_FLUSH_BUF_SIZE=0';".
	 */
	private String getArchDDL(Archive arch, boolean modify) {
		StringBuilder sql = new StringBuilder(64);
		if (modify) {
			sql.append("alter database modify archivelog ");
		} else {
			sql.append("alter database add archivelog ");
		}
		sql.append("'");
		sql.append("DEST=");
		sql.append(SQLUtil.processSingleQuoteOfName(arch.getArchDest()));
		sql.append(", ");
		if (StringUtil.equalsIgnoreCase(arch.getArchType(), "LOCAL")) {
			sql.append("TYPE=");
			sql.append("LOCAL");
			sql.append(", ");
			sql.append("FILE_SIZE=");
			sql.append(arch.getArchFileSize());
			sql.append(", ");
			sql.append("SPACE_LIMIT=");
			sql.append(arch.getArchSpaceLimit());
			sql.append(", ");
			sql.append("ARCH_FLUSH_BUF_SIZE=");
			sql.append(arch.getArchFlushBufSize());
		} else if (StringUtil.equalsIgnoreCase(arch.getArchType(), "REMOTE")) {
			sql.append("TYPE=");
			sql.append("REMOTE");
			sql.append(", ");
			sql.append("FILE_SIZE=");
			sql.append(arch.getArchFileSize());
			sql.append(", ");
			sql.append("SPACE_LIMIT=");
			sql.append(arch.getArchSpaceLimit());
			sql.append(", ");
			sql.append("INCOMING_PATH=");
			sql.append(SQLUtil.processSingleQuoteOfName(arch.getArchIncomingPath()));
			sql.append(", ");
			sql.append("ARCH_FLUSH_BUF_SIZE=");
			sql.append(arch.getArchFlushBufSize());
		} else if (StringUtil.equalsIgnoreCase(arch.getArchType(), "REALTIME")) {
			sql.append("TYPE=");
			sql.append("REALTIME");
		} else if (StringUtil.equalsIgnoreCase(arch.getArchType(), "SYNC")) {
			sql.append("TYPE=");
			sql.append("SYNC");
		} else if (StringUtil.equalsIgnoreCase(arch.getArchType(), "ASYNC")) {
			sql.append("TYPE=");
			sql.append("ASYNC");
			sql.append(", ");
			sql.append("TIMER_NAME=");
			sql.append(SQLUtil.processSingleQuoteOfName(arch.getArchTimerName()));
		} else if (StringUtil.equalsIgnoreCase(arch.getArchType(), "TIMELY")) {
			sql.append("TYPE=");
			sql.append("TIMELY");
		}
		sql.append("';");
		return sql.toString();
	}

	/**
	 * hugeTable switches both the space expressions and the INFO3 filters. Huge tables report
	 * HUGE_TABLE_USED_SPACE with an occupied space of 0; other tables report used pages and used
	 * space, each multiplied by PAGE/1024.
	 */
	@Override
	public List<TableUseSpace> getTableUseSpace(boolean hugeTable) {
		ResultSetProcessor<List<TableUseSpace>> rsp = new ResultSetProcessor<List<TableUseSpace>>() {

			@Override
			public List<TableUseSpace> process(ResultSet rs) throws SQLException {
				TableUseSpace tabUs = null;
				List<TableUseSpace> tabUsList = new ArrayList<TableUseSpace>();
				while (rs.next()) {
					tabUs = new TableUseSpace();
					tabUs.setSchemaName(rs.getString(1));
					tabUs.setName(rs.getString(2));
					tabUs.setUseSpace(rs.getLong(3));
					tabUs.setOccupySpace(rs.getLong(4));
					tabUsList.add(tabUs);
				}
				return tabUsList;
			}
		};
		StringBuilder sb = new StringBuilder(128);
		if (hugeTable) {
			sb.append("select sch_obj.name sch_name, tab_obj.name tab_name, HUGE_TABLE_USED_SPACE(sch_obj.name, tab_obj.name), 0 ");
		} else {
			sb.append("select sch_obj.name sch_name, tab_obj.name tab_name, TABLE_USED_PAGES(sch_obj.name, tab_obj.name)*(PAGE/1024), TABLE_USED_SPACE(sch_obj.name, tab_obj.name)*(PAGE/1024) ");
		}
		sb.append("from ");
		sb.append("(select name, id from sysobjects where type$ = 'SCH') sch_obj, ");
		sb.append("(select distinct TAB_OBJ_INNER.name, TAB_OBJ_INNER.schid");
		sb.append(" from sysobjects TAB_OBJ_INNER" + getCheckPrivStrFrom());
		sb.append(" where TAB_OBJ_INNER.type$ = 'SCHOBJ' and TAB_OBJ_INNER.subtype$ ='UTAB'");
		// Tables whose names match these two patterns are excluded for both kinds.
		sb.append(" and TAB_OBJ_INNER.NAME not like 'CTI$%$_' and TAB_OBJ_INNER.NAME not like '%$AUX'");
		if (hugeTable) {
			sb.append(" and TAB_OBJ_INNER.INFO3&0xFF IN(0X13,0X1A, 0x1B, 0x18, 0x19, 0x1C, 0x1D)");
		} else {
			sb.append(" and TAB_OBJ_INNER.INFO3&0x100000!=0x100000 and TAB_OBJ_INNER.INFO3&0x200000!=0x200000");
			sb.append(" and TAB_OBJ_INNER.INFO3 & 0x003F not in (0x0A, 0x20, 0X13,0X1A, 0x1B, 0x18, 0x19, 0x1C, 0x1D)"); 
			sb.append(" and (TAB_OBJ_INNER.INFO3 & 0x100000000) = 0 ");
			sb.append(" and TAB_OBJ_INNER.INFO3 & 0x003F != 13");
			sb.append(" and TAB_OBJ_INNER.INFO3 & 0x00C0 = 0");
		}

		// The privilege condition from the parent applies to the inner table selection before the
		// join with schemas.
		sb.append(" and " + getCheckPrivStrWhere("TAB_OBJ_INNER.SCHID", "TAB_OBJ_INNER.ID", "TAB_OBJ_INNER.ID"));
		
		try {
			//存在CDC_CPTTAB且有数据
			long count = (Long)select("select count(1) from SYSCPT.CDC_CPTTAB;").getRow(0).getValue(0);
			if (count > 0) {
				//需要排除CDC表
				sb.append(" and TAB_OBJ_INNER.ID not in (select ID from SYSCPT.CDC_CPTTAB)");
			}
		} catch (Exception e) {
			//忽略查询CDC表时的异常
		}

		// Closes the inner table selection, joins it to its schema by id and sorts by schema, then
		// by table name.
		sb.append(") tab_obj ");
		sb.append("where sch_obj.id = tab_obj.schid order by sch_name, tab_name");
		return super.select(sb.toString(), rsp);
	}

	/**
	 * Only checks that a trivial query runs; a failure reaches the caller through whatever select
	 * raises.
	 */
	@Override
	public void testConnect() {
		super.select("select 1");
	}

	/**
	 * Builds an ordered map from node number to node name that keeps the EP_SEQNO order; a
	 * repeated number keeps the last name, and no rows gives null rather than an empty map.
	 */
	@Override
	public LinkedHashMap<Integer, String> getDscEpInfoMap() {
		String sql = "SELECT EP_SEQNO, EP_NAME FROM V$DSC_EP_INFO ORDER BY EP_SEQNO;";
		return super.select(sql, new ResultSetProcessor<LinkedHashMap<Integer, String>>() {

			@Override
			public LinkedHashMap<Integer, String> process(ResultSet rs) throws SQLException {
				LinkedHashMap<Integer, String> infoMap = new LinkedHashMap<Integer, String>(16);
				while (rs.next()) {
					int epSeqNo = rs.getInt(1);
					infoMap.put(epSeqNo, rs.getString(2));
				}
				return infoMap.size() > 0 ? infoMap : null;
			}
		});
	}
}
