/*
 * Answers an agent's request for the databases it should gather from. It loads the databases tied
 * to the agent id and turns each one into a GatherDatabase with connection, process and file
 * details, then returns the list. For databases whose type is not "DDFS_DB", the group's primary
 * or normal DDFS database is attached, with its other child databases as standbys. Subclasses
 * reuse the protected dbDao for their own saves.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 被采集数据库列表
 * 
 */
public class DatabaseListProcessor extends AbstractProcessor{
	protected final IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);
	
	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// A single filter of type 1, whose value is the requesting agent's id, limits the query to
		// that agent's databases.
		DatabaseFilter filter = new DatabaseFilter();
		filter.setFilterType(1);
		filter.setFilterValue(msg.agentId);
		List<Database> dbList = dbDao.getDatabases(0L, 0L, Arrays.asList(new DatabaseFilter[]{filter}), Database.PROP_DBINFO);
		List<GatherDatabase> gdbList = new ArrayList<GatherDatabase>();
		if (dbList != null && dbList.size() > 0) {
			for (Database db : dbList) {
				GatherDatabase gdb = new GatherDatabase();
				gdb.setDbId(db.getId());
				gdb.setAlive(db.isAlive());
				gdb.setHost(db.getInnerIp());
				gdb.setOuterIp(db.getOuterIp());
				gdb.setPort(db.getPort());
				gdb.setUserName(db.getUserName());
				gdb.setPassword(db.getPassword());
				gdb.setConnParams(db.getConnParams());
				gdb.setServiceName(db.getServiceName());
				gdb.setStartParam(db.getStartParam());
				gdb.setAutoRestart(db.isAutoRestart());
				// dbInfo can be absent even though PROP_DBINFO was requested, and then the process
				// id stays null.
				gdb.setProcId((db.getDbInfo() != null) ? db.getDbInfo().getProcId() : null);
				gdb.setInstName(db.getInstName()); 
				// Expects every database to have a group. The same group id is used below to find
				// the DDFS database.
				gdb.setGid(db.getGroup().getId());
				
				gdb.setType(db.getType());
				gdb.setBackupSearchPath(db.getBackupSeachPath());
				gdb.setMfInfo(db.getMfInfo());
				gdb.setBinPath(db.getBinPath());
				gdb.setIniPath(db.getIniPath());
				gdb.setIniFileList(dbDao.getDatabaseIniFiles(db.getId(), false));
				
				// A DDFS database gets no DDFS database attached to itself. Every other type gets
				// the group's DDFS database.
				if (!"DDFS_DB".equals(db.getType())) {
					Database ddfsDb= dbDao.getPrimaryOrNormalDdfsDb(db.getGroup().getId());
					if (ddfsDb != null) {
						GatherDatabase gddfsdb = createPrimaryOrNormalGatherDdfsDb(ddfsDb);
						gdb.setDdfsDb(gddfsdb);
					}
				}
				gdbList.add(gdb);
			}
		}
		//构造数据
		this.respData = gdbList;
		return true;
	}

	protected GatherDatabase createPrimaryOrNormalGatherDdfsDb(Database primaryOrNormalDdfsDb) {
		if(primaryOrNormalDdfsDb != null){
			GatherDatabase gddfsdb = createGatherDdfsDb(primaryOrNormalDdfsDb);
			List<GatherDatabase> standbyGddfsDbs = new ArrayList<GatherDatabase>();
			// The children include the primary itself, which is skipped by reference. With
			// children [primary, s1, s2], two standbys are set. With only [primary], the standby
			// array is never set.
			for(Database ddfsDb : primaryOrNormalDdfsDb.getChildren()){
				if(primaryOrNormalDdfsDb != ddfsDb) {
					GatherDatabase gddfsdb1 = createGatherDdfsDb(ddfsDb);
					standbyGddfsDbs.add(gddfsdb1);
				}
			}
			if(standbyGddfsDbs.size() > 0){
				gddfsdb.setStandbyDdfsDbs(standbyGddfsDbs.toArray(new GatherDatabase[standbyGddfsDbs.size()]));
			}
			return gddfsdb;
		}
		return null;
	}

	/**
	 * Copies only the connection fields: id, both addresses, port, credentials and parameters.
	 * Alive, type and paths stay unset on DDFS entries.
	 */
	private GatherDatabase createGatherDdfsDb(Database ddfsDb) {
		GatherDatabase gddfsdb = new GatherDatabase();
		gddfsdb.setDbId(ddfsDb.getId());
		gddfsdb.setHost(ddfsDb.getInnerIp());
		gddfsdb.setOuterIp(ddfsDb.getOuterIp());
		gddfsdb.setPort(ddfsDb.getPort());
		gddfsdb.setUserName(ddfsDb.getUserName());
		gddfsdb.setPassword(ddfsDb.getPassword());
		gddfsdb.setConnParams(ddfsDb.getConnParams());
		return gddfsdb;
	}
}
