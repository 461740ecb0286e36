/*
 * Persists backup configurations, their linked databases and notified users, and per-run backup
 * statistics in the DEM schema, using the SQL helpers inherited from BaseDao. Deletes and edits
 * never remove rows: they set FLAG to 0, and every query here filters on FLAG = 1. Creating or
 * editing a configuration writes the main DMA_BACKUP row first. It then inserts the DMA_BACKUP_RES
 * and DMA_BACKUP_USER link rows and re-reads the result through getBackupConfigs, so callers get
 * the stored state. Count and list queries share one filter builder per entity, so totals match
 * the pages they describe. Saving a statistic also advances the run counters on the matching
 * DMA_BACKUP_RES row.
 */
package com.norrolix.dem.server.dao.dma.impl;

import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.backup.offline.BackupSet;
import com.norrolix.agent.plugin.gather.model.backup.online.BackupMonitor;
import com.norrolix.agent.plugin.gather.model.backup.online.Backupset;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackup;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupStat;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.dma.Backup;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.BackupFilter;
import com.norrolix.dem.client.model.dma.filter.BackupStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dma.IBackupDao;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Service
public class BackupDao extends BaseDao implements IBackupDao {
	/**
	 * Database DAO used only by getBackupConfigRes to load the databases linked to a
	 * configuration; the constructor resolves it once per instance from DaoFactory.
	 */
	private IDatabaseDao dbDao;

	public BackupDao() {
		this.dbDao = DaoFactory.getDao(IDatabaseDao.class);
	}

	@Override
	public Backup createBackupConfig(Backup backupConfig, User currentUser) {
		// A fresh id is assigned before the insert because the same value becomes the DMA_BACKUP
		// key, the BACKUP_ID of every link row written by createBackupConfigItems, and the key
		// used to re-read the result.
		backupConfig.setId(generateId());
		StringBuilder sql = new StringBuilder(256);
		sql.append("insert into ");
		sql.append("DEM.DMA_BACKUP(ID, USER_ID, TITLE, FORBIDDEN, DESCRIPTION, MAIL_NOTIFY, CUSTOM_NOTIFY, " + "GMT_CREATE, GMT_MODIFY, FLAG, ");
		sql.append("FULL_BACKUP_OPTION, FULL_START_TIME, FULL_INTV_MS, FULL_COUNT_LIMIT, FULL_FREQ, ");
		sql.append("INCR_BACKUP_OPTION, INCR_START_TIME, INCR_INTV_MS, INCR_COUNT_LIMIT, INCR_FREQ) ");
		// GMT_CREATE and GMT_MODIFY take the database time and FLAG is fixed at 1, so only
		// seventeen placeholders are bound, in the column order listed above.
		sql.append("values(?, ?, ?, ?, ?, ?, ?, sysdate, sysdate, 1, ");
		sql.append("?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");

		List<Object> paramList = new ArrayList<Object>();
		paramList.add(backupConfig.getId());
		paramList.add(currentUser.getId());
		paramList.add(backupConfig.getTitle());
		paramList.add(backupConfig.isForbidden());
		paramList.add(backupConfig.getDescription());
		paramList.add(backupConfig.isMailNotify());
		paramList.add(backupConfig.isCustomNotify());
		// Backup options are stored as JSON text; the row readers in getBackupConfigs parse them
		// back into Backupset.
		paramList.add(JsonUtil.toJson(backupConfig.getFullBackupOption()));
		paramList.add(backupConfig.getFullStartTime());
		paramList.add(backupConfig.getFullIntv());
		paramList.add(backupConfig.getFullCountLimit());
		paramList.add(backupConfig.getFullFreq());
		paramList.add(JsonUtil.toJson(backupConfig.getIncrBackupOption()));
		paramList.add(backupConfig.getIncrStartTime());
		paramList.add(backupConfig.getIncrIntv());
		paramList.add(backupConfig.getIncrCountLimit());
		paramList.add(backupConfig.getIncrFreq());

		update(sql.toString(), paramList);
		// Link rows are written after the main row so they refer to its id; the final read joins
		// ADMIN_USER, so it returns null if the creator id has no user row.
		createBackupConfigItems(backupConfig);
		return getBackupConfigByID(backupConfig.getId());
	}

