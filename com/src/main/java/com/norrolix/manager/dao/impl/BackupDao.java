package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.IBackup2Dao;
import com.norrolix.manager.dao.IBackupDao;
import com.norrolix.manager.model.Backup;
import com.norrolix.manager.model.Backups;
import com.norrolix.manager.model.OrderByObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Backups of the first model (Backup), kept in one work directory on disk. The sets are read from
 * the backup-set views after that directory is registered, as in Backup2Dao.
 */
@Service
public class BackupDao extends ToolJdbcDao implements IBackupDao {

	private static final String BACKUP_COLUMNS = " BAKSET.BACKUP_ID, BAKSET.BACKUP_NAME, BAKSET.BACKUP_PATH, BAKSET.TYPE, BAKSET.RANGE#,"
			+ " BAKSET.OBJECT_NAME, BAKSET.BASE_NAME, BAKSET.BACKUP_TIME, BAKSET.DESC#, BAKSET.ENCRYPT_TYPE, BAKSET.COMPRESS_LEVEL,"
			+ " BAKSET.WITHOUT_LOG, DBINFO.PAGE_SIZE, DBINFO.EXTENT_SIZE, DBINFO.LOG_PAGE_SIZE, DBINFO.CASE_SENSITVE,"
			+ " DBINFO.UNICODE_FLAG, DBINFO.DB_VERSION, DBINFO.GLOBAL_VERSION, DBINFO.ENABLE_POLICY,"
			+ " TABLEINFO.SCHEMANAME, TABLEINFO.TABLENAME";

	@Override
	public String getBackupDir() {
		return DaoFactory.getDao(IBackup2Dao.class).getBackupDir();
	}

	@Override
	public List<Backup> getBackups(Backups dbBakups, int rangeDb, String objName, String schName, int pageSize,
			int pageNum, OrderByObject orderByObj) {
		registerDir(dbBakups.getBakDir());

		ResultSetProcessor<List<Backup>> rsp = new ResultSetProcessor<List<Backup>>() {
			@Override
			public List<Backup> process(ResultSet rs) throws SQLException {
				List<Backup> backupList = new ArrayList<Backup>();
				while (rs.next()) {
					Backup backup = new Backup();
					readBackup(backup, rs);
					backupList.add(backup);
				}
				return backupList;
			}
		};

		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(512);
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
		sql.append(BACKUP_COLUMNS);
		sql.append(buildBackupFrom(null, rangeDb, objName, schName, params));

		String orderCol = "BAKSET.BACKUP_NAME";
		boolean desc = false;
		if (orderByObj != null) {
			if (orderByObj.getOrderByType() == 0) {
				orderByObj.setColIndex(1);
				orderByObj.setOrderByType(1);
			}
			switch (orderByObj.getColIndex()) {
			case 2:
				orderCol = "BAKSET.RANGE#";
				break;
			case 3:
				orderCol = "BAKSET.TYPE";
				break;
			case 5:
				orderCol = "BAKSET.OBJECT_NAME";
				break;
			case 6:
				orderCol = "BAKSET.BACKUP_PATH";
				break;
			}
			desc = orderByObj.getOrderByType() == 2;
		}
		sql.append(" ORDER BY ").append(orderCol).append(desc ? " DESC" : " ASC");
		return super.select(sql.toString(), params, rsp);
	}

	/**
	 * The FROM and WHERE part over the top-level sets; each given filter is added as a parameter.
	 * Table backups (range 3) are matched on the table's schema and name.
	 */
	private String buildBackupFrom(String backupName, int range, String objName, String schName, List<Object> params) {
		StringBuilder sql = new StringBuilder(256);
		sql.append(" FROM (select * from V$BACKUPSET where ").append(getSeqnoStr()).append(" and PARENT_ID = -1) BAKSET");
		sql.append(" LEFT JOIN (select * from V$BACKUPSET_DBINFO where ").append(getSeqnoStr())
				.append(") DBINFO ON DBINFO.BACKUP_ID = BAKSET.BACKUP_ID");
		sql.append(" LEFT JOIN (select * from V$BACKUPSET_TABLE where ").append(getSeqnoStr())
				.append(") TABLEINFO ON TABLEINFO.BACKUP_ID = BAKSET.BACKUP_ID");
		sql.append(" WHERE true");
		if (StringUtil.isNotEmpty(backupName)) {
			sql.append(" AND BAKSET.BACKUP_NAME = ?");
			params.add(backupName);
		}
		if (range != 0) {
			sql.append(" AND BAKSET.RANGE# = ?");
			params.add(range);
		}
		if (StringUtil.isNotEmpty(objName)) {
			sql.append(range == 3 ? " AND TABLEINFO.TABLENAME = ?" : " AND BAKSET.OBJECT_NAME = ?");
			params.add(objName);
		}
		if (StringUtil.isNotEmpty(schName)) {
			sql.append(" AND TABLEINFO.SCHEMANAME = ?");
			params.add(schName);
		}
		return sql.toString();
	}

