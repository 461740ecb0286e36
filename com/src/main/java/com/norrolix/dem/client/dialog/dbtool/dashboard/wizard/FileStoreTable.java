package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.common.util.system.DiskData;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.smartgwt.client.types.Alignment;

/**
 * Table for a block showing host file stores, one row per DiskData.FileStore element.
 */
class FileStoreTable extends CommonTable {
  final CustomDashboardDatasourcePage.CustomLayout layout;
  FileStoreTable(CustomDashboardDatasourcePage.CustomLayout customLayout) {
    this.layout=customLayout;
  }
  
  protected String[] getColumnHeaders() {
    return new String[] { "名称", "使用率(%)", "空闲大小", "总大小" };
  }
  
  /**
   * Name and usage columns share leftover width; the two size columns are fixed at 100.
   */
  protected Object getColumnWidthCommon(int columnIndex) {
    switch (columnIndex) {
      case 0:
      case 1:
        return "*";
      case 2:
      case 3:
        return "100";
    } 
    return "*";
  }

  @Override
  protected Alignment getColumnAlign(int columnIndex){
    switch(columnIndex){
      case 0:
      case 1:
        return Alignment.LEFT;
      case 2:
      case 3:
        return Alignment.RIGHT;
        default:
          return super.getColumnAlign(columnIndex);
    }
  }
  
  /**
   * Elements must be DiskData.FileStore, otherwise the cast throws; unknown columns render as
   * null.
   */
  protected Object getColumnText(Object element, int columnIndex) {
    DiskData.FileStore fileStore = (DiskData.FileStore)element;
    switch (columnIndex) {
      case 0:
        return fileStore.getName();
      case 1:
        return StyleUtil.getProgressBar(fileStore.getUsedPercent());
      case 2:
        // Free space is derived as total minus used, e.g. total 500 and used 200 shows 300,
        // formatted in bytes.
        return CUnitUtil.format(fileStore.getTotal() - fileStore.getUsed(), "B");
      case 3:
        return CUnitUtil.format(fileStore.getTotal(), "B");
    } 
    return null;
  }
  
  protected boolean getColumnEscapeHTML(int columnIndex) {
    // the usage column renders a progress bar as HTML
    if (columnIndex == 1)
      return false; 
    return super.getColumnEscapeHTML(columnIndex);
  }
}
