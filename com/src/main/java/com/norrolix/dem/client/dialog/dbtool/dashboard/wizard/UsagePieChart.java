package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.util.system.CpuData;
import com.norrolix.common.util.system.MemData;
import com.norrolix.common.util.system.ProcessData;
import com.norrolix.dem.client.model.dbtool.dashboard.CustomDashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSite;
import com.smartgwt.client.types.ChartType;

import java.util.Date;

/**
 * Chart splitting a percentage into used and remaining, fitting two-part chart types.
 */
class UsagePieChart extends CommonChart {
  final CustomDashboardDatasourcePage.CustomLayout layout;
  private final CustomDashboard.CustomDashboardBlock block;
  UsagePieChart(CustomDashboardDatasourcePage.CustomLayout customLayout, ChartType chartType, String title,
      String legendTitle, String extraTitle, CustomDashboard.CustomDashboardBlock block) {
    super(chartType, title, legendTitle, extraTitle);
    this.layout=customLayout;
    this.block=block;
  }
  
  // facet 1 is the used percentage, facet 2 the remaining percentage
  protected Object getElementValue(Object element, int facetIndex) {
    // The time facet is the moment of reading.
    if (facetIndex == 0)
      return new Date(); 
    double used;
    if (CStringUtil.equals("主机CPU使用率", block.ds.dataType)) {
      used = ((CpuData)element).getCpuUsedPercent();
      if (facetIndex == 1)
        return Double.valueOf(used); 
      if (facetIndex == 2)
        return Double.valueOf(100.0D - used); 
    } else if (CStringUtil.equals("主机内存使用率", block.ds.dataType)) {
      used = ((MemData)element).getMemUsedPercent();
      if (facetIndex == 1)
        return Double.valueOf(used); 
      if (facetIndex == 2)
        return Double.valueOf(100.0D - used); 
    } else if (CStringUtil.equals("进程CPU使用率", block.ds.dataType)) {
      used = ((ProcessData)element).getCpuPercent();
      if (facetIndex == 1)
        return Double.valueOf(used); 
      if (facetIndex == 2)
        return Double.valueOf(100.0D - used); 
    } else if (CStringUtil.equals("进程内存使用率", block.ds.dataType)) {
      used = ((ProcessData)element).getMemPercent();
      if (facetIndex == 1)
        return Double.valueOf(used); 
      if (facetIndex == 2)
        return Double.valueOf(100.0D - used); 
    } else if (CStringUtil.equals("数据库CPU使用率", block.ds.dataType)) {
      used = ((DatabaseSite)element).getCpuDbUseRate();
      if (facetIndex == 1)
        return Double.valueOf(used); 
      if (facetIndex == 2)
        return Double.valueOf(100.0D - used); 
    } else if (CStringUtil.equals("数据库内存使用率", block.ds.dataType)) {
      used = ((DatabaseSite)element).getMemDbUseRate();
      if (facetIndex == 1)
        return Double.valueOf(used); 
      if (facetIndex == 2)
        return Double.valueOf(100.0D - used);
    }
    // Data types without a percentage branch, and facets above 2, give null.
    return null;
  }
  
  protected boolean enableChartHeader() {
    return false;
  }
}
