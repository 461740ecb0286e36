/*
 * Registers or drops DPC instance entries for the raft's changed endpoints through stored
 * procedures on the database at spUrl, reusing the raft, URL and isReg flag kept by
 * RedeployDpcRegRaftTask. reg and unreg both pick the add list when isReg is true and the delete
 * list otherwise. Each checks epRegistered first, so an instance is only created when absent and
 * only dropped when present.
 */
package com.norrolix.agent.plugin.deploy.task.redeploy.dpc;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployMP;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;
import com.norrolix.common.util.MiscUtil;

import java.sql.Connection;
import java.sql.Statement;

public class RedeployDpcRegEpTask extends RedeployDpcRegRaftTask {
	
	public RedeployDpcRegEpTask(DeployRaft raft, String spUrl, boolean isReg) {
		super(raft, spUrl, isReg);
	}
	
	@Override
	public String getTaskName() {
		return isReg?"注册新增副本实例":"注销删除副本实例";
	}
	
	protected void reg() throws Throwable {
		step("注册副本实例", ()->{
			Connection conn = null;
			Statement stmt = null;
			try {
				conn = getConnection(spUrl);
				stmt = conn.createStatement();
				for(DeployDpcEp ep : isReg?raft.getAddEpList():raft.getDelEpList()) {
					if(!epRegistered(stmt, ep.getInstName())) {
						// New instances are created with role STANDBY and a 0 argument, and the
						// description is the endpoint type followed by ' instance'.
						String sql = String.format("SP_CREATE_DPC_INSTANCE('%s', '%s', '%s', %s, %s, '%s', '%s', '%s', %s, '%s instance');", 
								raft.getName(), ep.getInstName(), ep.getEpType().toString(), 
								ep.getApPortNum(), ep.getInstPort(), ep.getInnerIp(), 
								ep.getOuterIp(), "STANDBY", 0, ep.getEpType().toString());
						stmt.execute(sql);
						// MP endpoints are cast to DeployMP and get their MP port set as CFG_PORT
						// after creation.
						if(ep.getEpType() == DeployEp.EpType.MP) {
							sql = String.format("SP_MODIFY_DPC_INSTANCE('%s', 'CFG_PORT', %s);",
									ep.getInstName(), ((DeployMP) ep).getMpPort());
							stmt.execute(sql);
						}
					}
				}
			} finally {
				MiscUtil.close(stmt);
				MiscUtil.close(conn);
			}
		});
	}
	
	protected void unreg() throws Throwable {
		step("注销副本实例", ()->{
			Connection conn = null;
			Statement stmt = null;
			try {
				conn = getConnection(spUrl);
				stmt = conn.createStatement();
				for(DeployDpcEp ep : isReg?raft.getAddEpList():raft.getDelEpList()) {
					if(epRegistered(stmt, ep.getInstName())) {
						stmt.execute(new StringBuilder("SP_DROP_DPC_INSTANCE('").append(ep.getInstName()).append("');").toString());
					}
				}
			} finally {
				MiscUtil.close(stmt);
				MiscUtil.close(conn);
			}
		});
	}
}
