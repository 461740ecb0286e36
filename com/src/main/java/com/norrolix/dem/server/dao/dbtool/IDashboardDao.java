/*
 * Declares create, modify, delete and lookup operations for dashboards. Create and modify hand
 * back a Dashboard, and lookups go either by long id or by a list of filters.
 */
package com.norrolix.dem.server.dao.dbtool;

import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardFilter;

import java.util.List;

public interface IDashboardDao {
	public Dashboard createDashboard(Dashboard board);

	public Dashboard modifyDashboard(Dashboard board);

	public void deleteDashboard(Dashboard board);

	public Dashboard getDashboardById(long id);

	public List<Dashboard> getDashboards(List<DashboardFilter> filter);
}