	@Override
	public Backup modifyBackupConfig(Backup oldBackupCfg, Backup newBackupCfg) {

		StringBuilder sql = new StringBuilder(256);
		// The three statements run as one anonymous block. The main row is updated only if still
		// active, and every existing resource and user link of the configuration is soft-deleted,
		// so the new lists can be inserted afresh afterwards.
		sql.append("begin ");
		sql.append("update DEM.DMA_BACKUP set TITLE = ?, DESCRIPTION = ?, FORBIDDEN = ?, MAIL_NOTIFY = ?, CUSTOM_NOTIFY = ?, GMT_MODIFY = sysdate, ");
		sql.append("FULL_BACKUP_OPTION = ?, FULL_START_TIME = ?, FULL_INTV_MS = ?, FULL_COUNT_LIMIT = ?, FULL_FREQ = ?, ");
		sql.append("INCR_BACKUP_OPTION = ?, INCR_START_TIME = ?, INCR_INTV_MS = ?, INCR_COUNT_LIMIT = ?, INCR_FREQ = ? ");
		sql.append("where flag = 1 and id = ?; ");
		sql.append("update dem.dma_backup_res set flag = 0 where backup_id = ?; ");
		sql.append("update dem.dma_backup_user set flag = 0 where backup_id = ?; ");
		sql.append("end;");

		List<Object> paramList = new ArrayList<Object>();
		paramList.add(newBackupCfg.getTitle());
		paramList.add(newBackupCfg.getDescription());
		paramList.add(newBackupCfg.isForbidden());
		paramList.add(newBackupCfg.isMailNotify());
		paramList.add(newBackupCfg.isCustomNotify());
		paramList.add(JsonUtil.toJson(newBackupCfg.getFullBackupOption()));
		paramList.add(newBackupCfg.getFullStartTime());
		paramList.add(newBackupCfg.getFullIntv());
		paramList.add(newBackupCfg.getFullCountLimit());
		paramList.add(newBackupCfg.getFullFreq());
		paramList.add(JsonUtil.toJson(newBackupCfg.getIncrBackupOption()));
		paramList.add(newBackupCfg.getIncrStartTime());
		paramList.add(newBackupCfg.getIncrIntv());
		paramList.add(newBackupCfg.getIncrCountLimit());
		paramList.add(newBackupCfg.getIncrFreq());
		// The old configuration's id is bound three times, once for each WHERE clause, after the
		// fifteen SET values; the order must follow the placeholders in the block.
		paramList.add(oldBackupCfg.getId());
		paramList.add(oldBackupCfg.getId());
		paramList.add(oldBackupCfg.getId());
		
		update(sql.toString(), paramList);

		// The new object takes over the old id before its link lists are inserted, because
		// createBackupConfigItems writes backupConfig.getId() into each link row.
		newBackupCfg.setId(oldBackupCfg.getId());
		createBackupConfigItems(newBackupCfg);
		return getBackupConfigByID(newBackupCfg.getId());
	}

	@Override
	public Backup modifyBackupConfigForbidden(Backup backupCfg, boolean forbidden) {
		// Only FORBIDDEN and the modify time change; links and options stay as they are, and the
		// re-read returns null for a configuration that is already soft-deleted.
		String sql = "update DEM.DMA_BACKUP set GMT_MODIFY = sysdate, forbidden = ? where id = ?;";

		update(sql, new Object[] {forbidden, backupCfg.getId()});

		return getBackupConfigByID(backupCfg.getId());
	}

	@Override
	public Backup modifyMailNotifyEnable(Backup backupCfg, boolean enable) {
		// Same pattern as modifyBackupConfigForbidden: one column plus GMT_MODIFY is updated, then
		// the active row is re-read.
		String sql = "update DEM.DMA_BACKUP set GMT_MODIFY = sysdate, MAIL_NOTIFY = ? where id = ?;";

		update(sql, new Object[] {enable, backupCfg.getId()});

		return getBackupConfigByID(backupCfg.getId());
	}

	@Override
	public Backup modifyCustomNotifyEnable(Backup backupCfg, boolean enable) {
		String sql = "update DEM.DMA_BACKUP set GMT_MODIFY = sysdate, CUSTOM_NOTIFY = ? where id = ?;";

		update(sql, new Object[] {enable, backupCfg.getId()});

		return getBackupConfigByID(backupCfg.getId());
	}

	@Override
	public long getBackupConfigCount(List<BackupFilter> filters) {
		StringBuilder sql = new StringBuilder();
		// Wraps the same join and filters that getBackupConfigs uses in a count, so the total
		// agrees with the paged list for the same filters.
		sql.append("select count(1) from (SELECT BAK.ID FROM DEM.DMA_BACKUP BAK, ");
		sql.append(" DEM.ADMIN_USER ADMIN_USER where BAK.FLAG =1 AND BAK.USER_ID = ADMIN_USER.ID ");

		List<Object> paramList = new ArrayList<Object>();

		appendBackupConfigFilterSql(sql, paramList, filters);
		sql.append(" );");

		// The count arrives as the first column of the first row of a generic result and is parsed
		// from its string form.
		return Long.valueOf(select(sql.toString(), paramList.toArray(new Object[0])).getRow(0).getValue(0).toString());
	}

