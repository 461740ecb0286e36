package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.agent.shared.SQLRow;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.util.system.CpuData;
import com.norrolix.common.util.system.DiskData;
import com.norrolix.common.util.system.MemData;
import com.norrolix.common.util.system.NetData;
import com.norrolix.common.util.system.ProcessData;
import com.norrolix.dem.client.model.dbtool.dashboard.CustomDashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSite;
import com.smartgwt.client.types.ChartType;

import java.util.Date;

/**
 * Live chart whose element type depends on block.ds.dataType; the matching branch casts the
 * element, so a mismatched type throws ClassCastException.
 */
class LiveLineChart extends CommonChart {
  final CustomDashboardDatasourcePage.CustomLayout layout;
  private final CustomDashboard.CustomDashboardBlock block;
  LiveLineChart(CustomDashboardDatasourcePage.CustomLayout customLayout, ChartType chartType, String title, CustomDashboard.CustomDashboardBlock block) {
    super(chartType, title);
    this.layout=customLayout;
    this.block=block;
  }
  
  /**
   * Facet 0 is the time axis, facets 1 and 2 the series; a data type that matches no branch
   * returns the element itself.
   */
  protected Object getElementValue(Object element, int facetIndex) {
    // For every type except custom SQL, the time facet is the moment the value is read, not a time
    // carried by the element.
    if (facetIndex == 0 && !CStringUtil.equals("数据库自定义SQL", block.ds.dataType))
      return new Date(); 
    if (CStringUtil.equals("主机CPU使用率", block.ds.dataType))
      return ((CpuData)element).getCpuUsedPercent(); 
    if (CStringUtil.equals("主机内存使用率", block.ds.dataType))
      return ((MemData)element).getMemUsedPercent(); 
    // Two-series types map facet 1 to read or input and facet 2 to write or output; any other
    // facet falls through to the final return.
    if (CStringUtil.equals("主机磁盘读写速率", block.ds.dataType)) {
      DiskData diskData = (DiskData)element;
      if (facetIndex == 1)
        return diskData.getTotalReadSpeed(); 
      if (facetIndex == 2)
        return diskData.getTotalWriteSpeed(); 
    } else if (CStringUtil.equals("主机网络读写速率", block.ds.dataType)) {
      NetData netData = (NetData)element;
      if (facetIndex == 1)
        return netData.getTotalIspeed(); 
      if (facetIndex == 2)
        return netData.getTotalOspeed(); 
    } else if (CStringUtil.equals("进程CPU使用率", block.ds.dataType)) {
      return ((ProcessData)element).getCpuPercent();
    } else if (CStringUtil.equals("进程内存使用率", block.ds.dataType)) {
      return ((ProcessData)element).getMemPercent();
    } else if (CStringUtil.equals("进程虚存使用", block.ds.dataType)) {
      if (facetIndex == 1)
        return ((ProcessData)element).getVsz(); 
      if (facetIndex == 2)
        return ((ProcessData)element).getRss(); 
    } else if (CStringUtil.equals("进程磁盘读写速率", block.ds.dataType)) {
      if (facetIndex == 1)
        return ((ProcessData)element).getBytesRead(); 
      if (facetIndex == 2)
        return ((ProcessData)element).getBytesWritten();
    } else if (CStringUtil.equals("数据库CPU使用率", block.ds.dataType)) {
      return ((DatabaseSite)element).getCpuDbUseRate();
    } else if (CStringUtil.equals("数据库内存使用率", block.ds.dataType)) {
      return ((DatabaseSite)element).getMemDbUseRate();
    } else if (CStringUtil.equals("数据库磁盘读写速率", block.ds.dataType)) {
      if (facetIndex == 1)
        return ((DatabaseSite)element).getFi(); 
      if (facetIndex == 2)
        return ((DatabaseSite)element).getFo(); 
    } else if (CStringUtil.equals("数据库网络读写速率", block.ds.dataType)) {
      if (facetIndex == 1)
        return ((DatabaseSite)element).getNi(); 
      if (facetIndex == 2)
        return ((DatabaseSite)element).getNo(); 
    } else if (CStringUtil.equals("数据库自定义SQL", block.ds.dataType)) {
      // Custom SQL rows carry their own timestamp in the "_currentDate-" column, parsed with
      // format code 2.
      if (facetIndex == 0)
        return CDateUtil.parse(((SQLRow)element).get("_currentDate-"), 2); 
      // Series values are looked up by column name, taken from the title of y facet facetIndex -
      // 1.
      return ((SQLRow)element).getNumeric(this.yFacetValues[facetIndex - 1].getTitle());
    } 
    return element;
  }
  
  protected boolean enableChartHeader() {
    return false;
  }
}
