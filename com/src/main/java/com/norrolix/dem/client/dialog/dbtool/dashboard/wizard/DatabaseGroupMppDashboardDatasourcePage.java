/*
 * Builds the wizard page that fills the datasource table from an MPP database group's sites. It
 * follows the same path as the DW page: selected row, DashboardDatasourceDialog, an HttpSession
 * connect, a site query, then one datasource per site. Here the sites come from getMppSites, and
 * every generated datasource has the fixed type "DB". The dialog is destroyed only after the table
 * has been filled.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.dashboard.DashboardDatasourceDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardDatasource;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMppSite;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 描述: 创建MPP控制台数据源页面
 */
public class DatabaseGroupMppDashboardDatasourcePage extends DatabaseGroupDashboardDatasourcePage
{
	/**
	 * 构造函数
	 */
	public DatabaseGroupMppDashboardDatasourcePage()
	{
		super("DATASOURCE_DATABASE_GROUP_MPP");
	}

	/**
	 * 描述:　从相应的数据源中加载数据库信息
	 */
	@Override
	protected void scanfDatabase()
	{
		// The first selected row, if any, seeds the dialog. With nothing selected the dialog opens
		// empty.
		DashboardDatasource ds = null;
		Object[] elements = dsTable.getSelectElements();
		if (elements != null && elements.length > 0)
		{
			ds = (DashboardDatasource) elements[0];
		}

		// Rows rejected by canSelected end the method with an error before any dialog is drawn.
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
				// Connection settings are read from the dialog's datasource, which holds the
				// values the user confirmed.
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
						// A null session leaves the callback silently, without querying sites or
						// re-enabling buttons.
						if (result == null)
							return;

						dashboardService.getMppSites(httpSession, null, new AsyncCallback<List<DatabaseGroupMppSite>>()
						{
							public void onFailure(Throwable caught)
							{
								DatabaseGroupMppDashboardDatasourcePage.this.disConnect(httpSession);
								SimpleMessageDialog.openError("获取集群站点信息失败!", caught);
								enableButtonsAndHideWaiting();
							}

							public void onSuccess(List<DatabaseGroupMppSite> result)
							{
								// A null or empty result disconnects and re-enables the buttons,
								// so the dialog stays open for correction.
								if (result == null || result.size() == 0)
								{
									DatabaseGroupMppDashboardDatasourcePage.this.disConnect(httpSession);
									SimpleMessageDialog.openError("获取集群站点信息为空!");
									enableButtonsAndHideWaiting();
									return;
								}

								// The sort fixes row order, so the index i used for dsIndex
								// matches each site's table row.
								Collections.sort(result, new Comparator<DatabaseGroupMppSite>()
								{
									@Override
									public int compare(DatabaseGroupMppSite o1, DatabaseGroupMppSite o2)
									{
										return o1.compareTo(o2);
									}
								});

								List<DashboardDatasource> dsList = new ArrayList<DashboardDatasource>(4);
								DashboardDatasource ds = null;
								DatabaseGroupMppSite site = null;
								// Credentials are copied from the entered datasource to every
								// site. If the entered name matches the name of the datasource
								// built for sorted site 0, dsIndex is set to 0.
								for (int i = 0; i < result.size(); i++)
								{
									site = result.get(i);
									ds = new DashboardDatasource();
									ds.ip = site.ip;
									ds.port = site.port;
									ds.userName = datasource.userName;
									ds.password = datasource.password;
									// Unlike the DW page, the type is always "DB" rather than
									// taken from the site.
									ds.type = "DB";
									ds.isStandby = !site.isPrimaryOrNormal();
									dsList.add(ds);
									if (CStringUtil.equals(ds.getName(), datasource.getName()))
									{
										((DashboardWizard) DatabaseGroupMppDashboardDatasourcePage.this.getWizard()).dashboard.dsIndex = i;
									}
								}
								// The table gets the new list, then the session is closed and the
								// dialog destroyed.
								DatabaseGroupMppDashboardDatasourcePage.this.dsTable.setElements(dsList.toArray(new Object[ 0 ]));
								DatabaseGroupMppDashboardDatasourcePage.this.disConnect(httpSession);
								destroy();
							}
						});
					}

					// On connect failure the buttons are re-enabled so the user can retry, and
					// disConnect is not called.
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
