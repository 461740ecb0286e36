/*
 * For each database in dbList that is a database and not DPC, collects the backup sets in
 * v$backupset that lie under the configured BAK_PATH or under the database's semicolon-separated
 * search paths. For each set it also reads the piece files from v$backupset_bkp, and the results
 * go into one DatabaseBackupsetStat per database, sent as message type 37. A per-resource map from
 * path to the timestamp of its last gather limits each query to backups newer than that gather.
 * doGatherData loads this map, getBackupsetStat reads it and updates it in place, and the map is
 * then cached in INCREMENT_TS_MAP for the next run.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.Increment;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupset;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupsetBkp;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupsetStat;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DatabaseBackupsetGather extends BaseDatabaseGather<List<DatabaseBackupsetStat>> {
	@Override
	protected Freq getGatherFreq() {
		return Agent.config.gather_db_backupset_freq.value;
	}
	
	/**
	 * Cache keyed by resource id, holding the same map objects that getBackupsetStat mutates; once
	 * an entry exists, syncIncrementTs is no longer consulted for that resource.
	 */
	protected final Map<String, Map<String, Long>> INCREMENT_TS_MAP = new HashMap<String, Map<String, Long>>();
	
	/**
	 * Falls back to syncIncrementTs on a cache miss and to a new empty map when that yields
	 * nothing, so callers never receive null; the result is cached only when setIncrementTsMap is
	 * called.
	 */
	protected Map<String, Long> getIncrementTsMap(int type, String resId) throws Exception {
		Map<String, Long> tsMap = INCREMENT_TS_MAP.get(resId);
		if (tsMap != null) {
			return tsMap;
		}
		Increment increment = syncIncrementTs(type, resId);
		return increment == null || increment.bakupsetTsMap == null ? new HashMap<String, Long>() : increment.bakupsetTsMap;
	}
	
	protected void setIncrementTsMap(String resId, Map<String, Long> tsMap) {
		INCREMENT_TS_MAP.put(resId, tsMap);
	}
	
	@Override
	protected List<DatabaseBackupsetStat> doGatherData() throws Exception {
		if (dbList == null || dbList.isEmpty()) {
			return null;
		}
		List<DatabaseBackupsetStat> backupsetStats = new LinkedList<DatabaseBackupsetStat>();
		for (GatherDatabase db : dbList) {
			if (!db.isDb()) {
				continue;
			}
			try {
				// The map is stored back even when no stat is returned, so the entries stamped in
				// getBackupsetStat survive to the next run.
				Map<String, Long> tsMap = getIncrementTsMap(37, db.getDbId());
				// latestTs -1 gives no lower bound for paths missing from the map, and a null date
				// makes every backup set get checked.
				DatabaseBackupsetStat backupsetStat = getBackupsetStat(db, tsMap, -1, null);
				if (backupsetStat != null) {
					backupsetStats.add(backupsetStat);
				}
				setIncrementTsMap(db.getDbId(), tsMap);
			} catch (Throwable e) {
				printGatherDataException(e, db);
			}
		}
		return backupsetStats.isEmpty() ? null : backupsetStats;
	}
	
	@Override
	protected void beforeSendData() throws Exception {
		super.beforeSendData();
		reqMsg = new ReqMsg(37, data);
	}
	
	/**
	 * Opens the connection with upper-case column names so lookups such as "DEVICE_TYPE" match;
	 * per-path entries in latestTsMap take precedence over latestTs, and checkAfterThisDate limits
	 * SF_BAKSET_CHECK to newer backups.
	 */
	public DatabaseBackupsetStat getBackupsetStat(GatherDatabase db, Map<String, Long> latestTsMap, final long latestTs, Date checkAfterThisDate) throws SQLException {
		if (db.isDpc()) {
			return null;
		}
		Connection conn = null;
		PreparedStatement pstmt = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			conn = getConnection(db, "columnNameCase=upper");
			
			List<String> searchDirList = new ArrayList<String>(4);
			if (StringUtil.isNotEmpty(db.getBackupSearchPath())) {
				// Entries are trimmed and empty ones are dropped, e.g. " /a ; ;/b" gives [/a, /b].
				String[] paths = db.getBackupSearchPath().split(";");
				for (String path : paths) {
					path = StringUtil.trimToEmpty(path);
					if (StringUtil.isEmpty(path)) {
						continue;
					}
					searchDirList.add(path);
				}
			}
		
			DatabaseBackupsetStat backupsetStat = null;
			List<DatabaseBackupset> backupsets = null;
			DatabaseBackupset backupset = null;
			DatabaseBackupsetBkp backupsetBkp = null;
			StringBuilder sql = new StringBuilder();
			List<Object> params = new ArrayList<Object>();
			backupsets = new LinkedList<DatabaseBackupset>();
			
			stmt = conn.createStatement();
			// Used both as the upper bound for backup_time, in seconds, and as the new stored
			// timestamp for every path that matched a row.
			final long ts = System.currentTimeMillis();
			
			// Clears the registered backup directories before the search directories are added
			// again with SF_BAKSET_BACKUP_DIR_ADD.
			executeUpdate(stmt, "SF_BAKSET_BACKUP_DIR_REMOVE_ALL();");
			
			// BAK_PATH 的查询放在 union 的前面
			String defaultBakPath = null;
			rs = executeQuery(stmt, "select para_value from v$dm_ini where "+getMppSiteFilter()+" and para_name = 'BAK_PATH';");
			if (rs.next()) {
				defaultBakPath = rs.getString(1);
			}
			rs.close();
			if (StringUtil.isNotEmpty(defaultBakPath)) {
				final String trimDir = trimBakDir(defaultBakPath);
				// The first column carries the BAK_PATH value so rows from this branch are keyed
				// by it, while the search-directory branch selects null there.
				sql.append("select ?, * from v$backupset where ").append(getMppSiteFilter()).append(" and backup_time <= from_unixtime(?) and");
				// If trimming removed no leading ./ or ../ prefix, backup_path must start with the
				// path; otherwise the remainder may appear anywhere, e.g. "./bak" becomes "bak"
				// and is matched with locate > 0.
				sql.append(defaultBakPath.equals(trimDir) ? " locate(?,backup_path)=1" : " locate(?,backup_path)>0");
				params.add(defaultBakPath);
				params.add(ts/1000);
				params.add(trimDir);
				
				// Stored timestamps are in milliseconds and are divided by 1000 for from_unixtime;
				// latestTs applies only when the map has no positive entry for the path.
				if (latestTsMap != null && latestTsMap.containsKey(defaultBakPath) && latestTsMap.get(defaultBakPath) > 0) {
					sql.append(" and backup_time>from_unixtime(?)");
					params.add(latestTsMap.get(defaultBakPath)/1000);
				} else if (latestTs > 0) {
					sql.append(" and backup_time>from_unixtime(?)");
					params.add(latestTs/1000);
				}
				if (searchDirList.size() > 0) {
					sql.append(" union ");
				}
			}
			
			// Sorts longest first so that the first prefix match when keying rows is the most
			// specific directory, e.g. "/bak/db1" before "/bak".
			searchDirList.sort(new Comparator<String>(){
				@Override
				public int compare(String o1, String o2) {
					return o2.length()-o1.length();
				}
			});
			
			if (searchDirList.size() > 0) {
				sql.append("select null, * from v$backupset where ").append(getMppSiteFilter()).append(" and backup_time <= from_unixtime(?)");
				params.add(ts/1000);
				sql.append("and (");
				List<Object[]> paramRows = new ArrayList<Object[]>(searchDirList.size());
				for (int i=0;i<searchDirList.size();i++) {
					String dir = searchDirList.get(i);
					if (i != 0) {
						sql.append(" or ");
					}
					// Each directory is a prefix condition with its own optional time bound;
					// because "and" binds tighter than "or", each bound stays with its own
					// directory.
					sql.append(" locate(?,backup_path)=1");
					params.add(dir);
					// File.getPath normalizes the key, for example dropping a trailing separator,
					// and the same form is used when rows are keyed later.
					String key = new File(dir).getPath();
					
					if (latestTsMap != null && latestTsMap.containsKey(key) && latestTsMap.get(key) > 0) {
						sql.append(" and backup_time>from_unixtime(?)");
						params.add(latestTsMap.get(key)/1000);
					} else if (latestTs > 0) {
						sql.append(" and backup_time>from_unixtime(?)");
						params.add(latestTs/1000);
					}
					paramRows.add(new Object[]{dir});
				}
				sql.append(")");
				// Registers every search directory with device type 'DISK' before the union query
				// runs.
				executeBatch(conn, "SF_BAKSET_BACKUP_DIR_ADD('DISK', ?);", paramRows);
			}
			rs = executeQuery(conn, sql.toString(), params);
			while (rs.next()) {
				backupset = new DatabaseBackupset();
				
				backupset.setBackupDir(rs.getString(1));
				// Each column is read in its own try, so a missing or unreadable column leaves
				// only that field unset instead of losing the row.
				try {
					backupset.setDeviceType(rs.getString("DEVICE_TYPE"));
				} catch (Exception e) {
				}
				try {
					backupset.setBackupId(rs.getInt("BACKUP_ID"));
				} catch (Exception e) {
				}
				try {
					backupset.setBackupName(rs.getString("BACKUP_NAME"));
				} catch (Exception e) {
				}
				try {
					backupset.setBackupPath(rs.getString("BACKUP_PATH"));
				} catch (Exception e) {
				}
				try {
					backupset.setType(rs.getInt("TYPE"));
				} catch (Exception e) {
				}
				try {
					backupset.setRange(rs.getInt("RANGE#"));
				} catch (Exception e) {
				}
				try {
					backupset.setBackupTime(DateUtil.getDate(rs.getTimestamp("BACKUP_TIME"), "yyyy-MM-dd HH:mm:ss"));
				} catch (Exception e) {
				}
				try {
					backupset.setBeginLsn(rs.getLong("BEGIN_LSN"));
				} catch (Exception e) {
				}
				try {
					backupset.setEndLsn(rs.getLong("END_LSN"));
				} catch (Exception e) {
				}
				try {
					// Sets are checked when there is no cutoff or no parsed time; otherwise only
					// sets after the cutoff are checked, and older ones keep valid as null.
					if (checkAfterThisDate == null || backupset.getBackupTime() == null) {
						backupset.setValid(checkBackupset(conn, backupset.getDeviceType(), backupset.getBackupPath()));
					} else {
						if (DateUtil.parse(backupset.getBackupTime(), "yyyy-MM-dd HH:mm:ss").after(checkAfterThisDate)) {
							backupset.setValid(checkBackupset(conn, backupset.getDeviceType(), backupset.getBackupPath()));
						} else {
							backupset.setValid(null);
						}
					}
				} catch (Exception e) {
				}
				backupsets.add(backupset);
				if (latestTsMap != null) {
					// The key is column 1; for search-dir rows, where it is null, the longest search
					// directory that prefixes the backup path is used, keyed as in the lookup above.
					String tsKey = backupset.getBackupDir();
					if (tsKey == null && backupset.getBackupPath() != null) {
						for (String dir : searchDirList) {
							if (backupset.getBackupPath().startsWith(dir)) {
								tsKey = new File(dir).getPath();
								break;
							}
						}
					}
					// Every matched row stamps its key with this run's ts; if no search directory
					// prefixes the path, the key is null.
					latestTsMap.put(tsKey, ts);
				}
			}
			rs.close();
			
			if (backupsets.size() > 0) {
				sql.setLength(0);
				sql.append("select file_name, bkp_len from v$backupset_bkp where ").append(getMppSiteFilter()).append(" and backup_id=?");
				pstmt = prepareStatement(conn, sql.toString());
				for (DatabaseBackupset b : backupsets) {
					// Rows from the search directories have no directory in column 1, so the
					// parent of the backup path is used instead.
					if (StringUtil.isEmpty(b.getBackupDir())) {
						b.setBackupDir(new File(b.getBackupPath()).getParent());
					}
					List<DatabaseBackupsetBkp> backupsetBkps = new LinkedList<DatabaseBackupsetBkp>();
					pstmt.setInt(1, b.getBackupId());
					rs = pstmt.executeQuery();
					int i = 1;
					double totalSize = 0;
					while (rs.next()) {
						i = 1;
						backupsetBkp = new DatabaseBackupsetBkp();
						backupsetBkp.setFileName(rs.getString(i++));
						backupsetBkp.setBkpLen(rs.getLong(i++));
						
						// Piece lengths in bytes are summed in MiB, e.g. 3145728 bytes adds 3.0.
						totalSize += (backupsetBkp.getBkpLen() / 1024.0 /1024);
						backupsetBkps.add(backupsetBkp);
					}
					b.setSize(totalSize);
					b.setDbBackupsetBkps(backupsetBkps);
					rs.close();
				}
				pstmt.close();
				
				// A stat is built only when at least one backup set was found; otherwise the
				// method returns null.
				backupsetStat = new DatabaseBackupsetStat();
				backupsetStat.setResID(db.getDbId());
				backupsetStat.setTs(ts);
				backupsetStat.setBackupsetList(backupsets);
			}
			return backupsetStat;
		} finally {
			MiscUtil.close(rs);
			MiscUtil.close(stmt);
			MiscUtil.close(pstmt);
			MiscUtil.close(conn);
		}
	}
	
	/**
	 * Returns the boolean from SF_BAKSET_CHECK; an empty result or any error yields false.
	 */
	private boolean checkBackupset(Connection conn, String deviceType, String backupsetPath) {
		String sql = "select SF_BAKSET_CHECK(?, ?)";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = prepareStatement(conn, sql);
			pstmt.setString(1, deviceType);
			pstmt.setString(2, backupsetPath);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				return rs.getBoolean(1);
			}
			return false;
		} catch (Throwable t) {
			return false;
		} finally {
			MiscUtil.close(rs);
			MiscUtil.close(pstmt);
		}
	}
	
	/**
	 * Repeatedly strips leading ./, ../, .\, ..\ and their doubled-backslash forms, e.g.
	 * "./../bak" becomes "../bak" and then "bak".
	 */
	private String trimBakDir(String dir) {
		while (true) {
			
			int i = 0;
			if (dir.startsWith("..\\\\")) {
				i = 4;
			} else if (dir.startsWith("../") || dir.startsWith("..\\") || dir.startsWith(".\\\\")) {
				i = 3;
			} else if (dir.startsWith("./") || dir.startsWith(".\\")) {
				i = 2;
			}
			if (i == 0) {
				return dir;
			}
			dir = dir.substring(i);
		}
	}
}
