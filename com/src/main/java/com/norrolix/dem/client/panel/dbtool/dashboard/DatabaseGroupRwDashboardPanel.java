/*
 * Dashboard panel that reuses the DW group panel and changes only its naming: the title is "实时监控"
 * when dashboard.toDma is set, otherwise the module title with "(RW)", followed by the quoted
 * dashboard name.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.shared.DemModule;

public class DatabaseGroupRwDashboardPanel extends DatabaseGroupDwDashboardPanel {

	public DatabaseGroupRwDashboardPanel(HttpSession httpSession,Dashboard dashboard) {
		super(httpSession,dashboard);
	}
	
	@Override
	public String getPanelName() {
		StringBuilder sb=new StringBuilder();
		if(dashboard.toDma) {
			sb.append("实时监控");
		}else {
			sb.append(DemModule.DASHBOARD.title+"("+"RW"+")");
		}
		sb.append(" - ");
		sb.append("\"").append(dashboard.name).append("\"");
		return sb.toString();
	}
	
	public static String getPanelId(Dashboard dashboard) {
		// For example, dashboard id 12 gives the class name with dots turned into underscores,
		// followed by "12".
		return DatabaseGroupRwDashboardPanel.class.getName().replace(".", "_")+dashboard.id;
	}

}
