/*
 * Adds each endpoint in the raft's add list as a raft learner on the database at dbUrl through
 * stored procedure calls over one JDBC connection. doService first removes any learner with the
 * same instance name and then adds it, with each add run as a named step. rollbackService deletes
 * the same learners. Both methods open a fresh connection into the shared conn field and close it
 * in finally.
 */
package com.norrolix.agent.plugin.deploy.task.redeploy.dpc;

import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;
import com.norrolix.agent.plugin.deploy.task.redeploy.BaseRedeployTask;
import com.norrolix.common.util.MiscUtil;

import java.sql.Connection;
import java.sql.DriverManager;

public class RedeployDpcAddLearnerTask extends BaseRedeployTask {
	protected DeployRaft raft;
	protected String dbUrl;
	private Connection conn;
	
	public RedeployDpcAddLearnerTask(DeployRaft raft, String dbUrl) {
		super((DeployMainframe) null);
		this.raft = raft;
		this.dbUrl = dbUrl;
	}
	
	@Override
	public String getTaskName() {
		return "新增LEARNER节点";
	}
	
	@Override
	protected boolean doService() throws Throwable {
		try {
			Class.forName("dm.jdbc.driver.DmDriver");
			conn = DriverManager.getConnection(dbUrl);
			for(DeployDpcEp ep : raft.getAddEpList()) {
				// Clears any learner of the same name first, so the add below starts from no
				// entry; this call goes through MiscUtil.execute instead of step.
				MiscUtil.execute(()->{
					execSql(conn, String.format("SP_DELETE_RAFT_LEARNER('%s');", ep.getInstName()));
				});
				
				// The centre id is passed as a fifth argument only when it is above zero: with
				// centre id 2 the call ends ...,raftSelfId,2); while with 0 it ends right after
				// raftSelfId.
				String sql = ep.getDmArchIni().getSelfCenterId() > 0?
						String.format("SP_ADD_RAFT_LEARNER('%s','%s',%s,%s,%s);", 
								ep.getInstName(), ep.getInnerIp(), ep.getApPortNum(), 
								ep.getDmArchIni().getRaftSelfId(), ep.getDmArchIni().getSelfCenterId()):
						String.format("SP_ADD_RAFT_LEARNER('%s','%s',%s,%s);", 
								ep.getInstName(), ep.getInnerIp(), ep.getApPortNum(), 
								ep.getDmArchIni().getRaftSelfId());
				step("执行新增LEARNER节点语句:" + sql, ()->{
					execSql(conn, sql);
				});
			}
			return true;
		} finally {
			MiscUtil.close(conn);
		}
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		try {
			Class.forName("dm.jdbc.driver.DmDriver");
			conn = DriverManager.getConnection(dbUrl);
			for(DeployDpcEp ep : raft.getAddEpList()) {
				String sql = String.format("SP_DELETE_RAFT_LEARNER('%s');", ep.getInstName());
				step("执行删除LEARNER节点语句:" + sql, ()->{
					execSql(conn, sql);
				});
			}
			return true;
		}catch(Exception e) {
			return true;
		} finally {
			MiscUtil.close(conn);
		}
	}
}