	@Override
	public List<Backup> getBackupConfigs(List<BackupFilter> filters, long curPageNumber, long pageSize) {
		List<Object> paramList = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(256);

		// With page number and size both positive, the query starts with a TOP offset, count
		// clause; page 3 of size 20 gives select top 40, 20, skipping 40 rows. Any zero or
		// negative value selects every matching row.
		if (curPageNumber > 0 && pageSize > 0) {
			sql.append(new StringBuilder("select top ").append(pageSize * (curPageNumber - 1)).append(", ").append(pageSize).toString());
		} else {
			sql.append("select ");
		}

		sql.append(" BAK.ID, BAK.USER_ID, ADMIN_USER.LOGIN_NAME, BAK.TITLE, BAK.DESCRIPTION, BAK.FORBIDDEN, BAK.MAIL_NOTIFY, BAK.CUSTOM_NOTIFY, BAK.GMT_CREATE, BAK.GMT_MODIFY, ");
		sql.append(" BAK.FULL_BACKUP_OPTION, BAK.FULL_START_TIME, BAK.FULL_INTV_MS, BAK.FULL_COUNT_LIMIT, BAK.FULL_FREQ, ");
		sql.append(" BAK.INCR_BACKUP_OPTION, BAK.INCR_START_TIME, BAK.INCR_INTV_MS, BAK.INCR_COUNT_LIMIT, BAK.INCR_FREQ ");
		sql.append(" from DEM.DMA_BACKUP  BAK,");
		sql.append(" DEM.ADMIN_USER ADMIN_USER where BAK.USER_ID = ADMIN_USER.ID AND BAK.FLAG = 1 ");

		appendBackupConfigFilterSql(sql, paramList, filters);
		sql.append(" ORDER BY BAK.GMT_CREATE DESC;");

		// Columns are read by a running index, so the setter order must stay aligned with the
		// select list above; adding a column in one place needs the same shift in the other.
		ResultSetProcessor<List<Backup>> rsProcessor = new ResultSetProcessor<List<Backup>>() {
			@Override
			public List<Backup> process(ResultSet rs) throws SQLException {
				List<Backup> list = new ArrayList<Backup>();
				while (rs.next()) {
					int i = 0;
					Backup backupConfig = new Backup();
					backupConfig.setId(rs.getLong(++i));
					backupConfig.setUserId(rs.getLong(++i));
					backupConfig.setUserName(rs.getString(++i));
					backupConfig.setTitle(rs.getString(++i));
					backupConfig.setDescription(rs.getString(++i));
					backupConfig.setForbidden(rs.getBoolean(++i));
					backupConfig.setMailNotify(rs.getBoolean(++i));
					backupConfig.setCustomNotify(rs.getBoolean(++i));
					backupConfig.setGmtCreate(rs.getString(++i));
					backupConfig.setGmtModify(rs.getString(++i));
					
					Backupset backupOption = JsonUtil.fromJson(rs.getString(++i), Backupset.class);
					backupConfig.setFullBackupOption(backupOption);
					backupConfig.setFullStartTime(rs.getTimestamp(++i));
					backupConfig.setFullIntv(rs.getLong(++i));
					backupConfig.setFullCountLimit(rs.getInt(++i));
					backupConfig.setFullFreq(rs.getString(++i));
					
					backupOption = JsonUtil.fromJson(rs.getString(++i), Backupset.class);
					backupConfig.setIncrBackupOption(backupOption);
					backupConfig.setIncrStartTime(rs.getTimestamp(++i));
					backupConfig.setIncrIntv(rs.getLong(++i));
					backupConfig.setIncrCountLimit(rs.getInt(++i));
					backupConfig.setIncrFreq(rs.getString(++i));

					// Each returned row triggers further queries for its databases and notified
					// users, so every configuration on a page adds extra round trips.
					backupConfig.setResList(getBackupConfigRes(Long.toString(backupConfig.getId())));
					backupConfig.setUserList(getBackupConfigUser(backupConfig.getId()));

					list.add(backupConfig);
				}
				return list;
			}
		};

		return select(sql.toString(), paramList, rsProcessor);
	}

	@Override
	public Backup getBackupConfigByID(long backupCfgId) {
		BackupFilter filter = new BackupFilter();
		filter.setFilterType(BackupFilter.TYPE_ID);
		// The id is passed as text because filter values are strings; appendBackupConfigFilterSql
		// trims them before binding.
		filter.setFilterValue(new StringBuilder().append(backupCfgId).toString());
		
		// Zero paging values disable the TOP clause; the method returns the first row, or null
		// when no active configuration with that id exists.
		List<Backup> list = getBackupConfigs(Arrays.asList(filter), 0, 0);

		return (list == null || list.size() == 0) ? null : list.get(0);
	}

	@Override
	public void deleteBackupConfig(String backupCfgId) {
		// Soft-deletes the configuration and all of its resource and user links in one block; the
		// same id is bound to each of the three statements.
		String sql = "begin " 
				+ " update dem.dma_backup set flag = 0 where id = ?; "
				+ "update dem.dma_backup_res set flag = 0 where backup_id = ?; " 
				+ "update dem.dma_backup_user set flag = 0 where backup_id = ?; " 
				+ "end;";

		update(sql, new Object[] {backupCfgId, backupCfgId, backupCfgId});
	}

	@Override
	public void deleteBackupConfigs(List<Long> idList) {
		// One placeholder per id is built and reused for all three in-lists, so the id list is
		// appended three times below, in statement order.
		String[] strArr = new String[idList.size()];
		Arrays.fill(strArr, "?");
		String str = StringUtil.join(strArr);
		
		StringBuilder sql = new StringBuilder();
		sql.append("begin ");
		sql.append("update dem.dma_backup set flag = 0 where id in (");
		sql.append(str);
		sql.append(");");
		sql.append("update dem.dma_backup_res set flag = 0 where backup_id in (");
		sql.append(str);
		sql.append(");");
		sql.append("update dem.dma_backup_user set flag = 0 where backup_id in (");
		sql.append(str);
		sql.append("); end;");

		List<Object> paramList = new ArrayList<Object>();
		paramList.addAll(idList);
		paramList.addAll(idList);
		paramList.addAll(idList);
		
		update(sql.toString(), paramList.toArray());
	}

