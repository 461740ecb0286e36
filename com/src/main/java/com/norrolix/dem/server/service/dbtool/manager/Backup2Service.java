/*
 * Server-side backup operations that pass each request to backup, table, materialized-view and
 * cipher DAOs fetched once from DaoFactory. None of the methods reads the HttpSession argument,
 * and the DAOs do the work and build the SQL text. Two methods combine DAO results: getTables
 * merges ordinary tables and view tables into one list, and getEncriptCipherNames filters cipher
 * names by type.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IBackup2Service;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.IBackup2Dao;
import com.norrolix.manager.dao.ICipherDao;
import com.norrolix.manager.dao.IMViewDao;
import com.norrolix.manager.dao.ITableDao;
import com.norrolix.manager.model.Backups;
import com.norrolix.manager.model.Backupset;
import com.norrolix.manager.model.BackupsetInfo;
import com.norrolix.manager.model.Cipher;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;

import java.util.ArrayList;
import java.util.List;

public class Backup2Service extends BaseToolService implements IBackup2Service {
	
	/**
	 * The DAOs are fetched from DaoFactory when the instance is constructed and kept for its whole
	 * lifetime.
	 */
	private IBackup2Dao backup2Dao 	= DaoFactory.getDao(IBackup2Dao.class);
	private ITableDao tabDao 		= DaoFactory.getDao(ITableDao.class);
	private IMViewDao mviewDao		= DaoFactory.getDao(IMViewDao.class); 
	private ICipherDao cipherDao	= DaoFactory.getDao(ICipherDao.class);

	@Override
	public String getBackupDir(HttpSession httpSession) {
		return backup2Dao.getBackupDir();
	}
	
	@Override
	public List<Backupset> getBackups(HttpSession httpSession, Backups backups, int range, String objName, int pageSize, int pageNum, OrderByObject obj) {
		return backup2Dao.getBackups(backups, range, objName, pageSize, pageNum, obj);
	}

	@Override
	public String buildBackupDDL(HttpSession httpSession, Backupset backup, boolean forCreate) {
		return backup2Dao.buildBackupDDL(backup, forCreate);
	}

	@Override
	public String buildBackupDropDDL(HttpSession httpSession, Backupset backup, boolean cascade) {
		return backup2Dao.buildDropDDL(backup, cascade);
	}

	@Override
	public List<Table> getTables(HttpSession httpSession, Schema schema) {
		// The two addAll calls extend this list in place, so the DAO's list must be modifiable.
		// The result holds the tables first, then the view tables fetched with the last flag true,
		// then those fetched with it false.
		List<Table> tabList = tabDao.getTables(schema, null, true, 2, false, null, false);
		tabList.addAll(mviewDao.getMViewTables(schema, null, false, true));
		tabList.addAll(mviewDao.getMViewTables(schema, null, false, false));
		return tabList;
	}

	@Override
	public Backupset createBackup(HttpSession httpSession, Backupset backup) {
		// Returns the Backupset the DAO gives back rather than the argument object.
		return backup2Dao.createBackup(backup);
	}

	@Override
	public boolean checkBackup(HttpSession httpSession, Backupset backup) {
		return backup2Dao.checkBackup(backup);
	}

	@Override
	public List<String> getEncriptCipherNames(HttpSession httpSession) {
		// Names keep the order that getCiphers yields. For ciphers of types 1, 3 and 2, the result
		// holds the first and third names only.
		List<Cipher> cipherList = cipherDao.getCiphers();
		List<String> cipherNameList = new ArrayList<String>();
		for (Cipher cipher : cipherList) {
			// only cipher types 1 and 2 are usable for encryption
			if (cipher.getType() == 1 ||
					cipher.getType() == 2)
				cipherNameList.add(cipher.getName());
		}
		return cipherNameList;
	}

	@Override
	public void dropBackup(HttpSession httpSession, Backupset backup, boolean cascade) {
		backup2Dao.dropBackup(backup, cascade);
	}

	@Override
	public BackupsetInfo getBackupProperties(HttpSession httpSession, Backupset backupset) {
		return backup2Dao.getBackupsetProperties(backupset);
	}

	
}
