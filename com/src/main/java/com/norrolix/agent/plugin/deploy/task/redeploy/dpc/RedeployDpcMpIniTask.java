/*
 * Regenerates mp.ini for one endpoint from live configuration. It reads the instance name, IP and
 * port of each row of V$DPC_MP_CFG from the database at spUrl and turns them into key/value
 * entries. It stores these in the inherited iniKeyValues and then hands over to the parent task's
 * doService, which was built with the file name mp.ini.
 */
package com.norrolix.agent.plugin.deploy.task.redeploy.dpc;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.task.DeploySubIniConifgTask;
import com.norrolix.common.util.MiscUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class RedeployDpcMpIniTask extends DeploySubIniConifgTask {
	private String spUrl;
	
	public RedeployDpcMpIniTask(DeployEp deployEp, String spUrl) {
		super(deployEp, "mp.ini", (List) null, false);
		this.spUrl = spUrl;
	}
	
	@Override
	protected boolean doService() throws Throwable {
		// Must run before super.doService, because the constructor passed a null list.
		this.iniKeyValues = getMpIniContent();
		return super.doService();
	}
	
	private List<String[]> getMpIniContent() throws Exception {
		logInfo("联机获取mp.ini信息");
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			Class.forName("dm.jdbc.driver.DmDriver");
			conn = DriverManager.getConnection(spUrl);
			stmt = conn.createStatement();
			rs = stmt.executeQuery("SELECT INST_NAME, IP_ADDRESS, MP_PORT FROM V$DPC_MP_CFG");
			List<String[]> rows = new ArrayList<>();
			while(rs.next()) {
				rows.add(new String[] {rs.getString(1), rs.getString(2), rs.getString(3)});
			}
			
			List<String[]> mpIniKeyValues = new ArrayList<>();
			for(String[] row : rows) {
				// Section headers appear only with two or more rows: two rows give [MP1], MP_HOST,
				// MP_PORT, [MP2], MP_HOST, MP_PORT, while one row gives just MP_HOST and MP_PORT.
				if(rows.size() > 1) {
					mpIniKeyValues.add(new String[] {new StringBuilder(String.valueOf('[')).append(row[0]).append(']').toString()});
				}
				mpIniKeyValues.add(new String[] {"MP_HOST", row[1]});
				mpIniKeyValues.add(new String[] {"MP_PORT", row[2]});
			}
			return mpIniKeyValues;
		} finally {
			MiscUtil.close(rs);
			MiscUtil.close(stmt);
			MiscUtil.close(conn);
		}
	}
}
