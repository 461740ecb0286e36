package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.google.gwt.user.client.Random;
import com.smartgwt.client.types.ChartType;

import java.util.Date;

/**
 * Preview chart filled with generated sample points rather than live data.
 */
class SampleLineChart extends CommonChart {
  final CustomDashboardDatasourcePage.CustomLayout layout;
  SampleLineChart(CustomDashboardDatasourcePage.CustomLayout customLayout, ChartType chartType, String title) {
    super(chartType, title);
    this.layout=customLayout;
  }
  
  /**
   * Elements are two-item arrays: facet 0 reads the time, every other facet reads the value.
   */
  protected Object getElementValue(Object element, int facetIndex) {
    Object[] values = (Object[])element;
    if (facetIndex == 0)
      return values[0]; 
    return values[1];
  }
  
  protected boolean canHover() {
    return false;
  }
  
  protected boolean enableChartHeader() {
    return false;
  }
  
  protected void onInit() {
    super.onInit();
    // sample data: 100 random points, 200 seconds apart, ending now
    Object[][] values = new Object[100][];
    Date now = new Date();
    for (int i = 0; i < values.length; i++) {
      values[i] = new Object[2];
      // Point i sits (99 - i) × 200 seconds before now, so the first point is about 5.5 hours back
      // and the last is now.
      values[i][0] = new Date(now.getTime() - (values.length - 1 - i) * 200L * 1000L);
      // Values fall in the range 0 to 15.
      values[i][1] = Integer.valueOf(Random.nextInt(16));
    } 
    setElements(values);
  }
}
