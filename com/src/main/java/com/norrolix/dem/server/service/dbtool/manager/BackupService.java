/*
 * Server-side handling for the Backup model, passing work to backup, table and materialized-view
 * DAOs from DaoFactory. Only dropBackup uses the session, to read the current database's name. The
 * other methods pass their arguments straight to a DAO, and getTables builds the same merged table
 * and view list as Backup2Service.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IBackupService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.IBackupDao;
import com.norrolix.manager.dao.IMViewDao;
import com.norrolix.manager.dao.ITableDao;
import com.norrolix.manager.model.Backup;
import com.norrolix.manager.model.Backups;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;

import java.util.List;

public class BackupService extends BaseToolService implements IBackupService {
	
	private IBackupDao backupDao = DaoFactory.getDao(IBackupDao.class);
	private ITableDao tabDao = DaoFactory.getDao(ITableDao.class);
	private IMViewDao mviewDao		= DaoFactory.getDao(IMViewDao.class); 
	
	@Override
	public String getBackupDir(HttpSession httpSession) {
		return backupDao.getBackupDir();
	}
	
	@Override
	public List<Backup> getBackups(HttpSession httpSession, Backups dbBakups, int rangeDb, String objName, String schName, int pageSize, int pageNum, OrderByObject orderByObj){
		return backupDao.getBackups(dbBakups, rangeDb, objName, schName, pageSize, pageNum, orderByObj);
	}
	
	@Override
	public List<Table> getTables(HttpSession httpSession, Schema curSchema) {
		// The addAll calls extend this list in place, so the DAO's list must be modifiable. The
		// order is tables, then views fetched with the last flag true, then views fetched with it
		// false.
		List<Table> tabList = tabDao.getTables(curSchema, null, true, 2, false, null, false);
		tabList.addAll(mviewDao.getMViewTables(curSchema, null, false, true));
		tabList.addAll(mviewDao.getMViewTables(curSchema, null, false, false));
		return tabList;
	}
	
	@Override
	public String buildBackupDDL(HttpSession httpSession, Backup backup) {
		return backupDao.buildBackupDDL(backup);
	}
	
	@Override
	public Backup createBackup(HttpSession httpSession, Backup backup) {
		// The DAO result is not used, and the same Backup passed in is returned.
		backupDao.createBackup(backup);
		return backup;
	}

	@Override
	public void dropBackup(HttpSession httpSession, Backup backup, String dir) {
		// Both names default to empty strings, so a range outside 1 to 3 reaches the DAO with an
		// empty object name and an empty schema name.
		String objName = "", schName = "";
		
		// range 1: database, 2: schema, 3: schema object
		switch (backup.getRange()) {
		case 1:
			Database database = httpSession.getDatabase();
			objName = database.getName();
			break;
		case 2:
			objName = backup.getObjName();
			break;
		case 3:
			objName = backup.getObjName();
			schName = backup.getSchemaName();
			break;
		}
		
		// For range 3 with schema "S" and object "T", this passes S as schName and T as objName.
		// For range 1 the object name is the session database's name and schName stays empty.
		backupDao.dropBackup(backup.getName(), backup.getRange(), schName, objName, dir);
	}
	
	@Override
	public boolean checkBackup(HttpSession httpSession, Backup backup) {
		return backupDao.checkBackup(backup);
	}
}
