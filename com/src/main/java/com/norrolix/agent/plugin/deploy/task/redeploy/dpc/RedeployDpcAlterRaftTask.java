/*
 * Switches the raft group on the primary to a new member list once the learners have caught up.
 * doService builds the list as the existing endpoints minus the delete list plus the add list. It
 * then polls the learner archive status every two seconds and calls SP_ALTER_RAFT_NODE with the
 * names joined by '/'. rollbackService calls the same procedure with only the existing endpoints.
 */
package com.norrolix.agent.plugin.deploy.task.redeploy.dpc;

import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;
import com.norrolix.agent.plugin.deploy.task.redeploy.BaseRedeployTask;
import com.norrolix.common.util.MiscUtil;

import dm.jdbc.util.StringUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.stream.Collectors;

public class RedeployDpcAlterRaftTask extends BaseRedeployTask {
	private static int MAX_WAIT_SECOND = 600;
	protected DeployRaft raft;
	protected String dbUrl;
	private Connection conn;
	
	public RedeployDpcAlterRaftTask(DeployRaft raft, String dbUrl) {
		super((DeployMainframe) null);
		this.raft = raft;
		this.dbUrl = dbUrl;
	}
	
	@Override
	public String getTaskName() {
		return "在主库执行动态变更指令语句";
	}
	
	@Override
	protected boolean doService() throws Throwable {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			Class.forName("dm.jdbc.driver.DmDriver");
			conn = DriverManager.getConnection(dbUrl);
			List<String> delEpNames = raft.getDelEpList().stream().map(ep->ep.getInstName()).collect(Collectors.toList());
			// Example: existing A, B, C with delete B and add D gives A, C, D, so the statement
			// becomes SP_ALTER_RAFT_NODE('A/C/D');.
			List<String> epNames = raft.getExistEpList().stream().map(ep->ep.getInstName()).filter(name->!delEpNames.contains(name)).collect(Collectors.toList());
			for(DeployDpcEp ep : raft.getAddEpList()) {
				epNames.add(ep.getInstName());
			}
			
			stmt = conn.createStatement();
			int waitSecond = 0;
			// Each unready poll adds 2 to waitSecond, so at most 300 polls happen; once 600 is
			// reached the loop just ends and the alter below still runs.
			while(waitSecond < MAX_WAIT_SECOND) {
				boolean ready = true;
				taskUpdated("等待LEARNER节点异步恢复完成");
				rs = stmt.executeQuery("SELECT ARCH_STATUS FROM V$ARCH_STATUS WHERE ARCH_TYPE='LEARNER'");
				// Ready means every LEARNER row reads VALID, ignoring case; if the query returns
				// no rows, ready stays true.
				while(rs.next()) {
					ready = StringUtil.equalsIgnoreCase(rs.getString(1), "VALID");
					if(!ready) {
						break;
					}
				}
				MiscUtil.close(rs);
				if(ready) {
					break;
				} else {
					waitSecond += 2;
					taskUpdated("LEARNER节点异步恢复未完成,等待2秒...(当前总等待时间:" + waitSecond + "秒)");
					MiscUtil.sleep(2000);
				}
			}
			
			String sql = new StringBuilder("SP_ALTER_RAFT_NODE('").append(StringUtil.join(epNames.toArray(), "/")).append("');").toString();
			step("执行动态变更语句:" + sql, ()->{
				execSql(conn, sql);
			});
			return true;
		} finally {
			MiscUtil.close(rs);
			MiscUtil.close(stmt);
			MiscUtil.close(conn);
		}
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		try {
			Class.forName("dm.jdbc.driver.DmDriver");
			conn = DriverManager.getConnection(dbUrl);
			String sql = new StringBuilder("SP_ALTER_RAFT_NODE('").append(StringUtil.join(raft.getExistEpList().stream().map(ep->ep.getInstName()).toArray(), "/")).append("');").toString();
			step("执行动态变更语句:" + sql, ()->{
				execSql(conn, sql);
			});
			return true;
		} catch(Exception e) {
			return true;
		} finally {
			MiscUtil.close(conn);
		}
	}
}
