/*
 * Builds and runs restore statements for one table or tablespace from a Restore2 description, and
 * reads file lists used to fill that description in. Each restore method first calls its matching
 * build method to turn the Restore2 settings into one or more statement strings, then sends them
 * in order through the inherited update. The build methods can also be called on their own to get
 * the statement text without running it. The tablespace builder asks ITableSpaceDao for the
 * tablespace's status; when that status is 0 and mount is false, it wraps the restore between
 * offline and online statements, and the runner relies on that order for its recovery step.
 */
package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.IRestore2Dao;
import com.norrolix.manager.dao.ITableSpaceDao;
import com.norrolix.manager.model.Restore2;
import com.norrolix.manager.model.RestoreFile;
import com.norrolix.manager.model.TableSpace;
import com.norrolix.manager.model.TableSpaceFile;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 还原的DAO实现
 *
 */
@Service
public class Restore2Dao extends ToolJdbcDao implements IRestore2Dao {
	
    /**
     * Returns the id and path of each data file whose group id equals the id of the tablespace
     * named tsName, found with a nested select.
     */
    @Override
    public List<TableSpaceFile> getTsDataFile(String tsName) {
    	// Column 1 becomes the id, read as a string, and column 2 the file path, giving one
    	// TableSpaceFile per row in result order.
    	ResultSetProcessor<List<TableSpaceFile>> rsProcessor = new ResultSetProcessor<List<TableSpaceFile>>() {
            @Override
            public List<TableSpaceFile> process(ResultSet rs) throws SQLException {
                List<TableSpaceFile> resList = new ArrayList<>();
                while (rs.next()) {
                	TableSpaceFile resFile = new TableSpaceFile();
                    resFile.setId(rs.getString(1));
                    resFile.setFilePath(rs.getString(2));
                    resList.add(resFile);
                }
                return resList;
            }
        };
    	
        StringBuilder sql = new StringBuilder();
        // Both parts of the query carry the getSeqnoStr condition. This first part ends with
        // "GROUP_ID = ", so the parenthesised subquery appended next supplies the value compared.
        sql.append(new StringBuilder("SELECT ID, PATH FROM V$DATAFILE WHERE ")
        		.append(getSeqnoStr()).append(" AND GROUP_ID = ").toString());
        // tsName goes through SQLUtil single-quote handling before it is placed inside the quoted
        // literal.
        sql.append(new StringBuilder("(select ID from SYS.V$TABLESPACE where ")
				.append(getSeqnoStr()).append(" and name = '")
				.append(SQLUtil.processSingleQuoteOfName(tsName)).append("')").toString());

        return super.select(sql.toString(), rsProcessor);
    }

    @Override
    public List<RestoreFile> getMirrorFile(String path) {
        // Column 1 becomes the integer id, column 2 the original name and column 3, the mirror
        // path, the name.
        ResultSetProcessor<List<RestoreFile>> rsProcessor = new ResultSetProcessor<List<RestoreFile>>() {
            @Override
            public List<RestoreFile> process(ResultSet rs) throws SQLException {
                List<RestoreFile> resList = new ArrayList<>();
                while (rs.next()) {
                    RestoreFile resFile = new RestoreFile();
                    resFile.setId(rs.getInt(1));
                    resFile.setOrgName(rs.getString(2));
                    resFile.setName(rs.getString(3));
                    resList.add(resFile);
                }
                return resList;
            }
        };

        StringBuilder sql = new StringBuilder();
        sql.append(new StringBuilder("SELECT FILE_ID, FILE_NAME, MIRROR_PATH, TS_ID FROM V$BACKUPSET_DBF WHERE ")
				.append(getSeqnoStr())
				.append(" AND BACKUPPATH='").toString());
        sql.append(SQLUtil.processSingleQuoteOfName(path));
        sql.append("';");

        return super.select(sql.toString(), rsProcessor);
    }

	/**
	 * Runs each statement from buildTableRestoreDDL in order; a failure stops the loop, and any
	 * statements already run stay executed.
	 */
	@Override
	public void restoreTable(Restore2 restore) {
		List<String> sqlList = buildTableRestoreDDL(restore);
		for (String sql : sqlList) {
			update(sql);
		}
	}

