// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.chart;

public interface ValueFormatter {
	String format(Object value);
}
