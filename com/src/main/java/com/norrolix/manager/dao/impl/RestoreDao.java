/*
 * Builds and runs restore statements for a table, a tablespace or the whole database from a Backup
 * plus separate password, cipher and directory arguments. It also lists the database files of a
 * backup so the caller can edit them. getRestoreFile returns each file with its name equal to its
 * original name, and the tablespace and database builders later write a "dbfile N to" remap only
 * for entries whose name the caller changed. Table and database restores are single statements.
 * The tablespace restore may be wrapped in offline and online statements, depending on the status
 * ITableSpaceDao reports, and its runner uses that order to retry the last step after a failure.
 */
package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.IRestoreDao;
import com.norrolix.manager.dao.ITableSpaceDao;
import com.norrolix.manager.model.Backup;
import com.norrolix.manager.model.RestoreFile;
import com.norrolix.manager.model.TableSpace;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 还原的DAO实现
 * 
 */
@Service
public class RestoreDao extends ToolJdbcDao implements IRestoreDao {
	/**
	 * Calls the stored procedure SYSDBA.SP_BAK_GET_DB_FILE_LIST with the backup path and reads id,
	 * type and original name from columns 1 to 3.
	 */
	@Override
	public List<RestoreFile> getRestoreFile(String path) {
		ResultSetProcessor<List<RestoreFile>> rsProcessor = new ResultSetProcessor<List<RestoreFile>>() {
			@Override
			public List<RestoreFile> process(ResultSet rs) throws SQLException {
				List<RestoreFile> resList = new ArrayList<RestoreFile>();
				while (rs.next()) {
					RestoreFile resFile = new RestoreFile();
					resFile.setId(rs.getInt(1));
					resFile.setType(rs.getString(2));
					resFile.setOrgName(rs.getString(3));
					// 文件名称设置为原始文件，若修改，则设置复原信息
					resFile.setName(resFile.getOrgName());
					resList.add(resFile);
				}
				return resList;
			}
		};
		StringBuilder sql = new StringBuilder();

		sql.append("call SYSDBA.SP_BAK_GET_DB_FILE_LIST('");
		sql.append(SQLUtil.processSingleQuoteOfName(path));
		sql.append("');");

		return super.select(sql.toString(), rsProcessor);
	}
	
	
	/**
	 * Sends the single statement from buildTableRestoreDDL.
	 */
	@Override
	public void restoreTable(Backup backup, boolean useName, String password,
			String cipherName, List<RestoreFile> bakDirList) {
		this.update(this.buildTableRestoreDDL(backup, useName, password,
				cipherName, bakDirList));
	}

	/**
	 * Writes "restore table from" followed by the backup name or path, then optional password,
	 * cipher and backup-directory clauses. No table name and no terminating semicolon are written.
	 */
	@Override
	public String buildTableRestoreDDL(Backup backup, boolean useName, String password, 
			String cipherName, List<RestoreFile> bakDirList) {
		StringBuilder sql = new StringBuilder();
		sql.append("restore table from ");
		
		if (useName) {
			// 通过备份集名称进行还原
			sql.append(new StringBuilder("backup \"").append(
					SQLUtil.processDoubleQuoteOfName(backup.getName())).append(
					"\"").toString());
		} else {
			// 通过备份集路径进行还原
			sql.append(new StringBuilder("'").append(
					SQLUtil.processSingleQuoteOfName(backup.getPath())).append(
					"'").toString());
		}
		
		if (password != null) {
			sql.append(new StringBuilder(" identified by \"").append(SQLUtil.processDoubleQuoteOfName(password))
					.append("\"").toString());
		}

		// Here the cipher clause does not depend on a password being given, unlike in the
		// Restore2Dao builders.
		if (cipherName != null) {
			sql.append(new StringBuilder(" encrypt with \"").append(SQLUtil.processDoubleQuoteOfName(cipherName))
					.append("\"").toString());
		}

		if ((bakDirList != null) && (bakDirList.size() != 0)) {
			// 带有备份目录的备份
			sql.append(" with backupdir ");
			for (RestoreFile file : bakDirList) {
				sql.append(new StringBuilder("'").append(
						SQLUtil.processSingleQuoteOfName(file.getName()))
						.append("',").toString());
			}
			// Drops the comma left after the last directory.
			sql.deleteCharAt(sql.length() - 1);
		}
		
		return sql.toString();
	}

