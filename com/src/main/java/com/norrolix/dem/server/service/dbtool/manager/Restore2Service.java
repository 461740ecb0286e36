/*
 * Server-side service for restoring a table or tablespace: it lists a tablespace's data files and
 * either builds restore DDL or runs the restore through an IRestore2Dao from DaoFactory. Both
 * buildRestoreDDL and restore branch on the same range value, so the preview and the run take
 * matching DAO paths.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IRestore2Service;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.IRestore2Dao;
import com.norrolix.manager.model.Restore2;
import com.norrolix.manager.model.TableSpaceFile;

import java.util.List;

public class Restore2Service extends BaseToolService implements IRestore2Service {
	
	private IRestore2Dao restore2Dao = DaoFactory.getDao(IRestore2Dao.class);

	@Override
	/**
	 * 获取指表空间下所有的数据文件
	 */
	public List<TableSpaceFile> getTsDataFile(HttpSession httpSession,String tsName) {
		return restore2Dao.getTsDataFile(tsName);
	}
	
	/**
	 * 生成表或者表空间还原DDL
	 */
	@Override
	public List<String> buildRestoreDDL(HttpSession httpSession,Restore2 restore, boolean mount) {
		// Range 3 takes the table path and ignores mount; any other value goes to the tablespace
		// path, the only one that receives mount.
		if(restore.getRange()==3){
			return restore2Dao.buildTableRestoreDDL(restore);
		}else{
			return restore2Dao.buildTableSpaceRestoreDDL(restore, mount);
		}
	}

	/**
	 * 表或者表空间还原
	 */
	@Override
	public void restore(HttpSession httpSession,Restore2 restore, boolean mount) {
		// Must branch exactly as buildRestoreDDL does, so the restore that runs matches the DDL
		// shown for the same Restore2.
		if(restore.getRange()==3){
			restore2Dao.restoreTable(restore);
		}else{
			restore2Dao.restoreTableSpace(restore, mount);
		}
	}
}
