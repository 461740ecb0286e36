/*
 * Datasource step for a single-database dashboard: a toolbar with add, delete and test buttons
 * above the datasource table. The buttons call inherited methods (addDatabase, deleteDs,
 * testDatabase). createDatabaseTable prepares dsTable, which is then placed under the toolbar.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.dem.client.Images;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

public class DatabaseDashboardDatasourcePage extends BaseDashboardDatasourcePage {

  public DatabaseDashboardDatasourcePage() {
    // DashboardTypePage routes here for type DB.
    super(DashboardWizard.PAGE_DATASOURCE_DATABASE);
  }

  @Override
  protected void doCreatePageLayout(final VLayout pageLayout) {
    ToolStrip toolStrip = new ToolStrip();
    pageLayout.addMember(toolStrip);
    CommonButton addButton = new CommonButton(1);
    addButton.setTitle("添加数据源");
    addButton.setIcon(Images.ADD);
    addButton.addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent event) {
        addDatabase();
      }
    });
    toolStrip.addMember(addButton);
    CommonButton deleteButton = new CommonButton(1);
    deleteButton.setTitle("删除数据源");
    deleteButton.setIcon(Images.DELETE);
    deleteButton.addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent event) {
        deleteDs();
      }
    });
    toolStrip.addMember(deleteButton);
    CommonButton testButton = new CommonButton(1);
    testButton.setTitle("测试数据源");
    testButton.setIcon(Images.CONNECT);
    testButton.addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent event) {
        testDatabase();
      }
    });
    toolStrip.addMember(testButton);

    // dsTable is added to the layout only after createDatabaseTable has run, so it sits below the
    // toolbar.
    createDatabaseTable();
    pageLayout.addMember(dsTable);
  }
}