	/**
	 * Produces zero, one or two "restore table" statements, chosen by the low two bits of
	 * restoreType. Clauses are appended in a fixed order: table name, struct, index, constraint,
	 * source, device, password and cipher, backup directories, trace, thread count.
	 */
	@Override
	public List<String> buildTableRestoreDDL(Restore2 restore) {
		List<String> sqlList = new ArrayList<>();
		// structIndex records where "struct " begins, so the second statement can cut out exactly
		// that keyword. For table "S"."T" the prefix 'restore table "S"."T" ' is 22 characters, so
		// characters 22 to 28 are removed.
		int structIndex = -1;
		String structKeyWord = "struct ";
		StringBuilder sql = new StringBuilder();
		sql.append("restore table ");
		// 表名
		if (StringUtil.isNotEmpty(restore.getTabName())) {
			// A schema is written only together with a table name; with an empty table name both
			// are left out.
			if (StringUtil.isNotEmpty(restore.getSchName())) {
				sql.append(new StringBuilder("\"").append(SQLUtil.processDoubleQuoteOfName(restore.getSchName())).append("\".").toString());
			}
			sql.append(new StringBuilder("\"").append(SQLUtil.processDoubleQuoteOfName(restore.getTabName())).append("\" ").toString());
		}
		// struct
		structIndex = sql.length();
		sql.append(structKeyWord);
		// with index
		if (restore.getIndexType() == 1) {
			// Only index types 1 and 3 add a clause; any other value leaves the index clause out.
			sql.append("with index ");
		} else if (restore.getIndexType() == 3) {
			sql.append("without index ");
		}
		// with constraint
		if (restore.isWithConstraint()) {
			// A constraint clause is always written, either "with" or "without".
			sql.append("with constraint ");
		} else {
			sql.append("without constraint ");
		}
		// from
		sql.append("from ");
		// 是否按备份集名称还原
		if (restore.isUseName()) {
			// By name, the backup is given as a double-quoted identifier; otherwise the backup set
			// path is given as a single-quoted literal.
			sql.append(new StringBuilder("backupname \"").append(SQLUtil.processDoubleQuoteOfName(restore.getBakName())).append("\"").toString());
		} else {
			// for backupset
			sql.append(new StringBuilder("backupset '").append(SQLUtil.processSingleQuoteOfName(restore.getBakPath())).append("'").toString());
		}

		// device type
		if (restore.getDeviceType() != 0) {
			// Device type 0 writes no device clause, 2 selects tape, and 1 or any other nonzero
			// value falls through to disk. Device parameters are written only together with a
			// device clause.
			switch (restore.getDeviceType()) {
				case 2:
					sql.append(" device type tape");
					break;
				case 1:
				default:
					sql.append(" device type disk");
					break;
			}
			// parms
			if (StringUtil.isNotEmpty(restore.getDeviceParms())) {
				sql.append(" parms '").append(SQLUtil.processSingleQuoteOfName(restore.getDeviceParms())).append("'");
			}
		}
		// 密码使用
		if (restore.getPassword() != null) {
			// The cipher clause is nested under the password, so a cipher name given with a null
			// password is dropped. An empty but non-null password still writes the clause.
			sql.append(new StringBuilder(" identified by \"").append(SQLUtil.processDoubleQuoteOfName(restore.getPassword())).append("\"").toString());
			// 是否启用透明加密
			if (restore.getCipherName() != null) {
				sql.append(new StringBuilder(" encrypt with \"").append(SQLUtil.processDoubleQuoteOfName(restore.getCipherName())).append("\"").toString());
			}
		}
		// 带有 backupdir 的备份
		if ((restore.getBakDirList() != null) && (restore.getBakDirList().size() != 0)) {
			sql.append(" with backupdir ");
			for (RestoreFile file : restore.getBakDirList()) {
				sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(file.getName())).append("',").toString());
			}
			// Removes the comma after the last directory, so 'a','b', becomes 'a','b'.
			sql.deleteCharAt(sql.length() - 1);
		}
		// trace file
		if (StringUtil.isNotEmpty(restore.getTraceFile())) {
			sql.append(new StringBuilder(" trace file '").append(SQLUtil.processSingleQuoteOfName(restore.getTraceFile())).append("'").toString());
		}
		// trace level
		if (restore.getTraceLevel() != 0) {
			sql.append(new StringBuilder(" trace level ").append(restore.getTraceLevel()).toString());
		}
		// 线程数
		if (StringUtil.isNotEmpty(restore.getTaskThreadText())) {
			// The thread text is trimmed and parsed as a long, so non-numeric text throws
			// NumberFormatException while building, before any statement runs.
			sql.append(" task thread ").append(Long.parseLong(StringUtil.trimToEmpty(restore.getTaskThreadText())));
		}
		// A semicolon is added unless the trimmed text already ends with one.
		if (!StringUtil.trimToEmpty(sql.toString()).endsWith(";")) {
			sql.append(";");
		}
		// restoreType 1 gives only the struct statement, 2 only the one without struct, 3 both in
		// that order, and 0 an empty list.
		if ((restore.getRestoreType() & 0x1) == 1) {
			sqlList.add(sql.toString());
		}
		if ((restore.getRestoreType() & 0x2) == 2) {
			// replace changes the builder itself, so this must come after the first toString, or
			// the struct form would never be captured.
			sqlList.add(sql.replace(structIndex, structIndex + structKeyWord.length(), "").toString());
		}
		return sqlList;
	}

	/**
	 * On a DataAccessException with more than one statement built, the last statement (the online
	 * step from the builder) is run once more. Any error from that retry is ignored, and the
	 * original exception is rethrown.
	 */
	@Override
	public void restoreTableSpace(Restore2 restore, boolean mount) {
		List<String> sqlList = buildTableSpaceRestoreDDL(restore, mount);
		try {
			// do restore
			for (String sql : sqlList) {
				update(sql);
			}
		} catch (DataAccessException e) {
			// A single statement means there was no offline/online wrapping, so there is nothing
			// to retry.
			if (sqlList.size() != 1) {
				try {	// run the last statement again to bring the tablespace back online
					update(sqlList.get(sqlList.size() - 1));
				} catch (DataAccessException e1) {
				}
			}
			throw e;
		}
	}

	@Override
	public List<String> buildTableSpaceRestoreDDL(Restore2 restore, boolean mount) {
		// Defaults to 1, so a tablespace missing from the lookup is not wrapped in offline and
		// online statements.
		int tsStatus = 1;
		ITableSpaceDao tsDao = DaoFactory.getDao(ITableSpaceDao.class);
		// Only the first tablespace returned is consulted.
		List<TableSpace> tsList = tsDao.getTableSpaces(restore.getTsName(), true);
		if ((tsList != null) && (tsList.size() != 0)) {
			tsStatus = tsList.get(0).getStatus();
		}

		List<String> sqlList = new ArrayList<>();
		// The offline step and the closing online step use the same test, so the list holds either
		// one or three statements.
		if ((!mount) && (tsStatus == 0)) {
			sqlList.add(new StringBuilder("alter tablespace \"").append(SQLUtil.processDoubleQuoteOfName(restore.getTsName()))
					.append("\" ").append("offline;").toString());
		}

		StringBuilder sql = new StringBuilder();

		sql.append(new StringBuilder("restore tablespace \"").append(SQLUtil.processDoubleQuoteOfName(restore.getTsName()))
				.append("\" ").toString());
		
		// 数据文件ID
		List<TableSpaceFile> fileList = restore.getDatafileList();
		if (null != fileList && fileList.size() > 0) {
			StringBuilder resFileStr = new StringBuilder();
			for (TableSpaceFile file : fileList) {
				resFileStr.append(new StringBuilder(String.valueOf(file.getId())).append(", ").toString());
			}
			if (StringUtil.isNotEmpty(resFileStr.toString())) {
				// Each id is followed by ", ", so deleting at length-2 removes the last comma but
				// keeps its space. Ids 1 and 2 give "1, 2 ", and " from " follows.
				resFileStr.deleteCharAt(resFileStr.length() - 2);
				sql.append("datafile ");
				sql.append(resFileStr.toString());
			}
		}
		// from
		sql.append(" from ");

		if (restore.isUseName()) {
			sql.append(new StringBuilder("backupname \"").append(SQLUtil.processDoubleQuoteOfName(restore.getBakName())).append("\"").toString());
		} else {
			sql.append(new StringBuilder("backupset '").append(SQLUtil.processSingleQuoteOfName(restore.getBakPath())).append("'").toString());
		}

		if (restore.getDeviceType() != 0) {
			switch (restore.getDeviceType()) {
				case 2:
					sql.append(" device type tape");
					break;
				case 1:
				default:
					sql.append(" device type disk");
					break;
			}

			if (StringUtil.isNotEmpty(restore.getDeviceParms())) {
				sql.append(" parms '").append(SQLUtil.processSingleQuoteOfName(restore.getDeviceParms())).append("'");
			}
		}

		if (restore.getPassword() != null) {
			sql.append(new StringBuilder(" identified by \"").append(SQLUtil.processDoubleQuoteOfName(restore.getPassword())).append("\"").toString());
			if (restore.getCipherName() != null) {
				sql.append(new StringBuilder(" encrypt with \"").append(SQLUtil.processDoubleQuoteOfName(restore.getCipherName())).append("\"").toString());
			}
		}

		if ((restore.getBakDirList() != null) && (restore.getBakDirList().size() != 0)) {
			sql.append(" with backupdir ");
			for (RestoreFile file : restore.getBakDirList()) {
				sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(file.getName())).append("',").toString());
			}
			sql.deleteCharAt(sql.length() - 1);
		}
		// Archive directories are listed the same way as backup directories: quoted, comma
		// separated, with the last comma removed.
		if ((restore.getArchDirList() != null) && (restore.getArchDirList().size() != 0)) {
			sql.append(" with archivedir ");
			for (RestoreFile file : restore.getArchDirList()) {
				sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(file.getName())).append("',").toString());
			}
			sql.deleteCharAt(sql.length() - 1);
		}

		if (StringUtil.isNotEmpty(restore.getMappedFile())) {
			sql.append(new StringBuilder(" mapped file '").append(SQLUtil.processSingleQuoteOfName(restore.getMappedFile())).append("'").toString());
		}
		
		if (StringUtil.isNotEmpty(restore.getTraceFile())) {
			sql.append(new StringBuilder(" trace file '").append(SQLUtil.processSingleQuoteOfName(restore.getTraceFile())).append("'").toString());
		}

		if (restore.getTraceLevel() != 0) {
			sql.append(new StringBuilder(" trace level ").append(restore.getTraceLevel()).toString());
		}

		if (StringUtil.isNotEmpty(restore.getTaskThreadText())) {
			sql.append(" task thread ").append(Long.parseLong(StringUtil.trimToEmpty(restore.getTaskThreadText())));
		}

		if (restore.isNotParallel()) {
			sql.append(" not parallel");
		}

		// until time is written as a quoted literal, while until lsn is parsed as a long. Both can
		// appear together, and a non-numeric lsn throws NumberFormatException while building.
		if (StringUtil.isNotEmpty(restore.getUntilTime())) {
			sql.append(" until time ");
			sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(restore.getUntilTime())).append("'").toString());
		}
		if (StringUtil.isNotEmpty(restore.getUntilLsn())) {
			sql.append(" until lsn ");
			sql.append(Long.parseLong(StringUtil.trimToEmpty(restore.getUntilLsn())));
		}

		if (!StringUtil.trimToEmpty(sql.toString()).endsWith(";")) {
			sql.append(";");
		}

		// The restore statement sits between the optional offline and online steps;
		// restoreTableSpace depends on the online step being last.
		sqlList.add(sql.toString());
		if ((!mount) && (tsStatus == 0)) {
			sqlList.add(new StringBuilder("alter tablespace \"").append(SQLUtil.processDoubleQuoteOfName(restore.getTsName()))
					.append("\" ").append("online;").toString());
		}

		return sqlList;
	}
}
