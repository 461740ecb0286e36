/*
 * Sets the raft async recovery interval to 30 for each endpoint of the raft on the primary at
 * dbUrl. A failure on one endpoint does not stop the loop; each failure is appended to the task's
 * WARNING data instead. Rollback does nothing.
 */
package com.norrolix.agent.plugin.deploy.task.redeploy.dpc;

import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;
import com.norrolix.agent.plugin.deploy.task.redeploy.BaseRedeployTask;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.sql.Connection;
import java.sql.DriverManager;

public class RedeployDpcAsyncRaftTask extends BaseRedeployTask {
	protected DeployRaft raft;
	protected String dbUrl;
	private Connection conn;
	
	public RedeployDpcAsyncRaftTask(DeployRaft raft, String dbUrl) {
		super((DeployMainframe) null);
		this.raft = raft;
		this.dbUrl = dbUrl;
	}
	
	@Override
	public String getTaskName() {
		return "在主库上重置异步恢复间隔";
	}
	
	@Override
	protected boolean doService() throws Throwable {
		// Without a primary URL, only a warning is stored and the task succeeds without
		// connecting.
		if(StringUtil.isEmpty(dbUrl)) {
			setData("WARNING", "Can't find primary database!");
			return true;
		}
		
		try {
			Class.forName("dm.jdbc.driver.DmDriver");
			conn = DriverManager.getConnection(dbUrl);
			raft.getEpList().forEach(ep->{
				String sql = String.format("SP_SET_RAFT_ASYNC_INTERVAL('%s', 30)", ep.getInstName());
				try {
					execSql(conn, sql);
				}catch(Exception e) {
					setWarningMsg(sql, e);
				}
			});
		} finally {
			MiscUtil.close(conn);
		}
		return true;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		return true;
	}
	
	/**
	 * Appends one line, holding the SQL and the exception message, to any earlier WARNING text,
	 * with a newline between entries.
	 */
	private void setWarningMsg(String sql, Exception e) {
		String orgMsg = StringUtil.toString(getData("WARNING"));
		setData("WARNING", 
				(orgMsg == null?"":orgMsg+"\n")
				+ sql + " " + e.getMessage());
	}
}
