package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.smartgwt.client.types.ChartType;

import java.util.Arrays;
import java.util.Date;

/**
 * Preview chart with one fixed sample element: facet 1 reads 30 and facet 2 reads 70.
 */
class SamplePieChart extends CommonChart {
  final CustomDashboardDatasourcePage.CustomLayout layout;
  SamplePieChart(CustomDashboardDatasourcePage.CustomLayout customLayout, ChartType chartType, String title,
      String legendTitle, String extraTitle) {
    super(chartType, title, legendTitle, extraTitle);
    this.layout=customLayout;
  }
  
  protected Object getElementValue(Object element, int facetIndex) {
    // Elements must be int arrays of at least two values; facet 0 is the current time and unknown
    // facets give null.
    int[] values = (int[])element;
    if (facetIndex == 0)
      return new Date(); 
    if (facetIndex == 1)
      return Integer.valueOf(values[0]); 
    if (facetIndex == 2)
      return Integer.valueOf(values[1]); 
    return null;
  }
  
  protected boolean enableChartHeader() {
    return false;
  }
  
  protected boolean getShowLegend() {
    return false;
  }
  
  protected void onInit() {
    super.onInit();
    setElements(Arrays.asList(new int[][] { { 30, 70 } }));
  }

}
