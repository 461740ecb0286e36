// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.grid;

public interface HeaderHoverFormatter {
	String getHoverHTML(int fieldNum, String defaultHTML);
}
