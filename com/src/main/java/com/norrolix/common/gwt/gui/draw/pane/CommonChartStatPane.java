/*
 * Adds a line chart under the value label of the single-stat pane. createItems lets the parent
 * draw first, creates the chart once, keeps it across redraws, and repositions it each time.
 * setData(data, maxElements) updates the parent and appends the data as a chart element capped at
 * maxElements, so the chart must exist by then.
 */
package com.norrolix.common.gwt.gui.draw.pane;

import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.widgets.chart.ValueFormatter;
import com.smartgwt.client.widgets.layout.Layout;

import java.util.Date;

public class CommonChartStatPane extends CommonSingleStatPane {
	private CommonChart chart;
	private ValueFormatter valueFormatter;

	public CommonChartStatPane(Layout parentLayout) {
		super(parentLayout);
	}

	@Override
	protected void createItems() {
		super.createItems();

		if (chart == null) {
			// Facet 0 reads the current date whenever the chart asks, not when the element was
			// added; facet 1 is the element's chartValue.
			chart = new CommonChart(ChartType.LINE, "") {
				@Override
				public Object getElementValue(Object element, int facetIndex) {
					switch (facetIndex) {
					case 0:
						return new Date();
					case 1:
						return ((CommonSingleStatPaneData) element).chartValue;
					}
					return null;
				}

				@Override
				protected boolean enableChartHeader() {
					return false;
				}
				
				@Override
				protected boolean getShowLegend() {
					return false;
				}

				@Override
				protected boolean canHover() {
					return false;
				}

				@Override
				protected boolean isForChartStatPane() {
					return true;
				}
			};
			chart.setShowTitle(false);
			chart.setValueTitles("value");
			// The formatter is applied only when the chart is created, so set it before the first
			// createItems.
			if (valueFormatter != null) {
				chart.setValueFormatter(valueFormatter);
			}
			addChild(chart);
		}

		int chartTop = valueLabel.getTop() + getValueFontSize() * 3 / 4 + getPadding();
		chart.moveTo(0, chartTop);
		chart.resizeTo(getInnerWidth(), getInnerHeight() - chartTop - 2);
	}

	public void setValueFormatter(ValueFormatter formatter) {
		this.valueFormatter = formatter;
	}

	public void setData(CommonSingleStatPaneData data, int maxElements) {
		super.setData(data);
		chart.addElement(data, maxElements);
	}
}
