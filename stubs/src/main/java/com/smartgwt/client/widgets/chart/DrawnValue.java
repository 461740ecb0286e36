// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.chart;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.core.DataClass;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.cube.FacetValueMap;

public class DrawnValue extends DataClass {
	public DrawnValue(JavaScriptObject jsObj) {
		super(jsObj);
	}

	public Record getRecord() {
		return getAttributeAsRecord("record");
	}

	public Double getValueAsDouble() {
		return getAttributeAsDouble("value");
	}

	public FacetValueMap getFacetValues() {
		return new FacetValueMap(getAttributeAsJavaScriptObject("facetValues"));
	}

	public Double getX() {
		return getAttributeAsDouble("x");
	}

	public Double getY() {
		return getAttributeAsDouble("y");
	}

	public Double getRadius() {
		return getAttributeAsDouble("radius");
	}

	public Double getStartAngle() {
		return getAttributeAsDouble("startAngle");
	}

	public Double getEndAngle() {
		return getAttributeAsDouble("endAngle");
	}
}