	/**
	 * Reads one row of BACKUP_COLUMNS into backup; password, cipher and the other create options
	 * are left as they are.
	 */
	private void readBackup(Backup backup, ResultSet rs) throws SQLException {
		int i = 0;
		backup.setId(StringUtil.trimToEmpty(rs.getString(++i)));
		backup.setName(StringUtil.trimToEmpty(rs.getString(++i)));
		backup.setPath(StringUtil.trimToEmpty(rs.getString(++i)));
		backup.setType(rs.getInt(++i));
		backup.setRange(rs.getInt(++i));
		backup.setObjName(StringUtil.trimToEmpty(rs.getString(++i)));
		backup.setBaseName(StringUtil.trimToEmpty(rs.getString(++i)));
		backup.setBackupTime(StringUtil.trimToEmpty(rs.getString(++i)));
		backup.setDescription(StringUtil.trimToEmpty(rs.getString(++i)));
		backup.setEncryptType(rs.getInt(++i));
		backup.setCompresseLevel(rs.getInt(++i));
		// The view column is WITHOUT_LOG, so 0 means the log was backed up.
		backup.setWithLog(rs.getInt(++i) == 0);
		backup.setPageSize(StringUtil.trimToEmpty(rs.getString(++i)));
		backup.setExtentSize(StringUtil.trimToEmpty(rs.getString(++i)));
		backup.setLogPageSize(StringUtil.trimToEmpty(rs.getString(++i)));
		backup.setCaseSensitive(rs.getBoolean(++i));
		backup.setCharset(rs.getInt(++i));
		backup.setDbVersion(StringUtil.trimToEmpty(rs.getString(++i)));
		backup.setGlobalVersion(StringUtil.trimToEmpty(rs.getString(++i)));
		backup.setEnablePolicy(rs.getBoolean(++i));
		if (backup.getRange() == 3) {
			backup.setSchemaName(StringUtil.trimToEmpty(rs.getString(++i)));
			backup.setObjName(StringUtil.trimToEmpty(rs.getString(++i)));
		}
	}

	/**
	 * Makes dir the only registered backup directory, so the views list the sets found there.
	 */
	private void registerDir(String dir) {
		List<String> sqls = new ArrayList<String>();
		sqls.add("CALL SF_BAKSET_BACKUP_DIR_REMOVE_ALL();");
		if (StringUtil.isNotEmpty(dir)) {
			sqls.add("CALL SF_BAKSET_BACKUP_DIR_ADD('disk', '" + SQLUtil.processSingleQuoteOfName(dir) + "');");
		}
		super.update(sqls.toArray(new String[0]));
	}

	@Override
	public void createBackup(Backup backup) {
		super.update(buildBackupDDL(backup, true));
		if (!StringUtil.isNotEmpty(backup.getName())) {
			return;
		}

		// The new set is read back by name into the caller's object.
		List<Object> params = new ArrayList<Object>();
		String sql = "select " + BACKUP_COLUMNS + buildBackupFrom(backup.getName(), backup.getRange(), null, null, params);
		super.select(sql, params, new ResultSetProcessor<Void>() {
			@Override
			public Void process(ResultSet rs) throws SQLException {
				if (rs.next()) {
					readBackup(backup, rs);
				}
				return null;
			}
		});
	}

	@Override
	public String buildBackupDDL(Backup backup) {
		return buildBackupDDL(backup, false);
	}

