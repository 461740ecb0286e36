// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.chart;

import com.google.gwt.event.shared.EventHandler;

public interface LegendClickHandler extends EventHandler {
	void onLegendClick(LegendClickEvent event);
}