	/**
	 * Lists the schedules an agent should run for one database. Only active, non-forbidden
	 * configurations are returned, joined with the database's active link row, which supplies the
	 * run counters, last start times and backup directory.
	 */
	@Override
	public List<DatabaseBackup> getBackupConfigs(final GatherDatabase db) {
		List<Object> paramList = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(256);
		sql.append("select BAK.ID, BAK.TITLE, BAK.FORBIDDEN, ");
		sql.append("BAK.FULL_BACKUP_OPTION, BAK.FULL_START_TIME, BAK.FULL_INTV_MS, BAK.FULL_COUNT_LIMIT, BAK.FULL_FREQ, ");
		sql.append("BAK.INCR_BACKUP_OPTION, BAK.INCR_START_TIME, BAK.INCR_INTV_MS, BAK.INCR_COUNT_LIMIT, BAK.INCR_FREQ, ");
		sql.append("BAK_RES.FULL_COUNT, BAK_RES.FULL_LAST_START_TIME, BAK_RES.INCR_COUNT, BAK_RES.INCR_LAST_START_TIME, ");
		sql.append("BAK_RES.DIR ");
		sql.append("from DEM.DMA_BACKUP BAK, DEM.DMA_BACKUP_RES BAK_RES ");
		sql.append("where BAK_RES.RES_ID = ? and BAK.ID = BAK_RES.BACKUP_ID ");
		sql.append("and BAK.FLAG = 1 and BAK_RES.FLAG = 1 and BAK.FORBIDDEN = 0;");

		paramList.add(db.getDbId());

		ResultSetProcessor<List<DatabaseBackup>> rsProcessor = new ResultSetProcessor<List<DatabaseBackup>>() {
			@Override
			public List<DatabaseBackup> process(ResultSet rs) throws SQLException {
				List<DatabaseBackup> list = new ArrayList<DatabaseBackup>();

				while (rs.next()) {
					int i = 0;
					DatabaseBackup databaseBackup = new DatabaseBackup();
					// Ids become strings for the gather model, and start times are read as text
					// here, not as the timestamps used by the configuration reader.
					databaseBackup.setId(String.valueOf(rs.getLong(++i)));
					databaseBackup.setTitle(rs.getString(++i));
					databaseBackup.setForbidden(rs.getBoolean(++i));
					
					Backupset fullBackupOption = JsonUtil.fromJson(rs.getString(++i), Backupset.class);
					databaseBackup.setFullBackupOption(fullBackupOption);
					databaseBackup.setFullStartTime(rs.getString(++i));
					databaseBackup.setFullIntv(rs.getLong(++i));
					databaseBackup.setFullCountLimit(rs.getInt(++i));
					// FULL_FREQ is read but not used
					rs.getString(++i);
					
					Backupset incrBackupOption = JsonUtil.fromJson(rs.getString(++i), Backupset.class);
					databaseBackup.setIncrBackupOption(incrBackupOption);
					databaseBackup.setIncrStartTime(rs.getString(++i));
					databaseBackup.setIncrIntv(rs.getLong(++i));
					databaseBackup.setIncrCountLimit(rs.getInt(++i));
					// INCR_FREQ is read but not used
					rs.getString(++i);

					databaseBackup.setFullCount(rs.getLong(++i));
					databaseBackup.setFullLastFreqTime(rs.getString(++i));
					databaseBackup.setIncrCount(rs.getLong(++i));
					databaseBackup.setIncrLastFreqTime(rs.getString(++i));

					// The directory lives on the link row, not in the stored JSON options, so it
					// is copied into both parsed option objects; an option that parsed to null is
					// skipped.
					String path = rs.getString(++i);
					if (fullBackupOption != null) {
						fullBackupOption.setPath(path);
					}
					if (incrBackupOption != null) {
						incrBackupOption.setPath(path);
					}

					databaseBackup.setDb(db);
					list.add(databaseBackup);
				}
				return list;
			}
		};

		return select(sql.toString(), paramList, rsProcessor);
	}

	@Override
	public long getDatabaseBackupStatCount(BackupStatFilter filter) {
		StringBuilder sql = new StringBuilder(256);
		List<Object> paramList = new ArrayList<Object>();
		sql.append("select count(1) from dem.DMA_BACKUP_STAT where flag = 1 ");
		addDatabaseBackupStatFilterConditions(sql, paramList, filter);

		return Long.valueOf(select(sql.toString(), paramList.toArray()).getRow(0).getValue(0).toString());
	}

