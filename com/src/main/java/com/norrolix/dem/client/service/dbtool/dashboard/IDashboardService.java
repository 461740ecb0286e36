/*
 * Declares the GWT RPC contract for managing saved dashboards: create, modify, delete, fetch,
 * export and import of Dashboard objects, plus paged mainframe and database lists and filtered
 * statistics lists for six database-group kinds. Every method is tagged with the DASHBOARD module
 * and Session.DEM_SESSION. SET marks the calls that create, change, delete or import dashboards,
 * and GET marks the reads. Export and import form a pair: export yields a String array, and import
 * rebuilds a Dashboard from a single String.
 */
package com.norrolix.dem.client.service.dbtool.dashboard;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDscStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDwStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMcopyStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMppStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupRwStat;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardFilter;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDscStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDwStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMcopyStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMppStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupRwStatFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * Mapped at "dashboard", a different relative path from the "dashboardData" path of the data
 * service, so the two are separate endpoints.
 */
@RemoteServiceRelativePath("dashboard")
public interface IDashboardService extends IRemoteService{

	/**
	 * The argument crosses the wire as a serialized copy, so any values the server sets reach the
	 * caller only through the returned Dashboard.
	 */
	@ServiceAnnotation(module=DemModule.DASHBOARD, operation=Operation.SET, session=Session.DEM_SESSION)
	public Dashboard createDashboard(Dashboard pageModel);
	
	/**
	 * Same rule as createDashboard: use the returned object, because edits the server makes to the
	 * argument are not visible to the caller.
	 */
	@ServiceAnnotation(module=DemModule.DASHBOARD, operation=Operation.SET, session=Session.DEM_SESSION)
	public Dashboard modifyDashboard(Dashboard pageModel);
	
	/**
	 * Returns nothing, so a failed delete shows up only as an RPC failure.
	 */
	@ServiceAnnotation(module=DemModule.DASHBOARD, operation=Operation.SET, session=Session.DEM_SESSION)
	public void deleteDashboard(Dashboard pageModel);
	
	/**
	 * Deletes several dashboards in one request instead of calling deleteDashboard once per item.
	 */
	@ServiceAnnotation(module=DemModule.DASHBOARD, operation=Operation.SET, session=Session.DEM_SESSION)
	public void deleteDashboards(List<Dashboard> pageModels);

	/**
	 * Looks a dashboard up by a primitive long id, so an id is always sent.
	 */
	@ServiceAnnotation(module=DemModule.DASHBOARD, operation=Operation.GET, session=Session.DEM_SESSION)
	public Dashboard getDashboardById(long id);

	/**
	 * How several DashboardFilter entries combine, and what an empty list returns, is decided by
	 * the implementation.
	 */
	@ServiceAnnotation(module=DemModule.DASHBOARD, operation=Operation.GET, session=Session.DEM_SESSION)
	public List<Dashboard> getDashboards(List<DashboardFilter> filters);

	/**
	 * Export returns a String array, while importDashboard accepts a single String, so a caller
	 * has to pick or join elements before re-importing; what each element holds is set by the
	 * implementation.
	 */
	@ServiceAnnotation(module=DemModule.DASHBOARD, operation=Operation.GET, session=Session.DEM_SESSION)
	public String[] exportDashboard(Dashboard dashboard);

	/**
	 * Tagged SET because it produces a stored Dashboard from text, and that Dashboard is returned.
	 */
	@ServiceAnnotation(module=DemModule.DASHBOARD, operation=Operation.SET, session=Session.DEM_SESSION)
	public Dashboard importDashboard(String content);
	
	//Mainframes and Databases
	@ServiceAnnotation(module=DemModule.DASHBOARD, operation=Operation.GET, session=Session.DEM_SESSION)
	public List<Mainframe> getMainframes(long parentGroupId, long effectiveUserId, List<MainframeFilter> filters, int startRow);
	
	/**
	 * Uses the same parameter shape as getMainframes: parent group id, effective user id, filter
	 * list and an int startRow giving where the returned rows begin. Each statistics method below
	 * takes one filter object of the matching group kind and returns a list of that kind's stat
	 * records.
	 */
	@ServiceAnnotation(module=DemModule.DASHBOARD, operation=Operation.GET, session=Session.DEM_SESSION)
	public List<Database> getDatabases(long parentGroupId, long effectiveUserId, List<DatabaseFilter> filters, int startRow);
	
	//DatabaseGroupDpcStat
	@ServiceAnnotation(module=DemModule.DASHBOARD, operation=Operation.GET, session=Session.DEM_SESSION)
	public List<DatabaseGroupDpcStat> getDatabaseGroupDpcStatListForDashboard(DatabaseGroupDpcStatFilter filter);
	
	//DatabaseGroupMppStat
	@ServiceAnnotation(module=DemModule.DASHBOARD, operation=Operation.GET, session=Session.DEM_SESSION)
	public List<DatabaseGroupMppStat> getDatabaseGroupMppStatListForDashboard(DatabaseGroupMppStatFilter filter);
	
	//DatabaseGroupDscStat
	@ServiceAnnotation(module=DemModule.DASHBOARD, operation=Operation.GET, session=Session.DEM_SESSION)
	public List<DatabaseGroupDscStat> getDatabaseGroupDscStatListForDashboard(DatabaseGroupDscStatFilter filter);
	
	//DatabaseGroupDwStat
	@ServiceAnnotation(module=DemModule.DASHBOARD, operation=Operation.GET, session=Session.DEM_SESSION)
	public List<DatabaseGroupDwStat> getDatabaseGroupDwStatListForDashboard(DatabaseGroupDwStatFilter filter);
	
	//DatabaseGroupRwStat
	@ServiceAnnotation(module=DemModule.DASHBOARD, operation=Operation.GET, session=Session.DEM_SESSION)
	public List<DatabaseGroupRwStat> getDatabaseGroupRwStatListForDashboard(DatabaseGroupRwStatFilter filter);

	//DatabaseGroupMcopyStat
	@ServiceAnnotation(module=DemModule.DASHBOARD, operation=Operation.GET, session=Session.DEM_SESSION)
	public List<DatabaseGroupMcopyStat> getDatabaseGroupMcopyStatListForDashboard(DatabaseGroupMcopyStatFilter filter);
}