    /**
     * If any statement fails and more than one was built, the last one (the online step) is
     * retried once with its own error discarded, and then the first failure is rethrown.
     */
    @Override
    public void restoreTableSpace(Backup backup, boolean useName, String password,
        String cipherName, List<RestoreFile> bakDirList, List<RestoreFile> archDirList,
        List<RestoreFile> fileList) {
        List<String> sqlList = buildTableSpaceRestoreDDL(backup, useName, password, cipherName,
            bakDirList, archDirList, fileList);

        try {
            for (String sql : sqlList) {
                this.update(sql);
            }
        } catch (DataAccessException e) {
            if (sqlList.size() != 1) {
                try {
                    this.update(sqlList.get(sqlList.size() - 1));
                } catch (DataAccessException e2) {
                }
            }
            throw e;
        }
    }

	@Override
	public List<String> buildTableSpaceRestoreDDL(Backup backup, boolean useName, String password,
			String cipherName, List<RestoreFile> bakDirList, List<RestoreFile> archDirList,
			List<RestoreFile> fileList) {

        // Status defaults to 1, so a tablespace not found by name gets no wrapping. There is no
        // mount flag here, so status 0 alone adds the offline and online steps.
        int tsStatus = 1;
        ITableSpaceDao tsDao = DaoFactory.getDao(ITableSpaceDao.class);
        // backup.getObjName() supplies the tablespace name, used both for the lookup and in every
        // statement built.
        List<TableSpace> tsList = tsDao.getTableSpaces(backup.getObjName(), true);
        if ((tsList != null) && (tsList.size() != 0)) {
            tsStatus = tsList.get(0).getStatus();
        }

        List<String> sqlList = new ArrayList<String>();
        if (tsStatus == 0) {
            sqlList.add(new StringBuilder("alter tablespace \"").append(
                SQLUtil.processDoubleQuoteOfName(backup.getObjName())).append("\" ").append("offline;").toString());
        }

        StringBuilder sql = new StringBuilder();

        // This form has no datafile id list; file relocation is expressed through dbfile clauses
        // instead.
        sql.append(new StringBuilder("restore tablespace \"").append(
            SQLUtil.processDoubleQuoteOfName(backup.getObjName())).append("\" from ").toString());

        if (useName) {
            sql.append(new StringBuilder("backup \"").append(
                    SQLUtil.processDoubleQuoteOfName(backup.getName())).append("\"").toString());
        } else {
            sql.append(new StringBuilder("'").append(
                    SQLUtil.processSingleQuoteOfName(backup.getPath())).append("'").toString());
		}

		if (password != null) {
			sql.append(new StringBuilder(" identified by \"").append(SQLUtil.processDoubleQuoteOfName(password))
					.append("\"").toString());
		}

		if (cipherName != null) {
			sql.append(new StringBuilder(" encrypt with \"").append(SQLUtil.processDoubleQuoteOfName(cipherName))
					.append("\"").toString());
		}

		// 带有备份目录的备份
		if ((bakDirList != null) && (bakDirList.size() != 0)) {
			sql.append(" with backupdir ");
			for (RestoreFile file : bakDirList) {
				sql.append(new StringBuilder("'").append(
						SQLUtil.processSingleQuoteOfName(file.getName()))
						.append("',").toString());
			}
			sql.deleteCharAt(sql.length() - 1);
		}
		// 归档目录
		if ((archDirList != null) && (archDirList.size() != 0)) {
			sql.append(" with archivedir ");
			for (RestoreFile file : archDirList) {
				sql.append(new StringBuilder("'").append(
						SQLUtil.processSingleQuoteOfName(file.getName()))
						.append("',").toString());
			}
			sql.deleteCharAt(sql.length() - 1);
		}

        // 数据文件新位置
        StringBuilder resFileStr = new StringBuilder();
		// Only files whose name differs from the original produce a remap. With id 1 ('/a' kept)
		// and id 2 ('/b' renamed to '/c'), the result is " dbfile 2 to '/c'". If no file changed,
		// no clause is appended.
		if ((fileList != null) && (fileList.size() != 0)) {
			for (RestoreFile file : fileList) {
				if (!StringUtil.equals(file.getName(), file.getOrgName())) {
					resFileStr.append(new StringBuilder("")
							.append(" dbfile ").append(file.getId())
							.append(" to '").append(
									SQLUtil.processSingleQuoteOfName(file.getName())).append("',")
							.toString());
				}
			}
		}
        if (StringUtil.isNotEmpty(resFileStr.toString())) {
            // Removes the comma after the last remap.
            resFileStr.deleteCharAt(resFileStr.length() - 1);
            sql.append(resFileStr.toString());
        }

        // A semicolon is added only if missing; the database builder returns its text without one.
        if (!StringUtil.trimToEmpty(sql.toString()).endsWith(";")) {
            sql.append(";");
        }
        sqlList.add(sql.toString());
        // The online step goes last so restoreTableSpace can rerun it after a failure.
        if (tsStatus == 0) {
            sqlList.add(new StringBuilder("alter tablespace \"").append(
                SQLUtil.processDoubleQuoteOfName(backup.getObjName())).append("\" ").append("online;").toString());
        }

        return sqlList;
    }

