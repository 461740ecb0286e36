/*
 * Server-side restore service that hands every request to an IRestoreDao from DaoFactory, so the
 * DAO does all listing, DDL building and execution. Operations come in pairs for database,
 * tablespace and table restore: one builds the statement text and one runs the restore, both with
 * the same arguments. Each overload taking a CryptFieldModel unwraps its field string and calls
 * the matching String overload, so both entry points reach the same DAO call. The HttpSession
 * argument satisfies the interface but is never passed to the DAO.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IRestoreService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.IRestoreDao;
import com.norrolix.manager.model.Backup;
import com.norrolix.manager.model.RestoreFile;

import java.util.List;

public class RestoreService extends BaseToolService implements IRestoreService{
	/**
	 * Obtained from DaoFactory when the field initializer runs for each service instance, and
	 * every method below goes through this one reference.
	 */
	private IRestoreDao resDao = DaoFactory.getDao(IRestoreDao.class);
	
	@Override
	public List<RestoreFile> getRestoreFile(HttpSession httpSession,
			String path) {
		// Only the path reaches the DAO, and the list it yields is returned as is.
		return resDao.getRestoreFile(path);
	}

	@Override
	public String buildDatabaseRestoreDDL(HttpSession httpSession,Backup backup, boolean usePercent, String backName,
			String path, List<RestoreFile> bakFiledList,
			List<RestoreFile> archFileList, List<RestoreFile> lstSelFiles) {
		// Uses the same argument list and order as the String restoreDatabase overload, so a
		// caller can send identical values to both.
		return resDao.buildDatabaseRestoreDDL(backup, usePercent, backName, path, bakFiledList, archFileList, lstSelFiles);
	}

	@Override
	public String buildTableRestoreDDL(HttpSession httpSession,Backup backup, boolean usePercent,
			String tableName, String path, List<RestoreFile> lstBakFiles) {
		return resDao.buildTableRestoreDDL(backup, usePercent, tableName, path, lstBakFiles);
	}

	@Override
	public List<String> buildTableSpaceRestoreDDL(HttpSession httpSession,Backup backup, boolean usePercent,
			String tblSpaceName, String path, List<RestoreFile> bakFiledList,
			List<RestoreFile> archFileList, List<RestoreFile> lstSelFiles) {
		// Unlike the database and table builders, the tablespace builder returns a list of
		// statements instead of a single string.
		return resDao.buildTableSpaceRestoreDDL(backup, usePercent, tblSpaceName, path, bakFiledList, archFileList, lstSelFiles);
	}

	@Override
	public void restoreDatabase(HttpSession httpSession,Backup backup, boolean usePercent, String backName,
			String path, List<RestoreFile> bakFiledList,
			List<RestoreFile> archFileList, List<RestoreFile> lstSelFiles) {
		resDao.restoreDatabase(backup, usePercent, backName, path, bakFiledList, archFileList, lstSelFiles);
	}

	@Override
	public void restoreTableSpace(HttpSession httpSession,Backup backup, boolean usePercent, String tblSpaceName,
			String path, List<RestoreFile> bakFiledList,
			List<RestoreFile> archFileList, List<RestoreFile> lstSelFiles) {
		resDao.restoreTableSpace(backup, usePercent, tblSpaceName, path, bakFiledList, archFileList, lstSelFiles);
	}

	@Override
	public void restoreTable(HttpSession httpSession,Backup backup, boolean usePercent, String tableName,
			String path, List<RestoreFile> lstBakFiles) {
		// Table restore takes one file list and has no separate archive or selected-file lists,
		// unlike the database and tablespace operations.
		resDao.restoreTable(backup, usePercent, tableName, path, lstBakFiles);
	}

	@Override
	public void restoreDatabase(HttpSession httpSession,Backup backup, boolean usePercent,
			CryptFieldModel cryptFieldModel, String path,
			List<RestoreFile> bakFiledList,
			List<RestoreFile> archFileList, List<RestoreFile> lstSelFiles) {
		
		// cryptFieldModel.getFieldStr() fills the backName slot of the String overload. A null
		// model throws NullPointerException here, before the DAO is reached.
		restoreDatabase(httpSession,backup, usePercent, cryptFieldModel.getFieldStr(), path, bakFiledList, archFileList, lstSelFiles);
	}

	@Override
	public void restoreTableSpace(HttpSession httpSession,Backup backup, boolean usePercent,
			CryptFieldModel cryptFieldModel, String path,
			List<RestoreFile> bakFiledList, List<RestoreFile> archFileList,
			List<RestoreFile> lstSelFiles) {
		// The same unwrapping is used here, with the field string taking the place of the
		// tablespace name.
		restoreTableSpace(httpSession,backup, usePercent, cryptFieldModel.getFieldStr(), path, bakFiledList, archFileList, lstSelFiles);
		
	}

	@Override
	public void restoreTable(HttpSession httpSession,Backup backup, boolean usePercent,
			CryptFieldModel cryptFieldModel, String path,
			List<RestoreFile> bakFiledList) {
		// The field string becomes the table name, and bakFiledList is passed through as
		// lstBakFiles.
		restoreTable(httpSession,backup, usePercent, cryptFieldModel.getFieldStr(), path, bakFiledList);
		
	}

	@Override
	public String buildDatabaseRestoreDDL(HttpSession httpSession,Backup backup, boolean usePercent,
			CryptFieldModel cryptFieldModel, String path,
			List<RestoreFile> bakFiledList,
			List<RestoreFile> archFileList, List<RestoreFile> lstSelFiles) {
		// Returns whatever the String overload builds, with the field string in the backName
		// position.
		return buildDatabaseRestoreDDL(httpSession,backup, usePercent, cryptFieldModel.getFieldStr(), path, bakFiledList, archFileList, lstSelFiles);
	}

	@Override
	public List<String> buildTableSpaceRestoreDDL(HttpSession httpSession,Backup backup, boolean usePercent,
			CryptFieldModel cryptFieldModel, String path,
			List<RestoreFile> bakFiledList, List<RestoreFile> archFileList,
			List<RestoreFile> lstSelFiles) {
		return buildTableSpaceRestoreDDL(httpSession,backup, usePercent, cryptFieldModel.getFieldStr(), path, bakFiledList, archFileList, lstSelFiles);
	}

	@Override
	public String buildTableRestoreDDL(HttpSession httpSession,Backup backup, boolean usePercent,
			CryptFieldModel cryptFieldModel, String path,
			List<RestoreFile> bakFiledList) {
		// Returns the single DDL string from the String overload, using the field string as the
		// table name.
		return buildTableRestoreDDL(httpSession,backup, usePercent, cryptFieldModel.getFieldStr(), path, bakFiledList);
	}
	
}
