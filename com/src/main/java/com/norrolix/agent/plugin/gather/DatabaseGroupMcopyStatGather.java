/*
 * Builds one throughput and replication snapshot per MCOPY database group and sends the list as a
 * request of type 61. For each group, every member's DatabaseStat and, for STANDBY members,
 * standby info are gathered in parallel on the agent executor. Archive send info from the
 * non-standby members is then added to the same standby list. Transaction and statement counters
 * from sys.v$sysstat are summed across members twice, one second apart, and the difference becomes
 * tps, qps, ips, ups and dps. A group for which no member returns a gid in the second pass adds
 * nothing to the list.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.AgentExecutorService;
import com.norrolix.agent.AgentThread;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMcopyStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupStandbyInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSymbol;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.MiscUtil;

import dm.jdbc.util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class DatabaseGroupMcopyStatGather extends BaseDatabaseGather<List<DatabaseGroupMcopyStat>> {

	@Override
	public Freq getGatherFreq() {
		return Agent.config.gather_db_group_mcopy_stat_freq.value;
	}
	
	@Override 
	protected List<DatabaseGroupMcopyStat> doGatherData() throws Exception {
		// With no groups the result is null rather than an empty list; groups not of type MCOPY
		// are skipped, and so are groups for which getGroupStat returns null.
		if(groupList==null||groupList.size()==0) {
			return null;
		}
		
		List<DatabaseGroupMcopyStat> statList=new ArrayList<>();
		DatabaseGroupMcopyStat stat;
		for (GatherDatabase[] group : groupList) {
			if(isType(group,"MCOPY")) {
				stat=getGroupStat(group);
				if(stat!=null) {
					statList.add(stat);
				}
			}
		}
			
		return statList;
	}
	
	@Override
	protected void beforeSendData() throws Exception {
		super.beforeSendData();
		// The gathered list is wrapped as request type 61 only after the base class has done its
		// own preparation.
		reqMsg=new ReqMsg(61, data);
	}
	
	private DatabaseGroupMcopyStat getGroupStat(GatherDatabase[] group) {
		DatabaseGroupMcopyStat stat=new DatabaseGroupMcopyStat();
		// One timestamp is shared by every member stat, every standby info and the group stat, so
		// that all the records of one snapshot line up.
		long ts=System.currentTimeMillis();
		
		// Synchronized lists are needed because the executor tasks below add to them concurrently.
		List<DatabaseStat> dbStatList=Collections.synchronizedList(new ArrayList<>());
		List<DatabaseGroupStandbyInfo> standbyInfoList=Collections.synchronizedList(new ArrayList<>());
		// The latch starts at the member count, and each task counts down after its try/catch, so
		// a member whose gathering throws an Exception still releases the wait below.
		CountDownLatch count=new CountDownLatch(group.length);
		for(GatherDatabase db:group) {
			AgentExecutorService.submit(new AgentThread() {
				@Override
				public void run() {
					try {
						DatabaseStat dbStat=new DatabaseStatGather().getDatabaseStat(db);
						dbStat.setTs(ts);
						dbStatList.add(dbStat);
						
						if(StringUtil.equals(db.getMode(), "STANDBY")) {
							DatabaseGroupStandbyInfo standbyInfo=new DatabaseGroupStandbyInfo();
							standbyInfo.setTs(ts);
							
							DatabaseSymbol symbol=new DatabaseSymbol();
							symbol.setId(db.getDbId());
							symbol.setInstName(db.getInstName());
							symbol.setName(db.getName());
							symbol.setType(db.getType());
							symbol.setMode(db.getMode());
							symbol.setOuterIp(db.getOuterIp());
							symbol.setPort(db.getPort());
							standbyInfo.setDbSymbol(symbol);
							
							new DatabaseGroupDwStatGather().getDatabaseGroupStandbyInfo(db,standbyInfo);
							standbyInfoList.add(standbyInfo);
						}
					} catch (Exception e) {
						printGatherDataException(e,db);
					}
					count.countDown();
				}
			});
		}
		MiscUtil.await(count);
		
		stat.dbStatListString=JsonUtil.toJson(dbStatList);
		
		//standbyInfoList
		for(GatherDatabase db:group) {
			if(!StringUtil.equals(db.getMode(), "STANDBY")) {
				new DatabaseGroupDwStatGather().getArchSendInfo(db,standbyInfoList);
			}
		}
		stat.standbyInfoListString=JsonUtil.toJson(standbyInfoList);
		
		Connection conn=null;
		//tps,qps
		DatabaseGroupMcopyStat stat1=new DatabaseGroupMcopyStat();
		// Members whose counters entered the first sum; only these are summed in the second pass.
		List<GatherDatabase> sampled=new ArrayList<>();
		// In the first pass each member is read over a fresh connection, closed in finally; a
		// member that fails is logged and left out of sampled.
		for(GatherDatabase db:group) {
			try {
				conn=getConnection(db);
				
				DatabaseGroupMcopyStat statInfo=getGroupStatStatInfo(conn);
				stat1.tps+=statInfo.tps;
				stat1.qps+=statInfo.qps;
				stat1.ips+=statInfo.ips;
				stat1.ups+=statInfo.ups;
				stat1.dps+=statInfo.dps;
				sampled.add(db);
				
			} catch (Exception e) {
				printGatherDataException(e,db);
			}finally {
				MiscUtil.close(conn);
			}
		}
		
		// The one-second gap between the passes turns the counter differences into per-second
		// rates.
		MiscUtil.sleep(1000);
		
		DatabaseGroupMcopyStat stat2=new DatabaseGroupMcopyStat();
		String gid=null;
		for(GatherDatabase db:group) {
			try {
				conn=getConnection(db);
				
				DatabaseGroupMcopyStat statInfo=getGroupStatStatInfo(conn);
				// Example: member A reads 1000 and then 1010, and member B fails first and then
				// reads 5000. With this check tps is 10; without it, B's whole cumulative count
				// would make it 5010.
				if(sampled.contains(db)) {
					stat2.tps+=statInfo.tps;
					stat2.qps+=statInfo.qps;
					stat2.ips+=statInfo.ips;
					stat2.ups+=statInfo.ups;
					stat2.dps+=statInfo.dps;
				}
				
				// The group id comes from the first member that answers in the second pass,
				// whether or not that member was sampled.
				if(gid==null) {
					gid=db.getGid();
				}
				
			} catch (Exception e) {
				printGatherDataException(e,db);
			}finally {
				MiscUtil.close(conn);
			}
		}
		// If no member answered in the second pass, the group is dropped and doGatherData skips
		// it.
		if(gid==null) {
			return null;
		}
		
		stat.setTs(ts);
		stat.setResID(gid);
		// Example: the sampled members sum to 1200 total transactions and then to 1250, so tps is
		// 50.
		stat.tps=stat2.tps-stat1.tps;
		stat.qps=stat2.qps-stat1.qps;
		stat.ips=stat2.ips-stat1.ips;
		stat.ups=stat2.ups-stat1.ups;
		stat.dps=stat2.dps-stat1.dps;
		
		// A negative delta, for example after a counter reset or when a node answers in only the
		// first pass, is clamped to 0.
		if(stat.tps<0) {
			stat.tps=0;
		}
		if(stat.qps<0) {
			stat.qps=0;
		}
		if(stat.ips<0) {
			stat.ips=0;
		}
		if(stat.ups<0) {
			stat.ups=0;
		}
		if(stat.dps<0) {
			stat.dps=0;
		}
		
		return stat;
	}
	
	/**
	 * Reads cumulative counters for one connection, limited by the site filter from the base
	 * class. Values are added rather than assigned, so several rows with the same name are summed,
	 * and names outside the switch are ignored. The commit and rollback counts fill tcps and trps,
	 * which getGroupStat does not use.
	 */
	private DatabaseGroupMcopyStat getGroupStatStatInfo(Connection conn) throws SQLException {
		DatabaseGroupMcopyStat stat=new DatabaseGroupMcopyStat();
		
		StringBuilder sql=new StringBuilder();
		sql.append("select stat.name, stat.stat_val");
		
		sql.append(" from sys.v$sysstat stat");
		
		sql.append(" where ");
		sql.append(getMppSiteFilter());
		sql.append(" and stat.name in ('transaction total count', 'transaction commit count', 'transaction rollback count', 'select statements', 'insert statements', 'delete statements', 'update statements');");
		ResultSet rs=executeQuery(conn,sql.toString());
		while(rs.next()) {
			switch(rs.getString(1)) {
			case "transaction total count":
				stat.tps+=rs.getLong(2);
				break;
			case "transaction commit count":
				stat.tcps+=rs.getLong(2);
				break;
			case "transaction rollback count":
				stat.trps+=rs.getLong(2);
				break;
			case "select statements":
				stat.qps+=rs.getLong(2);
				break;
			case "insert statements":
				stat.ips+=rs.getLong(2);
				break;
			case "delete statements":
				stat.dps+=rs.getLong(2);
				break;
			case "update statements":
				stat.ups+=rs.getLong(2);
				break;
			}
		}
		MiscUtil.close(rs);
		
		return stat;
	}
}
