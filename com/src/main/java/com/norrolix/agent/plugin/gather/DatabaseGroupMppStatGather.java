/*
 * Builds one stat per MPP database group and sends the list as a request of type 47. Each member's
 * DatabaseStat is gathered in parallel on the agent executor and stored as JSON. Throughput is
 * then taken from the first DB-type member that can be read: its sys.v$sysstat counters are read
 * twice, one second apart, on the same connection. The differences, clamped at zero, become tps,
 * qps, ips, ups and dps.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.AgentExecutorService;
import com.norrolix.agent.AgentThread;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMppStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.MiscUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class DatabaseGroupMppStatGather extends BaseDatabaseGather<List<DatabaseGroupMppStat>> {

	@Override
	public Freq getGatherFreq() {
		return Agent.config.gather_db_group_mpp_stat_freq.value;
	}
	
	@Override 
	protected List<DatabaseGroupMppStat> doGatherData() throws Exception {
		// With no groups the result is null; groups that are not MPP, or for which getGroupStat
		// returns null, add nothing.
		if(groupList==null||groupList.size()==0) {
			return null;
		}
		
		List<DatabaseGroupMppStat> statList=new ArrayList<>();
		DatabaseGroupMppStat stat;
		
		for (GatherDatabase[] group : groupList) {
			if(isType(group,"MPP")) {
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
		// The list is wrapped as request type 47 after the base preparation has run.
		reqMsg=new ReqMsg(47, data);
	}
	
	private DatabaseGroupMppStat getGroupStat(GatherDatabase[] group) {
		DatabaseGroupMppStat stat=new DatabaseGroupMppStat();
		long ts=System.currentTimeMillis();
		
		List<DatabaseStat> dbStatList=Collections.synchronizedList(new ArrayList<>());
		
		// Each task counts the latch down after its try/catch, so members that throw an Exception
		// still let the await below finish.
		CountDownLatch count=new CountDownLatch(group.length);
		for(GatherDatabase db:group) {
			AgentExecutorService.submit(new AgentThread() {
				@Override
				public void run() {
					try {
						DatabaseStat dbStat=new DatabaseStatGather().getDatabaseStat(db);
						dbStat.setTs(ts);
						dbStatList.add(dbStat);
					} catch (Exception e) {
						printGatherDataException(e,db);
					}
					count.countDown();
				}
			});
		}
		MiscUtil.await(count);
		
		stat.dbStatListString=JsonUtil.toJson(dbStatList);
		
		//tps,qps
		for(GatherDatabase db:group) {
			// DB members are tried in order; the first one that is read without an exception
			// supplies the group's rates and returns, and a failure moves on to the next DB
			// member.
			if(db.isType("DB")) {
				Connection conn=null;
				try {
					conn=getConnection(db);
					DatabaseGroupMppStat stat1=getGroupStatStatInfo(conn);
					
					// The connection stays open across the sleep, so both readings come from the
					// same session one second apart; for example, 800 then 830 transactions gives
					// tps 30.
					MiscUtil.sleep(1000);
					
					DatabaseGroupMppStat stat2=getGroupStatStatInfo(conn);
					
					stat.setTs(ts);
					stat.setResID(db.getGid());
					stat.tps=stat2.tps-stat1.tps;
					stat.qps=stat2.qps-stat1.qps;
					stat.ips=stat2.ips-stat1.ips;
					stat.ups=stat2.ups-stat1.ups;
					stat.dps=stat2.dps-stat1.dps;
					
					// A negative difference, for example after a counter reset, is clamped to 0.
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
					
				} catch (Exception e) {
					printGatherDataException(e,db);
				}finally {
					MiscUtil.close(conn);
				}
			}
		}
		
		// The result is null when the group has no DB member or every DB member failed, and
		// doGatherData then skips the group.
		return null;
	}
	
	/**
	 * Unlike the MCOPY version, this query has no site filter. Matching rows are added into the
	 * fields by name, and commit and rollback counts go to tcps and trps, which the caller
	 * ignores.
	 */
	private DatabaseGroupMppStat getGroupStatStatInfo(Connection conn) throws SQLException {
		DatabaseGroupMppStat stat=new DatabaseGroupMppStat();
		
		StringBuilder sql=new StringBuilder();
		sql.append("select stat.name, stat.stat_val");
		
		sql.append(" from sys.v$sysstat stat");
		
		sql.append(" where");
		sql.append(" stat.name in ('transaction total count', 'transaction commit count', 'transaction rollback count', 'select statements', 'insert statements', 'delete statements', 'update statements');");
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
