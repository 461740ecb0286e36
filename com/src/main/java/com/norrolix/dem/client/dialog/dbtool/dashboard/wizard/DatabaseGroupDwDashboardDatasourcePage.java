/*
 * Builds the wizard page that fills the datasource table from a DW database group's sites, found
 * through one connection to a node the user enters. scanfDatabase takes the first selected table
 * row, if there is one, and opens a DashboardDatasourceDialog with it. When the dialog is
 * confirmed, an HttpSession is built from its fields and connected, the group's sites are fetched
 * with getDwSites, and the table is replaced with one datasource per site. Each failure path
 * disconnects where a session exists, shows an error and re-enables the dialog's buttons.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.dashboard.DashboardDatasourceDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardDatasource;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDwSite;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 描述: 创建DW控制台数据源页面
 */
public class DatabaseGroupDwDashboardDatasourcePage extends DatabaseGroupDashboardDatasourcePage
{
	/**
	 * 构造函数
	 */
	public DatabaseGroupDwDashboardDatasourcePage()
	{
		super("DATASOURCE_DATABASE_GROUP_DW");
	}

	/**
	 * 描述:　从相应的数据源中加载数据库信息
	 */
	@Override
	protected void scanfDatabase()
	{
		// Stays null when no row is selected, so the dialog then opens without a preset
		// datasource.
		DashboardDatasource ds = null;
		Object[] elements = dsTable.getSelectElements();
		if (elements != null && elements.length > 0)
		{
			ds = (DashboardDatasource) elements[0];
		}

		// A selected row that fails canSelected stops here with an error, and no dialog is opened.
		if (ds != null && !ds.canSelected())
		{
			SimpleMessageDialog.openError("请选择一个主库节点!");
			return;
		}

		new DashboardDatasourceDialog(ds)
		{
			@Override
			protected void okPressed()
			{
				// The session takes its address, credentials and parameters from the datasource
				// filled in through the dialog.
				final HttpSession httpSession = new HttpSession();
				httpSession.setDbSessionHost(datasource.ip);
				httpSession.setDbSessionPort(datasource.port);
				httpSession.setDbSessionUserName(datasource.userName);
				httpSession.setDbSessionPassword(datasource.password);
				httpSession.setDbSessionParams(datasource.connParams);
				httpSession.connect(new AsyncCallback<HttpSession>()
				{
					public void onSuccess(HttpSession result)
					{
						// A null session ends the callback with no site query, error or button
						// re-enable.
						if (result == null)
							return;

						dashboardService.getDwSites(httpSession, 1, null,
							new AsyncCallback<List<DatabaseGroupDwSite>>()
							{
								public void onFailure(Throwable caught)
								{
									DatabaseGroupDwDashboardDatasourcePage.this.disConnect(httpSession);
									SimpleMessageDialog.openError("获取集群站点信息失败!", caught);
									enableButtonsAndHideWaiting();
								}

								public void onSuccess(List<DatabaseGroupDwSite> result)
								{
									// A null or empty site list disconnects, reports the error and
									// re-enables the buttons, so the dialog stays open for another
									// try.
									if (result == null || result.size() == 0)
									{
										DatabaseGroupDwDashboardDatasourcePage.this.disConnect(httpSession);
										SimpleMessageDialog.openError("获取集群站点信息为空!");
										enableButtonsAndHideWaiting();
										return;
									}

									// Sorting uses the site's own compareTo, so the loop index i
									// below is each site's row position in the table.
									Collections.sort(result, new Comparator<DatabaseGroupDwSite>()
									{
										@Override
										public int compare(DatabaseGroupDwSite o1, DatabaseGroupDwSite o2)
										{
											return o1.compareTo(o2);
										}
									});

									List<DashboardDatasource> dsList = new ArrayList<DashboardDatasource>(4);
									DashboardDatasource ds = null;
									DatabaseGroupDwSite site = null;
									// Each site gets one datasource with its own ip and port, but
									// the user name and password come from the dialog, since sites
									// carry no credentials. If the entered datasource's name
									// equals the name of the second sorted site's datasource,
									// dsIndex becomes 1.
									for (int i = 0; i < result.size(); i++)
									{
										site = result.get(i);
										ds = new DashboardDatasource();
										ds.ip = site.ip;
										ds.port = site.port;
										ds.userName = datasource.userName;
										ds.password = datasource.password;
										// The type comes from the site's architecture string, and
										// a site that is neither primary nor normal is marked
										// standby.
										ds.type = site.getArchTypeStr();
										ds.isStandby = !site.isPrimaryOrNormal();
										dsList.add(ds);

										if (CStringUtil.equals(ds.getName(), datasource.getName()))
											((DashboardWizard) DatabaseGroupDwDashboardDatasourcePage.this.getWizard()).dashboard.dsIndex = i;
									}
									// On success the session is released and the dialog destroyed
									// without calling enableButtonsAndHideWaiting.
									DatabaseGroupDwDashboardDatasourcePage.this.dsTable.setElements(dsList.toArray(new Object[0]));
									DatabaseGroupDwDashboardDatasourcePage.this.disConnect(httpSession);
									destroy();
								}
							});
					}

					// A connection failure shows an error and re-enables the buttons but does not
					// call disConnect.
					public void onFailure(Throwable caught)
					{
						SimpleMessageDialog.openError("数据库连接失败!");
						enableButtonsAndHideWaiting();
					}
				}, false);
			}
		}.draw();
	}
}
