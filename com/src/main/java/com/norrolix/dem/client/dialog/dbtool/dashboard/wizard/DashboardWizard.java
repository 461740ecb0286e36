/*
 * Wizard that creates or edits a dashboard by walking pages registered under the string keys
 * below, then saving through the asynchronous dashboard service. The pages share state through the
 * public dashboard field, which they read and change as the user moves along. The run starts on
 * the info page, and the type page chooses which datasource page follows it. Finishing calls
 * create or modify according to actionType; on success the parent dialog is notified, and the
 * outcome is reported through the container's callback.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.common.gwt.gui.wizard.CommonWizard;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.dashboard.DashboardDialog;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.pane.DashboardsPane;
import com.norrolix.dem.client.service.dbtool.dashboard.IDashboardService;
import com.norrolix.dem.client.service.dbtool.dashboard.IDashboardServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.util.BooleanCallback;

public class DashboardWizard extends CommonWizard {
  /**
   * Page keys used with getPage; the type page registers under "TYPE" and the database page under
   * PAGE_DATASOURCE_DATABASE.
   */
  public static final String PAGE_INFO = "INFO";
  public static final String PAGE_TYPE = "TYPE";
  public static final String PAGE_DATASOURCE_CUSTOM = "DATASOURCE_CUSTOM";
  public static final String PAGE_DATASOURCE_MAINFRAME = "DATASOURCE_MAINFRAME";
  public static final String PAGE_DATASOURCE_PROCESS = "PAGE_DATASOURCE_PROCESS";
  public static final String PAGE_DATASOURCE_DATABASE = "DATASOURCE_DATABASE";
  public static final String PAGE_DATASOURCE_DATABASE_GROUP_DPC =
      "DATASOURCE_DATABASE_GROUP_DPC";
  public static final String PAGE_DATASOURCE_DATABASE_GROUP_MPP =
      "DATASOURCE_DATABASE_GROUP_MPP";
  public static final String PAGE_DATASOURCE_DATABASE_GROUP_DSC =
      "DATASOURCE_DATABASE_GROUP_DSC";
  public static final String PAGE_DATASOURCE_DATABASE_GROUP_DW = "DATASOURCE_DATABASE_GROUP_DW";
  public static final String PAGE_DATASOURCE_DATABASE_GROUP_MCOPY =
      "PAGE_DATASOURCE_DATABASE_GROUP_MCOPY";
  public static final String PAGE_OVERVIEW = "OVERVIEW";

  // Service
  private final IDashboardServiceAsync dashboardService =
      GWT.create(IDashboardService.class);

  // Data
  public DashboardDialog parentDialog;
  /**
   * Shared model that the pages read and change, and that is sent to the service on finish.
   */
  public Dashboard dashboard;
  public int actionType;

  public DashboardWizard(DashboardDialog parentDialog, Dashboard dashboard,
      int actionType) {
    this.parentDialog = parentDialog;
    this.dashboard = dashboard;
    this.actionType = actionType;
  }

  @Override
  public void addPages() {
    // Every datasource page is registered, but in any one run the type page routes to only one of
    // them.
    addPage(new DashboardInfoPage());
    addPage(new DashboardTypePage());
    addPage(new CustomDashboardDatasourcePage());
    addPage(new MainframeDashboardDatasourcePage());
    addPage(new ProcessDashboardDatasourcePage());
    addPage(new DatabaseDashboardDatasourcePage());
    addPage(new DatabaseGroupDpcDashboardDatasourcePage());
    addPage(new DatabaseGroupMppDashboardDatasourcePage());
    addPage(new DatabaseGroupDscDashboardDatasourcePage());
    addPage(new DatabaseGroupDwDashboardDatasourcePage());
    addPage(new DatabaseGroupMcopyDashboardDatasourcePage());
    addPage(new DashboardOverviewPage());
  }

  @Override
  public void performCancel(BooleanCallback callback) {
    // Cancelling needs no cleanup and is always approved.
    callback.execute(true);
  }

  @Override
  public IWizardPage getStartingPage() {
    return getPage(PAGE_INFO);
  }

  @Override
  public void performFinish(final BooleanCallback callback) {
    // 1 = create, 2 = modify
    if (1 == actionType) {
      // On success it is the dashboard returned by the service, not the local model, that goes to
      // the parent dialog and is opened in a panel.
      dashboardService.createDashboard(dashboard, new AsyncCallback<Dashboard>() {

        @Override
        public void onSuccess(Dashboard dashboard) {
          parentDialog.afterFinish(dashboard);
          DashboardsPane.openPanel(dashboard);
          callback.execute(true);
        }

        @Override
        public void onFailure(Throwable caught) {
          // On failure the error is shown and false is passed, which rejects the finish.
          SimpleMessageDialog.openError("创建联机大盘失败!", caught);
          callback.execute(false);
        }
      });
    } else if (2 == actionType) {
      // Modify refreshes the parent dialog with the returned dashboard but opens no panel.
      dashboardService.modifyDashboard(dashboard, new AsyncCallback<Dashboard>() {

        @Override
        public void onSuccess(Dashboard dashboard) {
          parentDialog.afterFinish(dashboard);
          callback.execute(true);
        }

        @Override
        public void onFailure(Throwable caught) {
          SimpleMessageDialog.openError("修改联机大盘失败!", caught);
          callback.execute(false);
        }
      });
    }
  }
}