	@Override
	public List<DatabaseBackupStat> getDatabaseBackupStats(BackupStatFilter filter, long curPageNumber, long pageSize) {
		StringBuilder sql = new StringBuilder(256);
		List<Object> paramList = new ArrayList<Object>();

		// Paging works as in getBackupConfigs: page 2 with size 50 yields select top 50, 50.
		if (curPageNumber > 0 && pageSize > 0) {
			sql.append(new StringBuilder("select top ").append((curPageNumber - 1) * pageSize).append(", ").append(pageSize).toString());
		} else {
			sql.append("select ");
		}
		// The database name comes from a scalar subquery on the valid database view, so it is null
		// for a database no longer present there.
		sql.append(" ID, BACKUP_ID, DB_ID, (select name from dem.dma_valid_db_view where id = db_id), BACKUP_OPTION, GMT_CREATE, GMT_MODIFY, ");
		sql.append("START_TIME, USED_MS, STATUS, TRACE, STORAGE_HOST, STORAGE_PATH, BACKUP_INFO, BACKUP_MONITOR ");
		sql.append("from dem.DMA_BACKUP_STAT where flag = 1 ");
		addDatabaseBackupStatFilterConditions(sql, paramList, filter);
		// Rows are grouped by database and, within each database, listed newest first.
		sql.append(" order by DB_ID ASC, GMT_CREATE DESC");

		ResultSetProcessor<List<DatabaseBackupStat>> rsp = new ResultSetProcessor<List<DatabaseBackupStat>>() {
			@Override
			public List<DatabaseBackupStat> process(ResultSet rs) throws SQLException {
				List<DatabaseBackupStat> list = new ArrayList<DatabaseBackupStat>();
				while (rs.next()) {
					int i = 0;
					DatabaseBackupStat stat = new DatabaseBackupStat();
					stat.setId(rs.getString(++i));
					stat.setBackupID(rs.getString(++i));
					stat.setResID(rs.getString(++i));
					stat.setDBName(rs.getString(++i));
					stat.setBackupOption(JsonUtil.fromJson(rs.getString(++i), Backupset.class));
					stat.setGmtCreate(rs.getString(++i));
					stat.setGmtModify(rs.getString(++i));
					stat.setStartTime(rs.getString(++i));
					stat.setUsedMs(rs.getLong(++i));
					stat.setStatus(rs.getInt(++i));
					stat.setTrace(rs.getString(++i));
					stat.setStorageHost(rs.getString(++i));
					stat.setStoragePath(rs.getString(++i));
					// BACKUP_INFO and BACKUP_MONITOR are JSON columns parsed into the offline
					// BackupSet and online BackupMonitor models, which differ from the Backupset
					// used for options.
					stat.setBackupInfo(JsonUtil.fromJson(rs.getString(++i), BackupSet.class));
					stat.setBackupMonitor(JsonUtil.fromJson(rs.getString(++i), BackupMonitor.class));
					list.add(stat);
				}
				return list;
			}
		};
		return select(sql.toString(), paramList, rsp);
	}

