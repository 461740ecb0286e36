/*
 * DSC variant of the group data source page. scanfDatabase connects to one node the user enters,
 * asks dashboardService for the DSC sites, and replaces the table rows with one data source per
 * site in sorted order. Unlike the DPC page, it keeps the base page's description and
 * afterCurrentPageShow. Every row gets the fixed type DSC and is never marked standby.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.dashboard.DashboardDatasourceDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardDatasource;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDscSite;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * DSC 集群监控数据源页面
 *
 */
public class DatabaseGroupDscDashboardDatasourcePage extends DatabaseGroupDashboardDatasourcePage {
	
	/**
	 * 构造函数
	 */
	public DatabaseGroupDscDashboardDatasourcePage() {
		super("DATASOURCE_DATABASE_GROUP_DSC");
	}

	/**
	 * 连接数据源添加
	 */
	@Override
	protected void scanfDatabase() {
		DashboardDatasource ds = null;
		// The first selected row, if any, prefills the dialog; a selected row that canSelected
		// rejects aborts with an error asking for a primary node.
		Object[] elements = dsTable.getSelectElements();
		if (elements != null && elements.length > 0) 
			ds = (DashboardDatasource) elements[0];
		
		if (ds != null && !ds.canSelected()) {
			SimpleMessageDialog.openError("请选择一个主库节点!");
			return;
		}
		
		new DashboardDatasourceDialog(ds) {
			@Override
			protected void okPressed() {
				final HttpSession httpSession = new HttpSession();
				httpSession.setDbSessionHost(datasource.ip);
				httpSession.setDbSessionPort(datasource.port);
				httpSession.setDbSessionUserName(datasource.userName);
				httpSession.setDbSessionPassword(datasource.password);
				httpSession.setDbSessionParams(datasource.connParams);
				
				// 连接
				httpSession.connect(new AsyncCallback<HttpSession>() {
					@Override
					public void onSuccess(HttpSession result) {
						if (result == null)
							return;
						// 获取集群节点信息
						dashboardService.getDscSites(httpSession, 1, null, new AsyncCallback<List<DatabaseGroupDscSite>>(){
							@Override
							public void onFailure(Throwable caught) {
								disConnect(httpSession);
								SimpleMessageDialog.openError("获取集群站点信息失败!", caught);
								enableButtonsAndHideWaiting();
							}
							@Override
							public void onSuccess(List<DatabaseGroupDscSite> result) {
								if (result == null || result.size() == 0) {
									disConnect(httpSession);
									SimpleMessageDialog.openError("获取集群站点信息为空!");
									enableButtonsAndHideWaiting();
									return;
								}
								
								// 添加数据源
								Collections.sort(result, new Comparator<DatabaseGroupDscSite>() {
									@Override
									public int compare(DatabaseGroupDscSite o1, DatabaseGroupDscSite o2) {
										return o1.compareTo(o2);
									}
								});
								List<DashboardDatasource> dsList = new ArrayList<DashboardDatasource>(4);
								DashboardDatasource ds = null;
								DatabaseGroupDscSite site = null;
								for (int i=0; i<result.size(); i++) {
									site = result.get(i);
									ds = new DashboardDatasource();
									ds.ip = site.ip;
									ds.port = site.port;
									ds.userName = datasource.userName;
									ds.password = datasource.password;
									ds.type = "DSC";
									ds.isStandby = false;
									dsList.add(ds);
									// dsIndex follows the site whose name equals the entered data
									// source; with no match it is left unchanged.
									if (CStringUtil.equals(ds.getName(), datasource.getName()))
										((DashboardWizard) getWizard()).dashboard.dsIndex = i;
								}
								dsTable.setElements(dsList.toArray(new Object[0]));
								// The session is closed and the dialog destroyed only after the
								// table is filled; the failure paths keep the dialog open.
								disConnect(httpSession);
								destroy();
							}});
					}
					
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("数据库连接失败!");		
						enableButtonsAndHideWaiting();
					}
				}, false);
			}
		}.draw();
	}
	
}