	/**
	 * Only the statement that is run carries the password; the text for display shows "******".
	 */
	private String buildBackupDDL(Backup backup, boolean forCreate) {
		StringBuilder sql = new StringBuilder(128);
		sql.append("backup");
		switch (backup.getRange()) {
		case 1:
			sql.append(" database");
			break;
		case 2:
			sql.append(" tablespace \"").append(SQLUtil.processDoubleQuoteOfName(backup.getObjName())).append("\"");
			break;
		case 3:
			sql.append(" table \"").append(SQLUtil.processDoubleQuoteOfName(backup.getSchemaName())).append("\".\"")
					.append(SQLUtil.processDoubleQuoteOfName(backup.getObjName())).append("\"");
			break;
		}

		if (backup.getRange() == 1 || backup.getRange() == 2) {
			if (backup.getType() == 0) {
				sql.append(" full");
			} else if (backup.getType() == 1) {
				sql.append(" increment");
				List<String> dirList = backup.getDirList();
				if (dirList != null && dirList.size() != 0) {
					sql.append(" with backupdir");
					for (String dir : dirList) {
						sql.append(" '").append(SQLUtil.processSingleQuoteOfName(dir)).append("',");
					}
					sql.deleteCharAt(sql.length() - 1);
				}
			}
		}

		if (StringUtil.isNotEmpty(backup.getName())) {
			sql.append(" to \"").append(SQLUtil.processDoubleQuoteOfName(backup.getName())).append("\"");
		}
		if (StringUtil.isNotEmpty(backup.getPath())) {
			sql.append(" backupset '").append(SQLUtil.processSingleQuoteOfName(backup.getPath())).append("'");
		}
		if (StringUtil.isNotEmpty(backup.getDescription())) {
			sql.append(" backupinfo '").append(SQLUtil.processSingleQuoteOfName(backup.getDescription())).append("'");
		}
		if (backup.getMaxSize() > 0) {
			sql.append(" maxsize ").append(backup.getMaxSize());
		}

		if (backup.getEncryptType() != 0) {
			sql.append(" identified by \"")
					.append(forCreate ? SQLUtil.processDoubleQuoteOfName(backup.getPassword()) : "******").append("\"");
			sql.append(" with encryption ").append(backup.getEncryptType());
			if (StringUtil.isNotEmpty(backup.getEncryptCipher())) {
				sql.append(" encrypt with \"").append(SQLUtil.processDoubleQuoteOfName(backup.getEncryptCipher())).append("\"");
			}
		}

		if (backup.getCompresseLevel() > 0) {
			sql.append(" compressed level ").append(backup.getCompresseLevel());
		}
		if (backup.getRange() == 1 && !backup.isWithLog()) {
			sql.append(" without log");
		}
		if (StringUtil.isNotEmpty(backup.getParaPath())) {
			sql.append(" parallel '").append(SQLUtil.processSingleQuoteOfName(backup.getParaPath())).append("'");
		}
		sql.append(";");
		return sql.toString();
	}

	@Override
	public void dropBackup(String backupName, int range, String schName, String objName, String dir) {
		registerDir(dir);

		ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>() {
			@Override
			public List<String> process(ResultSet rs) throws SQLException {
				List<String> pathList = new ArrayList<String>();
				while (rs.next()) {
					pathList.add(rs.getString(1));
				}
				return pathList;
			}
		};
		// The sets in dir matching backupName and range are removed.
		List<Object> params = new ArrayList<Object>();
		String sql = "select BAKSET.BACKUP_PATH" + buildBackupFrom(backupName, range, objName, schName, params);
		for (String path : super.select(sql, params, rsp)) {
			call("call SF_BAKSET_REMOVE('disk', '" + SQLUtil.processSingleQuoteOfName(path) + "', 0);");
		}
	}

	@Override
	public boolean checkBackup(Backup backup) {
		ResultSetProcessor<Boolean> rsp = new ResultSetProcessor<Boolean>() {
			@Override
			public Boolean process(ResultSet rs) throws SQLException {
				return rs.next() && rs.getInt(1) == 1;
			}
		};
		List<Object> params = new ArrayList<Object>();
		params.add(backup.getPath());
		return super.select("select SF_BAKSET_CHECK('disk', ?);", params, rsp);
	}
}