	@Override
	public void saveDatabaseBackupStat(DatabaseBackupStat stat) {
		// A missing id gets a generated one, so the existence check below normally finds no row
		// and the block inserts.
		if (StringUtil.isEmpty(stat.getId())) {
			stat.setId(String.valueOf(IdGenerator.generate()));
		}

		List<Object> paramList = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(256);
		// The anonymous block counts rows matching id, backup and database, inserts when none
		// exists, otherwise updates by id, and then bumps the link counters. Parameters for both
		// branches are appended even though only one runs, so their order must match every
		// placeholder in the block.
		sql.append("declare statCount int = 0; begin ");
		sql.append("select count(1) into statCount from DEM.DMA_BACKUP_STAT where id = ? and backup_id = ? and db_id = ?; ");
		paramList.add(stat.getId());
		paramList.add(stat.getBackupID());
		paramList.add(stat.getResID());

		sql.append("if statCount == 0 then ");
		sql.append("insert into DEM.DMA_BACKUP_STAT(ID, BACKUP_ID, GMT_CREATE, GMT_MODIFY, FLAG, DB_ID, ");
		sql.append("EXEC_TYPE, BACKUP_OPTION, START_TIME, USED_MS, STATUS, TRACE, STORAGE_HOST, STORAGE_PATH, BACKUP_INFO, BACKUP_MONITOR)");
		sql.append("values(?, ?, sysdate, sysdate, 1, ?, ");
		sql.append("?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
		paramList.add(stat.getId());
		paramList.add(stat.getBackupID());
		paramList.add(stat.getDB().getDbId());
		paramList.add(stat.getExecType());
		paramList.add(JsonUtil.toJson(stat.getBackupOption()));
		paramList.add(stat.getStartTime());
		paramList.add(stat.getUsedMs());
		paramList.add(stat.getStatus());
		paramList.add(stat.getTrace());
		paramList.add(stat.getStorageHost());
		paramList.add(stat.getStoragePath());
		paramList.add(JsonUtil.toJson(stat.getBackupInfo()));
		paramList.add(JsonUtil.toJson(stat.getBackupMonitor()));

		sql.append("else ");
		sql.append("update DEM.DMA_BACKUP_STAT set BACKUP_ID = ?, DB_ID = ?, GMT_MODIFY = sysdate, ");
		sql.append(
				"EXEC_TYPE = ?, BACKUP_OPTION = ?, START_TIME = ?, USED_MS = ?, STATUS = ?, TRACE = ?, STORAGE_HOST = ?, STORAGE_PATH = ?, BACKUP_INFO = ?, BACKUP_MONITOR = ? ");
		sql.append("where id = ?; ");
		sql.append("end if; ");
		paramList.add(stat.getBackupID());
		paramList.add(stat.getDB().getDbId());
		paramList.add(stat.getExecType());
		paramList.add(JsonUtil.toJson(stat.getBackupOption()));
		paramList.add(stat.getStartTime());
		paramList.add(stat.getUsedMs());
		paramList.add(stat.getStatus());
		paramList.add(stat.getTrace());
		paramList.add(stat.getStorageHost());
		paramList.add(stat.getStoragePath());
		paramList.add(JsonUtil.toJson(stat.getBackupInfo()));
		paramList.add(JsonUtil.toJson(stat.getBackupMonitor()));
		paramList.add(stat.getId());

		// exec type 0: full backup, otherwise incremental
		if (stat.getExecType() == 0) {
			// The counter and last-start columns depend on the exec type; a full run on a link
			// whose FULL_COUNT is 4 leaves it at 5 and stores the stat's freq time as
			// FULL_LAST_START_TIME.
			sql.append("update DEM.DMA_BACKUP_RES set FULL_COUNT = FULL_COUNT + 1, FULL_LAST_START_TIME = ? ");
			sql.append("WHERE FLAG = 1 and BACKUP_ID = ? and RES_ID = ?; ");
		} else {
			sql.append("update DEM.DMA_BACKUP_RES set INCR_COUNT = INCR_COUNT + 1, INCR_LAST_START_TIME = ? ");
			sql.append("WHERE FLAG = 1 and BACKUP_ID = ? and RES_ID = ?; ");
		}

		sql.append("end;");
		// These three values bind the counter update whichever branch was chosen, since both
		// branches have the same placeholders.
		paramList.add(stat.getFreqTime());
		paramList.add(stat.getBackupID());
		paramList.add(stat.getDB().getDbId());

		update(sql.toString(), paramList);
	}

	/**
	 * Soft-deletes the listed statistics in one batch, matching id, backup id and database id
	 * together; a stat whose three ids do not all match changes nothing.
	 */
	@Override
	public void deleteDatabaseBackupStats(List<DatabaseBackupStat> list) {
		StringBuilder sql = new StringBuilder(256);
		List<Object[]> param_rows = new ArrayList<Object[]>();
		sql.append("update DEM.DMA_BACKUP_STAT set GMT_MODIFY = sysdate, flag = 0 where id = ? and backup_id = ? and db_id = ? ");

		for (DatabaseBackupStat stat : list) {
			param_rows.add(new Object[] {stat.getId(), stat.getBackupID(), stat.getResID()});
		}
		executeBatch(sql.toString(), param_rows);
	}

	/**
	 * Soft-deletes statistics by id alone, one batch row per id.
	 */
	@Override
	public void deleteDatabaseBackupStatsById(List<Long> idList) {
		StringBuilder sql = new StringBuilder(256);
		List<Object[]> param_rows = new ArrayList<Object[]>();
		sql.append("update DEM.DMA_BACKUP_STAT set GMT_MODIFY = sysdate, flag = 0 where id = ?");

		for (long id : idList) {
			param_rows.add(new Object[] {id});
		}
		executeBatch(sql.toString(), param_rows);
	}

	/**
	 * Writes the link rows for a configuration whose id is already set; both the create and the
	 * edit path call it after the main row is written.
	 */
	private void createBackupConfigItems(Backup backupConfig) {
		// Insert res
		if (backupConfig.getResList() != null && backupConfig.getResList().size() > 0) {
			StringBuilder sql = new StringBuilder(128);
			sql.append("insert into dem.dma_backup_res(id, res_id, backup_id, res_type, dir, flag, ");
			sql.append("FULL_COUNT, FULL_LAST_START_TIME, INCR_COUNT, INCR_LAST_START_TIME) ");
			// New links start with zero full and incremental counts and no last start times;
			// saveDatabaseBackupStat advances these later.
			sql.append(" values(?, ?, ?, ?, ?, 1, 0, null, 0, null)");

			List<Object[]> paramRows = new ArrayList<Object[]>(backupConfig.getResList().size());

			for (Resource res : backupConfig.getResList()) {
				// Every resource is cast to Database to read its backup directory, so the list
				// must hold only Database instances or a ClassCastException is thrown.
				paramRows.add(new Object[] {generateId(), res.getId(), backupConfig.getId(), res.getType(), ((Database)res).getBackupDir()});
			}

			executeBatch(sql.toString(), paramRows);
		}

		// Insert User
		if (backupConfig.getUserList() != null && backupConfig.getUserList().size() > 0) {
			// Users are reduced to their ids and written through addBackupConfigNotifyUsers, so
			// this path and direct calls produce the same rows.
			List<Long> userIdList = new ArrayList<Long>();
			for (User tmpUser : backupConfig.getUserList()) {
				userIdList.add(tmpUser.getId());
			}
			addBackupConfigNotifyUsers(backupConfig.getId(), userIdList);
		}
	}

	/**
	 * 获取数据库列表
	 * 
	 * @param backupCfgId
	 * @return
	 */
	private List<Resource> getBackupConfigRes(String backupCfgId) {
		List<Resource> resList = new ArrayList<Resource>();

		DatabaseFilter dbFilter = new DatabaseFilter();
		dbFilter.setFilterType(16);
		dbFilter.setFilterValue(backupCfgId);
		// The linked databases come from IDatabaseDao with filter type 16 and the configuration id
		// as the value, loaded with Database.PROP_DBINFO; each database's directory is then read
		// in its own query.
		List<Database> dbList = dbDao.getDatabases(0L, 0L, Arrays.asList(dbFilter), Database.PROP_DBINFO);

		for (Database db : dbList) {

			ResultSetProcessor<String> rsProcessor = new ResultSetProcessor<String>() {

				@Override
				public String process(ResultSet rs) throws SQLException {
					// With no active link row the directory stays empty; with several, the last
					// one read wins.
					String dir = "";
					while(rs.next()) {
						dir = rs.getString(1);
					}
					return dir;
				}
			};
			
			StringBuffer sql = new StringBuffer();
			sql.append("select backup_res.dir");
			sql.append(" from dem.dma_backup_res backup_res ");
			sql.append(" where backup_res.flag=1 and backup_res.res_id = ? and backup_res.backup_id = ?;");

			Object[] param = new Object[] { db.getId(), backupCfgId };
			String backupDir = select(sql.toString(), param, rsProcessor);
			db.setBackupDir(backupDir);
		}
		resList.addAll(dbList);

		return resList;
	}

	/**
	 * 获取用户列表
	 * 
	 * @param backupCfgId
	 * @return
	 */
	private List<User> getBackupConfigUser(long backupCfgId) {
		final ResultSetProcessor<List<User>> rsProcessor = new ResultSetProcessor<List<User>>() {

			@Override
			public List<User> process(ResultSet rs) throws SQLException {
				User user = null;
				List<User> userList = new ArrayList<User>(64);
				while ((rs.next())) {
					user = new User();
					user.setId(rs.getLong(1));
					user.setLoginName(rs.getString(2));
					user.setRealName(rs.getString(3));
					user.setEmail(rs.getString(4));
					user.setCellPhone(rs.getString(5));
					user.setSex(rs.getString(6));
					user.setForbidden(rs.getBoolean(7));
					user.setMailNotify(rs.getBoolean(8));
					user.setCustomNotify(rs.getBoolean(9));
					userList.add(user);

				}
				return userList;
			}
		};
		StringBuffer sql = new StringBuffer();
		sql.append("select");
		sql.append(" admin_user.id, admin_user.login_name, admin_user.real_name, admin_user.email,");
		// The mail and custom notify flags set on each user come from the configuration row, so
		// every listed user carries the configuration's values.
		sql.append(" admin_user.phone, admin_user.sex, admin_user.forbidden, backup.mail_notify, backup.custom_notify");
		sql.append(" from dem.dma_backup backup, dem.dma_backup_user backup_user, DEM.ADMIN_VALID_USER_VIEW admin_user");
		// Only active links whose user appears in the valid user view are returned; a link to a
		// user missing from that view is left out.
		sql.append(" where backup.flag=1 and backup_user.flag=1 and backup.id = ? and backup.id = backup_user.backup_id and admin_user.id = backup_user.user_id");
		return select(sql.toString(), new Object[] { backupCfgId }, rsProcessor);
	}

	private void appendBackupConfigFilterSql(StringBuilder sql, List<Object> paramList,
			List<BackupFilter> filters) {
		// Null or empty filter lists add nothing. Each filter appends an AND condition together
		// with its parameter, which keeps placeholders and values aligned; null filters and
		// unknown types are skipped.
		if (filters == null || filters.size() == 0) {
			return;
		}
		for (BackupFilter filter : filters) {

			if (filter == null) {
				continue;
			}

			int type = filter.getFilterType();
			// Values are trimmed before use, and a null value becomes empty.
			String value = StringUtil.trimToEmpty(filter.getFilterValue());

			if (type == BackupFilter.TYPE_ID) {
				sql.append("and BAK.ID = ? ");
				paramList.add(value);
			} else if (type == BackupFilter.TYPE_SEARCH) {
				sql.append(" and upper(BAK.TITLE) like ? ");
				// Title and description searches are case-insensitive substring matches: a value
				// of " db " is bound as %DB%.
				paramList.add(new StringBuilder("%").append(value.toUpperCase()).append("%").toString());
			} else if (type == BackupFilter.TYPE_ID_ARR) {
				sql.append("and BAK.ID in ");
				StringUtil.appendFilterSQLForSelectIn(sql, paramList, value);
			} else if (type == BackupFilter.TYPE_ENABLE) {
				sql.append("and BAK.FORBIDDEN = ?");
				// An enable value of true maps to FORBIDDEN = 0; any other text, including an
				// empty one, maps to 1.
				paramList.add((Boolean.parseBoolean(value) ? 0 : 1));
			} else if (type == BackupFilter.TYPE_SEARCH_NAME) {
				sql.append(" and upper(BAK.TITLE) like ? ");
				paramList.add(new StringBuilder("%").append(value.toUpperCase()).append("%").toString());
			} else if (type == BackupFilter.TYPE_SEARCH_DESC) {
				sql.append(" and upper(BAK.DESCRIPTION) like ? ");
				paramList.add(new StringBuilder("%").append(value.toUpperCase()).append("%").toString());
			} else if (type == BackupFilter.TYPE_CREATOR_ID) {
				sql.append(" and BAK.USER_ID = ? ");
				paramList.add(value);
			} else if (type == BackupFilter.TYPE_CREATOR_NAME) {
				// Creator names must match exactly, ignoring case, on the joined user row.
				sql.append(" and upper(ADMIN_USER.LOGIN_NAME) = ? ");
				paramList.add(value.toUpperCase());
			} 
		}
	}

	private void addDatabaseBackupStatFilterConditions(StringBuilder sql, List<Object> paramList,
			BackupStatFilter filter) {
		if (filter == null) {
			return;
		}

		// Each condition is appended only when its field is set, and the parameter list grows in
		// the same order.
		if (StringUtil.isNotEmpty(filter.getBackupId())) {
			sql.append("and backup_id = ? ");
			paramList.add(filter.getBackupId());
		}

		if (filter.getDbIdList() != null && filter.getDbIdList().size() > 0) {
			sql.append("and db_id in (? ");
			// A leading placeholder plus size - 1 more are written so their number matches the ids
			// added to the parameters below.
			StringUtil.append(sql, ",?", filter.getDbIdList().size() - 1);
			sql.append(") ");
			paramList.addAll(filter.getDbIdList());
		}

		if (StringUtil.isNotEmpty(filter.getSearch())) {
			sql.append("and ( ");
			sql.append("(select name from dem.dma_valid_db_view where id = db_id) like ? ");
			// When the search text equals one of three fixed status labels, rows with the matching
			// status codes also qualify, besides rows whose database name contains the text; only
			// the name pattern is bound.
			if (StringUtil.equals(filter.getSearch(), "失败")) {
				sql.append("or status = 130");
			} else if (StringUtil.equals(filter.getSearch(), "进行中...")) {
				sql.append("or status = 16");
			} else if (StringUtil.equals(filter.getSearch(), "成功")) {
				sql.append("or status in (128, 129) ");
			}
			sql.append(")");
			paramList.add(new StringBuilder("%").append(filter.getSearch()).append("%").toString());
		}

		// A status of 0 means no status filter.
		if (filter.getStatus() != 0) {
			sql.append("and status = ?");
			paramList.add(filter.getStatus());
		}

		if (StringUtil.isNotEmpty(filter.getSearchDbName())) {
			sql.append("and (select name from dem.dma_valid_db_view where id = db_id) like ?");
			paramList.add(new StringBuilder("%").append(filter.getSearchDbName()).append("%").toString());
		}

		// filter type 1: latest stat only; 2: limited by start/end time
		if (filter.getFilterType() == 1) {
			// Keeps only rows with the latest active start time for the backup id, which is bound
			// a second time for the subquery.
			sql.append("and start_time = (select max(start_time) from dem.DMA_BACKUP_STAT where flag = 1 and backup_id = ?) ");
			paramList.add(filter.getBackupId());

		} else if (filter.getFilterType() == 2) {
			// Either bound may be null, which leaves that side of the range open.
			if (filter.getStartTime() != null) {
				sql.append("and start_time >= ? ");
				paramList.add(filter.getStartTime());
			}

			if (filter.getEndTime() != null) {
				sql.append("and start_time <= ? ");
				paramList.add(filter.getEndTime());
			}
		}

	}

	/**
	 * Inserts one active link per user id in a single batch, each with its own generated id; ids
	 * already linked are not looked up first.
	 */
	@Override
	public void addBackupConfigNotifyUsers(long backupConfigId, List<Long> userIdList) {
		String sql = "insert into dem.dma_backup_user(id, user_id, backup_id, flag) values(?, ?, ?, 1)";
		List<Object[]> paramRows = new ArrayList<Object[]>(userIdList.size());
		for (long userId : userIdList) {
			paramRows.add(new Object[] { generateId(), userId, backupConfigId });
		}

		executeBatch(sql, paramRows);
	}

	@Override
	public void removeBackupConfigNotifyUsers(long backupConfigId, List<Long> userIdList) {
		// Soft-deletes the given users' links to the configuration; the configuration id is bound
		// first, followed by one placeholder per user id.
		StringBuilder sql = new StringBuilder();
		sql.append("update dem.dma_backup_user set flag = 0 ");
		sql.append("where backup_id = ? and user_id in (");

		String[] tmpArr = new String[userIdList.size()];
		Arrays.fill(tmpArr, "?");
		sql.append(StringUtil.join(tmpArr));
		sql.append(")");

		List<Object> params = new ArrayList<Object>();
		params.add(backupConfigId);
		params.addAll(userIdList);

		execute(sql.toString(), params, null);
	}
}
