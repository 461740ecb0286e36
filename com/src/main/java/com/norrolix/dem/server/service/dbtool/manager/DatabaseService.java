/*
 * Serves database-level management requests by handing each call to an IDatabaseDao obtained once
 * in the constructor. Read methods return DAO results directly, while changeStatus, changeMode and
 * runCheckPoint act through the DAO and return the same Database object they were given. Log-file
 * and archive edits come in pairs: buildModifyDDL only produces the statements, and modify applies
 * them and then resets the caller's DB session metadata.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IDatabaseService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.dem.server.session.DBSessionCenter;
import com.norrolix.manager.dao.IDatabaseDao;
import com.norrolix.manager.model.Archive;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.LogFile;

import java.util.LinkedHashMap;
import java.util.List;

public class DatabaseService extends BaseToolService implements IDatabaseService
{
    private IDatabaseDao databaseDao;

    public DatabaseService() 
    {
        // The DAO is fetched once per service instance and shared by every method.
        databaseDao = DaoFactory.getDao(IDatabaseDao.class);
    }

    public Database getDatabase(HttpSession httpSession)
    {
        return databaseDao.getDatabase();
    }

    public List<Database> getDatabaseList(HttpSession httpSession)
    {
        return databaseDao.getDatabaseList();
    }

    public List<LogFile> getLogFiles(HttpSession httpSession)
    {
        return databaseDao.getLogFiles();
    }

    public List<Archive> getArchives(HttpSession httpSession)
    {
        return databaseDao.getArchives();
    }
    
    public Database changeStatus(HttpSession httpSession, Database database, String status)
    {
        databaseDao.changeStatus(database, status);
        return database;
    }

    public Database changeMode(HttpSession httpSession, Database database, String mode)
    {
        databaseDao.changeMode(database, mode);
        return database;
    }

    public Database runCheckPoint(HttpSession httpSession, Database database,int checkPointRate)
    {
        databaseDao.runCheckPoint(database, checkPointRate);
        return database;
    }


    public List<String> buildModifyDDL(HttpSession httpSession, Database database, List<LogFile> logFileList, List<LogFile> orgLogFileList,
                                     Boolean isArch, List<Archive> archList, List<Archive> orgArchList)
    {
        // Log-file statements come first and archive statements are appended to the same list, so
        // the DAO must return a mutable list here; an unmodifiable one would make addAll throw.
        List<String> ret = databaseDao.buildLogFileModifyDDL(database, logFileList, orgLogFileList);
        ret.addAll(databaseDao.buildArchiveModifyDDL(database, isArch, archList, orgArchList));
        return ret;
    }
    
    public void modify(HttpSession httpSession, Database database, List<LogFile> logFileList, List<LogFile> orgLogFileList,
                       Boolean isArch, List<Archive> archList, List<Archive> orgArchList)
    {
        // Log files are changed before archives, the same order in which buildModifyDDL lists
        // their statements.
        databaseDao.modifyLogFile(database,logFileList,orgLogFileList);
        databaseDao.modifyArchive(database, isArch, archList, orgArchList);
        // The session is looked up by the id stored in the HTTP session, and its metadata is reset
        // only after both changes return, so an exception in either DAO call leaves it untouched.
        DBSessionCenter.getSession(httpSession.getDbSessionId()).resetSessionMetaData();
         return;
    }

	

	@Override
	public void updateDatabaseStatistic(HttpSession httpSession) {
		databaseDao.updateDatabaseStatistic();
	}

    @Override
    public LinkedHashMap<Integer, String> getDscEpInfoMap(HttpSession httpSession)
    {
        return databaseDao.getDscEpInfoMap();
    }
}