	/**
	 * Runs the single statement from buildDatabaseRestoreDDL.
	 */
	@Override
	public void restoreDatabase(Backup backup, boolean useName, String password, 
			String cipherName, List<RestoreFile> bakDirList, List<RestoreFile> archDirList, 
			List<RestoreFile> fileList) {
		this.update(this.buildDatabaseRestoreDDL(backup, useName, password, 
				cipherName, bakDirList, archDirList, fileList));
	}

	/**
	 * Uses the same clause sequence as the tablespace builder (source, password, cipher, backup
	 * and archive directories, dbfile remaps), prefixed "restore database from". It adds no
	 * offline/online steps and no terminating semicolon.
	 */
	@Override
	public String buildDatabaseRestoreDDL(Backup backup, boolean useName, String password,
			String cipherName, List<RestoreFile> bakDirList, List<RestoreFile> archDirList, 
			List<RestoreFile> fileList) {
		StringBuilder sql = new StringBuilder();
		sql.append("restore database from ");

		if (useName) {
			// 通过备份集名称进行还原
			sql.append(new StringBuilder("backup \"").append(
					SQLUtil.processDoubleQuoteOfName(backup.getName()))
					.append("\"").toString());
		} else {
			// 通过备份集路径进行还原
			sql.append(new StringBuilder("'").append(
					SQLUtil.processSingleQuoteOfName(backup.getPath())).append(
					"'").toString());
		}

		if (password != null) {
			sql.append(new StringBuilder(" identified by \"").append(SQLUtil.processDoubleQuoteOfName(password))
					.append("\"").toString());
		}

		if (cipherName != null) {
			sql.append(new StringBuilder(" encrypt with \"").append(SQLUtil.processDoubleQuoteOfName(cipherName))
					.append("\"").toString());
		}

		if ((bakDirList != null) && (bakDirList.size() != 0)) {
			// 带有备份目录的备份
			sql.append(" with backupdir ");
			for (RestoreFile file : bakDirList) {
				sql.append(new StringBuilder("'").append(
						SQLUtil.processSingleQuoteOfName(file.getName()))
						.append("',").toString());
			}
			sql.deleteCharAt(sql.length() - 1);
		}

		if ((archDirList != null) && (archDirList.size() != 0)) {
			sql.append(" with archivedir ");
			for (RestoreFile file : archDirList) {
				sql.append(new StringBuilder("'").append(
						SQLUtil.processSingleQuoteOfName(file.getName()))
						.append("',").toString());
			}
			sql.deleteCharAt(sql.length() - 1);
		}

		// 数据文件新位置
		StringBuilder resFileStr = new StringBuilder();
		if ((fileList != null) && (fileList.size() != 0)) {
			for (RestoreFile file : fileList) {
				// An unedited list from getRestoreFile has every name equal to its original name,
				// so it adds no remap.
				if (!StringUtil.equals(file.getName(), file.getOrgName())) {
					resFileStr.append(new StringBuilder("")
							.append(" dbfile ").append(file.getId())
							.append(" to '").append(
									SQLUtil.processSingleQuoteOfName(file
											.getName())).append("',")
							.toString());
				}
			}
		}
		if (StringUtil.isNotEmpty(resFileStr.toString())) {
			resFileStr.deleteCharAt(resFileStr.length() - 1);
			sql.append(resFileStr.toString());
		}

		return sql.toString();
	}
}
