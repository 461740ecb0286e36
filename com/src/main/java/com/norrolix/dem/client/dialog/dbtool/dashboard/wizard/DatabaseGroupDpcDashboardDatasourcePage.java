/*
 * DPC variant of the group data source page. It changes the page description and fills the table
 * by connecting to one node that the user enters. scanfDatabase opens a data source dialog,
 * connects an HttpSession with the dialog's values and asks dashboardService for the DPC sites. It
 * turns the sorted sites into table rows, then disconnects and closes the dialog. The failure
 * paths show an error and re-enable the dialog's buttons so the user can retry.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.dashboard.DashboardDatasourceDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardDatasource;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcSite;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * DPC 集群监控数据源页面
 *
 */
public class DatabaseGroupDpcDashboardDatasourcePage extends DatabaseGroupDashboardDatasourcePage {
	
	/**
	 * 构造函数
	 */
	public DatabaseGroupDpcDashboardDatasourcePage() {
		super("DATASOURCE_DATABASE_GROUP_DPC");
	}

	/* 
	 * 更改描述
	 */
	@Override
	public void afterCurrentPageShow() {
		setDescription("1、添加数据源 2、在已添加的数据源中勾选一个SP节点为查询节点");
		
		// Same reload as the base page; only the description differs, naming an SP node as the
		// query node.
		DashboardWizard wizard = (DashboardWizard) getWizard();
		if (wizard.dashboard.dsList == null) 
			dsTable.setElements(new Object[0]);
		else 
			dsTable.setElements(wizard.dashboard.dsList.toArray(new Object[0]));
	}
	
	/**
	 * 连接数据源添加
	 */
	@Override
	protected void scanfDatabase() {
		DashboardDatasource ds = null;
		// Only the first selected row is used to prefill the dialog. With no selection the dialog
		// opens with null, and a selected row that canSelected rejects stops here with an error.
		Object[] elements = dsTable.getSelectElements();
		if (elements != null && elements.length > 0) 
			ds = (DashboardDatasource) elements[0];
		
		if (ds != null && !ds.canSelected()) {
			SimpleMessageDialog.openError("请选择一个SP节点!");
			return;
		}
		
		new DashboardDatasourceDialog(ds) {
			@Override
			protected void okPressed() {
				// httpSession is final so that the nested callbacks can disconnect this same
				// session after the site query, whatever its outcome.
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
						// A null session result returns without closing the dialog or re-enabling
						// its buttons.
						if (result == null)
							return;
						// 获取集群节点信息
						dashboardService.getDpcSites(httpSession, null, 1, new AsyncCallback<List<DatabaseGroupDpcSite>>(){
							@Override
							public void onFailure(Throwable caught) {
								disConnect(httpSession);
								SimpleMessageDialog.openError("获取集群站点信息失败!", caught);
								enableButtonsAndHideWaiting();
							}
							@Override
							public void onSuccess(List<DatabaseGroupDpcSite> result) {
								if (result == null || result.size() == 0) {
									disConnect(httpSession);
									SimpleMessageDialog.openError("获取集群站点信息为空!");
									enableButtonsAndHideWaiting();
									return;
								}
								
								// 添加数据源
								Collections.sort(result, new Comparator<DatabaseGroupDpcSite>() {
									@Override
									public int compare(DatabaseGroupDpcSite o1, DatabaseGroupDpcSite o2) {
										return o1.compareTo(o2);
									}
								});
								List<DashboardDatasource> dsList = new ArrayList<DashboardDatasource>(4);
								DashboardDatasource ds = null;
								DatabaseGroupDpcSite site = null;
								for (int i=0; i<result.size(); i++) {
									site = result.get(i);
									ds = new DashboardDatasource();
									ds.ip = site.ip;
									ds.port = site.port;
									ds.userName = datasource.userName;
									ds.password = datasource.password;
									ds.type = site.dpcMode;
									// Each row reuses the entered user name and password and takes
									// its label from the site's DPC mode. It is a standby unless
									// the site reports primary or normal.
									ds.isStandby = !site.isPrimaryOrNormal();
									dsList.add(ds);
									// The row whose name matches the entered data source becomes
									// the query node; if no row matches, dsIndex keeps its
									// previous value.
									if (CStringUtil.equals(ds.getName(), datasource.getName()))
										((DashboardWizard) getWizard()).dashboard.dsIndex = i;
								}
								dsTable.setElements(dsList.toArray(new Object[0]));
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
