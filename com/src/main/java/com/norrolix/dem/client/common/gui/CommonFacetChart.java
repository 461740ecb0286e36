/*
 * Empty FacetChart subclass that adds no behavior of its own.
 */
package com.norrolix.dem.client.common.gui;

import com.smartgwt.client.widgets.chart.FacetChart;

public class CommonFacetChart extends FacetChart {
}
