/*
 * Declares the asynchronous GWT RPC calls the client uses for dashboards: creating, modifying,
 * deleting and fetching dashboards, exporting them and importing one by file name, and loading the
 * mainframe, database and database-group statistic lists used by dashboards. Every method returns
 * void and hands its result, or the failure, to the AsyncCallback passed last, so callers must
 * continue their work inside the callback rather than after the call.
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
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IDashboardServiceAsync extends IRemoteServiceAsync {
	void createDashboard(Dashboard dashboar, AsyncCallback<Dashboard> callback);

	void modifyDashboard(Dashboard dashboar, AsyncCallback<Dashboard> callback);

	/**
	 * Deletion has no result; the callback's success value is always null because Void has no
	 * other value, so only the success or failure path carries information.
	 */
	void deleteDashboard(Dashboard dashboar, AsyncCallback<Void> callback);

	void deleteDashboards(List<Dashboard> dashboars, AsyncCallback<Void> callback);

	void getDashboardById(long id, AsyncCallback<Dashboard> callback);

	void getDashboards(List<DashboardFilter> filters, AsyncCallback<List<Dashboard>> callback);
	
	/**
	 * 导出仪表盘
	 */
	void exportDashboard(Dashboard dashboard, AsyncCallback<String[]> callback);
	
	/**
	 * 导入仪表盘
	 */
	void importDashboard(String fileName, AsyncCallback<Dashboard> callback);
	
	/**
	 * 获取机器列表
	 */
	void getMainframes(long startTime, long stopTime, List<MainframeFilter> filters,
			int limit, AsyncCallback<List<Mainframe>> callback);

	/**
	 * Each ForDashboard call takes one filter object of the matching filter type and delivers a
	 * list of the matching gather-data statistic type, here DatabaseGroupDpcStat; the Dsc, Dw,
	 * Mpp, Rw and Mcopy calls follow the same shape.
	 */
	void getDatabaseGroupDpcStatListForDashboard(DatabaseGroupDpcStatFilter filter,
			AsyncCallback<List<DatabaseGroupDpcStat>> callback);
	
	void getDatabaseGroupDscStatListForDashboard(DatabaseGroupDscStatFilter filter,
			AsyncCallback<List<DatabaseGroupDscStat>> callback);
	
	void getDatabaseGroupDwStatListForDashboard(DatabaseGroupDwStatFilter filter,
			AsyncCallback<List<DatabaseGroupDwStat>> callback);

	void getDatabaseGroupMppStatListForDashboard(DatabaseGroupMppStatFilter filter,
			AsyncCallback<List<DatabaseGroupMppStat>> callback);	

	void getDatabaseGroupRwStatListForDashboard(DatabaseGroupRwStatFilter filter,
			AsyncCallback<List<DatabaseGroupRwStat>> callback);

	/**
	 * Mirrors getMainframes for databases: a time window given as two longs, a list of
	 * DatabaseFilter and an int limit, with the result delivered as a list of Database.
	 */
	void getDatabases(long startTime, long stopTime, List<DatabaseFilter> filters,
			int limit, AsyncCallback<List<Database>> callback);

	void getDatabaseGroupMcopyStatListForDashboard(DatabaseGroupMcopyStatFilter filter,
			AsyncCallback<List<DatabaseGroupMcopyStat>> callback);
}
