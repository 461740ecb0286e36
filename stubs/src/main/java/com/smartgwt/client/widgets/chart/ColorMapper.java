// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.chart;

public interface ColorMapper {
	String getColor(int index, Object facetValueId, String purpose);
}
