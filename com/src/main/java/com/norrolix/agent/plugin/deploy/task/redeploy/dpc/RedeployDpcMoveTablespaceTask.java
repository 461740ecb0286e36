/*
 * Moves one tablespace to its target with ALTER TABLESPACE ... MOVE TO, over a connection from
 * getConnection(spUrl). Rollback moves it back to its source using the same mode. The forward move
 * retries while the database reports error -2074, while the rollback ignores every error.
 */
package com.norrolix.agent.plugin.deploy.task.redeploy.dpc;

import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.redeploy.Tablespace;
import com.norrolix.agent.plugin.deploy.task.redeploy.BaseRedeployTask;
import com.norrolix.common.util.MiscUtil;

import java.sql.Connection;
import java.sql.SQLException;

public class RedeployDpcMoveTablespaceTask extends BaseRedeployTask {
	/**
	 * Public and non-final, so callers can change the retry limit for every instance.
	 */
	public static int MAX_WAIT_MS = 60000;
	private String spUrl;
	private Tablespace tablespace;
	
	public RedeployDpcMoveTablespaceTask(String spUrl, Tablespace tablespace) {
		super((DeployMainframe) null);
		this.spUrl = spUrl;
		this.tablespace = tablespace;
	}
	
	@Override
	public String getTaskName() {
		return "迁移表空间" + tablespace.getName() + "到" + tablespace.getTo();
	}
	
	@Override
	protected boolean doService() throws Throwable {
		String sql = String.format("ALTER TABLESPACE %s MOVE TO %s %s;", tablespace.getName(), tablespace.getTo(), tablespace.getMode().toShowString());
		step("执行SQL语句：" + sql, ()->{
			Connection conn = null;
			try {
				conn = getConnection(spUrl);
				int time = 0;
				while(true) {
					try {
						execSql(conn, sql);
						break;
					}catch(SQLException e) {
						// error -2074: archive invalid, retry until MAX_WAIT_MS is exceeded
						if(e.getErrorCode() == -2074) {
							taskUpdated("归档无效,执行失败,等待5秒...");
							sleep(5000L);
							// The counter grows after each 5-second sleep; with 60000, the check
							// first passes at 65000, so the thirteenth -2074 failure is rethrown
							// after about 65 seconds of waiting.
							time += 5000;
							if(time > MAX_WAIT_MS) {
								throw e;
							}
						} else {
							throw e;
						}
					}
				}
			} finally {
				MiscUtil.close(conn);
			}
		});
		return true;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		String sql = String.format("ALTER TABLESPACE %s MOVE TO %s %s;", tablespace.getName(), tablespace.getFrom(), tablespace.getMode().toShowString());
		step("执行SQL语句：" + sql, ()->{
			Connection conn = null;
			try {
				conn = getConnection(spUrl);
				execSql(conn, sql);
			} catch (Throwable e) {
			} finally {
				MiscUtil.close(conn);
			}
		});
		return true;
	}
}
